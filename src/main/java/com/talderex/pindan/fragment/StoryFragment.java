/*
 * Shows a story's details in a list header above a paged, pull-to-refresh list of its comments,
 * and carries out the actions a user can take on it. The story arrives through setArguments or
 * from saved state and is refreshed again on each resume. There its owner, joined and status flags
 * pick the action buttons' text and colors, and may show a one-time guide whose flag lives in
 * shared preferences. The header and a floating copy of its action bar both show the price and
 * button; a scroll listener shows the floating bar only after the header's bar has scrolled above
 * the top. Comments load through queryComment, which resets or appends by a server cursor and can
 * jump to a target comment, while order, fork and delete actions send tagged requests behind a
 * progress dialog.
 */
package com.talderex.pindan.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talderex.amonsul.MobileStat;
import com.talderex.pindan.R;
import com.talderex.pindan.adapter.BaseArrayAdapter;
import com.talderex.pindan.dialog.BaseDialogFragment;
import com.talderex.pindan.model.Comment;
import com.talderex.pindan.model.CommentList;
import com.talderex.pindan.model.CommonReturn;
import com.talderex.pindan.model.Draft;
import com.talderex.pindan.model.Order;
import com.talderex.pindan.model.PindanRequest;
import com.talderex.pindan.model.Story;
import com.talderex.pindan.model.StoryStatus;
import com.talderex.pindan.network.RequestUtils;
import com.talderex.pindan.utils.IntentUtils;
import com.talderex.pindan.utils.NotificationHelper;
import com.talderex.pindan.utils.Res;
import com.talderex.pindan.utils.ShareHelper;
import com.talderex.pindan.utils.StatUtils;
import com.talderex.pindan.utils.TimeUtils;
import com.talderex.pindan.utils.Utils;
import com.talderex.pindan.views.AvatarView;
import com.talderex.pindan.views.GalleryView;
import com.talderex.pindan.views.HighlightTextView;
import com.talderex.pindan.views.UserNameView;
import com.talderex.pindan.widget.AdvancedShareActionProvider;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import im.amomo.volley.OkRequest;

import java.util.ArrayList;
import java.util.List;

import natalya.log.NLog;

import org.parceler.Parcels;

public class StoryFragment extends BaseFragment {
  private static final String TAG = StoryFragment.class.getSimpleName();

  /**
   * These come from the root layout: the comment list, the floating action bar that mirrors the
   * header's bar, and two guide overlays. HeaderHolder binds the header's own views under several
   * of the same ids.
   */
  @InjectView(R.id.comment_list) PullToRefreshListView commentListView;
  @InjectView(R.id.main_action_layout) ViewGroup mainActionLayout;
  @InjectView(R.id.story_price) TextView mPriceView;
  @InjectView(R.id.story_origin_price) TextView originPrice;
  @InjectView(R.id.story_freight_free) TextView freightFree;
  @InjectView(R.id.action_btn) TextView actionBtnView;
  @InjectView(R.id.guide_story) LinearLayout storyGuide;
  @InjectView(R.id.guide_opened_story) LinearLayout storyOpenedGuide;

  private AdvancedShareActionProvider mActionProvider;

  Story mStory;
  /**
   * Comment to scroll to once loaded, or null. jumpToTarget clears it after a match, so the jump
   * happens at most once; a miss leaves it set for the next page.
   */
  Comment mTargetComment;

  CommentAdapter mAdapter;
  View mHeaderView;
  HeaderHolder mHeaderHolder = new HeaderHolder();
  /**
   * Cursor taken from the last comment response; a pull-up passes it back to fetch the following
   * page.
   */
  int mLastCommentId;
  /**
   * Used only to post the delayed jump to the target comment after a page arrives.
   */
  Handler mHandler = new Handler();
  View view;

  /**
   * Preference file holding the two guide flags. Both read as true until their guide has been
   * shown, after which editor commits them as false.
   */
  SharedPreferences openStoryFlag;
  SharedPreferences.Editor editor;
  boolean isFirstOpenStory, isFirstOpenedStory;

