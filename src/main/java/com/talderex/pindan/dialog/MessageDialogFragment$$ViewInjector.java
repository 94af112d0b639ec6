/*
 * Binds MessageDialogFragment's title, cancel, confirm and message text views from an inflated
 * layout, and nulls them again in reset.
 */
package com.talderex.pindan.dialog;

import butterknife.ButterKnife;

import com.talderex.pindan.R;

public class MessageDialogFragment$$ViewInjector {

  /**
   * Each lookup is required, so the layout must contain the title, btn_cancel, btn_confirm and
   * message ids or the finder fails, naming the field.
   */
  public static void inject(ButterKnife.Finder finder, MessageDialogFragment target, Object source) {
    android.view.View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitleView'");
    target.mTitleView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.btn_cancel, "field 'mCancel'");
    target.mCancel = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'mConfirm'");
    target.mConfirm = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.message, "field 'mMessageView'");
    target.mMessageView = (android.widget.TextView) view;
  }

  public static void reset(MessageDialogFragment target) {
    target.mTitleView = null;
    target.mCancel = null;
    target.mConfirm = null;
    target.mMessageView = null;
  }
}
