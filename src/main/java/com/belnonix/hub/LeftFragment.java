/*
 * Shows the zoomable site map and turns single taps into company selection. A tap on the visible
 * balloon opens CompanyActivity for that balloon's company. A tap on a company's hit area moves
 * the balloon and map to it, and a tap elsewhere releases the current company.
 */
package com.belnonix.hub;

import android.content.Intent;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnonix.MainActivity;
import com.belnonix.Memory;
import com.belnonix.R;
import com.belnonix.TouchImageView;
import com.belnonix.company.CompanyActivity;
import com.belnonix.company.MapToast;

public class LeftFragment extends FragmentParent{
	TouchImageView map;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layout = R.layout.fragment_left;
		View v = super.onCreateView(inflater, container, savedInstanceState);

		// Map initialisation
		map=(TouchImageView) v.findViewById(R.id.map);        
		map.setScaleType(ImageView.ScaleType.CENTER_CROP);
		Drawable dr = MainActivity.context.getResources().getDrawable(R.drawable.map);
		map.setImageDrawable(dr);
		
		// The listener reads map.mapToast only when a tap arrives, so creating the balloon below,
		// after this registration, is enough.
		map.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Screen coordinates are converted to map coordinates for the company hit tests;
				// the balloon test uses the raw screen point.
				PointF pt = map.getRelativePoint(e.getX(),e.getY());
				
				// Clicking on toast Balloon
				if(map.mapToast.isVisible() && map.mapToast.isClicked(e.getX(),e.getY())){
					Intent i = new Intent(getActivity(), CompanyActivity.class);
					// Passes the company's index in Memory.companyList, matching the ids
					// RightFragment sends.
					i.putExtra("company", Memory.companyList.indexOf(map.mapToast.company));
					getActivity().startActivity(i);
					return false;
				}
				
				// Target the first hit company that is not already shown; otherwise release
				boolean defocus=true;
				for (Memory.Company company : Memory.companyList) {
					if(!company.clickHits(pt))
						continue;
					
					if(map.mapToast.company==company && map.mapToast.isVisible())
						continue;
					defocus=false;
						
					targetCompany(company,false);
					break;
				}
				
				if(defocus) map.releaseCompany();
				
				return false;
			}
			
			public boolean onDoubleTapEvent(MotionEvent e) {
				return false;
			}
			
			public boolean onDoubleTap(MotionEvent e) {
				return false;
			}
		});
		
		// Add bubble to the map
		map.mapToast = new MapToast(getActivity());

		return v;
	}
	
	/**
	 * Sets the balloon's company first, then moves the map; unzoom is passed through unchanged.
	 */
	public void targetCompany(Memory.Company c,boolean unzoom){
		map.mapToast.setCompany(c);
		map.targetCompany(unzoom);
	}
}
