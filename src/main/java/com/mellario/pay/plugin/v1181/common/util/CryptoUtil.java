/*
 * netEncrypt is Base64 without line breaks over the UTF-8 bytes, which LocalDataDecryptorImpl
 * reverses. Readers get whatever decryptor setDecryptor installed, which is null until one is set.
 */
package com.mellario.pay.plugin.v1181.common.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encoding of data sent over the network (Base64 of the UTF-8 text), and the decryptor installed
 * for data stored locally in that form.
 */
public class CryptoUtil {
	public static CryptoUtil instance = new CryptoUtil();

	private static LocalDataDecryptor decryptor;

	public static LocalDataDecryptor getDecryptor() {
		return decryptor;
	}

	public static void setDecryptor(LocalDataDecryptor localDataDecryptor) {
		decryptor = localDataDecryptor;
	}

	public String netEncrypt(String data) {
		return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}
}
