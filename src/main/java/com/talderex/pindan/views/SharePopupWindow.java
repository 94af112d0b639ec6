/*
 * A full-screen share popup for a story. The constructor inflates the given layout, binds its
 * views, wires dismissal and fills a grid with share targets from the icon and title arrays.
 * showPop shows it at the bottom of the anchor's window and dims the host activity to half alpha.
 * dismiss restores full alpha and clears the adapter's create-story flag. The title and
 * description setters work any time after construction, because the views are bound in the
 * constructor.
 */
package com.talderex.pindan.views;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.talderex.pindan.R;
import com.talderex.pindan.adapter.ShareItemAdapter;
import com.talderex.pindan.app.BaseActivity;
import com.talderex.pindan.model.Story;
import com.talderex.pindan.utils.Res;

public class SharePopupWindow extends PopupWindow {
    private ShareItemAdapter adapter;
    private BaseActivity mContext;
    private View contentView;
    @InjectView(R.id.popupwindow_title)
    TextView popupWindowTitle;
    @InjectView(R.id.popupwindow_share_description)
    TextView shareDescription;
    @InjectView(R.id.cancel)
    TextView cancel;
    @InjectView(R.id.layout_background)
    RelativeLayout layout_background;

    private Story story;

    public SharePopupWindow(BaseActivity context, int layoutId, Story story) {
        super();
        mContext = context;
        this.story = story;
        // This calls the private int overload below, not PopupWindow's setContentView(View), which
        // that overload calls at its end.
        setContentView(layoutId);
    }

    private void setContentView(int layoutId) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent, so its root layout params are not applied; the
        // MATCH_PARENT width and height set below size the popup instead.
        contentView = inflater.inflate(layoutId, null);
        ButterKnife.inject(this, contentView);
        cancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The translucent background fills the screen behind the content. Tapping it dismisses the
        // popup just as cancel does.
        layout_background.setBackgroundColor(Res.getColor(R.color.translucent));

        layout_background.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        GridView gridView = (GridView) contentView.findViewById(R.id.gridView_share);
        adapter = new ShareItemAdapter(mContext, R.array.icons, R.array.titles);
        // The adapter gets the story before the grid receives the adapter.
        adapter.setStory(story);
        gridView.setAdapter(adapter);

        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        this.setAnimationStyle(R.style.PopupAnimation);
    }

    public void showPop(View view) {
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        // This dims the activity window behind the popup, and only dismiss undoes it.
        lp.alpha = 0.5f;
        mContext.getWindow().setAttributes(lp);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = 1.0f;
        mContext.getWindow().setAttributes(lp);
        // Both tap handlers route through this override, so each of those closing paths restores
        // the activity's alpha and resets the flag.
        adapter.setCreateStory(false);
    }

    public ShareItemAdapter getAdapter() {
        return adapter;
    }

    public void setPopupWindowTitle(String title) {
        popupWindowTitle.setText(title);
    }

    public void setShareDescription(String description) {
        shareDescription.setText(description);
    }
}
