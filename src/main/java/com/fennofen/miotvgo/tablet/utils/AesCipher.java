/*
 * Turns a seed string and cleartext into uppercase hex, and back again. encrypt draws a fresh
 * salt, derives an AES key from seed and salt through deriveKey, and encryptBytes puts a fresh IV
 * ahead of the GCM output. The salt's hex goes in front of the result. decrypt reverses this:
 * hexToBytes, then deriveKey on the leading salt, then decryptBytes, which reads the IV from the
 * front of what remains.
 */
package com.fennofen.miotvgo.tablet.utils;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地加密: the hex output holds a random 16-byte salt, a random 12-byte IV and the AES-GCM
 * ciphertext with its tag; the key is derived from the seed and the salt with PBKDF2.
 */
public class AesCipher {

    /**
     * 16 bytes, so the salt fills the first 32 hex characters of every encrypt result.
     */
    private static final int SALT_LENGTH = 16;
    private static final int IV_LENGTH = 12;

    private static void appendHexByte(StringBuffer sb, byte b) {
        String hexDigits = "0123456789ABCDEF";
        // The shift keeps the sign, so the mask is needed: for b = -1 (0xFF), b >> 4 is -1 and
        // masking gives 15, "F", never a negative index.
        sb.append(hexDigits.charAt((b >> 4) & 0x0f)).append(
                hexDigits.charAt(b & 0x0f));
    }

    // 解密
    public static String decrypt(String seed, String encrypted)
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, InvalidAlgorithmParameterException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        byte[] rawKey = hexToBytes(encrypted);
        // The salt must be read from the same 16-byte prefix encrypt wrote, because only the same
        // seed and salt rebuild the same key.
        byte[] key = deriveKey(seed.toCharArray(), Arrays.copyOf(rawKey, SALT_LENGTH));
        byte[] result = decryptBytes(key, Arrays.copyOfRange(rawKey, SALT_LENGTH, rawKey.length));
        return new String(result);
    }

    private static byte[] decryptBytes(byte[] raw, byte[] encrypted)
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidAlgorithmParameterException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");//创建密码器
        // The 128-bit tag length must match encryptBytes; the IV is the first 12 bytes of the
        // array after the salt.
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, new GCMParameterSpec(128, encrypted, 0, IV_LENGTH));//初始化
        // GCM checks the tag here, so a wrong seed or altered text throws AEADBadTagException, a
        // BadPaddingException, instead of returning garbage.
        byte[] decrypted = cipher.doFinal(encrypted, IV_LENGTH, encrypted.length - IV_LENGTH);
        return decrypted;
    }

    // 加密
    public static String encrypt(String seed, String cleartext)
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, InvalidAlgorithmParameterException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        byte[] salt = new byte[SALT_LENGTH];
        // A new salt and IV on each call give different output for the same cleartext and seed.
        new SecureRandom().nextBytes(salt);
        byte[] rawKey = deriveKey(seed.toCharArray(), salt);
        byte[] result = encryptBytes(rawKey, cleartext.getBytes()
        );
        // For 5 bytes of cleartext the result is 16 salt + 12 IV + 5 + 16 tag = 49 bytes, which is
        // 98 hex characters.
        return bytesToHex(salt) + bytesToHex(result);
    }

    private static byte[] encryptBytes(byte[] rawKey, byte[] clear)
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidAlgorithmParameterException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");//创建密码器
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new GCMParameterSpec(128, iv));//初始化
        byte[] encrypted = cipher.doFinal(clear);
        // copyOf gives an array with the IV first and zeros after it, which the next line fills
        // with the ciphertext.
        byte[] out = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
        System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
        return out;
    }

    private static byte[] deriveKey(char[] seed, byte[] salt) throws NoSuchAlgorithmException,
            InvalidKeySpecException {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        // 根据用户密码，生成一个密钥
        byte[] raw = factory.generateSecret(new PBEKeySpec(seed, salt, 10000, 128)).getEncoded();// 返回基本编码格式的密钥

        return raw;
    }

    /**
     * Converts a hex string to a byte[]
     *
     * @param str
     * @return
     */
    public static byte[] hexToBytes(String str) {
        // An odd-length string loses its last character. Either case of hex digit is read, and
        // "FF" becomes 255, which byteValue turns into -1.
        byte[] buffer = new byte[str.length() / 2];
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = Integer.valueOf(str.substring(i * 2, i * 2 + 2), 16)
                    .byteValue();
        }
        return buffer;
    }

    public static String bytesToHex(byte[] arr) {
        // A null array gives an empty string, not an exception.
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
