/*
 * Runs the home screen: a MainFragment in the content container and a start-side drawer with the
 * user's avatar, name and a pull-to-refresh notification list. onCreate may first forward an
 * anonymous-login user, then inflates the layout, injects views, adds the fragment on a first
 * launch and calls initResource and initView. initView wires the drawer toggle and entries; login
 * state is read once there and decides whether notifications and user info load or the entries
 * lead to phone-number login. fetchNotification pages through notifications with
 * notificationLastId as cursor, while getUserInfo fills the drawer header.
 */
package com.talderex.pindan.app;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talderex.pindan.R;
import com.talderex.pindan.adapter.BaseArrayAdapter;
import com.talderex.pindan.fragment.MainFragment;
import com.talderex.pindan.model.Comment;
import com.talderex.pindan.model.Notification;
import com.talderex.pindan.model.NotificationList;
import com.talderex.pindan.model.PindanRequest;
import com.talderex.pindan.model.Story;
import com.talderex.pindan.model.User;
import com.talderex.pindan.network.RequestUtils;
import com.talderex.pindan.utils.ImageUtils;
import com.talderex.pindan.utils.IntentUtils;
import com.talderex.pindan.utils.NotificationHelper;
import com.talderex.pindan.utils.Res;
import com.talderex.pindan.utils.RoundBitmapDisplayer;
import com.talderex.pindan.utils.StatUtils;
import com.talderex.pindan.utils.StringUtils;
import com.talderex.pindan.views.AvatarView;
import com.talderex.pindan.views.HighlightTextView;
import com.talderex.volley.toolbox.OkVolley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.update.UmengUpdateAgent;

import im.amomo.volley.OkRequest;

import java.util.ArrayList;
import java.util.List;

import natalya.log.NLog;

import org.parceler.Parcels;

public class MainActivity extends BaseActivity {
	private static final String TAG = MainActivity.class.getSimpleName();

	@InjectView(R.id.drawer_layout)
	DrawerLayout mDrawerLayout;
	/**
	 * Built in initView from the drawer layout; the drawer listeners and both network callbacks
	 * read its views.
	 */
	DrawerHolder mDrawerHolder;

	/**
	 * mDrawerTitle shows in the action bar while the drawer is open and mTitle once it closes;
	 * initResource loads both before initView installs the toggle that uses them.
	 */
	private String mDrawerTitle;
	private String mTitle;

	private ActionBarDrawerToggle mDrawerToggle;
	private MainFragment mFragment;
	/**
	 * Created in initView with an empty list; onResume calls notifyDataSetChanged on it, which
	 * relies on initView having run in onCreate.
	 */
	NotificationAdapter mAdapter;
	/**
	 * Paging cursor for notifications: 0 asks for the first page and makes the response replace
	 * the list, any other value appends. Each response carrying notifications overwrites it with
	 * response.lastId.
	 */
	private int notificationLastId = 0;
	/**
	 * Turns true only after a user-info response that has an avatar; until then, for a logged-in
	 * user, tapping the user info area does nothing.
	 */
	private boolean isLoaded;

	@InjectView(R.id.create_story_btn) LinearLayout createStoryByAnonym;
	private boolean isAnonymLogin;
	private boolean isAnonymLoginByStory;
	private boolean isAnonymLoginByUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When an anonymous login finishes, these extras forward the user on to a story or to
		// story creation. This activity is still built and stays underneath. If both flags are
		// set, both screens are started. A recreated activity has started them already.
		isAnonymLogin = getIntent().getBooleanExtra("extra_anonym_login", false);
		isAnonymLoginByStory = getIntent().getBooleanExtra("extra_anonym_login_by_story", false);
		isAnonymLoginByUrl = getIntent().getBooleanExtra("extra_anonym_login_by_url", false);
		if (isAnonymLogin && savedInstanceState == null) {
			if (isAnonymLoginByStory) {
				Story story = Parcels.unwrap(getIntent().getParcelableExtra("extra_anonym_story"));
				Comment comment = Parcels.unwrap(getIntent().getParcelableExtra("extra_comment"));
				IntentUtils.goStory(this, story, comment);
			}

			if (isAnonymLoginByUrl) {
				IntentUtils.goStoryCreationMethod(this);
			}
		}
		// The layout must be set before ButterKnife.inject, which looks mDrawerLayout and
		// createStoryByAnonym up in it and fails if either id is missing; initView then depends on
		// the injected drawer layout.
		setContentView(R.layout.act_main);
		ButterKnife.inject(this);

