/*
 * Checks the signed-in home screen as a whole. Backend seeds an owner with an avatar, two stories
 * (one with a picture, one without) and a comment from another user, all before MainActivity is
 * built. The test then checks timeline row reuse, the scroll guide that shows until tapped, the
 * drawer's profile and notifications, and how paging turns pull-up off at the end and back on
 * after new stories arrive.
 */
package com.talderex.pindan;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talderex.pindan.app.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {

    @Test
    public void signedInHomeShowsTimelineDrawerAndGuideOnce() throws Exception {
        Backend.server();
        // login keeps the session in MainApp, so home loads as this owner; avatar then gives the
        // drawer a name and a picture.
        String owner = Backend.login("13700000401", "home owner").get("authorization").getAsString();
        Backend.avatar(owner, "home owner");
        // Posted straight to the server without a link or images and before the pictured story, so
        // it is the older, picture-less row.
        Backend.call("POST", "/api/stories/", owner, "title", "bare story", "description", "no picture", "original_price", "3",
                "current_price", "2", "freight_cost", "0", "target_quantity", "2", "self_quantity", "1", "pickup_location", "south gate");
        int storyId = Backend.story(owner, "home story").get("id").getAsInt();
        // A second user comments on the owner's story; that comment is what the drawer's
        // notification list must show.
        Backend.call("POST", "/api/stories/" + storyId + "/comments/",
                Backend.signIn("13700000402", "home commenter").get("authorization").getAsString(), "text", "nice one");
        final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        final AbsListView stories = ((PullToRefreshListView) home.findViewById(R.id.story_list)).getRefreshableView();
        Backend.await(() -> Backend.text(stories).contains("home story"));

        // A row bound to the story with a picture, then reused for the older one without, shows none.
        int first = ((ListView) stories).getHeaderViewsCount();
        // Positions start after the header views, so first is the newest story; a null convert
        // view builds a fresh row.
        View row = stories.getAdapter().getView(first, null, stories);
        final ImageView picture = (ImageView) row.findViewById(R.id.story_image);
        Backend.await(() -> picture.getDrawable() != null);
        assertTrue(Backend.text(stories.getAdapter().getView(first + 1, row, stories)).contains("bare story"));
        assertNull(picture.getDrawable());

        View guide = home.findViewById(R.id.guide_background);
        // A touch scroll shows the guide; after it is tapped, a second scroll must leave it gone.
        shadowOf(stories).getOnScrollListener().onScrollStateChanged(stories, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        assertEquals(View.VISIBLE, guide.getVisibility());
        guide.performClick();
        shadowOf(stories).getOnScrollListener().onScrollStateChanged(stories, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        assertEquals(View.GONE, guide.getVisibility());

        // The home button opens the drawer; name, avatar and notifications come from separate
        // replies, so all three are awaited together.
        shadowOf(home).clickMenuItem(android.R.id.home);
        View drawer = home.findViewById(R.id.user_info_layout);
        final TextView name = (TextView) drawer.findViewById(R.id.username);
        final ImageView avatar = (ImageView) drawer.findViewById(R.id.avatar);
        final AbsListView notes = ((PullToRefreshListView) home.findViewById(R.id.notification_list)).getRefreshableView();
        Backend.await(() -> name.getText().toString().equals("home owner") && avatar.getDrawable() != null
                && Backend.text(notes).contains("home commenter"));

        // Paged to the end, pull-up is off; a reload that reports more pages turns it on again.
        final PullToRefreshListView timeline = (PullToRefreshListView) home.findViewById(R.id.story_list);
        // Each pull-up loads one page; the mode leaves BOTH once the last page arrives, which ends
        // the loop.
        while (timeline.getMode() == PullToRefreshBase.Mode.BOTH) {
            StoryJobsTest.pull(timeline).onPullUpToRefresh(timeline);
            Backend.await(() -> !timeline.isRefreshing());
        }
        // The 21 new stories (0 through 20) are more than the 20 a page holds in JobRulesTest, so
        // the reloaded first page must report more pages.
        for (int i = 0; i <= 20; i++) {
            Backend.story(owner, "later story " + i);
        }
        StoryJobsTest.pull(timeline).onPullDownToRefresh(timeline);
        Backend.await(() -> timeline.getMode() == PullToRefreshBase.Mode.BOTH);
    }
}
