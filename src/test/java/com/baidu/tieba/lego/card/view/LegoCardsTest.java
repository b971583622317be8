/*
 * Builds list pages of lego cards from JSON strings, opens them and checks the sizes, texts,
 * visibility, started activities, stat reports, posted actions and night-skin colours of each card
 * type. Each test writes its cards with page into the folder of the LegoServer rule. It reads
 * laid-out rows with getChildAt and rows further down with card, which asks the adapter for a
 * fresh view. Clicks are checked through next, which takes the next started activity, and
 * lastStat, which reads the newest report of the shared stat reporter. Login is global state, so
 * tests that log in rely on tearDown to log out again.
 */
package com.baidu.tieba.lego.card.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.LegoPages.find;
import static testing.LegoPages.texts;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.tbadk.core.TbadkCoreApplication;
import com.baidu.tbadk.core.util.LoginHelper;
import com.baidu.tbadk.widget.TbImageView;
import com.baidu.tieba.R;
import com.baidu.tieba.card.CardClickRecorder;
import com.baidu.tieba.lego.view.HorizontalScrollListView;
import com.baidu.tieba.lego.view.HorizontalScrollListView.RankItemHolder;
import com.baidu.tieba.recapp.RecAppManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import testing.LegoPages;
import testing.LegoServer;
import testing.Waits;

/** The cards in a list page on a 320 px wide screen (mdpi). */
@RunWith(RobolectricTestRunner.class)
public class LegoCardsTest {
    /**
     * Opens a single-quoted JSON string, so every use appends a file name and the closing quote;
     * the loaded URL is expected without the quote.
     */
    static final String PIC = "'http://127.0.0.1:1/";
    @Rule
    public LegoServer folder = new LegoServer();

    /**
     * Runs after each test so a login set by one test never carries into the next.
     */
    @After
    public void tearDown() {
        LoginHelper.setLogin(false);
    }

    /**
     * Writes the cards as page 1 of the served folder with empty page info, then opens that page
     * expecting one row per card.
     */
    ListView page(String... cards) throws Exception {
        LegoPages.write(folder.getRoot(), 1, "{}", cards);
        return LegoPages.openList(1, cards.length);
    }

