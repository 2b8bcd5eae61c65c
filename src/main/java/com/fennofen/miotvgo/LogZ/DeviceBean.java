/*
 * Describes the device part of a log record: maker, OS version, model, a timestamp, an id and the
 * user id. getDeviceData assembles a fresh snapshot from build constants, static app configuration
 * and the current account. Callers copy that snapshot into the record before Gson serializes it.
 */
package com.fennofen.miotvgo.LogZ;

import com.fennofen.miotvgo.tablet.object.AccountVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DateTimeHelper;

public class DeviceBean {

    private String userId;
    private String deviceMake;
    private String OSVersion;
    private String deviceModel;
    private String deviceTime;
    private String deviceId;

    public DeviceBean() {
    }

    /**
     * Leaves userId null; only getDeviceData and setUserId fill it.
     */
    public DeviceBean(String deviceMake, String OSVersion, String deviceModel, String deviceTime, String deviceId) {
        this.deviceMake = deviceMake;
        this.OSVersion = OSVersion;
        this.deviceModel = deviceModel;
        this.deviceTime = deviceTime;
        this.deviceId = deviceId;
    }

    /**
     * Ignores the fields of the instance it is called on and returns a new bean, so new
     * DeviceBean().getDeviceData() gives a current snapshot.
     */
    public DeviceBean getDeviceData() {
        DeviceBean deviceBean = new DeviceBean();

        // The device id is filled from AppConfig.languageCode and the model from
        // AppConfig.buildModel, so these fields carry those values.
        deviceBean.setDeviceId(AppConfig.languageCode);
        deviceBean.setDeviceMake(LogzDataConstant.KEY_DEVICE_NAME);
        deviceBean.setDeviceModel(AppConfig.buildModel);
        // The timestamp is taken at the moment of the call, so each snapshot carries the time its
        // log record was built.
        deviceBean.setDeviceTime(new DateTimeHelper().getNowTimestamp());
        deviceBean.setOSVersion(LogzDataConstant.androidVersionandName());

        // When no account is loaded, the user id falls back to the string "0" rather than null, so
        // a missing account still gives a userId value.
        AccountVO accountVO = AppConfig.accountInfo;
        String iptvNo = accountVO != null ? accountVO.getIptvNo() : "0";

        deviceBean.setUserId(iptvNo);

        return deviceBean;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceMake() {
        return deviceMake;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceTime() {
        return deviceTime;
    }

    public String getOSVersion() {
        return OSVersion;
    }

    public String getUserId() {
        return userId;
    }


    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceMake(String deviceMake) {
        this.deviceMake = deviceMake;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceTime(String deviceTime) {
        this.deviceTime = deviceTime;
    }

    public void setOSVersion(String OSVersion) {
        this.OSVersion = OSVersion;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
