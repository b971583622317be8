/*
 * Wraps a VideoPlayer and its VideoControls as a feed card, so list code can query and drive
 * playback through the VideoStatusProvider and AutoPlayView interfaces. createView builds the
 * player on a child of the inflated root and attaches the controls. bindCard loads the card's
 * video and its full-screen setting. Most other methods forward to the player or the controls,
 * returning false, null or 0 while these are not built yet.
 */
package com.baidu.tieba.lego.card.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.tbadk.TbPageContext;
import com.baidu.tieba.lego.card.model.BaseLegoCardInfo;
import com.baidu.tieba.lego.card.model.ImmersiveVideoCardEx;
import com.baidu.tieba.play.AutoPlayView;
import com.baidu.tieba.play.VideoStatusProvider;

public class ImmersiveVideoCardViewEx extends BaseCardView<ImmersiveVideoCardEx> implements VideoStatusProvider, AutoPlayView {
    private VideoControls controls;
    private ViewGroup mRootView;
    private VideoPlayer player;

    public void bindData(BaseLegoCardInfo data) {
        bindCard((ImmersiveVideoCardEx) data);
    }

    public ImmersiveVideoCardViewEx(TbPageContext tbPageContext) {
        super(tbPageContext);
    }

    protected View createView() {
        this.mRootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(2130903354, (ViewGroup) null);
        this.player = new VideoPlayer(this.mContext, this.mRootView.findViewById(2131691215));
        this.controls = new VideoControls(this.mContext, this.mRootView);
        this.player.setControls(this.controls);
        return this.mRootView;
    }

    @Override
    protected void onChangeSkinType(ImmersiveVideoCardEx immersiveVideoCardEx, int skinType) {
    }

    public void bindCard(ImmersiveVideoCardEx data) {
        // A card without video info leaves the view as it was last bound.
        if (data.getVideoInfo() != null) {
            this.player.setStatExtra(data.getShowExtra(), "feed");
            this.player.setData(data.getVideoInfo(), data.getPage());
            // The same hide flag goes to the player's button, the player itself and the controls,
            // so all three agree.
            boolean isHideFullScreen = data.getVideoInfo().hideFullScreen;
            this.player.setFullScreenButtonHidden(isHideFullScreen);
            this.player.setHideFullScreen(isHideFullScreen);
            this.controls.setHideFullScreen(isHideFullScreen);
            // Tags the view with itself, so code that holds only the View can get back to this
            // wrapper.
            setTag(this);
            // Each bind resets the controls' play state so the state of an earlier video does not
            // carry over.
            resetPlayState();
        }
    }

    @Override
    public void onVisible() {
        if (this.controls != null) {
            this.controls.onVisible();
        }
    }

    @Override
    public void onInvisible() {
        if (this.controls != null) {
            this.controls.onInvisible();
        }
    }

    @Override
    public void onRelease() {
        if (this.controls != null) {
            this.controls.onRelease();
        }
    }

    public void resetPlayState() {
        if (this.controls != null) {
            this.controls.resetPlayState();
        }
    }

    @Override
    public boolean isPlayStarted() {
        return this.player != null && this.player.isPlayStarted();
    }

    @Override
    public boolean isPlaying() {
        return this.player != null && this.player.isPlaying();
    }

    /**
     * Always reports not full screen, whatever the player is doing.
     */
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void startPlay() {
        if (this.player != null) {
            this.player.startPlay();
        }
    }

    @Override
    public void stopPlay() {
        if (this.player != null) {
            this.player.stopPlay();
        }
    }

    @Override
    public View getVideoContainer() {
        if (this.player != null) {
            return this.player.getView();
        }
        return null;
    }

    @Override
    public String getPlayUrl() {
        if (this.player != null) {
            return this.player.getPlayUrl();
        }
        return null;
    }

    @Override
    public int getCurrentPosition() {
        if (this.player != null) {
            return this.player.getCurrentPosition();
        }
        return 0;
    }
}
