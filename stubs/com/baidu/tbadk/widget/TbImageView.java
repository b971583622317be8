package com.baidu.tbadk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.baidu.adp.lib.handler.MainHandler;
import com.baidu.tbadk.core.util.SkinManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the host's network image view.
 */
public class TbImageView extends ImageView {
    private volatile String url;

    public TbImageView(Context context) {
        super(context);
    }

    public TbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Downloads the picture on a background thread and shows it on the main thread, unless another
     * URL was requested meanwhile. type and the flag tune the host's image cache; there is none here.
     */
    public void startLoad(final String url, int type, boolean cacheFlag) {
        this.url = url;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    final Bitmap bitmap;
                    try (InputStream in = connection.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        connection.disconnect();
                    }
                    MainHandler.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (url.equals(TbImageView.this.url)) {
                                setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (IOException e) {
                    // the view keeps what it showed
                }
            }
        }).start();
    }

    /** The URL last passed to startLoad. */
    public String getUrl() {
        return url;
    }

    /** The background shown behind (or instead of) the picture; a colour id is fine. */
    public void setDefaultBgResource(int resId) {
        SkinManager.setBackgroundResource(this, resId);
    }
}
