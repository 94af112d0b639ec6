/*
 * Binds the list header's image, title, info area, notice and action views into a HeaderHolder;
 * reset clears them. All five lookups are required, so the header layout must contain every id.
 */
package com.talderex.pindan.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talderex.pindan.R;
import com.talderex.pindan.views.HighlightTextView;
import com.talderex.volley.OkNetworkImageView;

public class StoryOrdersFragment$HeaderHolder$$ViewInjector {
  /**
   * The header is a separate inflated view, so source is that header rather than the fragment's
   * root view.
   */
  public static void inject(ButterKnife.Finder finder, final com.talderex.pindan.fragment.StoryOrdersFragment.HeaderHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.story_image, "field 'mStoryImage'");
    target.mStoryImage = (OkNetworkImageView) view;
    view = finder.findRequiredView(source, R.id.story_title, "field 'mStoryTitle'");
    target.mStoryTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.story_info_layout, "field 'mStoryInfo'");
    target.mStoryInfo = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.header_notice, "field 'mHeaderNotice'");
    target.mHeaderNotice = (HighlightTextView) view;
    view = finder.findRequiredView(source, R.id.header_action, "field 'mHeaderAction'");
    target.mHeaderAction = (TextView) view;
  }

  /**
   * Nulls every header field; the holder object itself stays in place for the next inject.
   */
  public static void reset(com.talderex.pindan.fragment.StoryOrdersFragment.HeaderHolder target) {
    target.mStoryImage = null;
    target.mStoryTitle = null;
    target.mStoryInfo = null;
    target.mHeaderNotice = null;
    target.mHeaderAction = null;
  }
}
