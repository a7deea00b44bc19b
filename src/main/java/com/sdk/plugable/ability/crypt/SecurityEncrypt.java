/*
 * Holds one process-wide AES helper with a two-level key scheme. init derives a 16-byte initKey
 * from a base64 configuration factor by an HmacSHA256 PBKDF2-style loop, and keeps a base64 work
 * key that is itself AES-encrypted under initKey. Each encrypt or decrypt call first unwraps that
 * work key, uses it for AES/CBC with a random IV placed before the ciphertext, then zero-fills the
 * plain work key. getTokenEncryptedKey makes a further random key wrapped under the work key,
 * which the two-argument encrypt and decrypt unwrap and use instead. Failures are caught and
 * logged, and the string methods then return an empty string.
 */
package com.sdk.plugable.ability.crypt;

import android.annotation.SuppressLint;
import android.util.Base64;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.framework.utils.FileUtil;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES安全加解密方式提供工具类
 *
 */
public final class SecurityEncrypt
{
	private final static String TAG = "SecurityEncrypt";

	/**
	 * Used as the IV length, the AES key length in bytes (128 bits) and the length of the derived
	 * initKey; encryptData and decryptData return null for a key of any other length.
	 */
	private static final int AES_BLOCK_SIZE = 16;

	/**
	 * Eagerly built singleton, so initKey and encryptedWorkKeyStr are shared by every caller, with
	 * no locking around them.
	 */
	private static SecurityEncrypt instance = new SecurityEncrypt();
	/**
	 * Set by deriveInitKey; stays null if derivation fails, so isInitiliazed keeps returning false
	 * and a later init tries again.
	 */
	private byte[] initKey = null;
	/**
	 * Base64 text of the work key encrypted under initKey, in the IV-prefixed form that
	 * decryptData expects.
	 */
	private String encryptedWorkKeyStr = null;

	private SecurityEncrypt()
	{
	}

	/**
	 * 综合返回一个安全的种子秘钥（用作密钥派生的盐值）
	 *
	 * @return 返回字节流
	 */
	private static byte[] getInitVector()
	{
		// The returned array serves only as the PBKDF2 salt in deriveInitKey; changing any step
		// here changes initKey, and work keys wrapped under the old initKey would no longer
		// decrypt.
		byte[] key = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		byte[] encryptedKey = key;
		encryptedKey[0] = (byte) (encryptedKey[10] - encryptedKey[7]);
		encryptedKey[1] = (byte) (encryptedKey[10] & encryptedKey[9]);
		encryptedKey[2] = (byte) (encryptedKey[12] & encryptedKey[7]);
		encryptedKey[3] = (byte) (encryptedKey[12] + encryptedKey[14]);
		encryptedKey[4] = (byte) (encryptedKey[7] - encryptedKey[1]);
		encryptedKey[5] = (byte) (encryptedKey[3] & encryptedKey[11]);
		encryptedKey[6] = (byte) (encryptedKey[5] | encryptedKey[13]);
		encryptedKey[7] = (byte) (encryptedKey[6] | encryptedKey[11]);
		encryptedKey[8] = (byte) (encryptedKey[6] - encryptedKey[3]);
		encryptedKey[9] = (byte) (encryptedKey[1] | encryptedKey[2]);
		encryptedKey[10] = (byte) (encryptedKey[8] - encryptedKey[3]);
		encryptedKey[11] = (byte) (encryptedKey[3] + encryptedKey[1]);
		encryptedKey[12] = (byte) (encryptedKey[1] & encryptedKey[2]);
		encryptedKey[13] = (byte) (encryptedKey[12] - encryptedKey[15]);
		encryptedKey[14] = (byte) (encryptedKey[15] + encryptedKey[12]);
		encryptedKey[15] = (byte) (encryptedKey[5] + encryptedKey[15]);
		return encryptedKey;
	}

