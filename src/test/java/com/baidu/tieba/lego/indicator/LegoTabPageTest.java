/*
 * Checks the tab strip and the tab page of the lego list activity. One test drives
 * SlidingTabLayout directly on a bare ViewPager. The other writes page files into the served
 * folder, starts LegoListActivity on page 102 and moves between its two tabs by page id, by
 * clicking a tab, by swiping the pager and through the tag grid. After each move it checks the
 * pager's current item, which tab is highlighted and which list the visible page shows.
 */
package com.baidu.tieba.lego.indicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.tieba.R;
import com.baidu.tieba.lego.activity.LegoListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import testing.LegoServer;
import testing.Waits;

@RunWith(RobolectricTestRunner.class)
public class LegoTabPageTest {
    @Rule
    public LegoServer folder = new LegoServer();

    /**
     * Each file is named by its page key, either the page id alone or the page id and item id
     * joined by an underscore, and written as UTF-8.
     */
    private void write(String name, String json) throws Exception {
        Files.write(new File(folder.getRoot(), name + ".json").toPath(), json.getBytes("UTF-8"));
    }

    private static String button(String text) {
        // One button card as a whole page answer; substring(1) drops the leading brace so its
        // cards field can be spliced into another page object.
        return "{cards:[{card_type:2,card_width:100,card_height:20,text:'" + text + "',phone_number:'1',btn_scheme:'tel:1'}]}";
    }

    /**
     * Collects depth first the text of every TextView, each followed by a bar, whatever its
     * visibility; a strip with the texts News and Sports gives News|Sports|.
     */
    static String texts(View view) {
        StringBuilder all = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    // the page the pager shows: the child scrolled into view
    static String shownTexts(ViewPager pager) {
        // Returns an empty string while the pager sits between pages, so callers keep waiting.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return texts(pager.getChildAt(i));
            }
        }
        return "";
    }

    static boolean selected(ViewGroup strip, int index) {
        // A tab counts as selected when its text size equals the dimension with that resource id.
        float size = ((TextView) strip.getChildAt(index)).getTextSize();
        return size == strip.getResources().getDimension(2131296384);
    }

    @Test
    public void aTabStripSetOnAPagerAtItsSelectedTabMovesTheHighlightFromThatTab() {
        ViewPager pager = new ViewPager(RuntimeEnvironment.getApplication());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        pager.setCurrentItem(2, false);
        SlidingTabLayout layout = new SlidingTabLayout(RuntimeEnvironment.getApplication());
        // The pager is already on its last page, and the strip is told that index, so moving the
        // pager to page 0 must move the highlight from tab 2 to tab 0.
        layout.setViewPager(pager, 2);
        pager.setCurrentItem(0, false);
        ViewGroup strip = (ViewGroup) layout.getChildAt(0);
        assertTrue(selected(strip, 0) && !selected(strip, 2));
    }

    @Test
    public void tabsShowSelectByPageIdClickSwipeAndTagAndShowTheirLists() throws Exception {
        // page 102 (no item id) is the tab page; its second tab is page 102 with item b.
        // Its answer needs a card: one without cards shows the no-data view (LegoTabFragment)
        write("102", "{page_info:{title:'Tabs',tip:{text:'Tip',url:'http://t'},tabs:["
                + "{page_id:101,item_id:'a',title:'News'},{page_id:102,item_id:'b',title:'Sports'}]}," + button("Own").substring(1));
        write("101_a", button("News call"));
        write("102_b", button("Sports call"));
        // The intent names page 102 with no item id; its tab list holds page 102 itself, so the
        // strip opens on that second tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LegoListActivity.class)
                .putExtra("page_type", 1).putExtra("page_id", 102L);
        LegoListActivity activity = Robolectric.buildActivity(LegoListActivity.class, intent).setup().get();
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.header_tab_layout)).getChildAt(0);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.tab_pager);
        // Tabs and lists load asynchronously, so the test waits until both tabs exist and the
        // visible page shows the second tab's list.
        Waits.until(() -> strip.getChildCount() == 2 && shownTexts(pager).contains("Sports call"));
        assertEquals("News|Sports|", texts(strip));
        assertEquals(1, pager.getCurrentItem());
        assertTrue(selected(strip, 1) && !selected(strip, 0));
        // The page's tip text appears in the navigation bar.
        assertTrue(texts(activity.findViewById(R.id.navigation_bar)).contains("Tip|"));

        strip.getChildAt(0).performClick();
        Waits.until(() -> shownTexts(pager).contains("News call"));
        assertTrue(pager.getCurrentItem() == 0 && selected(strip, 0) && !selected(strip, 1));

        long t = SystemClock.uptimeMillis();
        // Seven events 10 ms apart move the finger from x 250 to x 70: a down, five moves and an
        // up.
        for (int i = 0; i <= 6; i++) { // a swipe to the left selects the next tab (its scroll settles only when drawn)
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 250 - i * 30, 100, 0));
        }
        assertTrue(pager.getCurrentItem() == 1 && selected(strip, 1) && !selected(strip, 0));

        // The arrow opens the tag panel, whose grid lists one entry per tab; clicking the first
        // entry selects the first tab.
        activity.findViewById(R.id.arrow_view).performClick();
        TextView title = activity.findViewById(R.id.current_tag_title_view);
        assertTrue(title.isShown() && title.getText().length() > 0);
        GridView grid = (GridView) activity.findViewById(R.id.gridview);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        Waits.until(() -> shownTexts(pager).contains("News call"));
        assertTrue(pager.getCurrentItem() == 0 && selected(strip, 0) && !selected(strip, 1));
    }
}
