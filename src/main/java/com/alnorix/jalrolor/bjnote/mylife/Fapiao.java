/*
 * Pairs a bill photo's numeric id with its image file: getImageName builds the name from the id
 * and getImageFile resolves it in the mylife folder.
 */
package com.alnorix.jalrolor.bjnote.mylife;

import java.io.File;

/**
 * A bill (fapiao) photo of the "my life" screen: its id is the time it was taken, and its image
 * lies in the mylife folder under the name the id gives.
 */
public class Fapiao {
	public long id;

	public static String getImageName(long id) {
		return "fapiao_" + id + ".jpg";
	}

	public static File getImageFile(String name) {
		return MyLifeUtils.getImageFile(name);
	}
}
