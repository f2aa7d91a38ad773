// Stand-in for the ShareKit library: the QQ share api that ShareTool.getQQShareApi hands out (the app never names
// its class). There is no QQ client here: the stand-in takes every share as sent, so the app's own code
// runs its completed path.
package com.sharekit.smartkit.core;

import com.sharekit.smartkit.params.QQParams;
import com.tencent.tauth.IUiListener;

public class QQ {

    public void shareQQ(QQParams params, int type, IUiListener listener) {
        listener.onComplete(params);
    }

    public void shareQQZone(QQParams params, int type, IUiListener listener) {
        listener.onComplete(params);
    }
}
