// Stand-in for the old WeChat (Weixin) open SDK, com.tencent.mm.sdk.openapi (not served by any registry).
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

    boolean isWXAppInstalled();

    boolean registerApp(String appId);

    void unregisterApp();

    boolean sendReq(SendMessageToWX.Req req);
}
