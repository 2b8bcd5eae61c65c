/*
 * Holds one search hit in public string fields and carries it through a Parcel; writeToParcel
 * writes eight strings in the same order that the Parcel constructor reads them back into the main
 * constructor.
 */
package com.fennofen.miotvgo.search.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One search hit. The licence start doubles as the shown date; the channel is the cdn the program
 * opens on. Parcelable so the result lists travel in fragment arguments.
 */
public class SearchDetails implements Parcelable {

    public String title;
    public String cdn;
    public String assetId;
    public String programId;
    public String startTime;
    public String endTime;
    /**
     * Always a second copy of the licence start: it is not written to the Parcel but rebuilt from
     * startTime, so a value set here apart from startTime is lost in a parcel round trip.
     */
    public String dateTime;
    public String imageUrl;
    public String type;

    public SearchDetails(String title, String channel, String id, String programId, String licenseStart,
                         String licenseEnd, String imageUrl, String assetType) {
        this.title = title;
        this.cdn = channel;
        this.assetId = id;
        this.programId = programId;
        this.startTime = licenseStart;
        this.endTime = licenseEnd;
        this.dateTime = licenseStart;
        this.imageUrl = imageUrl;
        this.type = assetType;
    }

    protected SearchDetails(Parcel in) {
        // Java evaluates arguments left to right, so the eight reads run in the same order as the
        // eight writes in writeToParcel; a new field has to go at the same place in both.
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readString());
    }

    public static final Creator<SearchDetails> CREATOR = new Creator<SearchDetails>() {
        @Override
        public SearchDetails createFromParcel(Parcel in) {
            return new SearchDetails(in);
        }

        @Override
        public SearchDetails[] newArray(int size) {
            return new SearchDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(cdn);
        dest.writeString(assetId);
        dest.writeString(programId);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(imageUrl);
        dest.writeString(type);
    }
}
