package com.baidu.dq.advertise.util;

import android.content.Context;
import android.os.Environment;

public class FileUtil {

    /**
     * The app's download folder on external storage, created when missing.
     */
    public static String getDownloadDir(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath();
    }
}
