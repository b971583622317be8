package com.baidu.tieba.lego.card.view;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.baidu.tbadk.TbPageContext;
import com.baidu.tieba.lego.LegoListHost;
import com.baidu.tieba.lego.LegoStatHelper;
import com.baidu.tieba.lego.card.model.ImmersiveVideoCardEx;

/**
 * Plays a card's video in the platform's video view inside the card's container. Stopping pauses
 * it where it is, so that it goes on from there, and reports the URL and the position.
 */
public class VideoPlayer {
    private final TbPageContext pageContext;
    private final View container;
    private final VideoView videoView;
    private VideoControls controls;
    private ImmersiveVideoCardEx.VideoInfo videoInfo;
    private int page;
    private String showExtra;
    private String from;
    private boolean hideFullScreen;
    private boolean playStarted;

    public VideoPlayer(TbPageContext pageContext, View container) {
        this.pageContext = pageContext;
        this.container = container;
        this.videoView = new VideoView(pageContext.getPageActivity());
        ((ViewGroup) container).addView(this.videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playStarted = false;
                controls.resetPlayState();
            }
        });
    }

    public void setControls(VideoControls controls) {
        this.controls = controls;
        controls.setPlayer(this);
    }

    public void setStatExtra(String showExtra, String from) {
        this.showExtra = showExtra;
        this.from = from;
    }

    /** Another video stops the one that plays and starts from its beginning when played. */
    public void setData(ImmersiveVideoCardEx.VideoInfo videoInfo, int page) {
        if (this.videoInfo != null && !TextUtils.equals(this.videoInfo.videoUrl, videoInfo.videoUrl)) {
            stopPlay();
            this.videoView.stopPlayback();
            this.playStarted = false;
        }
        this.videoInfo = videoInfo;
        this.page = page;
    }

    public void setFullScreenButtonHidden(boolean hidden) {
        this.controls.setHideFullScreen(hidden);
    }

    public void setHideFullScreen(boolean hideFullScreen) {
        this.hideFullScreen = hideFullScreen;
    }

    /** Opens the page's full-screen swipe view with this video in it, unless the card hides full screen. */
    void showFullScreen() {
        if (!this.hideFullScreen) {
            ((LegoListHost) this.pageContext.getPageActivity()).getSwipeControl().show(this);
        }
    }

    /** Moves the video view into the parent; a moved view loses its surface, so a playing video goes on from where it was. */
    void moveVideo(ViewGroup parent) {
        boolean playing = isPlaying();
        int position = getCurrentPosition();
        ((ViewGroup) this.videoView.getParent()).removeView(this.videoView);
        parent.addView(this.videoView);
        if (playing) {
            this.videoView.seekTo(position);
            this.videoView.start();
        }
    }

    public boolean isPlayStarted() {
        return this.playStarted;
    }

    public boolean isPlaying() {
        return this.videoView.isPlaying();
    }

    public void startPlay() {
        if (TextUtils.isEmpty(getPlayUrl()) || isPlaying()) {
            return;
        }
        if (!this.playStarted) {
            this.videoView.setVideoPath(getPlayUrl());
            this.playStarted = true;
        }
        this.videoView.start();
        this.controls.resetPlayState();
    }

    public void stopPlay() {
        if (isPlaying()) {
            int position = getCurrentPosition();
            this.videoView.pause();
            this.controls.resetPlayState();
            LegoStatHelper.createStat("lego_video").putString("url", getPlayUrl()).putInt("position", position)
                    .putInt("page", this.page).putString("show_extra", this.showExtra).putString("from", this.from).send();
        }
    }

    public View getView() {
        return this.container;
    }

    public String getPlayUrl() {
        return this.videoInfo == null ? null : this.videoInfo.videoUrl;
    }

    public int getCurrentPosition() {
        return this.videoView.getCurrentPosition();
    }
}
