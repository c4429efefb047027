package com.prirevio.kedai.kedaiguanjiastudent.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.utils.StringUtils;
import com.bigkoo.convenientbanner.holder.Holder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner page holder. It creates a single ImageView and loads each URL it is given, unless that
 * URL is the one it shows now.
 */
public class NetworkImageHolderView implements Holder<String> {
    private ImageView imageView;
    private boolean isFirst = true;
    private List<String> urlList = new ArrayList<>();

    @Override
    public View createView(Context context) {
        // 只在第一次创建 ImageView，之后复用
        if (isFirst) {
            // Later createView calls on this holder return the same ImageView instance.
            imageView = new ImageView(context);
            isFirst = false;
        }
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        // The URL shown now is skipped, so the view keeps its current image. urlList holds only
        // that URL, so a URL shown before another one is loaded again.
        if (!urlList.contains(data)) {
            urlList.clear();
            urlList.add(data);
            Picasso.with(context).load(StringUtils.buildImageUrl(data)).fit()
                    .error(R.mipmap.default_iv).placeholder(R.mipmap.default_iv).into(imageView);
        }
    }
}