	/**
	 * 获得单例对象
	 *
	 * @return 对象方法
	 */
	public static SecurityEncrypt getInstance()
	{
		return SecurityEncrypt.instance;
	}

	/**
	 * 初始化：由配置因子派生初始密钥，并保存加密的工作密钥
	 *
	 * @param cfgFactor
	 *            配置文件中的安全因素
	 * @param encryptedWorkKey
	 *            base64编码的种子秘钥
	 */
	public void init(String cfgFactor, String encryptedWorkKey)
	{
		// Once both fields are set, later calls are ignored, even with other arguments.
		if (!isInitiliazed())
		{
			// The work key is stored even if derivation fails, but the state still counts as
			// uninitialised until initKey is set.
			deriveInitKey(AES_BLOCK_SIZE, cfgFactor);
			this.encryptedWorkKeyStr = encryptedWorkKey;
		}

	}

	private boolean isInitiliazed()
	{
		return (this.initKey != null && this.encryptedWorkKeyStr != null);
	}

	/**
	 * Gets the bytes which are used to generate the global secret (to be passed to the PBKDF2)
	 *
	 * @param cfgFactor
	 *            base64编码的配置因子
	 *
	 * @return bytes
	 */
	private byte[] getCfgFactor(String cfgFactor)
	{
		byte[] bytes = null;
		// Null input and a base64 decoding failure both give null, which deriveInitKey then meets
		// when building the HMAC key.
		if (cfgFactor == null)
		{
			bytes = null;
		}
		else
		{

			try
			{
				bytes = base64Decode(cfgFactor);
			}
			catch (Exception ex)
			{
				Logger.w(TAG, "warn 2");
			}
		}

		return bytes;
	}

	/**
	 * AES/CBC加密，随机IV作为前缀附加在密文前
	 *
	 * @param plainText 明文
	 * @param keyBytes 16字节密钥
	 * @return IV与密文，密钥无效时返回null
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchPaddingException
	 * @throws InvalidKeyException
	 * @throws InvalidAlgorithmParameterException
	 * @throws IllegalBlockSizeException
	 * @throws BadPaddingException
	 */
	@SuppressLint("TrulyRandom")
	private static byte[] encryptData(byte[] plainText, byte[] keyBytes) throws NoSuchAlgorithmException,
	NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException,
	IllegalBlockSizeException, BadPaddingException
	{
		byte[] encryptedTextWithIV = null;

		// A key that is not exactly 16 bytes gives null without an exception, so callers must
		// check for null.
		if ((keyBytes == null) || (keyBytes.length != AES_BLOCK_SIZE))
		{
			return encryptedTextWithIV;
		}

		// A fresh random IV on each call means the same text encrypts to different output every
		// time.
		byte[] ivBytes = new byte[AES_BLOCK_SIZE];
		SecureRandom secRand = new SecureRandom();
		secRand.nextBytes(ivBytes);

		SecretKeySpec sks = new SecretKeySpec(keyBytes, "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

		IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
		cipher.init(Cipher.ENCRYPT_MODE, sks, ivSpec);
		byte[] encryptedText = cipher.doFinal(plainText);
		// Example: 5 bytes of plaintext pad to one 16-byte block, so the result is 16 IV bytes
		// plus 16 cipher bytes, 32 in all.
		encryptedTextWithIV = new byte[encryptedText.length + AES_BLOCK_SIZE];

		System.arraycopy(ivBytes, 0, encryptedTextWithIV, 0, AES_BLOCK_SIZE);
		System.arraycopy(encryptedText, 0, encryptedTextWithIV, AES_BLOCK_SIZE, encryptedText.length);

		return encryptedTextWithIV;

	}

	/**
	 * AES/CBC解密，输入的前16字节为IV
	 *
	 * @param cipherTextWithIv IV与密文
	 * @param key 16字节密钥
	 * @return 明文，密钥无效时返回null
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchPaddingException
	 * @throws InvalidKeyException
	 * @throws InvalidAlgorithmParameterException
	 * @throws IllegalBlockSizeException
	 * @throws BadPaddingException
	 */
	private static byte[] decryptData(byte[] cipherTextWithIv, byte[] key) throws NoSuchAlgorithmException,
	NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException,
	IllegalBlockSizeException, BadPaddingException
	{

		byte[] decryptedText = null;

		if ((key == null) || (key.length != AES_BLOCK_SIZE))
		{
			return decryptedText;
		}

		byte[] iv = new byte[AES_BLOCK_SIZE];
		// Input shorter than 16 bytes makes this length negative and throws
		// NegativeArraySizeException, which the public callers catch.
		byte[] textToDecrypt = new byte[cipherTextWithIv.length - AES_BLOCK_SIZE];

		System.arraycopy(cipherTextWithIv, 0, iv, 0, AES_BLOCK_SIZE);
		System.arraycopy(cipherTextWithIv, AES_BLOCK_SIZE, textToDecrypt, 0, textToDecrypt.length);

		IvParameterSpec ivSpec = new IvParameterSpec(iv);
		SecretKeySpec sks = new SecretKeySpec(key, "AES");

		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, sks, ivSpec);

		// A wrong key or damaged text usually shows up here as BadPaddingException.
		decryptedText = cipher.doFinal(textToDecrypt);
		return decryptedText;
	}

