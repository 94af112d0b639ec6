/*
 * Binds the eight views of one order row into the adapter's ViewHolder and clears them in reset.
 * Every lookup is required, so each row layout must carry all eight ids.
 */
package com.talderex.pindan.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talderex.pindan.R;
import com.talderex.pindan.views.AvatarView;
import com.talderex.pindan.views.HighlightTextView;
import com.talderex.pindan.views.UserNameView;

public class StoryOrdersFragment$OrderAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.talderex.pindan.fragment.StoryOrdersFragment.OrderAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatarView'");
    target.avatarView = (AvatarView) view;
    // The call and modify buttons are stored as plain View with no cast, since only click
    // listeners and visibility are used on them.
    view = finder.findRequiredView(source, R.id.call_btn, "field 'callBtn'");
    target.callBtn = view;
    view = finder.findRequiredView(source, R.id.username, "field 'userName'");
    target.userName = (UserNameView) view;
    view = finder.findRequiredView(source, R.id.order_info, "field 'orderInfo'");
    target.orderInfo = (HighlightTextView) view;
    view = finder.findRequiredView(source, R.id.postscript, "field 'postscript'");
    target.postscript = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'confirmBtn'");
    target.confirmBtn = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.btn_modify, "field 'modifyBtn'");
    target.modifyBtn = view;
    view = finder.findRequiredView(source, R.id.select_status, "field 'selectStatus'");
    target.selectStatus = (TextView) view;
  }

  /**
   * Clears every row reference held by the holder.
   */
  public static void reset(com.talderex.pindan.fragment.StoryOrdersFragment.OrderAdapter.ViewHolder target) {
    target.avatarView = null;
    target.callBtn = null;
    target.userName = null;
    target.orderInfo = null;
    target.postscript = null;
    target.confirmBtn = null;
    target.modifyBtn = null;
    target.selectStatus = null;
  }
}
