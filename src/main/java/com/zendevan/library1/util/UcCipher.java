package com.zendevan.library1.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC with the app's user-center key and IV (UcDefaultConfig.setUserCenterInfo), used for the
 * account data the SDK keeps on the device, and the request signature with the app's salt.
 */
public final class UcCipher {

    private final byte[] key;
    private final byte[] iv;

    /** key must be 16, 24 or 32 bytes and iv 16 bytes (UTF-8), else encrypt and decrypt fail. */
    public UcCipher(String key, String iv) {
        this.key = key == null ? new byte[0] : key.getBytes(StandardCharsets.UTF_8);
        this.iv = iv == null ? new byte[0] : iv.getBytes(StandardCharsets.UTF_8);
    }

    public boolean isUsable() {
        return (key.length == 16 || key.length == 24 || key.length == 32) && iv.length == 16;
    }

    /** Base64 of the cipher text, or null when the key or IV is not usable. */
    public String encrypt(String plain) {
        if (plain == null || !isUsable()) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            UcLog.e("UcCipher", "encrypt failed", e);
            return null;
        }
    }

    /** The plain text, or null for data this key and IV did not encrypt. */
    public String decrypt(String encrypted) {
        if (encrypted == null || encrypted.isEmpty() || !isUsable()) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            UcLog.e("UcCipher", "decrypt failed", e);
            return null;
        }
    }

    /** Lower-case hex MD5 of the text (UTF-8). */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
