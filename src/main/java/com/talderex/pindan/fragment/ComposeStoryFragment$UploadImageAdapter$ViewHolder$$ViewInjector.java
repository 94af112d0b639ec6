/*
 * Binds an image row holder: inject finds the required image view in the row and assigns it as an
 * UploadImageView, and reset sets the holder's field back to null.
 */
package com.talderex.pindan.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.talderex.pindan.R;
import com.talderex.pindan.views.UploadImageView;

public class ComposeStoryFragment$UploadImageAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.talderex.pindan.fragment.ComposeStoryFragment.UploadImageAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = (UploadImageView) view;
  }

  public static void reset(com.talderex.pindan.fragment.ComposeStoryFragment.UploadImageAdapter.ViewHolder target) {
    target.image = null;
  }
}
