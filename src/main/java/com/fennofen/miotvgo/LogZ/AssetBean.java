/*
 * Holds the asset part of a log record: five descriptive strings (type, id, title, call letter,
 * subtitle) that Gson writes out by field name when the record is serialized for sending. A bean
 * is built either from the five strings or by wrapping another AssetBean. The getters and setters
 * expose only the five strings.
 */
package com.fennofen.miotvgo.LogZ;

public class AssetBean {

    private AssetBean assetBean;
    private String assettype;
    private String assetid;
    private String assetTitle;
    private String assetCallLetter;
    private String assetSubTitle;

    /**
     * Stores the given bean only in the nested assetBean field. The five string fields stay null,
     * so the getters return null for a bean built this way.
     */
    public AssetBean(AssetBean assetBean) {
        this.assetBean = assetBean;
    }

    public AssetBean(String assettype, String assetid, String assetTitle, String assetCallLetter, String assetSubTitle) {
        this.assettype = assettype;
        this.assetid = assetid;
        this.assetTitle = assetTitle;
        this.assetCallLetter = assetCallLetter;
        this.assetSubTitle = assetSubTitle;
    }

    public String getAssetCallLetter() {
        return assetCallLetter;
    }

    public String getAssetSubTitle() {
        return assetSubTitle;
    }

    public String getAssetTitle() {
        return assetTitle;
    }

    public String getAssetid() {
        return assetid;
    }

    public String getAssettype() {
        return assettype;
    }


    public void setAssetCallLetter(String assetCallLetter) {
        this.assetCallLetter = assetCallLetter;
    }

    public void setAssetSubTitle(String assetSubTitle) {
        this.assetSubTitle = assetSubTitle;
    }

    public void setAssetTitle(String assetTitle) {
        this.assetTitle = assetTitle;
    }

    public void setAssetid(String assetid) {
        this.assetid = assetid;
    }

    public void setAssettype(String assettype) {
        this.assettype = assettype;
    }


}
