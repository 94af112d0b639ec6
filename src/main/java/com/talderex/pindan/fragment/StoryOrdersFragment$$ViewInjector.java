/*
 * Copies the fragment's status view, pull-to-refresh list and footer container from an inflated
 * view tree into its fields, and reset nulls them again. Every lookup is required, so a missing id
 * fails during inject.
 */
package com.talderex.pindan.fragment;

import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.talderex.pindan.R;
import com.talderex.pindan.views.StoryStateView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class StoryOrdersFragment$$ViewInjector {
  /**
   * The string passed with each lookup names the field, so a failed lookup reports which binding
   * was missing.
   */
  public static void inject(ButterKnife.Finder finder, final com.talderex.pindan.fragment.StoryOrdersFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.story_status, "field 'storyStateView'");
    target.storyStateView = (StoryStateView) view;
    view = finder.findRequiredView(source, R.id.order_list, "field 'mList'");
    target.mList = (PullToRefreshListView) view;
    view = finder.findRequiredView(source, R.id.bottom_layout, "field 'mFooterLayout'");
    target.mFooterLayout = (ViewGroup) view;
  }

  /**
   * Drops the view references so the fragment no longer holds the old view tree.
   */
  public static void reset(com.talderex.pindan.fragment.StoryOrdersFragment target) {
    target.storyStateView = null;
    target.mList = null;
    target.mFooterLayout = null;
  }
}
