/*
 * Binds the seventeen views of the story header layout into a HeaderHolder. Each view is looked up
 * by id through ButterKnife's Finder and cast to the field's declared type, and reset nulls the
 * same fields. The header repeats several ids that also exist in the fragment's root layout, such
 * as main_action_layout, story_price and action_btn. So which copy a field receives depends only
 * on the source view passed in.
 */
package com.talderex.pindan.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talderex.pindan.R;
import com.talderex.pindan.views.AvatarView;
import com.talderex.pindan.views.GalleryView;
import com.talderex.pindan.views.HighlightTextView;
import com.talderex.pindan.views.UserNameView;

public class StoryFragment$HeaderHolder$$ViewInjector {
  /**
   * The fragment passes the inflated header view as the source, so these lookups search only the
   * header's subtree. They reach the header's own copies of the shared ids and never the floating
   * bar's.
   */
  public static void inject(ButterKnife.Finder finder, final StoryFragment.HeaderHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.story_images, "field 'image'");
    target.image = (GalleryView) view;
    // The field is spelled mainAciton in HeaderHolder as well, and the description string only
    // feeds the failure message.
    view = finder.findRequiredView(source, R.id.main_action_layout, "field 'mainAciton'");
    target.mainAciton = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.story_title, "field 'title'");
    target.title = (HighlightTextView) view;
    view = finder.findRequiredView(source, R.id.story_price, "field 'price'");
    target.price = (TextView) view;
    view = finder.findRequiredView(source, R.id.story_origin_price, "field 'originPrice'");
    target.originPrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.story_freight_free, "field 'freightFree'");
    target.freightFree = (TextView) view;
    view = finder.findRequiredView(source, R.id.action_btn, "field 'actionBtn'");
    target.actionBtn = (TextView) view;
    view = finder.findRequiredView(source, R.id.story_joined_count, "field 'joinedCount'");
    target.joinedCount = (HighlightTextView) view;
    view = finder.findRequiredView(source, R.id.story_follower_layout, "field 'followerLayout'");
    target.followerLayout = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.story_follower, "field 'follower'");
    target.follower = (HighlightTextView) view;
    view = finder.findRequiredView(source, R.id.story_pickup_location, "field 'pickupLocation'");
    target.pickupLocation = (HighlightTextView) view;
    view = finder.findRequiredView(source, R.id.story_creator_avatar, "field 'avatar'");
    target.avatar = (AvatarView) view;
    view = finder.findRequiredView(source, R.id.story_creator, "field 'creator'");
    target.creator = (UserNameView) view;
    view = finder.findRequiredView(source, R.id.story_description, "field 'description'");
    target.description = (TextView) view;
    // postComment is a plain View, so this is the only lookup here with no cast. The other sixteen
    // fail at the cast if the layout's widget class differs.
    view = finder.findRequiredView(source, R.id.post_comment_btn, "field 'postComment'");
    target.postComment = view;
    view = finder.findRequiredView(source, R.id.story_status_layout, "field 'statusLayout'");
    target.statusLayout = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.story_pickup_location_layout, "field 'pickupLocationLayout'");
    target.pickupLocationLayout = (ViewGroup) view;
  }

  /**
   * Clears all seventeen fields in the same order inject sets them.
   */
  public static void reset(StoryFragment.HeaderHolder target) {
    target.image = null;
    target.mainAciton = null;
    target.title = null;
    target.price = null;
    target.originPrice = null;
    target.freightFree = null;
    target.actionBtn = null;
    target.joinedCount = null;
    target.followerLayout = null;
    target.follower = null;
    target.pickupLocation = null;
    target.avatar = null;
    target.creator = null;
    target.description = null;
    target.postComment = null;
    target.statusLayout = null;
    target.pickupLocationLayout = null;
  }
}
