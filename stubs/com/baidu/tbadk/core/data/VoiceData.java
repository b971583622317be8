package com.baidu.tbadk.core.data;

/**
 * Stand-in for the host's voice data; only the model type is used.
 */
public class VoiceData {
    public static class VoiceModel {
    }
}
