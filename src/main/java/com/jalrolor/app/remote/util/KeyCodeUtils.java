/*
 * Translates a numeric key code into the key name used in code tables by trying four name tables
 * in turn, each starting at a fixed base code and stepping by two.
 */
package com.jalrolor.app.remote.util;

import com.jalrolor.app.remote.RemoteCodec;

/**
 * Key code to key name, the name under which a device's string codes (its JSON code table) hold
 * the key. The key codes are the ones IrCodeEncoder.buildKeyCodes gives the frames of a code
 * table: TV keys 8193, 8195, ... in RemoteCodec.genericKeyNames order, set-top-box keys 16385,
 * 16387, ... in RemoteCodec.tvKeyNames order and projector keys 40961, 40963, ... in
 * RemoteCodec.projectorKeyNames order (the same orders as the TYPE_INDEX_*_NAME labels).
 * Set-top-box-2 keys 76385, 76387, ... (in numeric order: play, 1-9, menu, 0, ...) hold their codes under the
 * generic names of the keys with the same label in TYPE_INDEX_TV_NAME; play has none.
 */
public class KeyCodeUtils {
	/**
	 * Entry i is the name for code 76385 + 2*i; index 0 stays null.
	 */
	private static final String[] stb2KeyNames = {
			null, "1", "2", "3", "4", "5", "6", "7", "8", "9", "MENU", "0", "返回", "上", "左", "确定", "右", "下",
			"vol+", "vol-", "ch+", "ch-", "power"
	};

	/**
	 * @return the key name, or null for a code outside these tables
	 */
	public static String toKeyName(int keyCode) {
		// The first table that yields a name wins, so the order of the lookups matters only if
		// ranges ever overlap.
		String name = nameIn(RemoteCodec.genericKeyNames, 8193, keyCode);
		if (name == null) {
			name = nameIn(RemoteCodec.tvKeyNames, 16385, keyCode);
		}
		if (name == null) {
			name = nameIn(RemoteCodec.projectorKeyNames, 40961, keyCode);
		}
		if (name == null) {
			name = nameIn(stb2KeyNames, 76385, keyCode);
		}
		return name;
	}

	private static String nameIn(String[] names, int firstCode, int keyCode) {
		int offset = keyCode - firstCode;
		// Example: 16389 against base 16385 gives offset 4 and index 2. 16386 gives an odd offset
		// and null, as does any code below the base or past the table's end.
		if (offset < 0 || offset % 2 != 0 || offset / 2 >= names.length) {
			return null;
		}
		return names[offset / 2];
	}
}
