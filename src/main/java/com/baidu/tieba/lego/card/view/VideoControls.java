/*
 * Adds two image buttons to the card's frame, a play/pause button centred and a full-screen button
 * at the bottom right, and sends their clicks to the VideoPlayer linked through setPlayer.
 * VideoPlayer.setControls makes that link both ways, so the player can call resetPlayState to swap
 * the icon after it starts, pauses or finishes. onVisible and onInvisible show and hide both
 * buttons together.
 */
package com.baidu.tieba.lego.card.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.tbadk.TbPageContext;

/** A video card's play/pause button in the middle and its full-screen button at the bottom right. */
public class VideoControls {
    private final ImageView playButton;
    private final ImageView fullScreenButton;
    private VideoPlayer player;
    /**
     * Kept so that onVisible can restore the full-screen button's own visibility after onInvisible
     * has hidden both buttons.
     */
    private boolean hideFullScreen;

    public VideoControls(TbPageContext pageContext, ViewGroup root) {
        Context context = pageContext.getPageActivity();
        this.playButton = new ImageView(context);
        this.playButton.setImageResource(android.R.drawable.ic_media_play);
        this.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles playback. VideoPlayer.startPlay and stopPlay call back into
                // resetPlayState, so the icon follows the new state.
                if (player.isPlaying()) {
                    player.stopPlay();
                } else {
                    player.startPlay();
                }
            }
        });
        root.addView(this.playButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        this.fullScreenButton = new ImageView(context);
        this.fullScreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
        this.fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.showFullScreen();
            }
        });
        root.addView(this.fullScreenButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
    }

    /**
     * Called from VideoPlayer.setControls, which passes the player itself.
     */
    void setPlayer(VideoPlayer player) {
        this.player = player;
    }

    public void setHideFullScreen(boolean hideFullScreen) {
        this.hideFullScreen = hideFullScreen;
        this.fullScreenButton.setVisibility(hideFullScreen ? View.GONE : View.VISIBLE);
    }

    public void onVisible() {
        this.playButton.setVisibility(View.VISIBLE);
        // Reapplies the stored flag, so a card that hides full screen stays without that button.
        setHideFullScreen(this.hideFullScreen);
    }

    public void onInvisible() {
        this.playButton.setVisibility(View.GONE);
        this.fullScreenButton.setVisibility(View.GONE);
    }

    public void onRelease() {
        // Pauses only if the video is playing; VideoPlayer.stopPlay reports the URL and position
        // only in that case.
        this.player.stopPlay();
    }

    /** The button offers pause while the video plays, play otherwise. */
    public void resetPlayState() {
        this.playButton.setImageResource(this.player.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }
}
