/*
 * Exercises the picture-banner cards (card type 6) and the video cards (card type 7) in lego list
 * pages. pic and video build the card JSON, LegoPages writes and opens the page, and idle moves
 * the main looper's clock forward so timed page turns and delayed playback run on demand. The
 * tests check the banner's page count and height, the description of the selected page, the
 * schemes and stats of clicks, and the bottom button's login check and post. They also check how a
 * video starts, stops, reports its position and moves into and back from the full-screen swipe
 * view as the list scrolls, pauses and resumes.
 */
package com.baidu.tieba.lego.card.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.LegoPages.find;
import static testing.LegoPages.texts;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.baidu.tbadk.core.util.LoginHelper;
import com.baidu.tbadk.widget.TbImageView;
import com.baidu.tieba.R;
import com.baidu.tieba.lego.activity.LegoListActivity;
import com.baidu.tieba.recapp.RecAppManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import testing.LegoPages;
import testing.LegoServer;
import testing.Waits;

@RunWith(RobolectricTestRunner.class)
public class PlayCardsTest {
    /**
     * The index fills the picture name and, through %1$d, the pic_id as well, so image 1 gets
     * 1.png and pic_id i1.
     */
    static final String IMG = "{pic:'http://127.0.0.1:1/%d.png',desc:'%s',scheme:'%s',statistics:'st',pic_id:'i%1$d'}";
    @Rule
    public LegoServer folder = new LegoServer();

    /**
     * Joins one image per description, each with a scheme ending in its index, after a card prefix
     * with item_id p and ratio 0.5; extra is inserted as is, so it must be empty or end with a
     * comma.
     */
    static String pic(String extra, String... descs) {
        StringBuilder images = new StringBuilder();
        for (int i = 0; i < descs.length; i++) {
            images.append(i > 0 ? "," : "").append(String.format(IMG, i, descs[i], "http://x/" + i));
        }
        return "{card_type:6,item_id:'p',ratio:0.5," + extra + "images:[" + images + "]}";
    }

    /**
     * Advances the main looper's clock by ms, running every task that falls due by then.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * A hide value of 1 goes with a hidden full-screen control, as the check on the first video
     * card shows.
     */
    static String video(int i, int hide) {
        return "{card_type:7,video_info:{video_url:'http://x/v" + i + ".mp4',hide_full_screen:" + hide + "}}";
    }

