/*
 * The key is built from the device id, falling back to a fixed string when the id is under 8
 * bytes. loadOrCreateKey checks it against a small file in the material directory. If the file
 * reads, its contents are decrypted and compared byte by byte with the password. If it does not,
 * the encrypted password is written there. The key and the verified and initialized flags live in
 * static fields shared by all callers.
 */
package cn.garrilix.motu.storage.keys;

import android.content.Context;

import cn.garrilix.lib.DeviceInfo;
import cn.garrilix.motu.storage.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Creates the DES key and keeps an encrypted check value of its password on disk.
 */
public class SecureKeyStore {
    /**
     * True after the file matched or was freshly written; false after a mismatch or any exception.
     */
    private static boolean verified = false;
    private static boolean initialized = false;
    private static Key key = null;
    private static final String keyFilePath;


    private static byte[] readKeyFile() {
        // Ensures the material directory exists; the write path depends on this, since
        // loadOrCreateKey always reads before it writes.
        new File(StoragePaths.materialDir).mkdirs();
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(keyFilePath);
            // Reads at most 64 bytes in one call; a 16-byte file yields a 16-byte array, and
            // longer content is cut at 64.
            final byte[] buffer = new byte[64];
            final int readBytes = inputStream.read(buffer);
            // An empty or unreadable file returns null, the same as a missing one, which sends the
            // caller down the write branch.
            if (readBytes != -1 && readBytes > 0) {
                final byte[] data = new byte[readBytes];
                for (int i = 0; i < readBytes; ++i) {
                    data[i] = buffer[i];
                }
                return data;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Returns true only when the write, flush and close all complete without an exception.
     */
    private static boolean writeKeyFile(final byte[] bytes) {
        FileOutputStream outputStream = null;
        boolean result = false;
        try {
            outputStream = new FileOutputStream(keyFilePath);
            outputStream.write(bytes, 0, bytes.length);
            outputStream.flush();
            outputStream.close();
            result = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static Key loadOrCreateKey(final Context context) {
        String password = DeviceInfo.getDeviceId(context, "DEFAULT_DES_KEY");
        // DESKeySpec needs at least 8 bytes and uses only the first 8, so a shorter id falls back
        // to the 15-byte fixed string.
        if (password.getBytes().length < 8) {
            password = "DEFAULT_DES_KEY";
        }
        initialized = false;
        try {
            final DESKeySpec deskeySpec = new DESKeySpec(password.getBytes());
            key = SecretKeyFactory.getInstance("DES").generateSecret(deskeySpec);
            // The key file holds the password encrypted with its own key; it is written on first use.
            final byte[] encrypted = readKeyFile();
            if (encrypted != null) {
                final Cipher cipher = Cipher.getInstance("DES");
                cipher.init(Cipher.DECRYPT_MODE, key);
                // A file that fails to decrypt throws here and ends in the catch with verified
                // false.
                final byte[] result = cipher.doFinal(encrypted);
                final byte[] target = password.getBytes();
                // Lengths are compared first so the loop never indexes past either array; any
                // difference returns the key with verified false.
                if (result.length != target.length) {
                    verified = false;
                    return key;
                }
                for (int i = 0; i < result.length; ++i) {
                    if (result[i] != target[i]) {
                        verified = false;
                        return key;
                    }
                }
                verified = true;
            } else {
                final Cipher cipher = Cipher.getInstance("DES");
                cipher.init(Cipher.ENCRYPT_MODE, key);
                final byte[] toWrite = cipher.doFinal(password.getBytes());
                // On first run, with no readable file, the encrypted password is stored so later
                // calls take the decrypt branch.
                writeKeyFile(toWrite);
                verified = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            verified = false;
        }
        initialized = true;
        return key;
    }

    static {
        // Resolved once at class load from the material directory path.
        keyFilePath = StoragePaths.materialDir + "ntc";
    }
}
