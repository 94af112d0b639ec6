/*
 * Copies the eight views of the story fragment's own layout into its fields. Each view is looked
 * up by id through ButterKnife's Finder and cast to the field's type. reset sets the same fields
 * back to null, so no view outlives the layout it came from.
 */
package com.talderex.pindan.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talderex.pindan.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class StoryFragment$$ViewInjector {
  /**
   * A missing id makes findRequiredView fail, reporting the quoted field name. A view of another
   * class fails at the cast. So the layout must contain all eight ids, each with a matching widget
   * type.
   */
  public static void inject(ButterKnife.Finder finder, final StoryFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.comment_list, "field 'commentListView'");
    target.commentListView = (PullToRefreshListView) view;
    view = finder.findRequiredView(source, R.id.main_action_layout, "field 'mainActionLayout'");
    target.mainActionLayout = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.story_price, "field 'mPriceView'");
    target.mPriceView = (TextView) view;
    view = finder.findRequiredView(source, R.id.story_origin_price, "field 'originPrice'");
    target.originPrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.story_freight_free, "field 'freightFree'");
    target.freightFree = (TextView) view;
    view = finder.findRequiredView(source, R.id.action_btn, "field 'actionBtnView'");
    target.actionBtnView = (TextView) view;
    view = finder.findRequiredView(source, R.id.guide_story, "field 'storyGuide'");
    target.storyGuide = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.guide_opened_story, "field 'storyOpenedGuide'");
    target.storyOpenedGuide = (LinearLayout) view;
  }

  public static void reset(StoryFragment target) {
    target.commentListView = null;
    target.mainActionLayout = null;
    target.mPriceView = null;
    target.originPrice = null;
    target.freightFree = null;
    target.actionBtnView = null;
    target.storyGuide = null;
    target.storyOpenedGuide = null;
  }
}
