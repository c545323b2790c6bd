/*
 * Global platform base URL; it stays null until it is set before any VIN request.
 */
package com.jallalor.mds.sdk.vin.http;

/**
 * VIN 平台地址，由 C90Application.initServerUrls 设置
 */
public class BaseUrl {
    public static String PLATFORM_URL;
}
