/*
 * Shows the about page in a WebView with zoom turned off. A loading dialog opens before the page
 * starts loading and closes once the page has finished.
 */
package com.telrotro.wondering.ui.setting;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telrotro.wondering.R;
import com.telrotro.wondering.ui.ActionBarBaseActivity;

public class AboutActivity extends ActionBarBaseActivity {
    @InjectView(R.id.setting_about_webView)
    WebView setting_about_webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_about);
        ButterKnife.inject(this);
        setTitle(R.string.settings_title_aboutus);
        // The dialog opens here, and the onPageFinished override below is what closes it.
        showLoadingDialog();
        setting_about_webView.getSettings().setSupportZoom(false);
        setting_about_webView.getSettings().setBuiltInZoomControls(false);
        // A wide viewport lets the page's own viewport settings decide its layout width.
        setting_about_webView.getSettings().setUseWideViewPort(true);
        setting_about_webView.loadUrl("http://www.app-vendor.example/index.php?act=app&mdl=about");
        setting_about_webView.setWebChromeClient(new WebChromeClient());
        // The page-finished callback arrives after onCreate returns, so this client is registered
        // in time even though it is set after loadUrl.
        setting_about_webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoadingDialog();
            }

        });

    }
}
