// Stand-in for the broadcaster's parserlib (private, not served): splits an HTML body into typed
// blocks, in order. Top-level elements marked data-video / data-audio / data-multimedia give VIDEO /
// AUDIO / UNKNOWN blocks holding the media id; img elements give IMAGE blocks holding the src; runs
// of other elements give one TEXT block of their HTML, except the tags listed in customTags, which
// stand as TEXT blocks of their own.
package es.rtve.parserlib;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

import java.util.ArrayList;

public final class Parser {
    private Parser() {
    }

    public static ArrayList<ParsedElement> getParsedElements(String html, ArrayList<String> customTags) {
        ArrayList<ParsedElement> elements = new ArrayList<>();
        StringBuilder text = new StringBuilder();
        for (Node node : Jsoup.parseBodyFragment(html).body().childNodes()) {
            ParsedElement media = node instanceof Element ? mediaElement((Element) node) : null;
            boolean custom = node instanceof Element && customTags != null && customTags.contains(((Element) node).tagName());
            if (media == null && !custom) {
                if (!(node instanceof TextNode) || !((TextNode) node).isBlank()) text.append(node.outerHtml());
                continue;
            }
            flushText(elements, text);
            elements.add(media != null ? media : new ParsedElement(ParsedElement.ParsedElementType.TEXT, node.outerHtml()));
        }
        flushText(elements, text);
        return elements;
    }

    private static ParsedElement mediaElement(Element element) {
        if (element.hasAttr("data-video")) return new ParsedElement(ParsedElement.ParsedElementType.VIDEO, element.attr("data-video"));
        if (element.hasAttr("data-audio")) return new ParsedElement(ParsedElement.ParsedElementType.AUDIO, element.attr("data-audio"));
        if (element.hasAttr("data-multimedia")) return new ParsedElement(ParsedElement.ParsedElementType.UNKNOWN, element.attr("data-multimedia"));
        Element image = element.tagName().equals("img") ? element : null;
        if (image == null && element.children().size() == 1 && element.text().trim().isEmpty()
                && element.child(0).tagName().equals("img")) {
            image = element.child(0);
        }
        return image == null ? null : new ParsedElement(ParsedElement.ParsedElementType.IMAGE, image.attr("src"));
    }

    private static void flushText(ArrayList<ParsedElement> elements, StringBuilder text) {
        if (text.length() > 0) {
            elements.add(new ParsedElement(ParsedElement.ParsedElementType.TEXT, text.toString()));
            text.setLength(0);
        }
    }
}
