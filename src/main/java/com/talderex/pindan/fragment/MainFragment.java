/*
 * Shows a pull-to-refresh feed of story updates whose source depends on login. Signed-in users get
 * a paged timeline: queryStories(0) reloads it and queryStories(lastId) appends the next page.
 * Anonymous users get one unpaged list that queryAnonymStories swaps in whole. onCreateView binds
 * views, reads the guide flags and starts the first signed-in load; onViewCreated builds the
 * adapter and listeners; onResume checks the clipboard and re-syncs the anonymous bar. A guide
 * overlay may fade in on the first drag or fling.
 */
package com.talderex.pindan.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talderex.pindan.R;
import com.talderex.pindan.adapter.BaseArrayAdapter;
import com.talderex.pindan.app.MainActivity;
import com.talderex.pindan.model.Story;
import com.talderex.pindan.model.StoryStatus;
import com.talderex.pindan.model.StoryTimeLineAnonym;
import com.talderex.pindan.model.StoryTimeline;
import com.talderex.pindan.model.Update;
import com.talderex.pindan.model.UpdateSource;
import com.talderex.pindan.network.RequestUtils;
import com.talderex.pindan.utils.DeviceUtils;
import com.talderex.pindan.utils.ImageUtils;
import com.talderex.pindan.utils.IntentUtils;
import com.talderex.pindan.utils.MiscUtils;
import com.talderex.pindan.utils.PreferenceUtils;
import com.talderex.pindan.utils.Res;
import com.talderex.pindan.utils.StatUtils;
import com.talderex.pindan.utils.StringUtils;
import com.talderex.pindan.utils.Utils;
import com.talderex.pindan.views.AvatarView;
import com.talderex.pindan.views.CrossedTextView;
import com.talderex.pindan.views.HighlightTextView;
import com.talderex.pindan.views.PriceView;
import com.talderex.pindan.views.QuoteTextView;
import com.talderex.pindan.views.UpdateStateView;
import com.talderex.pindan.views.UserNameView;
import com.talderex.volley.OkNetworkImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import im.amomo.volley.OkRequest;

import natalya.log.NLog;

public class MainFragment extends BaseFragment {

    /**
     * Bound in onCreateView by ButterKnife.inject, and every use of these fields depends on that
     * call having run.
     */
    @InjectView(R.id.story_list)
    PullToRefreshListView storyListView;
    @InjectView(R.id.anonym_login_layout)
    LinearLayout anonymLoginLayout;
    @InjectView(R.id.login)
    TextView login;
    @InjectView(R.id.register)
    TextView register;
    @InjectView(R.id.guide_background)
    LinearLayout guideBackgound;
    @InjectView(R.id.list_empty)
    ImageView list_empty;
    @InjectView(R.id.empty_layout)
    RelativeLayout emptyLayout;
    @InjectView(R.id.network_unconnected)
    RelativeLayout networkUnconnectedView;

    /**
     * Created in initView, which runs from onViewCreated after onCreateView, so it is still null
     * while onCreateView runs.
     */
    private StoryAdapter mAdatper;

