package com.lorvinex.taogg.widget.bottom;

import java.util.List;

/**
 * What ShareMenu shares: image files (local paths, or urls when isRemotePath), the QR poster path
 * and the link.
 */
public class ShareInfo {
    /**
     * The getter hands back this same list, so changes made by a caller show through.
     */
    private List<String> filePaths;
    private String qrcodePath;
    private String url;
    /**
     * true when filePaths holds remote urls that still have to be downloaded.
     */
    public boolean isRemotePath;

    public List<String> getFilePaths() {
        return filePaths;
    }

    public void setFilePaths(List<String> filePaths) {
        this.filePaths = filePaths;
    }

    public String getQrcodePath() {
        return qrcodePath;
    }

    public void setQrcodePath(String qrcodePath) {
        this.qrcodePath = qrcodePath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The public field and this getter/setter pair read and write the same value.
     */
    public boolean isRemotePath() {
        return isRemotePath;
    }

    public void setRemotePath(boolean remotePath) {
        isRemotePath = remotePath;
    }
}
