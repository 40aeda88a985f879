package com.jalrolor.app.common.qrcode.content;

import java.util.regex.Pattern;

/**
 * Patterns of the scanned card codes and of the pages they lead to.
 */
public final class QrPatterns {
	/** Quality card: z.cards.example/&lt;key&gt;. */
	public static final Pattern qualityPattern = Pattern.compile("(?i)^(http://)?z\\.cards\\.example/(\\w+)");
	/** Foton car card: f.cards.example/&lt;id&gt;. */
	public static final Pattern fotonPattern = Pattern.compile("(?i)^(http://)?f\\.cards\\.example/(\\w+)");
	/** Haier card: c.cards.example/ or c.warranty.example/ followed by its id. */
	public static final Pattern haierPattern = Pattern.compile("(?i)^(http://)?c\\.(cards|warranty)\\.example/(d/)?(\\w+)");
	/** NX card: a web page on an nx host; its page holds the record JSON. */
	public static final Pattern nxPattern = Pattern.compile("(?i)^https?://[^/]*nx[^/]*\\.example/\\S*");
	/** General card: g.cards.example/&lt;id&gt;. */
	public static final Pattern generalPattern = Pattern.compile("(?i)^(http://)?g\\.cards\\.example/(\\w+)");
	/** Old Haier card: the digits of a one-dimensional (CODE_128) barcode. */
	public static final Pattern barcodePattern = Pattern.compile("^\\d{6,32}$");
	/** Group 1 is the JSON object that holds "recordNum" in an NX card page. */
	public static final Pattern recordNumPattern = Pattern.compile("(\\{[^{}]*\"recordNum\"[^{}]*\\})");

	private QrPatterns() {}
}
