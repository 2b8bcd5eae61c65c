/*
 * Keeps string and boolean values AES-encrypted in one private SharedPreferences file. The random
 * 256-bit key is generated on the first construction and stored hex-encoded under the hash of
 * KEY_NAME. Every value goes through encrypt, which writes a random IV ahead of the ciphertext,
 * and decrypt reads it back. With encryptKeys on, entry names are replaced by their SHA-256 hex
 * digest. Booleans are stored as the encrypted text "true" or "false".
 */
package com.fennofen.miotvgo;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.fennofen.miotvgo.tablet.utils.AesCipher;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Preferences whose values are stored AES-encrypted (CBC, a fresh IV per value). The key is made
 * once per install and kept in the same file. With encryptKeys the names are stored as SHA-256
 * hashes, so the file shows neither the names nor the values, e.g. the session tokens.
 */
public class SecurePreferences {
    private static final String PREF_FILE = "MioTVGOSecurePref";
    /**
     * The key is always stored under this name's hash, whatever encryptKeys is, so the constructor
     * finds it in either mode.
     */
    private static final String KEY_NAME = "secure_key";
    /**
     * Only the first getInstance call builds the instance, so its encryptKeys flag holds for the
     * whole process and later flags are ignored.
     */
    private static SecurePreferences instance;

    private final SharedPreferences prefs;
    private final boolean encryptKeys;
    private final SecretKeySpec key;

    private SecurePreferences(Context context, boolean encryptKeys) {
        // Uses the application context, so the singleton does not keep an Activity alive.
        this.prefs = context.getApplicationContext().getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        this.encryptKeys = encryptKeys;
        String stored = prefs.getString(hash(KEY_NAME), null);
        byte[] raw;
        if (stored == null) {
            try {
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                // Gives a 256-bit key, which is 32 raw bytes.
                generator.init(256, new SecureRandom());
                raw = generator.generateKey().getEncoded();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // commit writes the key before the constructor returns, so the key is on disk before
            // any value encrypted with it is stored.
            prefs.edit().putString(hash(KEY_NAME), AesCipher.bytesToHex(raw)).commit();
        } else {
            raw = AesCipher.hexToBytes(stored);
        }
        this.key = new SecretKeySpec(raw, "AES");
    }

    public static synchronized SecurePreferences getInstance(Context context, boolean encryptKeys) {
        if (instance == null) {
            instance = new SecurePreferences(context, encryptKeys);
        }
        return instance;
    }

    /**
     * Same as getInstance.
     */
    public static SecurePreferences i(Context context, boolean encryptKeys) {
        return getInstance(context, encryptKeys);
    }

    public void putString(String name, String value) {
        if (value == null) {
            // A null value deletes the entry, so a later getString returns null rather than an
            // encrypted "null".
            prefs.edit().remove(storedName(name)).apply();
        } else {
            prefs.edit().putString(storedName(name), encrypt(value)).apply();
        }
    }

    /**
     * Same as putString.
     */
    public void n(String name, String value) {
        putString(name, value);
    }

    /** Returns the decrypted value, or null when nothing is stored under the name. */
    public String getString(String name) {
        String stored = prefs.getString(storedName(name), null);
        return stored == null ? null : decrypt(stored);
    }

    /**
     * Same as getString.
     */
    public String j(String name) {
        return getString(name);
    }

    public void putBoolean(String name, boolean value) {
        putString(name, String.valueOf(value));
    }

    /**
     * Same as putBoolean.
     */
    public void l(String name, boolean value) {
        putBoolean(name, value);
    }

    /** False when nothing is stored under the name. */
    public boolean getBoolean(String name) {
        // parseBoolean is false for null and is case-insensitive, so a missing or undecryptable
        // value reads as false.
        return Boolean.parseBoolean(getString(name));
    }

    /**
     * Same as getBoolean.
     */
    public boolean f(String name) {
        return getBoolean(name);
    }

    /** Removes every stored value but keeps the key, so later values can still be read. */
    public void clear() {
        String keyName = hash(KEY_NAME);
        String stored = prefs.getString(keyName, null);
        // The clear and the restored key go in one edit, so the key entry is written back in the
        // same commit.
        prefs.edit().clear().putString(keyName, stored).commit();
    }

    private String storedName(String name) {
        // With hashing on, the same name always maps to the same 64-character hex entry, so reads
        // and writes stay paired.
        return encryptKeys ? hash(name) : name;
    }

    private String encrypt(String value) {
        try {
            // 16 bytes is the AES block size, which CBC needs as its IV length.
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(value.getBytes("UTF-8"));
            // The output is the IV followed by the ciphertext. For example, a 5-byte value pads to
            // 16 bytes, giving 32 bytes in all, which Base64 turns into 44 characters.
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // A value that does not decrypt with this install's key reads as missing.
    private String decrypt(String stored) {
        try {
            byte[] in = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The first 16 bytes are the IV and the rest is the ciphertext. Input shorter than
            // that throws and is returned as null.
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    private static String hash(String name) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // The SHA-256 digest is 32 bytes, stored as hex text.
            return AesCipher.bytesToHex(digest.digest(name.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
