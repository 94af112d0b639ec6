/*
 * Shows the current user's orders in a pull-to-refresh list that pages on demand. initView builds
 * an empty adapter and wires two pulls: pull-down reloads from cursor 0, and pull-up continues
 * from mLastOrderId. It then starts the first load. fetchMyOrders queues a request whose callback
 * replaces or appends rows, stores the next cursor, ends the pull indicator and decides whether
 * pull-up stays on. MyOrderAdapter draws each order's story image, title, creator and state
 * through a holder kept in the row's tag.
 */
package com.talderex.pindan.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talderex.pindan.MainApp;
import com.talderex.pindan.R;
import com.talderex.pindan.adapter.BaseArrayAdapter;
import com.talderex.pindan.model.Order;
import com.talderex.pindan.model.OrderList;
import com.talderex.pindan.network.RequestUtils;
import com.talderex.pindan.utils.ImageUtils;
import com.talderex.pindan.utils.IntentUtils;
import com.talderex.pindan.views.HighlightTextView;
import com.talderex.pindan.views.OrderStateView;
import com.talderex.volley.OkNetworkImageView;
import com.talderex.volley.toolbox.OkVolley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import im.amomo.volley.OkRequest;

import java.util.ArrayList;
import java.util.List;

public class MyOrderFragment extends BaseFragment {
  @InjectView(R.id.order_list)
  PullToRefreshListView list;

  MyOrderAdapter mAdapter;
  /**
   * Paging cursor taken from the lastId of the latest successful response and sent by the next
   * pull-up; a request with 0 is handled as a reload.
   */
  int mLastOrderId;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The view the base class returns is ignored; this fragment inflates and returns its own
    // layout.
    super.onCreateView(inflater, container, savedInstanceState);
    View v = inflater.inflate(R.layout.frag_my_order, null);
    // Injection must come before initView, which uses list straight away.
    ButterKnife.inject(this, v);
    initView();
    return v;
  }

  private void initView() {
    // The list starts empty, and rows arrive only through fetchMyOrders responses.
    mAdapter = new MyOrderAdapter(getActivity(), new ArrayList<Order>());
    // BOTH allows pull-down reload and pull-up paging. It is narrowed while the server reports no
    // more pages.
    list.setMode(PullToRefreshBase.Mode.BOTH);
    list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
      @Override
      public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        fetchMyOrders(0);
      }

      @Override
      public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        fetchMyOrders(mLastOrderId);
      }
    });
    list.setAdapter(mAdapter);
    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Order order = (Order) parent.getAdapter().getItem(position);
        // The clicked order goes through Order.refresh before it is handed to the order screen,
        // just as getView does before it draws a row.
        order = Order.refresh(order);
        IntentUtils.goOrder(getActivity(), order);
      }
    });

    // The first load is a reload with cursor 0, so the adapter is cleared before the first page
    // goes in.
    fetchMyOrders(0);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Redraws the visible rows, so getView runs Order.refresh on each of them again when the
    // screen comes back.
    mAdapter.notifyDataSetChanged();
  }

  /**
   * lastId 0 replaces the whole list; any other value appends the page that follows that cursor.
   * For example, if the first response has lastId 57 and more true, a pull-up sends 57 and the
   * returned orders are added below the existing ones.
   */
  private void fetchMyOrders(final int lastId) {
    OkRequest<OrderList> r = RequestUtils.getUserOrders(MainApp.getApp().getCurrentUserId(),
        lastId, new Response.Listener<OrderList>() {
          @Override
          public void onResponse(OrderList response) {
            if (lastId == 0) {
              mAdapter.clear();
            }
            // A null orders field still updates the cursor and ends the refresh.
            if (response.orders != null) {
              mAdapter.addAll(response.orders);
            }
            mAdapter.notifyDataSetChanged();
            mLastOrderId = response.lastId;

            list.onRefreshComplete();
            // Pull-up stays while the server reports more pages, and comes back when a later
            // pull-down reload reports more again.
            list.setMode(response.more ? PullToRefreshBase.Mode.BOTH
                : PullToRefreshBase.Mode.PULL_FROM_START);
          }
        }, new RequestUtils.AlertErrorListener(getActivity()) {
          @Override
          public void onErrorResponse(VolleyError error) {
            super.onErrorResponse(error);
            // Without this the pull indicator would keep spinning after a failure; the rows and
            // the cursor stay as they were, so the same pull can be tried again.
            list.onRefreshComplete();
          }
        });
    OkVolley.getInstance().getRequestQueue().add(r);
  }


  class MyOrderAdapter extends BaseArrayAdapter<Order> {

    public MyOrderAdapter(Context context, List<Order> objects) {
      super(context, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      Order order = Order.refresh(getItem(position));

      ViewHolder holder;
      if (convertView == null) {
        convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_my_order, null);
        holder = new ViewHolder();
        ButterKnife.inject(holder, convertView);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }

      // The holder comes from the row's tag, so it is null only when a reused view has no
      // ViewHolder tag.
      if (holder != null) {
        holder.image.setImageUrl(order.story.images.get(0).medium.url, ImageUtils.getLoader());
        holder.title.setText(order.story.title);
        holder.creator.setText(getString(R.string.story_creator, order.story.creator.name),
            holder.creator.getCurrentTextColor(), 1.0f);
        holder.state.setState(order.status, 1);
      }

      return convertView;
    }

    class ViewHolder {
      @InjectView(R.id.story_image)
      OkNetworkImageView image;
      @InjectView(R.id.story_title)
      TextView title;
      @InjectView(R.id.story_creator)
      HighlightTextView creator;
      @InjectView(R.id.status)
      OrderStateView state;
    }
  }
}
