/*
 * Fills a comment row's holder with the seven views of one inflated row, found by id through
 * ButterKnife's Finder; reset clears them again.
 */
package com.talderex.pindan.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talderex.pindan.R;
import com.talderex.pindan.views.AvatarView;
import com.talderex.pindan.views.UserNameView;

public class StoryFragment$CommentAdapter$ViewHolder$$ViewInjector {
  /**
   * The source is the row view, so every lookup searches only that row. An absent id fails with
   * the quoted field name.
   */
  public static void inject(ButterKnife.Finder finder, final StoryFragment.CommentAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.avatar = (AvatarView) view;
    view = finder.findRequiredView(source, R.id.username, "field 'creator'");
    target.creator = (UserNameView) view;
    view = finder.findRequiredView(source, R.id.comment, "field 'comment'");
    target.comment = (TextView) view;
    view = finder.findRequiredView(source, R.id.reference, "field 'reference'");
    target.reference = (TextView) view;
    view = finder.findRequiredView(source, R.id.reference_layout, "field 'referenceLayout'");
    target.referenceLayout = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.timestamp, "field 'timestamp'");
    target.timestamp = (TextView) view;
    // more is kept as a plain View, so it is assigned without a cast and any widget type with that
    // id will do.
    view = finder.findRequiredView(source, R.id.more, "field 'more'");
    target.more = view;
  }

  /**
   * This is the inverse of inject: the same seven fields, each set to null.
   */
  public static void reset(StoryFragment.CommentAdapter.ViewHolder target) {
    target.avatar = null;
    target.creator = null;
    target.comment = null;
    target.reference = null;
    target.referenceLayout = null;
    target.timestamp = null;
    target.more = null;
  }
}
