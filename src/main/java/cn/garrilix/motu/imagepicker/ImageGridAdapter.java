package cn.garrilix.motu.imagepicker;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.garrilix.lib.utils.ClickUtils;
import cn.garrilix.motu.utils.ImageLoader;

import com.photo.beautycamera.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The picker's grid of pictures; a tap opens the picture in the editor.
 */
public class ImageGridAdapter extends BaseAdapter {
    private final Context mContext;
    private List<ImageItem> items = new ArrayList<ImageItem>();

    public ImageGridAdapter(Context context) {
        mContext = context;
    }

    public void setItems(List<ImageItem> items) {
        // Null becomes an empty list. The list is kept, not copied, and the grid changes only once
        // the adapter is notified.
        this.items = items == null ? new ArrayList<ImageItem>() : items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Media ids serve as item ids.
        return items.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.albums_image_item, parent, false);
        }
        // The item layout's root must be a UriLinearLayout.
        final UriLinearLayout cell = (UriLinearLayout) convertView;
        final ImageItem item = items.get(position);
        // Set on every bind, since a reused cell still holds the uri of its previous picture.
        cell.setUri(Uri.fromFile(new File(item.path)));
        ImageView photo = (ImageView) cell.findViewById(R.id.iv_image_item_photo);
        // The thumbnail is requested square, at this size on both sides.
        int size = mContext.getResources().getDimensionPixelSize(R.dimen.jigsawSelectedWidth);
        ImageLoader.getInstance(mContext).displayImage(item.path, item.id, item.date, photo, size, size);
        // Set anew on each bind, so a reused cell opens the item at its current position.
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing opens while ClickUtils.shouldThrottle() is true, or when the context is
                // not the picker.
                if (!ClickUtils.shouldThrottle() && mContext instanceof ImagePickerActivity) {
                    ((ImagePickerActivity) mContext).openImage(item);
                }
            }
        });
        return convertView;
    }
}
