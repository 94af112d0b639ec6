/*
 * Binds the footer notice and action button into a FooterHolder with optional lookups, so a footer
 * layout without these ids leaves the fields null instead of failing; reset nulls them again.
 */
package com.talderex.pindan.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talderex.pindan.R;
import com.talderex.pindan.views.HighlightTextView;

public class StoryOrdersFragment$FooterHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.talderex.pindan.fragment.StoryOrdersFragment.FooterHolder target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.notice_1);
    target.notice1 = (HighlightTextView) view;
    view = finder.findOptionalView(source, R.id.action_btn_1);
    target.action1 = (TextView) view;
  }

  public static void reset(com.talderex.pindan.fragment.StoryOrdersFragment.FooterHolder target) {
    target.notice1 = null;
    target.action1 = null;
  }
}
