/*
 * Shows the current user's stories in a pull-to-refresh list that pages on demand. initView builds
 * an empty adapter and wires two pulls: pull-down reloads from cursor 0, and pull-up continues
 * from mLastStoryId. It then starts the first load. fetchMyStory queues a request whose callback
 * replaces or appends rows, stores the next cursor, ends the pull indicator and decides whether
 * pull-up stays on. MyStoryAdapter draws each story's image, title, state and joined count through
 * a holder kept in the row's tag.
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
import com.talderex.pindan.model.Story;
import com.talderex.pindan.model.StoryList;
import com.talderex.pindan.network.RequestUtils;
import com.talderex.pindan.utils.ImageUtils;
import com.talderex.pindan.utils.IntentUtils;
import com.talderex.pindan.utils.Res;
import com.talderex.pindan.views.HighlightTextView;
import com.talderex.pindan.views.StoryStateView;
import com.talderex.volley.OkNetworkImageView;
import com.talderex.volley.toolbox.OkVolley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import im.amomo.volley.OkRequest;

import java.util.ArrayList;
import java.util.List;

public class MyStoryFragment extends BaseFragment {
  @InjectView(R.id.story_list)
  PullToRefreshListView list;

  MyStoryAdapter mAdapter;
  /**
   * Paging cursor taken from the lastId of the latest successful response and sent by the next
   * pull-up; a request with 0 is handled as a reload.
   */
  int mLastStoryId;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The view the base class returns is ignored; this fragment inflates and returns its own
    // layout.
    super.onCreateView(inflater, container, savedInstanceState);
    View v = inflater.inflate(R.layout.frag_my_story, null);
    // Injection must come before initView, which uses list straight away.
    ButterKnife.inject(this, v);
    initView();
    return v;
  }

  private void initView() {
    mAdapter = new MyStoryAdapter(getActivity(), new ArrayList<Story>());
    // BOTH allows reload and paging. It is narrowed while the server reports no more pages.
    list.setMode(PullToRefreshBase.Mode.BOTH);
    list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
      @Override
      public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        fetchMyStory(0);
      }

      @Override
      public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        fetchMyStory(mLastStoryId);
      }
    });
    list.setAdapter(mAdapter);
    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read from the parent's adapter, which is the adapter the click position
        // belongs to.
        Story story = (Story) parent.getAdapter().getItem(position);
        IntentUtils.goOrder(getActivity(), story);
      }
    });

    // The first load is a reload with cursor 0, so the adapter is cleared before the first page
    // goes in.
    fetchMyStory(0);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Redraws the visible rows, so getView runs Story.refresh on each of them again when the
    // screen comes back.
    mAdapter.notifyDataSetChanged();
  }

  /**
   * lastId 0 replaces the whole list; any other value appends the page that follows that cursor.
   * For example, if the first response has lastId 40 and more false, a pull-up is no longer
   * possible, and only a pull-down reload can turn it back on.
   */
  private void fetchMyStory(final int lastId) {
    OkRequest<StoryList> r = RequestUtils.getUserStories(MainApp.getApp().getCurrentUserId(),
        lastId, new Response.Listener<StoryList>() {
          @Override
          public void onResponse(StoryList response) {
            if (lastId == 0) {
              mAdapter.clear();
            }
            // A null stories field still updates the cursor and ends the refresh.
            if (response.stories != null) {
              mAdapter.addAll(response.stories);
            }
            mAdapter.notifyDataSetChanged();
            mLastStoryId = response.lastId;

            list.onRefreshComplete();
            // Pull-up stays while the server reports more pages, and comes back when a later
            // reload reports more again.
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


  class MyStoryAdapter extends BaseArrayAdapter<Story> {

    public MyStoryAdapter(Context context, List<Story> objects) {
      super(context, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      Story story = Story.refresh(getItem(position));

      ViewHolder holder;
      if (convertView == null) {
        convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_my_story, null);
        holder = new ViewHolder();
        ButterKnife.inject(holder, convertView);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }

      // The holder comes from the row's tag, so it is null only when a reused view has no
      // ViewHolder tag.
      if (holder != null) {
        // Only the first image's medium URL is loaded, through the shared loader from ImageUtils.
        holder.image.setImageUrl(story.images.get(0).medium.url, ImageUtils.getLoader());
        holder.title.setText(story.title);
        holder.state.setState(story.status);
        // currentCount and targetCount are formatted into the mystory_joined_count string, which
        // is passed to the highlight view together with the main green color and a factor of 1.3.
        holder.follower.setText(getString(R.string.mystory_joined_count, story.currentCount, story.targetCount),
            Res.getColor(R.color.main_green), 1.3f);
      }

      return convertView;
    }

    class ViewHolder {
      @InjectView(R.id.story_image)
      OkNetworkImageView image;
      @InjectView(R.id.story_title)
      TextView title;
      @InjectView(R.id.status)
      StoryStateView state;
      @InjectView(R.id.story_follower)
      HighlightTextView follower;
    }
  }
}
