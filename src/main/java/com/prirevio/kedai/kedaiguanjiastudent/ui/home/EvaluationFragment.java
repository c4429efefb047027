package com.prirevio.kedai.kedaiguanjiastudent.ui.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The "评价" page of a course: nothing hands it a course, so it shows that there are no reviews.
 */
public class EvaluationFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView emptyTv = new TextView(getActivity());
        emptyTv.setGravity(Gravity.CENTER);
        emptyTv.setPadding(0, 60, 0, 60);
        emptyTv.setText("暂无评价");
        return emptyTv;
    }
}
