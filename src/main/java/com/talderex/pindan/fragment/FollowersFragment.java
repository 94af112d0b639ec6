/*
 * Shows the orders placed on one story as a pull-to-refresh list, fetched page by page from the
 * server. Pulling down reloads from the start, pulling up requests the page after mLastOrderId,
 * and each response either replaces or extends the adapter's data. The response handler updates
 * mLastOrderId and the list mode, which the refresh listener then reads, so the two share that
 * cursor. Setup runs only after the views are injected in onViewCreated.
 */
package com.talderex.pindan.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talderex.pindan.R;
import com.talderex.pindan.adapter.BaseArrayAdapter;
import com.talderex.pindan.model.Order;
import com.talderex.pindan.model.OrderList;
import com.talderex.pindan.model.PindanRequest;
import com.talderex.pindan.network.RequestUtils;
import com.talderex.pindan.utils.Res;
import com.talderex.pindan.utils.StringUtils;
import com.talderex.pindan.views.AvatarView;
import com.talderex.pindan.views.HighlightTextView;
import com.talderex.pindan.views.UserNameView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class FollowersFragment extends BaseFragment {

    @InjectView(R.id.list)
    PullToRefreshListView mListView;

    int mStoryId;
    /**
     * Paging cursor taken from the last response's lastId; zero stands for the first page.
     */
    int mLastOrderId;
    FollowerAdapter mAdapter;

    /**
     * The story id goes in the arguments, which a recreated fragment gets back; every order
     * request in this fragment uses it.
     */
    public static FollowersFragment newInstance(int storyId) {
        FollowersFragment f = new FollowersFragment();
        Bundle args = new Bundle();
        args.putInt("extra_story_id", storyId);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_follower, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
        init();
    }

    private void init() {
        // Relies on the arguments set in newInstance.
        mStoryId = getArguments().getInt("extra_story_id");
        mAdapter = new FollowerAdapter(getActivity(), new ArrayList<Order>());

        // BOTH lets the first load be followed by either direction until a response says there are
        // no more orders.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                getOrders(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                getOrders(mLastOrderId);
            }
        });
        mListView.setAdapter(mAdapter);
        // The first page loads as soon as the view is ready, without waiting for a pull.
        getOrders(0);
    }

    /**
     * Fetches one page of orders for mStoryId that follows lastId, where 0 means start over; for
     * example, if the first page ends with lastId 42, a pull-up calls getOrders(42) and those
     * orders are appended.
     */
    private void getOrders(final int lastId) {
        PindanRequest<OrderList> request = RequestUtils.getOrders(mStoryId, lastId, new Response.Listener<OrderList>() {
            @Override
            public void onResponse(OrderList response) {
                // Only a fresh load from 0 clears the list, so a pull-down replaces old rows while
                // pull-up pages accumulate.
                if (lastId == 0) {
                    mAdapter.clear();
                }
                mAdapter.addAll(response.orders);
                mAdapter.notifyDataSetChanged();
                mLastOrderId = response.lastId;
                mListView.onRefreshComplete();
                // While the server reports no more orders, pull-up is turned off and only pull-down
                // stays active.
                mListView.setMode(response.more ? PullToRefreshBase.Mode.BOTH
                        : PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }, new RequestUtils.AlertErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // Ends the refresh indicator on failure too, so the list can be pulled again.
                mListView.onRefreshComplete();
            }
        });
        addRequest(request);
        request.setTag(this);
    }

    /**
     * Binds each Order to a recycled row through a ViewHolder stored in the row's tag.
     */
    class FollowerAdapter extends BaseArrayAdapter<Order> {

        public FollowerAdapter(Context context, List<Order> objects) {
            super(context, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Order order = getItem(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_follower, null);
                holder = new ViewHolder();
                ButterKnife.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A row is left unfilled when its holder or order is null.
            if (holder != null && order != null) {
                holder.avatar.setUser(order.creator);
                holder.userName.setUser(order.creator);
                holder.orderInfo.setText(getString(R.string.order_info, order.count, order.price),
                        Res.getColor(R.color.main_green), 1.0f);
                // The postscript row is hidden unless StringUtils.isNotEmpty accepts the text; the
                // else branch resets it to VISIBLE because a recycled row may arrive hidden.
                if (!StringUtils.isNotEmpty(order.postScript)) {
                    holder.postscript.setVisibility(View.GONE);
                } else {
                    holder.postscript.setText(getString(R.string.postscript, order.postScript));
                    holder.postscript.setVisibility(View.VISIBLE);
                }
            }
            return convertView;
        }

        /**
         * Holds the row's views after injection, so rebinding a recycled row skips the id lookups.
         */
        class ViewHolder {
            @InjectView(R.id.avatar)
            AvatarView avatar;
            @InjectView(R.id.username)
            UserNameView userName;
            @InjectView(R.id.order_info)
            HighlightTextView orderInfo;
            @InjectView(R.id.order_postscript)
            HighlightTextView postscript;
        }
    }
}