	/**
	 * @param keyLength 派生密钥长度
	 * @param cfgFactor 配置因子
	 */
	private void deriveInitKey(int keyLength, String cfgFactor)
	{

		byte[] salt = getInitVector();
		byte[] password = getCfgFactor(cfgFactor);
		try
		{
			Logger.d(TAG, "start time");
			// Three HMAC rounds per block, asking for a key of keyLength bytes, which is 16 from
			// init.
			this.initKey = deriveKey(password, salt, 3, keyLength);
			Logger.d(TAG, "end time");
		}
		catch (InvalidKeyException ikex)
		{
			Logger.w(TAG, "warn 3");
		}
		catch (NoSuchAlgorithmException nalEx)
		{
			Logger.w(TAG, "warn 4");
		}
		catch (IllegalArgumentException iaEx)
		{
			// A null, empty or undecodable factor gives no key material.
			Logger.w(TAG, "warn 12");
		}
	}

	/**
	 * 基于HmacSHA256的PBKDF2密钥派生
	 *
	 * @param password
	 *           配置文件因子
	 * @param salt
	 * @param iterationCount
	 * @param derivekeyLength
	 * @return
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeyException
	 */
	private static byte[] deriveKey(byte[] password, byte[] salt, int iterationCount, int derivekeyLength)
			throws NoSuchAlgorithmException, InvalidKeyException
	{

		SecretKeySpec keyspec = new SecretKeySpec(password, "HmacSHA256");

		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(keyspec);

		int hmacLength = mac.getMacLength();
		// With HmacSHA256 the MAC length is 32, so for a key length of 16: l = max(16, 32) = 32, r
		// = 16 - 31 * 32 = -976, and deriveKey1 holds 32 * 32 = 1024 bytes.
		int l = Math.max(derivekeyLength, hmacLength);
		int r = derivekeyLength - (l - 1) * hmacLength;

		byte[] deriveKey1 = new byte[l * hmacLength];
		int ti_offset = 0;
		// Block indexes start at 1; doUpdate appends each index after the salt. For the example
		// above, 32 blocks of 32 bytes fill the buffer.
		for (int i = 1; i <= l; i++)
		{
			doUpdate(deriveKey1, ti_offset, mac, salt, iterationCount, i);
			ti_offset += hmacLength;
		}

		// The full buffer is returned only when r reaches hmacLength; in the example r is -976, so
		// only the first 16 bytes come back.
		if (r < hmacLength)
		{
			byte[] bytes = new byte[derivekeyLength];
			System.arraycopy(deriveKey1, 0, bytes, 0, derivekeyLength);
			return bytes;
		}

		return deriveKey1;
	}

