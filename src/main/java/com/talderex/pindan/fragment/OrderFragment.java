/*
 * Shows one order with its story, and offers the actions that fit the order's status. The Order
 * comes from the arguments or from saved state; updateUI redraws every view from it and swaps in a
 * footer layout chosen by status. updateUI runs on view creation, on pull-to-refresh, after the
 * modify dialog succeeds and after a cancel request returns. Footer buttons route to onClick by a
 * numeric tag; the other buttons open dialogs for calling or texting the creator, cancelling with
 * a reason, forking the story into a draft, or sharing. One share popup, pWindow, is shared by the
 * share button, the delayed prompt on resume and back handling.
 */
package com.talderex.pindan.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talderex.pindan.R;
import com.talderex.pindan.app.BaseActivity;
import com.talderex.pindan.dialog.BaseDialogFragment;
import com.talderex.pindan.dialog.MessageDialogFragment;
import com.talderex.pindan.model.Draft;
import com.talderex.pindan.model.Order;
import com.talderex.pindan.model.OrderStatus;
import com.talderex.pindan.model.PindanRequest;
import com.talderex.pindan.network.RequestUtils;
import com.talderex.pindan.utils.ImageUtils;
import com.talderex.pindan.utils.IntentUtils;
import com.talderex.pindan.utils.NotificationHelper;
import com.talderex.pindan.utils.Res;
import com.talderex.pindan.utils.StatUtils;
import com.talderex.pindan.utils.StringUtils;
import com.talderex.pindan.views.HighlightTextView;
import com.talderex.pindan.views.OrderProcessView;
import com.talderex.pindan.views.OrderStateView;
import com.talderex.pindan.views.SharePopupWindow;
import com.talderex.volley.OkNetworkImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.parceler.Parcels;

