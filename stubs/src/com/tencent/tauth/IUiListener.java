// Stand-in for the QQ Connect SDK (com.tencent.tauth.IUiListener): the callback the app implements.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
