/*
 * Splits an HTML article into an ordered list of typed blocks: plain HTML, tweets, Instagram
 * posts, Facebook videos and recipe tables. getHtmlTextTypes walks the top-level body elements and
 * hands any element containing blockquotes to parseSocialNetworks. That method appends tweet or
 * Instagram ids, or falls back to the element's HTML. Other elements are checked for an iframe or
 * a recetasGen table, and empty paragraphs are dropped.
 */
package com.sytenex.masterchef.helpers;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Helper que separa el texto HTML en distintos bloques por el tipo (Texto, Video, Tweet, ...)
 */
public class HtmlTextTypeHelper {

    private final static String mTagCenter = "center";
    private final static String mTagBlockQuote = "blockquote";
    /**
     * These markers are matched as plain substrings of the blockquote's markup, not as parsed
     * class attributes.
     */
    private final static String mTwitterBlockQuoteClass = "twitter-tweet";
    private final static String mTwitterVideoBlockQuoteClass = "twitter-video";
    private final static String mTwitterUrlStatusDelimiter = "/status/";

    private final static String mInstagramBlockQuoteClass = "instagram-media";
    private final static String mInstagramUrlStatusDelimiter = "/status/";

    /**
     * Divide el HTML en bloques según su tipo
     * @param html texto HTML a analizar
     * @return lista de bloques HtmlTextType
     */
    public static List<HtmlTextType> getHtmlTextTypes(String html) {

        // children() takes only direct children of the body, so nested elements stay inside their
        // parent's block.
        List<HtmlTextType> htmlTypes = new ArrayList<>();
        Document doc = Jsoup.parse(html);

        Elements bodyElements;
        if (doc.body() != null) {
            bodyElements = doc.body().children();
        } else {
            bodyElements = doc.children();
        }

        // Each top-level element yields zero or more blocks, in document order. An exception while
        // classifying one element keeps that whole element as a single HTML block.
        for (Element el : bodyElements){
            int sizeBefore = htmlTypes.size();
            try {
                // A center element with no blockquote is kept as HTML directly, skipping the
                // iframe and recipe checks below.
                if (el.tagName().equals(mTagCenter)){ //twitter incrustado
                    Elements elBlockQuotes = el.getElementsByTag(mTagBlockQuote);
                    if (elBlockQuotes != null && !elBlockQuotes.isEmpty()) {
                        parseSocialNetworks(elBlockQuotes, htmlTypes, el);
                    } else {
                        if (!el.toString().isEmpty() && !el.toString().equals("<p></p>"))
                            htmlTypes.add(new HtmlTextType(HtmlTextType.TYPE_HTML, el.toString()));
                    }
                } else  if (!el.toString().isEmpty() && !el.toString().equals("<p></p>")) {

                    Elements elBlockQuotes = el.getElementsByTag(mTagBlockQuote);
                    if (elBlockQuotes != null && !elBlockQuotes.isEmpty()) {
                        parseSocialNetworks(elBlockQuotes, htmlTypes, el);
                    } else {

                        String p = el.toString();
                        // A paragraph holding only a non-breaking space is dropped; jsoup's
                        // serialised form must match this text exactly.
                        if (p.equals("<p> &nbsp;</p>")) continue;

                        boolean isFacebookVideo = false;
                        boolean isSpotifyVideo = false;
                        boolean isRecipeHtml = false;

                        // Parsing the element again as its own document lets select find the first
                        // iframe or table anywhere inside it.
                        Document docP = Jsoup.parse(p);

                        // Only the first iframe counts, and when one exists, tables are not
                        // checked at all.
                        Element videoIframe = docP.select("iframe").first();
                        if (videoIframe != null){

                            String source = videoIframe.attr("src");

                            if (source != null){
                                // A src containing "spotify" becomes a TYPE_HTML anchor to that
                                // src with the text Spotify. This check comes before "facebook",
                                // so a src containing both counts as Spotify.
                                if (source.contains("spotify")){
                                    isSpotifyVideo = true;
                                    p = "<a href='" + source + "'>Spotify</a>";
                                } else if (source.contains("facebook")){
                                    isFacebookVideo = true;
                                    p = source;
                                }
                            }
                        } else {
                            Element table = docP.select("table").first();
                            // Only a first table with the class recetasGen counts, and its markup
                            // alone becomes the block, dropping anything else in the element.
                            if (table != null && table.hasClass("recetasGen")){
                                isRecipeHtml = true;
                                p = table.toString();
                            }
                        }

                        // An iframe from any other source falls through to the element's original
                        // markup as TYPE_HTML.
                        if (isSpotifyVideo)
                            htmlTypes.add(new HtmlTextType(HtmlTextType.TYPE_HTML, p));
                        else if (isFacebookVideo)
                            htmlTypes.add(new HtmlTextType(HtmlTextType.TYPE_FACEBOOK_VIDEO, p));
                        else if (isRecipeHtml)
                            htmlTypes.add(new HtmlTextType(HtmlTextType.TYPE_RECETA, p));
                        else
                            htmlTypes.add(new HtmlTextType(HtmlTextType.TYPE_HTML, el.toString()));
                    }
                }
            } catch (Exception e){
                // Removing the partial output first keeps an element from appearing both as
                // extracted blocks and as HTML.
                htmlTypes.subList(sizeBefore, htmlTypes.size()).clear();
                htmlTypes.add(new HtmlTextType(HtmlTextType.TYPE_HTML, el.toString()));
            }
        }

        return htmlTypes;
    }