    /**
     * A null convert view makes the adapter inflate and bind a new view, so rows that are not laid
     * out on screen can still be checked.
     */
    static View card(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /**
     * Robolectric hands out each started activity once, so every call returns the next intent in
     * order, or null when none is left.
     */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Throws when no report has been made yet; the tests match against the report's toString.
     */
    static String lastStat() {
        List<List<Object>> reports = RecAppManager.getInstance().getStatReporter().getReports();
        return reports.get(reports.size() - 1).toString();
    }

    /**
     * Throws a NullPointerException when the root has no view with that id.
     */
    static int shown(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    /**
     * Switches to skin type 1 and runs the main looper's pending tasks so the skin change reaches
     * the views before colours are read.
     */
    static void night() {
        TbadkCoreApplication.getInst().setSkinType(1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bigImageIsTheRatioOfTheScreenWidthOrHalfOfItAndLoadsItsPicture() throws Exception {
        ListView list = page("{card_type:1,pic_url:" + PIC + "a.png',ratio:0.75}", "{card_type:1,pic_url:" + PIC + "b.png'}");
        TbImageView image = find(list.getChildAt(0), TbImageView.class);
        assertEquals("http://127.0.0.1:1/a.png", image.getUrl());
        // A ratio scales the screen width: 320 x 0.75 = 240; the card without one gets half the
        // width, 160.
        assertEquals(240, image.getLayoutParams().height);
        assertEquals(160, find(card(list, 1), TbImageView.class).getLayoutParams().height);
    }

    @Test
    public void aRecycledButtonCardWithoutAPictureDropsTheEarlierCardsPicture() throws Exception {
        String button = "{card_type:2,card_width:100,card_height:20,text:'b'";
        ListView list = page(button + ",pic_url:" + PIC + "a.png'}", button + "}");
        View view = card(list, 0);
        TbImageView picture = find(view, TbImageView.class);
        // Sets a drawable by hand as the finished load would, so the rebind below has a picture to
        // clear.
        picture.setImageDrawable(new ColorDrawable(0xFF00FF00)); // as the load of a.png ends
        // Passes the first card's view as the convert view, so the adapter rebinds it to the
        // second card, which has no pic_url.
        list.getAdapter().getView(1, view, list);
        assertNull(picture.getDrawable());
    }

    @Test
    public void focusListShowsItsRowsAndOpensARowsSchemeWithItsStat() throws Exception {
        String row = "{title:'t',subtitle:'s',extra:'e'}";
        ListView list = page("{card_type:3,title:'Focus',focus_list:[{title:'t0',subtitle:'s0',extra:'e0',scheme:'http://x/f0',obj_id:'o0'},"
                + row + "]}", "{card_type:3,focus_list:[" + String.join(",", row, row, row, row, row, row) + "]}");
        View view = list.getChildAt(0);
        // The first row brings its own values, the second the shared row values; no other row adds
        // text.
        assertEquals("Focus|t0|s0|e0|t|s|e|", texts(view));
        // The first row has a scheme and shows its arrow; the second has none and hides it, and
        // the third row, with no data behind it, is hidden.
        assertEquals(View.VISIBLE, shown(view.findViewById(R.id.focus_row0), R.id.item_arrow));
        assertEquals(View.GONE, shown(view.findViewById(R.id.focus_row1), R.id.item_arrow));
        assertEquals(View.GONE, shown(view, R.id.focus_row2));
        view.findViewById(R.id.focus_row0).performClick();
        assertEquals("http://x/f0", next().getDataString());
        assertTrue(CardClickRecorder.getInstance().isClicked());
        // A click on the first row reports position 1 together with the row's URL and obj_id; the
        // whole report is passed as the failure message.
        assertTrue(lastStat(), lastStat().contains("obj_locate=1, obj_url=http://x/f0, obj_id=o0"));
        View six = card(list, 1);
        // With six rows, the fifth row shows while its divider is hidden.
        assertEquals(View.VISIBLE, shown(six, R.id.focus_row4));
        assertEquals(View.GONE, shown(six, R.id.focus_divider4));
        night();
        assertEquals(0xFFBBBBBB, ((TextView) view.findViewById(R.id.focus_row_title)).getCurrentTextColor());
    }

    /**
     * Reaches the holder of the i-th item inside the first child of the card's
     * HorizontalScrollListView, where each item view keeps its holder as its tag.
     */
    static RankItemHolder item(View card, int i) {
        return (RankItemHolder) ((ViewGroup) find(card, HorizontalScrollListView.class).getChildAt(0)).getChildAt(i).getTag();
    }

    @Test
    public void horizontalRankShowsItsItemsPostsAnItemsActionAndOpensSchemes() throws Exception {
        String item = "{rank:1,title:'a',sub_title:'12345',scheme:'http://x/i0',statistics:'st0',pic_url:" + PIC + "0.png',corner_image_url:"
                + PIC + "c.png',post_url:'/lego/action/follow?id=1',btn_text:'Follow',btn_done:'Done'}";
        ListView list = page("{card_type:4,title:'Rank',scheme:'http://x/card',show_left:1,pic_type:1,display_num:3,ratio:1,"
                + "right_text:{moreText:'More',moreScheme:'http://x/more'},rank_list:[" + item + ",{rank:4,title:'d',sub_title:'x'}]}",
                "{card_type:4,scheme:'http://x/card',show_sep:1,display_num:2.5,ratio:1.2,rank_list:[{rank:2,title:'b'},{rank:5,title:'e'}]}");
        View view = list.getChildAt(0);
        // The sub_title 12345 is expected to show as 1.2w.
        assertEquals("Rank|More|a|1.2w|Follow|2|d|x|", texts(view));
        assertEquals(View.VISIBLE, shown(view, R.id.hor_rank_left_line));
        assertEquals(View.GONE, shown(view, R.id.hor_rank_sep));
        assertEquals(View.GONE, shown(view, R.id.item_arrow));
        // round, display 3: (320 - 2 x 15 - 2 x 12) / 3
        RankItemHolder first = item(view, 0);
        // 320 - 30 - 24 = 266, and 266 / 3 = 88.67, kept as 88.
        assertEquals(88, first.headImage.getLayoutParams().width);
        assertEquals(88, first.headImage.getLayoutParams().height);
        assertEquals(View.VISIBLE, first.rankImage.getVisibility());
        assertEquals(View.GONE, first.rankTextView.getVisibility());
        assertEquals("http://127.0.0.1:1/c.png", first.extraImage.getUrl());
        assertEquals(View.VISIBLE, item(view, 1).rankNumberContainer.getVisibility());
        assertEquals("2", item(view, 1).rankNumberText.getText().toString());
        first.headImage.performClick();
        assertEquals("http://x/i0", next().getDataString());
        // The item's statistics value becomes the second entry of the report, and its map holds
        // the item's URL.
        assertTrue(lastStat(), lastStat().startsWith("[stat, st0, {obj_url=http://x/i0}"));
        ((ViewGroup) view).getChildAt(0).performClick();
        assertEquals("http://x/card", next().getDataString());
        view.findViewById(R.id.hor_rank_more).performClick();
        assertEquals("http://x/more", next().getDataString());
        // Logged out, the action button opens the login screen instead of posting.
        first.actionButton.performClick();
        assertEquals("com.baidu.tieba.action.LOGIN", next().getAction());
        LoginHelper.setLogin(true);
        first.actionButton.performClick();
        // The post completes asynchronously, so the test waits for the button to take btn_done
        // before checking the server.
        Waits.until(() -> "Done".equals(first.actionButton.getText().toString()));
        // The server records the path of post_url followed by an empty parameter.
        assertEquals("[/lego/action/follow ]", folder.server.getPosts().toString());
        assertFalse(first.actionButton.isEnabled());
        night();
        assertEquals(0xFF888888, first.titleView.getCurrentTextColor());
        // square, display 2.5: (320 - 15 - 2 x 8) / 2.5, height x 1.2
        View square = card(list, 1);
        assertEquals(View.GONE, shown(square, R.id.hor_rank_left_line));
        assertEquals(View.VISIBLE, shown(square, R.id.hor_rank_sep));
        assertEquals(View.VISIBLE, shown(square, R.id.item_arrow));
        assertEquals(View.GONE, shown(square, R.id.hor_rank_more));
        // 320 - 15 - 16 = 289, and 289 / 2.5 = 115.6, kept as 115; the height is 115 x 1.2 = 138.
        assertEquals(115, item(square, 0).headImage.getLayoutParams().width);
        assertEquals(138, item(square, 0).headImage.getLayoutParams().height);
        assertEquals(View.GONE, item(square, 0).rankImage.getVisibility());
        assertEquals("5", item(square, 1).rankTextView.getText().toString());
    }

    @Test
    public void rankDetailTrendShowsRankTitleHeadAndTheButtonOrTheTrend() throws Exception {
        ListView list = page("{card_type:5,rank:1,title:'T',scheme:'http://x/rdt',pic_url:" + PIC + "h.png',post_url:'/lego/action/vote',btn_text:'Vote',btn_done:'Voted'}",
                "{card_type:5,rank:12,title:'U',trend_text:'up 3'}", "{card_type:5,rank:5,title:'V',icon_url:" + PIC + "i.png',pic_trend_url:" + PIC + "t.png'}",
                "{card_type:5,rank:7,title:'W',pic_trend_type:2}");
        View view = list.getChildAt(0);
        assertEquals("T|Vote|", texts(view));
        // The rank is padded to two digits; rank_text holds it even while rank 1 shows rank_icon
        // instead.
        assertEquals("01", ((TextView) view.findViewById(R.id.rank_text)).getText().toString());
        assertEquals(View.VISIBLE, shown(view, R.id.rank_icon));
        assertEquals(View.GONE, shown(view, R.id.rank_text));
        assertEquals(View.GONE, shown(view, R.id.trend_image));
        assertEquals("http://127.0.0.1:1/h.png", ((TbImageView) view.findViewById(R.id.head_image)).getUrl());
        view.performClick();
        assertEquals("http://x/rdt", next().getDataString());
        LoginHelper.setLogin(true);
        TextView button = view.findViewById(R.id.answer_button);
        button.performClick();
        Waits.until(() -> "Voted".equals(button.getText().toString()));
        night();
        assertEquals(0xFFBBBBBB, ((TextView) view.findViewById(R.id.card_title)).getCurrentTextColor());
        View text = card(list, 1);
        // A rank of 12 needs no padding, and the trend text takes the place of the button.
        assertEquals("12|U|up 3|", texts(text));
        assertEquals(View.GONE, shown(text, R.id.rank_icon));
        View picture = card(list, 2);
        assertEquals("http://127.0.0.1:1/i.png", ((TbImageView) picture.findViewById(R.id.rank_icon)).getUrl());
        assertEquals("http://127.0.0.1:1/t.png", ((TbImageView) picture.findViewById(R.id.trend_image)).getUrl());
        assertEquals(View.GONE, shown(picture, R.id.rank_text));
        View icon = card(list, 3);
        // With pic_trend_type 2 the trend image shows, while the trend text and the answer button
        // are hidden.
        assertEquals(View.VISIBLE, shown(icon, R.id.trend_image));
        assertEquals(View.GONE, shown(icon, R.id.trend_text));
        assertEquals(View.GONE, shown(icon, R.id.answer_button));
        assertEquals("07|W|", texts(icon));
    }
}
