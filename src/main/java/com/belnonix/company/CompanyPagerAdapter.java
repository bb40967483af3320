/*
 * Fixed two-page adapter for CompanyActivity. The activity builds the fragments and registers them
 * with addTab, which also adds a matching action bar tab. getItem returns the stored fragment, and
 * page changes are forwarded to CompanyTabs so the highlighted tab follows the pager.
 */
package com.belnonix.company;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;

@SuppressLint("NewApi")
public class CompanyPagerAdapter extends FragmentPagerAdapter implements
		ActionBar.TabListener, ViewPager.OnPageChangeListener {

	CompanyActivity parent;
	private final ActionBar mActionBar;
	public CompanyTabs tabs;
	SherlockFragment[] fragList;

	public CompanyPagerAdapter(CompanyActivity parent, CompanyTabs tabs) {
		super(parent.getSupportFragmentManager());
		this.parent = parent;
		mActionBar = parent.getSupportActionBar();
		this.tabs = tabs;
		fragList = new SherlockFragment[2];

	}

	/**
	 * position must be 0 or 1, the size of fragList.
	 */
	public void addTab(ActionBar.Tab tab, SherlockFragment frag, int position, boolean setSelected) {
		tab.setTabListener(this);
		mActionBar.addTab(tab, position, setSelected);
		fragList[position] = frag;
	}

	@Override
	public SherlockFragment getItem(int position) {
		return fragList[position];
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	@Override
	public void notifyDataSetChanged() {

		super.notifyDataSetChanged();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		
		// Page 0 selects the left tab and page 1 selects the right one.
		tabs.toggleSelect(position == 0);	
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}


	
}
