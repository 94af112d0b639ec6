/*
 * Shows one story's orders to its owner and moves the story through its states: opening, waiting,
 * delivering, finished and closed. updateUI rebuilds the header, the footer action and a fresh
 * order adapter from mStory.status, then loads orders. Each state-change request (open, deliver,
 * finish, close) replaces mStory with the story the server returns and calls updateUI again.
 * selectedIds is shared by the row checkboxes, the footer totals in showStoryOrderInfo and the id
 * list that storyOpen sends. While delivering, row checkboxes mark single orders received or
 * delivered, and checkAllReceived recounts them and offers to finish the story once all are
 * received.
 */
package com.talderex.pindan.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talderex.pindan.R;
import com.talderex.pindan.adapter.BaseArrayAdapter;
import com.talderex.pindan.app.BaseActivity;
import com.talderex.pindan.dialog.BaseDialogFragment;
import com.talderex.pindan.dialog.MessageDialogFragment;
import com.talderex.pindan.dialog.SealStoryDialogFragment;
import com.talderex.pindan.model.Draft;
import com.talderex.pindan.model.Order;
import com.talderex.pindan.model.OrderList;
import com.talderex.pindan.model.OrderStatus;
import com.talderex.pindan.model.PindanRequest;
import com.talderex.pindan.model.Story;
import com.talderex.pindan.model.StoryStatus;
import com.talderex.pindan.network.RequestUtils;
import com.talderex.pindan.utils.ImageUtils;
import com.talderex.pindan.utils.IntentUtils;
import com.talderex.pindan.utils.MiscUtils;
import com.talderex.pindan.utils.NotificationHelper;
import com.talderex.pindan.utils.Res;
import com.talderex.pindan.utils.StatUtils;
import com.talderex.pindan.utils.StringUtils;
import com.talderex.pindan.views.AvatarView;
import com.talderex.pindan.views.HighlightTextView;
import com.talderex.pindan.views.SharePopupWindow;
import com.talderex.pindan.views.StoryStateView;
import com.talderex.pindan.views.UserNameView;
import com.talderex.volley.OkNetworkImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

/**
 * mStory must be set through newInstance or restored from saved state before the view is created;
 * most methods read it without a null check.
 */
public class StoryOrdersFragment extends BaseFragment {

    /**
     * Passed to the share popup adapter's setPage from both places that create the popup.
     */
    public static final String PAGE_NAME = "story_orders_page";
    private static final String TAG = StoryOrdersFragment.class.getSimpleName();

    /**
     * Bound by ButterKnife in onCreateView and null before then.
     */
    @InjectView(R.id.story_status) StoryStateView storyStateView;
    @InjectView(R.id.order_list) PullToRefreshListView mList;
    @InjectView(R.id.bottom_layout) ViewGroup mFooterLayout;

    /**
     * Replaced by the response of each state-change request, so code should read this field each
     * time instead of keeping a copy.
     */
    public Story mStory;

    /**
     * Root view from onCreateView; the parameter of onViewCreated and the local in init share its
     * name and shadow it.
     */
    View view;

    /**
     * The header holder is injected once in init; the footer holder is injected again each time
     * inflateBottomUI swaps the footer layout.
     */
    HeaderHolder mHeaderHolder = new HeaderHolder();
    FooterHolder mFooterHolder = new FooterHolder();
    /**
     * Recreated on each updateUI call, so callbacks go through this field rather than an older
     * reference.
     */
    OrderAdapter mAdapter;

    /**
     * Ids of orders chosen for opening the story. getOrders adds to it, row checkboxes toggle it,
     * and showStoryOrderInfo, the row bind and storyOpen read it. Elements are Integer objects, so
     * removal must pass an Integer.
     */
    List<Integer> selectedIds = new ArrayList<Integer>();
    /**
     * Count of RECEIVED orders, recomputed by checkAllReceived while delivering and shown in the
     * delivering header notice.
     */
    int mReceivedCount = 0;

