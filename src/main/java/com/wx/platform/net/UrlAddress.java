/*
 * Static service base addresses shared across the process, set from the downloaded configuration.
 */
package com.wx.platform.net;

/**
 * 服务地址, 由下载的配置填写
 */
public class UrlAddress {
    public static String generalUrl;
    public static String platformUrl;
    public static String dataUrl;
    public static String rgUrl;
}
