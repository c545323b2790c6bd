package com.jallalor.mds.sdk.qd.bean;

public class CityBean {
    private String cityName;
    private String firstLetter;

    public CityBean(String cityName, String firstLetter) {
        this.cityName = cityName;
        this.firstLetter = firstLetter;
    }

    public String getCityName() {
        return cityName;
    }

    public String getFirstLetter() {
        return firstLetter;
    }
}
