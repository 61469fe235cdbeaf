/*
 * Inflates an empty lock-screen layout, keeps the two ad views it contains, and lets classes in
 * this package show or hide both views together.
 */
package com.daldato.lockscreen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldato.lockscreen.fragment.BaseFragment;

public class LockScreenAdFragment extends BaseFragment {
    private View adGradientView, adCoverView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lock_screen_empty_layout, container, false);

        adGradientView = view.findViewById(R.id.screen_lock_ad_gradient);
        adCoverView = view.findViewById(R.id.screen_lock_ad_cover);

        return view;
    }

    void setAdVisible(boolean visible) {
        // Called before onCreateView has run, or if the layout lacks either view, this does
        // nothing rather than throwing.
        if (adGradientView == null || adCoverView == null) {
            return;
        }

        if (visible) {
            adGradientView.setVisibility(View.VISIBLE);
            adCoverView.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden views take no space in the layout.
            adGradientView.setVisibility(View.GONE);
            adCoverView.setVisibility(View.GONE);
        }
    }
}
