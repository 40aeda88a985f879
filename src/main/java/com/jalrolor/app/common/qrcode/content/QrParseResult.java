/*
 * Sorts scanned text into one of the CardType kinds by trying the QrPatterns patterns in a fixed
 * order. It keeps the text, the barcode format and the id taken from the match. toBundle and
 * fromBundle carry only the text and format, so a restored result is parsed again. The nested
 * QrResultParser fills a ContactInfo, or its car and device subtypes, from a card query's JSON
 * answer.
 */
package com.jalrolor.app.common.qrcode.content;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.jalrolor.app.bx.model.AppConstants;
import com.jalrolor.app.bx.model.CarInfo;
import com.jalrolor.app.bx.model.ContactInfo;
import com.alnorix.jalrolor.util.ApiResult;
import com.alnorix.jalrolor.util.StreamUtils;

import java.io.InputStream;
import java.util.regex.Matcher;

import org.json.JSONObject;

/**
 * A scanned warranty card code: its text, its barcode format and the kind of card it names.
 */
public final class QrParseResult extends ParsedResult {

	public enum CardType {
		Quality, Haier, General, NX, CAR_FOR_FOTON
	}

	private final String content;
	private final CardType cardType;
	private final BarcodeFormat barcodeFormat;
	private final String id;

	private QrParseResult(String content, CardType cardType, BarcodeFormat barcodeFormat, String id) {
		super(QrContentType.BXK);
		this.content = content;
		this.cardType = cardType;
		this.barcodeFormat = barcodeFormat;
		this.id = id;
	}

	/** The card the text names, or null when it is no card code. */
	public static QrParseResult parse(String text, BarcodeFormat format) {
		if (text == null) {
			return null;
		}
		// Trimmed first, since the card patterns anchor at the start of the text and a leading
		// space would make them miss.
		text = text.trim();
		// The first pattern that matches wins, so the order of these checks decides the type when
		// a text fits more than one.
		Matcher m = QrPatterns.qualityPattern.matcher(text);
		if (m.find()) {
			return new QrParseResult(text, CardType.Quality, format, m.group(2));
		}
		m = QrPatterns.fotonPattern.matcher(text);
		if (m.find()) {
			return new QrParseResult(text, CardType.CAR_FOR_FOTON, format, m.group(2));
		}
		m = QrPatterns.haierPattern.matcher(text);
		if (m.find()) {
			// Group 4 comes after the optional path segment that group 3 matches, so the id is the
			// same with or without that segment.
			return new QrParseResult(text, CardType.Haier, format, m.group(4));
		}
		if (QrPatterns.nxPattern.matcher(text).find()) {
			return new QrParseResult(text, CardType.NX, format, text);
		}
		m = QrPatterns.generalPattern.matcher(text);
		if (m.find()) {
			return new QrParseResult(text, CardType.General, format, m.group(2));
		}
		// Only a CODE_128 scan of 6 to 32 digits counts here. For example, 0123456789 scanned as
		// CODE_128 is a card whose id is the whole text, while the same digits in a QR code give
		// null.
		if (format == BarcodeFormat.CODE_128 && QrPatterns.barcodePattern.matcher(text).matches()) {
			return new QrParseResult(text, CardType.Haier, format, text);
		}
		return null;
	}

	public Bundle toBundle() {
		Bundle bundle = new Bundle();
		bundle.putString("content", content);
		bundle.putString("format", barcodeFormat != null ? barcodeFormat.name() : null);
		return bundle;
	}

	public static QrParseResult fromBundle(Bundle bundle) {
		if (bundle == null) {
			return null;
		}
		String format = bundle.getString("format");
		// A format name that is not a BarcodeFormat constant makes valueOf throw
		// IllegalArgumentException. A missing name passes null, so the CODE_128 branch cannot
		// match.
		return parse(bundle.getString("content"), format != null ? BarcodeFormat.valueOf(format) : null);
	}

	public CardType getCardType() {
		return cardType;
	}

	public BarcodeFormat getBarcodeFormat() {
		return barcodeFormat;
	}

	/** The scanned text, sent as the oid of the card queries. */
	public String getOid() {
		return content;
	}

	public String getContent() {
		return content;
	}

	/** The id the code carries after its host. */
	public String getId() {
		return id;
	}

	/** An NX card's code is the address of its page (and what its service line reads). */
	public String getSerialNumber() {
		return cardType == CardType.NX ? content : null;
	}

	@Override
	public String getDisplayText() {
		return content;
	}

	/**
	 * Reads a card query answer ({StatusCode, StatusMessage, Data:{card}}) into card.
	 */
	public static final class QrResultParser {
		private QrResultParser() {}

		/** Returns null when the card was read, else the error message. */
		public static String parse(InputStream is, ContactInfo card) {
			// Errors come back as text and success as null, so callers must test for null before
			// using card.
			if (is == null) {
				return "no content";
			}
			ApiResult result = ApiResult.parse(StreamUtils.readString(is));
			if (!result.isSuccess()) {
				// A failure with no message is reported by its code; for example, code 3 gives
				// "error 3".
				return TextUtils.isEmpty(result.message) ? "error " + result.code : result.message;
			}
			JSONObject json = result.data;
			if (json == null) {
				return TextUtils.isEmpty(result.message) ? "no card" : result.message;
			}
			// A missing id keeps the card's old id. optString gives an empty string for a missing
			// key, so every other field is overwritten either way.
			card.id = json.optLong("id", card.id);
			card.name = json.optString("name");
			card.code = json.optString("code");
			card.key = json.optString("key");
			card.brand = json.optString("brand");
			card.brandName = json.optString("brandname");
			card.model = json.optString("model");
			card.modelName = json.optString("modelname");
			card.typeName = json.optString("typename");
			card.category = json.optString("category");
			card.ky = json.optString("ky");
			card.wy = json.optString("wy");
			card.wyInfo = json.optString("wyinfo");
			card.buyDate = json.optString("buydate");
			card.buyPrice = json.optString("buyprice");
			card.servicePhone = json.optString("servicephone");
			card.cardNumber = json.optString("cardnumber");
			card.cardKey = json.optString("cardkey");
			card.zolId = json.optString("zolid");
			card.avatarKey = json.optString("avatarkey");
			card.avatarUrl = json.optString("avatarurl");
			// Only the subtype the card actually is gets its extra fields; a plain ContactInfo
			// gets none.
			if (card instanceof CarInfo) {
				CarInfo car = (CarInfo) card;
				car.frameNumber = json.optString("framenumber");
				car.engineNumber = json.optString("enginenumber");
				car.plateNumber = json.optString("platenumber");
				car.xinghao = json.optString("xinghao");
			} else if (card instanceof AppConstants) {
				AppConstants device = (AppConstants) card;
				device.modelId = json.optString("modelid");
				device.xinghao = json.optString("xinghao");
				device.productType = json.optString("producttype");
			}
			return null;
		}
	}
}
