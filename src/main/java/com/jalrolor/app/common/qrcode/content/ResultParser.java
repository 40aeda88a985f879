/*
 * Base for parsers that map a decoded barcode to a ParsedResult.
 */
package com.jalrolor.app.common.qrcode.content;

/**
 * Turns a decoded barcode into a parsed result, or null when the text is not of the parser's kind.
 */
public abstract class ResultParser {
	public abstract ParsedResult parseVCard(com.google.zxing.Result rawResult);
}
