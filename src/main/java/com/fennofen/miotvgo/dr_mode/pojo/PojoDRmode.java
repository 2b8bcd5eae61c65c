/*
 * Gson target for DR mode data: the string updated and the DRChannel list under JSON key channel;
 * with no setters, only deserialization fills them.
 */
package com.fennofen.miotvgo.dr_mode.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PojoDRmode implements Serializable {

    @SerializedName("updated")
    @Expose
    private String updated;
    @SerializedName("channel")
    @Expose
    private List<DRChannel> channels = null;

    public List<DRChannel> getChannels() {
        return channels;
    }

    public String getUpdated() {
        return updated;
    }
}
