/*
 * Hosts the multi-card result page layout, plays its entrance animation when content loads and
 * reports the show. The scene id survives recreation through the saved state. Card visibility is
 * passed to the layout on resume and destroy. Time from the last resume to stop is reported only
 * while the layout's result area is shown.
 */
package com.duapps.resultcard.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duapps.scene.R;
import com.duapps.util.SceneReport;

import org.json.JSONException;
import org.json.JSONObject;

public class MultiCardResultFragment extends ResultPageFragment {
    private int sceneId;
    private long startTime;
    private MultiCardResultPageLayout resultPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the id that onSaveInstanceState writes under the same key.
            setSceneId(savedInstanceState.getInt("sid"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ds_fragment_multi_result_page, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        resultPage = (MultiCardResultPageLayout) view.findViewById(R.id.result_page);
    }

    @Override
    void loadContent() {
        resultPage.startEntranceAnimation(getActivity());
        reportShow();
    }

    void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("sid", sceneId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // resultPage is assigned in onViewCreated, so this relies on the view having been created.
        resultPage.notifyCardsHidden();
    }

    @Override
    public void onResume() {
        super.onResume();
        startTime = System.currentTimeMillis();
        // Runs on each resume, so the cards are told again that they are shown after the page
        // returns to the foreground.
        resultPage.notifyCardsShown();
    }


    @Override
    public void onStop() {
        super.onStop();
        long time = System.currentTimeMillis() - startTime;
        if (hasContent()) {
            try {
                JSONObject data = new JSONObject();
                data.put("time", time);
                SceneReport.getInstance(getActivity().getApplicationContext()).reportEvent("ds_rpage_time", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    String getName() {
        return "multi card";
    }

    @Override
    boolean hasContent() {
        return resultPage.isResultAreaShown();
    }
}