    /**
     * Paging cursor taken from the last timeline response that carried updates. Pull-up sends it
     * as sinceId, and 0 means reload from the start.
     */
    private int lastId = 0;
    /**
     * In-memory copy of the isFirstLogin preference. It turns false together with the stored value
     * on the first qualifying scroll.
     */
    boolean isFirstLogin;
    SharedPreferences loginFlag;
    Animation fadeInAnim;
    Animation fadeOutAnim;
    /**
     * One editor, shared by every scroll callback that writes isFirstLogin.
     */
    SharedPreferences.Editor editor;
    /**
     * Read once from preferences; while it is true the guide overlay is never shown.
     */
    boolean settingUpload;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.frag_main, null);
        // Must run before any bound field is touched, and list_empty is used just below.
        ButterKnife.inject(this, root);

       // Both flags live in the "sessionUserId" preferences file in private mode. The defaults
       // make a fresh install count as a first login with settingUpload false.
       loginFlag = getActivity().getSharedPreferences("sessionUserId", Context.MODE_PRIVATE);
        isFirstLogin = loginFlag.getBoolean("isFirstLogin", true);
        settingUpload = loginFlag.getBoolean("settingUpload", false);
        editor = loginFlag.edit();
        // The empty-state image must carry an AnimationDrawable or this cast throws. Starting it
        // makes the image animate while the list is empty.
        AnimationDrawable animationDrawable = (AnimationDrawable) list_empty.getDrawable();
        animationDrawable.start();
        // The fade animations must exist before initView installs the scroll listener that plays
        // them.
        initAnim();
        diffNetworkView();
        // Signed-in users get both pull directions and a first page from id 0. Anonymous users get
        // pull-down only, and their list is loaded from onResume instead.
        if (isLogin()) {
            storyListView.setMode(PullToRefreshBase.Mode.BOTH);
            queryStories(0);
        } else {
            storyListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }

        return root;
    }

    /**
     * Fade-in keeps the guide unclickable until it ends, so a tap cannot dismiss a half-shown
     * overlay. Fade-out turns clicks off at its start and never turns them back on; the next
     * fade-in's end does that.
     */
    private void initAnim() {
        fadeInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_long);
        fadeInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                guideBackgound.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                guideBackgound.setClickable(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        fadeOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                guideBackgound.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the bound views and animations it uses already exist.
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a URL copied in another app is noticed on return.
        checkPasteBin();
        // The adapter exists here because onViewCreated precedes onResume. This redraws the
        // current rows without sending a query.
        mAdatper.notifyDataSetChanged();
        if (isLogin()) {
            anonymLoginLayout.setVisibility(View.GONE);
        } else {
            // Anonymous users get a full reload on every resume, which replaces the list.
            queryAnonymStories();
            anonymLoginLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the guide so it is not on screen when the fragment comes back.
        guideBackgound.setVisibility(View.GONE);
    }

    private void initView() {
        storyListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Only drags and flings count, and only while the guide is hidden. Whichever
                // branch runs, the flag is then stored as false, so the overlay can appear at most
                // once per preferences file. For example, a fresh install first scrolled while
                // anonymous uses up the flag, and the guide never shows after a later login.
                if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
                        && guideBackgound.getVisibility() != View.VISIBLE) {
                    // the guide overlay is shown only on the first scroll after login
                    if (isFirstLogin && !settingUpload &&isLogin()) {
                        guideBackgound.setVisibility(View.VISIBLE);
                        guideBackgound.setClickable(false);
                        guideBackgound.startAnimation(fadeInAnim);
                    } else {
                        guideBackgound.setVisibility(View.GONE);
                    }
                    // Written on every qualifying scroll, not only the first. commit writes
                    // synchronously on the main thread.
                    editor.putBoolean("isFirstLogin", false);
                    editor.commit();
                    isFirstLogin = false;
                }

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        storyListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Pull-down always starts over: a page from 0 for signed-in users, the whole
                // anonymous list otherwise.
                if (isLogin()) {
                    queryStories(0);
                } else {
                    queryAnonymStories();
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                NLog.d("storylastId =", "lastId===" + lastId);
                // Only signed-in users page. Anonymous mode is PULL_FROM_START, so pull-up is not
                // offered to them.
                if (isLogin()) {
                    queryStories(lastId);
                }
            }
        });
        mAdatper = new StoryAdapter(getActivity());
        storyListView.setAdapter(mAdatper);
        setListeners();
        anonymLoginListeners();
    }

    /**
     * Runs once from onCreateView. Online, emptyLayout becomes the list's empty view. Offline, the
     * banner shows and that empty view is not set for this view's lifetime. A tap on the banner
     * rechecks the network, and if it is still offline the banner stays and nothing else happens.
     */
    private void diffNetworkView() {
        if (DeviceUtils.isOpenNetwork(getActivity())) {
            storyListView.setEmptyView(emptyLayout);
        } else {
            networkUnconnectedView.setVisibility(View.VISIBLE);
            networkUnconnectedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isLogin()) {
                        if (DeviceUtils.isOpenNetwork(getActivity())) {
                            networkUnconnectedView.setVisibility(View.GONE);
                            // After reconnecting while signed in, this reloads the first page and
                            // has the host activity refresh user info and notifications. That cast
                            // requires the host to be a MainActivity.
                            queryStories(0);
                            ((MainActivity) getActivity()).getUserInfo();
                            ((MainActivity) getActivity()).fetchNotification(0);
                        }
                    } else {
                        if (DeviceUtils.isOpenNetwork(getActivity())) {
                            networkUnconnectedView.setVisibility(View.GONE);
                            // After reconnecting while anonymous, only the anonymous list is
                            // reloaded.
                            queryAnonymStories();
                        }
                    }

                }
            });
        }
    }

    private void setListeners() {
        storyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The adapter view's getItemAtPosition is used rather than the adapter's, so
                // positions account for the header rows the pull-to-refresh list adds.
                Update update = (Update) adapterView.getItemAtPosition(position);
                final Story story = update.story;
                StatUtils.onClickStorys(getActivity(), story.id, "Story", "MainFragment");
                // Recommended stories log a second stat event before the story opens.
                if (story.status == StoryStatus.RECOMMEND) {
                    StatUtils.onCreateRecommendStory(getActivity(), story.id, "Story", "MainFragment");
                }
                IntentUtils.goStory(getActivity(), story);
            }
        });
        guideBackgound.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  NLog.d("guide", "onClick");
                                                  // The guide is hidden and then plays the fade-out,
                                                  // whose start listener turns clicks off.
                                                  guideBackgound.setVisibility(View.GONE);
                                                  guideBackgound.startAnimation(fadeOutAnim);
                                              }
                                          }
        );
    }

    /**
     * Both buttons lead to the same phone-number screen and hide the anonymous bar. onResume shows
     * the bar again if the user comes back still anonymous.
     */
    private void anonymLoginListeners() {
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.goPhoneNumberByAnonym((getActivity()));
                anonymLoginLayout.setVisibility(View.GONE);
            }
        });
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.goPhoneNumberByAnonym((getActivity()));
                anonymLoginLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * A sinceId of 0 clears the list and reloads it; any other value appends a page. The refresh
     * spinner starts before the request is queued and ends on any answer; a response whose updates
     * is null changes nothing else.
     */
    private void queryStories(final int sinceId) {
        // Started before queueing, and ended in both the response and the error listener.
        storyListView.setRefreshing();
        final OkRequest<StoryTimeline> request = RequestUtils.storyTimeline(sinceId, new Response.Listener<StoryTimeline>() {
            @Override
            public void onResponse(StoryTimeline response) {
                // The spinner ends on every answer, with a list or without.
                storyListView.onRefreshComplete();
                if (response.updates != null) {
                    // The cursor moves only on an answer with updates. For example, a reload
                    // answering lastId 40 makes the next pull-up call queryStories(40), and that
                    // page's own lastId then replaces 40.
                    lastId = response.lastId;
                    // Checked because the first query is queued from onCreateView, before initView
                    // creates the adapter.
                    if (mAdatper != null) {
                        // Only a reload clears the list. A page from a nonzero sinceId is appended
                        // after the rows already shown.
                        if (sinceId == 0) {
                            mAdatper.clear();
                        }
                        mAdatper.addAll(response.updates);
                        mAdatper.notifyDataSetChanged();
                    }
                    // Pull-up stays while the server reports more pages; after the last one only
                    // pull-down remains, until a reload reports more again.
                    storyListView.setMode(response.more ? PullToRefreshBase.Mode.BOTH
                            : PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        }, new RequestUtils.AlertErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The base listener handles the error first. The list, lastId and mode stay as
                // they were, so a retried pull-up sends the same cursor.
                super.onErrorResponse(error);
                storyListView.onRefreshComplete();
            }
        });
        // Tagged with this fragment so its requests can be picked out by that tag.
        addRequest(request);
        request.setTag(this);
    }

    /**
     * Unpaged: no cursor, no mode change and no spinner start of its own. Its onRefreshComplete
     * only ends a spinner that a pull-down started.
     */
    private void queryAnonymStories() {
        final OkRequest<StoryTimeLineAnonym> request = RequestUtils.storyTimeLineAnonym(new Response.Listener<StoryTimeLineAnonym>() {
            @Override
            public void onResponse(StoryTimeLineAnonym response) {
                storyListView.onRefreshComplete();
                if (response.updates != null) {
                    // Always a full replace. It runs only after the adapter exists: from onResume,
                    // pull-down or the offline banner.
                    mAdatper.clear();
                    mAdatper.addAll(response.updates);
                    mAdatper.notifyDataSetChanged();
                }
            }
        }, new RequestUtils.AlertErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                storyListView.onRefreshComplete();
            }
        });
        // Volley retry policy: 3000 ms timeout, 1 retry, multiplier 1.0. The timeout grows by
        // itself times the multiplier, so the first try waits 3000 ms and the retry waits 6000 ms,
        // about 9 s in all. Set before queueing, as a dispatcher may take the request at once.
        request.setRetryPolicy(new DefaultRetryPolicy(
                3000,
                1,
                1.0f));
        addRequest(request);
        request.setTag(this);
    }

    /**
     * Rows are Update items, and each row draws the Update's story plus its source.
     */
    class StoryAdapter extends BaseArrayAdapter<Update> {

        public StoryAdapter(Context context) {
            super(context);
        }

        /**
         * Rows are recycled: a new row is inflated and bound once with its holder stored as the
         * tag, and a reused row reads that holder back. Every field is then set or hidden on each
         * call, so no value carries over from the row's previous story.
         */
        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            Update update = getItem(i);
            // The row draws the Story that Story.refresh returns, not update.story itself.
            final Story story = Story.refresh(update.story);

            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_story, null);
                if (convertView != null) {
                    holder = new ViewHolder();
                    ButterKnife.inject(holder, convertView);
                    convertView.setTag(holder);
                }
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (holder != null) {
                holder.avatar.setUser(story.creator);
                holder.username.setUser(story.creator);
                // Only NEARBY updates show the relation label, with the source's toString as its
                // text. Other sources hide the label.
                if (update.source != null && update.source == UpdateSource.NEARBY) {
                    holder.relation.setText(update.source.toString());
                    holder.relation.setVisibility(View.VISIBLE);
                } else {
                    holder.relation.setVisibility(View.GONE);
                }
                holder.description.setText(story.description, true);
                holder.storyTitle.setText(story.title);
                holder.storyStatus.setState(story.status);
                // The first image's large URL is loaded. Stories without images clear the image
                // view, so a recycled row shows no earlier story's image.
                if (story.images.size() > 0) {
                    holder.image.setImageUrl(story.images.get(0).large.url, ImageUtils.getLoader());
                } else {
                    holder.image.setImageUrl(null, ImageUtils.getLoader());
                }
                holder.price.setText("##￥" + Utils.ceiling(story.price, 1) + "##", Res.getColor(R.color.main_green), 1.5f);
                // Non-recommended stories show the joined count and hide the open prompt.
                // Recommended stories clear the count and show the prompt instead.
                if (story.status != StoryStatus.RECOMMEND) {
                    holder.joinCount.setText(getString(R.string.joined_count_main, story.currentCount),
                            Res.getColor(R.color.main_green), 1.5f);
                    holder.toOpenStory.setVisibility(View.GONE);
                } else if (story.status == StoryStatus.RECOMMEND) {
                    holder.joinCount.setText(null);
                    holder.toOpenStory.setVisibility(View.VISIBLE);
                } else {
                    holder.joinCount.setText(null);
                    holder.toOpenStory.setVisibility(View.GONE);
                }
                holder.pickupLocation.setText(story.pickLocationDesc);
                // The crossed-out original price shows only when it is above the price. Price 8.0
                // with originPrice 10.0 shows "￥10.0", while equal prices hide it.
                if (story.price < story.originPrice) {
                    holder.originPrice.setText("￥"+ String.valueOf(story.originPrice));
                    holder.originPrice.setVisibility(View.VISIBLE);
                } else {
                    holder.originPrice.setVisibility(View.GONE);
                }
                NLog.d("MainFragment==story.freight", String.valueOf(story.freight));
                NLog.d("MainFragment==i", String.valueOf(i));
                NLog.d("MainFragment==story.title", story.title);
                // Exact comparison: only a freight of exactly 0.0 shows the free-freight label.
                // INVISIBLE rather than GONE keeps the label's space, so rows keep the same
                // layout.
                if(story.freight==0.0){
                    holder.freightFree.setVisibility(View.VISIBLE);
                    holder.freightFree.setText(Res.getString(R.string.freight_free));
                }else{
                    holder.freightFree.setVisibility(View.INVISIBLE);
                }
            }

            return convertView;
        }

        /**
         * Holds a row's views, bound by ButterKnife.inject in getView. Its fields must match ids
         * in list_item_story.
         */
        class ViewHolder {

            @InjectView(R.id.avatar)
            AvatarView avatar;
            @InjectView(R.id.username)
            UserNameView username;
            @InjectView(R.id.relationship)
            TextView relation;
            @InjectView(R.id.story_status)
            UpdateStateView storyStatus;
            @InjectView(R.id.description)
            QuoteTextView description;
            @InjectView(R.id.story_title)
            TextView storyTitle;
            @InjectView(R.id.story_image)
            OkNetworkImageView image;
            @InjectView(R.id.story_price)
            PriceView price;
            @InjectView(R.id.story_origin_price)
            CrossedTextView originPrice;
            @InjectView(R.id.story_freight_free)
            TextView freightFree;
            @InjectView(R.id.action_btn)
            TextView actionBtn;
            @InjectView(R.id.story_joined_count)
            HighlightTextView joinCount;
            @InjectView(R.id.pickup_location)
            TextView pickupLocation;
            @InjectView(R.id.story_to_open)
            TextView toOpenStory;

        }

    }


    /**
     * Only the clipboard's first item is read, and only when it has text. MiscUtils.getUrl pulls
     * the URL out of that text. A clip without text, or with no URL found, leaves url null or
     * empty, and nothing happens.
     */
    private void checkPasteBin() {
        ClipboardManager clipboard = (ClipboardManager) getActivity()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        String url = null;
        ClipData clip = clipboard.getPrimaryClip();
        if (clip != null && clip.getItemAt(0).getText() != null) {
            String pastebin = clip.getItemAt(0).getText().toString();
            url = MiscUtils.getUrl(pastebin);

        }
        // offer each copied url only once
        if (StringUtils.isNotEmpty(url)
                && !url.equals(PreferenceUtils.getLastUrlInPasteBin())) {
            // The URL is stored before anything is shown, so a dismissed dialog or toast is not
            // repeated for the same URL, even after a later login. Anonymous users get a toast,
            // and the URL is kept for story creation after they sign in.
            PreferenceUtils.setLastUrlInPasteBin(url);
            if (isLogin()) {
                CreateStoryPasteBinFragment dialog = CreateStoryPasteBinFragment.newInstance(url);
                dialog.show(getFragmentManager(), "create from paste b");
            } else {
                Toast.makeText(getActivity(), R.string.found_story_from_url_by_anonym, Toast.LENGTH_LONG).show();
                // The URL and a true flag are stored together as a pending story creation.
                PreferenceUtils.setCreateStoryUrl(url);
                PreferenceUtils.setCreateStoryUrlFlag(true);
            }


        }
    }
}
