package com.jallalor.mds.sdk.qd.bean;

import java.util.List;

/**
 * 抢单大厅订单列表
 */
public class QdNewsListBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private int serviceModule;//服务类型 1002-竞价车险
            private int offerCount;//报价数
            private int serviceMode;//0-到店服务 1-上门服务
            private String city;
            private long createTime;
            private long expireTime;
            private long nowTime;//服务器时间
            private BiddingItemBean biddingItem;
            private VehicleInfoBean vehicleInfo;
            private AddressInfoBean addressInfo;

            public int getServiceModule() {
                return serviceModule;
            }

            public int getOfferCount() {
                return offerCount;
            }

            public int getServiceMode() {
                return serviceMode;
            }

            public String getCity() {
                return city;
            }

            public long getCreateTime() {
                return createTime;
            }

            public long getExpireTime() {
                return expireTime;
            }

            public long getNowTime() {
                return nowTime;
            }

            public BiddingItemBean getBiddingItem() {
                return biddingItem;
            }

            public VehicleInfoBean getVehicleInfo() {
                return vehicleInfo;
            }

            public AddressInfoBean getAddressInfo() {
                return addressInfo;
            }

            public static class BiddingItemBean {
                private String price;
                private String type;
                private String title;
                private String name;
                private String image;

                public String getPrice() {
                    return price;
                }

                public String getType() {
                    return type;
                }

                public String getTitle() {
                    return title;
                }

                public String getName() {
                    return name;
                }

                public String getImage() {
                    return image;
                }
            }

            public static class VehicleInfoBean {
                private String plateNum;
                private String vehicleName;

                public String getPlateNum() {
                    return plateNum;
                }

                public String getVehicleName() {
                    return vehicleName;
                }
            }

            public static class AddressInfoBean {
                private String longitude;
                private String latitude;

                public String getLongitude() {
                    return longitude;
                }

                public String getLatitude() {
                    return latitude;
                }
            }
        }
    }
}
