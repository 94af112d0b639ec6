/*
 * Pages through a story's pictures, creating one StoryImagePageFragment per entry in the list it
 * was given. Each page receives the URL of that entry's large image. The page count always equals
 * the list size.
 */
package com.talderex.pindan.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;

import com.talderex.pindan.fragment.StoryImagePageFragment;
import com.talderex.pindan.model.Images;

import java.util.List;

public class StoryImagePageAdapter extends AdvancedFragmentStatePagerAdapter {

    private List<Images> mPictureSetList;
	private Context mContext;

	public StoryImagePageAdapter(Context context, FragmentManager fm, List<Images> pictures) {
		super(fm);
		mPictureSetList = pictures;
		mContext = context;
	}

	@Override
	public Fragment getItem(int position) {
		// A new fragment is created for each requested position, and the list must be non-null
		// with a large image at every index.
		return StoryImagePageFragment.newInstance(mPictureSetList.get(position).large.url);
	}

	@Override
	public int getCount() {
		return mPictureSetList.size();
	}

}
