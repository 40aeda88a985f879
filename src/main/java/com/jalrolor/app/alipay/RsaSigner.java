/*
 * Signs the UTF-8 bytes of content with SHA1withRSA, using a PKCS#8 RSA key built from
 * Base64.decode of the key text, and returns Base64.encode of the signature.
 */
package com.jalrolor.app.alipay;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 使用RSA对数据进行签名
 */
public class RsaSigner {
	public static String sign(String content, String privateKey) {
		// Stays null when any step throws; the exception is printed and swallowed, so callers get
		// null.
		String signature = null;
		try {
			PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(
					Base64.decode(privateKey));
			KeyFactory keyf = KeyFactory.getInstance("RSA");
			PrivateKey priKey = keyf.generatePrivate(priPKCS8);
			Signature signet = Signature.getInstance("SHA1WithRSA");

			signet.initSign(priKey);
			signet.update(content.getBytes("UTF-8"));
			signature = Base64.encode(signet.sign());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return signature;
	}
}
