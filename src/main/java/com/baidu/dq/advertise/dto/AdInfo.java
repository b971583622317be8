package com.baidu.dq.advertise.dto;

import com.baidu.dq.advertise.enumeration.CreativeType;

/**
 * One ad to download, install and report, as the host hands it to DownLoadService.
 */
public class AdInfo {
    public String placeId;
    public String downLoadUrl;
    public String packageName;
    public String finalPrice;
    public int chargingMode;
    public String token;
    public String adpUserId;
    public String ideaId;
    public String unitId;
    public String planId;
    public int sourceType;
    public CreativeType adShowType;
    public String fileName;
    public long endInstallTime;
}
