// Stand-in for the broadcaster's parserlib (private, not served): one typed block of an HTML body.
package es.rtve.parserlib;

public class ParsedElement {
    public enum ParsedElementType { UNKNOWN, VIDEO, AUDIO, IMAGE, TEXT }

    private ParsedElementType type;
    private final String content;

    public ParsedElement(ParsedElementType type, String content) {
        this.type = type;
        this.content = content;
    }

    public ParsedElementType getType() {
        return type;
    }

    public void setType(ParsedElementType type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }
}
