/*
 * Binds ProfilePreference's avatar image and username label from a row view by id, and nulls both
 * on reset. Each id is required, so a row lacking one fails in findRequiredView, and a wrong view
 * type fails at its cast.
 */
package com.talderex.pindan.views;

import android.view.View;

import butterknife.ButterKnife;

import com.talderex.pindan.R;

public class ProfilePreference$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.talderex.pindan.views.ProfilePreference target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.avatar_profile, "field 'mAvatarView'");
    target.mAvatarView = (com.talderex.volley.OkNetworkImageView) view;
    view = finder.findRequiredView(source, R.id.username, "field 'username'");
    target.username = (android.widget.TextView) view;
  }

  public static void reset(com.talderex.pindan.views.ProfilePreference target) {
    target.mAvatarView = null;
    target.username = null;
  }
}
