package com.talderex.pindan.app;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.talderex.pindan.R;
import com.talderex.pindan.fragment.ComposeCommentFragment;
import com.talderex.pindan.model.Comment;

import org.parceler.Parcels;

public class ComposeCommentActivity extends BaseActivity {
  @SuppressWarnings("unused")
  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.act_fragment);

    // Defaults to -1 when no story id is given and is passed to the fragment as-is.
    int sid = getIntent().getIntExtra("extra_story_id", -1);
    // The comment arrives wrapped by Parceler and is unwrapped here.
    Comment comment = Parcels.unwrap(getIntent().getParcelableExtra("extra_comment"));

    ComposeCommentFragment fragment = ComposeCommentFragment.newInstance(sid, comment);

    // replace, not add: after recreation the restored fragment, which lost the story id and the
    // comment, is swapped out instead of stacked under the new one.
    FragmentTransaction ft = getFragmentManager().beginTransaction();
    ft.replace(R.id.fragment_container, fragment);
    ft.commit();
  }
}
