/*
 * Base type for a parsed barcode result. It holds a content type, which defaults to TEXT, and
 * requires subclasses to supply display text, which toString also returns.
 */
package com.jalrolor.app.common.qrcode.content;

/**
 * Encapsulates the result of parsing a barcode's text encoding. It's used more
 * as a base class of another, since it contains no information.
 */
public abstract class ParsedResult {

    private QrContentType type;

    protected ParsedResult() {
        type = QrContentType.TEXT;
    }

    protected ParsedResult(QrContentType type) {
        this.type = type;
    }

    public QrContentType getType() {
        return type;
    }

    protected void setType(QrContentType type) {
        this.type = type;
    }

    public abstract String getDisplayText();

    @Override
    public String toString() {
        return getDisplayText();
    }

    /**
     * Adds the newline only when the builder already has text and skips null or empty strings, so
     * appending "a", null, "b" gives "a\nb".
     */
    public static void appendIfNotEmpty(String str, StringBuilder builder) {
        if (str != null && str.length() > 0) {
            if (builder.length() > 0) {
                builder.append('\n');
            }
            builder.append(str);
        }
    }

    public static void appendLines(String[] lines, StringBuilder builder) {
        if (lines != null) {
            for (String tmp : lines) {
                appendIfNotEmpty(tmp, builder);
            }
        }
    }
}
