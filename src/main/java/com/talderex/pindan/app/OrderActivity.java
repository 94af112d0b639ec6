/*
 * Shows orders: a StoryOrdersFragment for the story passed as extra_story, or an OrderFragment
 * when there is none, with the whole intent extras set as the arguments of either. Back presses
 * first close a popup that the current fragment reports as showing, and only then leave the
 * activity. Share results arriving through the Weibo SDK response interface become toasts.
 */
package com.talderex.pindan.app;

import android.support.v7.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.talderex.pindan.R;
import com.talderex.pindan.fragment.BaseFragment;
import com.talderex.pindan.fragment.OrderFragment;
import com.talderex.pindan.fragment.StoryOrdersFragment;
import com.talderex.pindan.model.Story;
import com.talderex.pindan.utils.Res;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

import org.parceler.Parcels;

public class OrderActivity extends BaseActivity implements IWeiboHandler.Response {

    BaseFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_fragment);
        ActionBar bar = getSupportActionBar();
        bar.setTitle(Res.getString(R.string.order_page));

        // Requires an intent that carries extras, since getExtras() is used here without a null
        // check.
        Story story = Parcels.unwrap(getIntent().getExtras().getParcelable("extra_story"));

        if(story != null) mFragment = StoryOrdersFragment.newInstance(story);
        else mFragment = new OrderFragment();

        mFragment.setArguments(getIntent().getExtras());
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // replace swaps out whatever sits in the container; savedInstanceState is never read, so
        // each onCreate builds its fragment anew from the intent.
        ft.replace(R.id.fragment_container, mFragment);
        ft.commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onBackPressed() {
        if(mFragment instanceof StoryOrdersFragment && ((StoryOrdersFragment) mFragment).isPopShowing()) ((StoryOrdersFragment) mFragment).onBackPressed();
        else if(mFragment instanceof OrderFragment && ((OrderFragment) mFragment).isPopShowing()) ((OrderFragment) mFragment).onBackPressed();
        else super.onBackPressed();
    }

    /**
     * Codes other than the three listed show nothing.
     */
    @Override
    public void onResponse(BaseResponse baseResponse) {
        // share result codes: 0 ok, 1 cancelled, 2 failed
        switch (baseResponse.errCode) {
            case 0:
                Toast.makeText(this, R.string.msg_share_result_ok, Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Toast.makeText(this, R.string.msg_share_result_cancel, Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(this, R.string.msg_share_result_failed, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
