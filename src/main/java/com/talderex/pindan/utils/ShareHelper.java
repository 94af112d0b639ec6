/*
 * The text builders read string resources through mActivity, while each share starts from the
 * activity passed to its method. Weibo and SMS wrap the text in an owner or follower template;
 * QZone and QQ send it without a template through the system chooser.
 */
package com.talderex.pindan.utils;

import android.content.Intent;
import android.net.Uri;

import com.sina.weibo.sdk.api.share.WeiboShare;
import com.talderex.pindan.MainApp;
import com.talderex.pindan.R;
import com.talderex.pindan.app.BaseActivity;
import com.talderex.pindan.model.Story;
import com.talderex.pindan.widget.AdvancedShareActionProvider;
import com.talderex.pindan.wxapi.WeixinHelper;

/**
 * Shares a story: WeChat through WeixinHelper, Weibo through its SDK, the other targets through
 * Android's share and SMS intents.
 */
public class ShareHelper {
    private BaseActivity mActivity;

    public ShareHelper(BaseActivity activity) {
        mActivity = activity;
    }

    /**
     * Marks the link as shared from the app.
     */
    public static String buildShareUrl(String shareUrl) {
        // "/s/7" becomes "/s/7?from=app", and "/s?id=7" becomes "/s?id=7&from=app".
        return shareUrl + (shareUrl.contains("?") ? "&" : "?") + "from=app";
    }

    public void shareToWeiXin(MainApp app, String title, String desc, String url, String imageUrl, float price,
                              boolean timeline) {
        // Unlike the other targets this does not use mActivity; WeixinHelper sends the fields as a
        // web page.
        WeixinHelper.sendWebPage(app, title, desc, url, imageUrl, price, timeline);
    }

    public void shareToWeibo(BaseActivity activity, String title, String desc, String url, String imageUrl,
                             float price, boolean isOwner) {
        WeiboShare.share(activity, buildText(title, desc, url, price, isOwner));
    }

    public void shareToQZone(BaseActivity activity, String title, String desc, String url, String imageUrl,
                             float price) {
        shareText(activity, title, buildText(title, desc, url, price));
    }

    public void shareToSMS(BaseActivity activity, String title, String desc, String url, float price,
                           boolean isOwner) {
        // smsto: with no number opens a messaging app with an empty recipient, and sms_body fills
        // in the message.
        activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"))
                .putExtra("sms_body", buildText(title, desc, url, price, isOwner)));
    }

    public void shareToQQ(BaseActivity activity, String title, String desc, String url, String imageUrl,
                          float price) {
        shareText(activity, title, buildText(title, desc, url, price));
    }

    public void updateShareIntent(AdvancedShareActionProvider provider, Story story) {
        // The share action gets the title plus the marked link, not the full description.
        provider.setShareIntent(textIntent(story.title, story.title + " " + buildShareUrl(story.shareUrl)));
    }

    private String buildText(String title, String desc, String url, float price) {
        // Four lines: title, description, the price as formatted by StringUtils.addStoryPrice,
        // then the link.
        return title + "\n" + desc + "\n" + StringUtils.addStoryPrice(mActivity, price) + "\n" + url;
    }

    private String buildText(String title, String desc, String url, float price, boolean isOwner) {
        // The four-line text becomes the format argument of the owner or follower template.
        return mActivity.getString(isOwner ? R.string.share_as_owner : R.string.share_as_follower,
                buildText(title, desc, url, price));
    }

    private static Intent textIntent(String subject, String text) {
        // Plain text with the title as EXTRA_SUBJECT, for any app that accepts ACTION_SEND.
        return new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, text);
    }

    private static void shareText(BaseActivity activity, String title, String text) {
        // createChooser asks the user for a target each time, with the story title as the
        // chooser's title.
        activity.startActivity(Intent.createChooser(textIntent(title, text), title));
    }
}
