/*
 * Holds the answer of ServerApi.buildUpgradeRequest: a version code, a file size, a description
 * and a download link.
 */
package com.evdelia.app.activity.bean;

public class Upgrade {
    /**
     * The version code and the file size are strings, so comparing them with the installed version
     * needs a parse first.
     */
    private String versionCode;
    private String fileSize;
    private String description;
    private String downloadLink;

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public void setDownloadLink(String downloadLink) {
        this.downloadLink = downloadLink;
    }
}
