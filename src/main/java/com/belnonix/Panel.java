/*
 * A RelativeLayout of four navigation buttons (left, top, right, bottom), built only through
 * createPanel. Each button's tag is its index 0 to 3. MainActivity reads the tag in its click
 * listener and changes visibility through the hide/show methods as pages change.
 */
package com.belnonix;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

public class Panel extends RelativeLayout
{
	Button buttons[];
	
	public Panel(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}

	public Panel(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	public Panel(Context context) 
	{
		super(context);
	}
	
	public static Panel createPanel(Context context)
	{

		// The cast requires the panel layout's root to be a Panel, which is why the two-argument
		// constructor exists.
		Panel panel =(Panel) ((LayoutInflater)context.getSystemService
			      (Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.panel, null);
		
		panel.buttons = new Button[4];
		panel.buttons[0] = (Button)panel.findViewById(R.id.buttonLeft);
		panel.buttons[1] = (Button)panel.findViewById(R.id.buttonTop);
		panel.buttons[2] = (Button)panel.findViewById(R.id.buttonRight);
		panel.buttons[3] = (Button)panel.findViewById(R.id.buttonBottom);
		
		Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/track.ttf");
		for(int k=0;k<4;k++) 
		{
			// The Integer tag is the page number MainActivity scrolls to on click.
			panel.buttons[k].setTag(k);
			panel.buttons[k].setTypeface(myTypeface);
		}
		
		return panel;
	}
	
	/**
	 * Leaves only the given button visible. An index outside 0 to 3 hides all four.
	 */
	public void hideAllExept(int but)
	{
		for(int k=0;k<4;k++) 
			if(k!=but) buttons[k].setVisibility(View.INVISIBLE);
			else buttons[k].setVisibility(View.VISIBLE);
	}
	
	/**
	 * Hides only the given button. An index outside 0 to 3 shows all four.
	 */
	public void showAllExept(int but)
	{
		for(int k=0;k<4;k++) 
			if(k==but) buttons[k].setVisibility(View.INVISIBLE);
			else buttons[k].setVisibility(View.VISIBLE);
	}
	
	public void showAll()
	{
		for(int k=0;k<4;k++) 
				buttons[k].setVisibility(View.VISIBLE);
	}
	
	/**
	 * Passes the listener to the four buttons only. The layout itself gets none, so taps between
	 * the buttons do nothing.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener listener)
	{
		for(int k=0;k<4;k++) 
			buttons[k].setOnClickListener(listener);
	}
}
