/*
 * Turns a photo id into a prefixed .png file name and resolves any image name to a file in the
 * mylife folder, creating that folder on every call.
 */
package com.alnorix.jalrolor.bjnote.mylife;

import com.jalrolor.app.bjwarrantycard.MyApplication;

import java.io.File;

/**
 * File names and places of the "my life" images (shop pictures and member cards), kept in the
 * cache's mylife folder like the product images.
 */
public class MyLifeUtils {

	public static String getShopImageName(String photoId) {
		return "shop_" + photoId + ".png";
	}

	public static String getMemberCardImageName(String photoId) {
		return "membercard_" + photoId + ".png";
	}

	public static File getImageFile(String name) {
		File dir = MyApplication.getInstance().getPreferredFile("cache", "mylife");
		MyApplication.getInstance().ensureDirectory(dir);
		return new File(dir, name);
	}
}
