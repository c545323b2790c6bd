/*
 * Response wrapper for a VIN match request: the shared result envelope whose data is a
 * MatchPathInfo carrying the VIN, brand, model and menu path. MatchPathInfo is Parcelable, so a
 * match can travel in an Intent or Bundle between screens. Its parcel constructor rebuilds the
 * four strings from what writeToParcel wrote.
 */
package com.jallalor.mds.sdk.vin.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.jallalor.mds.sdk.httpbean.ResultBean;

/**
 * VIN 匹配车型菜单路径的结果
 */
public class MatchVin extends ResultBean<MatchVin.MatchPathInfo> {

    public static class MatchPathInfo implements Parcelable {
        private String vin;
        private String brand;
        private String model;
        private String path;

        public MatchPathInfo() {
        }

        /**
         * Reads vin, brand, model and path in the same order writeToParcel writes them; changing
         * either order alone would put values into the wrong fields.
         */
        protected MatchPathInfo(Parcel in) {
            vin = in.readString();
            brand = in.readString();
            model = in.readString();
            path = in.readString();
        }

        /**
         * Android finds this field by name when it rebuilds instances from a parcel.
         */
        public static final Creator<MatchPathInfo> CREATOR = new Creator<MatchPathInfo>() {
            @Override
            public MatchPathInfo createFromParcel(Parcel in) {
                return new MatchPathInfo(in);
            }

            @Override
            public MatchPathInfo[] newArray(int size) {
                return new MatchPathInfo[size];
            }
        };

        @Override
        public int describeContents() {
            // Zero because the parcel holds only strings and no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(vin);
            dest.writeString(brand);
            dest.writeString(model);
            dest.writeString(path);
        }

        public String getVin() {
            return vin;
        }

        public String getBrand() {
            return brand;
        }

        public String getModel() {
            return model;
        }

        public String getPath() {
            return path;
        }
    }
}
