/*
 * Hosts a WebView in a fragment that keeps one inflated view tree and reuses it each time its view
 * is recreated. On first creation it binds the views, puts a loading mask over the layout and
 * configures the WebView. The inner client class switches between the page and an error view, and
 * shows or hides the mask as pages start and finish. The chrome client answers JavaScript confirm
 * prompts with a native dialog.
 */
package com.telrotro.wondering.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telrotro.wondering.R;
import com.telrotro.wondering.widget.RecordingMask;

public class WebViewFragment extends Fragment {

    @InjectView(R.id.webView)
    protected WebView webView;
    @InjectView(R.id.empty_view_root)
    protected View mEmptyView;
    @InjectView(R.id.empty_view_indicator)
    protected ImageView mEmptyViewIndicator;
    protected RecordingMask.LoadingMask loadingMask;
    protected View viewRoot;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can only have one parent, so a reused root is first removed from its old
        // container before it is returned for attachment again.
        if (viewRoot != null) {
            ViewGroup parent = (ViewGroup) viewRoot.getParent();
            if (parent != null) {
                parent.removeView(viewRoot);
            }
        } else {
            // Inflated without a parent; the cast below needs the layout's root to be a
            // RelativeLayout.
            viewRoot = inflater.inflate(R.layout.webview_container, null);
            ButterKnife.inject(this, viewRoot);
            loadingMask = new RecordingMask.LoadingMask(getActivity());
            loadingMask.attachTo((RelativeLayout) viewRoot);
            initWebView();
            // The error view stays hidden until a load error shows it.
            mEmptyView.setVisibility(View.GONE);
        }
        return viewRoot;
    }

    public void onLoading() {
        loadingMask.show();
    }

    public void onLoadComplete() {
        loadingMask.hide();
    }

    public class DefaultWebViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Setting the flag first lets the next onPageStarted keep the error view visible
            // instead of the page.
            isInErrorState = true;
            mEmptyView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            mEmptyViewIndicator.setImageResource(R.drawable.no_service);
            mEmptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cleared before reload, so the onPageStarted this reload triggers shows the
                    // WebView again.
                    isInErrorState = false;
                    webView.reload();
                }
            });
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            onLoadComplete();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The flag is per client instance, so error state only carries over while the same
            // client stays set on the WebView.
            if (!isInErrorState) {
                mEmptyView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            } else {
                mEmptyView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }
            // Paired with onLoadComplete in onPageFinished, so the mask covers the view from page
            // start to page finish.
            onLoading();
            super.onPageStarted(view, url, favicon);
        }

        boolean isInErrorState = false;
    }

    protected void initWebView() {

        // Color 0 is fully transparent, letting the container show through behind the page.
        webView.setBackgroundColor(0);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        });
                builder.setNeutralButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        });
                // Not cancelable, so the dialog can only close through a button and the result is
                // always resolved.
                builder.setCancelable(false);
                builder.create();
                builder.show();
                // Returning true tells the WebView this handler will resolve the result, so it
                // shows no dialog of its own.
                return true;
            }
        });
    }
}
