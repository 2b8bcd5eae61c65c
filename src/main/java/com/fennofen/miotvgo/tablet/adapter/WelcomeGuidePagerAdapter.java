/*
 * Pages a ViewPager through welcome-guide entries, each page showing a Rating's name as the title,
 * its comment as the description, and an image that Glide loads from the Integer returned by
 * getScore. instantiateItem inflates and binds a page, adds it to the container and returns the
 * page view itself as the key object. So isViewFromObject is a plain identity check, and
 * destroyItem removes that same view.
 */
package com.fennofen.miotvgo.tablet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.tablet.object.Rating;
import com.fennofen.miotvgo.tablet.view.TypefaceTextView;

import java.util.List;

public class WelcomeGuidePagerAdapter extends PagerAdapter {
    private LayoutInflater inflater = null;
    private List<Rating> guides;


    public WelcomeGuidePagerAdapter(Context context, List<Rating> guides) {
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
        // Inflated without a parent so the page can be bound before being added to the pager
        // below.
        View itemView = inflater.inflate(R.layout.item_welcome_guide, null);
        ImageView imgframe = (ImageView) itemView.findViewById(R.id.iv_guide);

        TextView title = (TypefaceTextView) itemView.findViewById(R.id.tv_guide_title);
        TextView desc = (TypefaceTextView) itemView.findViewById(R.id.tv_guide_desc);

        // The position is wrapped by the list size, so index 5 with 3 guides maps to 2; within
        // getCount the index is unchanged.
        Rating item = guides.get(position % guides.size());

        title.setText(item.getName());
        desc.setText(item.getComment());

        com.bumptech.glide.DrawableRequestBuilder<Integer> requestBuilder = Glide.with(container.getContext())
                .load(item.getScore());
        requestBuilder.centerCrop();
        requestBuilder.into(imgframe);
        ((ViewPager) container).addView(itemView);
        return itemView;
    }

}