		// After recreation the framework restores the fragment it had, so only the first launch
		// adds one.
		if (savedInstanceState == null) {
			mFragment = new MainFragment();
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.add(R.id.fragment_container, mFragment);
			ft.commit();
		}

		// Both run on every creation, recreation included, so the drawer is rebuilt and, for a
		// logged-in user, notifications and user info are fetched again.
		initResource();
		initView();

		UmengUpdateAgent.update(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Called here, after the framework has restored the drawer's open or closed state, so the
		// toggle's indicator matches it.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the notification rows on each return to this screen; every getView passes its
		// item through Notification.refresh again.
		mAdapter.notifyDataSetChanged();
		createStoryByAnonym.setVisibility(View.GONE);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void initResource() {
		mTitle = getString(R.string.app_name);
		mDrawerTitle = getString(R.string.navigator);
	}

	private void initView() {
		// Built before the toggle and before the login branch below, which attaches this adapter
		// and fetches into it.
		mAdapter = new NotificationAdapter(getApplicationContext(), new ArrayList<Notification>());
		// Besides swapping titles, each open or close invalidates the options menu so it is
		// rebuilt, and each open by a logged-in user reloads the first page of notifications,
		// replacing the list.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.icon_sidebar, R.string.drawer_open, R.string.drawer_close) {
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				getSupportActionBar().setTitle(mTitle);
				invalidateOptionsMenu();
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				getSupportActionBar().setTitle(mDrawerTitle);
				invalidateOptionsMenu();
				if (isLogin()) {
					MainActivity.this.fetchNotification(0);
				}
			}
		};

		mDrawerLayout.setDrawerListener(mDrawerToggle);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

