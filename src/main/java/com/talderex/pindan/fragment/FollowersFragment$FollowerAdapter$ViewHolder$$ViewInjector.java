/*
 * Looks up the four views of a follower list row by id and stores them in a ViewHolder's fields,
 * casting each to its custom view type; reset sets all four back to null.
 */
package com.talderex.pindan.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.talderex.pindan.R;

public class FollowersFragment$FollowerAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.talderex.pindan.fragment.FollowersFragment.FollowerAdapter.ViewHolder target, Object source) {

    View view;
    // Each lookup fails with an error naming the field if the row layout lacks that id, so a
    // layout change must keep all four ids.
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatar'");

    target.avatar = (com.talderex.pindan.views.AvatarView) view;
    view = finder.findRequiredView(source, R.id.username, "field 'userName'");

    target.userName = (com.talderex.pindan.views.UserNameView) view;
    view = finder.findRequiredView(source, R.id.order_info, "field 'orderInfo'");

    target.orderInfo = (com.talderex.pindan.views.HighlightTextView) view;
    view = finder.findRequiredView(source, R.id.order_postscript, "field 'postscript'");

    target.postscript = (com.talderex.pindan.views.HighlightTextView) view;
  }

  public static void reset(com.talderex.pindan.fragment.FollowersFragment.FollowerAdapter.ViewHolder target) {
    target.avatar = null;
    target.userName = null;
    target.orderInfo = null;
    target.postscript = null;
  }
}
