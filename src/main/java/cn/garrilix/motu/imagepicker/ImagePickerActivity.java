/*
 * Lets the user browse device photos and open one for editing. onCreate reads the launch extras,
 * builds the views and starts a background thread that scans MediaStore, groups images into albums
 * by folder and fills the shared albums and allImages lists. When the scan ends it sends message 1
 * to a main-thread handler, which shows the full grid and dismisses the loading dialog. Tapping
 * the title toggles an album list, and picking an album filters the grid by the album type stored
 * on each image. The lists must not be read on the UI thread before that message arrives.
 */
package cn.garrilix.motu.imagepicker;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.garrilix.lib.SettingsUtil;
import cn.garrilix.lib.ToastUtil;
import cn.garrilix.motu.photowonder.BaseActivity;
import cn.garrilix.motu.photowonder.MotuProgressDialog;
import cn.garrilix.motu.photowonder.PhotoWonder;
import cn.garrilix.motu.utils.Analytics;
import cn.garrilix.lib.utils.ClickUtils;
import cn.garrilix.motu.utils.ImageLoader;
import cn.garrilix.motu.view.TopBarLayout;

import com.photo.beautycamera.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 照片选择入口
 *
 */
public class ImagePickerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Resolved once when the class loads; the loader uses only its last path segment to recognise
     * albums that sit directly under the DCIM folder.
     */
    private static final String dcimPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();

    private enum ListMode {
        HomeImages, HomeAlbums, ImagesInFolder, None};

    // no use for now
    private static volatile ListMode listMode = ListMode.ImagesInFolder;

    /**
     * Static, so it is shared by every instance; onStart consumes it once by clearing it and
     * finishing.
     */
    private static boolean exitRequested = false;
    private static boolean pendingReset = false;
    private static final int MAX_THREAD_NUMBER = 6;
    private static ExecutorService threadPool = Executors.newFixedThreadPool(MAX_THREAD_NUMBER);

    protected String fromSource;

    private boolean showCamera = true;
    private int pickType = 0;
    private int callType = -1;
    private boolean showSavedPath;

    protected boolean returnDirectly;
    private boolean clearStatus = false;

    protected TopBarLayout topBar;

    /**
     * Holds picker defaults (at most 9 items, tab 2); an instance is created when the handler
     * processes message 2.
     */
    class ViewConfig{
        private int maxCount = 9;
        private int defaultTab = 2;

        public ViewConfig() {}
    }

    // data
    private List<ImageItem> allImages = new ArrayList<ImageItem>();
    private List<AlbumInfo> albums = new ArrayList<AlbumInfo>();
    private List<ImageItem> pendingImages = new ArrayList<ImageItem>();
    /**
     * Filled after the scan with the types of the Camera and DCIM albums moved to the front, in
     * their list order.
     */
    private List<Integer> albumTypes = new ArrayList<Integer>();
    /**
     * Written and closed by the loader thread; it is not used after the scan.
     */
    private Cursor cursor;

    private GridView gridView = null;
    private LayoutInflater inflater = null;

    private ArrayList<ImageCheckTask> asyncTasks = new ArrayList<ImageCheckTask>();

    /**
     * Created while the activity is constructed on the main thread, so the handler runs on the
     * main looper and messages sent by the loader thread are handled on the UI thread.
     */
    private MessageHandler handler = new MessageHandler(this);
    private LoadImagesThread loadThread;

    // views
    private ImageGridAdapter imageAdapter;
    private View emptyView;
    private GridView imageGrid;
    private AlbumAdapter albumAdapter;
    private ListView albumList;

    private TextView titleText;
    private View titleArrow;
    private View albumListContainer;
    private LinearLayout.LayoutParams itemLayoutParams;
    /**
     * The loader may call back off the UI thread, so the dismiss is posted to the main looper; the
     * callback is registered in onResume.
     */
    private ImageLoader.Callback albumListener = new ImageLoader.Callback() {
        @Override
        public void onImageLoaded() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                }
            });
        }
    };

    private MotuProgressDialog loadingDialog;

    private AlbumPagerAdapter pagerAdapter;

    private int tintColor;
    private Context mContext;
    private ImageSelectionManager photoHelper;
    private ViewConfig viewConfig;
    private ImageLoader imageLoader;

    private View previewLayout;
    private ImageView previewImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 上报页面展示
        JSONObject json = new JSONObject();
        try {
            json.put("page", "page_select_pic");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.getInstance(this).logEvent("show", json);

        Intent intent = getIntent();
        fromSource = intent.getStringExtra("is_from");
        returnDirectly = intent.getBooleanExtra("ImagePicker.ReturnDirectly", false);
        callType = intent.getIntExtra("call_type_pick", -1);
        // Unlike the other flags, clear_status defaults to true, so the selection is reset in
        // onDestroy unless the caller turns this off.
        clearStatus = intent.getBooleanExtra("clear_status", true);
        showSavedPath = intent.getBooleanExtra("show_saved_path", false);
        handleIntent(intent);

        setContentView(R.layout.albums_activity);
        mContext = this;
        photoHelper = ImageSelectionManager.getInstance();

        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        imageLoader = ImageLoader.getInstance(this);

        // Views must exist before the handler runs. Message 1 can only be handled after onCreate
        // returns, because it is processed on this same thread, so the dialog shown below is
        // always in place before the scan result dismisses it.
        initViews();
        initLayoutParams();
        loadThread = new LoadImagesThread();
        loadThread.start();
        showLoading();

        Message msg = Message.obtain();
        msg.what = 2;
        handler.sendMessage(msg);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Called from both onCreate and onNewIntent, so a reused instance also sets the analytics
     * channel for the new launch.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            boolean isC = intent.getBooleanExtra("cbnc", false);
            if (isC) {
                Analytics.getInstance(this).setChannel(2);
                Analytics.getInstance(this).logValue("n_c", "cbncl");
            }
            String source = intent.getStringExtra("is_from");
            if ("from_float_normal".equals(source) || "from_float".equals(source)
                    || "from_screensaver".equals(source)) {
                Analytics.getInstance(this).setChannel(2);
            }
        }
    }

    /**
     * Holds the activity weakly and drops any message once the activity is gone or finishing.
     * Message 1 means the scan is done, 2 creates the view config, and 3 shows an open-error
     * toast.
     */
    class MessageHandler extends Handler {
        WeakReference<ImagePickerActivity> activityRef;

        MessageHandler(ImagePickerActivity activity) {
            this.activityRef = new WeakReference<ImagePickerActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ImagePickerActivity activity = activityRef.get();
            if(activity==null||activity.isFinishing()){
                return;
            }

            switch (msg.what) {
                case 1:
                {
                    activity.showAllImages();

                    // 从SavedPreview进入时选中名称匹配的相册
                    String isFrom = getIntent().getStringExtra("is_from");
                    if (null != isFrom && isFrom.equals("SavedPreview")) {
                        for (AlbumInfo album : albums) {
                            if (album.name != null && album.name.equals(SettingsUtil.getSaveFolderName())) {
                                showAlbum(album);
                                break;
                            }
                        }
                    }

                    if (showSavedPath) {
                        for (int i = 0; i < albums.size(); ++i) {
                            AlbumInfo album = albums.get(i);
                        }
                    }
                    break;
                }
                case 2:
                {
                    viewConfig = new ViewConfig();
                    break;
                }
                case 3:
                    ToastUtil.show(R.string.open_error);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 显示所有图片
     */
    private void showAllImages() {

        titleText.setText(R.string.all_picture);

        if (imageAdapter == null) {
            imageAdapter = new ImageGridAdapter(this);
            imageAdapter.setItems(allImages);
            imageGrid.setAdapter(imageAdapter);
        }
        else {
            imageAdapter.setItems(allImages);
            imageAdapter.notifyDataSetChanged();
        }

        if (allImages.size() == 0) {
            imageGrid.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        else {
            imageGrid.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

        // Dismissing here covers a scan that found no images, which shows the empty view instead
        // of the grid.
        dismissLoading();

    }

    /**
     * 显示指定相册中的图片
     */
    public void showAlbum(AlbumInfo album) {
        titleText.setText(album.name);
        int type = album.type;

        List<ImageItem> items = new ArrayList<ImageItem>();
        // Album types run from 0 to n, where n belongs to the all-pictures album, and the list
        // holds n+1 entries, so every listed album passes this check. The all-pictures type
        // matches no image, which is why the list click sends position 0 to showAllImages instead.
        if (type < albums.size()) {
            for (ImageItem item : allImages) {
                if (null != item && item.type == type) {
                    items.add(item);
                }
            }
        }

        imageAdapter.setItems(items);
        imageAdapter.notifyDataSetChanged();
        if (items.size() == 0) {
            imageGrid.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        else {
            imageGrid.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getPageName() {
        return "page_select_pic";
    }

    private void initViews() {
        topBar = (TopBarLayout)findViewById(R.id.jigsaw_albums_topMenu);
        topBar.setOnBackClickListener(new TopBarLayout.OnBackClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });
        emptyView = findViewById(R.id.albums_empty);

        imageGrid = (GridView) findViewById(R.id.albums_image_list);
        albumList = (ListView) findViewById(R.id.albums_album_listview);
        albumListContainer = findViewById(R.id.albums_album_list_container);

        titleText = (TextView) findViewById(R.id.albums_package_text);
        titleArrow = findViewById(R.id.albums_package_arrow);
        previewLayout = findViewById(R.id.collage_preview_layout);
        previewImage = (ImageView) findViewById(R.id.collage_preview_image);

        // The title container is detached from its layout parent before being handed to the top
        // bar, because a view can have only one parent.
        ViewGroup titleContainer = (ViewGroup) findViewById(R.id.albums_package_container);
        ViewGroup titleParent = (ViewGroup) titleContainer.getParent();
        titleParent.removeView(titleContainer);
        titleContainer.setOnClickListener(this);
        topBar.setTitleView(titleContainer);

        albumListContainer.setOnClickListener(this);

        previewLayout.setOnClickListener(this);

        pagerAdapter = new AlbumPagerAdapter(getSupportFragmentManager());

        tintColor = getResources().getColor(R.color.tint_color);
    }

    /**
     * Builds square layout params from the jigsawSelectedWidth dimension with a left margin of one
     * tenth of it; for example, a width of 100 px gives a 10 px margin.
     */
    private void initLayoutParams() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        final int itemWidth = (int)getResources().getDimension(R.dimen.jigsawSelectedWidth);
        itemLayoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
        itemLayoutParams.setMargins(itemWidth / 10, 0, 0, 0);
    }

    /**
     * 是否请求exit
     */
    public boolean isExitRequested() {
        return exitRequested;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isExitRequested()) {
            exitRequested = false;
            finish();
        }
    }

    @Override
    protected void onResume() {
        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(12345646);
        notificationManager.cancel(11);

        // Without an is_from extra the source tag falls back to "ImagePicker", and that value is
        // what gets logged below.
        if (fromSource != null) {
            sourceTag = fromSource;
        } else {
            sourceTag = "ImagePicker";
        }

        super.onResume();
        Analytics.getInstance(this).logValue("n_c", sourceTag);

        // Re-registered here because onPause releases the image loader.
        imageLoader.setCallback(albumListener);
        if (pendingReset) {
            pendingReset = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.albums_package_container:
            {
                JSONObject json = new JSONObject();
                try {
                    json.put("page", "page_select_pic");
                    json.put("btn", "changeAlbums");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Analytics.getInstance(this).logEvent("click", json);
                if (albumListContainer.getVisibility() == View.VISIBLE) {
                    hideAlbumList();
                } else {
                    // 创建albumAdapter
                    if (albumAdapter == null) {
                        albumAdapter = new AlbumAdapter(ImagePickerActivity.this, getAlbums());
                        albumList.setAdapter(albumAdapter);
                        albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                hideAlbumList();
                                AlbumInfo album = (AlbumInfo) albumAdapter.getItem(position);
                                // Position 0 is the all-pictures entry the loader prepends;
                                // showing the unfiltered list avoids filtering by its type, which
                                // no image carries.
                                if (position == 0) {
                                    showAllImages();
                                } else {
                                    showAlbum(album);
                                }
                            }
                        });
                    }

                    albumListContainer.setVisibility(View.VISIBLE);
                    titleArrow.setSelected(true);
                }
                break;
            }
            case R.id.albums_album_list_container:
                hideAlbumList();
                break;
            case R.id.collage_preview_layout: {
                previewLayout.setVisibility(View.GONE);
                break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Paired with onResume, which sets the callback again after this release.
        imageLoader.release();
    }

    @Override
    protected void onDestroy() {
        // Only tasks still running are cancelled; finished or pending ones are left as they are.
        for (ImageCheckTask task : asyncTasks) {
            if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
                task.cancel(true);
            }
        }

        if (clearStatus) {
            ImageSelectionManager.getInstance().reset(this);
        }

        // Nulled after the loop; any later lifecycle call that uses imageLoader on this instance
        // would fail.
        imageLoader = null;
        super.onDestroy();
    }

    public List<AlbumInfo> getAlbums() {
        return albums;
    }


    /**
     * Does no background work; when the task runs with checked set, onPostExecute rebinds the item
     * view's click so that a tap removes that item's URI from the shared selection, with
     * throttling.
     */
    private class ImageCheckTask extends AsyncTask<Void, Void, Void> {
        private UriLinearLayout itemView;
        private boolean checked;
        ImagePickerActivity owner;
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (checked) {
                // 重设点击事件
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ClickUtils.shouldThrottle()) {
                            // The URI is removed only when shouldThrottle returns false.
                            owner.photoHelper.removeUri(owner, itemView.getUri());
                        }
                    }
                });

                super.onPostExecute(result);
            }
        }
    }

    /**
     * Runs the MediaStore scan off the UI thread. It rebuilds albums and allImages from scratch
     * when rows exist, puts the Camera and DCIM albums first, prepends an all-pictures entry, and
     * finally sends message 1.
     */
    private class LoadImagesThread extends Thread {
        @Override
        public void run() {
            String[] projections = new String[]{MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.TITLE,
                    MediaStore.Images.Media.DATE_MODIFIED,
                    MediaStore.Images.Media.DISPLAY_NAME
            };
            // Sorted newest first, so the first image seen in each folder, which becomes that
            // folder's cover, is its most recently modified one.
            cursor = MediaStore.Images.Media.query(mContext.getContentResolver(),
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projections,
                    null,
                    null,
                    MediaStore.Images.Media.DATE_MODIFIED + " desc");
            // DCIM目录名
            String dcim = dcimPath.substring(dcimPath.lastIndexOf("/")+1);
            boolean camera = false;

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;

            // With no rows the lists are not cleared, and no all-pictures entry is added unless
            // albums already held entries.
            if (cursor != null && cursor.getCount() > 0) {
                albums.clear();
                allImages.clear();
                int count = 0;

                cursor.moveToFirst();
                // A do-while is used because the cursor is already on its first row; a continue
                // still jumps to moveToNext, so skipped rows do not stall the loop.
                do {
                    try {
                        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                        File file = new File(path);
                        // 跳过已不存在的文件
                        if (!path.equals("") && file.exists()) {
                            int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                            long date = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED));
                            String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                            // The extension type only filters out unsupported files; when the
                            // image is kept, the value is replaced by the album type.
                            int type = getImageType(displayName);
                            if (type < 0) {
                                continue;
                            }

                            // A path with no slash makes lastIndexOf return -1 and substring
                            // throw; the catch below then skips that row.
                            String folderPath = path.substring(0, path.lastIndexOf("/"));
                            AlbumInfo album = findAlbumByPath(folderPath);
                            if (null == album) {
                                // The new album's type is the number of albums created so far, so
                                // each folder gets a unique creation index that does not change
                                // when Camera or DCIM albums are inserted at the front.
                                type = albums.size();
                                int index = folderPath.lastIndexOf("/");
                                String folderName = folderPath.substring(index + 1);
                                String fatherPathName = folderPath.substring(0, index);
                                String fatherName = fatherPathName.substring(fatherPathName.lastIndexOf("/") + 1);

                                // Camera相册排在最前，其次是DCIM下的相册
                                if ("Camera".equalsIgnoreCase(folderName)) {
                                    AlbumInfo tempAlbum = new AlbumInfo(type, folderName, folderPath, path, id, date);
                                    albums.add(0, tempAlbum);
                                    camera = true;
                                    ++count;
                                }
                                else if (dcim.equalsIgnoreCase(fatherName)) {
                                    AlbumInfo tempAlbum = new AlbumInfo(type, folderName, folderPath, path, id, date);
                                    if (camera == false) {
                                        albums.add(0, tempAlbum);
                                    }
                                    else {
                                        // Once a Camera album holds index 0, each later DCIM album
                                        // goes right after it, so later DCIM albums end up ahead
                                        // of earlier ones.
                                        albums.add(1, tempAlbum);
                                    }
                                    // Counts the albums moved to the front, so the loop below can
                                    // record exactly those albums.
                                    ++count;
                                }
                                else {
                                    albums.add(new AlbumInfo(type, folderName, folderPath, path, id, date));
                                }
                            } else {
                                // 相册已存在则计数加一
                                type = album.type;
                                album.count++;
                            }

                            //加入allImages
                            allImages.add(new ImageItem(type, path, id, date));
                        }
                    } catch (Exception e) {
                        // A failing row is logged and skipped, and the scan goes on with the next
                        // row.
                        e.printStackTrace();
                    }
                } while(cursor.moveToNext());

                // 记录排在前面的Camera及DCIM相册的类型
                for (int i=0; i<count; ++i) {
                    albumTypes.add(albums.get(i).type);
                }
            }

            if (null != cursor) {
                cursor.close();
            }

            // The all-pictures entry takes type n, where n is the number of folder albums, and its
            // count is the total number of images. It borrows the cover of the album now first in
            // the list, which is Camera when one was found.
            if (albums.size() > 0 && albums.get(0) != null) {
                AlbumInfo firstAlbum = albums.get(0);
                AlbumInfo allImagesAlbum = new AlbumInfo(albums.size(), getResources().getString(R.string.all_picture)
                        ,null, firstAlbum.coverPath, firstAlbum.coverId, firstAlbum.coverDate);
                allImagesAlbum.count = allImages.size();
                albums.add(0, allImagesAlbum);
            }

            // Sent even when nothing was found, so the loading dialog is always dismissed and the
            // empty view can show.
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        }
    }


    /**
     * Compares the text after the last dot, ignoring case: "IMG.JPEG" gives 0, "a.webp" gives 4,
     * and "x.heic" gives -1. A name with no dot is compared as a whole, and a null name throws,
     * which the scan's catch absorbs.
     */
    private int getImageType(String fileName) {
        int type = -1;
        String extention = fileName.substring(fileName.lastIndexOf(".") + 1);
        if (extention.equalsIgnoreCase("jpg") || extention.equalsIgnoreCase("jpeg") || extention.equalsIgnoreCase("jpe")) {
            type = 0;
        }
        else if (extention.equalsIgnoreCase("png")) {
            type = 1;
        }
        else if (extention.equalsIgnoreCase("bmp")) {
            type = 2;
        }
        else if (extention.equalsIgnoreCase("gif")) {
            type = 3;
        }
        else if (extention.equalsIgnoreCase("webp")) {
            type = 4;
        }
        return type;
    }

    /**
     * Linear scan by exact folder path. During the scan the list holds only folder albums, so
     * folderPath is never null here; the all-pictures entry, whose folderPath is null, is added
     * only after the scan ends.
     */
    private AlbumInfo findAlbumByPath(String path) {
        AlbumInfo album = null;
        for (int i=0; i<albums.size(); ++i) {
            album = albums.get(i);
            if (album.folderPath.equals(path)) {
                return album;
            }
        }

        album = null;
        return album;
    }

    private String sourceTag;

    /**
     * Back closes the album list first, then the preview overlay, and finishes the activity only
     * when neither is showing.
     */
    public void handleBack() {
        if (albumListContainer.getVisibility() == View.VISIBLE) {
            // 去掉相册列表
            hideAlbumList();
        }
        else if (previewLayout.getVisibility() == View.VISIBLE) {
            previewLayout.setVisibility(View.GONE);
        }
        else {
            finish();
        }
    }

    private void hideAlbumList() {
        albumListContainer.setVisibility(View.GONE);
        titleArrow.setSelected(false);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean processed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            processed = true;
        } else {
            processed = super.onKeyDown(keyCode, event);
        }
        return processed;
    }

    /**
     * Offers two fixed pages, the image grid at position 0 and the album list at position 1, with
     * null for any other position.
     */
    protected class AlbumPagerAdapter extends FragmentPagerAdapter {

        public AlbumPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return ImageGridFragment.newInstance();
            }
            else if (position == 1) {
                return AlbumListFragment.newInstance(showCamera);
            }
            else {
                return null;
            }
        }

    }

    /**
     * Opens the editor on a file Uri built from the image path, passing this picker's pick type
     * and launch source along.
     */
    public void openImage(ImageItem item) {
        Uri uri = Uri.fromFile(new File(item.path));
        PhotoWonder.startPhotoWonder(this, uri, false, pickType, fromSource);
    }



    /**
     * Dismisses any dialog already showing first, so the field always refers to the one currently
     * on screen.
     */
    private void showLoading() {
        dismissLoading();
        loadingDialog = MotuProgressDialog.showLoading(this);
    }

    /**
     * The field is not cleared after dismissing, so this can run more than once, as it does from
     * both showAllImages and the loader callback.
     */
    private void dismissLoading() {
        if (loadingDialog != null ) {
            loadingDialog.dismiss();
        }
    }
}