  private ShareHelper mShareHelper;
  private MenuItem mShareItem;

  @Override
  public void setArguments(Bundle args) {
    super.setArguments(args);
    // The arguments must carry the story under "extra_story"; the same key is used when saving and
    // restoring instance state.
    mStory = Parcels.unwrap(args.getParcelable("extra_story"));
    // refresh story to get story details
    mStory = Story.refresh(mStory);

    // The target comment is optional, and every later use checks mTargetComment for null first.
    mTargetComment = Parcels.unwrap(args.getParcelable("extra_comment"));
    NLog.d(TAG, "target comment is " + mTargetComment);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    setHasOptionsMenu(true);

    // The root is inflated without a parent and injected before the header is inflated. So the ids
    // it shares with the header resolve to the floating bar's views.
    view = inflater.inflate(R.layout.frag_story, null);
    ButterKnife.inject(this, view);

    // for Guide
    openStoryFlag = getActivity().getSharedPreferences("sessionUserId", Context.MODE_PRIVATE);

    isFirstOpenStory =  openStoryFlag.getBoolean("isFirstOpenStory", true);
    isFirstOpenedStory = openStoryFlag.getBoolean("isFirstOpenedStory", true);

    editor = openStoryFlag.edit();

    // On recreation the story comes back from onSaveInstanceState. The open event is logged only
    // on a first creation, so a rotation does not count a second visit.
    if(savedInstanceState != null) {
      mStory = Parcels.unwrap(savedInstanceState.getParcelable("extra_story"));
      mStory = Story.refresh(mStory);
    } else {
      /**
       * 统计点入店
       */
      MobileStat.onEvent(getActivity(), "tap_story_detail_button", String.valueOf(mStory.id));
    }

    mHeaderView = inflater.inflate(R.layout.header_story, null);
    // The header is added as a non-selectable list header so it scrolls with the comments. This
    // happens before setAdapter below.
    if (mHeaderView != null) {
      ButterKnife.inject(mHeaderHolder, mHeaderView);
      commentListView.getRefreshableView().addHeaderView(mHeaderView, null, false);
    }
    // The adapter starts empty; onResume's queryComment(0) fills it.
    mAdapter = new CommentAdapter(getActivity(), new ArrayList<Comment>());
    commentListView.setAdapter(mAdapter);

    initView();

    // delete notifications
    if (isLogin()) {
      NotificationHelper.deleteNotification(getActivity(), mStory.id);
    }
    return view;
  }

  @Override
  public void onResume() {
    super.onResume();

    // for refreshing joined count(currentCount) and followers(joinedCount) changes
    mStory = Story.refresh(mStory);

    mHeaderHolder.joinedCount.setText(getString(R.string.joined_count, mStory.currentCount, mStory.targetCount), Res.getColor(R.color.main_green), 1.5f);
    mHeaderHolder.follower.setText(getString(R.string.story_followers, mStory.joinedCount), Res.getColor(R.color.main_green), 1);

    // Owner styling is applied first and can then be partly overwritten: a joined story replaces
    // the button text, and a closed one replaces colors and text. A story that is OPENING and not
    // joined keeps the layout's default look, or the owner's.
    if (mStory.isMyStory()) {
      updateOwnerUI();
    }
    if (mStory.joined) {
      updateJoinedUI();
    } else if (mStory.status == StoryStatus.RECOMMEND) {
      showRecommendGuideOnce();
      updateRecommendUI();
    } else if(mStory.status != StoryStatus.OPENING) {
      updateOpenedUI();
      showOpenedGuideOnce();
    }
      queryComment(0);
  }

  @Override
  public void onStop() {
    super.onStop();
    storyGuide.setVisibility(View.GONE);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putParcelable("extra_story", Parcels.wrap(mStory));
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    if (isLogin()) {
      inflater.inflate(R.menu.menu_story, menu);
      mShareItem = menu.findItem(R.id.menu_share);
      // Fetch and store ShareActionProvider
      mActionProvider = (AdvancedShareActionProvider) MenuItemCompat.getActionProvider(mShareItem);
    }
    updateShareActionProvider(mStory);
  }

