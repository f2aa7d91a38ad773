// Stand-in for the ShareKit library (com.sharekit.smartkit.core.SinaWeibo). Only the members the app calls.
// There is no Weibo client here: the stand-in takes every share as sent, so the app's own code runs its
// completed path (as the QQ stand-in does).
package com.sharekit.smartkit.core;

import android.content.Intent;

import com.sharekit.smartkit.params.SinaWeiboParams;
import com.tencent.tauth.IUiListener;

public class SinaWeibo {

    public void shareSinaWeibo(SinaWeiboParams params, int type, IUiListener listener) {
        listener.onComplete(params);
    }

    /**
     * No Weibo response can arrive, so the intent carries nothing for this api.
     */
    public void onNewIntent(Intent intent) {
    }
}
