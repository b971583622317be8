package com.baidu.tbadk.core.voice;

import android.app.Activity;

import com.baidu.tbadk.TbPageContext;
import com.baidu.tbadk.core.data.VoiceData;

/**
 * Stand-in for the host's voice-clip player. It plays nothing, so the page lifecycle calls have
 * nothing to start, pause or release.
 */
public class VoiceManager {
    private static final VoiceManager instance = new VoiceManager();

    public static VoiceManager instance() {
        return instance;
    }

    public void onCreate(TbPageContext pageContext) {
    }

    public void onSaveInstanceState(Activity activity) {
    }

    public void onStart(TbPageContext pageContext) {
    }

    public void onResume(TbPageContext pageContext) {
    }

    public void onPause(TbPageContext pageContext) {
    }

    public void onStop(TbPageContext pageContext) {
    }

    public void onDestory(TbPageContext pageContext) {
    }

    /** A page that owns a VoiceManager. */
    public interface VoiceHost {
        VoiceManager getVoiceManager();

        VoiceListener getVoiceListener(VoiceData.VoiceModel voiceModel);
    }

    public interface VoiceListener {
    }
}
