package com.baidu.dq.advertise.dto;

import java.io.Serializable;

/**
 * What to download: an id, the source URL and the file name in the download folder.
 */
public class DownloadInfo implements Serializable {
    public final String id;
    public final String url;
    public final String fileName;

    public DownloadInfo(String id, String url, String fileName) {
        this.id = id;
        this.url = url;
        this.fileName = fileName;
    }

    public String getId() {
        return id;
    }
}
