/*
 * The single activity, holding a vertical pager of top, central and bottom fragments plus two
 * four-button panels for moving between pages. onCreate loads Memory, builds the pager and panels,
 * and starts on the central item. init must be called later with the horizontal pager to link both
 * pagers and attach the scroll listener. Page numbers outside the adapter follow the panel button
 * tags: 0 left, 1 top, 2 right, 3 bottom. 4 is the state where all buttons show.
 */
package com.belnonix;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.nineoldandroids.view.ViewHelper;
import com.belnonix.hub.BottomFragment;
import com.belnonix.hub.LeftFragment;
import com.belnonix.hub.RightFragment;
import com.belnonix.hub.TopFragment;
import com.belnonix.multipager.CentralCompositeFragment;
import com.belnonix.multipager.FragmentsClassesPagerAdapter;
import com.belnonix.multipager.VerticalViewPager;

import java.util.ArrayList;

public class MainActivity extends SherlockFragmentActivity 
{
	
	/**
	 * Kept static so showToast and other classes can reach the activity. It is valid only after
	 * onCreate has run.
	 */
	public static MainActivity context;

	private VerticalViewPager mVerticalPager;
	FragmentsClassesPagerAdapter adapter;
	Panel wallPanel;

	 public static Panel panel;
	 private View cache;
	 
	 /**
	  * Last page passed to togglePanels. It starts at 4 to match the all-buttons-visible state.
	  */
	 int mPage = 4;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Passing null discards saved state, so the fragment manager recreates nothing and
		// findViews builds fresh fragments each time.
		super.onCreate(null);
		context = this;		
		// Loaded before the layout is set, so fragments created below find companyList and
		// eventList filled.
		Memory.load(this);
		getSupportActionBar().hide();
		
		setContentView(R.layout.activity_main);
		findViews();
		
		// Set by the notification from EventManager. Adapter item 2 is BottomFragment.
		if(getIntent().getExtras()!=null && getIntent().getExtras().containsKey("event"))
		{
			
			mVerticalPager.setCurrentItem(2,false);
		}
	}

	private void findViews() 
	{	
		cache = findViewById(R.id.cache);
		wallPanel = Panel.createPanel(this);
		// Only wallPanel is added to the layout in init. This static panel is exposed for use
		// elsewhere.
		panel = Panel.createPanel(this);
		
		mVerticalPager = (VerticalViewPager) findViewById(R.id.activity_main_vertical_pager);
		
        ArrayList<SherlockFragment> fragments = new ArrayList<SherlockFragment>();
        fragments.add(new TopFragment());
        fragments.add(new CentralCompositeFragment());
        fragments.add(new BottomFragment());
		
		adapter = new FragmentsClassesPagerAdapter(getSupportFragmentManager(), fragments);
		mVerticalPager.setAdapter(adapter);
	    // Adapter order is top, central, bottom, so item 1 is the central composite. The getFrag
	    // methods rely on this order.
	    mVerticalPager.setCurrentItem(1,false);
	}
	
	public void homePressed()
	{
		mVerticalPager.backPressed();
	}
	
	public void scrollTo(int page)
	{
		mVerticalPager.scrollTo(page,false );
	}
	
	public void targetOnMap(Memory.Company company)
	{
		scrollTo(0);
		// Page 0 is the left page, matching getFragLeft.
		getFragLeft().targetCompany(company,true);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		    boolean move = false;

			if (keyCode == KeyEvent.KEYCODE_BACK) 
			{
			// Only the bottom page (3) handles back itself. Its result decides whether the pager
			// also steps back.
			if(mPage==3)move =getFragBottom().onBackPressed();
			
			if(!move) move = mVerticalPager.backPressed();    
			    
			}
			return (move) ? true : super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Needs findViews to have run, since mVerticalPager must already exist.
	 */
	public void init(ViewPager pager)
	{
		mVerticalPager.initHorizontalPager(pager);
		
		 mVerticalPager.setScrollDetector(new VerticalViewPager.ScrollDetector() 
			{
				@Override
				public void onViewScrollFinished(int currentPage)
				{	
					// The cache overlay is fully opaque on any side page and hidden in state 4.
					ViewHelper.setAlpha(findViewById(R.id.cache), currentPage!=4 ? 1:0);
					if(currentPage==4) togglePanels(4);
				}
				
				@Override
				public void onScroll(float alpha, int page) 
				{
					if(page!=4 && alpha>0){ togglePanels(page);
					ViewHelper.setAlpha(cache, alpha);}
				}
			});
		 
		// Inserted at index 1 of the container so it sits above the first child.
		wallPanel.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	    ((RelativeLayout)findViewById(R.id.container)).addView(wallPanel, 1);
	    
	    View.OnClickListener scroll = new View.OnClickListener()
	    {
			@Override
			public void onClick(View v) 
			{
				// The tag is the Integer button index set in Panel.createPanel, so a button
				// scrolls to its own page.
				mVerticalPager.scrollTo((Integer)v.getTag(),true);
			}};
	    panel.setOnClickListener(scroll);
	    // The wall panel lies over the pages, so its buttons take the taps at the centre.
	    wallPanel.setOnClickListener(scroll);
	}
	
	private void togglePanels(int page)
	{
		// Acts only when the page changes, so repeated scroll callbacks for the same page cost
		// nothing. On a side page, wallPanel hides only that page's button, while panel shows only
		// that one.
		if(page==4 && mPage!=page)
		{
			wallPanel.showAll();
			panel.showAll();
			mPage = page;
		}
		else if(page!=4 && mPage!=page)
		{
			wallPanel.showAllExept(page);
			panel.hideAllExept(page);
			mPage = page;
		}
	}
	
	//***************LISTS********************

	public LeftFragment getFragLeft()
	{
		// getItem(1) relies on the fragment order built in findViews.
		CentralCompositeFragment central = (CentralCompositeFragment)adapter.getItem(1);
		return central.getFragLeft();
	}

	public RightFragment getFragRight()
	{
		CentralCompositeFragment central = (CentralCompositeFragment)adapter.getItem(1);
		return central.getFragRight();
	}
	
	public TopFragment getFragTop()
	{
		return (TopFragment)adapter.getItem(0);
	}
	
	public BottomFragment getFragBottom()
	{
		return (BottomFragment)adapter.getItem(2);
	}
	
	public static void showToast(String message)
	{
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
