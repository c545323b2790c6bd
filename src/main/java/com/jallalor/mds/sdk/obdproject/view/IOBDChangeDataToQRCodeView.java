/*
 * View callbacks: one marks that loading has begun, the other delivers the finished QR code text.
 */
package com.jallalor.mds.sdk.obdproject.view;

public interface IOBDChangeDataToQRCodeView {
    void showDataLoading();

    void showDataLoadFinish(String qrCodeStr);
}
