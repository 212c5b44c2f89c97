/*
 * Wraps AesHelper: encrypt encrypts a string, encryptBytes encrypts the unwrapped Base64 text of
 * bytes, digest decrypts.
 */
package app.identity;

import android.util.Base64;

import crypto.AesHelper;

public class IdCryptor {
    public String encrypt(String flag) {
        return AesHelper.encrypt(flag);
    }

    public String encryptBytes(byte[] value) {
        return encrypt(Base64.encodeToString(value, Base64.NO_WRAP));
    }

    public String digest(String value) {
        return AesHelper.decrypt(value);
    }
}
