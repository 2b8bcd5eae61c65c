/*
 * Holds the seven string fields of one DR channel, filled by Gson from the JSON keys named in
 * @SerializedName. The Parcelable methods copy them to and from a Parcel, and createFromParcel
 * must read the strings in the same order that writeToParcel writes them. Only getters are
 * exposed, so the values are never changed after reading.
 */
package com.fennofen.miotvgo.dr_mode.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One DR mode channel as Gson reads it from the "channel" array. Parcelable so the channel list
 * can travel in an intent to the DR mode screens.
 */
public class DRChannel implements Serializable, Parcelable {

    @SerializedName("channel_name")
    @Expose
    private String channelName;
    @SerializedName("channel_no")
    @Expose
    private String channelNo;
    @SerializedName("logo_url")
    @Expose
    private String logoUrl;
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("drm_token")
    @Expose
    private String drmToken;
    @SerializedName("license_url")
    @Expose
    private String licenseUrl;
    @SerializedName("key_id")
    @Expose
    private String keyId;

    /**
     * Parcel strings are positional, so this read order must stay identical to writeToParcel.
     * Swapping two lines would swap the two fields.
     */
    protected DRChannel(Parcel in) {
        channelName = in.readString();
        channelNo = in.readString();
        logoUrl = in.readString();
        url = in.readString();
        drmToken = in.readString();
        licenseUrl = in.readString();
        keyId = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild a channel or an array of channels from a
     * Parcel.
     */
    public static final Creator<DRChannel> CREATOR = new Creator<DRChannel>() {
        @Override
        public DRChannel createFromParcel(Parcel in) {
            return new DRChannel(in);
        }

        @Override
        public DRChannel[] newArray(int size) {
            return new DRChannel[size];
        }
    };

    public String getChannelName() {
        return channelName;
    }

    public String getChannelNo() {
        return channelNo;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getDrmToken() {
        return drmToken;
    }

    public String getLicenseUrl() {
        return licenseUrl;
    }

    public String getKeyId() {
        return keyId;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is channel name, number, logo, URL, DRM token, license URL and key id,
        // matching the Parcel constructor.
        dest.writeString(channelName);
        dest.writeString(channelNo);
        dest.writeString(logoUrl);
        dest.writeString(url);
        dest.writeString(drmToken);
        dest.writeString(licenseUrl);
        dest.writeString(keyId);
    }
}
