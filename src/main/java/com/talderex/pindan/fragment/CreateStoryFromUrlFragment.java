/*
 * Shows a story form filled from a Draft and sends it to the server as a new story. newInstance
 * stores the draft in the arguments. onCreateView inflates the layout, binds the views, reads the
 * draft into mDraft and calls init, which fills the fields and wires the submit button. The submit
 * button and the toolbar's create item both lead to createStory, which builds a Story with
 * genTempStory, checks it, remembers the pickup location and queues the request. On success the
 * order screen opens for the returned story and the host activity finishes.
 */
package com.talderex.pindan.fragment;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talderex.pindan.R;
import com.talderex.pindan.model.Draft;
import com.talderex.pindan.model.PindanRequest;
import com.talderex.pindan.model.Story;
import com.talderex.pindan.network.RequestUtils;
import com.talderex.pindan.utils.IntentUtils;
import com.talderex.pindan.utils.MiscUtils;
import com.talderex.pindan.utils.PreferenceUtils;
import com.talderex.pindan.utils.Res;
import com.talderex.pindan.utils.StatUtils;
import com.talderex.pindan.utils.StringUtils;
import com.talderex.pindan.views.CountingView;
import com.talderex.pindan.views.GalleryView;

import natalya.log.NLog;

import org.parceler.Parcels;

public class CreateStoryFromUrlFragment extends BaseFragment {

    @InjectView(R.id.story_target_count)
    TextView targetCountView;

    @InjectView(R.id.story_my_count)
    TextView myCountView;

    @InjectView(R.id.target_count_counting)
    CountingView targetCountCountingView;

    @InjectView(R.id.my_count_counting)
    CountingView myCountCountingView;

    @InjectView(R.id.story_images)
    GalleryView mImages;

    @InjectView(R.id.story_title)
    TextView mStoryName;

    @InjectView(R.id.story_origin_price)
    TextView mStoryOriginPrice;

    @InjectView(R.id.submit_btn)
    View mSubmitBtn;

    @InjectView(R.id.story_description)
    TextView mStoryDescription;

    @InjectView(R.id.story_price)
    TextView mStoryPrice;

    @InjectView(R.id.story_freight)
    TextView mStoryFreight;

    @InjectView(R.id.story_pickup_location)
    EditText mStoryLocation;

    /**
     * Set in onCreateView and read by init and genTempStory for the title, prices, target count,
     * URL and images, so neither may run before it.
     */
    Draft mDraft;

    /**
     * The draft goes in the arguments, so a fragment the system recreates has it too; onCreateView
     * reads it back into mDraft before init() uses it.
     */
    public static CreateStoryFromUrlFragment newInstance(Draft draft){
        CreateStoryFromUrlFragment fragment = new CreateStoryFromUrlFragment();
        Bundle args = new Bundle();
        args.putParcelable("extra_draft", Parcels.wrap(draft));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        // Without this the fragment's onCreateOptionsMenu is never called and the toolbar submit
        // item is missing.
        setHasOptionsMenu(true);
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.frag_compose_story_from_url, null);

        ButterKnife.inject(this, v);
        // Binding has to come before this read and before init, which uses every bound field; the
        // arguments must be the ones newInstance wrote.
        mDraft = Parcels.unwrap(getArguments().getParcelable("extra_draft"));
        init();

