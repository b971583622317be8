package com.baidu.dq.advertise.task;

import android.content.Context;

import com.baidu.dq.advertise.downloader.DownloadListener;
import com.baidu.dq.advertise.downloader.DownloadTask;
import com.baidu.dq.advertise.dto.AdInfo;
import com.baidu.dq.advertise.dto.DownloadInfo;
import com.baidu.dq.advertise.util.FileUtil;

import java.io.File;

/**
 * Downloads an ad's APK into the download folder through a DownloadTask, one ad at a time.
 */
public class AdDownloadManager {
    private static final int THREAD_COUNT = 3;
    private volatile boolean downloading;

    public AdDownloadManager(Context context) {
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    /**
     * Fetches adInfo.downLoadUrl into adInfo.fileName. The downloading flag clears when the
     * download ends; the listener hears only of a file that is ready.
     */
    public void download(Context context, AdInfo adInfo, final OnDownloadListener listener) {
        DownloadInfo info = new DownloadInfo(adInfo.packageName, adInfo.downLoadUrl, adInfo.fileName);
        File file = new File(FileUtil.getDownloadDir(context), adInfo.fileName);
        DownloadTask task = new DownloadTask(context, info, file, THREAD_COUNT, new DownloadListener() {
            @Override
            public void onProgress(DownloadInfo info, int progress) {
            }

            @Override
            public void onFinish(DownloadInfo info, boolean success) {
                setDownloading(false);
                if (success) {
                    listener.onDownloadReady();
                }
            }
        });
        if (task.getStatus() == DownloadTask.STATUS_FINISHED) {
            setDownloading(false);
            listener.onDownloadReady();
        } else {
            task.start();
        }
    }

    public interface OnDownloadListener {
        void onDownloadReady();
    }
}
