/*
 * Holds the product and contact fields shared by every card kind. Static helpers parse a contact
 * sent by the server, work out the days used and the warranty days left, and open the card's bill
 * photo. One static slot keeps the last scanned card for later screens.
 */
package com.jalrolor.app.bx.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jalrolor.app.bjwarrantycard.MyApplication;

import java.io.File;

import org.json.JSONObject;

/**
 * A product card as the scan, the repair forms and the card screens hold it: the product (type
 * code ky, brand, model), its warranty (wy years from buyDate) and the service contact. AppConstants
 * (appliances) and CarInfo (cars) are stored kinds of it.
 */
public class ContactInfo extends BaseInfo {
	public String name = "";
	public String displayName = "";
	public String phone = "";
	public String region = "";
	public String code = "";
	public String key = "";
	public String userId = "";
	public String avatarUrl = "";
	public String avatarKey = "";
	public String brand = "";
	public String brandName = "";
	public String modelName = "";
	public String typeName = "";
	public String ky = "";
	/** Warranty length in years, as text. */
	public String wy = "";
	/** Purchase date in milliseconds, as text. */
	public String buyDate = "";
	public String servicePhone = "";
	public String buyPrice = "";
	public String cardNumber = "";
	public String zolId = "";
	public String wyInfo = "";
	public String cardKey = "";
	public String model = "";
	public String category = "";
	public String policyId = "";

	/**
	 * One shared slot: each scan replaces the previous card, which stays until it is set again.
	 */
	private static ContactInfo scannedCard;

	/** A card built by hand (form input, a conversation partner), not read from storage. */
	public static class Builder extends ContactInfo {
	}

	/** Keeps the card the last scan produced. */
	public static void setScannedCard(ContactInfo card) {
		scannedCard = card;
	}

	public static ContactInfo getScannedCard() {
		return scannedCard;
	}

	/**
	 * A member or contact as the server lists it: id, uid, userid, name, displayname, phone,
	 * region, avatarurl.
	 */
	public static ContactInfo parse(JSONObject json) {
		ContactInfo info = new ContactInfo();
		// Missing ids become -1.
		info.id = json.optLong("id", -1);
		info.uid = json.optLong("uid", -1);
		info.userId = json.optString("userid");
		info.name = json.optString("name");
		// displayName falls back to name when the key is absent.
		info.displayName = json.optString("displayname", info.name);
		info.phone = json.optString("phone");
		info.region = json.optString("region");
		info.avatarUrl = json.optString("avatarurl");
		return info;
	}

	/**
	 * {days since purchase, warranty days left}; left is 0 or less once the warranty is over.
	 * Without a readable purchase date both are 0.
	 */
	public static int[] getUsedAndWarrantyDays(ContactInfo card) {
		long buy;
		try {
			// A null or non-numeric buyDate throws NumberFormatException, a RuntimeException, and
			// the method then returns {0, 0}.
			buy = Long.parseLong(card.buyDate);
		} catch (RuntimeException e) {
			return new int[]{0, 0};
		}
		// Counts whole days, truncated: a purchase 100.5 days ago gives 100, and a purchase date
		// in the future gives a negative count.
		int used = (int) ((System.currentTimeMillis() - buy) / DAY_IN_MILLIS);
		int years;
		try {
			// A null or unreadable wy counts as 0 years, so the days left equal minus the days
			// used. For example, wy " 2 " trims to 2, and with 100 days used it leaves 2 * 365 -
			// 100 = 630; leap days are not counted.
			years = Integer.parseInt(card.wy.trim());
		} catch (RuntimeException e) {
			years = 0;
		}
		return new int[]{used, years * 365 - used};
	}

	/** Warranty days left (see getUsedAndWarrantyDays). */
	public int getValidityDays() {
		return getUsedAndWarrantyDays(this)[1];
	}

	/** Id of the card's bill (fapiao) photo: the card's server id. */
	public String getPhotoId() {
		// A card without a server id (-1) gives "-1".
		return String.valueOf(id);
	}

	/** Name of the bill photo file in the product image folder. */
	public String getFileName() {
		return AppConstants.getFaPiaoFileName(getPhotoId());
	}

	/** Shows the card's downloaded bill photo in an image viewer; false while it is not there. */
	public static boolean openFapiao(Context context, ContactInfo card) {
		File file = MyApplication.getInstance().getProductImageFile(card.getFileName());
		// An empty file counts as missing, so a file with no bytes is never handed to the viewer.
		if (!file.exists() || file.length() == 0) {
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "image/*");
		context.startActivity(intent);
		return true;
	}
}