	private static void doUpdate(byte[] dest, int offset, Mac mac, byte[] src, int count, int blockIndex)
	{

		int hmacLength = mac.getMacLength();
		byte[] uResult = new byte[hmacLength];
		// Salt followed by a 4-byte block index; for indexes below 256 the first three bytes are 0
		// and the last is the index.
		byte[] uIndex = new byte[src.length + 4];

		System.arraycopy(src, 0, uIndex, 0, src.length);

		uIndex[src.length + 0] = (byte) (blockIndex / 0x1000000);
		uIndex[src.length + 1] = (byte) (blockIndex / 0x10000);
		uIndex[src.length + 2] = (byte) (blockIndex / 0x100);
		uIndex[src.length + 3] = (byte) blockIndex;

		// uResult starts as zeros and each round XORs in the next HMAC output. The first round
		// hashes salt plus index and each later round hashes the previous output, so with count 3
		// the block is U1 ^ U2 ^ U3.
		for (int i = 0; i < count; i++)
		{
			// doFinal also resets the Mac under the same key, so one Mac serves every round and
			// block.
			uIndex = mac.doFinal(uIndex);
			for (int j = 0; j < uResult.length; j++)
			{
				uResult[j] ^= uIndex[j];
			}
		}
		System.arraycopy(uResult, 0, dest, offset, hmacLength);
	}

	/**
	 * @param strToEncrypt 待加密字符串
	 * @return base64编码的密文，失败时返回空字符串
	 */
	public String encrypt(String strToEncrypt)
	{
		String encryptedString = "";
		byte[] encryptedWorkKeyStrBytes;
		try
		{
			// The stored work key is unwrapped on each call and zero-filled after use, so its
			// plain form is not kept in a field.
			encryptedWorkKeyStrBytes = SecurityEncrypt.base64Decode(this.encryptedWorkKeyStr);
			byte[] decryptedWorkKey = decryptData(encryptedWorkKeyStrBytes, this.initKey);

			// getBytes() uses the platform default charset, as do the String constructors in the
			// decrypt methods, so both sides need the same default for text to survive the round
			// trip.
			byte[] encryptedTextWithIV = encryptData(strToEncrypt.getBytes(), decryptedWorkKey);
			if (null != decryptedWorkKey)
			{
				Arrays.fill(decryptedWorkKey, (byte) 0);
			}
			if (null != encryptedTextWithIV)
			{
				encryptedString = SecurityEncrypt.base64Encode(encryptedTextWithIV);
			}

		}
		catch (Exception e)
		{
			Logger.w(TAG, "warn 5");
		}
		return encryptedString;
	}

	/**
	 * Same steps as encrypt(String) but on raw bytes, returning null instead of an empty string on
	 * failure; getTokenEncryptedKey uses it to wrap a new key.
	 */
	private byte[] encrypt(byte[] byteToEncrypt)
	{
		byte[] encryptedWorkKeyStrBytes;
		byte[] decryptedWorkKey = null;
		byte[] encryptedTextWithIV = null;
		try
		{
			encryptedWorkKeyStrBytes = SecurityEncrypt.base64Decode(this.encryptedWorkKeyStr);
			decryptedWorkKey = decryptData(encryptedWorkKeyStrBytes, this.initKey);
			encryptedTextWithIV = encryptData(byteToEncrypt, decryptedWorkKey);
			if (null != decryptedWorkKey)
			{
				Arrays.fill(decryptedWorkKey, (byte) 0);
			}

		}
		catch (Exception e)
		{
			Logger.w(TAG, "warn 6");
		}

		return encryptedTextWithIV;
	}


