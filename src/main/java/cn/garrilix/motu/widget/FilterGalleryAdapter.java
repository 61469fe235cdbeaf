package cn.garrilix.motu.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garrilix.lib.filters.BitmapFilters;
import cn.garrilix.lib.filters.OneKeyFilter;
import cn.garrilix.lib.filters.onekey.CustomOneKeyFilter;
import cn.garrilix.motu.effectlib.EffectManager;
import cn.garrilix.motu.image.ImageTouchController;
import cn.garrilix.motu.material.model.ImageFilters;
import cn.garrilix.motu.material.utils.ProductType;

import com.photo.beautycamera.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONObject;

/**
 * The editor's filter gallery for one category: the recipes under the assets folder
 * "filters/&lt;category&gt;_img/&lt;product id&gt;/config.json", each shown as a thumbnail of the
 * picture with its name. A recipe names its effect class in "class" (a one-key filter or an
 * effect class, see EffectManager); without it the recipe's own steps run (CustomOneKeyFilter).
 * Recipes that this build can't run (ImageFilters refuses them, e.g. for a newer engine version)
 * are left out.
 */
public class FilterGalleryAdapter extends BaseAdapter {

    /**
     * Called on the main thread once loading ends; isProductReady is false when no recipe was
     * found.
     */
    public interface OnLoadListener {
        void onLoaded(boolean isProductReady);
    }

    /**
     * Used when a recipe has no "class" key, so the recipe runs its own steps.
     */
    static final String DEFAULT_CLASS = "CustomOneKeyFilter";

    private final Context mContext;
    private final ProductType type;
    private final ImageTouchController imageEditor;
    private final boolean renderPreviews;
    private final List<ImageFilters> filters = new ArrayList<ImageFilters>();
    private final List<Bitmap> thumbnails = new ArrayList<Bitmap>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnLoadListener onLoadListener;
    /**
     * -1 marks no item as selected.
     */
    private int selectedItem = -1;

    /**
     * With renderPreviews, each thumbnail shows the picture with its filter applied; otherwise
     * the plain picture.
     */
    public FilterGalleryAdapter(Context context, ProductType type, ImageTouchController imageEditor,
            boolean renderPreviews) {
        mContext = context;
        this.type = type;
        this.imageEditor = imageEditor;
        this.renderPreviews = renderPreviews;
        load();
    }

    public ProductType getType() {
        return type;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        onLoadListener = listener;
    }

