/*
 * Orders download tasks by ascending getSortOrder, which the service uses to decide the start
 * order of tasks waiting for Wi-Fi.
 */
package com.baidu.dq.advertise.downloader;

import java.util.Comparator;

class DownloadTaskComparator implements Comparator<DownloadTask> {
  final SnailDownloadService service;

  DownloadTaskComparator(SnailDownloadService service) {
    this.service = service;
  }

  @Override
  public int compare(DownloadTask from, DownloadTask to) {
    int result = Long.compare(from.getSortOrder(), to.getSortOrder());
    if (result == 0) return 0;
    return result;
  }
}
