/*
 * Keeps each download's record as one JSON string in a private preferences file, keyed by download
 * id. Each getter parses the record afresh and falls back to an empty object when it is absent or
 * unparsable, so it then returns its default: an empty string, zero, or an array of zeros.
 * DownloadTask rewrites the whole record through save on each status change and drops it through
 * remove on cancel.
 */
package com.baidu.dq.advertise.downloader;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.dq.advertise.dto.DownloadInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps each download's info, status, file, order and per-thread progress across restarts, one
 * JSON record per download id.
 */
public class DownloadStorage {
    private final SharedPreferences prefs;

    public DownloadStorage(Context context) {
        prefs = context.getSharedPreferences("snail_downloads", Context.MODE_PRIVATE);
    }

    /**
     * Every key in the file is a download id, so this lists all stored downloads.
     */
    public Iterable<String> getDownloadIds() {
        return prefs.getAll().keySet();
    }

    public boolean contains(String id) {
        return prefs.contains(id);
    }

    JSONObject read(String id) {
        try {
            return new JSONObject(prefs.getString(id, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public DownloadInfo getDownloadInfo(String id) {
        JSONObject record = read(id);
        return new DownloadInfo(id, record.optString("url"), record.optString("name"));
    }

    public int getStatus(String id) {
        return read(id).optInt("status");
    }

    public String getFilePath(String id) {
        return read(id).optString("path");
    }

    public long getSortOrder(String id) {
        return read(id).optLong("order");
    }

    public long getTotalSize(String id) {
        return read(id).optLong("total");
    }

    /**
     * Sized by parts, not by the stored array: with 3 parts and a stored [100, 200] it returns
     * [100, 200, 0], and stored entries past parts are dropped.
     */
    public long[] getDone(String id, int parts) {
        JSONArray array = read(id).optJSONArray("done");
        long[] done = new long[parts];
        for (int i = 0; array != null && i < parts && i < array.length(); i++) {
            done[i] = array.optLong(i);
        }
        return done;
    }

    /**
     * Replaces the whole record each time; apply updates the preferences in memory at once and
     * writes to disk in the background.
     */
    synchronized void save(DownloadInfo info, String path, long order, int status, long total, long[] done) {
        try {
            JSONObject record = new JSONObject().put("url", info.url).put("name", info.fileName).put("path", path)
                    .put("order", order).put("status", status).put("total", total).put("done", new JSONArray(done));
            prefs.edit().putString(info.getId(), record.toString()).apply();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    void remove(String id) {
        prefs.edit().remove(id).apply();
    }
}
