/*
 * Binds FooterHolder's three fields to views in source and clears them again. findOptionalView
 * leaves a field null when its id is absent, so one holder can be bound to footer layouts that
 * contain only some of these views.
 */
package com.talderex.pindan.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.talderex.pindan.R;
import com.talderex.pindan.views.HighlightTextView;

public class OrderFragment$FooterHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final OrderFragment.FooterHolder target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.notice_1);
    target.notice1 = (HighlightTextView) view;
    view = finder.findOptionalView(source, R.id.action_btn_1);
    target.action1 = (android.widget.TextView) view;
    view = finder.findOptionalView(source, R.id.action_btn_2);
    target.action2 = (android.widget.TextView) view;
  }

  public static void reset(OrderFragment.FooterHolder target) {
    target.notice1 = null;
    target.action1 = null;
    target.action2 = null;
  }
}