  /**
   * Does nothing until both the story and the provider exist; otherwise it builds a new
   * ShareHelper on each call.
   */
  private void updateShareActionProvider(Story story) {
    if (story != null && mActionProvider != null) {
      mActionProvider.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
          return false;
        }
      });
      NLog.d("mPost == ", story.toString());
      NLog.d("mActionProvider == ", String.valueOf(mActionProvider));
      mShareHelper = new ShareHelper(getBaseActivity());
      NLog.d("story == ", String.valueOf(story));
      mShareHelper.updateShareIntent(mActionProvider, story);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.menu_fork:
        storyFork();
        StatUtils.onForkStory(getActivity(), mStory.id, "Story", "fork_story");
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  private void initView() {
    // BOTH: pull down reloads from the start, pull up appends from mLastCommentId. queryComment
    // narrows this while the server reports no more pages.
    commentListView.setMode(PullToRefreshBase.Mode.BOTH);
    commentListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
      @Override
      public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        queryComment(0);
      }

      @Override
      public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        queryComment(mLastCommentId);
      }
    });

    // The floating bar starts hidden; showHeader reveals it once the header's own bar scrolls
    // above the list.
    mainActionLayout.setVisibility(View.GONE);
    mPriceView.setText("￥" + Utils.ceiling(mStory.price, 1));
    // The original price is shown only when it differs from the current price; otherwise the view
    // keeps the layout's visibility.
    if ( mStory.originPrice != mStory.price ) {
      originPrice.setText("￥" + String.valueOf(mStory.originPrice));
      originPrice.setVisibility(View.VISIBLE);
    }

    // Both branches make the freight label visible. Zero freight keeps the layout's text; any
    // other amount replaces it with the freight prefix and value.
    if (mStory.freight == 0) {
      freightFree.setVisibility(View.VISIBLE);
    } else {
      freightFree.setVisibility(View.VISIBLE);
      freightFree.setText(Res.getString(R.string.freight) + String.valueOf(mStory.freight));
    }
    initHeader();
    setListeners();
    setScrollUIUpdate();
  }

  /**
   * Fills the header from mStory once, at creation. Only joinedCount and follower are set again in
   * onResume, so the other fields keep their first values.
   */
  private void initHeader() {
    mHeaderHolder.image.setImages(getFragmentManager(), mStory.images);

    mHeaderHolder.title.setText(getString(R.string.story_details, mStory.title), Res.getColor(R.color.main_green), 1);
    mHeaderHolder.joinedCount.setText(getString(R.string.joined_count, mStory.currentCount, mStory.targetCount), Res.getColor(R.color.main_green), 1.5f);
    mHeaderHolder.follower.setText(getString(R.string.story_followers, mStory.joinedCount), Res.getColor(R.color.main_green), 1);
    mHeaderHolder.pickupLocation.setText(getString(R.string.pickup_location, mStory.pickLocationDesc), Res.getColor(R.color.text_sub), 1);
    mHeaderHolder.avatar.setUser(mStory.creator);
    mHeaderHolder.creator.setUser(mStory.creator, getString(R.string.story_creator), Res.getColor(R.color.main_green), 1);
    mHeaderHolder.description.setText(mStory.description);
    mHeaderHolder.price.setText("￥" + Utils.ceiling(mStory.price, 1));
    if (mStory.originPrice != mStory.price ) {
      mHeaderHolder.originPrice.setText("￥" + String.valueOf(mStory.originPrice));
      mHeaderHolder.originPrice.setVisibility(View.VISIBLE);
    }
    if (mStory.freight == 0) {
      mHeaderHolder.freightFree.setVisibility(View.VISIBLE);
    } else {
      mHeaderHolder.freightFree.setVisibility(View.VISIBLE);
      mHeaderHolder.freightFree.setText(Res.getString(R.string.freight) + String.valueOf(mStory.freight));
    }
  }

  private void setListeners() {
    // Shared by both action buttons, it picks one action by checking owner, then joined, then
    // OPENING, then RECOMMEND. A story that matches none of these does nothing on click.
    View.OnClickListener listener = new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (mStory.isMyStory()) {
          IntentUtils.goOrder(getActivity(), mStory);
        } else if (mStory.joined) {
          goMyOrder();
        } else if (mStory.status == StoryStatus.OPENING) {
          // The dialog gets the story price and the freight divided by targetCount; for example,
          // freight 12 with a target of 4 passes 3.
          CreateUpdateOrderDialog dialog = CreateUpdateOrderDialog.create(
              getActivity(), mStory.id, mStory.price, (mStory.freight/mStory.targetCount), new BaseDialogFragment.Callback<Order>() {
            @Override
            public void onPositiveButtonClick(Order input) {
              Toast.makeText(getActivity(), R.string.order_create_success, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNegativeButtonClick() {

            }
          });
          dialog.show(getFragmentManager(), "order");
        } else if (mStory.status == StoryStatus.RECOMMEND) {
          storyFork();
          StatUtils.onForkRecommendStory(getActivity(), mStory.id, "story", "story_fork_recommend");
        }
      }
    };

    // Anonymous users get a header button that leads to phone number entry instead. The floating
    // bar's button below gets the status listener either way.
    if (isLogin()) {
      mHeaderHolder.actionBtn.setOnClickListener(listener);
    } else {
      mHeaderHolder.actionBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            IntentUtils.goPhoneNumberByAnonym(getActivity(), mStory);
        }
      });
    }
    actionBtnView.setOnClickListener(listener);
    // The title opens the story's url for a logged-in user, while an anonymous one gets a toast
    // and the phone number screen. The stat event is sent in both cases.
    mHeaderHolder.title.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (isLogin()) {
          IntentUtils.goWebView(getActivity(), mStory.url);
        } else {
          Toast.makeText(getActivity(), R.string.click_story_detail_by_anonym, Toast.LENGTH_SHORT).show();
          IntentUtils.goPhoneNumberByAnonym(getActivity(), mStory);
        }
        StatUtils.onStoryDetailButton(getActivity(), mStory.id, "Story", "story_detail");
      }
    });
    // Anonymous users are sent to phone number entry instead of the reply screen, and no comment
    // stat is recorded for them.
    mHeaderHolder.postComment.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if(!isLogin()) {
          IntentUtils.goPhoneNumberByAnonym(getActivity(), mStory);

        } else {
          IntentUtils.composeReply(getActivity(), mStory.id, null);
          StatUtils.onCommentButton(getActivity(), mStory.id, "Story", "story_add_comment");
        }
      }
    });

    mHeaderHolder.follower.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        IntentUtils.goStoryFollowers(getActivity(), mStory.id);
        StatUtils.onGoOrderList(getActivity(), mStory.id, "Story", "goto_order_list");
      }
    });
  }

  private void setScrollUIUpdate() {
    // Every scroll callback re-checks the header position, so the floating bar follows the header
    // as the list moves.
    commentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView absListView, int scrollState) {
      }

      @Override
      public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        showHeader();
      }
    });
  }

  private void showHeader() {
    // The header's bar is above the list top when the header's top plus the bar's offset inside
    // the header is negative. For example, a header top of -300 with the bar 250 down gives -50,
    // so the floating bar shows. At -200 the sum is 50, and it hides.
    if ((mHeaderView.getTop() + mHeaderHolder.mainAciton.getTop()) < 0) {
      mainActionLayout.setVisibility(View.VISIBLE);
    } else {
      mainActionLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Restyles both bars for the story's creator: the floating bar turns yellow and the header bar
   * green, each with its own button drawable and text colors.
   */
  private void updateOwnerUI() {
    mainActionLayout.setBackgroundColor(Res.getColor(R.color.main_yellow));
    actionBtnView.setBackgroundResource(R.drawable.round_corner_box_yellow_revert);
    actionBtnView.setTextColor(Res.getColorStateList(R.color.text_btn_yellow_revert));
    actionBtnView.setText(getString(R.string.check_story));

    mHeaderHolder.mainAciton.setBackgroundColor(Res.getColor(R.color.main_green));
    mHeaderHolder.actionBtn.setBackgroundResource(R.drawable.round_corner_box_white);
    mHeaderHolder.actionBtn.setTextColor(Res.getColorStateList(R.color.main_green));
    mHeaderHolder.actionBtn.setText(getString(R.string.check_story));
  }

  /**
   * Changes only the button text and keeps whatever colors the earlier steps set.
   */
  private void updateJoinedUI() {
    actionBtnView.setText(getString(R.string.check_my_order));
    mHeaderHolder.actionBtn.setText(getString(R.string.check_my_order));
  }

  /**
   * Besides colors and labels, this hides the header's status and pickup sections for a
   * recommended story. The floating button reads fork while the header one reads open, though both
   * call storyFork through the shared listener.
   */
  private void updateRecommendUI() {
    mainActionLayout.setBackgroundColor(Res.getColor(R.color.main_yellow));
    actionBtnView.setBackgroundResource(R.drawable.round_corner_box_white);
    actionBtnView.setTextColor(Res.getColorStateList(R.color.text_btn_yellow_revert));

    mHeaderHolder.mainAciton.setBackgroundColor(Res.getColor(R.color.main_yellow));
    mHeaderHolder.actionBtn.setBackgroundResource(R.drawable.round_corner_box_white);
    mHeaderHolder.actionBtn.setTextColor(Res.getColorStateList(R.color.text_btn_yellow_revert));

    actionBtnView.setText(getString(R.string.fork_story));
    mHeaderHolder.actionBtn.setText(getString(R.string.open_story));

    mHeaderHolder.statusLayout.setVisibility(View.GONE);
    mHeaderHolder.pickupLocationLayout.setVisibility(View.GONE);
  }

  /**
   * Shows the guide at most once while the preference keeps its value. The flag is committed as
   * false as soon as the guide appears, and the field is cleared so later resumes skip it too.
   * Anonymous users never see it, and their flag stays true.
   */
  private void showRecommendGuideOnce() {
    if (isFirstOpenStory && isLogin()) {
      storyGuide.setVisibility(View.VISIBLE);
      this.editor.putBoolean("isFirstOpenStory", false);
      this.editor.commit();
      isFirstOpenStory = false;

      storyGuide.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          storyGuide.setVisibility(View.GONE);
        }
      });
    }
  }

  /**
   * Same once-only rule as showRecommendGuideOnce, for the opened-story guide.
   */
  private void showOpenedGuideOnce() {
    if (isFirstOpenedStory && isLogin()) {
      storyOpenedGuide.setVisibility(View.VISIBLE);
      this.editor.putBoolean("isFirstOpenedStory", false);
      this.editor.commit();
      isFirstOpenedStory = false;

      storyOpenedGuide.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          storyOpenedGuide.setVisibility(View.GONE);
        }
      });
    }
  }

  /**
   * Marks a story that is no longer opening as closed on both buttons, replacing any owner colors
   * with green and white.
   */
  private void updateOpenedUI() {
    actionBtnView.setBackgroundColor(Res.getColor(R.color.main_green));
    actionBtnView.setTextColor(Res.getColor(R.color.white));
    actionBtnView.setText(R.string.story_status_closed);

    mHeaderHolder.actionBtn.setBackgroundColor(Res.getColor(R.color.main_green));
    mHeaderHolder.actionBtn.setTextColor(Res.getColor(R.color.white));
    mHeaderHolder.actionBtn.setText(R.string.story_status_closed);
  }

  /**
   * Fetches the user's order for this story and opens the order screen with it. The progress
   * dialog is cleared on both success and error.
   */
  private void goMyOrder() {
    getProgressDialog(getString(R.string.doing)).show();
    PindanRequest<Order> request = RequestUtils.getStoryMyOrders(mStory.id, new Response.Listener<Order>() {
      @Override
      public void onResponse(Order response) {
        IntentUtils.goOrder(getActivity(), response);
        clearDialog();
      }
    }, new RequestUtils.AlertErrorListener(getActivity()) {
      @Override
      public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        clearDialog();
      }
    });
    addRequest(request);
    request.setTag(this);
  }

  /**
   * from is 0 for a reload, which clears the adapter before adding the page. Otherwise it is the
   * lastId of the previous response, and the page is appended. The spinner is turned on before
   * sending and stopped on success and on failure.
   */
  private void queryComment(final int from) {
    commentListView.setRefreshing(true);
    NLog.d(TAG, "query comment from " + from);
    final OkRequest<CommentList> request = RequestUtils.getComment(mStory.id, from, new Response.Listener<CommentList>() {
      @Override
      public void onResponse(CommentList response) {
        if (mAdapter != null) {
          if (from == 0) {
            mAdapter.clear();
          }
          mAdapter.addAll(response.comments);
          mAdapter.notifyDataSetChanged();
          // The new cursor is kept for the next pull-up.
          mLastCommentId = response.lastId;
          if (mTargetComment != null) {
            // The jump waits 100 ms so the list can lay out the newly added rows before
            // setSelection runs.
            mHandler.postDelayed(new Runnable() {
              @Override
              public void run() {
                jumpToTarget();
              }
            }, 100);
          }
          commentListView.onRefreshComplete();
          // Pull-up stays while the server reports more pages; after the last one only pull-down
          // refresh remains, until a reload reports more again.
          commentListView.setMode(response.more ? PullToRefreshBase.Mode.BOTH
              : PullToRefreshBase.Mode.PULL_FROM_START);
        }
      }
    }, new RequestUtils.AlertErrorListener(getActivity()) {
      @Override
      public void onErrorResponse(com.android.volley.VolleyError error) {
        super.onErrorResponse(error);
        commentListView.onRefreshComplete();
      }
    });
    addRequest(request);
    request.setTag(this);
  }

  /**
   * Walks the loaded comments with i counting from 1, so the third comment selects list position
   * 3, one past its index in the adapter. If the target is not among the loaded comments,
   * mTargetComment stays set and the next page load tries again.
   */
  private void jumpToTarget() {
    if (mTargetComment != null) {
      int i = 0;
      List<Comment> comments = mAdapter.getAllItems();
      for (Comment comment : comments) {
        i++;
        if (comment.id == mTargetComment.id) {
          NLog.d(TAG, "comment index is " + i);
          commentListView.getRefreshableView().setSelection(i);
          // Re-evaluates the floating bar for the new scroll position right after the selection
          // moves the list.
          showHeader();
          mTargetComment = null;
          return;
        }
      }
    }
  }

  private void deleteComment(final Comment comment) {
    // The row is removed locally only after the server confirms the delete; on error the list is
    // left as it was.
    getProgressDialog(getString(R.string.doing)).show();
    PindanRequest<CommonReturn> request = RequestUtils.deleteComment(comment.id, new Response.Listener<CommonReturn>() {
      @Override
      public void onResponse(CommonReturn response) {
        clearDialog();
        mAdapter.remove(comment);
        mAdapter.notifyDataSetChanged();
      }
    }, new RequestUtils.AlertErrorListener(getActivity()) {
      @Override
      public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        clearDialog();
      }
    });
    addRequest(request);
    request.setTag(this);
  }

  /**
   * Creates a draft from this story, opens the creation screen with it, and finishes the hosting
   * activity.
   */
  private void storyFork() {
    getProgressDialog(getString(R.string.doing)).show();
    PindanRequest<Draft> request = RequestUtils.createDraft(mStory.id,  new Response.Listener<Draft>() {
      @Override
      public void onResponse(Draft draft) {
        clearDialog();
        IntentUtils.goStoryCreation(getActivity(), draft);
        getActivity().finish();
      }
    }, new RequestUtils.AlertErrorListener(getActivity()) {
      @Override
      public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        clearDialog();
      }
    });
    addRequest(request);
    request.setTag(this);
  }

  class CommentAdapter extends BaseArrayAdapter<Comment> {

    public CommentAdapter(Context context, List<Comment> objects) {
      super(context, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      final Comment comment = getItem(position);
      ViewHolder viewHolder;
      if (convertView == null) {
        convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_story_comment, null);
        viewHolder = new ViewHolder();
        ButterKnife.inject(viewHolder, convertView);
        convertView.setTag(viewHolder);
      } else {
        viewHolder = (ViewHolder) convertView.getTag();
      }

      if (viewHolder != null) {
        viewHolder.avatar.setUser(comment.creator);
        viewHolder.creator.setUser(comment.creator);
        viewHolder.comment.setText(comment.text);
        viewHolder.timestamp.setText(TimeUtils.timeString(comment.createTime));

        // A reply is shown as the quoted author's name and text, joined by a full-width colon.
        if (comment.reply != null) {
          viewHolder.reference.setText(comment.reply.creator.name + "：" + comment.reply.text);
          viewHolder.referenceLayout.setVisibility(View.VISIBLE);
        } else {
          viewHolder.referenceLayout.setVisibility(View.GONE);
        }

        viewHolder.more.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            showPopup(view, comment);
          }
        });
      }
      return convertView;
    }

    private void showPopup(View view, final Comment comment) {
      // Delete is removed unless the comment's creator is the current user, while reply stays for
      // everyone. Returning true marks each click as handled.
      PopupMenu menu = new PopupMenu(StoryFragment.this.getActivity(), view);
      menu.inflate(R.menu.menu_comment_popup);
      if (!comment.creator.isMyself()) {
        menu.getMenu().removeItem(R.id.menu_item_delete);
      }
      menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
          switch (item.getItemId()) {
            case R.id.menu_item_delete:
              deleteComment(comment);
              break;
            case R.id.menu_item_reply:
              IntentUtils.composeReply(StoryFragment.this.getActivity(), mStory.id, comment);
              StatUtils.onReplyButton(StoryFragment.this.getActivity(), mStory.id, "Story", "story_add_reply");
              break;
          }
          return true;
        }
      });
      menu.setOnDismissListener(new PopupMenu.OnDismissListener() {
        @Override
        public void onDismiss(PopupMenu menu) {

        }
      });
      menu.show();
    }

    /**
     * Holder for one comment row; getView fills it through ButterKnife and stores it on the row's
     * tag.
     */
    class ViewHolder {
      @InjectView(R.id.avatar) AvatarView avatar;
      @InjectView(R.id.username) UserNameView creator;
      @InjectView(R.id.comment) TextView comment;
      @InjectView(R.id.reference) TextView reference;
      @InjectView(R.id.reference_layout) ViewGroup referenceLayout;
      @InjectView(R.id.timestamp) TextView timestamp;
      @InjectView(R.id.more) View more;
    }
  }

  /**
   * Views of the list header, bound from mHeaderView in onCreateView. Several ids repeat the
   * floating bar's, but these fields hold the header's own copies.
   */
  class HeaderHolder {
    @InjectView(R.id.story_images) GalleryView image;
    @InjectView(R.id.main_action_layout) ViewGroup mainAciton;
    @InjectView(R.id.story_title) HighlightTextView title;
    @InjectView(R.id.story_price) TextView price;
    @InjectView(R.id.story_origin_price) TextView originPrice;
    @InjectView(R.id.story_freight_free) TextView freightFree;
    @InjectView(R.id.action_btn) TextView actionBtn;
    @InjectView(R.id.story_joined_count) HighlightTextView joinedCount;
    @InjectView(R.id.story_follower_layout) ViewGroup followerLayout;
    @InjectView(R.id.story_follower) HighlightTextView follower;
    @InjectView(R.id.story_pickup_location) HighlightTextView pickupLocation;
    @InjectView(R.id.story_creator_avatar) AvatarView avatar;
    @InjectView(R.id.story_creator) UserNameView creator;
    @InjectView(R.id.story_description) TextView description;
    @InjectView(R.id.post_comment_btn) View postComment;
    @InjectView(R.id.story_status_layout) ViewGroup statusLayout;
    @InjectView(R.id.story_pickup_location_layout) ViewGroup pickupLocationLayout;
  }
}
