/*
 * ViewPager adapter that serves pages by position from a fixed fragment list, with optional tab
 * titles from a parallel array.
 */
package com.normeno.lib.base.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * 描述：  用于tabviewpager的适配器
 */
public class CommonPageAdapter extends FragmentStatePagerAdapter {

    private List<? extends Fragment> fragments;
    private String[] titles;

    public CommonPageAdapter(FragmentManager fm, List<? extends Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // A null or empty list gives null here, but getCount is then 0, so no page is requested.
        if (fragments != null && fragments.size() > 0) {
            return fragments.get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (titles != null && titles.length > 0) {
            // When non-empty, titles must be at least as long as the fragment list; with null or
            // empty titles every tab gets a null title.
            return titles[position];
        }
        return null;
    }
}
