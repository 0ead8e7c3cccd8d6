// Stand-in for ExoPlayer 1.x (not served): reads a DASH manifest: its type, UTCTiming element and the
// adaptation sets (kind, content protection) of each period.
package com.google.android.exoplayer.dash.mpd;

import android.util.Xml;

import com.google.android.exoplayer.util.ManifestFetcher;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MediaPresentationDescriptionParser implements ManifestFetcher.Parser<MediaPresentationDescription> {

    @Override
    public MediaPresentationDescription parse(String connectionUrl, InputStream inputStream) throws IOException {
        try {
            XmlPullParser xml = Xml.newPullParser();
            xml.setInput(inputStream, null);
            boolean dynamic = false;
            UtcTimingElement utcTiming = null;
            List<Period> periods = new ArrayList<Period>();
            List<AdaptationSet> sets = null;
            int type = AdaptationSet.TYPE_UNKNOWN;
            boolean protection = false;
            // Reads only the MPD type, the UTCTiming element and each adaptation set's kind and
            // protection; the representations, segments and durations that ExoPlayer's parser
            // builds are skipped.
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                String name = xml.getName();
                if (event == XmlPullParser.START_TAG) {
                    if (name.equals("MPD")) {
                        dynamic = "dynamic".equals(xml.getAttributeValue(null, "type"));
                    } else if (name.equals("UTCTiming")) {
                        utcTiming = new UtcTimingElement(xml.getAttributeValue(null, "schemeIdUri"), xml.getAttributeValue(null, "value"));
                    } else if (name.equals("Period")) {
                        sets = new ArrayList<AdaptationSet>();
                    } else if (name.equals("AdaptationSet")) {
                        type = type(xml.getAttributeValue(null, "contentType"), xml.getAttributeValue(null, "mimeType"));
                        protection = false;
                    } else if (name.equals("ContentProtection")) {
                        // Any ContentProtection element marks the set protected; its scheme and
                        // data are not read, unlike ExoPlayer's parser.
                        protection = true;
                    } else if (name.equals("Representation") && type == AdaptationSet.TYPE_UNKNOWN) {
                        type = type(null, xml.getAttributeValue(null, "mimeType"));
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if (name.equals("AdaptationSet") && sets != null) {
                        sets.add(new AdaptationSet(type, protection));
                    } else if (name.equals("Period") && sets != null) {
                        periods.add(new Period(sets));
                    }
                }
            }
            if (periods.isEmpty()) {
                throw new IOException("DASH manifest without periods: " + connectionUrl);
            }
            return new MediaPresentationDescription(dynamic, utcTiming, periods);
        } catch (XmlPullParserException e) {
            throw new IOException(e);
        }
    }

    private static int type(String contentType, String mimeType) {
        String kind = contentType != null ? contentType : mimeType != null ? mimeType.split("/")[0] : "";
        return kind.equals("video") ? AdaptationSet.TYPE_VIDEO : kind.equals("audio") ? AdaptationSet.TYPE_AUDIO
                : kind.equals("text") || "application/ttml+xml".equals(mimeType) ? AdaptationSet.TYPE_TEXT : AdaptationSet.TYPE_UNKNOWN;
    }
}
