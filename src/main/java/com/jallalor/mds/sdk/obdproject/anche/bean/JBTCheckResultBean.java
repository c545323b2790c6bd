/*
 * Flat record of public string fields with no methods; callers fill it in and read it directly.
 * Every field starts as null, and the field set is the same as in AnCheCheckResultBean.
 */
package com.jallalor.mds.sdk.obdproject.anche.bean;

public class JBTCheckResultBean {
    public String kssj;
    public String vin;
    public String obdTable;
    public String obdxtgzzsq;
    public String obdxtgzzsqbj;
    public String txjg;
    public String txyy;
    public String jcjg;
    public String obddet;
    public String redetterm;
    public String detModel;
    public String jxwwcxm;
    public String milxslc;
    public String hphm;
    public String countryAndActivatePath;
    public String vcinumber;
    public String faultCodeNumber;
    public String dtcStatus;
}
