/*
 * Binds a list of albums to rows that show a cover thumbnail, the album name and its image count
 * in brackets. Rows are recycled through a view holder stored as the row's tag. The width left for
 * the name is measured from the first row drawn and then reused, so that a long name is cut short
 * before it can push the count off the row.
 */
package cn.garrilix.motu.imagepicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garrilix.motu.utils.ImageLoader;
import cn.garrilix.motu.view.ForegroundImageView;

import com.photo.beautycamera.R;

import java.util.List;

/**
 * 相册列表adapter
 *
 */
public class AlbumAdapter extends BaseAdapter {
    protected List<AlbumInfo> albums;

    protected Context mContext;

    /**
     * Both widths start at 0, meaning "not measured yet"; getView fills them in on its first call
     * and keeps them after that.
     */
    protected int itemWidth = 0;
    protected int textMaxWidth = 0;

    public AlbumAdapter(Context context, List<AlbumInfo> items) {
        mContext = context;
        albums = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so a ListView attached before the data arrives shows no
        // rows.
        return albums != null ? albums.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list or an out-of-range position, so callers must handle null.
        return (albums == null || position < 0 || position >= albums.size()) ? null : albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the row's child views so that a recycled row skips the findViewById lookups; position
     * holds the bound index as a string.
     */
    protected class AlbumViewHolder {
        public String position;
        ForegroundImageView photoView;
        LinearLayout textWrapper;
        TextView nameView;
        TextView countView;
    }

    /**
     * Returns the pixel width of the view's current text, measured with the view's own paint, so
     * font size and typeface are counted.
     */
    private float measureTextWidth(TextView tv) {
        String s = tv.getText().toString();
        float f = tv.getPaint().measureText(s, 0, s.length());
        return f;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumViewHolder viewHolder = null;
        // A null convertView means a new row must be inflated, and its holder is attached as the
        // tag; otherwise the holder comes back from the recycled row's tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.albums_activity_item, parent, false);
            viewHolder = createHolder(convertView);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (AlbumViewHolder) convertView.getTag();
        }

        AlbumInfo info = albums.get(position);
        String name = info.name;
        String count = String.valueOf(info.count);
        // The count text is set before measuring because the name's maximum width depends on how
        // wide this count is.
        viewHolder.countView.setText("(" + count + ")");

        // Measured only once, from the first row and the parent's width at that moment. Example:
        // parent 1080, no padding, photo width 200 with margins 20+20, count margins 10+0 gives
        // 1080-200-40-10 = 830. The casts require the photo view to sit in a RelativeLayout and
        // the count view in a LinearLayout.
        if (textMaxWidth == 0) {

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.photoView.getLayoutParams();
            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) viewHolder.countView.getLayoutParams();
            itemWidth = layoutParams.width;
            textMaxWidth = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight()
                    - layoutParams.leftMargin - layoutParams.rightMargin - layoutParams.width
                    - layoutParams2.leftMargin - layoutParams2.rightMargin;

        }

        // The name gets the remaining space minus the count's own width; for example 830 minus 60
        // for "(12)" leaves 770 px.
        viewHolder.nameView.setMaxWidth((int)(textMaxWidth - measureTextWidth(viewHolder.countView)));
        viewHolder.nameView.setText(name);
        viewHolder.position = String.valueOf(position);
        // The cover is requested as a square whose side is the photo view's layout width.
        ImageLoader.getInstance(mContext).displayImage(info.coverPath, info.coverId, info.coverDate,
                viewHolder.photoView, itemWidth, itemWidth);

        // The bound AlbumInfo is attached to the photo view so that code holding only the view can
        // reach the album.
        viewHolder.photoView.setTag(info);

        return convertView;
    }

    protected AlbumViewHolder createHolder(View convertView) {
        AlbumViewHolder viewHolder;
        viewHolder = new AlbumViewHolder();
        viewHolder.photoView = (ForegroundImageView) convertView.findViewById(R.id.iv_albums_item_photo);
        viewHolder.textWrapper = (LinearLayout) convertView.findViewById(R.id.albums_textwrapper);
        viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_albums_name);
        viewHolder.countView = (TextView) convertView.findViewById(R.id.tv_album_count);

        return viewHolder;
    }
}
