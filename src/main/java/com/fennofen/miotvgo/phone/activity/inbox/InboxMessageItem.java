/*
 * Stores the twelve message strings twice: in the one-letter fields in constructor order, and in
 * four named copies. Only the one-letter fields are parcelled. The Parcel constructor reads the
 * strings back through the main constructor, so the named copies are rebuilt rather than carried.
 */
package com.fennofen.miotvgo.phone.activity.inbox;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One inbox message as parsed from GetInboxItemsByAccount. The one-letter fields follow the
 * constructor's order (a = message id ... l = read status); title, message, readStatus and
 * messageId are the same values under the names the list screens read. Read status "N" is unread.
 */
public class InboxMessageItem implements Parcelable {

    /**
     * Written only by the constructor, and these are the fields writeToParcel sends.
     */
    public String a, b, c, d, e, f, g, h, i, j, k, l;
    public String messageId, title, message, readStatus;

    public InboxMessageItem(String msgId, String accountNo, String messageTitle, String messageDescription,
                            String imgUrl, String tabImgUrl, String assetType, String action, String actionPath,
                            String createDate, String inboxDescription, String readStatus) {
        this.a = msgId;
        this.b = accountNo;
        this.c = messageTitle;
        this.d = messageDescription;
        this.e = imgUrl;
        this.f = tabImgUrl;
        this.g = assetType;
        this.h = action;
        this.i = actionPath;
        this.j = createDate;
        this.k = inboxDescription;
        this.l = readStatus;
        this.messageId = msgId;
        this.title = messageTitle;
        // The message takes inboxDescription, not messageDescription.
        this.message = inboxDescription;
        this.readStatus = readStatus;
    }

    protected InboxMessageItem(Parcel in) {
        // Reads the twelve strings in writeToParcel order. Going through the main constructor
        // refills the named fields too.
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the constructor's parameters, because the read side passes the
        // strings to them positionally.
        dest.writeString(a);
        dest.writeString(b);
        dest.writeString(c);
        dest.writeString(d);
        dest.writeString(e);
        dest.writeString(f);
        dest.writeString(g);
        dest.writeString(h);
        dest.writeString(i);
        dest.writeString(j);
        dest.writeString(k);
        dest.writeString(l);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR to unparcel an item or an array of items.
     */
    public static final Creator<InboxMessageItem> CREATOR = new Creator<InboxMessageItem>() {
        @Override
        public InboxMessageItem createFromParcel(Parcel in) {
            return new InboxMessageItem(in);
        }

        @Override
        public InboxMessageItem[] newArray(int size) {
            return new InboxMessageItem[size];
        }
    };
}