    /**
     * Cleared once the share popup has opened, so it opens only once after the story is created.
     */
    boolean isCreateStoryFlag;
    /**
     * Runs the delayed share popup from onResume; onPause removes every pending message on it.
     */
    Handler mHandler = new Handler();

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        // Read each time arguments are set; bundle must not be null, because getBoolean is called
        // on it directly.
        isCreateStoryFlag = bundle.getBoolean("extra_create_story_flag");
    }

    public static StoryOrdersFragment newInstance(Story story) {
        StoryOrdersFragment fragment = new StoryOrdersFragment();
        // The story goes into a field, not the arguments, so onSaveInstanceState and onCreateView
        // carry it across recreation.
        fragment.mStory = Story.refresh(story);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed so onCreateOptionsMenu and onPrepareOptionsMenu are called for this fragment.
        setHasOptionsMenu(true);

        view = inflater.inflate(R.layout.frag_story_orders, container, false);
        ButterKnife.inject(this, view);

        // After recreation the field set by newInstance is gone, so the story is read back from
        // the bundle written in onSaveInstanceState.
        if (savedInstanceState != null) {
            mStory = Story.refresh(Parcels.unwrap(savedInstanceState.getParcelable("extra_story")));
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init needs the injected views and mStory, both set in onCreateView.
        init();
        if (isLogin()) {
            // Removes any notification kept for this story, keyed by its id, but only for a
            // logged-in user.
            NotificationHelper.deleteNotification(getActivity(), mStory.id);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The popup is posted 1200 ms after resume. Because the flag is cleared only inside the
        // runnable, every resume before it runs posts it again.
        if (isCreateStoryFlag) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Created lazily and shared with the header share button; both creation sites
                    // check for null, so there is at most one popup per fragment.
                    if (pWindow == null) {
                        pWindow = new SharePopupWindow((BaseActivity) getActivity(), R.layout.popupwindow_share, mStory);
                        pWindow.getAdapter().setPage(PAGE_NAME);
                    }
                    // Passes the flag while it is still true; it is cleared at the end of this
                    // runnable.
                    pWindow.getAdapter().setCreateStory(isCreateStoryFlag);
                    if (!pWindow.isShowing()) {
                        // Anchored to the footer layout, while the header share button anchors the
                        // popup to itself.
                        pWindow.showPop(mFooterLayout);
                    }

                    pWindow.setPopupWindowTitle(Res.getString(R.string.popupwindow_open_story_succeed_title));
                    pWindow.setShareDescription(Res.getString(R.string.popupwindow_description));
                    isCreateStoryFlag = false;
                }
            }, 1200);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissed on pause so the window is not left showing over a paused fragment. A popup
        // not yet shown is put off until the next resume.
        mHandler.removeCallbacksAndMessages(null);
        if (pWindow != null) {
            pWindow.dismiss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Parceler wraps the story so it can go into the bundle; onCreateView unwraps it.
        outState.putParcelable("extra_story", Parcels.wrap(mStory));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items already in the menu before inflating, so only this fragment's items appear.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_story_order, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The cancel item is visible only while the story is OPENING or WAITING; updateUI calls
        // invalidateOptionsMenu after each state change, so this runs again.
        MenuItem menuItem = menu.findItem(R.id.menu_story_cancel);
        if (null != menuItem) {
            switch (mStory.status) {
                case OPENING:
                case WAITING:
                    menuItem.setVisible(true);
                    break;
                default:
                    menuItem.setVisible(false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_story_cancel:
                // The story is cancelled only after the user confirms; the negative button does
                // nothing.
                MessageDialogFragment.newInstance()
                        .setMessage(getString(R.string.confirm_cancel_story))
                        .setCallback(new BaseDialogFragment.Callback() {
                            @Override
                            public void onPositiveButtonClick(Object input) {
                                storyClose();
                            }

                            @Override
                            public void onNegativeButtonClick() {

                            }
                        }).show(getFragmentManager(), "cancel story");
                break;
            default:
                break;
        }
        // The superclass result is returned for every item, including the handled cancel item.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Share popup, created by the delayed create-story runnable or the header share button and
     * reused afterwards.
     */
    SharePopupWindow pWindow;

    public boolean isPopShowing() {
        return pWindow != null ? pWindow.isShowing() : false;
    }

    /**
     * Dismisses the share popup if it is showing and otherwise does nothing; nothing is returned
     * to tell the caller which case happened.
     */
    public void onBackPressed() {
        if (isPopShowing()) {
            pWindow.dismiss();
        }
    }

    private void init() {
        // The header is inflated without a parent and added before updateUI sets the first
        // adapter; older ListView versions accept headers only before setAdapter.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.header_story_order, null);
        mList.getRefreshableView().addHeaderView(view);

        // The header holder is injected only here; later updateUI calls reuse these bindings.
        ButterKnife.inject(mHeaderHolder, view);

        updateUI();

        // Only installs the pull-to-refresh listener; the first load is started by updateUI above.
        refreshOrderList();
    }

    private void refreshOrderList() {
        mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // A pull always reloads from the start, so getOrders clears the adapter first.
                getOrders(0);
            }
        });
    }

    /**
     * Rebuilds the screen for the current mStory.status; called once from init and again after
     * each successful state-change request.
     */
    private void updateUI() {
        // The footer must be inflated first, because the status branches below write to
        // mFooterHolder's newly bound views.
        inflateBottomUI();
        storyStateView.setState(mStory.status);

        // Assumes the story has at least one image; the first image's small version is loaded with
        // the loader from ImageUtils.
        mHeaderHolder.mStoryImage.setImageUrl(mStory.images.get(0).small.url, ImageUtils.getLoader());
        mHeaderHolder.mStoryTitle.setText(mStory.title);
        mHeaderHolder.mStoryInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.goStory(getActivity(), mStory);
            }
        });

        // Each branch sets the header notice and action, plus the footer action where there is
        // one. DELIVERING leaves mFooterHolder alone; its footer is R.layout.empty and the footer
        // fields are optional bindings.
        switch (mStory.status) {
            case OPENING:
                // The notice shows the current count against the target count.
                mHeaderHolder.mHeaderNotice.setText(
                        getString(R.string.story_order_header_notice, mStory.currentCount, mStory.targetCount),
                        Res.getColor(R.color.main_green), 1f);
                mHeaderHolder.mHeaderAction.setVisibility(View.VISIBLE);
                mHeaderHolder.mHeaderAction.setText(R.string.share_story);
                mHeaderHolder.mHeaderAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (pWindow == null) {
                            pWindow = new SharePopupWindow((BaseActivity) getActivity(), R.layout.popupwindow_share, mStory);
                            pWindow.getAdapter().setPage(PAGE_NAME);
                        }
                        if (!pWindow.isShowing()) {
                            pWindow.showPop(view);
                        }
                    }
                });
                // The footer notice shows the totals from showStoryOrderInfo, and the footer
                // action opens the story with the ids in selectedIds.
                mFooterHolder.notice1.setVisibility(View.VISIBLE);
                mFooterHolder.action1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        storyOpen();
                    }
                });
                break;

            case WAITING:
                // The amount shown is currentCount * price + freight; for example currentCount 3,
                // price 10 and freight 5 give 35.
                mHeaderHolder.mHeaderNotice.setText(
                        getString(R.string.story_order_header_notice_waiting, mStory.joinedCount, mStory.currentCount * mStory.price + mStory.freight),
                        Res.getColor(R.color.main_green), 1f);
                mHeaderHolder.mHeaderAction.setVisibility(View.VISIBLE);
                mHeaderHolder.mHeaderAction.setText(R.string.action_buy);
                mHeaderHolder.mHeaderAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The buy action opens the story's url in the web view screen.
                        IntentUtils.goWebView(getActivity(), mStory.url);
                    }
                });
                mFooterHolder.notice1.setVisibility(View.GONE);
                mFooterHolder.action1.setText(R.string.notice_to_fetch);
                mFooterHolder.action1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SealStoryDialogFragment.newInstance()
                                .setTitle(R.string.deliver_story_dialog_title)
                                .setColorRes(R.color.main_green)
                                .setPositiveButton(R.string.confirm)
                                .setNegativeButton(R.string.cancel)
                                .setHint(R.string.remark)
                                .setCallback(new BaseDialogFragment.Callback<List<String>>() {
                                    @Override
                                    public void onPositiveButtonClick(List<String> input) {
                                        // The dialog's result list must hold at least two strings,
                                        // read here as courier then invoice number.
                                        storyDeliver(input.get(0), input.get(1));
                                    }

                                    @Override
                                    public void onNegativeButtonClick() {

                                    }
                                }).show(getFragmentManager(), "deliver dialog");
                    }
                });
                break;

            case DELIVERING:
                // mReceivedCount still holds the previous value here, since orders load after
                // this; checkAllReceived rewrites the notice once they arrive.
                mHeaderHolder.mHeaderNotice.setText(
                        getString(R.string.story_order_header_notice_delivering, mReceivedCount, mStory.joinedCount),
                        Res.getColor(R.color.main_green), 1f);
                mHeaderHolder.mHeaderAction.setVisibility(View.GONE);
                break;

            // FINISHED has no break, so it runs on into CLOSED: both states end with the same
            // notice, no header action and a footer action that forks the story.
            case FINISHED:
                mHeaderHolder.mHeaderNotice.setText(
                        getString(R.string.story_order_header_notice, mStory.currentCount, mStory.targetCount),
                        Res.getColor(R.color.main_green), 1f);
            case CLOSED:
                mHeaderHolder.mHeaderNotice.setText(
                        getString(R.string.story_order_header_notice, mStory.currentCount, mStory.targetCount),
                        Res.getColor(R.color.main_green), 1f);
                mHeaderHolder.mHeaderAction.setVisibility(View.GONE);
                mFooterHolder.notice1.setVisibility(View.GONE);
                mFooterHolder.action1.setText(R.string.restart_story);
                mFooterHolder.action1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        storyFork();
                    }
                });
            default:
                break;
        }

        // A new empty adapter replaces the old one on each call, so getOrders(0) below fills it
        // from nothing.
        mAdapter = new OrderAdapter(getActivity(), new ArrayList<Order>());
        mList.setAdapter(mAdapter);
        getOrders(0);

        // Makes onPrepareOptionsMenu decide the cancel item again for the new status.
        getActivity().invalidateOptionsMenu();
    }

    private void inflateBottomUI() {
        // Old footer views are removed before the new layout is added, so the injection below
        // cannot find the previous state's buttons.
        mFooterLayout.removeAllViews();
        View footerView = LayoutInflater.from(getActivity()).inflate(getActionLayout(mStory.status), mFooterLayout, false);
        mFooterLayout.addView(footerView);

        // Injected against the container rather than footerView; the lookups search the
        // container's whole subtree.
        ButterKnife.inject(mFooterHolder, mFooterLayout);
    }

    private int getActionLayout(StoryStatus storyStatus) {
        // OPENING, WAITING, FINISHED and CLOSED share one footer layout and DELIVERING gets an
        // empty one; a status not listed keeps the default set here.
        int layout = R.layout.stub_story_order_action_opening;

        switch (storyStatus) {
            case OPENING:
            case WAITING:
            case FINISHED:
            case CLOSED:
                layout = R.layout.stub_story_order_action_opening;
                break;
            case DELIVERING:
                layout = R.layout.empty;
                break;
        }
        return layout;
    }

    /**
     * lastId 0 means a fresh load that clears the adapter; any other id appends to it. Every call
     * in this class passes 0.
     */
    private void getOrders(final int lastId) {
        PindanRequest<OrderList> request = RequestUtils.getOrders(mStory.id, lastId,
                new Response.Listener<OrderList>() {
                    @Override
                    public void onResponse(OrderList response) {
                        if (lastId == 0) {
                            mAdapter.clear();
                        }
                        mAdapter.addAll(response.orders);
                        mAdapter.notifyDataSetChanged();
                        // Stops the pull-to-refresh indicator; the error listener below does the
                        // same.
                        mList.onRefreshComplete();
                        // every loaded order starts out selected
                        for (Order o : response.orders) {
                            // The contains check keeps each id once. This runs on every load, so
                            // an order unchecked earlier is selected again after a reload.
                            if (!selectedIds.contains(o.id)) {
                                selectedIds.add(o.id);
                            }
                        }
                        // Both recompute from the whole adapter after each load; each returns
                        // without effect unless the story is in its status.
                        showStoryOrderInfo();
                        checkAllReceived();
                    }
                }, new RequestUtils.AlertErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                mList.onRefreshComplete();
            }
        });

        this.addRequest(request);
        request.setTag(this);
    }

    /**
     * Sends the selected ids joined with commas, with a trailing comma: ids 4 and 9 give "4,9,",
     * and an empty selection sends an empty string.
     */
    private void storyOpen() {
        // The progress dialog is cleared by both the success and the error listener.
        getProgressDialog(getString(R.string.doing)).show();
        StringBuilder sb = new StringBuilder();
        for (int id : selectedIds) {
            sb.append(id).append(",");
        }

        PindanRequest<Story> request = RequestUtils.storyOpen(mStory.id,
                sb.toString(),
                null,
                new Response.Listener<Story>() {
                    @Override
                    public void onResponse(Story response) {
                        // The returned story replaces mStory before updateUI rebuilds the screen
                        // for its new status.
                        mStory = response;
                        MiscUtils.showInfo(getActivity(), getString(R.string.story_open_success),
                                R.color.white, R.color.owner_background_state_waiting);
                        updateUI();
                        clearDialog();
                    }
                }, new RequestUtils.AlertErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                clearDialog();
            }
        });
        this.addRequest(request);
        request.setTag(this);
    }

    /**
     * Courier and invoice number come from the seal dialog; success takes the same
     * replace-and-rebuild path as storyOpen.
     */
    private void storyDeliver(String courier, String invoiceNumber) {
        getProgressDialog(getString(R.string.doing)).show();
        PindanRequest<Story> request = RequestUtils.storyDeliver(mStory.id,
                courier,
                invoiceNumber,
                new Response.Listener<Story>() {
                    @Override
                    public void onResponse(Story response) {
                        mStory = response;
                        MiscUtils.showInfo(getActivity(), getString(R.string.story_deliver_success),
                                R.color.white, R.color.owner_background_state_delivering);
                        updateUI();
                        clearDialog();
                    }
                }, new RequestUtils.AlertErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                clearDialog();
            }
        });
        this.addRequest(request);
        request.setTag(this);
    }

    /**
     * Started only from the confirmation dialog in checkAllReceived.
     */
    private void storyFinish() {
        getProgressDialog(getString(R.string.doing)).show();
        PindanRequest<Story> request = RequestUtils.storyFinish(mStory.id,
                null,
                new Response.Listener<Story>() {
                    @Override
                    public void onResponse(Story response) {
                        mStory = response;
                        MiscUtils.showInfo(getActivity(), getString(R.string.story_finish_success),
                                R.color.white, R.color.owner_background_state_finished);
                        updateUI();
                        clearDialog();
                    }
                }, new RequestUtils.AlertErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                clearDialog();
            }
        });
        this.addRequest(request);
        request.setTag(this);
    }

    /**
     * Started only from the cancel menu item after the user confirms.
     */
    private void storyClose() {
        getProgressDialog(getString(R.string.doing)).show();
        PindanRequest<Story> request = RequestUtils.storyClose(mStory.id,
                null,
                new Response.Listener<Story>() {
                    @Override
                    public void onResponse(Story response) {
                        mStory = response;
                        MiscUtils.showInfo(getActivity(), getString(R.string.story_cancel_success),
                                R.color.white, R.color.owner_background_state_closed);
                        updateUI();
                        clearDialog();
                    }
                }, new RequestUtils.AlertErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                clearDialog();
            }
        });
        this.addRequest(request);
        request.setTag(this);
    }

    /**
     * Requests a draft based on this story, opens story creation with it and finishes the hosting
     * activity.
     */
    private void storyFork() {
        getProgressDialog(getString(R.string.doing)).show();
        PindanRequest<Draft> request = RequestUtils.createDraft(mStory.id,
                new Response.Listener<Draft>() {
                    @Override
                    public void onResponse(Draft response) {
                        IntentUtils.goStoryCreation(getActivity(), response);
                        getActivity().finish();
                        clearDialog();
                    }
                }, new RequestUtils.AlertErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                clearDialog();
            }
        });
        this.addRequest(request);
        request.setTag(this);
    }

    /**
     * Only while OPENING: sums count and price over the adapter orders whose id is selected and
     * shows them in the footer notice. For example, selected orders with count 2 price 20 and
     * count 1 price 10 show 3 and 30; price is added as stored, not multiplied by count.
     */
    private void showStoryOrderInfo() {
        if (mStory.status == StoryStatus.OPENING) {
            int count = 0;
            float total = 0;
            List<Order> orders = mAdapter.getAllItems();
            // A null list leaves both totals at zero.
            if (orders != null) {
                for (Order o : orders) {
                    o = Order.refresh(o);
                    if (selectedIds.contains(o.id)) {
                        count += o.count;
                        total += o.price;
                    }
                }
            }
            mFooterHolder.notice1.setText(
                    getString(R.string.story_order_info, count, total), Res.getColor(R.color.main_green), 1.3f);
        }
    }

    /**
     * Only while DELIVERING: counts RECEIVED orders into mReceivedCount, rewrites the header
     * notice and, if all orders are received, offers to finish the story.
     */
    private void checkAllReceived() {
        if (mStory.status == StoryStatus.DELIVERING) {
            // Starts true and is ANDed once per order, so an empty or null list also counts as all
            // received and shows the dialog.
            boolean allReceived = true;
            mReceivedCount = 0;
            List<Order> orders = mAdapter.getAllItems();
            if (orders != null) {
                for (Order o : orders) {
                    o = Order.refresh(o);
                    allReceived &= o.status == OrderStatus.RECEIVED;
                    if (o.status == OrderStatus.RECEIVED) {
                        mReceivedCount++;
                    }
                }
            }

            mHeaderHolder.mHeaderNotice.setText(
                    getString(R.string.story_order_header_notice_delivering, mReceivedCount, mStory.joinedCount),
                    Res.getColor(R.color.main_green), 1f);

            if (allReceived) {
                // Shown on every call that finds all orders received, including each reload and
                // each receive or deliver response.
                MessageDialogFragment.newInstance()
                        .setMessage(getString(R.string.story_all_received_close))
                        .setCallback(new BaseDialogFragment.Callback<Void>() {
                            @Override
                            public void onPositiveButtonClick(Void input) {
                                storyFinish();
                            }

                            @Override
                            public void onNegativeButtonClick() {

                            }
                        }).show(getFragmentManager(), "close story");
            }
        }
    }

    /**
     * Views of the list header, bound once in init.
     */
    class HeaderHolder {
        @InjectView(R.id.story_image) OkNetworkImageView mStoryImage;
        @InjectView(R.id.story_title) TextView mStoryTitle;
        @InjectView(R.id.story_info_layout) ViewGroup mStoryInfo;
        @InjectView(R.id.header_notice) HighlightTextView mHeaderNotice;
        @InjectView(R.id.header_action) TextView mHeaderAction;
    }

    /**
     * Optional bindings, so they are null when the inflated footer lacks these ids.
     */
    class FooterHolder {
        @InjectView(R.id.notice_1) @Optional HighlightTextView notice1;
        @InjectView(R.id.action_btn_1) @Optional TextView action1;
    }

    /**
     * Each row takes its state from its order's own story status, not from mStory, and reads
     * selectedIds for the checkbox.
     */
    class OrderAdapter extends BaseArrayAdapter<Order> {
        public OrderAdapter(Context context, List<Order> objects) {
            super(context, objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Order.refresh is applied before binding; every closure below captures this final
            // reference for this position.
            final Order order = Order.refresh(getItem(position));
            ViewHolder holder;
            if (convertView == null) {
                // Inflated without a parent; the holder is kept in the tag so recycled rows skip
                // the lookups.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_story_order, null);
                holder = new ViewHolder();
                ButterKnife.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // holder is null only when a recycled view has no tag; such a row is returned without
            // binding.
            if (holder != null) {
                holder.avatarView.setUser(order.creator);
                holder.userName.setUser(order.creator);
                holder.orderInfo.setText(getString(R.string.order_info, order.count, order.price),
                        Res.getColor(R.color.main_green), 1f);
                if (StringUtils.isNotEmpty(order.postScript)) {
                    holder.postscript.setText(getString(R.string.postscript, order.postScript));
                } else {
                    // Clears text left from a recycled row when this order has no postscript.
                    holder.postscript.setText(null);
                }
                if (order.creator.isMyself()) {
                    // The owner's own order cannot be toggled.
                    holder.confirmBtn.setEnabled(false);
                } else {
                    holder.confirmBtn.setEnabled(true);
                }

                // The recycled row's listener belongs to its previous order; it is dropped before
                // setChecked below so that it sends nothing for that order.
                holder.confirmBtn.setOnCheckedChangeListener(null);
                switch (order.story.status) {
                    case OPENING:
                        // OPENING: the owner's own order shows the modify button, other orders
                        // show the checkbox and the joined label.
                        if (order.creator.isMyself()) {
                            holder.modifyBtn.setVisibility(View.VISIBLE);
                            holder.confirmBtn.setVisibility(View.INVISIBLE);
                            holder.selectStatus.setVisibility(View.INVISIBLE);
                        } else {
                            holder.modifyBtn.setVisibility(View.INVISIBLE);
                            holder.confirmBtn.setVisibility(View.VISIBLE);
                            holder.selectStatus.setVisibility(View.VISIBLE);
                        }
                        // Checkbox and label follow selectedIds, so after each toggle the rebind
                        // makes them agree.
                        holder.confirmBtn.setChecked(selectedIds.contains(order.id));
                        if (selectedIds.contains(order.id)) {
                            holder.selectStatus.setText(R.string.joined);
                            holder.selectStatus.setTextColor(Res.getColor(R.color.main_green));
                        } else {
                            holder.selectStatus.setText(R.string.not_joined);
                            holder.selectStatus.setTextColor(Res.getColor(R.color.text_sub));
                        }
                        break;
                    case DELIVERING:
                        holder.modifyBtn.setVisibility(View.INVISIBLE);
                        holder.confirmBtn.setVisibility(View.VISIBLE);
                        holder.selectStatus.setVisibility(View.VISIBLE);
                        // DELIVERING: the checkbox mirrors whether the order is RECEIVED, so a
                        // rebind after a failed request resets it.
                        if (order.status == OrderStatus.RECEIVED) {
                            holder.selectStatus.setText(R.string.received);
                            holder.selectStatus.setTextColor(Res.getColor(R.color.main_green));
                            holder.confirmBtn.setChecked(true);
                        } else {
                            holder.selectStatus.setText(R.string.not_received);
                            holder.selectStatus.setTextColor(Res.getColor(R.color.text_sub));
                            holder.confirmBtn.setChecked(false);
                        }
                        break;
                    default:
                        // Any other status hides all three controls.
                        holder.modifyBtn.setVisibility(View.INVISIBLE);
                        holder.confirmBtn.setVisibility(View.INVISIBLE);
                        holder.selectStatus.setVisibility(View.INVISIBLE);
                }

                // Listeners are set again on every bind, after the checkbox state, because rows are
                // recycled. Each closure holds the order for this position.
                holder.modifyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CreateUpdateOrderDialog.create(getActivity(), order, new BaseDialogFragment.Callback<Order>() {
                            @Override
                            public void onPositiveButtonClick(Order input) {
                                // After a confirmed edit, the rows and footer totals are drawn
                                // again from the current items.
                                mAdapter.notifyDataSetChanged();
                                showStoryOrderInfo();
                                StatUtils.onModifyOrderByOwners(getActivity(), input.storyId, "Qrder", "StoryOrdersFragment");
                            }

                            @Override
                            public void onNegativeButtonClick() {

                            }
                        }).show(getFragmentManager(), "modify order");
                    }
                });

                holder.confirmBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                        // Changes on the owner's own order do nothing.
                        if (!order.creator.isMyself()) {
                            if (order.story.status == StoryStatus.OPENING) {
                                if (isChecked) {
                                    if (!selectedIds.contains(order.id)) {
                                        selectedIds.add(order.id);
                                    }
                                } else {
                                    // Integer.valueOf selects remove(Object); a plain int would
                                    // call remove(int) and drop the entry at that index, so id 5
                                    // would remove the sixth entry.
                                    selectedIds.remove(Integer.valueOf(order.id));
                                }
                                showStoryOrderInfo();
                                // Rebinds the rows so the joined label matches the new selection.
                                notifyDataSetChanged();
                            } else if (order.story.status == StoryStatus.DELIVERING) {
                                // An order in DELIVERING sends receiveOrder; an order already
                                // RECEIVED sends deliverOrder; any other order status sends
                                // nothing.
                                if (order.status == OrderStatus.DELIVERING) {
                                    PindanRequest<Order> request = RequestUtils.receiveOrder(order.id, null, new Response.Listener<Order>() {
                                        @Override
                                        public void onResponse(Order response) {
                                            checkAllReceived();
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }, new RequestUtils.ToastErrorListener(getActivity()) {
                                        @Override
                                        public void onErrorResponse(VolleyError volleyError) {
                                            super.onErrorResponse(volleyError);
                                            // Rebinding after an error sets the checkbox back from
                                            // the order's status.
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    });
                                    addRequest(request);
                                } else if (order.status == OrderStatus.RECEIVED) {
                                    PindanRequest<Order> request = RequestUtils.deliverOrder(order.id, null, new Response.Listener<Order>() {
                                        @Override
                                        public void onResponse(Order response) {
                                            checkAllReceived();
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }, new RequestUtils.ToastErrorListener(getActivity()) {
                                        @Override
                                        public void onErrorResponse(VolleyError volleyError) {
                                            super.onErrorResponse(volleyError);
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    });
                                    addRequest(request);
                                }
                            }
                        }
                    }
                });

                holder.callBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The positive button calls the order's creator and the negative button
                        // sends an SMS; each is logged through StatUtils with the creator's id.
                        MessageDialogFragment.newInstance()
                                .setTitle(R.string.contact_with_follower)
                                .setMessage(getString(R.string.select_contact_method))
                                .setPositiveButton(R.string.make_phone_call)
                                .setNegativeButton(R.string.send_sms)
                                .setCallback(new BaseDialogFragment.Callback() {
                                    @Override
                                    public void onPositiveButtonClick(Object input) {
                                        IntentUtils.makeCall(getActivity(), order.creator.phone);
                                        StatUtils.onCallByOwner(getActivity(), order.creator.id,
                                                "Order", "call_by_owner_StoryOrdersFragment");
                                    }

                                    @Override
                                    public void onNegativeButtonClick() {
                                        IntentUtils.sendSMS(getActivity(), order.creator.phone);
                                        StatUtils.onSMSByOwner(getActivity(), order.creator.id,
                                                "Order", "SMS_by_owner_StoryOrdersFragment");
                                    }
                                }).show(getFragmentManager(), "call");
                    }
                });
            }
            return convertView;
        }

        /**
         * Row views, bound once for each inflated row.
         */
        class ViewHolder {
            @InjectView(R.id.avatar) AvatarView avatarView;
            @InjectView(R.id.call_btn) View callBtn;
            @InjectView(R.id.username) UserNameView userName;
            @InjectView(R.id.order_info) HighlightTextView orderInfo;
            @InjectView(R.id.postscript) TextView postscript;
            @InjectView(R.id.btn_confirm) CheckBox confirmBtn;
            @InjectView(R.id.btn_modify) View modifyBtn;
            @InjectView(R.id.select_status) TextView selectStatus;
        }
    }
}
