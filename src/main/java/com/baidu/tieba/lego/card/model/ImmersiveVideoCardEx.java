/*
 * Reads the optional video_info object into a VideoInfo holding the video URL and a
 * hide-full-screen flag; a card without video_info, or with an empty video_url, is invalid.
 */
package com.baidu.tieba.lego.card.model;

import android.text.TextUtils;

import org.json.JSONObject;

/** A video played in place in the list (video_info). */
public class ImmersiveVideoCardEx extends BaseLegoCardInfo {
    private final VideoInfo videoInfo;

    public ImmersiveVideoCardEx(JSONObject json) {
        super(json);
        JSONObject video = json.optJSONObject("video_info");
        // Absent video_info gives null, not an empty VideoInfo, so callers of getVideoInfo must
        // check it, as isValid does.
        this.videoInfo = video == null ? null : new VideoInfo(video);
    }

    public VideoInfo getVideoInfo() {
        return this.videoInfo;
    }

    @Override
    public boolean isValid() {
        return this.videoInfo != null && !TextUtils.isEmpty(this.videoInfo.videoUrl);
    }

    public static class VideoInfo {
        public String videoUrl;
        public boolean hideFullScreen;

        VideoInfo(JSONObject json) {
            this.videoUrl = json.optString("video_url");
            this.hideFullScreen = json.optInt("hide_full_screen") == 1;
        }
    }
}
