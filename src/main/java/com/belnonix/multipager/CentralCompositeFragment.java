package com.belnonix.multipager;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.belnonix.MainActivity;
import com.belnonix.R;
import com.belnonix.hub.CentralFragment;
import com.belnonix.hub.LeftFragment;
import com.belnonix.hub.RightFragment;

import java.util.ArrayList;

/**
 * The centre row of the hub: a horizontal pager of the map (0), the panel (1) and the list (2).
 */
public class CentralCompositeFragment extends SherlockFragment {
	/**
	 * Held as fields so that getFragLeft and getFragRight return the instances the pager shows.
	 */
	LeftFragment left = new LeftFragment();
	RightFragment right = new RightFragment();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final ViewPager pager = (ViewPager) inflater.inflate(R.layout.fragment_central, container, false);

		ArrayList<SherlockFragment> fragments = new ArrayList<SherlockFragment>();
		fragments.add(left);
		fragments.add(new CentralFragment());
		fragments.add(right);

		// The child fragment manager is used because these pages are nested inside this fragment.
		pager.setAdapter(new FragmentsClassesPagerAdapter(getChildFragmentManager(), fragments));
		// The map is kept while the list shows, so that a company can be targeted from there.
		pager.setOffscreenPageLimit(2);
		// Opens on the panel without animation.
		pager.setCurrentItem(1, false);
		// Handed on after this layout pass, so that the panel that init adds is laid out too.
		pager.post(new Runnable() {
			public void run() {
				((MainActivity) getActivity()).init(pager);
			}
		});
		return pager;
	}

	public LeftFragment getFragLeft() {
		return left;
	}

	public RightFragment getFragRight() {
		return right;
	}
}
