/*
 * Binds fourteen child views of one story row to a MainFragment.StoryAdapter.ViewHolder, and
 * clears them again. StoryAdapter.getView runs inject once per inflated row and then stores the
 * holder as the row's tag. A recycled row reuses that holder, so these lookups are not repeated on
 * each scroll. reset nulls the same fields.
 */
package com.talderex.pindan.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.talderex.pindan.R;

public class MainFragment$StoryAdapter$ViewHolder$$ViewInjector {
  /**
   * source is the row view inflated from list_item_story, and finder searches it for each id.
   */
  public static void inject(ButterKnife.Finder finder, final com.talderex.pindan.fragment.MainFragment.StoryAdapter.ViewHolder target, Object source) {
    View view;
    // A missing id fails with the quoted field description, and a view of another class fails the
    // cast. Every listed id must therefore exist in the row layout with the matching view type,
    // including custom views such as AvatarView and PriceView.
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.avatar = (com.talderex.pindan.views.AvatarView) view;
    view = finder.findRequiredView(source, R.id.username, "field 'username'");
    target.username = (com.talderex.pindan.views.UserNameView) view;
    view = finder.findRequiredView(source, R.id.relationship, "field 'relation'");
    target.relation = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.story_status, "field 'storyStatus'");
    target.storyStatus = (com.talderex.pindan.views.UpdateStateView) view;
    view = finder.findRequiredView(source, R.id.description, "field 'description'");
    target.description = (com.talderex.pindan.views.QuoteTextView) view;
    view = finder.findRequiredView(source, R.id.story_title, "field 'storyTitle'");
    target.storyTitle = (android.widget.TextView) view;
    // The field image is bound to the story_image id, and relation to relationship. Field names
    // and ids differ, so a rename on either side must be made on both.
    view = finder.findRequiredView(source, R.id.story_image, "field 'image'");
    target.image = (com.talderex.volley.OkNetworkImageView) view;
    view = finder.findRequiredView(source, R.id.story_price, "field 'price'");
    target.price = (com.talderex.pindan.views.PriceView) view;
    view = finder.findRequiredView(source, R.id.story_origin_price, "field 'originPrice'");
    target.originPrice = (com.talderex.pindan.views.CrossedTextView) view;
    view = finder.findRequiredView(source, R.id.story_freight_free, "field 'freightFree'");
    target.freightFree = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.action_btn, "field 'actionBtn'");
    target.actionBtn = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.story_joined_count, "field 'joinCount'");
    target.joinCount = (com.talderex.pindan.views.HighlightTextView) view;
    view = finder.findRequiredView(source, R.id.pickup_location, "field 'pickupLocation'");
    target.pickupLocation = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.story_to_open, "field 'toOpenStory'");
    target.toOpenStory = (android.widget.TextView) view;
  }

  public static void reset(com.talderex.pindan.fragment.MainFragment.StoryAdapter.ViewHolder target) {
    // Nulls all fourteen fields so the holder keeps no row views.
    target.avatar = null;
    target.username = null;
    target.relation = null;
    target.storyStatus = null;
    target.description = null;
    target.storyTitle = null;
    target.image = null;
    target.price = null;
    target.originPrice = null;
    target.freightFree = null;
    target.actionBtn = null;
    target.joinCount = null;
    target.pickupLocation = null;
    target.toOpenStory = null;
  }
}
