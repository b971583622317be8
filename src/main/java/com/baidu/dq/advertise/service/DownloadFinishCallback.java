package com.baidu.dq.advertise.service;

import com.baidu.dq.advertise.task.AdDownloadManager;
import com.baidu.dq.advertise.task.AdInstallRunnable;

class DownloadFinishCallback implements AdDownloadManager.OnDownloadListener {

  final DownLoadService service;

  DownloadFinishCallback(DownLoadService service) {
    this.service = service;
  }

  @Override
  public void onDownloadReady() {
    new Thread(new AdInstallRunnable(service.adInfo)).start();
  }
}
