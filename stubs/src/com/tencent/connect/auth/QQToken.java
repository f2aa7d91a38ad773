// Stand-in for the QQ Connect SDK (com.tencent.connect.auth.QQToken): the session token, opaque to the app.
package com.tencent.connect.auth;

public class QQToken {
}
