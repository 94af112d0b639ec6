/*
 * Binds ComposeStoryFragment's grid: inject finds the required story_images view and assigns it to
 * mImageList as a GridView, and reset sets the field back to null.
 */
package com.talderex.pindan.fragment;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.talderex.pindan.R;

public class ComposeStoryFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.talderex.pindan.fragment.ComposeStoryFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.story_images, "field 'mImageList'");
    target.mImageList = (GridView) view;
  }

  public static void reset(com.talderex.pindan.fragment.ComposeStoryFragment target) {
    target.mImageList = null;
  }
}
