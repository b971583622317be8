/*
 * Reports an ad's install to the ad server and holds the application context and install receiver
 * that the installer flow reads. reportInstall turns the ad's fields into a URL-encoded form body
 * and posts it to reportUrl on a new thread; the response code is read but not checked, and any
 * I/O error is logged and dropped. init must run before AdInstallRunnable, which reads both static
 * fields.
 */
package com.baidu.dq.advertise.task;

import android.content.Context;

import com.baidu.dq.advertise.dto.AdInfo;
import com.baidu.dq.advertise.receiver.PackageReceiver;
import com.baidu.dq.advertise.util.LogUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class AdInstallHelper {
    /** The ad server's install report address: a setting, pointing at this machine. */
    public static String reportUrl = "http://127.0.0.1:8090/report";
    static Context appContext;
    static PackageReceiver packageReceiver;

    /** Keeps the application context and the registered receiver that watches installs. */
    public static void init(Context context, PackageReceiver receiver) {
        appContext = context;
        packageReceiver = receiver;
    }

    /** Posts the installed ad's fields to the ad server, off the calling thread. */
    public static void reportInstall(Context context, AdInfo adInfo) {
        // Names and values alternate, so the array's length is even; a null value is sent as
        // empty, and a missing creative type gives an empty adType.
        final String[] fields = {"placeId", adInfo.placeId, "packageName", adInfo.packageName,
                "finalPrice", adInfo.finalPrice, "chargingMode", String.valueOf(adInfo.chargingMode),
                "token", adInfo.token, "adpUserId", adInfo.adpUserId, "ideaId", adInfo.ideaId,
                "unitId", adInfo.unitId, "planId", adInfo.planId, "ideaType", String.valueOf(adInfo.sourceType),
                "adType", adInfo.adShowType == null ? "" : String.valueOf(adInfo.adShowType.getValue()),
                "endInstallTime", String.valueOf(adInfo.endInstallTime)};
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuilder body = new StringBuilder();
                    // Example: placeId p1 then packageName a.b gives placeId=p1&packageName=a.b;
                    // only the values are encoded.
                    for (int i = 0; i < fields.length; i += 2) {
                        body.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                                .append(URLEncoder.encode(fields[i + 1] == null ? "" : fields[i + 1], "UTF-8"));
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(reportUrl).openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // The try block closes the stream, which ends the body before the response
                    // code is read.
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.toString().getBytes("UTF-8"));
                    }
                    connection.getResponseCode();
                    connection.disconnect();
                } catch (IOException e) {
                    LogUtil.e(e);
                }
            }
        }).start();
    }
}
