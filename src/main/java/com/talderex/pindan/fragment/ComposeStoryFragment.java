/*
 * Shows a grid of story images and starts each image's upload when a row view is bound to it.
 * onCreateView inflates the layout, binds the grid and attaches an UploadImageAdapter over an
 * empty list, so the grid stays empty until Uris are added to that adapter.
 */
package com.talderex.pindan.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.talderex.pindan.R;
import com.talderex.pindan.adapter.BaseArrayAdapter;
import com.talderex.pindan.views.UploadImageView;

import java.util.ArrayList;
import java.util.List;

public class ComposeStoryFragment extends BaseFragment {

    UploadImageAdapter mAdapter;

    @InjectView(R.id.story_images) GridView mImageList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.frag_compose_story, null);
        ButterKnife.inject(this, v);

        initView();
        return v;
    }

    private void initView() {
        mAdapter = new UploadImageAdapter(getActivity(), new ArrayList<Uri>());
        mImageList.setAdapter(mAdapter);
    }

    class UploadImageAdapter extends BaseArrayAdapter<Uri> {
        public UploadImageAdapter(Context context, List<Uri> objects) {
            super(context, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Uri imageUri = getItem(position);
            ViewHolder holder;
            // A new row gets its holder stored as the view tag; a recycled row reuses the holder
            // from its tag.
            if(convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_image_upload, null);
                holder = new ViewHolder();
                ButterKnife.inject(holder, convertView);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            // holder is null only when a recycled view carries no tag.
            if(holder != null) {
                holder.image.setUri(imageUri);
                // Uploads each Uri a view takes once, not on every rebind.
                if (!imageUri.equals(holder.uri)) {
                    holder.uri = imageUri;
                    holder.image.upload();
                }
            }
            return convertView;
        }

        class ViewHolder {
            @InjectView(R.id.image) UploadImageView image;
            /**
             * Uri this row last uploaded; null in a new holder, so the first bind always uploads.
             */
            Uri uri;
        }
    }
}
