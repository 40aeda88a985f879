/*
 * getApkSignature asks the package manager for an archive's signatures and reads the APK's JAR
 * signature itself when none are reported; getInstalledSignature asks for an installed package's
 * signatures. Both pass the certificates to the list form of digest, which hashes each one with
 * SHA-256 and joins the lowercase hex with ':'. Equal strings therefore mean the same certificates
 * in the same order. No state is shared, and every path that cannot establish one consistent
 * signer returns null.
 */
package com.jalrolor.app.patch;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Signatures of an APK file and of an installed package, each as the SHA-256 of its signing
 * certificates (hex, in order, joined by ':'), so the two can be compared. null when there is no
 * signature to read.
 */
public class SignatureUtils {

	public static String getApkSignature(Context context, String apkPath) {
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
		// Null info or an empty signature array falls through to reading the JAR signature.
		if (info != null && info.signatures != null && info.signatures.length > 0) {
			return digest(info.signatures);
		}
		return readJarSignature(apkPath);
	}

	public static String getInstalledSignature(Context context, String packageName) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			if (info.signatures != null && info.signatures.length > 0) {
				return digest(info.signatures);
			}
		} catch (PackageManager.NameNotFoundException e) {
			// A package that is not installed yields null rather than an exception.
			e.printStackTrace();
		}
		return null;
	}

	private static String digest(Signature[] signatures) {
		List<byte[]> encoded = new ArrayList<byte[]>();
		for (Signature signature : signatures) {
			encoded.add(signature.toByteArray());
		}
		return digest(encoded);
	}

	/**
	 * The certificates of the APK's JAR signature: every entry is read to its end, after which
	 * its certificates are known; all signed entries must carry those of the manifest.
	 */
	private static String readJarSignature(String apkPath) {
		JarFile jar = null;
		try {
			jar = new JarFile(apkPath, true);
			byte[] buffer = new byte[8192];
			Certificate[] manifestCerts = null;
			Enumeration<JarEntry> entries = jar.entries();
			List<JarEntry> signed = new ArrayList<JarEntry>();
			while (entries.hasMoreElements()) {
				JarEntry entry = entries.nextElement();
				// META-INF holds the signature files themselves, which are not signed entries, and
				// directories have no content to verify.
				if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
					continue;
				}
				InputStream in = jar.getInputStream(entry);
				try {
					// The buffer is reused for every entry and its content is thrown away. A
					// content mismatch surfaces from read as a SecurityException, which ends the
					// method with null.
					while (in.read(buffer) != -1) {
					}
				} finally {
					in.close();
				}
				signed.add(entry);
				if ("AndroidManifest.xml".equals(entry.getName())) {
					manifestCerts = entry.getCertificates();
				}
			}
			// An APK whose manifest carries no certificates is treated as unsigned.
			if (manifestCerts == null || manifestCerts.length == 0) {
				return null;
			}
			List<byte[]> encoded = new ArrayList<byte[]>();
			for (Certificate cert : manifestCerts) {
				encoded.add(cert.getEncoded());
			}
			String signature = digest(encoded);
			// Each entry's certificates are joined the same way, so an entry signed by only one of
			// the manifest's two certificates, or by another signer, gives a different string and
			// null.
			for (JarEntry entry : signed) {
				Certificate[] certs = entry.getCertificates();
				if (certs == null) {
					return null;
				}
				List<byte[]> entryEncoded = new ArrayList<byte[]>();
				for (Certificate cert : certs) {
					entryEncoded.add(cert.getEncoded());
				}
				if (!signature.equals(digest(entryEncoded))) {
					return null;
				}
			}
			return signature;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			// a tampered entry fails its digest check
			e.printStackTrace();
		} catch (CertificateEncodingException e) {
			e.printStackTrace();
		} finally {
			if (jar != null) {
				try {
					// A failure while closing is ignored, since the result is already decided.
					jar.close();
				} catch (IOException e) {
				}
			}
		}
		return null;
	}

	private static String digest(List<byte[]> certificates) {
		StringBuilder sb = new StringBuilder();
		try {
			for (byte[] cert : certificates) {
				if (sb.length() > 0) {
					sb.append(':');
				}
				// A new MessageDigest is used for each certificate, so no state carries over. Two
				// certificates give 64 hex digits each, joined as 129 characters.
				for (byte b : MessageDigest.getInstance("SHA-256").digest(cert)) {
					// Masking with 0xff and the %02x format keep the leading zero, so byte 0x0a
					// becomes "0a" and every byte takes two characters.
					sb.append(String.format("%02x", b & 0xff));
				}
			}
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide SHA-256, so this path is not expected to run.
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
