/*
 * Is the top-level log record that Gson serializes, with app, asset, device and http sections each
 * taken from its field. getApp and getDevice do not read their fields but build fresh values.
 * Callers copy those results back in with the setters before serialization.
 */
package com.fennofen.miotvgo.LogZ;

import com.fennofen.miotvgo.tablet.utils.AppConfig;

public class LogzInfoBean {

    private AppBean app;
    private AssetBean asset;
    private DeviceBean device;
    private HttpBean http;


    public AppBean getApp() {

        AppBean appBean = new AppBean("Production",AppConfig.appVersionName,"Android");

        return appBean;
    }

    public AssetBean getAsset(AssetBean assetBean) {

        AssetBean assetBeanTemp;

        if(assetBean!= null) {
             assetBeanTemp = new AssetBean(assetBean);
        }
        else{
            // A null argument yields a bean of five empty strings instead of null.
            assetBeanTemp = new AssetBean("","","","","");

        }

        return assetBeanTemp;
    }

    public DeviceBean getDevice() {
        return new DeviceBean().getDeviceData();
    }

    public HttpBean getHttp() {

        return http;
    }


    public void setApp(AppBean app) {
        this.app = app;
    }


    public void setAsset(AssetBean asset) {
        this.asset = asset;
    }

    public void setDevice(DeviceBean device) {
        this.device = device;
    }



    public void setHttp(HttpBean http) {
        this.http = http;
    }




}
