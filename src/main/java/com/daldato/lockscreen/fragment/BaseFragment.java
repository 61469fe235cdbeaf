package com.daldato.lockscreen.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the charging screen's fragments.
 */
public class BaseFragment extends Fragment {
}
