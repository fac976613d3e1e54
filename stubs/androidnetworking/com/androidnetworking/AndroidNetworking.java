// Stand-in for the Fast Android Networking library's entry point: builds GET requests that are
// run with HttpURLConnection and parsed with Gson.
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;

public final class AndroidNetworking {
    private AndroidNetworking() {
    }

    public static void initialize(Context context) {
        // Each request opens its own connection, so there is nothing to set up.
    }

    public static ANRequest.GetRequestBuilder get(String url) {
        return new ANRequest.GetRequestBuilder(url);
    }
}
