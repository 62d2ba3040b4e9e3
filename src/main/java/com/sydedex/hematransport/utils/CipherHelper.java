package com.sydedex.hematransport.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 接口数据加解密：AES（16 字节密钥），密文为不换行的 Base64 文本。
 * android.util.Base64 runs on every API level and is plain Java, so the backend stand-in encrypts
 * its replies with the same class (android-all on its class path).
 */
public class CipherHelper {

    private static final byte[] KEY = "HemaTransport#16".getBytes(StandardCharsets.UTF_8);

    private static final String MODE = "AES/ECB/PKCS5Padding";

    /**
     * 加密，失败返回 null
     */
    public static String Encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance(MODE);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 解密。Callers call it outside their try, so any failure (null, empty, not Base64, wrong
     * key) returns null and nothing is thrown.
     */
    public static String Decrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance(MODE);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            byte[] data = Base64.decode(text.trim(), Base64.DEFAULT);
            // Empty text is no cipher text: Encrypt never makes it.
            return data.length == 0 ? null : new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
