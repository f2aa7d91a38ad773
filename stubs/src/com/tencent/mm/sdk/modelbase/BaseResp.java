// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.modelbase.BaseResp): the base type of WeChat's answers.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;

    public interface ErrCode {
        int ERR_OK = 0;
    }
}
