// Stand-in for the ShareKit library (com.sharekit.smartkit.core.BaseIUListener): a QQ-style share/sign-in callback
// whose methods the app's subclasses extend and call through super.
package com.sharekit.smartkit.core;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class BaseIUListener implements IUiListener {

    @Override
    public void onComplete(Object response) {
    }

    @Override
    public void onError(UiError error) {
    }

    @Override
    public void onCancel() {
    }
}
