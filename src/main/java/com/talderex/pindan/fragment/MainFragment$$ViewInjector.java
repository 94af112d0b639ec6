/*
 * Binds eight views of a MainFragment from a layout by resource id, and clears them again. inject
 * looks up each required view in source through the finder and casts it to the field's type. reset
 * nulls the same eight fields. ButterKnife.inject(this, root) in MainFragment.onCreateView reaches
 * this class, so the fields hold views only after that call.
 */
package com.talderex.pindan.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.talderex.pindan.R;

public class MainFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.talderex.pindan.fragment.MainFragment target, Object source) {
    View view;
    // Each lookup fails with the quoted field description if the id is absent from source. Each
    // cast fails if the view has another type. A layout change therefore shows up here rather than
    // as a null field later.
    view = finder.findRequiredView(source, R.id.story_list, "field 'storyListView'");
    target.storyListView = (com.handmark.pulltorefresh.library.PullToRefreshListView) view;
    view = finder.findRequiredView(source, R.id.anonym_login_layout, "field 'anonymLoginLayout'");
    target.anonymLoginLayout = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.login, "field 'login'");
    target.login = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.register, "field 'register'");
    target.register = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.guide_background, "field 'guideBackgound'");
    target.guideBackgound = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.list_empty, "field 'list_empty'");
    target.list_empty = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.empty_layout, "field 'emptyLayout'");
    target.emptyLayout = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.network_unconnected, "field 'networkUnconnectedView'");
    target.networkUnconnectedView = (android.widget.RelativeLayout) view;
  }

  public static void reset(com.talderex.pindan.fragment.MainFragment target) {
    // Drops every bound view, so the fragment keeps no references into a discarded layout. The
    // order of the assignments does not matter.
    target.storyListView = null;
    target.anonymLoginLayout = null;
    target.login = null;
    target.register = null;
    target.guideBackgound = null;
    target.list_empty = null;
    target.emptyLayout = null;
    target.networkUnconnectedView = null;
  }
}
