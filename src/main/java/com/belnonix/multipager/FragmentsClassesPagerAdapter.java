/*
 * Serves a fixed list of fragment instances to a pager: position k returns the k-th list entry,
 * and getCount bounds positions by the list size.
 */
package com.belnonix.multipager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.ArrayList;

/**
 * Pages over the given fragments in their order; getItem returns the same instances.
 */
public class FragmentsClassesPagerAdapter extends FragmentPagerAdapter {
	ArrayList<SherlockFragment> fragments;

	public FragmentsClassesPagerAdapter(FragmentManager fm, ArrayList<SherlockFragment> fragments) {
		super(fm);
		// The caller's list is kept by reference.
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
