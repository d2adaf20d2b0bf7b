/*
 * Static settings read across the app: name, version, ad and app IDs, the server base URL and
 * banner ad codes.
 */
package com.priterix.bwdtforunity.base;

import java.util.HashMap;
import java.util.Map;

public class AppConfig {
    //应用名称
    public static String APP_NAME = "百万答题";
    //应用版本
    public static String APP_VERSION = "301";
    //字节跳动应用ID
    public static String byteAdAppId = "YOUR_BYTE_AD_APP_ID";
    //微信APPID
    public static String WxAppId = "YOUR_WX_APP_ID";
    //服务器地址，以/结尾
    public static String BASE_URL = "https://api.example/az_baiwandati/";

    //横幅广告ID
    public static String BannerAdCode_Size6 [] = {"945384518","945384524","945384525","945384526","945384527","945384528","945384529",};

    /**
     * Mutable static download state, shared by every caller in the process.
     */
    public static class Constance{
        public static Map<Integer, Long> downloadIdMap = new HashMap<>();
        public static int downloadTaskStatus = 0;
    }
}
