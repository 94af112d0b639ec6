/*
 * Compose screen for a story comment. The layout's root is the text field itself. A Send action in
 * the options menu builds a comment request from the story id, the optional reply target's id and
 * the text. On success the host activity gets RESULT_OK and finishes; errors are shown by
 * AlertErrorListener.
 */
package com.talderex.pindan.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.volley.Response;
import com.talderex.pindan.R;
import com.talderex.pindan.model.Comment;
import com.talderex.pindan.model.PindanRequest;
import com.talderex.pindan.network.RequestUtils;

/**
 * Writes a comment on a story, or a reply when a comment is given. On success it returns to the
 * story, which reloads its comments on resume.
 */
public class ComposeCommentFragment extends BaseFragment {

    /**
     * Story id and optional reply target, set by newInstance.
     */
    int mStoryId;
    Comment mReplyTo;
    EditText mTextView;

    public static ComposeCommentFragment newInstance(int storyId, Comment comment) {
        ComposeCommentFragment fragment = new ComposeCommentFragment();
        fragment.mStoryId = storyId;
        fragment.mReplyTo = comment;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the Send item never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout's root is itself the EditText, so no lookup is needed.
        mTextView = (EditText) inflater.inflate(R.layout.frag_compose_comment, container, false);
        return mTextView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.add(0, R.id.menu_send, 0, R.string.send).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_send) {
            send();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void send() {
        // A reply passes the parent comment's id boxed as Integer; a top-level comment passes
        // null.
        PindanRequest<Comment> req = RequestUtils.createComment(mStoryId,
                mReplyTo != null ? Integer.valueOf(mReplyTo.id) : null, mTextView.getText().toString(),
                new Response.Listener<Comment>() {
                    @Override
                    public void onResponse(Comment response) {
                        // RESULT_OK tells the caller that a comment was posted.
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }
                }, new RequestUtils.AlertErrorListener(getActivity()));
        addRequest(req);
        req.setTag(this);
    }
}
