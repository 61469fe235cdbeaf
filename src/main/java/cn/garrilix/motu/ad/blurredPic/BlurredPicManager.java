/*
 * Keeps a rotation of blurred pictures drawn from two pools: images bundled under the "blurred"
 * asset folder, and images downloaded from URLs stored in BlurredPicPrefs into a 10 MB
 * DiskLruCache. Downloads run one URL at a time. cacheUrl either reports an entry that is already
 * cached or hands downloadToCache to a background executor, and the result goes to
 * onDownloadResult, which advances the persisted download index and calls scheduleNext for the
 * following URL. loadNextBitmap asks computeNextIndex for a combined index, with assets first and
 * cached images after them, then decodes from the matching pool and remembers the result as the
 * current bitmap.
 */
package cn.garrilix.motu.ad.blurredPic;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.garrilix.motu.photowonder.PhotoWonderApplication;
import cn.garrilix.motu.utils.BackgroundExecutor;
import cn.garrilix.motu.utils.BitmapUtils;
import cn.garrilix.motu.utils.NetUtils;
import cn.garrilix.motu.utils.image.cache.CacheUtils;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BlurredPicManager {
    private static BlurredPicManager sInstance;
    private final Context mContext;
    /**
     * Last bitmap decoded by loadNextBitmap; it is kept when a later call decodes nothing.
     */
    private Bitmap currentBitmap;
    private ArrayList<String> assetPaths;
    private ArrayList<String> imageUrls;
    /**
     * Opened lazily by initDiskCache on first use from cacheUrl, downloadToCache or
     * decodeCachedBitmap.
     */
    private DiskLruCache diskCache = null;
    /**
     * Counts consecutive failed downloads. Once it reaches 5, onDownloadResult stops scheduling
     * retries, and only a successful download sets it back to 0.
     */
    private int failCount = 0;

    /**
     * Runs once through getInstance, and URL caching starts here, so building the singleton can
     * already queue downloads.
     */
    private BlurredPicManager() {
        this.mContext = PhotoWonderApplication.getInstance();
        loadAssetPaths();
        loadImageUrls();
    }

    private void loadImageUrls() {
        imageUrls = new ArrayList<String>();

        imageUrls = BlurredPicPrefs.getPicUrls(); 
        // getPicUrls may return null, which leaves imageUrls null; scheduleNext, loadNextBitmap
        // and onDownloadResult check for that.
        if (imageUrls != null) {
        	// Each stored URL goes through cacheUrl, which either starts a background download or,
        	// when the URL is already cached, reports success and so advances the download index.
        	for(int i = 0; i < imageUrls.size(); i++) {
        		// 检查缓存，若无则下载
        		cacheUrl(imageUrls.get(i));
        	}
        }
    }
    
    /**
     * Starts the download pass again from the first URL; failCount is not reset here.
     */
    public void restartCycle() {
    	BlurredPicPrefs.setDownloadIndex(0);
    	scheduleNext();
    }
    
    /**
     * Downloads the URL at the persisted download index, right away when getNetworkType returns 1
     * and otherwise after a delay on a new Timer. Nothing happens without a network or once the
     * index has reached the URL count.
     */
    public void scheduleNext() {
    	if (NetUtils.isNetworkAvailable(mContext)) {
    		if (imageUrls != null && BlurredPicPrefs.getDownloadIndex() < imageUrls.size()) {
    			if (NetUtils.getNetworkType(mContext) == 1) {
    				// The download index is checked against imageUrls.size() above, so the cycle
    				// ends once the last URL has been handled; onDownloadResult only increments it
    				// while it is below the size.
    				cacheUrl(imageUrls.get(BlurredPicPrefs.getDownloadIndex()));
    	        } else {//20分钟count down
    	        	TimerTask task = new TimerTask() {
    	                @Override
    	                public void run() {
    	                	// The index is read again when the timer fires, because other
    	                	// downloads may have advanced it during the wait.
    	                	if (BlurredPicPrefs.getDownloadIndex() < imageUrls.size()) {
    	                		cacheUrl(imageUrls.get(BlurredPicPrefs.getDownloadIndex()));
    	                	}
    	                }
    	            };
    	            
    	            Timer timer = new Timer();
    	            timer.schedule(task, 1200 * 1000);
    	        }
			}
        }
    }
    
    /**
     * Records each non-empty name under the "blurred" asset folder as a relative path; a failed
     * listing leaves the list empty.
     */
    private void loadAssetPaths() {
        assetPaths = new ArrayList<String>();
        AssetManager assetManager = mContext.getAssets();
        try {
            String[] files = assetManager.list("blurred");
            for (String ele : files) {
            	if (!TextUtils.isEmpty(ele)) {
            		assetPaths.add("blurred" + File.separator + ele);
            	}
            }
        } catch (IOException e) {
        }
    }

    /**
     * Lazily creates the singleton with double-checked locking, using the DeblurringAdController
     * class as the lock.
     */
    public static BlurredPicManager getInstance() {
        if (sInstance == null) {
            synchronized (DeblurringAdController.class) {
                if (sInstance == null) {
                    sInstance = new BlurredPicManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns the bitmap last decoded by loadNextBitmap, or null if no decode has succeeded yet.
     */
    public Bitmap getCurrentBitmap() {
        return currentBitmap != null ? currentBitmap : null;
    }
    
    /**
     * Positions below getAssetCount() pick an asset by its place in the folder listing. Higher
     * positions subtract the asset count and pick the URL at that place in imageUrls, decoded from
     * the disk cache. When nothing is decoded, the previously current bitmap is returned; -1 from
     * computeNextIndex returns null.
     */
    public Bitmap loadNextBitmap() {
        Bitmap bm = null;
        int index = computeNextIndex();
        if(index == -1) return bm;
        
        if (index >= getAssetCount()) {
        	// Example: with 3 assets, index 4 gives cacheIndex 1, so the second stored URL is
        	// looked up; the loop finds it only when cacheIndex is below getCachedCount().
        	int cacheIndex = index - getAssetCount();
        	int urlCount = getCachedCount();
        	
        	if (imageUrls == null) return bm;
        	for (int i = 0 ; i < urlCount; i++ ) {
        		if (i == cacheIndex) {
        			currentBitmap = decodeCachedBitmap(imageUrls.get(i));
        			break;
        		}
        	}
        } else {
        	AssetManager assets = mContext.getResources().getAssets();
        	try {
        		List<String> fileNames = new ArrayList<String>();
				// The folder is listed again with empty names dropped, so here index counts only
				// non-empty names.
				String[] files = assets.list("blurred");
				for(String ele : files) {
					if (!TextUtils.isEmpty(ele)) {
						fileNames.add(ele);
					}
				}
				int assetCount = fileNames.size();
				for (int i = 0; i < assetCount; i++) {
					if (i == index) {
						currentBitmap = BitmapUtils.decodeAsset(mContext, "blurred" + File.separator + fileNames.get(i));
						break;
					}
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			}      	
        }

        return (currentBitmap != null) ? currentBitmap : bm;    	
    }

    /**
     * Looks the URL up under its hashed disk key and decodes value 0 of the snapshot; a missing
     * entry or an I/O error gives null.
     */
    private Bitmap decodeCachedBitmap(String key) {
    	Bitmap bm = null;
		try {
			key = CacheUtils.hashKeyForDisk(key);
			if (diskCache == null) {
				initDiskCache();
			}
			final DiskLruCache.Snapshot snapshot = diskCache.get(key);
			if (snapshot != null) {
				bm = BitmapFactory.decodeStream(snapshot.getInputStream(0));
				return bm;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}    	
		
		return bm;
    }
            
    /**
     * Chooses the combined index to show next and advances the persisted show position.
     * BlurredPicPrefs.getPicCount holds the cached count seen by the previous call, so a larger
     * count now means new downloads have arrived.
     */
    public int computeNextIndex() {
        int next;

        int cachedCount = getCachedCount();
        int assetCount = getAssetCount();
        int count = cachedCount + assetCount;
        // With no assets and no cached images, -1 tells loadNextBitmap to return null.
        if (count <= 0) {
            return -1;
        }
        
        int randomIndex = BlurredPicPrefs.getPicCount();
        // Stored before any choice is made, so only the first call after new downloads sees
        // randomIndex below cachedCount.
        BlurredPicPrefs.setPicCount(cachedCount);
        
        int showNum = BlurredPicPrefs.getPicShowNum();
        next = assetCount + randomIndex;
        
        if (showNum + 1 >= next) {
            BlurredPicPrefs.setRepeat(true);
        }
        
        // Example: 3 assets, old count 1, new count 2, showNum 3 gives next 4. Since 3 + 1 >= 4
        // sets repeat, index 4 (the new picture) is returned and repeat is cleared.
        if (randomIndex < cachedCount && BlurredPicPrefs.isRepeat()) {
            // 有新缓存的图片时，先显示其中第一张
            BlurredPicPrefs.setRepeat(false);
        } else {
            next = showNum;
        }
            
        // Without a new picture this is plain round-robin: with count 5, showNum 4 returns 4 and
        // stores 0.
        BlurredPicPrefs.setPicShowNum((next + 1) % count);

    	return next;	
    }
    
    /**
     * Counts the files in the cache directory less one, because the directory also holds
     * DiskLruCache's journal file; gives 0 when the directory does not exist.
     */
    public int getCachedCount() {
    	int count = 0;
    	File cacheFile = CacheUtils.getDiskCacheDir(mContext, "blurred_image");
    	if (cacheFile.exists()) {
    		count = cacheFile.listFiles().length - 1;
    	}
    	return count;
    }
    
    /**
     * Counts every name listed under the "blurred" asset folder; a listing error gives 0.
     */
    public int getAssetCount() {
    	int count = 0;
    	AssetManager assets = mContext.getResources().getAssets();
    	try {
			count = assets.list("blurred").length;
		} catch (IOException e) {
			e.printStackTrace();
		}
    	
    	return count;
    }
    
    /**
     * An already cached URL reports success at once through onDownloadResult, which advances the
     * download index and schedules the next URL; an uncached one is downloaded on
     * BackgroundExecutor. An IOException from opening or reading the cache is dropped, so no
     * result is reported and the chain stops.
     */
    public void cacheUrl(final String url) {
        try {
			if (diskCache == null) {
				initDiskCache();
			}
			
			String key = CacheUtils.hashKeyForDisk(url);
	        final DiskLruCache.Snapshot snapshot = diskCache.get(key);
	        
	        if (snapshot == null) {
	        	Runnable runnable = new Runnable() {
					
					@Override
					public void run() {
						downloadToCache(url);
					}
				};
				BackgroundExecutor.getInstance().execute(runnable);
	        } else {
	        	onDownloadResult(true);
	        }
		} catch (IOException e) {
			
		}
    }
    
    /**
     * Opens the cache in the "blurred_image" disk cache directory, creating the directory first,
     * with one value per entry and a 10 MB limit.
     */
    private void initDiskCache() throws IOException {
		final int APP_VESION = 1;
        final int VALUE_COUNT = 1;
        final long MAX_SIZE = 10 * 1024 * 1024;
        File blurredCacheDir = CacheUtils.getDiskCacheDir(mContext, "blurred_image");
        if (!blurredCacheDir.exists()) {
        	blurredCacheDir.mkdirs();
        }
        diskCache = DiskLruCache.open(blurredCacheDir, APP_VESION, VALUE_COUNT, MAX_SIZE);    	
    }
    
    /**
     * Writes the response body as value 0 under the hashed URL key. A null editor, which
     * DiskLruCache returns while the entry is already being edited, reports no result; a copy
     * failure aborts the edit and reports failure.
     */
    public void downloadToCache(String url) {
        try {
        	if (diskCache == null) {
				initDiskCache();
			}
        	
        	String newKey = CacheUtils.hashKeyForDisk(url);
            final DiskLruCache.Editor editor = diskCache.edit(newKey);
            
            if (editor != null) {
            	if (copyUrlTo(url, editor.newOutputStream(0))) {
            		try {
            			editor.commit();
            			onDownloadResult(true);
                	} catch (Exception e) {
                		onDownloadResult(false);
                		return;
                	}
            	} else {
            		editor.abort();
            		onDownloadResult(false);
            	}
            }

        	// Reached after a commit, an abort or a null editor; a failed commit returns before
        	// it.
        	diskCache.flush();

        } catch (IOException e) {
        	onDownloadResult(false);
        }
    }
    
    /**
     * Acts only while the download index is below the URL count, and a success moves the index on
     * before scheduling the next URL. Example: each of four failures in a row retries the same
     * URL, and the fifth leaves failCount at 5 with no retry scheduled.
     */
    public void onDownloadResult(boolean isSuccess) {
    	if (imageUrls != null && BlurredPicPrefs.getDownloadIndex() < imageUrls.size()) {
    		if (isSuccess) {//完成一张图片下载，修改标志位，开始下一张图片的缓存下载
    			BlurredPicPrefs.incrementDownloadIndex();
    			scheduleNext();
    			
    			failCount = 0;
    		} else {//失败，保持标志位，开始重试
    			failCount++;
    			if (failCount < 5) {
    				scheduleNext();    				
    			}
    		}
    	}
    }
    
    /**
     * Streams the HTTP response into out one byte at a time through 8 KB buffers, returning true
     * only when the whole body was read. Closing bufferedOut in finally flushes the buffered bytes
     * into the editor's stream before the caller commits.
     */
    private boolean copyUrlTo(String url, OutputStream out) {
        final int IO_BUFFER_SIZE = 8 * 1024;
        HttpURLConnection urlConnection = null;
        BufferedOutputStream bufferedOut = null;
        BufferedInputStream in = null;
        
        try {
            final URL newUrl = new URL(url);
            urlConnection = (HttpURLConnection) newUrl.openConnection();
            in = new BufferedInputStream(urlConnection.getInputStream(), IO_BUFFER_SIZE);
            bufferedOut = new BufferedOutputStream(out, IO_BUFFER_SIZE);
            
            int b;
            while((b = in.read()) != -1) {
                bufferedOut.write(b);
            }
            
            return true;
        } catch (final IOException e) {
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            try {
                if (bufferedOut != null) {
                    bufferedOut.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (final IOException e) {

            }
        }
        return false;
    }
    
}
