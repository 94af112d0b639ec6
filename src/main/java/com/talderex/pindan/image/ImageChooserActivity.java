/*
 * Hosts ImageChooserFragment and a Next action that completes the pick. onCreate reads the intent
 * extras, clears any selection left in the ImageChooser singleton and shows the fragment. The Next
 * item is enabled only while something is selected. Tapping it either returns the selection to the
 * caller under EXTRA_RESULT, when EXTRA_BOOLEAN was true, or else clears the selection and
 * finishes, showing a toast if nothing was chosen.
 */
package com.talderex.pindan.image;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.talderex.pindan.R;
import com.talderex.pindan.app.BaseActivity;
import com.talderex.pindan.utils.StringUtils;

import java.util.ArrayList;

/**
 * 图片选择器
 */
public class ImageChooserActivity extends BaseActivity {
    public static final boolean DEBUG = false;
    public static final String TAG = ImageChooserActivity.class.getSimpleName();

    private String nextString, extraString;
    private boolean mNeedResult;
    private int pindanId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before content is set; the spinner is hidden again
        // right after setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        super.onCreate(savedInstanceState);

        mNeedResult = getIntent().getBooleanExtra(ImageChooser.EXTRA_BOOLEAN, false);
        nextString = getIntent().getStringExtra("intent_key_next_string");
        Log.i(TAG, "nextString=" +  nextString);
        extraString = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        pindanId = getIntent().getIntExtra("extra_story_id", -1);

        // 清除上次的选择状态
        ImageChooser.getInstance().clearSelections();

        setContentView(R.layout.act_image_chooser);
        setSupportProgressBarIndeterminateVisibility(false);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        showImageChooser();
    }

    private void showImageChooser() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment fragment = ImageChooserFragment.newInstance();
        ft.replace(R.id.container, fragment);
        // Lets the commit go through even after state has been saved, at the cost of the
        // transaction being lost if the activity is restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_imagechooser, menu);

        final MenuItem item = menu.findItem(R.id.menu_next);
        if (item != null) {
            // 点击自定义的ActionView时转发为菜单项选择
            MenuItemCompat.getActionView(item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOptionsItemSelected(item);
                }
            });
            // The custom label is applied only when the caller passed a non-empty string;
            // otherwise the layout's own text stays.
            if (StringUtils.isNotEmpty(nextString)) {
                TextView nextBtn = (TextView) MenuItemCompat.getActionView(item).findViewById(R.id.menu_next_btn);
                nextBtn.setText(nextString);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.menu_next);
        if (item != null) {
            View nextBtn = MenuItemCompat.getActionView(item).findViewById(R.id.menu_next_btn);
            // Both the item and its action-view button are toggled, because taps land on the
            // action view's listener directly and would bypass a disabled item alone.
            if (ImageChooser.getInstance().getSelections().size() > 0) {
                item.setEnabled(true);
                if (nextBtn != null) {
                    nextBtn.setEnabled(true);
                }
            } else {
                item.setEnabled(false);
                if (nextBtn != null) {
                    nextBtn.setEnabled(false);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_next) {
            onMenuNext();
        }

        return super.onOptionsItemSelected(item);
    }

    public void onMenuNext() {
        if (mNeedResult) {
            onResultBack();
        } else {
            resultNext(this);
        }
    }

    protected void resultNext(final BaseActivity activity) {
        ImageChooser imageChooser = ImageChooser.getInstance();
        // Copies before clearing, since getSelections returns the live list. An empty selection
        // shows a toast and leaves the activity open.
        final ArrayList<Parcelable> images = new ArrayList<Parcelable>(imageChooser.getSelections());
        if (images.size() == 0) {
            activity.showToast(R.string.image_chooser_title_empty);
            return;
        }
        imageChooser.clearSelections();
        activity.finish();
    }

    private void onResultBack() {
        ImageChooser chooser = ImageChooser.getInstance();
        // The copy must be taken before clearSelections, which empties the live list returned by
        // getSelections; otherwise the caller would receive an empty result.
        ArrayList<Parcelable> parcelables = new ArrayList<Parcelable>(chooser.getSelections());
        chooser.clearSelections();

        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(ImageChooser.EXTRA_RESULT, parcelables);
        setResult(RESULT_OK, intent);
        finish();
    }
}
