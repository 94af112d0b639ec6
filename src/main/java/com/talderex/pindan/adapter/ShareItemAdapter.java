/*
 * Shows a grid of share targets, each built from an icon and a title taken from two parallel
 * resource arrays. Tapping an icon shares the current Story to the matching target through
 * ShareHelper and records a statistic. The statistic is sent as an owner share or a follower
 * share, depending on whether the story's creator id equals the user id stored in preferences.
 * setStory must be called before any icon is tapped, and setPage supplies the page label sent with
 * the statistic.
 */
package com.talderex.pindan.adapter;

import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talderex.pindan.R;
import com.talderex.pindan.app.BaseActivity;
import com.talderex.pindan.model.ShareItem;
import com.talderex.pindan.model.Story;
import com.talderex.pindan.utils.Res;
import com.talderex.pindan.utils.ShareHelper;
import com.talderex.pindan.utils.StatUtils;
import com.talderex.pindan.utils.StringUtils;

public class ShareItemAdapter extends BaseAdapter {
	private BaseActivity mContext;
	private Drawable[] icons;
	private String[] titles;
	private ShareHelper helper;
	private int count;
	private Story story;
	private String page;
	private boolean isCreateStory;
	SharedPreferences sessionPrefs;
	/**
	 * Read once in the constructor from the "sessionUserId" preferences and defaults to 0 when no
	 * id is stored.
	 */
	Long userId;


	public ShareItemAdapter(BaseActivity activity, int iconsResId, int titlesResId) {
		mContext = activity;
		// The icons array is read first, so its length fixes count. The titles array must hold at
		// least that many entries, or getView and getItem will index past its end.
		icons = (Drawable[]) initDataArr(iconsResId, Drawable.class);
		titles = (String[]) initDataArr(titlesResId, String.class);
		helper = new ShareHelper(activity);
		sessionPrefs=mContext.getSharedPreferences("sessionUserId",activity.MODE_PRIVATE);
		userId= sessionPrefs.getLong("userId", 0);
	}

	private Object[] initDataArr(int arrResId, Class<?> clazz) {
		TypedArray resArr = mContext.getResources().obtainTypedArray(arrResId);
		// count is only set by the first call. Later arrays do not change it.
		if(count == 0)
			count = resArr.length();
		Object[] dataArr = null;
		if(clazz == Drawable.class) {
			dataArr = new Drawable[resArr.length()];
			for(int i = 0; i < resArr.length(); i++)
				dataArr[i] = resArr.getDrawable(i);
		} if(clazz == String.class) {
			dataArr = new String[resArr.length()];
			for(int i = 0; i < resArr.length(); i++)
				dataArr[i] = resArr.getString(i);			
		}
		// The TypedArray is recycled after its values have been copied out.
		resArr.recycle();
		return dataArr;
	}
	
	public void setCreateStory(boolean isCreateStory) {
		this.isCreateStory = isCreateStory;
	}
	
