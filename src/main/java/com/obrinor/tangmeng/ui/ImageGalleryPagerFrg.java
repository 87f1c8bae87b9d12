/*
 * A full-screen image viewer. The URL list and start index are passed as arguments, and a pager
 * shows one image per URL. A label shows the 1-based page number and the total. Tapping any image
 * closes the dialog.
 */
package com.obrinor.tangmeng.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obrinor.tangmeng.R;

import java.util.ArrayList;

/**
 * 全屏图片浏览：左右滑动查看，点击图片关闭
 */
public class ImageGalleryPagerFrg extends DialogFragment {

    private ArrayList<String> urls;

    public static ImageGalleryPagerFrg newInstance(ArrayList<String> urls, int position) {
        ImageGalleryPagerFrg fragment = new ImageGalleryPagerFrg();
        Bundle bundle = new Bundle();
        // The list is copied into the bundle, so later changes to the caller's list do not reach
        // the viewer.
        bundle.putStringArrayList("urls", new ArrayList<>(urls));
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A full-screen black theme with no title bar, set in onCreate before the dialog is built.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        urls = getArguments().getStringArrayList("urls");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_gallery_pager, container, false);
        ViewPager pager = (ViewPager) view.findViewById(R.id.vp_image_gallery);
        final TextView tvIndex = (TextView) view.findViewById(R.id.tv_image_gallery_index);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The page count follows the URL list read from the arguments in onCreate.
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is the ImageView itself, as returned from
                // instantiateItem.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The same placeholder shows while loading and when a load fails.
                Glide.with(ImageGalleryPagerFrg.this).load(urls.get(position))
                        .placeholder(R.drawable.image_placeholder)
                        .error(R.drawable.image_placeholder)
                        .into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                // The page view must be added to the container here; destroyItem removes it again
                // when the pager drops the page.
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Position is 0-based, so page 0 of 5 reads "1/5".
                tvIndex.setText((position + 1) + "/" + urls.size());
            }
        });
        int position = getArguments().getInt("position");
        pager.setCurrentItem(position);
        // Set directly because the listener is not told about a start page that is already
        // current, such as position 0.
        tvIndex.setText((position + 1) + "/" + urls.size());
        return view;
    }
}
