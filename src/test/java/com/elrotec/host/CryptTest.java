/*
 * Tests the crypt service: Base64 round trips, and AES with a stored work key or one passed per
 * call. The AES test reads the private initKey of SecurityEncrypt by reflection, wraps a random
 * work key with it, and checks the service against plain JDK AES/CBC/PKCS5Padding with a 16-byte
 * IV in front of the cipher text.
 */
package com.elrotec.host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.util.Base64;

import com.elrotec.plugable.api.AbilityServiceFactory;
import com.elrotec.plugable.api.ability.crypt.IServiceCrypt;
import com.sdk.plugable.ability.crypt.SecurityEncrypt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class CryptTest {

    private final IServiceCrypt crypt = AbilityServiceFactory.getInstance().getCryptService();

    @Test
    public void base64RoundTrip() {
        byte[] data = "plug-in data".getBytes(StandardCharsets.UTF_8);
        // Checks the exact encoded text, with any trailing line break trimmed, then decodes it
        // back to the same bytes.
        assertEquals("cGx1Zy1pbiBkYXRh", crypt.encodeBase64(data).trim());
        assertArrayEquals(data, crypt.decodeBase64(crypt.encodeBase64(data)));
    }

    /**
     * The AES key store is one process-wide singleton, so every AES case runs here, in order.
     */
    @Test
    public void aesWithTheStoredAndWithAGivenWorkKey() throws Exception {
        String cfgFactor = Base64.encodeToString("config factor".getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
        // With no config factor the service is not ready, and encryptAES returns an empty string
        // instead of throwing.
        crypt.initAES(null, null);
        assertEquals("", crypt.encryptAES("before init"));

        // The first call gives only cfgFactor; initKey is read after it so the work key can be
        // wrapped with that key.
        crypt.initAES(cfgFactor, null);
        Field initKeyField = SecurityEncrypt.class.getDeclaredField("initKey");
        initKeyField.setAccessible(true);
        byte[] initKey = (byte[]) initKeyField.get(SecurityEncrypt.getInstance());
        // A 16-byte random key, so AES-128.
        byte[] workKey = new byte[16];
        new SecureRandom().nextBytes(workKey);
        // The work key is passed encrypted under initKey, IV first, then Base64-encoded.
        crypt.initAES(cfgFactor, Base64.encodeToString(jdkEncrypt(workKey, initKey), Base64.DEFAULT));

        String cipherText = crypt.encryptAES("secret text");
        assertNotEquals("", cipherText);
        assertEquals("secret text", crypt.decryptAES(cipherText));
        // Decrypting with the JDK and the raw work key shows the service used workKey with the
        // IV-first layout.
        assertEquals("secret text", jdkDecrypt(Base64.decode(cipherText, Base64.DEFAULT), workKey));
        assertEquals("secret text", crypt.decryptAES(Base64.decode(cipherText, Base64.DEFAULT)));
        // An empty key to encryptAES and a null key to decryptAES pick the same key, so the text
        // round-trips.
        assertEquals("secret text", crypt.decryptAES(crypt.encryptAES("secret text", ""), null));

        String tokenKey = crypt.getAESEncryptedWorkKey();
        String tokenCipher = crypt.encryptAES("token text", tokenKey);
        assertEquals("token text", crypt.decryptAES(tokenCipher, tokenKey));
        // The stored work key is not tokenKey, so the one-argument decrypt cannot give back the
        // token text.
        assertNotEquals("token text", crypt.decryptAES(tokenCipher));

        // Base64 input that is not valid cipher text decrypts to an empty string rather than
        // throwing.
        assertEquals("", crypt.decryptAES("bm90IGNpcGhlcnRleHQ="));
        // A second getAESEncryptedWorkKey call yields another key, which cannot decrypt
        // tokenCipher.
        assertNotEquals("token text", crypt.decryptAES(tokenCipher, crypt.getAESEncryptedWorkKey()));
    }

    private static byte[] jdkEncrypt(byte[] plain, byte[] key) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(plain);
        // Layout: 16-byte IV, then the CBC cipher text; jdkDecrypt splits it back at offset 16.
        byte[] out = new byte[16 + body.length];
        System.arraycopy(iv, 0, out, 0, 16);
        System.arraycopy(body, 0, out, 16, body.length);
        return out;
    }

    private static String jdkDecrypt(byte[] ivAndBody, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The IV is the first 16 bytes; the rest is decrypted and read as UTF-8.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(ivAndBody, 0, 16));
        return new String(cipher.doFinal(ivAndBody, 16, ivAndBody.length - 16), StandardCharsets.UTF_8);
    }
}
