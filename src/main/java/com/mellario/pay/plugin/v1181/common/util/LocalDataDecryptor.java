/*
 * CryptoUtil.setDecryptor installs the implementation that loadCollectInfo uses.
 */
package com.mellario.pay.plugin.v1181.common.util;

/**
 * Turns locally stored data, written in the form CryptoUtil.netEncrypt gives, back into text.
 */
public interface LocalDataDecryptor {
	String decrypt(String data);
}
