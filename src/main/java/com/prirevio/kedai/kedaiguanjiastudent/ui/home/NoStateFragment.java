package com.prirevio.kedai.kedaiguanjiastudent.ui.home;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * A plain fragment (no Rx lifecycle, no loading view) whose findViewById looks into its own layout.
 */
public class NoStateFragment extends Fragment {

    public View findViewById(int id) {
        return getView() == null ? null : getView().findViewById(id);
    }
}