public class OrderFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Passed to the share popup's adapter through setPage wherever a popup is created here.
     */
    public static final String PAGE_NAME = "order_page";

    @InjectView(R.id.story_title) TextView mStoryTitleView;
    @InjectView(R.id.story_image) OkNetworkImageView mStoryImageView;
    @InjectView(R.id.story_joined_count) HighlightTextView mStoryJoinedCountView;
    @InjectView(R.id.share) TextView mStoryShare;
    @InjectView(R.id.order_count) HighlightTextView mOrderCountView;
    @InjectView(R.id.order_amount) HighlightTextView mOrderAmountView;
    @InjectView(R.id.story_pickup_location) HighlightTextView mStoryPickupLocationView;
    @InjectView(R.id.story_creator) HighlightTextView mStoryCreatorView;
    @InjectView(R.id.order_state) OrderStateView mOrderStateView;
    @InjectView(R.id.order_remark) HighlightTextView mOrderRemark;
    @InjectView(R.id.bottom_layout) ViewGroup mFooterLayout;
    @InjectView(R.id.story_remark) HighlightTextView mRemarkText;
    @InjectView(R.id.story_info_layout) ViewGroup mStoryInfoLayout;
    @InjectView(R.id.cancel_reason) TextView cancelReason;
    @InjectView(R.id.story_layout)
    ViewGroup mStoryLayout;
    @InjectView(R.id.order_scrollview) PullToRefreshScrollView order_scrollView;
    @InjectView(R.id.order_process) OrderProcessView mOrderProcess;
    @InjectView(R.id.call_btn)
    View mCallBtn;
    @InjectView(R.id.cancel_info) ViewGroup mCancelInfo;
    @InjectView(R.id.payment_method) HighlightTextView paymentMethod;
    /**
     * A single holder, re-bound each time inflateBottomUI inflates a footer, so its fields always
     * point at the current footer's views or are null.
     */
    private FooterHolder mFooterHolder = new FooterHolder();

    /**
     * The one source for every view. It is replaced by the modify dialog's result and by the
     * cancel response, and it is written to saved state.
     */
    private Order mOrder;
    /**
     * Read from the arguments; while true, onResume schedules the share prompt.
     */
    boolean isFollowOrder;
    /**
     * Created lazily and reused, except in the WAITING share listener, which replaces it on each
     * click.
     */
    SharePopupWindow pWindow;
    /**
     * Carries the delayed share prompt; onPause removes everything queued on it.
     */
    Handler mHandler = new Handler();
    View view;

    /**
     * args must not be null, because it is read directly. An order saved in onCreateView's state
     * later takes precedence over this one.
     */
    @Override public void setArguments(Bundle args) {
        super.setArguments(args);
        mOrder = Parcels.unwrap(args.getParcelable("extra_order"));
        isFollowOrder = args.getBoolean("extra_follow_order_flag");
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with no parent, so the root's layout_ attributes are not resolved against
        // container.
        view =inflater.inflate(R.layout.frag_order, null);
        ButterKnife.inject(this, view);
        // The saved order wins over the one from the arguments, because the saved one reflects any
        // modify or cancel done before recreation.
        if (savedInstanceState != null) {
            mOrder = Parcels.unwrap(savedInstanceState.getParcelable("extra_order"));
        }
        // Both initView and the notification call below dereference mOrder, so it must be set by
        // now.
        initView();
        // Removes the notification for this order's story only when a user is logged in.
        if(isLogin()){
            NotificationHelper.deleteNotification(getActivity(),mOrder.story.id);
        }
        return view;
    }




    /**
     * After a follow, the share popup opens once, 2000 ms after resume. Opening it clears
     * isFollowOrder, so later resumes do not reopen it.
     */
    @Override public void onResume() {
        super.onResume();
        if (isFollowOrder) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    isFollowOrder = false;
                    if (pWindow == null) {
                        pWindow = new SharePopupWindow(((BaseActivity) getActivity()),
                                R.layout.popupwindow_share, mOrder.story);
                        pWindow.getAdapter().setPage(PAGE_NAME);
                    }
                    if (!pWindow.isShowing())
                        pWindow.showPop(mFooterLayout);
                    pWindow.setPopupWindowTitle(Res.getString(R.string.popupwindow_join_succeed_title));

                    pWindow.setShareDescription(Res.getString(R.string.popupwindow_description));
                }
            };
            mHandler.postDelayed(runnable, 2000);
        }
    }

    /**
     * Dismisses the popup. A share prompt not yet shown is put off until the next resume.
     */
    @Override public void onPause() {
        super.onPause();
        mHandler.removeCallbacksAndMessages(null);
        if (pWindow != null) {
            pWindow.dismiss();
        }
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the current order, including any edits, across recreation.
        outState.putParcelable("extra_order", Parcels.wrap(mOrder));
    }


    /**
     * Draws first, then attaches the pull-to-refresh listener.
     */
    private void initView() {
        updateUI();
        refreshOrderScrollView();
    }
    /**
     * False when no popup has been created yet.
     */
    public boolean isPopShowing() {
        return pWindow != null ? pWindow.isShowing() : false;
    }

    /**
     * Returns nothing, so callers cannot tell whether a popup was dismissed.
     */
    public void onBackPressed() {
        if (isPopShowing()) {
            pWindow.dismiss();
        }
    }

    /**
     * A pull only redraws from the order held in memory; it makes no request. updateUI ends by
     * calling onRefreshComplete, which stops the indicator.
     */
    private void refreshOrderScrollView() {
        order_scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> scrollViewPullToRefreshBase) {
                updateUI();
            }
        });
    }

    /**
     * Rebuilds the footer, fills the common views, then lets the status switch adjust visibility
     * and listeners. The switch only touches the views each case names; any other view keeps
     * whatever state the layout or an earlier call left. Listeners are reassigned on every call,
     * so a redraw after a status change replaces the earlier ones.
     */
    private void updateUI() {
        inflateBottomUI();
        mOrderProcess.setStatue(mOrder.status, mOrder.story.remark);
        mStoryTitleView.setText(mOrder.story.title);
        // Requires the story to have at least one image; an empty list throws
        // IndexOutOfBoundsException.
        mStoryImageView.setImageUrl(mOrder.story.images.get(0).medium.url,
                ImageUtils.getLoader());
        mStoryJoinedCountView.setText(getString(R.string.story_order_header_notice,
                mOrder.story.currentCount, mOrder.story.targetCount), Res.getColor(R.color.main_green), 1);

        mStoryPickupLocationView.setText(
                getString(R.string.order_pickup_location, mOrder.story.pickLocationDesc),
                Res.getColor(R.color.text_main), 1f
        );
        // Tapping the story block opens the story screen for this order's story.
        mStoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.goStory(getActivity(), mOrder.story);
            }
        });

        mOrderCountView.setText(getString(R.string.order_count, mOrder.count),
                Res.getColor(R.color.text_main), 1f
        );
        mOrderAmountView.setText(getString(R.string.order_amount, mOrder.price),
                Res.getColor(R.color.text_main), 1f
        );
        mStoryCreatorView.setText(getString(R.string.order_creator, mOrder.story.creator.name),
                Res.getColor(R.color.text_main), 1f);
        mOrderRemark.setText(getString(R.string.story_remark, mOrder.postScript),
                Res.getColor(R.color.text_main), 1F
        );
        mOrderStateView.setState(mOrder.status, 2);
        // Both start hidden; only the DELIVERING and RECEIVED case shows them again.
        paymentMethod.setVisibility(View.GONE);
        mCallBtn.setVisibility(View.GONE);
        // The dialog offers a phone call on its positive button and an SMS on its negative button,
        // both to the story creator, and each path records its own stat event.
        mCallBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageDialogFragment.newInstance()
                        .setTitle(R.string.contact_with_follower)
                        .setMessage(getString(R.string.select_contact_method))
                        .setPositiveButton(R.string.make_phone_call)
                        .setNegativeButton(R.string.send_sms)
                        .setCallback(new BaseDialogFragment.Callback() {

                            @Override
                            public void onPositiveButtonClick(Object input) {
                                IntentUtils.makeCall(getActivity(),mOrder.story.creator.phone);
                                StatUtils.onCallByFollower(getActivity(),mOrder.story.creator.id,"Order","OrderFragment");
                            }

                            @Override
                            public void onNegativeButtonClick() {
                                IntentUtils.sendSMS(getActivity(), mOrder.story.creator.phone);
                                StatUtils.onSMSByFollower(getActivity(),mOrder.story.creator.id,"Order","OrderFragment");
                            }
                        }).show(getFragmentManager(), "call");
            }
        });
        // Default share behaviour: build the popup once, then reuse it and show it only when it is
        // not already showing. WAITING overrides this listener below.
        mStoryShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pWindow == null) {
                    pWindow = new SharePopupWindow(((BaseActivity) getActivity()),
                            R.layout.popupwindow_share, mOrder.story);
                    pWindow.getAdapter().setPage(PAGE_NAME);
                }
                if (!pWindow.isShowing())
                    pWindow.showPop(view);
            }
        });



        switch (mOrder.status) {
            case OPENING:
                mStoryCreatorView.setVisibility(View.VISIBLE);
                mRemarkText.setVisibility(View.GONE);
                mStoryShare.setText(R.string.share_story);
                break;
            case WAITING:
                mRemarkText.setVisibility(View.VISIBLE);
                mStoryInfoLayout.setVisibility(View.VISIBLE);
                mStoryShare.setText(R.string.share_story);
                // Unlike the default listener, this one builds a new popup on every click while
                // none is showing, replacing the previous pWindow.
                mStoryShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isPopShowing()) {
                            return;
                        }
                        pWindow =
                                new SharePopupWindow(((BaseActivity) getActivity()),
                                        R.layout.popupwindow_share, mOrder.story);
                        pWindow.getAdapter().setPage(PAGE_NAME);
                        pWindow.showPop(view);

                    }
                });

                break;
            case REFUSED:
                mCancelInfo.setVisibility(View.VISIBLE);
                mRemarkText.setVisibility(View.VISIBLE);
                mStoryInfoLayout.setVisibility(View.VISIBLE);
                // Shows the story remark when present; otherwise shows guide text and hides the
                // cancel reason, so cancelReason stays visible only when a remark exists.
                if(StringUtils.isNotEmpty(mOrder.story.remark)){
                    mRemarkText.setText(mOrder.story.remark);
                }else{
                    mRemarkText.setText(Res.getString(R.string.order_refused_guide_desc));
                    cancelReason.setVisibility(View.GONE);
                }
                mStoryShare.setVisibility(View.GONE);
                break;
            case DELIVERING:
            case RECEIVED:
                mStoryInfoLayout.setVisibility(View.VISIBLE);
                mRemarkText.setVisibility(View.GONE);
                if(StringUtils.isNotEmpty(mOrder.story.remark)){
                    mRemarkText.setText(mOrder.story.remark);
                }
                mCallBtn.setVisibility(View.VISIBLE);
                // A null payment method is replaced with a single space and written back into the
                // order, so the formatted string never contains "null". The change is also carried
                // into saved state.
                if(null == mOrder.story.paymentMethod){
                    mOrder.story.paymentMethod = " ";
                }
                paymentMethod.setText(getString(R.string.payment_method, mOrder.story.paymentMethod),
                        Res.getColor(R.color.text_main), 1f);
                paymentMethod.setVisibility(View.VISIBLE);
                mStoryShare.setText(R.string.share_story);
                break;
            case CLOSED:
                mCancelInfo.setVisibility(View.VISIBLE);
                mRemarkText.setVisibility(View.VISIBLE);
                mStoryInfoLayout.setVisibility(View.VISIBLE);
                if(StringUtils.isNotEmpty(mOrder.story.remark)){
                    mRemarkText.setText(mOrder.story.remark);
                }
                mStoryShare.setVisibility(View.GONE);
                break;
            case CANCELED:
                // mCancelInfo is made visible and then hidden two lines later, so it ends up GONE.
                mCancelInfo.setVisibility(View.VISIBLE);
                mRemarkText.setVisibility(View.VISIBLE);
                mCancelInfo.setVisibility(View.GONE);
                mStoryInfoLayout.setVisibility(View.VISIBLE);
                mStoryShare.setVisibility(View.GONE);
                // Relies on the cancel footer, which getActionLayout picks for CANCELED,
                // containing action_btn_1; otherwise action1 is null here. This listener replaces
                // the onClick routing that inflateBottomUI set, so the button forks directly and
                // also logs a fork stat.
                mFooterHolder.action1.setVisibility(View.VISIBLE);
                mFooterHolder.action1.setText(R.string.fork_story);
                mFooterHolder.action1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        storyFork();
                        StatUtils.onForkStory(getActivity(),mOrder.storyId,"Order","OrderFragment");
                    }
                });
                break;
            default:
                mCancelInfo.setVisibility(View.GONE);
                mStoryInfoLayout.setVisibility(View.GONE);
                break;
        }

        // Ends any pull-to-refresh that triggered this redraw.
        order_scrollView.onRefreshComplete();

    }

    /**
     * Every field is optional because the footer layouts differ: the opening stub, the cancel stub
     * and the empty layout may each hold a different subset of these ids.
     */
    class FooterHolder {
        @Optional @InjectView(R.id.notice_1) HighlightTextView notice1;
        @Optional @InjectView(R.id.action_btn_1) TextView action1;
        @Optional @InjectView(R.id.action_btn_2) TextView action2;
    }

    /**
     * Clears the old footer, inflates the status-specific one without attaching it, adds it, and
     * only then binds the holder against mFooterLayout so the lookups find the new views. Ids
     * missing from the new layout become null in the holder, so stale references from the previous
     * footer do not survive. Every button that is present routes to this fragment's onClick.
     */
    private void inflateBottomUI() {
        mFooterLayout.removeAllViews();
        View view = LayoutInflater.from(getActivity())
                .inflate(getActionLayout(mOrder.status), mFooterLayout, false);
        if (view != null) {
            mFooterLayout.addView(view);
            ButterKnife.inject(mFooterHolder, mFooterLayout);
            if (mFooterHolder.action1 != null) {
                mFooterHolder.action1.setOnClickListener(this);
            }
            if (mFooterHolder.action2 != null) {
                mFooterHolder.action2.setOnClickListener(this);
            }
        }
    }

    /**
     * Maps a status to a footer layout. For example, OPENING gives the opening stub; REFUSED,
     * CLOSED and CANCELED share the cancel stub; WAITING, DELIVERING, RECEIVED and any other
     * status keep R.layout.empty. Switching on an enum throws NullPointerException when status is
     * null.
     */
    private int getActionLayout(OrderStatus status) {
        int id = R.layout.empty;
        switch (status) {
            case OPENING:
                id = R.layout.stub_order_action_opening;
                break;
            case REFUSED:
            case CLOSED:
            case CANCELED:
                id = R.layout.stub_order_action_cancel;
                break;
        }
        return id;
    }

    /**
     * Each footer button's tag must be a string holding an integer; a missing or non-numeric tag
     * throws here. The parsed value is matched against the modify_order, delete_order and
     * fork_story integer resources, and any other value does nothing.
     */
    @Override public void onClick(View view) {
        int id = Integer.parseInt((String) view.getTag());
        if (Res.getInteger(R.integer.modify_order) == id) {
            StatUtils.onModifyOrderByFollower(getActivity(),mOrder.storyId,"Order","OrderFragment");
            CreateUpdateOrderDialog.create(getActivity(), mOrder, new BaseDialogFragment
                    .Callback<Order>() {

                @Override
                public void onPositiveButtonClick(Order input) {
                    // On a successful edit, the returned order replaces the current one and the
                    // screen is redrawn from it.
                    mOrder = input;
                    updateUI();
                    Toast.makeText(getActivity(), R.string.order_update_success,
                            Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onNegativeButtonClick() {

                }
            }).show(getFragmentManager(), "modify order");
        } else if (Res.getInteger(R.integer.delete_order) == id) {
            StatUtils.onCancelOrderButton(getActivity(),mOrder.storyId,"Order","OrderFragment");
            MessageDialogFragment.newInstance()
                    .setTitle(R.string.delete_order_dialog_title)
                    .setColorRes(R.color.pindan_red)
                    .setNegativeButton(R.string.cancel)
                    .setPositiveButton(R.string.confirm)
                    .setCallback(new BaseDialogFragment.Callback() {
                        @Override
                        public void onPositiveButtonClick(Object input) {
                            // The dialog's input is cast to String and passed on as the cancel
                            // reason.
                            deleteOrder((String) input);
                        }

                        @Override public void onNegativeButtonClick() { }
                    }).show(getFragmentManager().beginTransaction(), "delete order");

        }else if (Res.getInteger(R.integer.fork_story) == id) {
            storyFork();
        }
    }

    /**
     * Shows a progress dialog and requests a new draft from this order's story. On success it
     * dismisses the dialog, opens story creation with the draft and finishes the host activity. On
     * error the base listener shows its alert before the dialog is cleared.
     */
    private void storyFork(){
        PindanRequest<Draft> request;
        getProgressDialog(getString(R.string.doing)).show();
        request = RequestUtils.createDraft(mOrder.story.id, new Response.Listener<Draft>() {
                    @Override
                    public void onResponse(Draft response) {
                        clearDialog();
                        IntentUtils.goStoryCreation(getActivity(), response);
                        getActivity().finish();
                    }
                },
                new RequestUtils.AlertErrorListener(getActivity()) {

                    @Override public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        clearDialog();
                    }
                }
        );
        addRequest(request);
        request.setTag(this);
    }

    /**
     * Shows a progress dialog and sends a cancel request carrying the given reason. On success the
     * returned order replaces mOrder and the screen is redrawn, so the footer and the sections
     * follow whatever status comes back. On error the base listener alerts and the progress dialog
     * is cleared.
     */
    private void deleteOrder(String reson) {
        getProgressDialog(getString(R.string.doing)).show();
        PindanRequest<Order> request = RequestUtils.cancelOrder(mOrder.id, reson,
                new Response
                        .Listener<Order>() {
                    @Override
                    public void onResponse(Order response) {
                        mOrder = response;
                        clearDialog();
                        updateUI();
                    }
                },
                new RequestUtils.AlertErrorListener(getActivity()) {

                    @Override public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        clearDialog();
                    }
                }
        );
        addRequest(request);
    }
}
