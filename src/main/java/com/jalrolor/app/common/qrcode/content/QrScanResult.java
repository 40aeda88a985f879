/*
 * Holds the fields of a business card as given to the constructor, tagged as an address-book
 * result; the arrays are kept as passed, without copying. rawJson is the only field that can
 * change, set after construction. getDisplayText joins the fields into the text the scan screen
 * shows.
 */
package com.jalrolor.app.common.qrcode.content;

/**
 * A business card (vCard) read from a QR code or from a downloaded VCF.
 */
public final class QrScanResult extends ParsedResult {
	private final String[] names;
	private final String pronunciation;
	private final String[] phoneNumbers;
	private final String[] emails;
	private final String photoUrl;
	private final String[] addresses;
	private final String org;
	private final String birthday;
	private final String title;
	private final String[] urls;
	private final byte[] photo;
	private final String bid;
	private final String note;
	private final String phoneType;
	private String rawJson;

	public QrScanResult(String[] names, String pronunciation, String[] phoneNumbers, String[] emails, String photoUrl,
			String[] addresses, String org, String birthday, String title, String[] urls, byte[] photo, String bid,
			String note, String phoneType) {
		// Fixes the content type as ADDRESSBOOK for every instance.
		super(QrContentType.ADDRESSBOOK);
		this.names = names;
		this.pronunciation = pronunciation;
		this.phoneNumbers = phoneNumbers;
		this.emails = emails;
		this.photoUrl = photoUrl;
		this.addresses = addresses;
		this.org = org;
		this.birthday = birthday;
		this.title = title;
		this.urls = urls;
		this.photo = photo;
		this.bid = bid;
		this.note = note;
		this.phoneType = phoneType;
	}

	public String[] getNames() {
		return names;
	}

	public String[] getPhoneNumbers() {
		return phoneNumbers;
	}

	public String getBid() {
		return bid;
	}

	public void setRawJson(String rawJson) {
		this.rawJson = rawJson;
	}

	@Override
	public String getDisplayText() {
		// The order here is the order of the shown lines: names, organisation, title, phones,
		// emails, then addresses. The value 100 is only the builder's starting capacity.
		StringBuilder result = new StringBuilder(100);
		appendLines(names, result);
		appendIfNotEmpty(org, result);
		appendIfNotEmpty(title, result);
		appendLines(phoneNumbers, result);
		appendLines(emails, result);
		appendLines(addresses, result);
		return result.toString();
	}
}