		mDrawerHolder = new DrawerHolder(mDrawerLayout);
		mDrawerHolder.explore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawers();
			}
		});

		// isLogin() is checked only here; the list mode, listeners and adapter chosen stay for
		// this activity's lifetime.
		if (isLogin()) {
			// BOTH enables pulling down, which reloads from lastId 0 and refreshes user info, and
			// pulling up, which asks for the page at notificationLastId.
			mDrawerHolder.notificationList.setMode(PullToRefreshBase.Mode.BOTH);
			mDrawerHolder.myTransaction.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentUtils.goMyTransaction(MainActivity.this);
				}
			});
			mDrawerHolder.userInfoLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isLoaded)
					IntentUtils.goSetting(MainActivity.this);
				}
			});

			mDrawerHolder.notificationList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
					MainActivity.this.fetchNotification(0);
					MainActivity.this.getUserInfo();
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
					MainActivity.this.fetchNotification(MainActivity.this.notificationLastId);
				}
			});
			NLog.d(TAG, "mAdapter = " + mAdapter);
			// Only this branch attaches the adapter, so a logged-out user's notification list has
			// none.
			mDrawerHolder.notificationList.setAdapter(mAdapter);
			mDrawerHolder.notificationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The item is read from the adapter the list view itself holds, not from
					// mAdapter, so the position is resolved against that adapter, header rows
					// included.
					final Notification notification = (Notification) parent.getAdapter().getItem(position);
					Intent intent = NotificationHelper.getNotificationIntent(MainActivity.this, notification);
					startActivity(intent);
				}
			});
			fetchNotification(0);
			getUserInfo();
		} else {
			// Logged out: the name shows the not-logged-in text and both entries open the
			// phone-number screen.
			mDrawerHolder.username.setText(R.string.unlogin);
			mDrawerHolder.myTransaction.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentUtils.goPhoneNumberByAnonym(MainActivity.this);
				}
			});
			mDrawerHolder.userInfoLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentUtils.goPhoneNumberByAnonym(MainActivity.this);
				}
			});
		}

		// Shows the home button, which onOptionsItemSelected turns into a drawer toggle.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
	}

	/**
	 * Asks for the current user's info. An avatar loads its large image through the round
	 * displayer and sets isLoaded; a non-empty name is shown, while an empty one sends the user to
	 * profile setting and finishes this activity. Failures go to AlertErrorListener.
	 */
	public void getUserInfo() {
		PindanRequest<User> request = RequestUtils.getMyInfo(
				new Response.Listener<User>() {
					@Override
					public void onResponse(User response) {
						if (response.avatar != null) {
							mDrawerHolder.avatar.setImageUrl(response.avatar.large.url, ImageUtils.getLoader(), null, new RoundBitmapDisplayer());
							isLoaded = true;
						}
						if (StringUtils.isNotEmpty(response.name))
							mDrawerHolder.username.setText(response.name);
						else {
							IntentUtils.goProfileSetting(MainActivity.this);
							finish();
						}
					}
				}, new RequestUtils.AlertErrorListener(this));
		// 3000 ms timeout, one retry, backoff multiplier 1. The retry therefore waits 3000 + 3000
		// × 1 = 6000 ms. Set before queueing, as a dispatcher may take the request at once.
		request.setRetryPolicy(new DefaultRetryPolicy(3000, 1, 1));
		OkVolley.getInstance().getRequestQueue().add(request);
		request.setTag(this);
	}

	/**
	 * Loads one page of notifications for lastId. Example: the first call passes 0, clears the
	 * adapter, adds the page and stores its lastId; a pull-up then passes that cursor and the next
	 * page is appended after the existing rows.
	 */
	public void fetchNotification(final int lastId) {
		OkRequest<NotificationList> request = RequestUtils.receiveNotifications(lastId,
				new Response.Listener<NotificationList>() {
					@Override
					public void onResponse(NotificationList response) {
						NLog.d(TAG, "response = " + response);
						NLog.d(TAG, "response.notifications = " + response.notifications);
						// Ends the refresh indicator on every answer, with a list or without.
						mDrawerHolder.notificationList.onRefreshComplete();
						// A response without a notifications list leaves the rows and the cursor
						// unchanged.
						if (response.notifications != null) {
							// clear adapter if refresh
							if(lastId == 0) mAdapter.clear();
							notificationLastId = response.lastId;
							if (mAdapter != null) {
								mAdapter.addAll(response.notifications);
								mAdapter.notifyDataSetChanged();
							}
						}
					}
				}, new RequestUtils.AlertErrorListener(this) {
			// The error path still shows the alert through super, then stops the refresh indicator
			// so a failed pull does not leave it running.
			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
				mDrawerHolder.notificationList.onRefreshComplete();
			}
		});
		request.setRetryPolicy(new DefaultRetryPolicy(3000, 1, 1));
		OkVolley.getInstance().getRequestQueue().add(request);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home opens the start drawer or closes it if already open; the create-story item starts
		// story creation and records a statistics event.
		switch (item.getItemId()) {
			case android.R.id.home:
				if (mDrawerLayout.isDrawerOpen(Gravity.START))
					mDrawerLayout.closeDrawer(Gravity.START);
				else
					mDrawerLayout.openDrawer(Gravity.START);
				break;
			case R.id.menu_item_create_story:
				IntentUtils.goStoryCreationMethod(this);
				StatUtils.onClickCreateStoryEvent(this);
				break;
		}
		// Returns true for every item, matched or not, so none reaches the superclass handler.
		return true;
	}

	/**
	 * Drawer notification rows. Unread items show the read flag, and the description is
	 * highlighted only when a type is present; without one the row shows no description.
	 */
	class NotificationAdapter extends BaseArrayAdapter<Notification> {

		public NotificationAdapter(Context context, List<Notification> objects) {
			super(context, objects);
		}

		/**
		 * Reuses convertView when given, taking its holder from the tag; otherwise a new row is
		 * inflated, injected and tagged once.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Notification notification = getItem(position);
			notification = Notification.refresh(notification);
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_notification, null);
				holder = new ViewHolder();
				ButterKnife.inject(holder, convertView);
				convertView.setTag(holder);
			} else holder = (ViewHolder) convertView.getTag();

			if (holder != null) {
				if (notification.unread)
					holder.readFlag.setVisibility(View.VISIBLE);
				else
					holder.readFlag.setVisibility(View.GONE);
				if (notification.type != null)
					holder.description.setText(NotificationHelper.getNotificationString(notification), Res.getColor(R.color.notification_text_yellow), 1);
				else
					holder.description.setText(null);
			}
			return convertView;
		}

		class ViewHolder {
			@InjectView(R.id.readFlag) ImageView readFlag;
			@InjectView(R.id.description) HighlightTextView description;
		}
	}

	/**
	 * Holds the drawer's views; the constructor looks them up inside the given drawer layout, so
	 * that layout must already be inflated and injected.
	 */
	class DrawerHolder {
		@InjectView(R.id.avatar) AvatarView avatar;
		@InjectView(R.id.username) TextView username;
		@InjectView(R.id.my_transactions) View myTransaction;
		@InjectView(R.id.explore) View explore;
		@InjectView(R.id.notification_list) PullToRefreshListView notificationList;
		@InjectView(R.id.user_info_layout) LinearLayout userInfoLayout;

		public DrawerHolder(DrawerLayout layout) {
			ButterKnife.inject(this, layout);
			NLog.d(TAG, "notificationList = " + notificationList);
		}
	}

}
