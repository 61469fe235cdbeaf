/*
 * Supplies a list of decoration icons for an AdapterView. The constructor starts a worker thread
 * that lists the "accessory/img" assets and decodes each into a bounded icon. It then posts one
 * update to the main looper, which appends everything at once and notifies observers. Until that
 * runs the adapter reports zero items. getView recycles rows through a ViewHolder tag and pads the
 * first and last rows.
 */
package cn.garrilix.motu.decoration.accessory;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.garrilix.lib.utils.BitmapLoader;
import cn.garrilix.lib.utils.DensityUtils;

import com.photo.beautycamera.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DecorationIconAdapter extends BaseAdapter {
    private String TAG = "DecorationIconAdapter";
    /**
     * Only changed on the main thread; the worker fills a separate list that the posted Runnable
     * copies in.
     */
    private List<DecorationItem> items = new ArrayList<>();
    private Context mContext;
    private Handler mHandler;

    public static class DecorationItem {
        private Bitmap iconBitmap;
        private String assetPath;

        public String getPath() {
            return assetPath;
        }
    }

    class ViewHolder {
        ImageView icon;
        ViewGroup container;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    public DecorationItem getItemAt(int index) {
        return this.items.get(index);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    public DecorationIconAdapter(Context context) {
        this.mContext = context;
        // Bound to the main looper, so the refresh runs on the UI thread whichever thread posts it.
        this.mHandler = new Handler(Looper.getMainLooper());
        // load the icons in the background, then refresh on the main thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                AssetManager assets = DecorationIconAdapter.this.mContext.getAssets();
                final List<DecorationItem> loaded = new ArrayList<>();
                // An IOException ends the scan, and the icons loaded up to that point are still
                // published.
                try {
                    for (String fileName : assets.list("accessory/img")) {
                        if (!TextUtils.isEmpty(fileName)) {
                            DecorationItem decorationItem = new DecorationItem();
                            decorationItem.assetPath = "accessory/img/" + fileName;
                            // Icons are decoded to at most this square bound so the strip stays a
                            // fixed size.
                            int dimensionPixelSize = DecorationIconAdapter.this.mContext.getResources().getDimensionPixelSize(R.dimen.bottom_effect_icon_bound);
                            decorationItem.iconBitmap = BitmapLoader.loadAsset(DecorationIconAdapter.this.mContext, decorationItem.assetPath, dimensionPixelSize, dimensionPixelSize);
                            loaded.add(decorationItem);
                        }
                    }
                } catch (IOException e) {
                }
                DecorationIconAdapter.this.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DecorationIconAdapter.this.items.addAll(loaded);
                        DecorationIconAdapter.this.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    protected int getItemLayoutId() {
        return R.layout.item_bounce_gallery_mapicon;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row keeps its ViewHolder in the tag and skips inflation and lookups.
        if (view != null) {
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = ((LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(getItemLayoutId(), parent, false);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) view.findViewById(R.id.effect_icon);
            viewHolder.container = (ViewGroup) view.findViewById(R.id.frlayout_item_decoration);
            view.setTag(viewHolder);
        }
        // 15 dp padding goes on the left of the first row and the right of the last. Middle rows
        // are reset to zero, because a recycled view keeps its old padding. A single-item list
        // gets only the left padding.
        if (position == 0) {
            viewHolder.container.setPadding(DensityUtils.dpToPx(15.0f), 0, 0, 0);
        } else if (position == getCount() - 1) {
            viewHolder.container.setPadding(0, 0, DensityUtils.dpToPx(15.0f), 0);
        } else {
            viewHolder.container.setPadding(0, 0, 0, 0);
        }
        DecorationItem item = getItemAt(position);
        viewHolder.icon.setImageBitmap(item.iconBitmap);
        return view;
    }
}
