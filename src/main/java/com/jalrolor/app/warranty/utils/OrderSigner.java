/*
 * Worker thread that reads the downloaded vCard file of one card id, unfolds continuation lines,
 * checks that the file starts with BEGIN:VCARD and parses the common properties into a
 * QrScanResult. Each outcome posts exactly one task to the download handler, so the handler's
 * thread sees a read error, a format error or the result, and never more than one.
 */
package com.jalrolor.app.warranty.utils;

import com.jalrolor.app.common.download.CardDownloader;
import com.jalrolor.app.common.qrcode.content.QrScanResult;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the downloaded VCF of a card id and hands the card (or the read/format error) to the
 * handler on its thread.
 */
class OrderSigner extends Thread {
	final DownloadManager.DownloadHandler handler;
	private final String buid;

	OrderSigner(DownloadManager.DownloadHandler handler, String buid) {
		this.handler = handler;
		this.buid = buid;
	}

	@Override
	public void run() {
		List<String> lines = new ArrayList<String>();
		BufferedReader reader = null;
		try {
			// The file is decoded as UTF-8 whatever charset the card declares.
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(CardDownloader.getInstance().getVcfFile(buid)), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// A line starting with a space or tab continues the previous one without its first
				// character: "NOTE:ab" followed by " cd" becomes "NOTE:abcd". Blank lines are
				// skipped.
				if ((line.startsWith(" ") || line.startsWith("\t")) && !lines.isEmpty()) {
					// folded line: continues the previous one
					lines.set(lines.size() - 1, lines.get(lines.size() - 1) + line.substring(1));
				} else if (line.length() > 0) {
					lines.add(line);
				}
			}
		} catch (IOException e) {
			// A read failure reports the error and skips parsing; the finally block still closes
			// the reader.
			handler.post(new VcfReadErrorTask(this));
			return;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		// The first line, trimmed and compared ignoring case, must be BEGIN:VCARD; an empty file
		// is also a format error.
		if (lines.isEmpty() || !"BEGIN:VCARD".equalsIgnoreCase(lines.get(0).trim())) {
			handler.post(new VcfFormatErrorTask(this));
			return;
		}
		handler.post(new DownloadSuccessTask(this, parse(lines)));
	}

	private QrScanResult parse(List<String> lines) {
		List<String> names = new ArrayList<String>(), phones = new ArrayList<String>(), emails = new ArrayList<String>(),
				addresses = new ArrayList<String>(), urls = new ArrayList<String>();
		String org = null, title = null, note = null;
		for (String line : lines) {
			int colon = line.indexOf(':');
			// Lines without a colon, and below, lines with an empty value, are ignored.
			if (colon < 0) {
				continue;
			}
			// The property name is upper-cased and cut at its first parameter, so TEL;TYPE=CELL
			// counts as TEL.
			String key = line.substring(0, colon).toUpperCase();
			int semicolon = key.indexOf(';');
			if (semicolon >= 0) {
				key = key.substring(0, semicolon);
			}
			String value = line.substring(colon + 1).trim();
			if (value.length() == 0) {
				continue;
			}
			if (key.equals("FN")) {
				// FN goes to the front, so it wins over an N added earlier. N is used only while
				// no name exists, with its parts run together: N:A;B;;; gives AB.
				names.add(0, value);
			} else if (key.equals("N") && names.isEmpty()) {
				names.add(value.replace(";", "").trim());
			} else if (key.equals("TEL")) {
				phones.add(value);
			} else if (key.equals("EMAIL")) {
				emails.add(value);
			} else if (key.equals("ADR")) {
				// ADR parts are joined by spaces: ";;Main St;Town;;" becomes "Main St Town" after
				// the trim.
				addresses.add(value.replace(";", " ").trim());
			} else if (key.equals("URL")) {
				urls.add(value);
			} else if (key.equals("ORG")) {
				// For ORG, TITLE and NOTE, a later line replaces an earlier one.
				org = value.replace(";", " ").trim();
			} else if (key.equals("TITLE")) {
				title = value;
			} else if (key.equals("NOTE")) {
				note = value;
			}
		}
		// Only the first name is passed on; fields this parser does not fill are passed as null.
		return new QrScanResult(toArray(names.isEmpty() ? names : names.subList(0, 1)), null, toArray(phones), toArray(emails), null,
				toArray(addresses), org, null, title, toArray(urls), null, buid, note, null);
	}

	/**
	 * Empty lists become null rather than empty arrays.
	 */
	private static String[] toArray(List<String> list) {
		return list.isEmpty() ? null : list.toArray(new String[list.size()]);
	}
}