	public String encrypt(String strToEncrypt, String encryptedWorkKeyStr)
	{
		String encryptedString = "";
		byte[] encryptedWorkKeyStrBytes;
		try
		{
			// A null or empty key falls back to the stored work key.
			if ((encryptedWorkKeyStr == null) || (encryptedWorkKeyStr.length() == 0))
			{
				encryptedString = encrypt(strToEncrypt);
			}
			else
			{
				encryptedWorkKeyStrBytes = SecurityEncrypt.base64Decode(encryptedWorkKeyStr);
				// The given key is unwrapped with the stored work key through decrypt(byte[]), so
				// it must be a value wrapped that way, such as one from getTokenEncryptedKey.
				byte[] decryptedWorkKey = decrypt(encryptedWorkKeyStrBytes);

				byte[] encryptedTextWithIV = encryptData(strToEncrypt.getBytes(), decryptedWorkKey);
				if (null != decryptedWorkKey)
				{
					Arrays.fill(decryptedWorkKey, (byte) 0);
				}
				if (null != encryptedTextWithIV)
				{
					encryptedString = SecurityEncrypt.base64Encode(encryptedTextWithIV);
				}
			}
		}
		catch (Exception e)
		{
			Logger.w(TAG, "warn 7");
		}
		return encryptedString;
	}

	/**
	 * @param txtToDecrypt base64编码的密文
	 * @return 解密后的字符串，失败时返回空字符串
	 */
	public String decrypt(String txtToDecrypt)
	{
		String decryptedTextString = "";
		byte[] encryptedWorkKeyStrBytes;
		try
		{
			encryptedWorkKeyStrBytes = SecurityEncrypt.base64Decode(this.encryptedWorkKeyStr);
			byte[] decryptedWorkKey = decryptData(encryptedWorkKeyStrBytes, this.initKey);
			// The decoded text must be in the form encrypt produces: 16 IV bytes followed by
			// ciphertext.
			byte[] decryptedText = decryptData(base64Decode(txtToDecrypt), decryptedWorkKey);

			if (null != decryptedWorkKey)
			{
				Arrays.fill(decryptedWorkKey, (byte) 0);
			}
			// If decryptData returned null, this constructor throws and the catch leaves the empty
			// string.
			decryptedTextString = new String(decryptedText);
		}
		catch (Exception e)
		{
			Logger.w(TAG, "warn 8");
		}

		return decryptedTextString;
	}

	/**
	 * Unwraps bytes with the stored work key and returns null on any failure; it logs at debug
	 * level, not warn.
	 */
	private byte[] decrypt(byte[] byteToDecrypt)
	{
		byte[] decryptedText = null;

		try
		{
			byte[] encryptedWorkKeyStrBytes = SecurityEncrypt.base64Decode(this.encryptedWorkKeyStr);
			byte[] decryptedWorkKey = decryptData(encryptedWorkKeyStrBytes, this.initKey);
			decryptedText = decryptData(byteToDecrypt, decryptedWorkKey);
			if (null != decryptedWorkKey)
			{
				Arrays.fill(decryptedWorkKey, (byte) 0);
			}
		}
		catch (Exception ex)
		{
			Logger.d(TAG, "warn 9");
		}

		return decryptedText;

	}

	/**
	 * Counterpart of encrypt(String, String): pass the same key used there, since a different key
	 * usually fails the padding check and gives an empty string.
	 */
	public String decrypt(String stringToDecrypt, String encryptedWorkKey)
	{
		String decryptedString = "";
		byte[] encryptedWorkKeyStrBytes;

		try
		{

			if ((encryptedWorkKey == null) || (encryptedWorkKey.length() == 0))
			{
				decryptedString = decrypt(stringToDecrypt);
			}
			else
			{
				encryptedWorkKeyStrBytes = SecurityEncrypt.base64Decode(encryptedWorkKey);
				byte[] decryptedWorkKey = decrypt(encryptedWorkKeyStrBytes);
				byte[] decryptedText = decryptData(base64Decode(stringToDecrypt), decryptedWorkKey);

				if (null != decryptedWorkKey)
				{
					Arrays.fill(decryptedWorkKey, (byte) 0);
				}

				decryptedString = new String(decryptedText);
			}
		}
		catch (Exception ex)
		{
			Logger.d(TAG, "warn 10");
		}

		return decryptedString;

	}

