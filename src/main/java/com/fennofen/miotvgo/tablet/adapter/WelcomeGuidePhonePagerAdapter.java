/*
 * Pages a ViewPager through phone welcome-guide images, each page showing only a picture that
 * Glide loads from the Integer returned by a Rating's getScore. instantiateItem inflates a page,
 * adds it to the container and returns the view itself as the key object. isViewFromObject is
 * therefore an identity check, and destroyItem removes the same view.
 */
package com.fennofen.miotvgo.tablet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.object.Rating;

import java.util.List;

public class WelcomeGuidePhonePagerAdapter extends PagerAdapter {
    private LayoutInflater inflater = null;
    private List<Rating> guides;


    public WelcomeGuidePhonePagerAdapter(Context context, List<Rating> guides) {
        inflater = LayoutInflater.from(context);
        this.guides = guides;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);

    }

    @Override
    public int getCount() {

        return guides.size();

    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // Inflated without a parent and attached to the pager only after the image load is set up.
        View itemView = inflater.inflate(R.layout.item_welcome_guide_phone, null);
        ImageView imgframe = (ImageView) itemView.findViewById(R.id.iv_guide);

        // The position wraps by list size, so 4 with 3 guides selects index 1.
        Rating item = guides.get(position % guides.size());

        com.bumptech.glide.DrawableRequestBuilder<Integer> requestBuilder = Glide.with(container.getContext())
                .load(item.getScore());
        requestBuilder.centerCrop();
        requestBuilder.into(imgframe);
        ((ViewPager) container).addView(itemView);
        return itemView;
    }
}