    /**
     * The picture is cropped and scaled on the calling thread; reading and rendering run on a
     * worker thread. With no picture, or a recycled one, source is null and every thumbnail is
     * null.
     */
    private void load() {
        final Bitmap picture = imageEditor.getBaseImage() == null ? null : imageEditor.getBaseImage().getBitmap();
        final int size = mContext.getResources().getDimensionPixelSize(R.dimen.bottom_effect_icon_bound);
        Bitmap square = picture == null || picture.isRecycled() ? null : BitmapFilters.cropToSquare(picture);
        final Bitmap source = square == null ? null : Bitmap.createScaledBitmap(square, size, size, true);
        new Thread() {
            @Override
            public void run() {
                final List<ImageFilters> loaded = readFilters(mContext, type);
                final List<Bitmap> icons = new ArrayList<Bitmap>();
                for (ImageFilters filter : loaded) {
                    icons.add(renderThumbnail(source, filter));
                }
                // Both lists are replaced together on the main thread, so filters and thumbnails
                // hold the same count whenever getView reads them. A listener set right after the
                // constructor on the main thread is in place before this runs.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        filters.clear();
                        filters.addAll(loaded);
                        thumbnails.clear();
                        thumbnails.addAll(icons);
                        notifyDataSetChanged();
                        if (onLoadListener != null) {
                            onLoadListener.onLoaded(!filters.isEmpty());
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * The category's runnable recipes, in product id order.
     */
    static List<ImageFilters> readFilters(Context context, ProductType type) {
        List<ImageFilters> result = new ArrayList<ImageFilters>();
        // The category's path gets the "_img" suffix, e.g. a path "x" reads "filters/x_img".
        String dir = "filters/" + type.getPath() + "_img";
        String[] ids;
        try {
            ids = context.getAssets().list(dir);
        } catch (IOException e) {
            return result;
        }
        if (ids == null) {
            return result;
        }
        // One folder per recipe; some asset managers list the files inside them too.
        Set<String> folders = new TreeSet<String>();
        // An entry "12/config.json" gives "12". The TreeSet drops repeats and orders the names as
        // strings, so "10" comes before "9".
        for (String entry : ids) {
            folders.add(entry.split("/")[0]);
        }
        for (String id : folders) {
            try {
                String json = readAsset(context, dir + "/" + id + "/config.json");
                ImageFilters filter = new ImageFilters(json, false, context);
                // Recipes that ImageFilters refuses are skipped before the folder name is parsed.
                if (!filter.isInitialized()) {
                    continue;
                }
                // A folder name that is not a number throws here, and the catch below leaves out
                // that recipe alone.
                filter.setProductId(Integer.parseInt(id));
                filter.setClassName(new JSONObject(json).optString("class", DEFAULT_CLASS));
                result.add(filter);
            } catch (Exception e) {
                // A failing recipe is logged and left out; the others still load.
                e.printStackTrace();
            }
        }
        return result;
    }

    private static String readAsset(Context context, String path) throws IOException {
        InputStream in = context.getAssets().open(path);
        try {
            // The buffer is sized by available(); the loop stops when it is full or the stream
            // ends, and only the bytes read are decoded.
            byte[] buffer = new byte[in.available()];
            int read = 0;
            while (read < buffer.length) {
                int n = in.read(buffer, read, buffer.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(buffer, 0, read, "UTF-8");
        } finally {
            in.close();
        }
    }

    private Bitmap renderThumbnail(Bitmap source, ImageFilters filter) {
        if (source == null) {
            return null;
        }
        // Each recipe gets its own mutable copy, so a filter can draw into it while source stays
        // unchanged for the next recipe. Without previews this copy is the plain picture.
        Bitmap thumbnail = source.copy(Bitmap.Config.ARGB_8888, true);
        if (!renderPreviews) {
            return thumbnail;
        }
        try {
            // Effects that are not one-key filters leave the plain copy.
            Object effect = EffectManager.createEffect(filter.getClassName(), null);
            if (effect instanceof OneKeyFilter) {
                // A custom one-key filter runs the recipe's own steps, so it needs the recipe
                // first.
                if (effect instanceof CustomOneKeyFilter) {
                    ((CustomOneKeyFilter) effect).setImageFilters(filter);
                }
                Bitmap filtered = ((OneKeyFilter) effect).apply(mContext, thumbnail);
                // A null result keeps the unfiltered copy.
                if (filtered != null) {
                    thumbnail = filtered;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return thumbnail;
    }

    @Override
    public int getCount() {
        return filters.size();
    }

    @Override
    public Object getItem(int position) {
        return getFilter(position);
    }

    /** The recipe at position, or null outside the list. */
    public ImageFilters getFilter(int position) {
        return position >= 0 && position < filters.size() ? filters.get(position) : null;
    }

    /** The item id is the recipe's product id. */
    @Override
    public long getItemId(int position) {
        ImageFilters filter = getFilter(position);
        // -1 for positions outside the list.
        return filter == null ? -1 : filter.getProductId();
    }

    /** The position of the recipe with this product id, -1 when it isn't listed. */
    public int getPositionById(int productId) {
        for (int i = 0; i < filters.size(); i++) {
            if (filters.get(i).getProductId() == productId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Only the next getView shows the change; nothing here redraws the list.
     */
    public void setSelectedItem(int position) {
        selectedItem = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_filter_gallery, parent, false);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.effect_icon);
        TextView name = (TextView) convertView.findViewById(R.id.effect_name);
        // Guarded, though load always fills both lists to the same size.
        icon.setImageBitmap(position < thumbnails.size() ? thumbnails.get(position) : null);
        name.setText(filters.get(position).mProductName);
        // The row and its name both carry the selected state, so each can draw its selected look.
        convertView.setSelected(position == selectedItem);
        name.setSelected(position == selectedItem);
        return convertView;
    }
}
