package com.app.lotsapp.LotsTV_plus.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts a channel link that the server encrypted with secretK: AES/ECB/PKCS5Padding, the key's
 * UTF-8 bytes as the AES key, the ciphertext in standard Base64.
 */
public class ChannelUrlDecoder {

    private final String text;

    private ChannelUrlDecoder(String text) {
        this.text = text;
    }

    public static ChannelUrlDecoder decrypt(String key, String encrypted) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        byte[] plain = cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT));
        return new ChannelUrlDecoder(new String(plain, StandardCharsets.UTF_8));
    }

    public String getText() {
        return text;
    }
}
