/*
 * Holds the pages of a FragmentPagerAdapter in three parallel lists that addFragment extends
 * together, so one position indexes a matching fragment, title and type. Pages appear in the order
 * they were added, and the count is the number of fragments added.
 */
package com.fennofen.miotvgo.phone.common.pager;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SimpleFragmentAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();

    private final List<String> titles = new ArrayList<>();

    private final List<Integer> tabTypes = new ArrayList<>();

    public SimpleFragmentAdapter(Context context, FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position past the added pages throws from the list.
        return titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public void addFragment(Fragment fragment, String title, int type) {
        fragments.add(fragment);
        titles.add(title);
        tabTypes.add(type);
    }
}
