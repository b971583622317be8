/*
 * Background service that keeps one DownloadTask per download id in a static map, which other code
 * reaches through static getters. onCreate sets up the map, storage and context once per process
 * and restores unfinished downloads from storage. It restarts those that were connecting,
 * downloading, failed or pending. Each start command carries a DownloadInfo under "download_data"
 * and an operation code, and is dispatched while holding the map's lock. Resume-all starts
 * Wi-Fi-waiting tasks in sort order when on Wi-Fi; off Wi-Fi it marks pending and active tasks as
 * waiting for Wi-Fi.
 */
package com.baidu.dq.advertise.downloader;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.baidu.dq.advertise.dto.DownloadInfo;
import com.baidu.dq.advertise.util.FileUtil;
import com.baidu.dq.advertise.util.NetworkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SnailDownloadService extends Service {
  /**
   * Keyed by DownloadInfo id and static, so it outlives a single service instance within the
   * process.
   */
  private static Map<String, DownloadTask> downloadTasks;
  static Context appContext;
  /**
   * Passed as the thread count to every DownloadTask this service builds.
   */
  private static final int THREAD_COUNT = 3;
  private static DownloadStorage storage;
  /**
   * One listener instance shared by every task created here.
   */
  DownloadListener listener = new DownloadCallback(this);

  public static final String ACTION_DOWNLOAD_FINISH = "download_finish";
  public static final String ACTION_UPDATE_PROGRESS = "update_download_progress";
  public static final String EXTRA_DOWNLOAD_OPERATION = "download_operation";
  /**
   * Operation codes read from EXTRA_DOWNLOAD_OPERATION; a missing extra reads as 0, which matches
   * no case and does nothing.
   */
  public static final int OPERATION_START = 100;
  public static final int OPERATION_PAUSE = 101;
  public static final int OPERATION_RESUME = 102;
  public static final int OPERATION_CANCEL = 103;
  public static final int OPERATION_RESUME_ALL = 104;

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // The static state is set up only while it is still missing, so a later onCreate does not
    // reload storage or add tasks a second time.
    if (isNotReady()) {
      appContext = this;
      downloadTasks = new HashMap();
      storage = new DownloadStorage(appContext);
      // restore the stored downloads that are not finished yet
      for (String id : storage.getDownloadIds()) {
        DownloadInfo info = storage.getDownloadInfo(id);
        int status = storage.getStatus(id);
        // Finished downloads stay in storage but are not loaded into the map.
        if (status != DownloadTask.STATUS_FINISHED) {
          DownloadTask task =
            new DownloadTask(getApplicationContext(), info, new File(storage.getFilePath(id)), THREAD_COUNT, listener);
          // The stored status is copied onto the new task, and tasks in any status other than the
          // four below are kept in the map without being started.
          task.setStatus(status);
          downloadTasks.put(info.getId(), task);
          if ((status == DownloadTask.STATUS_CONNECTING)
            || status == DownloadTask.STATUS_DOWNLOADING
            || status == DownloadTask.STATUS_FAILED
            || status == DownloadTask.STATUS_PENDING) {
            startTask(task);
          }
        }
      }
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent != null) {
      Bundle bundle = intent.getExtras();
      if (bundle != null) {
        // dispatchOperation calls info.getId() for start, cancel, pause and resume, so those
        // commands need this extra present.
        DownloadInfo info = (DownloadInfo) bundle.get("download_data");
        int operation = bundle.getInt(EXTRA_DOWNLOAD_OPERATION);
        // Locking the shared map makes operations from successive commands run one at a time.
        synchronized (downloadTasks) {
          dispatchOperation(operation, info);
        }
      }
    }
    return super.onStartCommand(intent, flags, startId);
  }

  private void dispatchOperation(int operation, DownloadInfo info) {
    switch (operation) {
      case OPERATION_START:
        startDownload(info);
        break;
      case OPERATION_CANCEL:
        DownloadTask cancelTask = downloadTasks.get(info.getId());
        if (cancelTask != null) {
          cancelTask.cancel();
        }
        break;
      case OPERATION_PAUSE:
        DownloadTask pauseTask = downloadTasks.get(info.getId());
        if (pauseTask != null) {
          pauseTask.pause();
        }
        break;
      case OPERATION_RESUME:
        DownloadTask resumeTask = downloadTasks.get(info.getId());
        if (resumeTask != null) {
          startTask(resumeTask);
        }
        break;
      case OPERATION_RESUME_ALL:
        scheduleAll();
        break;
    }
  }

  private void startDownload(DownloadInfo info) {
    // A new id gets a file named info.fileName in the download directory; a known id is just
    // started again.
    if (!downloadTasks.containsKey(info.getId())) {
      File file = new File(FileUtil.getDownloadDir(appContext), info.fileName);
      DownloadTask task =
        new DownloadTask(getApplicationContext(), info, file, THREAD_COUNT, listener);
      // A freshly built task that already reports finished is neither stored nor started.
      if (task.getStatus() != DownloadTask.STATUS_FINISHED) {
        downloadTasks.put(info.getId(), task);
        startTask(task);
      }
    } else {
      startTask(downloadTasks.get(info.getId()));
    }
  }

  private void scheduleAll() {
    // Connectivity is read at call time through the static context.
    if (isWifiNetwork()) {
      List<DownloadTask> waiting = new ArrayList();
      for (String id : downloadTasks.keySet()) {
        waiting.add(downloadTasks.get(id));
      }
      // Sorting puts tasks with a smaller sortOrder first, so they start first.
      sortTasks(waiting);
      for (DownloadTask task : waiting) {
        if (task.getStatus() == DownloadTask.STATUS_WAITING_WIFI) {
          startTask(task);
        }
      }
    } else {
      // Off Wi-Fi nothing is started; pending, connecting and downloading tasks are relabelled as
      // waiting for Wi-Fi, so a later resume-all on Wi-Fi picks them up.
      for (String id : downloadTasks.keySet()) {
        DownloadTask task = downloadTasks.get(id);
        if (task.getStatus() == DownloadTask.STATUS_PENDING) {
          task.setStatus(DownloadTask.STATUS_WAITING_WIFI);
        }
      }
      for (String id : downloadTasks.keySet()) {
        DownloadTask task = downloadTasks.get(id);
        int status = task.getStatus();
        if (status == DownloadTask.STATUS_PENDING
          || status == DownloadTask.STATUS_CONNECTING
          || status == DownloadTask.STATUS_DOWNLOADING) {
          task.setStatus(DownloadTask.STATUS_WAITING_WIFI);
        }
      }
    }
  }

  private void sortTasks(List<DownloadTask> waiting) {
    Collections.sort(waiting, new DownloadTaskComparator(this));
  }

  /**
   * Accepts null, so a map lookup that misses is simply ignored.
   */
  private void startTask(DownloadTask task) {
    if (task != null) {
      task.start();
    }
  }

  /**
   * True until onCreate has run in this process; callers check it before using the static getters.
   */
  public static boolean isNotReady() {
    return (storage == null) || (downloadTasks == null) || (appContext == null);
  }

  public static Map<String, DownloadTask> getDownloadTasks() {
    return downloadTasks;
  }

  public static DownloadStorage getStorage() {
    return storage;
  }

  public static boolean isWifiNetwork() {
    return NetworkUtil.isWifi(appContext);
  }
}
