/*
 * Plain episode model with string fields that default to "" and an optional thumbnail bitmap. It
 * also computes how many whole hours have passed since pubDate.
 */
package com.sytenex.apiclient.model;

import android.graphics.Bitmap;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Episode {
    String seriesTitle = "";
    String title = "";
    String pubDate = "";
    String statsUrl = "";
    String thumbnailUrl = "";
    Bitmap thumnailBitmap = null;

    public String getSeriesTitle() {
        return seriesTitle;
    }

    public void setSeriesTitle(String seriesTitle) {
        this.seriesTitle = seriesTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public String getStatsUrl() {
        return statsUrl;
    }

    public void setStatsUrl(String statsUrl) {
        this.statsUrl = statsUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public Bitmap getThumnailBitmap() {
        return thumnailBitmap;
    }

    public void setThumnailBitmap(Bitmap thumnailBitmap) {
        this.thumnailBitmap = thumnailBitmap;
    }

    /**
     * pubDate con formato dd/MM/yyyy
     * @return horas desde la publicacion, o -1 si la fecha no se puede leer
     */
    public long hoursSincePublished() {
        try {
            // The pattern is date-only, so the parsed date is midnight in the default time zone,
            // and the age counts from that instant.
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
            Date date;
            // The default empty pubDate makes parse throw ParseException, so an unset date yields
            // -1.
            date = formatter.parse(getPubDate());
            // Integer division truncates toward zero. For example, 90 minutes is 5,400,000 ms,
            // which gives 1 hour. A date in the future gives a negative value.
            return (System.currentTimeMillis() - date.getTime()) / 1000 / 60 / 60;
        } catch (ParseException e) {
            return -1;
        }
    }
}
