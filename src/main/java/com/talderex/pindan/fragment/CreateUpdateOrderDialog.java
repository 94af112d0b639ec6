/*
 * A dialog where a buyer picks a quantity and a note for a story order, with the goods, freight
 * and total prices kept up to date. One create factory builds it from an existing Order, which
 * puts it in update mode. The other builds it from a story id, a unit price and a per-item
 * freight; that leaves mOrder null and puts it in join mode. onCreateView reads the arguments into
 * fields, and initView fills the views and wires the count watcher and buttons. Confirm sends
 * createOrder or updateOrder and, on a non-null reply, dismisses and passes the order to the
 * callback.
 */
package com.talderex.pindan.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Response;
import com.talderex.pindan.R;
import com.talderex.pindan.dialog.BaseDialogFragment;
import com.talderex.pindan.model.Order;
import com.talderex.pindan.network.RequestUtils;
import com.talderex.pindan.utils.IntentUtils;
import com.talderex.pindan.utils.StatUtils;
import com.talderex.pindan.utils.StringUtils;
import com.talderex.pindan.utils.Utils;
import com.talderex.pindan.views.CountingView;
import com.talderex.volley.toolbox.OkVolley;

import im.amomo.volley.OkRequest;

import org.parceler.Parcels;

/**
 * 填写购买数量, 填写备注
 */
public class CreateUpdateOrderDialog extends BaseDialogFragment {

    /**
     * These are the argument keys. onCreateView reads all four whichever factory ran, so a key
     * that was not set comes back as the Bundle default.
     */
    private static final String FREIGHT = "freight";
    private static final String STORY_ID = "story_id";
    private static final String PRICE = "price";
    private static final String ORDER = "order";

    @InjectView(R.id.order_count) EditText mCountView;
    @InjectView(R.id.order_postscript) EditText mPostScriptView;
    @InjectView(R.id.my_count_counting) CountingView mCountingView;
    @InjectView(R.id.order_freight) TextView mFreightView;
    @InjectView(R.id.order_goods_price) TextView mGoodPrice;
    @InjectView(R.id.order_total_price) TextView mTotalPrice;
    @InjectView(R.id.btn_cancel) View mCancelBtn;
    @InjectView(R.id.btn_confirm) View mConfirmBtn;

    private float mPrice;//商品单价
    private float mFreight;//每件商品需要的运费
    /**
     * Only used to join a story; the order factory does not store it, so it reads 0 there.
     */
    private int mStoryId;
    /**
     * A non-null order selects update mode, both for the starting count and for the confirm
     * button.
     */
    private Order mOrder;
    /**
     * Kept only in this field, not in the arguments, so every use checks it for null.
     */
    private BaseDialogFragment.Callback<Order> mCallback;
    private Context mContext;

    private static float mTotalFreight;//开团总运费

    /**
     * Per-item freight is the story's total freight divided by its target count: for example, 10
     * over 4 gives 2.5 per item, and a target count of 0 gives a non-finite value. mTotalFreight
     * is static, so each dialog built this way overwrites it for all of them.
     */
    public static CreateUpdateOrderDialog create(Context context, Order order,
                                   BaseDialogFragment.Callback onOrderPlacedListener) {
        CreateUpdateOrderDialog fragment = new CreateUpdateOrderDialog();
        // The order and prices go in the arguments, which a recreated dialog gets back.
        Bundle args = new Bundle();
        args.putParcelable(ORDER, Parcels.wrap(order));
        fragment.mCallback = onOrderPlacedListener;
        args.putFloat(PRICE, order.story.price);
        args.putFloat(FREIGHT, order.story.freight / order.story.targetCount);
        fragment.setArguments(args);
        mTotalFreight = order.story.freight;
        return fragment;
    }

