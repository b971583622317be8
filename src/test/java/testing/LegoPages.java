/*
 * Builds lego page files and opens the lego list activity under Robolectric for tests. write saves
 * a page into the served folder, intent and open start the activity and run the main looper, and
 * openList combines them and polls through Waits.until until the list is filled. find and texts
 * walk a view tree depth-first to pick out one view or gather visible text.
 */
package testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.tbadk.core.atomData.LegoListActivityConfig;
import com.baidu.tieba.lego.activity.LegoListActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** Lego pages for the content server stand-in, and the page views a test looks at. */
public final class LegoPages {

    public static void write(File folder, long id, String pageInfo, String... cards) throws Exception {
        // The file is named after the id, so id 7 gives 7.json; pageInfo and each card must
        // already be JSON text, and no cards gives cards:[].
        Files.write(new File(folder, id + ".json").toPath(),
                ("{page_info:" + pageInfo + ",cards:[" + String.join(",", cards) + "]}").getBytes("UTF-8"));
    }

    public static Intent intent(int pageType, long pageId) {
        return new LegoListActivityConfig(RuntimeEnvironment.getApplication(), pageType, pageId, "").getIntent();
    }

    public static LegoListActivity open(Intent intent) {
        LegoListActivity activity = Robolectric.buildActivity(LegoListActivity.class, intent).setup().get();
        // Runs the work posted to the main looper during setup before the activity is handed back.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Opens a list page and waits until its list shows the given number of cards. */
    public static ListView openList(long pageId, final int cards) throws Exception {
        final ListView list = find(open(intent(2, pageId)).getListFragment().getView(), ListView.class);
        // Both checks are needed: the adapter can reach the card count before any row view is
        // attached; the wait fails after ten seconds.
        Waits.until(() -> list.getAdapter().getCount() == cards && list.getChildCount() > 0);
        return list;
    }

    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof test lets a leaf skip the loop and give null; the view itself is checked
        // before its children, and the first match in child order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts of the visible views, each followed by "|". */
    public static String texts(View view) {
        // A TextView ends the walk, so its subclasses count as text; for example, a group with
        // visible texts a and b gives a|b|.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            // An invisible or gone child is left out with its whole subtree, but the root view's
            // own visibility is never checked.
            if (((ViewGroup) view).getChildAt(i).getVisibility() == View.VISIBLE) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
