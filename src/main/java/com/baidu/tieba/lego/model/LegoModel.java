/*
 * Fetches one page of a lego page over HTTP, on a new thread for each request, and turns the JSON
 * answer into a DataRes through parseAnswer. The request is built from the page id, item id, page
 * number, a fixed page size and the extra params. Results and failures are posted to the main
 * looper and go to the callback, which must be set before a load finishes. A successful first page
 * is also written, as its raw text, to private preferences under pageId_itemId, and loadCache
 * reads that text back and parses it the same way.
 */
package com.baidu.tieba.lego.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.baidu.adp.BdUniqueId;
import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.tbadk.TbConfig;
import com.baidu.tbadk.TbPageContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import tbclient.Lego.DataRes;

/**
 * Loads lego pages from the content server (TbConfig's address) on a background thread and
 * answers through the callback on the main thread. The last good first page of each page is
 * kept as its cached copy.
 */
public class LegoModel {
    /**
     * Sent as rn with every request.
     */
    private static final int PAGE_SIZE = 30;
    /** Carries a loaded page's DataRes to the page activity, which reads its page info. */
    private static final int CMD_PAGE_INFO = 2016455;
    private final TbPageContext pageContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LegoModelCallback callback;

    public LegoModel(TbPageContext pageContext, BdUniqueId uniqueId) {
        this.pageContext = pageContext;
    }

    public void setCallback(LegoModelCallback callback) {
        this.callback = callback;
    }

    /** type 1 = refresh or a page, 2 = the next page; both load the given page. */
    public void loadData(int type, final long pageId, final String itemId, final int page, final String extra) {
        // Each call starts its own thread, with no queue and no cancelling, so two loads can
        // finish in either order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(pageId, itemId, page, extra);
            }
        }).start();
    }

    public void loadCache(final long pageId, final String itemId) {
        // The preference read happens on the caller's thread; only the parsing and the callback
        // run on the main thread. A missing entry gives null text, which reaches the callback as a
        // null result with ok false.
        final String text = prefs().getString(cacheKey(pageId, itemId), null);
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DataRes res = null;
                try {
                    // A stored text that no longer parses is logged and reported the same way as a
                    // missing one.
                    res = text == null ? null : parseAnswer(new JSONObject(text));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LegoModel.this.callback.onCacheLoaded(pageId, itemId, res, res != null);
            }
        });
    }

    /**
     * A server answer {"page_info":{...},"cards":[{...}]} as a DataRes of JSON texts; an answer
     * without cards has none (null), as an empty repeated field is absent.
     */
    public static DataRes parseAnswer(JSONObject json) {
        // Each card is kept as its own JSON text via optString, so an object card becomes its
        // serialized form; a missing cards array leaves the list empty.
        List<String> cards = new ArrayList<>();
        JSONArray array = json.optJSONArray("cards");
        for (int i = 0; array != null && i < array.length(); i++) {
            cards.add(array.optString(i));
        }
        // A missing page_info becomes the empty string from optString, not null.
        return new DataRes(json.optString("page_info"), cards.isEmpty() ? null : cards);
    }

    private void fetch(final long pageId, final String itemId, final int page, String extra) {
        String error;
        try {
            // Example: pageId 7, item id null, page 2 and extra "a=b" give
            // .../lego/page?page_id=7&item_id=&pn=2&rn=30&params=a%3Db.
            URL url = new URL(TbConfig.getContentServerAddress() + "/lego/page?page_id=" + pageId
                    + "&item_id=" + encode(itemId) + "&pn=" + page + "&rn=" + PAGE_SIZE + "&params=" + encode(extra));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                // getResponseCode performs the request; any status but 200 is reported as, for
                // example, "HTTP 500", and the body is not read.
                int status = connection.getResponseCode();
                if (status != HttpURLConnection.HTTP_OK) {
                    error = "HTTP " + status;
                } else {
                    String text = read(connection.getInputStream());
                    JSONObject json = new JSONObject(text);
                    if (json.optInt("error_code") != 0) {
                        error = json.optString("error_msg");
                    } else {
                        final DataRes res = parseAnswer(json);
                        // Only page 1 replaces the cached copy, so later pages never overwrite the
                        // first page's text.
                        final boolean needCache = page == 1;
                        if (needCache) {
                            // apply writes in the background. The raw text, not the DataRes, is
                            // stored so that loadCache can parse it again.
                            prefs().edit().putString(cacheKey(pageId, itemId), text).apply();
                        }
                        this.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                LegoModel.this.callback.onDataLoaded(true, res, needCache, pageId, itemId, page);
                                // Only a first page: the activity adds the bottom card on each message.
                                if (page == 1) {
                                    MessageManager.getInstance().dispatchResponsedMessage(new CustomResponsedMessage<>(CMD_PAGE_INFO, res));
                                }
                            }
                        });
                        // Returning here skips the error post below; each of the three failure
                        // paths falls through to one onError.
                        return;
                    }
                }
            } finally {
                // Runs on success too; the answer text is already read, so disconnecting before
                // the posted callback runs loses nothing.
                connection.disconnect();
            }
        } catch (IOException | JSONException e) {
            // Covers a bad URL, connection or read failures and JSON that does not parse; the
            // message is the exception's toString.
            error = e.toString();
        }
        final String errorText = error;
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                LegoModel.this.callback.onError(pageId, itemId, errorText, page);
            }
        });
    }

    private SharedPreferences prefs() {
        return this.pageContext.getPageActivity().getSharedPreferences("lego_cache", Context.MODE_PRIVATE);
    }

    private static String cacheKey(long pageId, String itemId) {
        // For example, pageId 7 and item "x" give "7_x"; a null item gives "7_null", while the
        // request sends an empty item_id.
        return pageId + "_" + itemId;
    }

    // The activity may leave item_id unset.
    private static String encode(String value) throws IOException {
        return value == null ? "" : URLEncoder.encode(value, "UTF-8");
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Stops at the end of the stream, where read returns -1.
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        in.close();
        // The body is decoded as UTF-8 whatever charset the server declares.
        return out.toString("UTF-8");
    }
}