    /**
     * Appends blocks for each blockquote of containerEl: a tweet id, an Instagram shortcode, or
     * else the container's whole HTML. Each unmatched blockquote adds the container again, so two
     * of them give two identical HTML blocks. When an id is found, other text in the container is
     * not kept.
     */
    private static void parseSocialNetworks(Elements elBlockQuotes,
                                            List<HtmlTextType> htmlTypes, Element containerEl) {

        String temp;
        for (Element elBlockQuote : elBlockQuotes) {
            // A tweet needs one of the two Twitter class names and the "/status/" path somewhere
            // in the blockquote markup.
            if (elBlockQuote != null && elBlockQuote.toString() != null &&
                    (elBlockQuote.toString().contains(mTwitterBlockQuoteClass) ||
                            elBlockQuote.toString().contains(mTwitterVideoBlockQuoteClass)) &&
                    elBlockQuote.toString().contains(mTwitterUrlStatusDelimiter)) {

                temp = elBlockQuote.toString();
                // The id runs from just after "/status/" to the last double quote in the markup.
                // If that quote comes before the delimiter, substring throws and the caller keeps
                // the element as HTML.
                int startIndex = temp.indexOf(mTwitterUrlStatusDelimiter) +
                        mTwitterUrlStatusDelimiter.length();
                temp = temp.substring(startIndex, temp.lastIndexOf("\""));
                // Drops HTML-escaped quotes and backslashes left in the cut text.
                temp = temp.replace("&quot;", "").replace("\\","");

                if (temp != null && !temp.isEmpty()) {
                    // Query parameters are cut off, so "12345?ref_src=abc" becomes "12345".
                    if (temp.contains("?")){
                        int finIndex = temp.indexOf("?");
                        temp = temp.substring(0, finIndex);
                    }

                    htmlTypes.add(new HtmlTextType(HtmlTextType.TYPE_TWEET, temp));
                } else {
                    if (!containerEl.toString().isEmpty() && !containerEl.toString().equals("<p></p>"))
                        htmlTypes.add(new HtmlTextType(HtmlTextType.TYPE_HTML, containerEl.toString()));
                }
            } else if (elBlockQuote != null && elBlockQuote.toString() != null &&
                    elBlockQuote.toString().contains(mInstagramBlockQuoteClass)) {

                Elements aElements = elBlockQuote.getElementsByTag("a");
                if (aElements != null && !aElements.isEmpty()) {
                    String aHref = aElements.get(0).attr("href");
                    // An empty href adds nothing for this blockquote, not even the fallback HTML.
                    if (aHref != null && !aHref.isEmpty()) {

                        Matcher m = Pattern.compile(".*www.instagram.com/p/([^/]*)/.*").matcher(aHref);
                        if (m.find() && m.groupCount() > 0) {
                            String textoMatch = m.group(1);
                            htmlTypes.add(new HtmlTextType(HtmlTextType.TYPE_INSTAGRAM, textoMatch));
                        } else {
                            if (!containerEl.toString().isEmpty() && !containerEl.toString().equals("<p></p>"))
                                htmlTypes.add(new HtmlTextType(HtmlTextType.TYPE_HTML, containerEl.toString()));
                        }
                    }
                } else {
                    if (!containerEl.toString().isEmpty() && !containerEl.toString().equals("<p></p>"))
                        htmlTypes.add(new HtmlTextType(HtmlTextType.TYPE_HTML, containerEl.toString()));
                }
            } else {
                if (!containerEl.toString().isEmpty() && !containerEl.toString().equals("<p></p>"))
                    htmlTypes.add(new HtmlTextType(HtmlTextType.TYPE_HTML,
                            containerEl.toString()));
            }
        }
    }
}
