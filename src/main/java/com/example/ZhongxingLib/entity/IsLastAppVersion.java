package com.example.ZhongxingLib.entity;

/**
 * The app version info: isLastest 1 when a newer app can be downloaded, 0 otherwise.
 */
public class IsLastAppVersion {
    private String downloadUrl;
    private int isLastest;
    private String shareLink;
    private String shareQcode;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getIsLastest() {
        return isLastest;
    }

    public String getShareLink() {
        return shareLink;
    }

    public String getShareQcode() {
        return shareQcode;
    }

    public void setIsLastest(int isLastest) {
        this.isLastest = isLastest;
    }
}
