// Stand-in for the ShareKit library: the QQ share api that ShareTool.getQQShareApi hands out (the app never names
// its class). There is no QQ client here, so every share ends as cancelled and the app's own code
// hides its progress.
package com.sharekit.smartkit.core;

import com.sharekit.smartkit.params.QQParams;
import com.tencent.tauth.IUiListener;

public class QQ {

    public void shareQQ(QQParams params, int type, IUiListener listener) {
        listener.onCancel();
    }

    public void shareQQZone(QQParams params, int type, IUiListener listener) {
        listener.onCancel();
    }
}
