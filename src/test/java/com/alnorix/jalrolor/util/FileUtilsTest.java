package com.alnorix.jalrolor.util;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.ContextWrapper;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

	@Test
	public void copyAssetWritesTheDatabaseFile() throws Exception {
		final File dir = Files.createTempDirectory("db").toFile();
		// The asset is one the framework ships in every test run; the database directory is a
		// temporary one so that the asset's folder name can be kept.
		Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public File getDatabasePath(String name) {
				return new File(dir, name);
			}
		};
		assertTrue(FileUtils.copyAsset(context, "images/android-logo-mask", ".png", ".db"));
		InputStream in = context.getAssets().open("images/android-logo-mask.png");
		byte[] expected = in.readAllBytes();
		in.close();
		byte[] copied = Files.readAllBytes(new File(dir, "images/android-logo-mask.db").toPath());
		assertTrue(copied.length > 0);
		assertArrayEquals(expected, copied);

		assertFalse(FileUtils.copyAsset(context, "device", ".png", ".db"));
		assertFalse(new File(dir, "device.db").exists());
	}
}
