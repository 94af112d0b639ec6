/*
 * A thumbnail that uploads a picture and shows its progress. Each constructor inflates the layout
 * into this view and binds the image, progress bar, and success and failure labels. setUri records
 * the picture and displays it. upload then hides all three indicators and hands the uri and the
 * shared callback to PictureUploadManager, whose callbacks show the bar, advance it, and end by
 * revealing the success or the failure label. A successful upload leaves the returned url in mUrl.
 */
package com.talderex.pindan.views;

import android.content.Context;
import android.net.Uri;
import android.widget.ProgressBar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.talderex.pindan.R;
import com.talderex.pindan.Service.PictureUploadManager;

public class UploadImageView extends RelativeLayout {

    @InjectView(R.id.image)
    ImageView mImageView;
    @InjectView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @InjectView(R.id.failed)
    TextView mFailedView;
    @InjectView(R.id.success)
    TextView mSuccessView;

    public UploadImageView(Context context) {
        super(context);
        initView();
    }

    public UploadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UploadImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // Inflating with this view as parent attaches the layout's children to it and returns this
        // view, so injection searches this view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_upload_image, this);
        ButterKnife.inject(this, view);
    }

    public void setUri(Uri uri) {
        mUri = uri;
        mImageView.setImageURI(uri);
    }

    Uri mUri;

    public void upload() {
        // If no uri has been set, upload does nothing and no callback fires.
        if (mUri != null) {
            resetView();
            PictureUploadManager.addUploadTask(mUri, mUploadCallback);
        }
    }

    private void resetView() {
        mProgressBar.setVisibility(INVISIBLE);
        mSuccessView.setVisibility(INVISIBLE);
        mFailedView.setVisibility(INVISIBLE);
    }

    String mUrl;

    /**
     * One callback instance serves every upload from this view, so overlapping uploads drive the
     * same indicators.
     */
    PictureUploadManager.PictureUploadCallback mUploadCallback = new PictureUploadManager.PictureUploadCallback() {

        @Override
        public void onStart() {
            mProgressBar.setVisibility(VISIBLE);
        }

        @Override
        public void onProgressChanged(int progress) {
            mProgressBar.setProgress(progress);
        }

        @Override
        public void onSuccess(String url) {
            // mUrl keeps the last successful url. A later failure does not clear it.
            mUrl = url;
            mProgressBar.setVisibility(INVISIBLE);
            mSuccessView.setVisibility(VISIBLE);
        }

        @Override
        public void onFail() {
            mProgressBar.setVisibility(INVISIBLE);
            mFailedView.setVisibility(VISIBLE);
        }
    };

}
