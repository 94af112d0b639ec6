/*
 * Copies views from a layout into the fields of a CreateStoryFromUrlFragment and later clears
 * them. inject looks up each id through the Finder on the given source and casts the result to the
 * field's type. The quoted text names the field in the error ButterKnife raises when a required
 * view is absent. reset sets the same twelve fields to null, so it must change whenever inject
 * gains or loses a field.
 */
package com.talderex.pindan.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talderex.pindan.R;
import com.talderex.pindan.views.CountingView;
import com.talderex.pindan.views.GalleryView;

public class CreateStoryFromUrlFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, CreateStoryFromUrlFragment target, Object source) {
    View view;
    // Each cast fails with ClassCastException if the layout puts a view of another class under
    // that id.
    view = finder.findRequiredView(source, R.id.story_target_count, "field 'targetCountView'");
    target.targetCountView = (TextView) view;
    view = finder.findRequiredView(source, R.id.story_my_count, "field 'myCountView'");
    target.myCountView = (TextView) view;
    view = finder.findRequiredView(source, R.id.target_count_counting, "field 'targetCountCountingView'");
    target.targetCountCountingView = (CountingView) view;
    view = finder.findRequiredView(source, R.id.my_count_counting, "field 'myCountCountingView'");
    target.myCountCountingView = (CountingView) view;
    view = finder.findRequiredView(source, R.id.story_images, "field 'mImages'");
    target.mImages = (GalleryView) view;
    view = finder.findRequiredView(source, R.id.story_title, "field 'mStoryName'");
    target.mStoryName = (TextView) view;
    view = finder.findRequiredView(source, R.id.story_origin_price, "field 'mStoryOriginPrice'");
    target.mStoryOriginPrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.submit_btn, "field 'mSubmitBtn'");
    // There is no cast here: the field is a plain View, so the submit id may name any kind of
    // view.
    target.mSubmitBtn = view;
    // This is the same lookup and cast as the others, written in one expression without the shared
    // local.
    target.mStoryDescription = (TextView) finder.findRequiredView(source, R.id.story_description, "field 'mStoryDescription'");
    view = finder.findRequiredView(source, R.id.story_price, "field 'mStoryPrice'");
    target.mStoryPrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.story_freight, "field 'mStoryFreight'");
    target.mStoryFreight = (TextView) view;
    view = finder.findRequiredView(source, R.id.story_pickup_location, "field 'mStoryLocation'");
    target.mStoryLocation = (EditText) view;
  }

  /**
   * Meant for when the fragment's views are torn down, so the fragment keeps no references to
   * them.
   */
  public static void reset(CreateStoryFromUrlFragment target) {
    target.targetCountView = null;
    target.myCountView = null;
    target.targetCountCountingView = null;
    target.myCountCountingView = null;
    target.mImages = null;
    target.mStoryName = null;
    target.mStoryOriginPrice = null;
    target.mSubmitBtn = null;
    target.mStoryDescription = null;
    target.mStoryPrice = null;
    target.mStoryFreight = null;
    target.mStoryLocation = null;
  }
}
