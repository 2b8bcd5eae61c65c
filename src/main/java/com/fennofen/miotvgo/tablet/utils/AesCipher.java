/*
 * Encrypts and decrypts strings with AES under a key derived from a seed string, carrying the
 * ciphertext as uppercase hex. encrypt turns the seed into key bytes with deriveKey, encrypts the
 * cleartext's default-charset bytes and hex-encodes the result. decrypt reverses each step with
 * hexToBytes and decryptBytes. Both paths call deriveKey on the seed, so a round trip needs the
 * same seed string.
 */
package com.fennofen.miotvgo.tablet.utils;

import android.os.Build;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地加密
 */
public class AesCipher {

    /**
     * Writes one byte as two uppercase hex digits, high nibble first; masking with 0x0f drops sign
     * extension, so byte -1 (0xFF) gives 15 and 15 and appends "FF".
     */
    private static void appendHexByte(StringBuffer sb, byte b) {
        String hexDigits = "0123456789ABCDEF";
        sb.append(hexDigits.charAt((b >> 4) & 0x0f)).append(
                hexDigits.charAt(b & 0x0f));
    }

    // 解密
    public static String decrypt(String seed, String encrypted)
            throws InvalidKeyException, NoSuchAlgorithmException,
            NoSuchProviderException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        byte[] keyb = seed.getBytes();
        byte[] key = deriveKey(keyb);
        byte[] rawKey = hexToBytes(encrypted);
        byte[] result = decryptBytes(key, rawKey);
        // new String uses the platform default charset, as encrypt's getBytes calls do, so both
        // ends must share that charset.
        return new String(result);
    }

    private static byte[] decryptBytes(byte[] raw, byte[] encrypted)
            throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        // Plain "AES" leaves mode and padding to the provider's default; encryptBytes requests the
        // same string, so both sides agree.
        Cipher cipher = Cipher.getInstance("AES");//创建密码器
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);//初始化
        byte[] decrypted = cipher.doFinal(encrypted);
        return decrypted;
    }

    // 加密
    public static String encrypt(String seed, String cleartext)
            throws InvalidKeyException, NoSuchAlgorithmException,
            NoSuchProviderException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        byte[] rawKey = deriveKey(seed.getBytes());
        byte[] result = encryptBytes(rawKey, cleartext.getBytes()
        );
        return bytesToHex(result);
    }

    private static byte[] encryptBytes(byte[] rawKey, byte[] clear)
            throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
        Cipher cipher = Cipher.getInstance("AES");//创建密码器
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);//初始化
        byte[] encrypted = cipher.doFinal(clear);
        return encrypted;
    }

    private static byte[] deriveKey(byte[] seed) throws NoSuchAlgorithmException,
            NoSuchProviderException {
        KeyGenerator kgen = KeyGenerator.getInstance("AES");

        SecureRandom sr = null;

        // API 17 and up ask for SHA1PRNG from the provider named "Crypto", while earlier levels
        // take any provider's SHA1PRNG; a missing provider surfaces as NoSuchProviderException.
        if (Build.VERSION.SDK_INT >= 17) {
            sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
        } else {
            sr = SecureRandom.getInstance("SHA1PRNG");
        }

        // The seed is set before kgen.init draws from sr, so the 128-bit key comes from the seeded
        // generator.
        sr.setSeed(seed);
        kgen.init(128, sr);
        SecretKey skey = kgen.generateKey();// 根据用户密码，生成一个密钥
        byte[] raw = skey.getEncoded();// 返回基本编码格式的密钥

        return raw;
    }

    /**
     * Converts a hex string to a byte[]
     *
     * @param str
     * @return
     */
    public static byte[] hexToBytes(String str) {
        // Two hex characters make one byte, and an odd trailing character is dropped, so "0A1"
        // yields one byte. Integer.valueOf parses "FF" as 255, which byteValue wraps to -1;
        // non-hex text throws NumberFormatException.
        byte[] buffer = new byte[str.length() / 2];
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = Integer.valueOf(str.substring(i * 2, i * 2 + 2), 16)
                    .byteValue();
        }
        return buffer;
    }

    public static String bytesToHex(byte[] arr) {
        // A null array gives an empty string rather than failing.
        if (arr == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer(arr.length * 2);
        for (int i = 0; i < arr.length; i++) {
            appendHexByte(sb, arr[i]);
        }
        return sb.toString();
    }
}
