/*
 * Binds the paste-bin dialog's confirm and cancel views to its fields and sets them to null on
 * reset; a missing id raises an error naming the field.
 */
package com.talderex.pindan.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.talderex.pindan.R;

public class CreateStoryPasteBinFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, CreateStoryPasteBinFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'confirmView'");
    target.confirmView = view;
    view = finder.findRequiredView(source, R.id.btn_cancel, "field 'cancelView'");
    target.cancelView = view;
  }

  public static void reset(CreateStoryPasteBinFragment target) {
    target.confirmView = null;
    target.cancelView = null;
  }
}
