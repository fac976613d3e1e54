/*
 * Data holder that Gson fills from a JSON object: each @SerializedName gives the JSON key for one
 * String field, and the getters and setters only read and write those fields. Keys absent from the
 * JSON leave their field null.
 */
package com.king.studio.trollgame.object;

import com.google.gson.annotations.SerializedName;

public class ObjVersion {

    /**
     * Gson matches the JSON key "msg" here, not the field name releaseMsg, so renaming the field
     * does not break parsing but changing the annotation does.
     */
    @SerializedName("msg")
    private String releaseMsg;

    @SerializedName("status")
    private String status;

    @SerializedName("newVersionAvailable")
    private String newVersionAvailable;

    @SerializedName("releaseType")
    private String releaseType;

    @SerializedName("url")
    private String url;

    @SerializedName("version")
    private String version;

    @SerializedName("releasedAt")
    private String releasedAt;

    /**
     * The JSON keys are all lowercase while the fields use camel case; the annotation is what
     * links "urldatabase" to urlDatabase and, below, "versiondatabase" to versionDB.
     */
    @SerializedName("urldatabase")
    private String urlDatabase;

    @SerializedName("versiondatabase")
    private String versionDB;

    public String getReleaseMsg() {
        return releaseMsg;
    }

    public void setReleaseMsg(String releaseMsg) {
        this.releaseMsg = releaseMsg;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNewVersionAvailable() {
        return newVersionAvailable;
    }

    public void setNewVersionAvailable(String newVersionAvailable) {
        this.newVersionAvailable = newVersionAvailable;
    }

    public String getReleaseType() {
        return releaseType;
    }

    public void setReleaseType(String releaseType) {
        this.releaseType = releaseType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getReleasedAt() {
        return releasedAt;
    }

    public void setReleasedAt(String releasedAt) {
        this.releasedAt = releasedAt;
    }

    public String getUrlDatabase() {
        return urlDatabase;
    }

    public void setUrlDatabase(String urlDatabase) {
        this.urlDatabase = urlDatabase;
    }

    public String getVersionDB() {
        return versionDB;
    }

    public void setVersionDB(String versionDB) {
        this.versionDB = versionDB;
    }
}