	/**
	 * Returns the empty string, not null, when unwrapping fails.
	 */
	public String decryptToString(byte[] byteToDecrypt)
	{
		String decryptString = "";
		byte[] orignByte = decrypt(byteToDecrypt);

		if (orignByte != null)
		{
			decryptString = new String(orignByte);
		}

		return decryptString;
	}

	/**
	 * @param keySize 密钥位数
	 * @return 随机生成的AES密钥，失败时返回null
	 */
	private byte[] getRawKey(int keySize)
	{

		// If the AES generator cannot be found, kgen stays null and the method returns null.
		KeyGenerator kgen = null;
		SecureRandom sr = null;
		byte[] raw = null;

		try
		{
			kgen = KeyGenerator.getInstance("AES");
			sr = SecureRandom.getInstance("SHA1PRNG");
		}
		catch (NoSuchAlgorithmException e)
		{
			Logger.w(TAG, "warn 11");
		}

		if (kgen != null)
		{
			// keySize is in bits, so 128 gives a 16-byte key, the only length encryptData and
			// decryptData accept.
			kgen.init(keySize, sr);
			SecretKey skey = kgen.generateKey();
			raw = skey.getEncoded();
		}

		return raw;

	}

	/**
	 * 生成128位AES随机密钥，并用工作密钥加密后返回
	 *
	 * @return base64编码的加密密钥，生成密钥失败时返回null
	 */
	public String getTokenEncryptedKey()
	{
		// Three outcomes: null when no key can be generated, an empty string when wrapping fails,
		// and otherwise the base64 wrapped key.
		String tokenEncryptedKeyString = "";
		byte[] tokenInitKey = getRawKey(128);

		if (tokenInitKey == null)
		{
			return null;
		}

		byte[] tokenEncryptedKey = encrypt(tokenInitKey);// 将本地密钥加密并返回

		if (null != tokenEncryptedKey)
		{
			tokenEncryptedKeyString = base64Encode(tokenEncryptedKey);
		}

		return tokenEncryptedKeyString;
	}

	/**
	 * 采用Base64方式对字符串进行解码操作，将字符串转化为二进制数组 后期Base64操作可自定义，要保持加密、解密方式一致
	 *
	 * @param data
	 *               加密数据
	 * @return byte[]类型数组
	 */
	public static byte[] base64Decode(String data)
	{
		// Malformed base64 throws IllegalArgumentException, which the calling methods catch.
		return Base64.decode(data, Base64.DEFAULT);
	}

	/**
	 * 采用Base64方式对字符串进行编码操作，将二进制转化为字符串 后期Base64操作可自定义，要保持加密、解密方式一致
	 *
	 * @param input
	 *                待编码的byte[]数组
	 * @return string
	 */
	public static String base64Encode(byte[] input)
	{
		// DEFAULT breaks lines every 76 characters and ends with a newline; for example, 32 bytes
		// become 44 characters plus a newline.
		return Base64.encodeToString(input, Base64.DEFAULT);
	}

	/**
	 * SHA256算法加密操作
	 *
	 * @param input
	 *                需要加密的数据
	 * @return sha256加密结果
	 */
	public static String sha256Encrypt(String input)
	{
		String encryptedTxt = "";
		try
		{
			// The input is hashed as default-charset bytes; any exception, including from null
			// input, leaves the empty string.
			MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
			sha256.update(input.getBytes());
			encryptedTxt = FileUtil.bytes2Hex(sha256.digest());
		}
		catch (Exception e)
		{
			Logger.w(TAG, "sha256Encrypt failed.");
		}
		return encryptedTxt;
	}

}
