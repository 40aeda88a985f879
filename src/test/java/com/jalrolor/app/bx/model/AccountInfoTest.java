/*
 * Covers account and home storage. AccountInfo built from login JSON is bound through the content
 * resolver, and loadDefault returns the account bound most recently. HomeObject rows are saved,
 * listed per uid, found by admin code, and carried through bundles. Both tests use the app's
 * resolver.
 */
package com.jalrolor.app.bx.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountInfoTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final ContentResolver cr = context.getContentResolver();

	/**
	 * A logged-in account is stored and becomes the default one; logging in another makes that
	 * one the default; deleting it leaves no default (an anonymous account).
	 */
	@Test
	public void loginSwitchAndDelete() throws Exception {
		// Before any account is bound, the default is the ANONYMOUS uid.
		assertEquals(AccountInfo.ANONYMOUS, AccountInfo.loadDefault(context).uid);

		// JSON keys map to fields: rid to registerId, imtoken to imToken, jf to jfTotal.
		AccountInfo first = AccountInfo.fromJson(new JSONObject().put("uid", 5).put("rid", 2).put("tel", "13800000000")
				.put("tokenprefix", "a").put("tokensuffix", "b").put("imtoken", "im5").put("jf", 30));
		assertTrue(first.bindTo(cr, null));
		AccountInfo loaded = AccountInfo.loadDefault(context);
		assertEquals(5, loaded.uid);
		assertEquals(2, loaded.registerId);
		assertEquals("13800000000", loaded.tel);
		assertEquals("im5", loaded.imToken);
		assertEquals(30, loaded.jfTotal);

		AccountInfo second = AccountInfo.fromJson(new JSONObject().put("uid", 6).put("rid", 3));
		assertTrue(second.bindTo(cr, null));
		assertEquals(6, AccountInfo.loadDefault(context).uid);
		// The earlier account is still stored and readable by its uid after the switch.
		assertEquals("a", AccountInfo.getAccountInfo(context, 5).tokenPrefix);

		assertEquals(1, AccountInfo.deleteByUid(cr, 6));
		// Once the default account is deleted, loading falls back to ANONYMOUS.
		assertEquals(AccountInfo.ANONYMOUS, AccountInfo.loadDefault(context).uid);
	}

	/** Homes of an account are stored, listed for it, found by admin code, and passed in bundles. */
	@Test
	public void homesStoredListedAndBundled() {
		HomeObject home = new HomeObject();
		home.uid = 5;
		home.adminCode = "110108";
		home.province = "北京市";
		home.city = "北京市";
		home.district = "海淀区";
		home.address = "中关村大街1号";
		assertTrue(home.save(cr));
		HomeObject other = new HomeObject();
		other.uid = 7;
		// A home under uid 7 makes the uid-5 listing prove it filters by uid.
		other.save(cr);

		assertEquals(1, HomeObject.queryByUid(cr, 5).size());
		// getHomes, called after queryByUid, is expected to start with the uid-5 home.
		assertEquals(HomeObject.getHomes().get(0).homeId, home.homeId);
		HomeObject found = HomeObject.queryFirst(cr, "admin_code=?", new String[]{"110108"});
		// The full address joins province, city, district and address with no separator.
		assertEquals("北京市北京市海淀区中关村大街1号", found.getFullAddress());

		Bundle bundle = new Bundle();
		found.writeToBundle(bundle);
		assertEquals(found.homeId, HomeObject.fromBundle(bundle).homeId);
		// An empty bundle yields homeId -1, and a null bundle yields null.
		assertEquals(-1, HomeObject.fromBundle(new Bundle()).homeId);
		assertNull(HomeObject.fromBundle(null));
		assertEquals(1, HomeObject.deleteByUid(cr, 5));
	}
}
