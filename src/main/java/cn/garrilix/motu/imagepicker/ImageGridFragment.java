package cn.garrilix.motu.imagepicker;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.photo.beautycamera.R;

/**
 * The picker's picture grid as a page: shows the pictures of the picker's own grid.
 */
public class ImageGridFragment extends Fragment {

    public static ImageGridFragment newInstance() {
        return new ImageGridFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = (GridView) inflater.inflate(R.layout.albums_grid_fragment, container, false);
        // Borrows the adapter of the activity's own grid, so both grids show the same items;
        // without such a grid this one stays empty.
        View source = getActivity().findViewById(R.id.albums_image_list);
        if (source instanceof GridView) {
            grid.setAdapter(((GridView) source).getAdapter());
        }
        return grid;
    }
}
