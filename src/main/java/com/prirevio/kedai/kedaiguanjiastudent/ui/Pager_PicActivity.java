/*
 * Shows a full-screen, swipeable series of images passed in the intent. onCreate reads the "list"
 * extra of image paths before setVies, because setVies needs its size for the "current/total"
 * counter. It then builds the xUtils ImageOptions that MyAdapter uses for every page and opens at
 * the "index" extra. Each page is a PhotoView whose image xUtils loads from
 * StringUtils.buildImageUrl, and the counter changes whenever a page is selected.
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.utils.StringUtils;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

import uk.co.senab.photoview.PhotoView;

public class Pager_PicActivity extends BaseActivity {
    private ViewPager viewPager;
    /**
     * Image paths from the "list" extra; its size is both the page count and the counter's total.
     */
    private List<String> list_pic;
    private RelativeLayout relayout_back;
    private ImageOptions imageOptions;
    private TextView tv_pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pager__pic);
        relayout_back = findViewById(R.id.relayout_back);
        list_pic=getIntent().getStringArrayListExtra("list");
        setVies();
        // Built before the adapter is set, since instantiateItem passes these options for every
        // image; default_iv is shown while an image loads and when loading fails.
        imageOptions = new ImageOptions.Builder().setLoadingDrawableId(R.mipmap.default_iv)
                .setFailureDrawableId(R.mipmap.default_iv)
                .setUseMemCache(true).setIgnoreGif(false).setCircular(false).setSquare(true).build();

        viewPager.setAdapter(new MyAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                int childcount = viewPager.getChildCount();
                // position starts at zero, so the second of five pages shows "2/5".
                tv_pager.setText((position+1)+"/"+list_pic.size());

                for (int i = 0; i < childcount; i++) {
                    View childAt = viewPager.getChildAt(i);
                    if (childAt != null) {
                        try {
                            boolean isPhotoView = childAt instanceof PhotoView;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The counter was already filled in by setVies, so the first page is labelled correctly
        // even when no page-selected event is sent for it.
        viewPager.setCurrentItem(getIntent().getIntExtra("index",0));
    }


    private void setVies() {
        viewPager = findViewById(R.id.viewPager);
        tv_pager= findViewById(R.id.tv_pager);
        // The index and 1 are added as ints before the string is joined, so index 2 with five
        // images shows "3/5" rather than "21/5".
        tv_pager.setText(getIntent().getIntExtra("index",0)+1+"/"+list_pic.size());


        relayout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//              返回键
                v.startAnimation(AnimationUtils.loadAnimation(Pager_PicActivity.this, R.anim.bg_alpha));
                // The alpha animation is started on the tapped view just before finish closes the
                // screen.
                finish();
            }
        });
    }


    /**
     * The PhotoView itself is the page key: instantiateItem returns it, isViewFromObject compares
     * by identity, and destroyItem removes that same view from the container.
     */
    public class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return list_pic.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            final PhotoView photoView = new PhotoView(container.getContext());
            container.addView(photoView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (!list_pic.get(position).contains("http")){
                x.image().bind(photoView,StringUtils.buildImageUrl(list_pic.get(position)),
                        imageOptions);
            }else {
                x.image().bind(photoView,StringUtils.buildImageUrl(list_pic.get(position)),
                        imageOptions);
            }
            // CENTER_CROP scales the image to cover the view and trims whatever overflows.
            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            photoView.setBackgroundColor(Color.BLACK);
            photoView.setAdjustViewBounds(true);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
