/*
 * Downloads images by URL and keeps them in a disk LRU cache under the app's files directory. On a
 * cache hit getBitmap returns the decoded image; on a miss it schedules a background download and
 * returns null. prefetch only schedules the download when the entry is missing. Downloads run on
 * LockScreenExecutor threads, write the response body into a cache editor, then commit or abort
 * it, and a failed commit is reported to StatsReporter. Whichever method runs first opens the
 * cache, and entries are keyed by the MD5 hex of the URL.
 */
package com.daldato.lazyswipe.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

import com.jakewharton.disklrucache.DiskLruCache;

public class ImageCache {
    private Context mContext;
    /**
     * Stays null until initCache succeeds; if opening throws, the IOException is caught by the
     * calling method and the next call tries again.
     */
    private DiskLruCache mDiskCache = null;

    private static final String TAG = "ImageCache";

    public ImageCache(Context context) {
        mContext = context;
    }

    /**
     * A miss returns null at once, so the caller sees the image only on a later call, after the
     * download has committed.
     */
    public Bitmap getBitmap(final String url) {
        try {
            if (Logger.DEBUG) {
                Logger.debug(TAG, "start load image cache or download, url:" + url);
            }

            if (mDiskCache == null) {
                initCache();
            }
            String key = hashKey(url);
            DiskLruCache.Snapshot snapshot = mDiskCache.get(key);
            if (snapshot != null) {
                if (Logger.DEBUG) {
                    Logger.debug(TAG, "get the cache");
                }

                try {
                    // Index 0 is the only value in each entry because the cache holds one value
                    // per entry; the snapshot is closed in finally even if decoding throws.
                    return BitmapFactory.decodeStream(snapshot.getInputStream(0));
                } finally {
                    snapshot.close();
                }
            } else {
                // Repeated misses for the same URL can each queue a download, but edit returns
                // null while another edit on that key is open, so the extra tasks write nothing.
                LockScreenExecutor.getInstance().execute(new Runnable() {

                    @Override
                    public void run() {
                        downloadImage(url);
                    }
                });
            }
        } catch (IOException e) {
            if (Logger.DEBUG) {
                Logger.error(TAG, "io:", e);
            }
        }
        return null;
    }

    public void prefetch(final String url) {
        try {
            if (Logger.DEBUG) {
                Logger.debug(TAG, "start download if no cache, url:" + url);
            }

            if (mDiskCache == null) {
                initCache();
            }
            String key = hashKey(url);
            DiskLruCache.Snapshot snapshot = mDiskCache.get(key);
            if (snapshot != null) {
                // The snapshot serves only as an existence check, so it is closed at once; the
                // null test below still works because closing does not change the reference.
                snapshot.close();
            }
            if (snapshot == null) {
                if (Logger.DEBUG) {
                    Logger.debug(TAG, "no cache and download, url:" + url);
                }

                LockScreenExecutor.getInstance().execute(new Runnable() {

                    @Override
                    public void run() {
                        downloadImage(url);
                    }
                });
            }
        } catch (IOException e) {
            if (Logger.DEBUG) {
                Logger.error(TAG, "io:", e);
            }
        }
    }