        return v;
    }

    /**
     * Init Create Story Option menu
     *
     * @param menu
     * @param inflater
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_create_story, menu);
        final MenuItem item = menu.findItem(R.id.menu_item_create_story);
        if (item != null) {
            // A custom action view takes the click itself, so the click is forwarded to
            // onOptionsItemSelected to reach createStory.
            MenuItemCompat.getActionView(item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onOptionsItemSelected(item);
                }
            });
        }

        // Set submit view
        TextView submitTv = (TextView) MenuItemCompat.getActionView(item)
                .findViewById(R.id.tv_submit);
        submitTv.setText(Res.getString(R.string.submit));
    }

    /**
     * 填写提交开团表单中的 Menu
     * @param item  right button menu
     * @return result of the super implementation
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stats are recorded after createStory returns, even when its validation stopped it; the
        // super result is returned either way.
        switch (item.getItemId()) {
            case R.id.menu_item_create_story:
                createStory();
                StatUtils.onCreateStorySubmit(getActivity(), "CreateStoryFromUrlFragment");
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void init() {
        //setup quantity
        targetCountCountingView.setTarget(targetCountView);
        // Casting positive infinity to int gives Integer.MAX_VALUE (2147483647), so the upper
        // bound is effectively open; the lower bound of 1 keeps the count positive.
        targetCountCountingView.setMinMax(1, (int) Float.POSITIVE_INFINITY);

        myCountCountingView.setTarget(myCountView);
        myCountCountingView.setMinMax(1, (int) Float.POSITIVE_INFINITY);

        // Setup product name and price
        mStoryName.setText(mDraft.title);
        // Prices are written as text because genTempStory parses the price field back; the
        // original price is taken from mDraft again there, not from this view.
        mStoryOriginPrice.setText(String.valueOf(mDraft.originalPrice));
        mStoryPrice.setText(String.valueOf(mDraft.currentPrice));

        // Setup product images
        mImages.setImages(getFragmentManager(), mDraft.images);

        // Setup target total count
        if (mDraft.targetCount > 0) {
            // Only a positive draft count is shown; zero or less leaves the field as the layout
            // and counting view set it.
            targetCountView.setText(String.valueOf(mDraft.targetCount));
        }

        // Setup last pick up location
        String lastPickUpLocation = PreferenceUtils.getLastPickUpLocation();
        // createStory saves each submitted location, so the next form starts with it.
        if (StringUtils.isNotEmpty(lastPickUpLocation)) {
            mStoryLocation.setText(lastPickUpLocation);
        }

        // Setup submit button
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatUtils.onOneKeyOpenStory(getActivity());
                createStory();
            }
        });
    }

    /**
     * Checks run in order: prices and freight, then the pickup location. Only after both pass is
     * the location saved, the progress dialog shown and the request sent.
     */
    private void createStory() {
        // genTempStory throws NumberFormatException on empty or non-numeric price text, or on
        // non-numeric freight text; the user is then asked to correct them and nothing is sent.
        final Story story;
        try {
            story = genTempStory();
        } catch (NumberFormatException e) {
            MiscUtils.showAlert(getActivity(), getString(R.string.invalid_price_or_freight));
            return;
        }
        if (StringUtils.isEmpty(story.pickLocationDesc)) {
            MiscUtils.showAlert(getActivity(), getString(R.string.no_pickup_location));
            return;
        }

        // Get own count
        int myCount = myCountCountingView.getValue();
        // The location is saved before sending, so it is kept even if the request then fails.
        PreferenceUtils.setLastPickUpLocation(mStoryLocation.getText().toString());

        // Send request
        getProgressDialog(getString(R.string.creating)).show();
        // The creator's own count goes with the request apart from story.targetCount. Both
        // listeners call clearDialog, so the progress dialog closes on success and on error.
        PindanRequest<Story> request = RequestUtils.createStory(story, mDraft, myCount,
                new Response.Listener<Story>() {
                    @Override
                    public void onResponse(Story response) {
                        clearDialog();
                        // After opening the order, the host activity finishes, so the form is not
                        // left behind it.
                        IntentUtils.goOrder(getActivity(), response, true);
                        getActivity().finish();
                    }
                },
                new RequestUtils.AlertErrorListener(getActivity()) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        clearDialog();
                    }
                }
        );
        // The tag marks the request as this fragment's, so a cancel by tag can find it.
        addRequest(request);
        request.setTag(this);
    }

    /**
     * Reads the form into a new Story without sending it; the URL, original price and images come
     * from mDraft, and the rest from the views. For example, price text "12.5" becomes 12.5f,
     * while empty text or "abc" throws NumberFormatException to the caller.
     */
    public Story genTempStory() {
        Story story = new Story();
        story.title = mStoryName.getText().toString();
        story.description = mStoryDescription.getText().toString();
        story.url = mDraft.url;
        story.originPrice = mDraft.originalPrice;
        story.price = Float.parseFloat(mStoryPrice.getText().toString());
        // An empty freight field means no freight: "" leaves 0, while "3" gives 3.0f.
        story.freight = 0;
        if (StringUtils.isNotEmpty(mStoryFreight.getText())) {
            story.freight = Float.parseFloat(mStoryFreight.getText().toString());
            NLog.d("genTempStory == ", story.freight+"");
        }
        // The count comes from the counting view, not from parsing the text view.
        story.targetCount = targetCountCountingView.getValue();
        story.pickLocationDesc = mStoryLocation.getText().toString();
        story.images = mDraft.images;
        return story;
    }
}
