package com.baidu.dq.advertise.downloader;

import com.baidu.dq.advertise.dto.DownloadInfo;

/**
 * Told on the main thread of a download's progress steps and of its end.
 */
public interface DownloadListener {
    void onProgress(DownloadInfo info, int progress);

    void onFinish(DownloadInfo info, boolean success);
}
