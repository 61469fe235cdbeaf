package cn.garrilix.motu.imagepicker;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.photo.beautycamera.R;

/**
 * The picker's album list as a page; a tap shows the album's pictures ("all pictures" first).
 */
public class AlbumListFragment extends Fragment {
    /**
     * The list holds albums only, no camera entry, so showCamera changes nothing here.
     */
    public static AlbumListFragment newInstance(boolean showCamera) {
        // A fresh page each time; no arguments are stored.
        return new AlbumListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = (ListView) inflater.inflate(R.layout.albums_list_fragment, container, false);
        // The host must be ImagePickerActivity; the albums come from it.
        final ImagePickerActivity picker = (ImagePickerActivity) getActivity();
        final AlbumAdapter adapter = new AlbumAdapter(picker, picker.getAlbums());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items must be AlbumInfo; the picker switches to that album.
                picker.showAlbum((AlbumInfo) adapter.getItem(position));
            }
        });
        return list;
    }
}