    @Test
    public void aPlayPicCardTurnsItsPagesOpensSchemesAndRunsItsButton() throws Exception {
        LegoPages.write(folder.getRoot(), 300, "{}", pic("duration:1000,show_dot:1,water_mark:{pic_url:'http://127.0.0.1:1/w.png'},"
                + "bottom_info:{forum_name:'F',link_item:{content:'L',type:1},button:{text:'Go',done_text:'Done',post_url:'/lego/action/go',action_param:'a'}},", "d0", "d1", "d2"));
        ListView list = LegoPages.openList(300, 1);
        PlayPicInfoCardView card = (PlayPicInfoCardView) list.getChildAt(0);
        ViewPager pager = find(card.bannerFlowView, ViewPager.class);
        assertEquals(3, pager.getAdapter().getCount());
        // Ratio 0.5 makes the banner half as tall as the list is wide.
        assertEquals(list.getWidth() / 2, card.bannerFlowView.getHeight());
        assertEquals("http://127.0.0.1:1/w.png", ((TbImageView) card.findViewById(R.id.water_mark)).getUrl());
        assertEquals("d0|F|L|Go|", texts(card));
        assertTrue(((TextView) card.findViewById(R.id.view_bottom_text)).getCompoundDrawables()[0] != null);
        // A duration of 1000 ms is below 5 s, so the first turn comes after 5 s: at 4990 ms the
        // first page still shows, at 5010 ms the second.
        idle(4990);
        assertEquals(0, pager.getCurrentItem());
        idle(20);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(texts(card).startsWith("d1|"));
        // The pager keeps several page views, so the one showing the second picture is picked by
        // its URL before the click.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if ("http://127.0.0.1:1/1.png".equals(((TbImageView) pager.getChildAt(i)).getUrl())) {
                pager.getChildAt(i).performClick();
            }
        }
        assertEquals("http://x/1", shadowOf(card.mContext.getPageActivity()).getNextStartedActivity().getDataString());
        List<List<Object>> reports = RecAppManager.getInstance().getStatReporter().getReports();
        // The report carries the card's type and item_id and the clicked image's pic_id and
        // scheme.
        assertEquals("[stat, st, {stat_tab=, card_type=6, item_id=p, obj_id=i1, obj_url=http://x/1, obj_locate=0, show_extra=}]",
                reports.get(reports.size() - 1).toString());
        View button = card.findViewById(R.id.view_bottom_button);
        // Logged out, the bottom button opens the login screen; logged in, it posts post_url with
        // action_param, and the test waits for done_text to appear.
        LoginHelper.setLogin(false);
        button.performClick();
        assertEquals("com.baidu.tieba.action.LOGIN", shadowOf(card.mContext.getPageActivity()).getNextStartedActivity().getAction());
        LoginHelper.setLogin(true);
        button.performClick();
        Waits.until(() -> texts(list.getChildAt(0)).endsWith("|Done|"));
        assertEquals("[/lego/action/go a]", folder.server.getPosts().toString());
    }

    @Test
    public void descriptionModesFollowTheSelectedPage() throws Exception {
        // Four cards: description on the picture with dots, description below with dots, a single
        // description at the top, and a 7000 ms duration.
        LegoPages.write(folder.getRoot(), 301, "{}", pic("desc_on_pic:1,show_dot:2,", "a", ""), pic("show_dot:1,", "a", "", "c"),
                pic("desc_on_pic:2,", "top"), pic("duration:7000,", "a", "b"));
        ListView list = LegoPages.openList(301, 4);
        PlayPicInfoCardView[] cards = new PlayPicInfoCardView[4];
        for (int i = 0; i < 4; i++) {
            // Fresh views from the adapter let every card be checked whatever part of the list is
            // laid out.
            cards[i] = (PlayPicInfoCardView) list.getAdapter().getView(i, null, list);
        }
        ViewPager onPic = find(cards[0].bannerFlowView, ViewPager.class);
        assertEquals("a|", texts(cards[0]));
        assertEquals(View.VISIBLE, find(cards[0].bannerFlowView, com.baidu.adp.widget.IndicatorView.class).getVisibility());
        // The description follows the selected page: the second image has an empty one, so no
        // description text is left, and the third brings c back.
        onPic.setCurrentItem(1);
        assertEquals("", texts(cards[0]));
        ViewPager below = find(cards[1].bannerFlowView, ViewPager.class);
        assertEquals("a|", texts(cards[1]));
        assertEquals(View.VISIBLE, cards[1].indicatorView.getVisibility());
        below.setCurrentItem(1);
        assertEquals("", texts(cards[1]));
        below.setCurrentItem(2);
        assertEquals("c|", texts(cards[1]));
        assertEquals("top|", texts(cards[2]));
        // A click on the card opens the scheme of its first image.
        cards[2].performClick();
        assertEquals("http://x/0", shadowOf(cards[2].mContext.getPageActivity()).getNextStartedActivity().getDataString());
        // the interval is the card's duration, or 5 s when shorter
        list.setSelection(3);
        idle(100);
        ViewPager slow = find(list.getChildAt(list.getChildCount() - 1), ViewPager.class);
        // Counting the 100 ms above, the turn must fall between 6950 ms and 7050 ms, which matches
        // the 7000 ms duration.
        idle(6850);
        assertEquals(0, slow.getCurrentItem());
        idle(100);
        assertEquals(1, slow.getCurrentItem());
    }

    @Test
    public void videoCardsPlayAsTheListScrollsPausesAndResumes() throws Exception {
        // Three video cards, the first hiding its full-screen control, then three picture cards.
        LegoPages.write(folder.getRoot(), 302, "{}", video(0, 1), video(1, 0), video(2, 0), pic("", "a"), pic("", "b"), pic("", "c"));
        ActivityController<LegoListActivity> controller = Robolectric.buildActivity(LegoListActivity.class, LegoPages.intent(2, 302)).setup();
        ListView list = find(controller.get().getListFragment().getView(), ListView.class);
        // The list fills asynchronously, so the test waits for at least two rows before driving
        // the scroll listener.
        Waits.until(() -> list.getChildCount() > 1);
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // An idle scroll state is what makes the list choose which video plays.
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // both cards show whole: the lower one plays
        VideoView shown = find(list.getChildAt(1), VideoView.class);
        assertEquals("http://x/v1.mp4", shadowOf(shown).getVideoPath());
        assertTrue(shown.isPlaying() && !find(list.getChildAt(0), VideoView.class).isPlaying());
        // The pause report below must carry this position.
        shown.seekTo(1234);
        List<List<Object>> reports = RecAppManager.getInstance().getStatReporter().getReports();
        // Pausing the activity stops the video and reports its URL, position, page and source.
        controller.pause();
        assertTrue(!shown.isPlaying());
        assertEquals("[stat, lego_video, {url=http://x/v1.mp4, position=1234, page=1, show_extra=, from=feed}]", reports.get(reports.size() - 1).toString());
        controller.resume();
        // After resume the video restarts only after a delay: not yet at 190 ms, playing at 200
        // ms.
        idle(190);
        assertTrue(!shown.isPlaying());
        idle(10);
        assertTrue(shown.isPlaying());
        // full screen opens the swipe view with the playing video in it, unless the card hides it; back returns it
        assertEquals(View.GONE, controls(list, 0).getChildAt(2).getVisibility());
        // Kept so the test can check that the video returns to this parent after leaving full
        // screen.
        ViewGroup card = (ViewGroup) shown.getParent();
        controls(list, 1).getChildAt(2).performClick();
        // 400 ms lets the swipe view open before the video's new parent is checked.
        idle(400);
        assertTrue(controller.get().getSwipeControl().isShow() && shown.isPlaying());
        assertEquals(controller.get().findViewById(R.id.lego_swipe_view), shown.getParent());
        // The activity must handle the back key itself, returning true, and close the full-screen
        // view.
        assertTrue(controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        idle(400);
        assertTrue(!controller.get().getSwipeControl().isShow() && shown.isPlaying() && shown.getParent() == card);
        // the video scrolled off stops, though the list keeps its view aside
        list.setSelection(2);
        idle(10);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Once the list has moved down to the third card and settled, that card's video plays and
        // the earlier one has stopped.
        assertTrue(((ImmersiveVideoCardViewEx) list.getChildAt(0)).isPlaying() && !shown.isPlaying());
        assertEquals("http://x/v2.mp4", ((ImmersiveVideoCardViewEx) list.getChildAt(0)).getPlayUrl());
        // Stopping the scrolled-off video files a report for its URL.
        assertTrue(reports.get(reports.size() - 1).toString().contains("url=http://x/v1.mp4"));
    }

    /**
     * Returns the first child of the i-th laid-out row, which the test uses as the video card's
     * control bar.
     */
    static ViewGroup controls(ListView list, int i) {
        return (ViewGroup) ((ViewGroup) list.getChildAt(i)).getChildAt(0);
    }
}
