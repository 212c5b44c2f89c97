/*
 * Returns AesHelper.decrypt of the given string.
 */
package app.identity;

import crypto.AesHelper;

/**
 * 解密
 *
 */
public class IdDigester {
    public String digest(String encryptedVersion) {
        return AesHelper.decrypt(encryptedVersion);
    }
}
