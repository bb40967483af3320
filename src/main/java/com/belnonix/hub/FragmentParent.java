package com.belnonix.hub;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * Base of the hub pages: inflates the layout that the subclass sets before calling onCreateView.
 */
public class FragmentParent extends SherlockFragment {
	/**
	 * The layout resource id. A subclass must set it before onCreateView runs. The view is not
	 * attached here, because the fragment manager adds it itself.
	 */
	protected int layout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(layout, container, false);
	}
}
