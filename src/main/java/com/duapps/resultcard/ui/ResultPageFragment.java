/*
 * Base fragment for one result page. Subclasses supply content loading, a content check and a
 * name. This class keeps the metadata and style across recreation through the saved-state bundle,
 * loads content once on the first show, and reports page shows with network type, page key and
 * scene name.
 */
package com.duapps.resultcard.ui;

import android.app.Fragment;
import android.os.Bundle;

import com.duapps.scene.SceneContextProvider;
import com.duapps.util.NetworkUtil;
import com.duapps.util.SceneReport;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResultPageFragment extends Fragment {

    protected ResultPage.MetaDataProvider metaDataProvider;
    protected ResultPage.Style style;

    private boolean shown;

    abstract void loadContent();

    abstract boolean hasContent();

    abstract String getName();

    void setStyle(ResultPage.Style style) {
        this.style = style;
    }

    /**
     * shown guards both the active-level report and loadContent, so repeated calls load only once
     * per fragment instance.
     */
    void show() {
        if(!shown) {
            SceneReport.getInstance(SceneContextProvider.getContext()).reportActiveLevel(2);
            loadContent();
            shown = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null) {
            // These keys match the ones written in onSaveInstanceState.
            metaDataProvider = (ResultPage.MetaDataProvider) savedInstanceState.getParcelable("metaData");
            style = (ResultPage.Style) savedInstanceState.getParcelable("style");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("metaData", metaDataProvider);
        outState.putParcelable("style", style);
    }

    /**
     * Requires metaDataProvider to be set. JSON errors are printed rather than thrown.
     */
    void reportShow(){
        try {
            JSONObject event = new JSONObject();
            event.put("net", NetworkUtil.getNetworkType(SceneContextProvider.getContext()));
            event.put("page", metaDataProvider.entranceType.getKey());
            event.put("scene", metaDataProvider.sceneName);

            SceneReport.getInstance(SceneContextProvider.getContext()).reportEvent("ds_rpage_show_v2", event);
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }
}
