/*
 * Encrypts a text with AES in CBC mode with PKCS5 padding. The IV arrives Base64-encoded, the text
 * is taken as UTF-8 bytes, and the ciphertext is returned as Base64. The public method does all
 * the encoding work and hands raw bytes to the private cipher helper.
 */
package com.cytera.asukabu.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {
    public static String encryptAesBase64(String base64Iv, String plainText) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {

        // The decoded IV must be 16 bytes, the AES block size, or cipher init throws
        // InvalidAlgorithmParameterException.
        byte[] iv = Base64.decode(base64Iv, Base64.DEFAULT);
        byte[] data = plainText.getBytes("UTF-8");
        byte[] key = "".getBytes("UTF-8");

        byte[] encryptedData = encryptAes(iv, key, data);

        // DEFAULT flags insert line breaks into the encoded text, so callers get newline
        // characters in the result.
        return Base64.encodeToString(encryptedData, Base64.DEFAULT);
    }

    private static byte[] encryptAes(byte[] iv, byte[] key, byte[] data) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        // Each call uses a fresh Cipher, so calls stay independent. Padding rounds the output up
        // to the next 16-byte block: 20 bytes give 32, and exactly 16 also give 32.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);

        return cipher.doFinal(data);
    }
}
