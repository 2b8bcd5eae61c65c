/*
 * Holds one news story's text fields and turns its raw publish and start times into dates and
 * display strings. Date helpers parse publishDate in one of two ways: as London time with a local
 * pattern, or through AppConfig's shared formats plus 28,800,000 ms (eight hours). getDateTime
 * parses startTime and shifts it by the device zone's offset. Only the setters fill these fields,
 * so setPublishDate or setStartTime must run before the matching date helper.
 */
package com.fennofen.miotvgo.tablet.object;

import com.fennofen.miotvgo.tablet.utils.AppConfig;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class NewsVO implements Serializable {
    private String author;
    private String category;
    private boolean featured;
    private String id;

    private String publishDate;

    private String startTime;

    private String summary;
    private String thumbnail;
    private String title;
    private String mobileImage;
    private String showHeaderImage;

    public String getFullDate() {
        // Input is read as London time, but the output format keeps the device's zone, so near
        // midnight the weekday can change: "2020-01-01 23:30:00.000" shows as "Thursday, 02
        // January 2020" at UTC+8.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        sdf.setTimeZone(TimeZone.getTimeZone("Europe/London"));
        SimpleDateFormat outputFormat = new SimpleDateFormat("EEEE, dd MMMM yyyy", new Locale("en", "SG"));
        Date date = null;
        try {
            date = sdf.parse(this.publishDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return outputFormat.format(date);
    }

    public String getPublishTime() {
        String publishTime;
        Date tempDate = null;
        try {
            tempDate = AppConfig.millisDateFormat.parse(this.publishDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Adds 28,800,000 ms, which is eight hours, to the parsed instant before formatting it
        // with the shared weekday format.
        Date newDate = new Date(tempDate.getTime() + 28800000);
        publishTime = AppConfig.weekdayDateFormat.format(newDate);

        return publishTime;
    }

    public String getWeekdayDate() {
        String publishTime;
        // Applies the same eight-hour shift as getPublishTime, but formats with a local
        // full-weekday, short-month pattern such as "Thursday, 02 Jan 2020".
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE, dd MMM yyyy", new Locale("en", "SG"));
        Date newDate = null;
        try {
            Date tempDate = AppConfig.millisDateFormat.parse(this.publishDate);
            newDate = new Date(tempDate.getTime() + 28800000);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        publishTime = sdf.format(newDate);

        return publishTime;
    }

    public String getCompactDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        sdf.setTimeZone(TimeZone.getTimeZone("Europe/London"));
        // Like getFullDate, but "E" gives the short weekday, for example "Thu, 02 January 2020".
        SimpleDateFormat outputFormat = new SimpleDateFormat("E, dd MMMM yyyy", new Locale("en", "SG"));
        Date date = null;
        try {
            date = sdf.parse(this.publishDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return outputFormat.format(date);
    }

    public String getSummary() {
        return this.summary;
    }

    public String getTitle() {
        return this.title;
    }

    public String getId() {
        return this.id;
    }

    public Date getDateTime() {
        Date result;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        sdf.setTimeZone(TimeZone.getTimeZone("Europe/London"));

        try {
            int index = this.startTime.indexOf("+");
            if (index > 0) {
                // Cuts the text one character before the plus sign and writes it back to
                // startTime. So "2020-01-01 12:00:00.000 +08:00" becomes "2020-01-01
                // 12:00:00.000", and later calls find no plus sign.
                this.startTime = this.startTime.substring(0, index - 1);
            }
            result = sdf.parse(this.startTime);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including an unset startTime, falls back to the current time before the
            // shift is applied.
            result = new Date();
        }
        Calendar c = Calendar.getInstance();
        int utcOffset = 8; // utc + 8 = singapore
        // Shifts so that the device's local zone shows Singapore time, using the offset in
        // effect at the event date.
        int shift = utcOffset * 3600000 - TimeZone.getDefault().getOffset(result.getTime());
        // Example: a device at UTC+0 gets a shift of +8 hours, and a device already at UTC+8 gets
        // a shift of 0.
        c.setTimeInMillis(result.getTime() + shift);
        result = c.getTime();

        return result;
    }

    public Date getPublishDate() {
        Date today;
        Date tempDate = null;
        try {
            tempDate = AppConfig.millisDateFormat.parse(this.publishDate);
            // Applies the same eight-hour shift as getPublishTime; any failure here returns the
            // current time.
            today = new Date(tempDate.getTime() + 28800000);
        } catch (Exception e) {
            e.printStackTrace();
            today = new Date();
        }

        return today;
    }

    public String getThumbnail() {
        return this.thumbnail;
    }

    public String getCategory() {
        return this.category;
    }

    public String getAuthor() {
        return this.author;
    }

    public boolean isFeatured() {
        return this.featured;
    }

    public void setFeatured(boolean b) {
        this.featured = b;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTeams(List<TeamVO> localArrayList) {
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    /**
     * "YES" when the header image is shown with the story.
     */
    public String getShowImage() {
        return showHeaderImage;
    }

    public void setMobileImage(String mobileImage) {
        this.mobileImage = mobileImage;
    }

    public void setShowHeaderImage(String showHeaderImage) {
        this.showHeaderImage = showHeaderImage;
    }
}
