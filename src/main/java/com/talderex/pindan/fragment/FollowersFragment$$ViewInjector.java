/*
 * Binds FollowersFragment's list view into mListView and clears it on reset.
 */
package com.talderex.pindan.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.talderex.pindan.R;

public class FollowersFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.talderex.pindan.fragment.FollowersFragment target, Object source) {

    View view;
    // The string names the field in the error thrown when the id is missing.
    view = finder.findRequiredView(source, R.id.list, "field 'mListView'");

    target.mListView = (com.handmark.pulltorefresh.library.PullToRefreshListView) view;
  }

  public static void reset(com.talderex.pindan.fragment.FollowersFragment target) {
    target.mListView = null;
  }
}
