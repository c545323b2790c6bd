package com.jallalor.mds.sdk.title;

import java.util.HashMap;
import java.util.Map;

/**
 * 当前诊断的导航路径（级别 -> 标题）
 */
public class TitleLeaderCache {
    public static Map<Integer, String> leaderMap = new HashMap<>();
}
