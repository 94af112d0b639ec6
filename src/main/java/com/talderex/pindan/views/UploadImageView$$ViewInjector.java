package com.talderex.pindan.views;

import android.view.View;

import butterknife.ButterKnife;

import com.talderex.pindan.R;

/**
 * Binds the four child views of view_upload_image; each id is required, and the progress bar must
 * be a ProgressBar or the cast throws.
 */
public class UploadImageView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.talderex.pindan.views.UploadImageView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'mImageView'");
    target.mImageView = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
    target.mProgressBar = (android.widget.ProgressBar) view;
    view = finder.findRequiredView(source, R.id.failed, "field 'mFailedView'");
    target.mFailedView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.success, "field 'mSuccessView'");
    target.mSuccessView = (android.widget.TextView) view;
  }

  /**
   * Clears all four child view references.
   */
  public static void reset(com.talderex.pindan.views.UploadImageView target) {
    target.mImageView = null;
    target.mProgressBar = null;
    target.mFailedView = null;
    target.mSuccessView = null;
  }
}
