/*
 * Supplies ViewPager with one image page per TutorialPage. Each page view is inflated on demand
 * and returned as its own key, so isViewFromObject compares identity and destroyItem removes that
 * same view.
 */
package com.ebay.app.common.tutorial;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.ebay.app.R;

import java.util.ArrayList;
import java.util.List;

public class TutorialPagerAdapter extends PagerAdapter {

    private List<TutorialPage> pages;

    public TutorialPagerAdapter(){
        pages = new ArrayList<>();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        // Inflated without attaching to the container, then added explicitly, as PagerAdapter
        // expects.
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.material_tutorial_image, container, false);

        ImageView imageView = layout.findViewById(R.id.tutorialImage);
        imageView.setImageResource(pages.get(position).getImageResource());

        container.addView(layout);
        return layout;
    }

    /**
     * Set the list of pages that this adapter will control.
     * @param pages a list of {@link TutorialPage}
     */
    public void setPages(List<TutorialPage> pages){
        // Copies the given pages into the adapter's own list, so later changes to the caller's
        // list do not reach the pager until setPages is called again.
        this.pages.clear();
        this.pages.addAll(pages);
        notifyDataSetChanged();
    }
}
