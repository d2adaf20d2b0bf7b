/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding. Both methods use one key
 * whose UTF-8 bytes are loaded once in the static initializer. enCode turns text into Base64 of
 * the ciphertext and deCode reverses that, so only output of enCode made with the same key
 * decodes. Every checked failure is logged and turned into an empty string instead of being
 * thrown.
 */
package com.priterix.bwdtforunity.ui;

import android.util.Base64;

import com.litemob.toponlib.LogUtils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class OO {

    /**
     * Raw AES key bytes shared by both methods. AES accepts only 16, 24 or 32 bytes; any other
     * length fails in cipher.init with InvalidKeyException, which makes both methods return an
     * empty string.
     */
    private static byte[] keys;
    static {
        try {
            keys = "YOUR_32_BYTE_AES_KEY_PLACEHOLDER".getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            LogUtils.e("Aes init err！" + e.getLocalizedMessage());
        }
    }
    public static String enCode(String data) {
        try {
            SecretKey key = new SecretKeySpec(keys, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // Padding always adds 1 to 16 bytes, so a 5-byte input becomes one 16-byte block and
            // 24 Base64 characters. Base64.DEFAULT also wraps long output and appends a newline.
            // Because even empty input yields a full block, an empty result from this method can
            // only mean failure.
            return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.DEFAULT);
        } catch (NoSuchAlgorithmException e) {
            LogUtils.e("数据加密失败" + e.getLocalizedMessage());
        } catch (InvalidKeyException e) {
            LogUtils.e("数据加密失败" + e.getLocalizedMessage());
        } catch (NoSuchPaddingException e) {
            LogUtils.e("数据加密失败" + e.getLocalizedMessage());
        } catch (BadPaddingException e) {
            LogUtils.e("数据加密失败" + e.getLocalizedMessage());
        } catch (UnsupportedEncodingException e) {
            LogUtils.e("数据加密失败" + e.getLocalizedMessage());
        } catch (IllegalBlockSizeException e) {
            LogUtils.e("数据加密失败" + e.getLocalizedMessage());
        }
        return "";
    }
    public static String deCode(String data) {
        try {
            SecretKey key = new SecretKeySpec(keys, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            // Base64.DEFAULT decoding skips the line breaks that enCode adds. A wrong key or
            // altered ciphertext normally fails here with BadPaddingException.
            byte[] newPlainText = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
            return new String(newPlainText, "UTF-8");
        } catch (NoSuchAlgorithmException e) {
            LogUtils.e("数据解密失败" + e.getLocalizedMessage());
        } catch (InvalidKeyException e) {
            LogUtils.e("数据解密失败" + e.getLocalizedMessage());
        } catch (NoSuchPaddingException e) {
            LogUtils.e("数据解密失败" + e.getLocalizedMessage());
        } catch (BadPaddingException e) {
            LogUtils.e("数据解密失败" + e.getLocalizedMessage());
        } catch (UnsupportedEncodingException e) {
            LogUtils.e("数据解密失败" + e.getLocalizedMessage());
        } catch (IllegalBlockSizeException e) {
            LogUtils.e("数据解密失败" + e.getLocalizedMessage());
        }
        // Unlike enCode's result, an empty result here is ambiguous: it is returned both on
        // failure and when the encrypted text was itself empty.
        return "";
    }
}
