/*
 * Service that rebuilds an AdInfo from a start intent's extras and passes it to an
 * AdDownloadManager, which is created on first use and kept for the service's life. A download
 * starts only while the manager reports no download in progress; otherwise the request is dropped.
 * The APK file name is derived from the package name, and completion goes to
 * DownloadFinishCallback.
 */
package com.baidu.dq.advertise.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;

import com.baidu.dq.advertise.dto.AdInfo;
import com.baidu.dq.advertise.enumeration.CreativeType;
import com.baidu.dq.advertise.task.AdDownloadManager;
import com.baidu.dq.advertise.util.LogUtil;

public class DownLoadService extends Service {

	public final static String ACTION_DOWNLOAD="com.baidu.bcsdk.action.download";

	private AdDownloadManager downloadHelper;

	/**
	 * Replaced on every start command, even when the download is then skipped.
	 */
	public AdInfo adInfo = null;

	private Context baseContext;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void attachBaseContext(Context newBase) {
		super.attachBaseContext(newBase);
		// Kept so that the download runs with the base context rather than with the service
		// itself.
		baseContext = newBase;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}

		try {
			adInfo = new AdInfo();
			adInfo.placeId = intent.getStringExtra("placeid");
			adInfo.downLoadUrl=intent.getStringExtra("url");
			adInfo.packageName=intent.getStringExtra("pkg");
			// Values other than 0, 1, 3 and 5 match no case and leave adShowType unset.
			final int adshowtype = intent.getIntExtra("adtype", 0);
			adInfo.finalPrice = intent.getStringExtra("finalPrice");
			adInfo.chargingMode = intent.getIntExtra("chargingMode", 0);
			adInfo.token = intent.getStringExtra("token");
			adInfo.adpUserId = intent.getStringExtra("adpUserId");
			adInfo.ideaId = intent.getStringExtra("ideaId");
			adInfo.unitId = intent.getStringExtra("unitId");
			adInfo.planId = intent.getStringExtra("planId");
			adInfo.sourceType = intent.getIntExtra("ideaType", 0);
			switch (adshowtype) {
				case 0:
					adInfo.adShowType = CreativeType.IMAGE;
					break;
				case 1:
					adInfo.adShowType = CreativeType.FLASH;
					break;
				case 3:
					adInfo.adShowType = CreativeType.HTML;
					break;
				case 5:
					adInfo.adShowType = CreativeType.NATIVE;
					break;
			}
		} catch (Exception e) {
			LogUtil.e(e);
		}

		if (downloadHelper == null) {
			downloadHelper = new AdDownloadManager(this);
		}

		// The busy flag is set before the download begins, so further commands are ignored while
		// the manager still reports a download in progress.
		if (!downloadHelper.isDownloading()) {
			downloadHelper.setDownloading(true);
			adInfo.fileName = buildApkFileName(adInfo.packageName);
			this.downloadHelper.download(baseContext, this.adInfo, new DownloadFinishCallback(this, adInfo));
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private String buildApkFileName(String packageName) {
		// File.getName keeps only the last path segment, and String.valueOf turns a null package
		// into "null"; so "com.example.app" gives "com.example.app.apk" and null gives "null.apk".
		String name = new File(String.valueOf(packageName)).getName();
		return new StringBuilder().append(name).append(".apk").toString();
	}

}
