// Stand-in for the ShareKit library (com.sharekit.smartkit.params.SinaWeiboParams): what a Weibo share carries.
package com.sharekit.smartkit.params;

public class SinaWeiboParams {
    private String title;
    private String description;
    private String content;
    private String actionUrl;
    private String dataUrl;
    private String thumbUrl;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
}
