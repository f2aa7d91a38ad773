package com.telrotro.wondering.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lsjwzh.media.audiofactory.MP3Recorder;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.dto.UploadResult;
import com.telrotro.wondering.event.AppEvent;
import com.telrotro.wondering.provider.Uploader;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.server.IUpload;
import com.telrotro.wondering.ui.dispatcher.DispatcherActivityUtils;
import com.telrotro.wondering.ui.dispatcher.DispatcherAnalysis;
import com.telrotro.wondering.ui.share.CommonShareParamsEx;
import com.telrotro.wondering.ui.share.NewWebShareFragment;
import com.telrotro.wondering.ui.webview.JavaScriptInterfaceShareJS;
import com.telrotro.wondering.ui.webview.JsCallUtil;
import com.telrotro.wondering.util.ToastUtils;

import java.io.File;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends ActionBarBaseActivity {
    public static final String KEY_TITLE = "Title";
    public static final String KEY_URL = "url";
    /**
     * An int extra; any non-zero value is appended to the URL as msg_id.
     */
    public static final String ADD_MSG = "ADD_MSG";
    /**
     * Url is the base address before query parameters. currentUrl is the last full or navigated
     * address, which the menu checks for "share=1".
     */
    private String Url;
    Menu optionMenu;
    /**
     * Compared against record_time, which the ticker thread advances by 0.2 every 200 ms.
     */
    private static final int MAX_RECORD_DURATION = 600;//秒
    Activity activity;
    private String currentUrl;
    private boolean isApplyAbort;
    @InjectView(R.id.root_view)
    FrameLayout mRootView;
    @InjectView(R.id.setting_return_view)
    FrameLayout mSettingReturnView;
    @InjectView(R.id.share_view)
    FrameLayout mShareView;
    @InjectView(R.id.web_title)
    TextView mWebTitle;
    /**
     * Created once per activity; its is_show flag decides whether the share button and back key
     * close the panel or do something else.
     */
    NewWebShareFragment shareFragment = new NewWebShareFragment();

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promotion_web_view);

        ButterKnife.inject(this);
        // The action bar is hidden because the layout's own title, return and share views take its
        // place.
        getSupportActionBar().hide();
        webView = (WebView) findViewById(R.id.web_view);
        // shareInfo must exist before the interface is registered, because the interface is given
        // this same object to fill.
        shareInfo = new CommonShareParamsEx();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Pages reach this object as window.share; the share button's injected script calls
        // window.share.getInfo on it.
        webView.addJavascriptInterface(new JavaScriptInterfaceShareJS(shareInfo, getApplicationContext(), new ShareListener()), "share");
        webView.setWebViewClient(new DefaultWebViewClient());
        webView.setWebChromeClient(new DefaultWebChromeClient());
        webView.setDownloadListener(new DefaultDownLoadListener());
        activity = this;
        // The dialog stays until onPageFinished hides it.
        showLoadingDialog();
        String title = getIntent().getStringExtra(KEY_TITLE);
        if (!TextUtils.isEmpty(title)){
            setTitle(title);
            mWebTitle.setText(title);
        }
        // doUrl loads into webView, so it must run after the WebView is configured above.
        doUrl();
        doClick();
    }

    private void doClick() {
        mSettingReturnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareFragment.is_show) {
                    hideSharePanel();
                } else {
                    // The script reads the data attribute of the elements app_title, app_desc,
                    // app_desc_weibo, app_link and app_share_type, and the src of app_img_url and
                    // app_big_img_url. If any of them is missing the script throws in the page,
                    // getInfo is never called and no panel opens.
                    webView.loadUrl("javascript:window.share.getInfo(document.getElementById('app_title').attributes['data'].value,document.getElementById('app_desc').attributes['data'].value,document.getElementById('app_desc_weibo').attributes['data'].value,document.getElementById('app_link').attributes['data'].value,document.getElementById('app_share_type').attributes['data'].value,document.getElementById('app_img_url').src,document.getElementById('app_big_img_url').src);");
                }
            }
        });
    }

    public void doUrl() {
        if ("mofunshowwebview".equals(getIntent().getScheme()) && getIntent().getData() != null && getIntent().getAction().equals(Intent.ACTION_VIEW)) {
            this.Url = getIntent().getData().toString().replace("mofunshowwebview://", AppConfig.getApiHost());
        } else {
            this.Url = getIntent().getStringExtra(KEY_URL);
        }

        // "en-UK" and "en-US" both collapse to "en"; every other value is sent unchanged as lang.
        String local=  MEApplication.get().getCountry();
        local = local.equals("en-UK") ? "en" : local;
        local = local.equals("en-US") ? "en" : local;
        if ( ! TextUtils.isEmpty(Url) ) {
            String urlAll;
            if (Url.contains("?")) {
                urlAll = Url + "&token=" + Personalization.get().getUserAuthInfo().getToken() + "&user_id=" +
                        Personalization.get().getUserAuthInfo().getId()
                        + "&v=android_" + MEApplication.getPackageInfo().versionName + "&lang=" + local;
            } else {
                urlAll = Url + "?token=" + Personalization.get().getUserAuthInfo().getToken() + "&user_id=" +
                        Personalization.get().getUserAuthInfo().getId()
                        + "&v=android_" + MEApplication.getPackageInfo().versionName + "&lang=" + local;
            }
            // Zero means the extra is absent, so no msg_id is added.
            if (getIntent().getIntExtra(ADD_MSG, 0) != 0)
                urlAll += "&msg_id=" + getIntent().getIntExtra(ADD_MSG, 0);
            // Stored so onCreateOptionsMenu can decide whether the share button shows.
            currentUrl = urlAll;
            webView.loadUrl(urlAll);
        } else {
            // With no URL nothing is loaded; the user only sees a toast.
            ToastUtils.show(getString(R.string.empty_url), Toast.LENGTH_SHORT);
        }
    }

    /**
     * There are three cases. If abort is requested, the recording is dropped. If less than 1000 ms
     * have passed since start, the error callback fires now and the recorder is aborted 500 ms
     * later. Otherwise stop() runs, which leads to OnStopListener and the upload. The callback
     * names are kept for stopDoCallBack after the upload.
     */
    private void stopRecordVoice(String stopSuccessCallBack, String stopErrorFunction) {
        this.stopSuccessCallBackString = stopSuccessCallBack;
        this.stopErrorFunctionString = stopErrorFunction;
        // Leaving RECORD_ING ends the ticker loop, whose condition requires that state.
        this.record_state = RECODE_ED;
        if (mp3Recorder != null && isApplyAbort) {
            mp3Recorder.abort();
            mp3Recorder = null;
            ToastUtils.show(getString(R.string.record_alert_cancel), Toast.LENGTH_SHORT);
        } else if (mp3Recorder != null && (System.currentTimeMillis() - recStartTime < 1000)) {
            isAborting = true;
            record_state = RECORD_NO;
            // This clears every pending message on handler, including any queued share-panel
            // message.
            handler.removeCallbacksAndMessages(null);
            // The recorder is captured locally so the delayed task aborts this one even if a new
            // recording has replaced mp3Recorder. The field is cleared only if it still holds the
            // same recorder.
            final MP3Recorder abortingRecorder = mp3Recorder;
            handler.postDelayed(new Runnable() {
                public void run() {
                    abortingRecorder.abort();
                    if (mp3Recorder == abortingRecorder) {
                        mp3Recorder = null;
                    }
                    isAborting = false;
                    ToastUtils.show(getString(R.string.record_alert_need_more_time), Toast.LENGTH_SHORT);
                }
            }, 500);
            // Produces e.g. fn('{"error_code":"0","error":"..."}'), passed to the page before the
            // delayed abort runs.
            doJavaScript(stopErrorFunction + "('" + getErrorString(0, "录音出错啦，请检查录音权限") + "')");
        } else if (mp3Recorder != null) {
            // A normal stop leads to OnStopListener, which uploads files longer than one second.
            mp3Recorder.stop();
            AppEvent.onEvent("click_record_starvoice_paly_page");
        }

    }


    /**
     * Called with the uploaded file URL. It does nothing if stop_record has never supplied a
     * callback, e.g. when the 600-second cap stops the first recording.
     */
    private void stopDoCallBack(String url) {
        if (this.stopSuccessCallBackString != null) {
            doJavaScript(this.stopSuccessCallBackString + "('" + url + "')");
        }
    }

    //builds the JSON error payload passed to the page callback
    public String getErrorString(int err_code, String err_msg) {
        // Example: getErrorString(3, "x") gives {"error_code":"3","error":"x"}; the code is quoted
        // as a string.
        String err_codeString = "\"error_code\":\"" + err_code + "\"";
        String err_msgString = "\"error\":\"" + err_msg + "\"";
        return "{" + err_codeString + "," + err_msgString + "}";
    }


    /**
     * recStartTime is wall-clock milliseconds used for stopRecordVoice's 1000 ms threshold.
     * OnStopListener measures from startRecTime instead.
     */
    long recStartTime = 0;
    /**
     * True only between scheduling and running the delayed abort in stopRecordVoice.
     */
    boolean isAborting = false;

    /**
     * Each call builds a fresh recorder in mp3Recorder and a fresh ticker thread. is_temp equal to
     * 1 marks the later upload as temporary.
     */
    private void startRecordVoice(final String startSuccessCallBack, final String errorFunction, int is_temp) {
        uploadTemp = is_temp;
        recStartTime = System.currentTimeMillis();
        mp3Recorder = new MP3Recorder();
        mp3Recorder.setOnStopListener(new MP3Recorder.OnStopListener() {
            @Override
            public void onStop(String filePath) {
                // Recordings of 1000 ms or less are deleted with a toast; no upload happens and no
                // callback reaches the page.
                long recordTime = new Date().getTime() - startRecTime.getTime();
                if (recordTime <= 1000) {
                    mp3Recorder.delete();
                    ToastUtils.show(getString(R.string.record_alert_need_more_time), Toast.LENGTH_SHORT);
                } else {
                    // uploadFile reads the path from the mp3Recorder field, so it relies on the
                    // field still holding this recorder.
                    uploadFile();
                }
            }
        });
        mp3Recorder.setOnErrorListener(new MP3Recorder.OnErrorListener() {
            @Override
            public void onError(int what, Object data) {
                doJavaScript(errorFunction + "('" + getErrorString(what, "录音出错啦，请检查录音权限") + "')");
            }
        });
        mp3Recorder.setOnStartListener(new MP3Recorder.OnStartListener() {
            public void onStart() {
                // Sends the page {"result":"ok"} inside single quotes.
                doJavaScript(startSuccessCallBack + "('" + okString + "')");

            }
        });
        mp3Recorder.start();
        // Set after start(), so it is slightly later than recStartTime.
        startRecTime = new Date();
        record_state = RECORD_ING;
        Thread rec_thread = new Thread(RecordTimeThread);
        // Publishing the new thread makes any older ticker see it is no longer recordThread, so it
        // stops counting and exits.
        recordThread = rec_thread;
        rec_thread.start();
    }

    //upload file
    public void uploadFile() {
        // Hidden again in onPostExecute, or right away in the empty-file branch.
        showLoadingDialog();
        File file = new File(mp3Recorder.getRecordFilePath());
        if (file.length() > 0) {
            Uploader uploader = new Uploader() {
                protected void onPostExecute(UploadResult uploadResult) {
                    hideLoadingDialog();
                    // A null result counts as failure and only shows a toast; success passes the
                    // file URL to the page.
                    if (uploadResult != null) {
                        stopDoCallBack(uploadResult.getUrl());
                    } else {
                        Toast.makeText(WebViewActivity.this, WebViewActivity.this.getResources().getString(R.string.wxshare_failed), Toast.LENGTH_SHORT).show();
                    }
                    super.onPostExecute(uploadResult);
                }
            };
            // Only 1 means temporary; any other value uploads permanently.
            boolean isTemp = (uploadTemp == 1);
            uploader.upload(new File(mp3Recorder.getRecordFilePath()), IUpload.FileType.mp3, isTemp);
        } else {
            hideLoadingDialog();
            Toast.makeText(this, "文件太小了", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The argument is a whole call expression, e.g. "cb('{...}')", run by loading it as a
     * javascript: URL.
     */
    private void doJavaScript(String functionName) {
        webView.loadUrl("javascript:" + functionName);
    }


    private Rect recordBtnRect;

    /**
     * Reports the item as handled only when its id is 0.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        return item.getItemId() == 0;
    }

    /**
     * Used as a refresh hook: each supportInvalidateOptionsMenu call re-checks currentUrl, e.g.
     * "...?share=1&..." shows the share button.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);
        if (!TextUtils.isEmpty(currentUrl) && currentUrl.contains("share=1")) {
            mShareView.setVisibility(View.VISIBLE);
        } else {
            mShareView.setVisibility(View.GONE);
        }
        return true;
    }


    /**
     * Back first closes an open share panel, then steps back in web history, then finishes. Every
     * key, handled or not, returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (shareFragment.is_show) {
                hideSharePanel();
                return false;
            } else if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return false;
            } else {
                finish();
                return false;
            }
        }

        return false;
    }

    /**
     * Handlers are cleared first so no queued share or ticker message touches torn-down views.
     * Setting RECORD_NO ends the ticker loop before the recorder is aborted and the WebView is
     * detached and destroyed.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        record_state = RECORD_NO;
        anim_handler.removeCallbacksAndMessages(null);
        if (mp3Recorder != null) {
            mp3Recorder.abort();
            mp3Recorder = null;
        }
        if (webView != null) {
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            try {
                if (webView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) webView.getParent()).removeAllViews();
                }
                webView.removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block navigates away from the page even if detaching the views
                // throws.
                webView.loadUrl("http://localhost/");
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * Passes the data filled in by the JS interface to the fragment, attached to the root view's
     * container.
     */
    public void showSharePanel(CommonShareParamsEx shareInfo) {
        shareFragment.toggleFragment(getSupportFragmentManager(), this, mRootView, R.id.root_view, shareInfo, null);
    }

    public void hideSharePanel() {
        shareFragment.removeFragment(getSupportFragmentManager(), mRootView);
    }

    /**
     * Runs when the page calls the share interface. WebView calls interface methods off the UI
     * thread, so the data goes as message 1 to handler, which shows the panel on the thread that
     * created the activity.
     */
    public class ShareListener implements JavaScriptInterfaceShareJS.ShareListener {
        @Override
        public void onShare(CommonShareParamsEx shareInfo) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = shareInfo;
            handler.sendMessage(msg);
        }
    }



    /**
     * Downloads are not handled in the app; the URL goes to whatever activity handles ACTION_VIEW
     * for it.
     */
    private class DefaultDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }


    /**
     * Ticks every 200 ms while recording. record_time reaches 600 after about 3000 ticks, and from
     * then on each tick posts MAX_DURATION instead of VOICE. The loop ends when the state leaves
     * RECORD_ING or a newer thread replaces recordThread.
     */
    private Runnable RecordTimeThread = new Runnable() {

        public void run() {
            // Reset per ticker, so each new recording counts from zero.
            record_time = 0;
            while (record_state == RECORD_ING && Thread.currentThread() == recordThread) {
                int time = MAX_RECORD_DURATION - (int) record_time;
                try {
                    if (time <= 0) {
                        anim_handler.sendEmptyMessage(MAX_DURATION);
                    } else {
                        anim_handler.sendEmptyMessage(VOICE);
                    }
                    Thread.sleep(200);
                    // A replaced ticker stops adding time, so only the latest one advances the
                    // shared counter.
                    if (Thread.currentThread() == recordThread) {
                        record_time += 0.2;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * VOICE does nothing here. MAX_DURATION stops the recorder only while the state is still
     * RECORD_ING, so repeated cap messages stop it once. The stop then triggers the normal upload.
     */
    Handler anim_handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case VOICE:

                    break;
                case MAX_DURATION:
                    if (record_state == RECORD_ING) {
                        record_state = RECODE_ED;
                        voice_value = 0;
                        mp3Recorder.stop();
                    }
                    break;
            }
        }
    };

    MP3Recorder mp3Recorder;
    Date startRecTime;
    String startSuccessCallBackString;
    String stopErrorFunctionString;
    String stopSuccessCallBackString;
    private double voice_value = 0;
    /**
     * The three recording states; the ticker and the cap check both test for RECORD_ING.
     */
    private static final int RECORD_NO = 1;// 不在录音
    private static final int RECORD_ING = 2;// 正在录音
    private static final int RECODE_ED = 3;// 完成录音
    private int record_state = RECORD_NO;
    private float record_time = 0;
    /**
     * volatile so every ticker thread sees when recordThread is replaced.
     */
    private volatile Thread recordThread;
    /**
     * Message codes sent by the ticker to anim_handler.
     */
    private static final int VOICE = 17;
    private static final int MAX_DURATION = 16;
    int uploadTemp = 0;
    CommonShareParamsEx shareInfo;
    String okString = "{\"result\":\"ok\"}";
    /**
     * Handles only code 1, posted by ShareListener; other codes are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showSharePanel((CommonShareParamsEx) msg.obj);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    WebView webView;

    class DefaultWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            /**
             * 与js 交互方式：js-call: 动作，或 mofunskywondering:// 跳转链接
             */
            boolean isHandled = false;

            // contains, not startsWith, so the marker may appear anywhere in the URL.
            if (url.contains("js-call:")) {
                String actionJSonStr = DispatcherAnalysis.getActionJSonStr(url);
                if (!TextUtils.isEmpty(actionJSonStr)) {
                    try {
                        JSONObject obj = new JSONObject(actionJSonStr);
                        String action = obj.optString("action");
                        /**
                         * 特殊处理 startRecordVoice stopRecordVoice
                         */
                        if (action.equals("start_record")) {
                            // The data object gives the page's success and error callback names
                            // and is_temp, which is 0 when absent.
                            startRecordVoice(obj.optJSONObject("data").optString("success"),
                                    obj.optJSONObject("data").optString("error"), obj.optJSONObject("data").optInt("is_temp"));
                            isHandled = true;
                        } else if (action.equals("stop_record")) {
                            stopRecordVoice(obj.optJSONObject("data").optString("success"),
                                    obj.optJSONObject("data").optString("error"));
                            isHandled = true;
                        } else if (!TextUtils.isEmpty(actionJSonStr)) {
                            // JsCallUtil's result decides whether the WebView still loads the URL.
                            isHandled = JsCallUtil.handleJsCall(actionJSonStr, WebViewActivity.this);
                        } else {
                            String newUrl = url.replace("js-call:", "");
                            Intent intent = new Intent(WebViewActivity.this, WebViewActivity.class);
                            currentUrl = newUrl;
                            intent.putExtra(KEY_URL, newUrl);
                            startActivity(intent);
                            isHandled = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        isHandled = false;
                    }
                }
            } else if (url.contains("mofunskywondering://")) {
                DispatcherActivityUtils.startActivityForData(WebViewActivity.this, url);
                return true;
            }
            if (!isHandled) {
                supportInvalidateOptionsMenu();
                currentUrl = url;
                isHandled = super.shouldOverrideUrlLoading(view, url);
            }
            return isHandled;

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Runs for every page start, including redirects; onPageFinished hides it.
            showLoadingDialog();
            super.onPageStarted(view, url, favicon);
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            currentUrl = url;
            // The title bar shows the page's own title after each load, replacing any title from
            // the intent.
            mWebTitle.setText(webView.getTitle());
            supportInvalidateOptionsMenu();
            hideLoadingDialog();
        }
    }

    /**
     * Alerts get the default WebChromeClient handling.
     */
    class DefaultWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

    }

}
