/*
 * Reports the outcome of an intelligent-diagnosis VIN lookup as one of three cases: a matched menu
 * path, an unknown VIN, or a known VIN with no path.
 */
package com.jallalor.mds.sdk.vinc;

import com.jallalor.mds.sdk.vin.bean.MatchVin.MatchPathInfo;

public interface IIntelligentDiagnosisCallback {
    /** 服务器找到了该 VIN 的车型菜单路径 */
    void intelligentDiagnosisResult(MatchPathInfo pathInfo);

    /** 读不到 VIN,或服务器没有该 VIN */
    void intelligentDiagnosisVinNotFind();

    /** 服务器有该 VIN,但没有匹配的菜单路径 */
    void intelligentDiagnosisVinNotMatch();
}
