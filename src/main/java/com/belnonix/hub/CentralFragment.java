/*
 * Uses the shared MainActivity.panel as this fragment's whole view instead of inflating a layout.
 */
package com.belnonix.hub;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.belnonix.MainActivity;

public class CentralFragment extends SherlockFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return MainActivity.panel;
	}
}
