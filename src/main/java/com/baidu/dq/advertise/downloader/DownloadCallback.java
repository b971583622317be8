package com.baidu.dq.advertise.downloader;

import com.baidu.dq.advertise.dto.DownloadInfo;

/**
 * The service's listener: a finished download leaves the service's task list; its stored
 * finished status keeps a later start from fetching it again.
 */
class DownloadCallback implements DownloadListener {
    final SnailDownloadService service;

    DownloadCallback(SnailDownloadService service) {
        this.service = service;
    }

    @Override
    public void onProgress(DownloadInfo info, int progress) {
    }

    @Override
    public void onFinish(DownloadInfo info, boolean success) {
        if (success) {
            synchronized (SnailDownloadService.getDownloadTasks()) {
                SnailDownloadService.getDownloadTasks().remove(info.getId());
            }
        }
    }
}
