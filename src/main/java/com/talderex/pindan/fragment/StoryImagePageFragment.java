/*
 * Pager page showing one story image. newInstance stores the URL in the arguments under
 * "extra_url", and onCreateView loads it into an OkNetworkImageView through the shared image
 * loader.
 */
package com.talderex.pindan.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talderex.pindan.R;
import com.talderex.pindan.utils.ImageUtils;
import com.talderex.volley.OkNetworkImageView;

/**
 * One pager page showing one large story image.
 */
public class StoryImagePageFragment extends Fragment {

    public static StoryImagePageFragment newInstance(String url) {
        StoryImagePageFragment fragment = new StoryImagePageFragment();
        Bundle args = new Bundle();
        // Kept in the arguments, so a page rebuilt from saved state still has its URL.
        args.putString("extra_url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout root is the image view itself.
        OkNetworkImageView image = (OkNetworkImageView) inflater.inflate(
                R.layout.frag_story_image_page, container, false);
        image.setImageUrl(getArguments().getString("extra_url"), ImageUtils.getLoader());
        return image;
    }
}
