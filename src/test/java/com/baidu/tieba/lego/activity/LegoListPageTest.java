/*
 * Runs the list activity end to end against the LegoServer rule, whose folder holds the page
 * files. Coverage includes module start-up, loading and paging, empty and failed states, pending
 * query pages, the entry transition, the float button and bottom card, the button card's call
 * dialog and its reports, night skin, the back key and the landing-page duration report. page
 * writes a page whose cards are numbered copies of one button card, and the LegoPages helpers
 * build the intent, open the activity and search its views. Answers arrive after setup, so most
 * checks wait with Waits.until or run the main looper.
 */
package com.baidu.tieba.lego.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.listener.CustomMessageListener;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.tbadk.core.TbadkCoreApplication;
import com.baidu.tbadk.core.atomData.LegoListActivityConfig;
import com.baidu.tbadk.core.data.LegoFlags;
import com.baidu.tbadk.plugin.LegoPluginHolder;
import com.baidu.tbadk.widget.TbImageView;
import com.baidu.tieba.R;
import com.baidu.tieba.lego.LegoModelProviderImpl;
import com.baidu.tieba.lego.card.state.PageScrollState;
import com.baidu.tieba.lego.card.view.ButtonCardView;
import com.baidu.tieba.lego.plugin.LegoPluginRegistry;
import com.baidu.tieba.lego.provider.LegoModelProvider;
import com.baidu.tieba.recapp.RecAppManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import testing.LegoPages;
import testing.LegoServer;
import testing.Waits;

import static testing.LegoPages.find;
import static testing.LegoPages.intent;
import static testing.LegoPages.open;
import static testing.LegoPages.texts;

@RunWith(RobolectricTestRunner.class)
public class LegoListPageTest {
    /**
     * A type 2 card of 100 by 20 that shows Call and dials 10086. page rewrites its text to Call
     * 0, Call 1 and so on.
     */
    static final String BUTTON = "{card_type:2,card_width:100,card_height:20,text:'Call',phone_number:'10086',btn_scheme:'tel:10086'}";
    @Rule
    public LegoServer folder = new LegoServer();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Writes page id with the given page info and buttonCards numbered button cards. A count of 0
     * writes a page with no cards.
     */
    void page(long id, String pageInfo, int buttonCards) throws Exception {
        String[] cards = new String[buttonCards];
        for (int i = 0; i < buttonCards; i++) {
            cards[i] = BUTTON.replace("'Call'", "'Call " + i + "'");
        }
        LegoPages.write(folder.getRoot(), id, pageInfo, cards);
    }