    public static CreateUpdateOrderDialog create(Context context, int storyId, float price, float freight,
                                   BaseDialogFragment.Callback<Order> callback) {
        Bundle args = new Bundle();
        args.putInt(STORY_ID, storyId);
        args.putFloat(PRICE, price);
        args.putFloat(FREIGHT, freight);
        // instantiate builds the fragment through its no-argument constructor and attaches args.
        CreateUpdateOrderDialog dialog = (CreateUpdateOrderDialog) instantiate(context,
                CreateUpdateOrderDialog.class.getCanonicalName(), args);
        dialog.mCallback = callback;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.dialog_create_order, null);
        ButterKnife.inject(this, v);
        // The mode is decided by whether the ORDER argument unwraps to an order.
        mOrder = Parcels.unwrap(getArguments().getParcelable(ORDER));
        mStoryId = getArguments().getInt(STORY_ID);
        mPrice = getArguments().getFloat(PRICE);
        mFreight = getArguments().getFloat(FREIGHT);
        initView();
        return v;
    }

    /**
     * For example, text "12" gives 12, and empty text gives the counter's value.
     */
    public int getCount() {
        // Text that is no int (empty, or a number too long for one) is read as the counter does.
        try {
            return Integer.parseInt(mCountView.getText().toString());
        } catch (NumberFormatException e) {
            return mCountingView.getValue();
        }
    }

    public String getPostScript() {
        return mPostScriptView.getText().toString();
    }

    private void initView() {
        // Join mode starts at 1; update mode starts from the order's count and note.
        int count = 1;
        mCountingView.setTarget(mCountView);
        // The int cast of infinity is Integer.MAX_VALUE, which leaves only the floor of 1.
        mCountingView.setMinMax(1, (int) Float.POSITIVE_INFINITY);

        if (mOrder != null){
            count = mOrder.count;
            mPostScriptView.setText(mOrder.postScript);
        }
        // The watcher is added after this setText, so setting the starting count does not run it;
        // later edits, typed or from the counter, re-price the view.
        mCountView.setText(String.valueOf(count));
        // Worked example with price 9.9, freight 2.5 and count 2: goods 19.8, freight 5.0 and
        // total 24.8, each then passed through Utils.ceiling with 1.
        mGoodPrice.setText("￥" + Utils.ceiling(mPrice*count, 1));
        mFreightView.setText("￥" + Utils.ceiling(mFreight*count, 1));
        mTotalPrice.setText("￥" + Utils.ceiling(mPrice*count+mFreight*count, 1));

        //支持手动更改数量
        mCountView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied field has no count to price yet
                if (mCountView.getText().length() == 0) {
                    return;
                }
                // A number too long for an int counts as the counter's largest.
                int count = getCount();
                mGoodPrice.setText("￥" + Utils.ceiling(mPrice*count, 1));
                mFreightView.setText("￥" + Utils.ceiling(mFreight*count, 1));
                mTotalPrice.setText("￥" + Utils.ceiling(mPrice*count+mFreight*count, 1));
            }
        });

        // Setup cancel button
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Setup confirm button
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = 1;
                // An empty field orders 1 rather than the counter's value.
                if (StringUtils.isNotEmpty(mCountView.getText())) {
                    // A number too long for an int counts as the counter's largest.
                    count = getCount();
                }
                String postScript = mPostScriptView.getText().toString();
                if (mOrder == null) {
                    // Only joins are recorded in stats.
                    StatUtils.onJionOrderButton(getActivity(), mStoryId, "Order", "order_join");
                    OkRequest<Order> request = RequestUtils.createOrder(mStoryId, count, postScript,
                            new Response.Listener<Order>() {
                                @Override
                                public void onResponse(Order order) {
                                    // A null reply leaves the dialog open and the callback
                                    // uncalled.
                                    if (order != null) {
                                        // A join opens the order screen before dismissing; an
                                        // update only dismisses.
                                        IntentUtils.goOrder(getActivity(), order, true);
                                        dismiss();
                                        if (mCallback != null) {
                                            mCallback.onPositiveButtonClick(order);
                                        }
                                    }
                                }
                            },
                            new RequestUtils.AlertErrorListener(getActivity()));
                    // The request goes on the shared queue untagged, and no progress dialog is
                    // shown while it runs.
                    OkVolley.getInstance().getRequestQueue().add(request);
                } else {
                    OkRequest<Order> request = RequestUtils.updateOrder(mOrder.id, count, postScript,
                            new Response.Listener<Order>() {
                                @Override
                                public void onResponse(Order order) {
                                    if (order != null) {
                                        dismiss();
                                        if (mCallback != null) {
                                            mCallback.onPositiveButtonClick(order);
                                        }
                                    }
                                }
                            },
                            new RequestUtils.AlertErrorListener(getActivity()));
                    OkVolley.getInstance().getRequestQueue().add(request);
                }
            }
        });
    }

}
