/*
 * Receives broadcasts for one DownloadTask and turns completed byte counts into throttled
 * percentage updates, or hands the task's data to its finish handler.
 */
package com.baidu.dq.advertise.downloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DownloadProgressReceiver extends BroadcastReceiver {
	
	 final DownloadTask task;

	  DownloadProgressReceiver(DownloadTask task) {
	    this.task = task;
	  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // 更新下载进度
    if (SnailDownloadService.ACTION_UPDATE_PROGRESS.equals(intent.getAction())) {
      int completed = intent.getIntExtra("progress", 0);
      // Percent is completed divided by totalSize times 100, rounded, so 512 of 2048 gives 25.
      Integer progress = Math.round((float) (completed * 1.0d / task.totalSize * 100));
      // Reports only steps of at least 5 points: with lastProgress 25, a value of 29 is skipped
      // and 30 is sent.
      if (progress - 5 >= task.lastProgress) {
        task.updateProgress(progress);
        task.lastProgress = progress;
      }
    } else if (SnailDownloadService.ACTION_DOWNLOAD_FINISH.equals(intent.getAction())) {
      task.onDownloadFinish(task.downloadData);
    }
  }
}
