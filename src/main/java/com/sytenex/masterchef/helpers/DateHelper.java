/*
 * Parses date strings from three sources into Joda DateTime values. Each method returns null for
 * null or empty input and throws IllegalArgumentException on text it cannot parse.
 */
package com.sytenex.masterchef.helpers;

import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateHelper {

    public static DateTime parsearFechaRtve(String isoDateTime) {
        DateTime mDateTime;

        if (isoDateTime == null || isoDateTime.isEmpty()){
            return null;
        } else {
            // The text must match this day-first pattern exactly, and the result is moved into the
            // device's default time zone.
            DateTimeFormatter mFormatter = DateTimeFormat.forPattern("dd-MM-yyyy HH:mm:ss");
            mDateTime = (new DateTime(mFormatter.parseDateTime(isoDateTime), DateTimeZone.UTC))
                    .withZone(DateTimeZone.getDefault());
        }

        return mDateTime;
    }

    public static DateTime parsearFechaFFM(String isoDateTime) {
        DateTime mDateTime;

        if (isoDateTime == null || isoDateTime.isEmpty()){
            return null;
        } else {
            // An ISO 8601 string with an offset keeps its instant, while one without an offset is
            // read as Madrid local time. The result is expressed in Madrid time.
            mDateTime = (new DateTime(isoDateTime, DateTimeZone.forTimeZone(TimeZone.getTimeZone("Europe/Madrid")))).
                    withZone(DateTimeZone.forTimeZone(TimeZone.getTimeZone("Europe/Madrid")));
        }

        return mDateTime;
    }

    public static DateTime parsearFechaDirecto(String isoDate) {
        DateTime mDateTime;

        if (isoDate == null || isoDate.isEmpty()) {
            return null;
        } else {

            DateTimeZone zone = DateTimeZone.forTimeZone(TimeZone.getTimeZone("Europe/Madrid"));
            // Same rule as parsearFechaFFM: a missing offset means Madrid local time.
            mDateTime = new DateTime(isoDate, zone).withZone(zone);
        }

        return mDateTime;
    }

}
