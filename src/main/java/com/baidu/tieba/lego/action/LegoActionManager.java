package com.baidu.tieba.lego.action;

import android.os.Handler;
import android.os.Looper;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.tbadk.TbConfig;
import com.baidu.tieba.lego.card.model.ButtonData;
import com.baidu.tieba.lego.card.model.HorRankCard;
import com.baidu.tieba.lego.card.model.RankDetailTrendCard;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Posts a card's action to its post URL on the content server. When the server answers done,
 * the card (a rank item, a rank card or a button) is marked done and the lists are told to redraw.
 */
public class LegoActionManager {
    /** Sent on the main thread with the source when an action is done. */
    public static final int CMD_ACTION_DONE = 2016460;
    private static final LegoActionManager INSTANCE = new LegoActionManager();

    public static LegoActionManager getInstance() {
        return INSTANCE;
    }

    public void handleButtonClick(ButtonData data, String actionParam) {
        if (!data.isDone) {
            postAction(data, data.postUrl, actionParam, null);
        }
    }

    /** A relative post URL is on the content server; params is the post body, onDone runs after. */
    public void postAction(final Object source, final String postUrl, final String params, final Runnable onDone) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (post(postUrl, params)) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            markDone(source);
                            MessageManager.getInstance().dispatchResponsedMessage(new CustomResponsedMessage<>(CMD_ACTION_DONE, source));
                            if (onDone != null) {
                                onDone.run();
                            }
                        }
                    });
                }
            }
        }).start();
    }

    private static boolean post(String postUrl, String params) {
        try {
            String address = postUrl.startsWith("/") ? TbConfig.getContentServerAddress() + postUrl : postUrl;
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write((params == null ? "" : params).getBytes("UTF-8"));
            }
            try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                return new JSONObject(scanner.useDelimiter("\\A").next()).optInt("error_code", -1) == 0;
            } finally {
                connection.disconnect();
            }
        } catch (IOException | JSONException e) {
            return false;
        }
    }

    private static void markDone(Object source) {
        if (source instanceof HorRankCard.RankItem) {
            ((HorRankCard.RankItem) source).isDone = true;
        } else if (source instanceof RankDetailTrendCard) {
            ((RankDetailTrendCard) source).setDone(true);
        } else if (source instanceof ButtonData) {
            ((ButtonData) source).isDone = true;
        }
    }
}
