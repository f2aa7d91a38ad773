// Stand-in for the ShareKit library (com.sharekit.smartkit.params.WeChatParams): what a WeChat share carries.
package com.sharekit.smartkit.params;

import android.graphics.Bitmap;

public class WeChatParams {
    private String title;
    private String description;
    private String shareUrl;
    private String thumbUrl;
    private Bitmap thumb;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setThumb(Bitmap thumb) {
        this.thumb = thumb;
    }
}
