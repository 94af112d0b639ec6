/*
 * A settings row that shows the signed-in user's avatar and name, fetched from the network. Each
 * constructor sets the row layout and starts a request for the user's info. onBindView injects the
 * row's views and starts another request, and that response fills the avatar and name. The
 * response listener drops answers that arrive while the views are still unbound and relies on the
 * bind's own request to fill them later.
 */
package com.talderex.pindan.views;

import android.app.Activity;
import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Response;
import com.talderex.pindan.R;
import com.talderex.pindan.model.PindanRequest;
import com.talderex.pindan.model.User;
import com.talderex.pindan.network.RequestUtils;
import com.talderex.pindan.utils.ImageUtils;
import com.talderex.pindan.utils.RoundBitmapDisplayer;
import com.talderex.pindan.utils.StringUtils;
import com.talderex.volley.OkNetworkImageView;
import com.talderex.volley.toolbox.OkVolley;

import natalya.log.NLog;

public class ProfilePreference extends Preference {

    @InjectView(R.id.avatar_profile)
    OkNetworkImageView mAvatarView;
    @InjectView(R.id.username)
    TextView username;

    public ProfilePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ProfilePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProfilePreference(Context context) {
        super(context);
        init();
    }

    private void init() {
        setLayoutResource(R.layout.pref_profile_setting);
        getUserInfo();
    }

    private void getUserInfo() {
        // The error listener casts getContext() to Activity, so building this preference with any
        // other context throws ClassCastException here.
        PindanRequest<User> request = RequestUtils.getMyInfo(new Response.Listener<User>() {
            @Override
            public void onResponse(User user) {
                // A constructor's request can answer before onBindView binds the row; the bind's own fills it.
                if (username == null) return;
                // A user without an avatar keeps whatever image the layout shows, and an empty
                // name leaves the label's existing text.
                if (user.avatar != null) {
                    NLog.d("user.avatar.large.url == ", user.avatar.large.url);
                    mAvatarView.setImageUrl(user.avatar.large.url, ImageUtils.getLoader(), null, new RoundBitmapDisplayer());
                }
                if (StringUtils.isNotEmpty(user.name)) {
                    username.setText(user.name);
                }
            }
        }, new RequestUtils.AlertErrorListener((Activity) getContext()));
        OkVolley.getInstance().getRequestQueue().add(request);
        // Tagging the request with this preference lets Volley's cancelAll(this) drop any request
        // still pending for it.
        request.setTag(this);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        ButterKnife.inject(this, view);
        // init runs again on every bind, which resets the layout resource and sends a fresh
        // request, so each bind refreshes the user info.
        init();
    }
}
