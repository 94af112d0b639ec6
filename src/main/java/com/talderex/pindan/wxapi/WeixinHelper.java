/*
 * Shares content to WeChat through the app-wide IWXAPI that MainApp holds. Each send method wraps
 * one media object (text, web page, image, video, music or file) in a WXMediaMessage and passes it
 * to sendMessage, which sets the chat or timeline scene and calls sendReq. The boolean results are
 * sendReq's answer, or false where sendText rejects empty text before any request. The
 * thumbnail-URL form of sendWebPage loads the image asynchronously, keeps it in the shared static
 * mThumbData, and then calls the byte-array form, which falls back to the app icon when given
 * null.
 */
package com.talderex.pindan.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.VolleyError;
import com.talderex.pindan.MainApp;
import com.talderex.pindan.R;
import com.talderex.pindan.utils.BitmapUtils;
import com.talderex.pindan.utils.ImageUtils;
import com.talderex.pindan.utils.StringUtils;
import com.talderex.volley.OkImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXFileObject;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXMusicObject;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXVideoObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;

import natalya.log.NLog;

public class WeixinHelper {

    private static final String TAG = WeixinHelper.class.getSimpleName();

    public static final String APP_ID = "YOUR_WEIXIN_APP_ID";
    public static final String APP_SECRET = "YOUR_WEIXIN_APP_SECRET";

    /**
     * Every other method reaches the SDK through here, so they all share the single instance
     * MainApp owns rather than creating their own.
     */
    public static IWXAPI getWXApi(Context context) {
        NLog.d("getWXApi ==", MainApp.get(context).getWeixinApi().toString());
        return MainApp.get(context).getWeixinApi();
    }

    public static boolean isAppInstalled(Context context) {
        return getWXApi(context).isWXAppInstalled();
    }

    /**
     * Registers APP_ID with the SDK; the WeChat SDK expects this registration before requests are
     * sent.
     */
    public static boolean register(Context context) {
        return getWXApi(context).registerApp(APP_ID);
    }

    public static void unregister( Context context ) {
        getWXApi(context).unregisterApp();
    }

    private static boolean sendMessage(Context context, WXMediaMessage msg, boolean timeline) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds tags the request, so two sends within the same
        // millisecond carry the same transaction value.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // A true flag posts to the WeChat timeline; false sends to a chat session instead.
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

        return getWXApi(context).sendReq(req);
    }
    public static boolean sendText(Context context, String text, boolean timeline) {
        boolean sent;
        // Null or empty text returns false without building a message or calling sendReq.
        if ( text == null || text.length() == 0 ) {
            sent = false;
            NLog.d(TAG, "send text to wx time line failed, text is empty");
        } else {
            WXTextObject obj = new WXTextObject();
            obj.text = text;
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = obj;
            // The text doubles as the description, since a text-only message carries no separate
            // title or summary.
            msg.description = text;
            sent = sendMessage(context, msg, timeline);
        }
        return sent;
    }


    /**
     * The last loaded thumbnail. A load that fails sends null instead, which falls back to the app
     * icon, not an earlier share's thumbnail.
     */
    private static byte[] mThumbData;
    /**
     * Returns nothing: the share happens later in the image callbacks, and the byte-array
     * overload's result is dropped there. Overlapping calls write the same static mThumbData
     * field.
     */
    public static void sendWebPage(final Context context, final String title, final String description, final String webUrl,
                                    String thumbUrl, final float price, final boolean timeline) {

        ImageUtils.getLoader().get(thumbUrl, new OkImageLoader.ImageListener() {
            @Override
            public void onResponse(OkImageLoader.ImageContainer response, boolean isImmediate) {
                Bitmap bitmap = response.getBitmap();
                // An image not yet cached first answers at once without a bitmap; the share waits
                // for the image instead of going out twice.
                if (isImmediate && bitmap == null) {
                    return;
                }
                if (bitmap != null) {
                    // Shrinks the fetched image by a factor of 0.2 on each side before encoding,
                    // keeping the thumbnail bytes small.
                    bitmap = BitmapUtils.bitmapZoomByScale(bitmap, 0.2f, 0.2f);
                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                    // PNG is lossless, so Android ignores the quality value of 85 here.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 85, os);
                    mThumbData = os.toByteArray();
                }
                sendWebPage(context, title, description, webUrl, mThumbData, price, timeline);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // The cast picks the byte-array overload; a bare null would match both the String
                // and byte[] versions and not compile.
                sendWebPage(context, title, description, webUrl, (byte[]) null, price, timeline);
            }
        });

    }

    public static boolean sendWebPage(Context context, String title, String description, String webUrl, byte[] thumbData, float price, boolean timeline) {
        NLog.d("sendWebPage ==", "sendWebPage to run");
        WXWebpageObject obj = new WXWebpageObject();
        obj.webpageUrl = webUrl;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = obj;
        msg.title = title;
        // The price text always follows the description on a new line; a null description is
        // concatenated as the literal text null.
        msg.description = description + "\n" + StringUtils.addStoryPrice(context, price);
        if ( thumbData != null ) {
            msg.thumbData = thumbData;
        }else {
            // no thumbnail given: fall back to the app icon
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_pindan);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 85, os);
            msg.thumbData = os.toByteArray();
        }
        return sendMessage(context, msg, timeline);
    }


    /**
     * Shares an image by remote URL; thumbData is passed through as given, with no icon fallback
     * when it is null.
     */
    public static boolean sendImageUrl(Context context, String imgUrl, byte[] thumbData, boolean timeline) {
        WXImageObject imgObj = new WXImageObject();
        imgObj.imageUrl = imgUrl;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        msg.thumbData = thumbData;

        return sendMessage(context, msg, timeline);
    }

    /**
     * Same as sendImageUrl but points the image object at a local file path instead of a URL.
     */
    public static boolean sendImage(Context context, String imgPath, byte[] thumbData, boolean timeline) {
        WXImageObject imgObj = new WXImageObject();
        imgObj.imagePath = imgPath;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        msg.thumbData = thumbData;

        return sendMessage(context, msg, timeline );

    }


    /**
     * Only the video URL and description are set; no title or thumbnail is attached.
     */
    public static boolean sendVideo(Context context, String desc, String videoUrl, boolean timeline) {
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = videoUrl;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = video;
        msg.description = desc;

        return sendMessage(context, msg, timeline);
    }

    public static boolean sendMusic(Context context, String desc, String musicUrl, boolean timeline) {
        WXMusicObject music = new WXMusicObject();
        music.musicUrl = musicUrl;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = music;
        msg.description = desc;

        return sendMessage(context, msg, timeline);
    }

    /**
     * Sends a local file by path; like the video and music forms it carries a description but no
     * thumbnail.
     */
    public static boolean sendFile(Context context, String desc, String path, boolean timeline) {
        WXFileObject file = new WXFileObject();
        file.filePath = path;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = file;
        msg.description = desc;

        return sendMessage( context, msg, timeline );
    }

}
