/*
 * Shows a grid of pictures from one comma-separated string of URLs. newInstance stores the string
 * under "urls" in the arguments, and onActivityCreated reads it back before initView splits it and
 * hands the pieces to PicAdapter.
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui.nearby;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.adapter.PicAdapter;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseFragment;
import com.prirevio.kedai.kedaiguanjiastudent.widget.NoScrollGridView;

public class PicaFragment extends BaseFragment {
    private NoScrollGridView gridView;
    private PicAdapter picAdapter;
    private String urls;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pic, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            urls = getArguments().getString("urls");
        }
        initView();
    }

    private void initView() {
        // "a,b" gives two entries. Java drops trailing empty strings, so "," gives none and the
        // grid is left without an adapter.
        String [] urlDatas = urls.split(",");
        if (urlDatas.length > 0) {
            gridView = (NoScrollGridView)findViewById(R.id.fragment_teach_style_gv);
            picAdapter = new PicAdapter(getActivity(),urlDatas);
            gridView.setAdapter(picAdapter);
        }
    }

    /**
     * Create the fragment through this factory so the "urls" argument is set before
     * onActivityCreated reads it.
     */
    public static PicaFragment newInstance(String urls) {
        Bundle args = new Bundle();
        args.putString("urls", urls);

        PicaFragment fragment = new PicaFragment();
        fragment.setArguments(args);
        return fragment;
    }

}
