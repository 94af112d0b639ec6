/*
 * Binds MyStoryFragment's list field to the story_list view found in the given source, and clears
 * it again in reset; inject has to run before the fragment touches list.
 */
package com.talderex.pindan.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.talderex.pindan.R;

public class MyStoryFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.talderex.pindan.fragment.MyStoryFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.story_list, "field 'list'");
    target.list = (com.handmark.pulltorefresh.library.PullToRefreshListView) view;
  }

  public static void reset(com.talderex.pindan.fragment.MyStoryFragment target) {
    target.list = null;
  }
}
