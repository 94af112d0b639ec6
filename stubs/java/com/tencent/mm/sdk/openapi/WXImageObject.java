// Stand-in for the old WeChat (Weixin) open SDK, com.tencent.mm.sdk.openapi (not served by any registry).
package com.tencent.mm.sdk.openapi;

public class WXImageObject implements WXMediaMessage.IMediaObject {

    public String imagePath;
    public String imageUrl;

    @Override
    public String toString() {
        return "WXImageObject imagePath=" + imagePath + " imageUrl=" + imageUrl;
    }
}
