/*
 * Inflates R.layout.fragment_top through FragmentParent and keeps a reference to its image view;
 * nothing else is done with the image here.
 */
package com.belnonix.hub;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnonix.R;

public class TopFragment extends FragmentParent {
	ImageView map;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layout = R.layout.fragment_top;
		View v = super.onCreateView(inflater, container, savedInstanceState);

		map=(ImageView) v.findViewById(R.id.imageView1);        
		
		return v;
	}
}
