/*
 * Hosts a StoryFragment in the shared fragment container and reports share results. On a first
 * creation the fragment takes the intent extras as arguments; when recreated it takes the bundle
 * that onSaveInstanceState stored under extra_story_bundle, which is itself the intent's extras.
 * onResponse, from the Weibo SDK response interface, turns a share result code into a toast.
 */
package com.talderex.pindan.app;

import android.support.v7.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.talderex.pindan.R;
import com.talderex.pindan.fragment.StoryFragment;
import com.talderex.pindan.utils.Res;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

public class StoryActivity extends BaseActivity implements IWeiboHandler.Response {

    StoryFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_fragment);
        ActionBar bar = getSupportActionBar();
        bar.setTitle(Res.getString(R.string.story_page));

        // A fresh fragment is built and added on every onCreate, recreation included;
        // onSaveInstanceState never calls super, so only the extras bundle is written to outState.
        mFragment = new StoryFragment();
        if(savedInstanceState==null) mFragment.setArguments(getIntent().getExtras());
        else mFragment.setArguments(savedInstanceState.getBundle("extra_story_bundle"));

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.add(R.id.fragment_container,mFragment);
        ft.commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the extras of the current intent, which is null if that intent had none.
        outState.putBundle("extra_story_bundle", getIntent().getExtras());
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
