/*
 * Fills a MyOrderAdapter row holder with the image, title, creator and status views found in one
 * row view, and nulls those four fields again in reset.
 */
package com.talderex.pindan.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.talderex.pindan.R;

public class MyOrderFragment$MyOrderAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.talderex.pindan.fragment.MyOrderFragment.MyOrderAdapter.ViewHolder target, Object source) {
    View view;
    // findRequiredView fails when an id is missing from the source, and the quoted field name only
    // labels that failure; the cast after each lookup expects the view with that id to have the
    // field's type.
    view = finder.findRequiredView(source, R.id.story_image, "field 'image'");
    target.image = (com.talderex.volley.OkNetworkImageView) view;
    view = finder.findRequiredView(source, R.id.story_title, "field 'title'");
    target.title = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.story_creator, "field 'creator'");
    target.creator = (com.talderex.pindan.views.HighlightTextView) view;
    view = finder.findRequiredView(source, R.id.status, "field 'state'");
    target.state = (com.talderex.pindan.views.OrderStateView) view;
  }

  public static void reset(com.talderex.pindan.fragment.MyOrderFragment.MyOrderAdapter.ViewHolder target) {
    target.image = null;
    target.title = null;
    target.creator = null;
    target.state = null;
  }
}
