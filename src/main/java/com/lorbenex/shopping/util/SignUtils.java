/*
 * Signs a string with an RSA private key using SHA1WithRSA over its UTF-8 bytes, returning the
 * signature encoded by the package's Base64 helper.
 */
package com.lorbenex.shopping.util;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 签名工具类
 */
public class SignUtils {

	private static final String ALGORITHM = "RSA";

	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

	private static final String DEFAULT_CHARSET = "UTF-8";

	public static String sign(String content, String privateKey) {

		PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec( Base64.decode(privateKey) );

		String encode = null;
		try {

			KeyFactory keyf = KeyFactory.getInstance(ALGORITHM);
			PrivateKey priKey = keyf.generatePrivate(priPKCS8);

			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);

			signature.initSign(priKey);
			signature.update(content.getBytes(DEFAULT_CHARSET));

			byte[] signed = signature.sign();

			encode = Base64.encode(signed);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Null when key parsing or signing fails; the Base64.decode call runs before the try, so
		// its exceptions reach the caller.
		return encode;
	}

}
