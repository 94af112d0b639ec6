/*
 * Binds MyOrderFragment's list field to the order_list view found in the given source, and clears
 * it again in reset; inject has to run before the fragment touches list.
 */
package com.talderex.pindan.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.talderex.pindan.R;

public class MyOrderFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.talderex.pindan.fragment.MyOrderFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.order_list, "field 'list'");
    target.list = (com.handmark.pulltorefresh.library.PullToRefreshListView) view;
  }

  public static void reset(com.talderex.pindan.fragment.MyOrderFragment target) {
    target.list = null;
  }
}
