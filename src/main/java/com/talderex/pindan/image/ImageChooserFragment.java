/*
 * Image grid of the chooser: a cursor over the device's external images, newest first, feeds
 * ImageChooserAdapter. Selection state lives in the ImageChooser singleton. Each tap turns the row
 * into an ImageInfo, then either refuses it with a toast when the chooser reports its limit, or
 * toggles it and updates the cell's check mark. After a toggle it asks the activity to rebuild its
 * menu.
 */
package com.talderex.pindan.image;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.talderex.pindan.R;
import com.talderex.pindan.image.cache.ImageFetcher;
import com.talderex.pindan.views.ImageChooserLayout;

/**
 * The grid of the device's images; a tap selects or unselects one, up to the chooser's limit.
 */
public class ImageChooserFragment extends Fragment {

    ImageChooserAdapter mAdapter;

    public static ImageChooserFragment newInstance() {
        return new ImageChooserFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = (GridView) inflater.inflate(R.layout.frag_image_chooser, container, false);
        mAdapter = new ImageChooserAdapter(getActivity(), new ImageFetcher(getActivity()));
        // Three square columns over the screen width.
        mAdapter.setItemHeight(getResources().getDisplayMetrics().widthPixels / 3);
        // A null projection returns every column; sorting by DATE_ADDED descending puts the newest
        // image at position 0.
        mAdapter.changeCursor(getActivity().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC"));
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageChooser chooser = ImageChooser.getInstance();
                // A row that cannot be converted yields null, and the tap is ignored.
                ImageInfo info = ImageChooser.convertToImageInfo((Cursor) mAdapter.getItem(position));
                if (info == null) {
                    return;
                }
                // The chooser decides refusal; the toast fills in its limit, so a limit of 9 shows
                // 9 in the message.
                if (chooser.isShowEnoughToast(info)) {
                    Toast.makeText(getActivity(), getString(R.string.image_chooser_enough,
                            chooser.getMaxSelectCount()), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The check mark is read back from the chooser after toggling, so the cell shows
                // the stored state.
                chooser.toggleSelection(info);
                ((ImageChooserLayout) view).setChecked(chooser.isSelected(info));
                // The activity enables its Next item only while something is selected.
                getActivity().supportInvalidateOptionsMenu();
            }
        });
        return grid;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the cursor.
        mAdapter.changeCursor(null);
    }
}