    @Test
    public void theModuleStartInstallsItsPartsAndOpensPagesFromTheHostMessage() {
        // Nothing is set up in this test, so the provider, the flag, the registry and its two
        // plugins must already be in place from the module start.
        assertTrue(LegoModelProvider.getInstance() instanceof LegoModelProviderImpl);
        assertTrue(LegoFlags.legoEnabled.get());
        assertEquals(LegoPluginRegistry.getInstance(), LegoPluginHolder.registry.get());
        assertEquals(2, LegoPluginRegistry.getInstance().plugins.size());
        // The listener is registered after message 2016470 was sent and is read at once, so the
        // test relies on that message being delivered as sticky with the value true.
        final Object[] sticky = new Object[1];
        MessageManager.getInstance().registerListener(new CustomMessageListener(2016470) {
            @Override
            public void onMessage(CustomResponsedMessage<?> message) {
                sticky[0] = message.getData();
            }
        });
        assertEquals(true, sticky[0]);
        // Sending 2016447 with a list activity config starts LegoListActivity, with page type 2
        // and page id 7 as extras.
        MessageManager.getInstance().sendMessage(new CustomMessage<>(2016447, new LegoListActivityConfig(app, 2, 7L, "it")));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LegoListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("page_type", 1));
        assertEquals(7L, started.getLongExtra("page_id", 0));
    }

    @Test
    public void aListPageShowsItsCardsTitleAndActionsAndLoadsTheNextPageAtTheEnd() throws Exception {
        page(200, "{title:'Hot',actions:[{type:1,scheme:'http://x/act'}]}", 35);
        LegoListActivity activity = open(intent(2, 200));
        final ListView list = find(activity.getListFragment().getView(), ListView.class);
        // The page holds 35 cards, but the first load shows only 30.
        Waits.until(() -> list.getAdapter().getCount() == 30);
        String bar = texts(activity.findViewById(R.id.navigation_bar));
        assertTrue(bar, bar.startsWith("Hot|"));
        // Selecting the last of the 30 rows triggers the next load, which adds the remaining 5.
        list.setSelection(29);
        Waits.until(() -> list.getAdapter().getCount() == 35);
        // Row 34 is the last card of the second page and renders as a button card view.
        assertTrue(list.getAdapter().getView(34, null, list) instanceof ButtonCardView);
        // the list snaps to the start of the page whose first card comes into view
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // With row 27 first and 4 rows visible, rows 27 to 30 are on screen, so row 30, the first
        // card of page 2, is in view and page 2 becomes current.
        scroll.onScroll(list, 27, 4, 35);
        assertEquals(2, PageScrollState.currentPage);
        // The idle state is reported and the main looper run before scrolling back.
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
        scroll.onScroll(list, 31, 4, 35);
        // Scrolling back from 31 to 29 makes page 1 current again.
        scroll.onScroll(list, 29, 4, 35);
        assertEquals(1, PageScrollState.currentPage);
        // The navigation back button finishes the activity.
        activity.navigation.backButton.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyAndFailedLoadsShowTheirViewsAndRetryLoadsAgain() throws Exception {
        // Page 201 has no cards, so it shows the no-data text. Page 202 is not written yet, so its
        // load fails and shows the fixed failure text.
        page(201, "{title:'Empty'}", 0);
        LegoListActivity empty = open(intent(2, 201));
        Waits.until(() -> texts(empty.getListFragment().getView()).contains(app.getString(R.string.lego_no_data)));
        LegoListActivity failed = open(intent(2, 202));
        Waits.until(() -> texts(failed.getListFragment().getView()).contains("加载失败"));
        // Page 202 is written only after the failure, so the retry click's new load finds it and
        // shows 3 rows.
        page(202, "{title:'Back'}", 3);
        Button retry = find(failed.getListFragment().getView(), Button.class);
        retry.performClick();
        final ListView list = find(failed.getListFragment().getView(), ListView.class);
        Waits.until(() -> list.getAdapter().getCount() == 3);
    }

    @Test
    public void aPendingQueryShowsWithoutALoadAndStays() throws Exception {
        page(203, "{title:'Server'}", 5);
        // The next_page extra carries a URL-encoded page with two button cards and the title
        // Ready.
        String query = "{page_info:{title:'Ready'},cards:[" + BUTTON + "," + BUTTON + "]}";
        LegoListActivity activity = open(intent(2, 203).putExtra("next_page", URLEncoder.encode(query, "UTF-8")));
        ListView list = find(activity.getListFragment().getView(), ListView.class);
        // Both cards show straight after opening, with no wait. After 500 ms and a looper run
        // there are still 2, so the server's five-card page does not replace them.
        assertEquals(2, list.getAdapter().getCount());
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void aTransitionPlaysInAndBackOutOnBack() throws Exception {
        page(204, "{}", 1);
        // The animation info gives the start rect and the picture shown during the entry
        // transition.
        String info = URLEncoder.encode("{rect:[0,200,160,300],pic_url:'http://127.0.0.1:1/p.png'}", "UTF-8");
        LegoListActivity activity = open(intent(2, 204).putExtra("has_animation", 1).putExtra("is_landingpage", 1)
                .putExtra("animation_info", info).putExtra("pre_load", URLEncoder.encode("{rect:[0,0,200,100],pic_url:'d'}", "UTF-8")));
        ViewGroup main = (ViewGroup) activity.getListFragment().getView();
        // Once 1100 ms have passed, the picture view, second from last in the fragment root, is
        // hidden and the list is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        TbImageView picture = (TbImageView) main.getChildAt(main.getChildCount() - 2);
        assertEquals("http://127.0.0.1:1/p.png", picture.getUrl());
        assertEquals(View.GONE, picture.getVisibility());
        assertTrue(find(main, ListView.class).isShown());
        // Back first plays the reverse transition rather than finishing, and the activity finishes
        // only after another 300 ms.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageInfoShowsTheFloatButtonAndTheBottomCardThatHidesWhileScrolling() throws Exception {
        // The page info has a float button and a bottom card, and the page has 12 button cards.
        page(205, "{float_btn:{icon_url:'http://127.0.0.1:1/day.png',icon_url_night:'n',scheme:'http://x/float'},bottom_card:" + BUTTON + "}", 12);
        LegoListActivity activity = open(intent(2, 205));
        final ListView list = find(activity.getListFragment().getView(), ListView.class);
        Waits.until(() -> list.getAdapter().getCount() == 12);
        TbImageView floatButton = activity.findViewById(R.id.lego_float_button);
        assertEquals(View.VISIBLE, floatButton.getVisibility());
        // In the day skin the float button uses icon_url, and clicking it starts an activity whose
        // data is the float scheme.
        assertEquals("http://127.0.0.1:1/day.png", floatButton.getUrl());
        floatButton.performClick();
        assertEquals("http://x/float", shadowOf(activity).getNextStartedActivity().getDataString());
        ViewGroup bottom = activity.findViewById(R.id.lego_bottom_view);
        assertTrue(bottom.getChildAt(0) instanceof ButtonCardView);
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // Touch scrolling hides the bottom card at once.
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        assertEquals(View.GONE, bottom.getVisibility());
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(View.GONE, bottom.getVisibility()); // scrolling again within the second
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The bottom card shows again only after the list goes idle and a further 1100 ms pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(View.VISIBLE, bottom.getVisibility());
    }

    @Test
    public void aButtonCardConfirmsTheCallAndReportsShowOnceAndEveryClickAndAnswer() throws Exception {
        page(206, "{}", 1);
        LegoListActivity activity = open(intent(2, 206));
        final ListView list = find(activity.getListFragment().getView(), ListView.class);
        // Waits until the single card row is laid out.
        Waits.until(() -> list.getChildCount() == 1);
        List<List<Object>> reports = RecAppManager.getInstance().getStatReporter().getReports();
        // The list is cleared after the card was first shown. Binding the row again with its own
        // view must then add no second show report, so only clicks and answers remain.
        reports.clear();
        list.getAdapter().getView(0, list.getChildAt(0), list);
        Button button = ((ViewGroup) list.getChildAt(0)).findViewById(2131690969);
        assertEquals("Call 0", button.getText().toString());
        // The loop answers cancel first, then confirm. Each click opens a dialog naming the
        // number, and only the positive answer starts the dial.
        for (int answer : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            button.performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(shadowOf(dialog).getMessage().toString().contains("10086"));
            dialog.getButton(answer).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("tel:10086", shadowOf(activity).getNextStartedActivity().getDataString());
        // The two answers together start exactly one activity, the tel: dial.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // Each click is reported, followed by the dialog answer as no or yes, in that order.
        assertEquals("[[click, , null], [dialogChoice, null, no, ], [click, , null], [dialogChoice, null, yes, ]]", reports.toString());
    }

    @Test
    public void nightSkinBackKeyAndLandingPageTime() throws Exception {
        page(207, "{title:'Night'}", 1);
        ActivityController<LegoListActivity> controller = Robolectric.buildActivity(LegoListActivity.class,
                intent(2, 207).putExtra("is_landingpage", 1)).setup();
        LegoListActivity activity = controller.get();
        // The title is the second child of the navigation bar.
        TextView title = (TextView) ((ViewGroup) activity.navigation.mNavigationBar).getChildAt(1);
        int day = title.getCurrentTextColor();
        // Switching to skin 1 recolours the title at once to the night colour, and switching back
        // to 0 restores the day colour.
        TbadkCoreApplication.getInst().setSkinType(1);
        assertEquals(app.getResources().getColor(R.color.lego_text_main_1), title.getCurrentTextColor());
        TbadkCoreApplication.getInst().setSkinType(0);
        assertEquals(day, title.getCurrentTextColor());

        // Showing a video through the swipe control puts the list fragment in full screen after
        // 400 ms.
        activity.getSwipeControl().show("http://x/v.mp4");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(activity.getListFragment().isFullScreen());
        // The back key returns true and closes the video instead of finishing the activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(activity.getSwipeControl().isShow());
        assertFalse(activity.isFinishing());

        List<List<Object>> reports = RecAppManager.getInstance().getStatReporter().getReports();
        reports.clear();
        // For a landing page, pausing reports the time spent. The last report starts with duration
        // and carries page id 207.
        controller.pause();
        assertEquals("duration", reports.get(reports.size() - 1).get(0));
        assertEquals(207L, reports.get(reports.size() - 1).get(1));
    }
}
