/*
 * Supplies a fixed number of tab pages, each fragment built by config.getfragment for its
 * position.
 */
package com.elvania.mutevideo.Adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.elvania.mutevideo.Config.config;

public class PagerAdapter extends FragmentStatePagerAdapter {
    int Tabcount;
    public PagerAdapter(FragmentManager fm, int count) {
        super(fm);
        this.Tabcount=count;
    }

    @Override
    public Fragment getItem(int position) {
        return config.getfragment(position);
    }


    @Override
    public int getCount() {
        return Tabcount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are one-based, so position 0 is shown as "OBJECT 1".
        return "OBJECT " + (position + 1);
    }

    /**
     * POSITION_NONE makes the pager drop and recreate every page whenever notifyDataSetChanged is
     * called.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
