/*
 * Drives the page model against a local content server that serves JSON page files from a
 * temporary folder, and records each callback as a line of text. setUp writes page 5 with 35
 * picture cards, points the config at the server, registers the card creator and the page-info
 * listener, installs the provider, and creates a model bound to a new activity with this test as
 * its callback. Answers arrive asynchronously, so each test compares the string that await builds
 * from the collected events. A LegoPageData can then be fed the last message to check paging.
 */
package com.baidu.tieba.lego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.baidu.adp.BdUniqueId;
import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.listener.CustomMessageListener;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.tbadk.TbConfig;
import com.baidu.tbadk.TbPageContext;
import com.baidu.tieba.lego.card.CardFactory;
import com.baidu.tieba.lego.card.LegoCardCreator;
import com.baidu.tieba.lego.data.LegoPageData;
import com.baidu.tieba.lego.data.LegoRequestParam;
import com.baidu.tieba.lego.model.LegoModel;
import com.baidu.tieba.lego.model.LegoModelCallback;
import com.baidu.tieba.lego.provider.LegoModelProvider;
import com.squareup.wire.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.server.ContentServer;
import tbclient.Lego.DataRes;

@RunWith(RobolectricTestRunner.class)
public class LegoModelTest implements LegoModelCallback {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ContentServer server;
    private LegoModel model;
    /**
     * The callbacks and the page-info listener both append here in arrival order, so the expected
     * strings also fix the order of data and info events.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Holds the message from the latest data or cache callback, so a test can hand it to a
     * LegoPageData.
     */
    private DataRes last;
    /**
     * Listens on message id 2016455 and records whether the page info delivered with it contains a
     * title.
     */
    private final CustomMessageListener pageInfo = new CustomMessageListener(2016455) {
        @Override
        public void onMessage(CustomResponsedMessage<?> message) {
            events.add("info " + ((DataRes) message.getData()).page_info.contains("title"));
        }
    };

    @Before
    public void setUp() throws Exception {
        // Builds 35 type 1 cards, p1 to p35. The tests expect the first load to yield 30 of them
        // and the second load the remaining 5.
        StringBuilder cards = new StringBuilder("{card_type:1,pic_url:'p1'}");
        for (int i = 2; i <= 35; i++) {
            cards.append(",{card_type:1,pic_url:'p").append(i).append("'}");
        }
        Files.write(new File(folder.getRoot(), "5.json").toPath(),
                ("{page_info:{title:'Five'},cards:[" + cards + "]}").getBytes("UTF-8"));
        // Port 0 picks a free port, and the address then goes into the config so that model
        // requests reach this server.
        server = new ContentServer(folder.getRoot(), 0);
        TbConfig.setContentServerAddress(server.getAddress());
        CardFactory.getInstance().register(LegoCardCreator.getInstance());
        MessageManager.getInstance().registerListener(pageInfo);
        // The implementation must be in the provider's reference before getInstance is asked to
        // create the model.
        LegoModelProvider.instanceRef.set(new LegoModelProviderImpl());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        model = LegoModelProvider.getInstance().createModel(new TbPageContext(activity), BdUniqueId.gen());
        model.setCallback(this);
    }

    @After
    public void tearDown() {
        MessageManager.getInstance().unRegisterListener(pageInfo);
        server.stop();
    }

    // lets the background thread answer, runs the main looper and takes the events
    private String await(int count) throws InterruptedException {
        // Runs at most 500 rounds of 10 ms, about five seconds. The loop stops as soon as count
        // events are present, and it returns fewer if they never arrive.
        for (int i = 0; i < 500 && events.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String text = events.toString();
        events.clear();
        return text;
    }

    @Override
    public void onDataLoaded(boolean ok, Message message, boolean needCache, long pageId, String itemId, int page) {
        last = (DataRes) message;
        // The last field records whether the callback ran on the main looper, and the tests expect
        // true.
        events.add("data " + ok + " " + needCache + " " + pageId + " " + itemId + " " + page + " "
                + (Looper.myLooper() == Looper.getMainLooper()));
    }

    @Override
    public void onError(long pageId, String itemId, String error, int page) {
        events.add("error " + pageId + " " + itemId + " " + page + " " + error);
    }

    @Override
    public void onCacheLoaded(long pageId, String itemId, Message message, boolean ok) {
        last = (DataRes) message;
        // The card count is 0 when nothing was cached and the message is null.
        events.add("cache " + pageId + " " + itemId + " " + ok + " " + (last == null ? 0 : last.cards.size()));
    }

    @Test
    public void loadsPagesOfCardsFromTheContentServer() throws Exception {
        LegoPageData data = new LegoPageData(new LegoRequestParam());
        // Page 1 of page id 5 with a null item id is expected to give a data callback marked for
        // caching, followed by the page-info message that has a title.
        model.loadData(1, 5, null, 1, "");
        assertEquals("[data true true 5 null 1 true, info true]", await(2));
        // Passing true as the first-page flag replaces the list, leaving 30 cards.
        data.handleResponse(true, last, true, 1);
        assertEquals(30, data.getCardList().size());
        // The second page comes back with needCache false. Appending it brings the list to 35,
        // with the last card tagged page 2 and the title kept from page 1.
        model.loadData(2, 5, null, 2, "a=b&c");
        assertEquals("[data true false 5 null 2 true]", await(1));
        data.handleResponse(true, last, false, 2);
        assertEquals("35 2 Five", data.getCardList().size() + " " + data.getCardList().get(34).getPage()
                + " " + data.getTitle());
    }

    @Test
    public void failuresReportTheirErrorText() throws Exception {
        // Page id 6 has no file in the folder, so the load fails, and only the start of the error
        // text is checked.
        model.loadData(1, 6, "x", 1, "");
        assertTrue(await(1).startsWith("[error 6 x 1 "));
        // A wrong base path yields HTTP 404 as the error text, and the empty item id prints as an
        // empty field between two spaces.
        TbConfig.setContentServerAddress(server.getAddress() + "/elsewhere");
        model.loadData(2, 5, "", 2, "");
        assertEquals("[error 5  2 HTTP 404]", await(1));
        TbConfig.setContentServerAddress(server.getAddress());
        // With the server stopped the connection is refused, and the error text begins with the
        // exception class name.
        server.stop();
        model.loadData(1, 5, "", 1, "");
        assertTrue(await(1).startsWith("[error 5  1 java.net.ConnectException"));
    }

    @Test
    public void cacheHoldsTheLastGoodFirstPage() throws Exception {
        // Nothing has been loaded yet, so ok is false and the card count is 0.
        model.loadCache(5, "");
        assertEquals("[cache 5  false 0]", await(1));
        model.loadData(1, 5, "", 1, "");
        model.loadData(2, 5, "", 2, "");
        model.loadData(1, 6, "", 1, "");
        // Four events are awaited: data and page info for page 1, data for page 2, and the error
        // for page 6. Only the first page of page 5 ends up in the cache, so it then holds 30
        // cards.
        await(4);
        model.loadCache(5, "");
        assertEquals("[cache 5  true 30]", await(1));
    }
}
