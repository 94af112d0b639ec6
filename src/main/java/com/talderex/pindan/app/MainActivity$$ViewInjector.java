/*
 * Binds MainActivity's drawer layout and create-story button: inject looks each one up by id in
 * source through the finder, casts it and stores it on target, and reset sets both fields back to
 * null.
 */
package com.talderex.pindan.app;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.talderex.pindan.R;

public class MainActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MainActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'mDrawerLayout'");
    target.mDrawerLayout = (DrawerLayout) view;
    view = finder.findRequiredView(source, R.id.create_story_btn, "field 'createStoryByAnonym'");
    target.createStoryByAnonym = (LinearLayout) view;
  }

  public static void reset(MainActivity target) {
    target.mDrawerLayout = null;
    target.createStoryByAnonym = null;
  }
}
