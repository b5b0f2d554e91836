package com.soltevo.findtour.guider.guider.base;

import android.support.v4.app.Fragment;

/**
 * A tab of the main screen. MainModelView adds each once and then only hides or shows it.
 */
public abstract class BaseFragment extends Fragment {
    protected abstract void initNavBar();
}
