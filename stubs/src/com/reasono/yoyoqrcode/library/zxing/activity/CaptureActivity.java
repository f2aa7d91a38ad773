// Stand-in for the yoyoqrcode library (com.reasono.yoyoqrcode.library.zxing.activity.CaptureActivity), a camera QR
// scanner that returns the text in the extra "result". There is no camera scanning here: the screen
// ends at once as cancelled, with no result. Needs a manifest entry.
package com.reasono.yoyoqrcode.library.zxing.activity;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
