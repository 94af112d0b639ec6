/*
 * Fills DrawerHolder's six view fields from the drawer layout passed as source, and reset nulls
 * them all again. findRequiredView fails for an id missing from source, and its text argument
 * names the field in that failure. The holder's constructor reaches this class through
 * ButterKnife.inject(this, layout).
 */
package com.talderex.pindan.app;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talderex.pindan.R;
import com.talderex.pindan.views.AvatarView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MainActivity$DrawerHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MainActivity.DrawerHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.avatar = (AvatarView) view;
    view = finder.findRequiredView(source, R.id.username, "field 'username'");
    target.username = (TextView) view;
    // myTransaction and explore are plain View fields, so these two assignments need no cast; the
    // other four throw ClassCastException if the layout holds a different widget type under that
    // id.
    view = finder.findRequiredView(source, R.id.my_transactions, "field 'myTransaction'");
    target.myTransaction = view;
    view = finder.findRequiredView(source, R.id.explore, "field 'explore'");
    target.explore = view;
    view = finder.findRequiredView(source, R.id.notification_list, "field 'notificationList'");
    target.notificationList = (PullToRefreshListView) view;
    view = finder.findRequiredView(source, R.id.user_info_layout, "field 'userInfoLayout'");
    target.userInfoLayout = (LinearLayout) view;
  }

  public static void reset(MainActivity.DrawerHolder target) {
    target.avatar = null;
    target.username = null;
    target.myTransaction = null;
    target.explore = null;
    target.notificationList = null;
    target.userInfoLayout = null;
  }
}
