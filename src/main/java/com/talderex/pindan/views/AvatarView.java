package com.talderex.pindan.views;

import android.content.Context;
import android.util.AttributeSet;

import com.talderex.pindan.model.User;
import com.talderex.pindan.utils.ImageUtils;
import com.talderex.pindan.utils.RoundBitmapDisplayer;
import com.talderex.volley.OkNetworkImageView;

/**
 * A user's avatar, shown rounded.
 */
public class AvatarView extends OkNetworkImageView {
    public AvatarView(Context context) {
        super(context);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Loads the large image of the user's avatar field; a user without one gets a null url.
     */
    public void setUser(User user) {
        String url = user.avatar == null ? null : user.avatar.large.url;
        setImageUrl(url, ImageUtils.getLoader(), null, new RoundBitmapDisplayer());
    }
}
