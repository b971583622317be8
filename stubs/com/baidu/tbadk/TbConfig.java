package com.baidu.tbadk;

/**
 * Stand-in for the host's configuration: the lib versions a module announces, and the content
 * server's address as a setting (this machine by default).
 */
public class TbConfig {
    private static String legoLibVersion;
    private static String criusLibVersion;
    private static volatile String contentServerAddress = "http://127.0.0.1:8089";

    public static void setLegoLibVersion(String version) {
        legoLibVersion = version;
    }

    public static void setCriusLibVersion(String version) {
        criusLibVersion = version;
    }

    public static String getContentServerAddress() {
        return contentServerAddress;
    }

    public static void setContentServerAddress(String address) {
        contentServerAddress = address;
    }
}
