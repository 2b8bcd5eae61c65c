/*
 * Holds a media id and two separate id lists: string entries read through the URL accessors, and
 * numeric ids read through getIds and getFirstId.
 */
package com.fennofen.miotvgo.tablet.object;

import com.fennofen.miotvgo.phone.utils.Logger;

import java.io.Serializable;
import java.util.List;

public class MediaVO implements Serializable {

    private String mediaId;

    private List<String> ids;
    private List<Long> ids2;

    public List<Long> getIds() {
        return ids2;
    }

    public long getFirstId() {
        // Needs a non-empty numeric list set by setIds; an empty list throws
        // IndexOutOfBoundsException.
        return ids2.get(0);
    }

    public String getMediaId() {
        return this.mediaId;
    }

    public List<String> getUrlRange(int start, int to) {
        Logger.debug("Start Download Url " + start + " to " + (to - 1));
        // Returns a view of entries start through to-1, matching the log line; start 0 and to 5
        // give five items.
        return ids.subList(start, to);
    }

    public List<String> getUrls() {
        return ids;
    }

    public void setIds(List<Long> ids2) {
        this.ids2 = ids2;
    }

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setUrls(List<String> ids) {
        this.ids = ids;
    }
}
