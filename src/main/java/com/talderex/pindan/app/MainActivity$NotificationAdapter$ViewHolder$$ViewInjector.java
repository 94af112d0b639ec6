/*
 * Binds a notification row's description and read-flag views from the inflated row into its
 * ViewHolder; getView runs this once per newly inflated row and later reuses the holder through
 * the view tag, while reset clears both fields.
 */
package com.talderex.pindan.app;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.talderex.pindan.R;
import com.talderex.pindan.views.HighlightTextView;

public class MainActivity$NotificationAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MainActivity.NotificationAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.description, "field 'description'");
    target.description = (HighlightTextView) view;
    view = finder.findRequiredView(source, R.id.readFlag, "field 'readFlag'");
    target.readFlag = (ImageView) view;
  }

  public static void reset(MainActivity.NotificationAdapter.ViewHolder target) {
    target.description = null;
    target.readFlag = null;
  }
}
