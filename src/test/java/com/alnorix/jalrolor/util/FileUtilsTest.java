/*
 * Checks that FileUtils.copyAsset copies the asset named by the base plus the source suffix to the
 * database path named by the base plus the target suffix. When the asset is missing it returns
 * false and writes nothing.
 */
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
		// getDatabasePath is redirected to a temp directory, so the copy lands where the test can
		// read it and the application's own databases are not touched.
		Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public File getDatabasePath(String name) {
				return new File(dir, name);
			}
		};
		// device.png is copied as device.db, byte for byte.
		assertTrue(FileUtils.copyAsset(context, "device", ".png", ".db"));
		InputStream in = context.getAssets().open("device.png");
		byte[] expected = in.readAllBytes();
		in.close();
		assertArrayEquals(expected, Files.readAllBytes(new File(dir, "device.db").toPath()));

		assertFalse(FileUtils.copyAsset(context, "missing", ".png", ".db"));
		assertFalse(new File(dir, "missing.db").exists());
	}
}
