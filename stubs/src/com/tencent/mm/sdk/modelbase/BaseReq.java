// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.modelbase.BaseReq): the base type of requests passed to IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
