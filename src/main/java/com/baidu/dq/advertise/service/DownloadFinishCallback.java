/*
 * Links download completion to installation: once the manager reports the file ready, a new thread
 * runs AdInstallRunnable for the captured AdInfo, which keeps the install work off the calling
 * thread.
 */
package com.baidu.dq.advertise.service;

import com.baidu.dq.advertise.dto.AdInfo;
import com.baidu.dq.advertise.task.AdDownloadManager;
import com.baidu.dq.advertise.task.AdInstallRunnable;

class DownloadFinishCallback implements AdDownloadManager.OnDownloadListener {

  final DownLoadService service;
  final AdInfo adInfo;

  DownloadFinishCallback(DownLoadService service, AdInfo adInfo) {
    this.service = service;
    this.adInfo = adInfo;
  }

  @Override
  public void onDownloadReady() {
    new Thread(new AdInstallRunnable(adInfo)).start();
  }
}
