/*
 * Displays a fixed help web page in a WebView with zoom turned off, a wide viewport and JavaScript
 * turned on.
 */
package com.telrotro.wondering.ui.setting;

import android.os.Bundle;
import android.view.Menu;
import android.webkit.WebView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telrotro.wondering.R;
import com.telrotro.wondering.ui.ActionBarBaseActivity;

public class HelpActivity extends ActionBarBaseActivity {
    @InjectView(R.id.setting_help_webview)
    WebView setting_help_webview;;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_help);
        ButterKnife.inject(this);

        // Zoom is disabled both as a gesture and as on-screen controls.
        setting_help_webview.getSettings().setSupportZoom(false);
        setting_help_webview.getSettings().setBuiltInZoomControls(false);
        // A wide viewport lets the page's viewport meta tag set its layout width.
        setting_help_webview.getSettings().setUseWideViewPort(true);
        setting_help_webview
                .getSettings()
                .setJavaScriptEnabled(true);
        // The page is loaded again on every onCreate.
        setting_help_webview.loadUrl("https://www.help-site.example/index.php?act=about&mdl=mobile_help");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
}
