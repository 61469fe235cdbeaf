package cn.garrilix.motu.utils.image.cache;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.util.LruCache;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A two-level bitmap cache: a memory LRU cache of drawables and a disk LRU cache of compressed
 * bitmaps. The disk cache is opened by initDiskCache, off the main thread; disk reads wait for it.
 */
public class CacheUtils {
    private static final int DISK_CACHE_INDEX = 0;
    private static final String RETAIN_TAG = "CacheUtils";

    private final CacheConfig config;
    private final LruCache<String, BitmapDrawable> memCache;
    private DiskLruCache diskCache;
    private final Object diskCacheLock = new Object();
    /**
     * True until initDiskCache has run; disk reads block meanwhile.
     */
    private boolean diskCacheStarting = true;

    /** Where and how large the cache is. */
    public static class CacheConfig {
        /**
         * One eighth of the heap, in KB. For example, a 256 MB heap gives 32768 KB.
         */
        public int memCacheSizeKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        public long diskCacheSize = 10 * 1024 * 1024;
        public File diskCacheDir;
        public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
        /**
         * The quality is ignored for PNG, which is lossless.
         */
        public int compressQuality = 100;

        /** uniqueName names the cache's folder; an empty name gives the folder "images". */
        public CacheConfig(Context context, String uniqueName) {
            diskCacheDir = getDiskCacheDir(context, uniqueName == null || uniqueName.length() == 0
                    ? "images" : uniqueName);
        }
    }

