package com.jallalor.mds.sdk.qd;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class TimeUtils {
    /**
     * "yyyy-MM-dd HH:mm:ss" 时间距现在多久，如 "5分钟前"；无法解析时返回空串
     */
    public static String getTimeInterval(String time) {
        long then;
        try {
            then = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            return "";
        }
        long seconds = (System.currentTimeMillis() - then) / 1000;
        if (seconds < 60) {
            return "刚刚";
        } else if (seconds < 60 * 60) {
            return seconds / 60 + "分钟前";
        } else if (seconds < 24 * 60 * 60) {
            return seconds / (60 * 60) + "小时前";
        } else if (seconds < 30L * 24 * 60 * 60) {
            return seconds / (24 * 60 * 60) + "天前";
        } else if (seconds < 365L * 24 * 60 * 60) {
            return seconds / (30L * 24 * 60 * 60) + "个月前";
        }
        return seconds / (365L * 24 * 60 * 60) + "年前";
    }
}
