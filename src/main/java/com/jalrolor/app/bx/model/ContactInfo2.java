/*
 * Builds a contact record from a JSON object. Every text field defaults to an empty string, and a
 * JSON value that is empty or the literal text "null" leaves that default in place. getFullAddress
 * turns the stored admin code into a readable address by looking up the first matching home record
 * for its province and city.
 */
package com.jalrolor.app.bx.model;

import android.text.TextUtils;

import com.jalrolor.app.bjwarrantycard.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactInfo2 {
	public String displayName = "";
	public String username = "";
	public String mobile="";
	public String title="";
	public String org="";
	public String address="";
	public String mmAccount="";
	public String email="";
	public String imgAddr="";
	public String fax="";
	public String website="";
	public String adminCode="";
	public String phone = "";
	public String telephone = "";
	public String photoId = "";
	public long rowId = -1;
	public ContactInfo2() {
		
	}
	
	public ContactInfo2(JSONObject obj) throws JSONException{
		// getString throws JSONException for a missing key, so username, mobile, phone, fax,
		// email, title, org, website and imgaddr are required; the other keys use optString.
		String username = obj.getString("username");
		if (!TextUtils.isEmpty(username) && !"null".equals(username)) {
			this.username = username;
		}
		String mobile = obj.getString("mobile");
		if (!TextUtils.isEmpty(mobile) && !"null".equals(mobile)) {
			this.mobile = mobile;
		}
		String phone = obj.getString("phone");
		if (!TextUtils.isEmpty(phone) && !"null".equals(phone)) {
			this.phone = phone;
		}
		String fax = obj.getString("fax");
		if (!TextUtils.isEmpty(fax) && !"null".equals(fax)) {
			this.fax = fax;
		}
		
		// telephone and photoid are copied without the filter: a missing key gives an empty
		// string, but a literal "null" is kept.
		telephone = obj.optString("telephone");
		photoId = obj.optString("photoid");
		String mmAccount = obj.optString("mm");
		if (!TextUtils.isEmpty(mmAccount) && !"null".equals(mmAccount)) {
			this.mmAccount = mmAccount;
		}
		String email = obj.getString("email");
		if (!TextUtils.isEmpty(email) && !"null".equals(email)) {
			this.email = email;
		}
		String title = obj.getString("title");
		if (!TextUtils.isEmpty(title) && !"null".equals(title)) {
			this.title = title;
		}
		String org = obj.getString("org");
		if (!TextUtils.isEmpty(org) && !"null".equals(org)) {
			this.org = org;
		}
		String website = obj.getString("website");
		if (!TextUtils.isEmpty(website) && !"null".equals(website)) {
			this.website = website;
		}
		String imgaddr = obj.getString("imgaddr");
		if (!TextUtils.isEmpty(imgaddr) && !"null".equals(imgaddr)) {
			this.imgAddr = imgaddr;
		}
		// address is read only when admin_code is present, so an address without an admin code is
		// dropped.
		String adminCode = obj.optString("admin_code");
		if (!TextUtils.isEmpty(adminCode) && !"null".equals(adminCode)) {
			this.adminCode = adminCode;
			String address = obj.optString("address");
			if (!TextUtils.isEmpty(address) && !"null".equals(address)) {
				this.address = address;
			}
		}
	}
	
	public String getFullAddress() {
		// Returns null without an admin code, and an empty string when no home record matches it.
		if (TextUtils.isEmpty(adminCode)) {
			return null;
		}
		StringBuilder address = new StringBuilder();
		HomeObject homeObject = HomeObject.queryFirst(MyApplication.getInstance().getContentResolver(), "admin_code=?", new String[]{adminCode});
		if (homeObject != null) {
			// Parts are joined with spaces, e.g. province "P", city "C" and address "A" give "P C
			// A"; the address part is skipped when empty.
			address.append(homeObject.province).append(" ").append(homeObject.city);
			if (!TextUtils.isEmpty(this.address)) {
				address.append(" ").append(this.address);
			}
		}
		return address.toString();
	}
}
