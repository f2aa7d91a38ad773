/*
 * Receives share details from script running in a WebView page and hands them to a listener. A
 * page calls getInfo with its share strings. The method writes the title, description, large image
 * URL, link, weibo text and share type onto the one CommonShareParamsEx given at construction. It
 * then passes that same object to ShareListener.onShare.
 */
package com.telrotro.wondering.ui.webview;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.telrotro.wondering.ui.share.CommonShareParamsEx;

public class JavaScriptInterfaceShareJS {
    Context context;
    ShareListener shareListener;
    CommonShareParamsEx shareInfo;

    public JavaScriptInterfaceShareJS(CommonShareParamsEx shareInfo, Context context,
                                      ShareListener shareListener) {
        this.shareInfo = shareInfo;
        this.context = context;
        this.shareListener = shareListener;
    }

    /**
     * Every call mutates and re-sends the same shareInfo instance, so a listener that keeps the
     * reference will see a later call overwrite its fields.
     */
    @JavascriptInterface
    public void getInfo(String app_title, String app_desc, String app_desc_weibo,
                        String app_link, String app_share_type, String app_img_url,
                        String app_big_img_url) {
        shareInfo.setTitle(app_title);
        shareInfo.setDescription(app_desc);
        shareInfo.setThumb_url(app_big_img_url);
        shareInfo.setShare_url(app_link);
        shareInfo.share_weibo_content = app_desc_weibo;
        shareInfo.app_share_type = app_share_type;
        shareListener.onShare(shareInfo);
    }

    @JavascriptInterface
    public void menuCheck(String title) {
    }

    public interface ShareListener {
        public void onShare(CommonShareParamsEx commonShareParams);
    }

}
