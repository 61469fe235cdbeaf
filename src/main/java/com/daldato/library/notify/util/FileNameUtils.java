package com.daldato.library.notify.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileNameUtils {

    /**
     * The file name for a url: the hex MD5 of the url, so one url always maps to one file and the
     * name holds no characters a file system refuses.
     */
    public static String fromUrl(String url) {
        try {
            // UTF-8 is fixed so a url gives the same name whatever the device's default charset.
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking keeps the byte unsigned and %02x pads, so byte 0x0a gives "0a" and every
                // name is 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // every Java platform has MD5
            throw new IllegalStateException(e);
        }
    }
}
