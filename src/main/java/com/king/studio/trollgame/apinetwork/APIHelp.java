/*
 * Holds the request tags and endpoint URLs, and sends the update-check GET request through
 * AndroidNetworking. The JSON reply is parsed into an ObjVersion and passed to the caller's
 * listener.
 */
package com.king.studio.trollgame.apinetwork;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.king.studio.trollgame.object.ObjVersion;

public class APIHelp {

    /**
     * This value is what GetCheckUpdateApp passes to setTag, so cancelling by tag must use this
     * string.
     */
    public static final String TAG_CHECK_UPDATE_APP = "TAG_GET_USER";
    public static final String TAG_KEY_USER = "TAG_KEY_USER";
    public static final String TAG_KEY_GROUP = "TAG_KEY_GROUP";
    public static final String TAG_KEY_LOCAL_MUSIC = "TAG_KEY_LOCAL_MUSIC";


    // check update app; the system property trollgame.update.url points it at another server
    public static final String API_CHECK_UPDATE_APP = System.getProperty("trollgame.update.url", "https://api.myjson.com/bins/i6cw3");

    public static final String API_CHECK_APP_DEV = "https://api.myjson.com/bins/1g3i85";

    // check update app
    public static void GetCheckUpdateApp(ParsedRequestListener<ObjVersion> listener) {
        // The request runs asynchronously at medium priority. The body is parsed into ObjVersion
        // and delivered to the listener's onResponse, or to its onError on failure.
        AndroidNetworking.get(API_CHECK_UPDATE_APP)
                .setPriority(Priority.MEDIUM)
                .setTag(TAG_CHECK_UPDATE_APP)
                .build()
                .getAsObject(ObjVersion.class, listener);
    }

}
