/*
 * Decodes with the same NO_WRAP flag and UTF-8 charset that netEncrypt uses, so
 * decrypt(netEncrypt(s)) gives back s.
 */
package com.mellario.pay.plugin.v1181.common.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 默认的本地数据解密：还原 CryptoUtil.netEncrypt 的 Base64 编码。
 */
public class LocalDataDecryptorImpl implements LocalDataDecryptor {

	@Override
	public String decrypt(String data) {
		return new String(Base64.decode(data, Base64.NO_WRAP), StandardCharsets.UTF_8);
	}
}
