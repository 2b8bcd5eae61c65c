/*
 * Holds one subscription of a login catalog. The fields are written through setters. The service
 * id is the only value that can be read back, and fetchAccount copies it into
 * AppConfig.castSubscriptionList.
 */
package com.fennofen.miotvgo.phone.castmodel;

/**
 * One subscription entry of the login response.
 */
public class CastHistory {

    private String sourceType;
    private String sourceNo;
    /**
     * The only field with a getter, so it is the only value other code can read.
     */
    private String serviceId;
    private String title;
    private String icon;
    private String startDate;
    private String expiryDate;
    private String packageGroupBy;

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setSourceNo(String sourceNo) {
        this.sourceNo = sourceNo;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setPackageGroupBy(String packageGroupBy) {
        this.packageGroupBy = packageGroupBy;
    }
}