	public void setPage(String page) {
		this.page = page;
	} 
	
	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int i) {
		// A new ShareItem is built on each call from the two parallel arrays.
		return new ShareItem(icons[i], titles[i]);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// A fresh view is inflated every time, and the recycled view passed in is not reused.
		View itemView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_share, viewGroup, false);

		ImageView icon = (ImageView) itemView.findViewById(R.id.img_grid_item_share);
		TextView title = (TextView) itemView.findViewById(R.id.tv_grid_item_share);

		icon.setImageDrawable(icons[i]);
		title.setText(titles[i]);

		// Only the icon reacts to taps. The listener keeps the title string, which decides the
		// share target when tapped.
		icon.setOnClickListener(new ShareItemClickListener(titles[i]));
		return itemView;
	}

	public void setStory(Story story) {
		this.story = story;
	}

	class ShareItemClickListener implements View.OnClickListener {
		private String title;

		public ShareItemClickListener(String title) {
			this.title = title;
		}

		@Override
		public void onClick(View view) {
			shareAction(title);
		}

		private void shareAction(String title) {
		    // Relies on story having been set and on its creator being non-null.
		    boolean isOwner = story.creator.id ==userId.longValue() ? true : false;
		    String shareTitle = "[" + Res.getString(R.string.app_name) + "]" + story.title;
			// The target is chosen by comparing the tapped title with the localized target names.
			// A title that matches none of them shares nothing and records nothing. Every branch
			// except SMS reads the story's first image, so the story needs at least one image.
			if (title.equals(mContext.getString(R.string.share_target_weixin_timeline))) {
				// WeChat gets the description cut to 32 characters. The final flag is true here
				// for the timeline and false in the next branch for a direct chat.
				helper.shareToWeiXin(mContext.getApp(), shareTitle,
					StringUtils.truncateString(story.description, 32),
					ShareHelper.buildShareUrl(story.shareUrl),
				    story.images.get(0).large.url, story.price, true);
				if (isOwner) {
				    StatUtils.onShareToByOwner(mContext, story.id, null, page, title);
				} else {
				    StatUtils.onShareToByFollower(mContext, story.id, null, page, title);
				}
			} else if (title.equals(mContext.getString(R.string.share_target_weixin_main))) {
				helper.shareToWeiXin(mContext.getApp(), shareTitle,
					StringUtils.truncateString(story.description, 32),
					ShareHelper.buildShareUrl(story.shareUrl),
				    story.images.get(0).large.url, story.price, false);
                if (isOwner) {
                    StatUtils.onShareToByOwner(mContext, story.id, null, page, title);
                } else {
                    StatUtils.onShareToByFollower(mContext, story.id, null, page, title);
                }
			} else if (title.equals(mContext.getString(R.string.share_target_weibo))) {
				// Weibo and SMS receive the untruncated title and description plus the ownership
				// flag, unlike the other targets.
				helper.shareToWeibo(mContext, story.title, story.description, 
				        ShareHelper.buildShareUrl(story.shareUrl), 
				        story.images.get(0).large.url, story.price, isOwner);		
                if (isOwner) {
                    StatUtils.onShareToByOwner(mContext, story.id, null, page, title);
                } else {
                    StatUtils.onShareToByFollower(mContext, story.id, null, page, title);
                }
			} else if (title.equals(mContext.getString(R.string.share_target_qzong))) {
				// QZone truncates both the bracketed title (13) and the description (15).
				helper.shareToQZone(mContext, 
					StringUtils.truncateString(shareTitle, 13),
					StringUtils.truncateString(story.description, 15),
					ShareHelper.buildShareUrl(story.shareUrl),
					story.images.get(0).large.url, story.price);
                if (isOwner) {
                    StatUtils.onShareToByOwner(mContext, story.id, null, page, title);
                } else {
                    StatUtils.onShareToByFollower(mContext, story.id, null, page, title);
                }
			} else if (title.equals(mContext.getString(R.string.share_target_sms))) {
				helper.shareToSMS(mContext, story.title, story.description, 
				        ShareHelper.buildShareUrl(story.shareUrl), story.price, isOwner);
                if (isOwner) {
                    StatUtils.onShareToByOwner(mContext, story.id, null, page, title);
                } else {
                    StatUtils.onShareToByFollower(mContext, story.id, null, page, title);
                }
			} else if (title.equals(mContext.getString(R.string.share_target_qq))) {
				// QQ keeps the full bracketed title but cuts the description to 12 characters.
				helper.shareToQQ(mContext, shareTitle,
						StringUtils.truncateString(story.description, 12),
						ShareHelper.buildShareUrl(story.shareUrl),
						story.images.get(0).large.url, story.price);
                if (isOwner) {
                    StatUtils.onShareToByOwner(mContext, story.id, null, page, title);
                } else {
                    StatUtils.onShareToByFollower(mContext, story.id, null, page, title);
                }
			}
		}
	}
}
