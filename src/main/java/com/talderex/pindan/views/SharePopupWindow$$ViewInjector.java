/*
 * Binds SharePopupWindow's title, description, cancel label and background layout from its
 * inflated content view, and nulls them on reset. Every id is required, so a missing one fails in
 * findRequiredView and a view of the wrong type fails at its cast.
 */
package com.talderex.pindan.views;

import android.view.View;

import butterknife.ButterKnife;

import com.talderex.pindan.R;

public class SharePopupWindow$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.talderex.pindan.views.SharePopupWindow target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.popupwindow_title, "field 'popupWindowTitle'");
    target.popupWindowTitle = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.popupwindow_share_description, "field 'shareDescription'");
    target.shareDescription = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.cancel, "field 'cancel'");
    target.cancel = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.layout_background, "field 'layout_background'");
    target.layout_background = (android.widget.RelativeLayout) view;
  }

  /**
   * Only the field references are cleared; click listeners already set on the views stay in place.
   */
  public static void reset(com.talderex.pindan.views.SharePopupWindow target) {
    target.popupWindowTitle = null;
    target.shareDescription = null;
    target.cancel = null;
    target.layout_background = null;
  }
}
