// Stand-in for the old WeChat (Weixin) open SDK, com.tencent.mm.sdk.openapi (not served by any registry).
package com.tencent.mm.sdk.openapi;

public class WXFileObject implements WXMediaMessage.IMediaObject {

    public String filePath;

    @Override
    public String toString() {
        return "WXFileObject filePath=" + filePath;
    }
}
