package cn.garrilix.motu.storage.keys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.garrilix.motu.storage.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.Key;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SecureKeyStoreTest {

    /**
     * Reads the private static "verified" flag by reflection, since the store offers no other way
     * to tell whether the last load checked the key file and found it good.
     */
    private static boolean verified() throws Exception {
        Field f = SecureKeyStore.class.getDeclaredField("verified");
        f.setAccessible(true);
        return f.getBoolean(null);
    }

    @Test
    public void createsKeyFileThenVerifiesItAndRefusesADamagedOne() throws Exception {
        File keyFile = new File(StoragePaths.materialDir + "ntc");
        // Clears any key file left by an earlier run so that the first load has to create and
        // write one.
        keyFile.delete();

        Key created = SecureKeyStore.loadOrCreateKey(RuntimeEnvironment.getApplication());
        assertNotNull(created);
        assertTrue(keyFile.isFile());
        assertTrue(verified());
        byte[] written = Files.readAllBytes(keyFile.toPath());

        Key again = SecureKeyStore.loadOrCreateKey(RuntimeEnvironment.getApplication());
        assertEquals(created, again);
        assertTrue(verified());
        assertArrayEquals(written, Files.readAllBytes(keyFile.toPath()));

        // Eight arbitrary bytes damage the stored file. The load must still return the same key,
        // but leaves the verified flag false.
        try (FileOutputStream out = new FileOutputStream(keyFile)) {
            out.write(new byte[] {1, 2, 3, 4, 5, 6, 7, 8});
        }
        assertEquals(created, SecureKeyStore.loadOrCreateKey(RuntimeEnvironment.getApplication()));
        assertFalse(verified());
    }
}
