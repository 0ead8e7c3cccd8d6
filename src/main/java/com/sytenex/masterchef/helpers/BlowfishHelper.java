/*
 * Encrypts a text with Blowfish under the given key and returns the ciphertext as one unchunked
 * Base64 line. Key and message are turned into bytes with the platform default charset.
 */
package com.sytenex.masterchef.helpers;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 * Helper que permite hacer cifrado con el algoritmo Blowfish
 */
public class BlowfishHelper {

    public static String encrypt(String key, String message) throws Exception {

        final SecretKeySpec blowfishKey = new SecretKeySpec(key.getBytes(), "Blowfish");

        final Cipher cipher;
        cipher = Cipher.getInstance("Blowfish");

        cipher.init(Cipher.ENCRYPT_MODE, blowfishKey);

        return new String(Base64.encodeBase64(cipher.doFinal(message.getBytes()),false));
    }
}
