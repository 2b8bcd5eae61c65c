/*
 * Encrypts and decrypts strings with an RSA key pair kept in the Android Keystore under a
 * caller-chosen alias. Each encrypt or decrypt call reloads the keystore and generates the pair
 * the first time an alias is used. It then runs RSA/ECB/PKCS1Padding over the UTF-8 bytes and
 * passes the result through Base64. Failures are printed and become an empty string rather than an
 * exception, so callers get "" both for empty input and for errors.
 */
package com.fennofen.miotvgo.tablet.utils;

import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.fennofen.miotvgo.floating.view.FloatBaseApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.security.auth.x500.X500Principal;

public class KeyStoreCipher {
    /**
     * Reassigned by every encrypt or decrypt call through loadKeyStore. On API levels below 18 it
     * is never loaded and stays null, so the later getCertificate or getKey call throws inside the
     * try and the method returns "".
     */
    KeyStore keyStore;
    static volatile KeyStoreCipher instance;

    /**
     * The whole null check runs under the class lock, so concurrent first calls still create a
     * single instance.
     */
    public static KeyStoreCipher getInstance() {
        synchronized (KeyStoreCipher.class) {
            if (instance == null) {
                instance = new KeyStoreCipher();
            }
        }
        return instance;
    }

    /**
     * Loading with null opens the AndroidKeyStore provider, which takes no stream or password. A
     * failure here is only printed, and key creation is still attempted afterwards.
     */
    private void loadKeyStore(String keyAlias) {
        try {
            this.keyStore = KeyStore.getInstance("AndroidKeyStore");
            this.keyStore.load(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= 18) {
            createKeyIfAbsent(keyAlias);
        }
    }


    private void createKeyIfAbsent(String keyAlias) {

        // An empty alias creates nothing; encrypt and decrypt already return "" for it before
        // getting here.
        if ("".equals(keyAlias)) {
            return;
        }
        try {
            if (!keyStore.containsAlias(keyAlias)) {
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                // start and end are used only by the pre-M spec below, where the certificate is
                // valid from now for one year.
                end.add(Calendar.YEAR, 1);

                AlgorithmParameterSpec spec = null;
                KeyPairGenerator keyGen = null;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The purposes, ECB mode and PKCS1 encryption padding allowed here match the
                    // RSA/ECB/PKCS1Padding transformation used in encrypt and decrypt. The
                    // keystore refuses private-key operations that use paddings not listed when
                    // the key was generated.
                    spec = new KeyGenParameterSpec.Builder(
                            keyAlias,
                            KeyProperties.PURPOSE_ENCRYPT |
                                    KeyProperties.PURPOSE_DECRYPT |
                                    KeyProperties.PURPOSE_SIGN)
                            .setDigests(KeyProperties.DIGEST_SHA256)
                            .setKeySize(2048)
                            .setBlockModes(KeyProperties.BLOCK_MODE_ECB)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                            .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1)
                            .build();
                    keyGen = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");

                } else {
                    spec = new KeyPairGeneratorSpec.Builder(FloatBaseApplication.getApplication())
                            .setAlias(keyAlias)
                            .setSubject(new X500Principal("CN=Example TV App, O=Android Authority"))
                            .setSerialNumber(BigInteger.ONE)
                            .setStartDate(start.getTime())
                            .setEndDate(end.getTime())
                            .build();
                    keyGen = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");

                }

                // The generator is initialised and the key pair is generated under this alias.
                keyGen.initialize(spec);
                // The returned pair is not kept; encrypt and decrypt fetch the certificate and
                // private key back from the keystore by alias.
                keyGen.generateKeyPair();


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public String encrypt(String token, String keyAlias) {
        if ("".equals(keyAlias) || "".equals(token)) {
            return "";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            loadKeyStore(keyAlias);
        }
        byte[] bytes = null;
        try {
            PublicKey publicKey = keyStore.getCertificate(keyAlias).getPublicKey();
            String plainText = token;
            // A null token passes the guard at the top, then fails here with a
            // NullPointerException that the catch absorbs, and the method yields "".
            if (plainText.isEmpty()) {
                return "";
            }

            Cipher inCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            inCipher.init(Cipher.ENCRYPT_MODE, publicKey);

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            CipherOutputStream cipherOutputStream = new CipherOutputStream(
                    outputStream, inCipher);
            cipherOutputStream.write(plainText.getBytes("UTF-8"));
            // Closing is what calls doFinal on the cipher. RSA buffers the whole input, so without
            // close the output stream would hold no bytes.
            cipherOutputStream.close();

            bytes = outputStream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If an exception occurred, bytes is still null and "" is returned.
        if (bytes == null) {
            return "";
        }
        // Base64.DEFAULT inserts line breaks in long output; decrypt decodes with the same flag,
        // which accepts them.
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    public String decrypt(String encrypted, String keyAlias) {
        if ("".equals(keyAlias) || "".equals(encrypted)) {
            return "";
        }
        String finalResult = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            loadKeyStore(keyAlias);
        }
        try {
            // Keystore keys take no password, hence null. The cast expects the alias to hold the
            // private key entry made by createKeyIfAbsent.
            PrivateKey privateKey = (PrivateKey) keyStore.getKey(keyAlias, null);

            Cipher output = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            output.init(Cipher.DECRYPT_MODE, privateKey);

            CipherInputStream cipherInputStream = new CipherInputStream(
                    new ByteArrayInputStream(Base64.decode(encrypted, Base64.DEFAULT)), output);
            ArrayList<Byte> values = new ArrayList<>();
            int nextByte;
            // Bytes are read one at a time into a boxed list until -1, then copied into a plain
            // array for String decoding.
            while ((nextByte = cipherInputStream.read()) != -1) {
                values.add((byte) nextByte);
            }

            byte[] bytes = new byte[values.size()];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = values.get(i).byteValue();
            }

            // Decodes as UTF-8 to mirror the getBytes("UTF-8") call in encrypt.
            finalResult = new String(bytes, 0, bytes.length, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return finalResult;

    }

}