    private CacheUtils(CacheConfig config) {
        this.config = config;
        memCache = new LruCache<String, BitmapDrawable>(config.memCacheSizeKb) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                Bitmap bitmap = value.getBitmap();
                // Sizes are in KB to match memCacheSizeKb, and are at least 1 so that every entry
                // counts.
                return bitmap == null ? 1 : Math.max(1, bitmap.getByteCount() / 1024);
            }
        };
    }

    /**
     * With a fragment manager the cache outlives the activity's restarts (it is kept in a retained
     * fragment); without one the caller gets a cache of its own.
     */
    public static CacheUtils getInstance(FragmentManager fragmentManager, CacheConfig config) {
        if (fragmentManager == null) {
            return new CacheUtils(config);
        }
        // An existing retained cache is returned as it is; the config passed in is then ignored.
        RetainFragment fragment = (RetainFragment) fragmentManager.findFragmentByTag(RETAIN_TAG);
        if (fragment == null) {
            fragment = new RetainFragment();
            // commitAllowingStateLoss lets this run after the activity has saved its state.
            fragmentManager.beginTransaction().add(fragment, RETAIN_TAG).commitAllowingStateLoss();
        }
        // A fresh fragment has no cache yet.
        if (fragment.cache == null) {
            fragment.cache = new CacheUtils(config);
        }
        return fragment.cache;
    }

    public static class RetainFragment extends Fragment {
        CacheUtils cache;

        public RetainFragment() {
            setRetainInstance(true);
        }
    }

    public void initDiskCache() {
        synchronized (diskCacheLock) {
            // Reopens the cache after clearCache or a close; a cache that is already open is kept.
            if (diskCache == null || diskCache.isClosed()) {
                File dir = config.diskCacheDir;
                if (dir.exists() || dir.mkdirs()) {
                    try {
                        // App version 1 and one value per entry, which is read and written at
                        // DISK_CACHE_INDEX.
                        diskCache = DiskLruCache.open(dir, 1, 1, config.diskCacheSize);
                    } catch (IOException e) {
                        // Left null, so the cache then works from memory only.
                        diskCache = null;
                    }
                }
            }
            // Cleared even when opening failed, so waiting readers wake and get null instead of
            // blocking forever.
            diskCacheStarting = false;
            diskCacheLock.notifyAll();
        }
    }

    public void addBitmapToMemCache(String key, BitmapDrawable value) {
        if (key != null && value != null) {
            memCache.put(key, value);
        }
    }

    public BitmapDrawable getBitmapFromMemCache(String key) {
        return memCache.get(key);
    }

    /** Puts the drawable in memory and, if not there yet, its bitmap on disk. */
    public void addBitmapToCache(String key, BitmapDrawable value) {
        if (key == null || value == null) {
            return;
        }
        addBitmapToMemCache(key, value);
        synchronized (diskCacheLock) {
            // Unlike reads, this does not wait for initDiskCache; until that has finished, entries
            // go to memory only.
            if (diskCache == null) {
                return;
            }
            String diskKey = hashKeyForDisk(key);
            OutputStream out = null;
            try {
                DiskLruCache.Snapshot snapshot = diskCache.get(diskKey);
                // The key is already on disk, and existing entries are never rewritten.
                if (snapshot != null) {
                    snapshot.close();
                    return;
                }
                DiskLruCache.Editor editor = diskCache.edit(diskKey);
                // edit gives null while another edit of the same key is open; the write is then
                // skipped.
                if (editor != null) {
                    out = editor.newOutputStream(DISK_CACHE_INDEX);
                    if (value.getBitmap().compress(config.compressFormat, config.compressQuality, out)) {
                        // Closed before commit so that all bytes are written, then set to null so
                        // the finally block does not close it again.
                        out.close();
                        out = null;
                        editor.commit();
                    } else {
                        editor.abort();
                    }
                }
            } catch (IOException e) {
                // the entry is left out
            } finally {
                closeQuietly(out);
            }
        }
    }

    /** Null when the bitmap is not on disk or the disk cache could not be opened. */
    public Bitmap getBitmapFromDiskCache(String key) {
        // key must not be null, because hashing it would throw.
        String diskKey = hashKeyForDisk(key);
        synchronized (diskCacheLock) {
            // Waits for initDiskCache, including the reopen in clearCache; an interrupt counts as
            // a miss.
            while (diskCacheStarting) {
                try {
                    diskCacheLock.wait();
                } catch (InterruptedException e) {
                    return null;
                }
            }
            if (diskCache == null) {
                return null;
            }
            InputStream in = null;
            try {
                DiskLruCache.Snapshot snapshot = diskCache.get(diskKey);
                if (snapshot != null) {
                    in = snapshot.getInputStream(DISK_CACHE_INDEX);
                    return BitmapFactory.decodeStream(in);
                }
            } catch (IOException e) {
                // read as a miss
            } finally {
                closeQuietly(in);
            }
        }
        return null;
    }

    /** Empties the memory cache and deletes the disk cache, then opens an empty one. */
    public void clearCache() {
        memCache.evictAll();
        synchronized (diskCacheLock) {
            // Makes readers wait until initDiskCache below has reopened the cache.
            diskCacheStarting = true;
            if (diskCache != null && !diskCache.isClosed()) {
                try {
                    // DiskLruCache.delete closes the cache and removes its files.
                    diskCache.delete();
                } catch (IOException e) {
                    // what is left is overwritten later
                }
                diskCache = null;
            }
        }
        // Called outside the lock, because initDiskCache takes the lock itself.
        initDiskCache();
    }

    public void flush() {
        synchronized (diskCacheLock) {
            if (diskCache != null) {
                try {
                    diskCache.flush();
                } catch (IOException e) {
                    // written at the next flush
                }
            }
        }
    }

    /** The MD5 of the key in hex: a file name for any key. */
    public static String hashKeyForDisk(String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform's default charset.
            byte[] bytes = digest.digest(key.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // This fallback name is a decimal number, possibly negative, taken from hashCode.
            return String.valueOf(key.hashCode());
        }
    }

    /** A folder of the app's cache: on external storage when mounted, else internal. */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        File cacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // getExternalCacheDir may return null even when storage is mounted, hence the fallback
            // below.
            cacheDir = context.getExternalCacheDir();
        }
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        return new File(cacheDir, uniqueName);
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }
}
