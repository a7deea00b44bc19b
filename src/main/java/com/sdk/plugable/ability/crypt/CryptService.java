/*
 * Connects the crypt service interface to the SecurityEncrypt singleton. Each method forwards to
 * that singleton or to its static base64 helpers, so every CryptService instance shares one key
 * state. initAES must succeed before the AES methods give results. Keys from
 * getAESEncryptedWorkKey are meant for the two-argument encryptAES and decryptAES.
 */
package com.sdk.plugable.ability.crypt;

import com.elrotec.plugable.api.ability.crypt.IServiceCrypt;

/**
 * 加密算法提供服务
 */
public class CryptService implements IServiceCrypt {

	@Override
	public void initAES(String cfgFactor, String encryptedWorkKey) {
		// Only the first initialisation that sets both values takes effect; SecurityEncrypt
		// ignores later calls.
		SecurityEncrypt.getInstance().init(cfgFactor, encryptedWorkKey);

	}

	@Override
	public String encryptAES(String strToEncrypt) {
		return SecurityEncrypt.getInstance().encrypt(strToEncrypt);
	}

	@Override
	public String encryptAES(String strToEncrypt, String encryptedWorkKey) {
		return SecurityEncrypt.getInstance().encrypt(strToEncrypt, encryptedWorkKey);
	}

	@Override
	public String decryptAES(String strToDecrypt) {
		return SecurityEncrypt.getInstance().decrypt(strToDecrypt);
	}

	@Override
	public String getAESEncryptedWorkKey() {
		return SecurityEncrypt.getInstance().getTokenEncryptedKey();
	}

	@Override
	public String encodeBase64(byte[] input) {
		return SecurityEncrypt.base64Encode(input);
	}

	@Override
	public byte[] decodeBase64(String input) {
		return SecurityEncrypt.base64Decode(input);
	}

	@Override
	public String decryptAES(byte[] byteToDecrypt) {
		return SecurityEncrypt.getInstance().decryptToString(byteToDecrypt);
	}

	@Override
	public String decryptAES(String strToDecrypt, String encryptedWorkKey) {
		return SecurityEncrypt.getInstance().decrypt(strToDecrypt, encryptedWorkKey);
	}

}