    /**
     * Blocks on the network read in whatever thread calls it; getBitmap and prefetch call it only
     * from executor tasks.
     */
    public void downloadImage(final String urlString) {
        try {
            if (Logger.DEBUG) {
                Logger.debug(TAG, "start download url:" + urlString);
            }

            if (mDiskCache == null) {
                initCache();
            }
            String key = hashKey(urlString);
            // A null editor means another edit on this key is in progress; nothing is written and
            // only the flush below runs.
            DiskLruCache.Editor editor = mDiskCache.edit(key);
            if (editor != null) {
                if (Logger.DEBUG) {
                    Logger.debug(TAG, "get editor success");
                }
                // Start time for the elapsed milliseconds included in the error report.
                long s = SystemClock.elapsedRealtime();
                if (writeUrlToStream(urlString, editor.newOutputStream(0))) {
                    try {
                        editor.commit();
                    } catch (Exception e) {
                        JSONObject jo = new JSONObject();
                        try {
                            // The report under "ds_err" carries how long the write and commit
                            // took, plus the stack trace.
                            jo.put("ds_errd", SystemClock.elapsedRealtime() - s);
                            jo.put("ds_errm", Logger.getStackTraceString(e));

                            StatsReporter.reportJson(mContext.getApplicationContext(), "ds_err", jo);
                        } catch (JSONException e1) {
                            // ignored
                        }
                        // A failed commit skips the flush
                        return;
                    }
                } else {
                    // Abort discards the partly written entry, so a failed download never becomes
                    // readable from the cache.
                    editor.abort();
                }
            }
            // Flushes the journal after a commit, an abort or a null editor.
            mDiskCache.flush();
        } catch (IOException e) {
            if (Logger.DEBUG) {
                Logger.error(TAG, "io:", e);
            }
        }
    }

    private void initCache() throws IOException {
        File diskCacheDir = getCacheDir(mContext, "slot_icons");
        if (!diskCacheDir.exists()) {
            diskCacheDir.mkdirs();
        }
        //10MB
        mDiskCache = DiskLruCache.open(diskCacheDir, 1, 1, 10 * 1024 * 1024);

        if (Logger.DEBUG) {
            Logger.debug(TAG, "init cache success");
        }
    }

    private File getCacheDir(Context context, String uniqueName) {
        String cachePath = context.getFilesDir().getPath();
        if (Logger.DEBUG) {
            Logger.debug(TAG, "cache dir is : " + cachePath);
        }
        return new File(cachePath + File.separator + uniqueName);
    }

    /**
     * Copies the response body one byte at a time through 8 KB buffers, returning true only when
     * the whole body was read without an IOException; an HTTP error status makes getInputStream
     * throw, which gives false.
     */
    private boolean writeUrlToStream(String urlString, OutputStream outputStream) {
        HttpURLConnection urlConnection = null;
        BufferedOutputStream out = null;
        BufferedInputStream in = null;
        try {
            urlConnection = (HttpURLConnection) new URL(urlString).openConnection();
            in = new BufferedInputStream(urlConnection.getInputStream(), 8 * 1024);
            out = new BufferedOutputStream(outputStream, 8 * 1024);
            int b;
            while ((b = in.read()) != -1) {
                out.write(b);
            }
            if (Logger.DEBUG) {
                Logger.debug(TAG, "download success, url:" + urlString);
            }
            return true;

        } catch (final IOException e) {
            if (Logger.DEBUG) {
                Logger.error(TAG, "io:", e);
            }
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            // Closing out flushes its buffer into the editor stream and closes that stream, which
            // must happen before the caller commits.
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                if (Logger.DEBUG) {
                    Logger.error(TAG, "io:", e);
                }
            }
        }

        if (Logger.DEBUG) {
            Logger.debug(TAG, "download failed, url:" + urlString);
        }
        return false;
    }

    /**
     * Hashes the URL bytes in the platform default charset into 32 lowercase hex chars; if MD5 is
     * unavailable, the decimal String.hashCode is used instead, which can be negative and can
     * collide.
     */
    private String hashKey(String url) {
        String cacheKey;
        try {
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(url.getBytes());
            cacheKey = bytesToHex(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            if (Logger.DEBUG) {
                Logger.error(TAG, "Algorithm:", e);
            }
            cacheKey = String.valueOf(url.hashCode());
        }

        if (Logger.DEBUG) {
            Logger.debug(TAG, "get md5 key:" + cacheKey);
        }
        return cacheKey;
    }

    /**
     * Each byte is masked to 0..255 and padded to two digits: 0x0A gives "a", padded to "0a",
     * while 0xFF gives "ff".
     */
    private String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }
}
