/*
 * Screen for one company, chosen by the "company" intent extra as an index into
 * Memory.companyList. It builds two FragCompany pages, a description page and an intern page, and
 * hands them to a CompanyPagerAdapter. It links that adapter with a CompanyTabs strip in both
 * directions: a tab tap moves the pager, and a page change reselects the tab through the adapter.
 * The tab strip's views are built only once the window has focus, when its size is known. The map
 * button hands the company to MainActivity and closes this screen.
 */
package com.belnonix.company;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.belnonix.MainActivity;
import com.belnonix.Memory;
import com.belnonix.Memory.Company;
import com.belnonix.PushButton;
import com.belnonix.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

public class CompanyActivity extends SherlockFragmentActivity {

	CompanyPagerAdapter adapter;
	ViewPager pager;
	CompanyTabs tabs;
	Company company;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company);
		getSupportActionBar().hide();
		
		tabs = (CompanyTabs) findViewById(R.id.tabslayout);
		adapter = new CompanyPagerAdapter(this, tabs);
		// The tags set by CompanyTabs decide the page: "left" goes to page 0 and any other tag
		// goes to page 1.
		tabs.setListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getTag().equals("left")) {
					pager.setCurrentItem(0, true);
				}
				else {
					pager.setCurrentItem(1, true);
				}
			}
		});
		
		final Company company = Memory.companyList.get(this.getIntent().getIntExtra("company", 0));
		
		
		
		// k = 0 gives the description layout and k = 1 the intern layout; the adapter stores each
		// fragment at index k.
		for (int k = 0; k < 2; k++)
		{
			FragCompany frag = new FragCompany();
			frag.company = company;
			frag.layout = k == 0 ? R.layout.fragment_description : R.layout.fragment_intern;
			
			adapter.addTab(getSupportActionBar().newTab().setText("frag" + k),
					frag, k, false);
		}
		
		pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setAdapter(adapter);
		
		// The adapter also listens for page changes, so swiping keeps the tab selection in step
		// with the pager.
		pager.setOnPageChangeListener(adapter);
		
		Button home = (Button) findViewById(R.id.buttonHome);
		home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		home.setText(company.name);
		
		ImageButton map = (ImageButton) findViewById(R.id.mapButton);
		map.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without coordinates the tap does nothing and the screen stays open.
				if (company.coords != null) {
					MainActivity.context.targetOnMap(company);
					finish();
				}				
			}
		});
		map.setVisibility(View.VISIBLE);
			
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		// This runs on every focus change, but createView returns early after its first run. By
		// that first run the strip has a measured width and height to lay out from.
		tabs.createView();
	}
	
	
	/**
	 * Shows one page for the company. Both company and layout must be set before the view is
	 * created; a page that the system recreates gets them back from its saved state.
	 */
	public static class FragCompany extends SherlockFragment 
	{
		public Company company;
		
		public int layout;
		
		@Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
		{
			
			
			
			// A recreated fragment has none of its fields set, so layout and company are restored
			// from the values saved in onSaveInstanceState, with the company looked up by its list
			// index.
			if (savedInstanceState != null) {
				layout = savedInstanceState.getInt("layout");
				company = Memory.companyList.get(savedInstanceState.getInt("company"));
			}
			View fragmentView = inflater.inflate(layout, container, false);
			
			if (layout == R.layout.fragment_description) {

				setupDescription(fragmentView);
			}
			if (layout == R.layout.fragment_intern) {
				
				setupIntern(fragmentView);
				
				
			}

			return fragmentView;
        }

		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			outState.putInt("layout", layout);
			// Stores the company's position in Memory.companyList rather than the object itself,
			// matching the lookup in onCreateView.
			outState.putInt("company", Memory.companyList.indexOf(company));
		}

		private void setupDescription(View fragmentView) {
			Bitmap bitmap = null;
			// The logo is read from assets/logos/<logo>.png. If it cannot be opened, the ImageView
			// keeps whatever its layout gives it.
			try {
				InputStream logo = fragmentView.getContext().getAssets().open("logos/"+company.logo+".png");
				bitmap = BitmapFactory.decodeStream(logo, null, null);
				logo.close();
			} catch (IOException e) {
			}

			if (bitmap != null)
				((ImageView)fragmentView.findViewById(R.id.logo)).setImageBitmap(bitmap);
			
			TextView content = (TextView) fragmentView.findViewById(R.id.content);
			content.setText(company.description);
		}

		private void setupIntern(View fragmentView) {
			
			
			
			Bitmap bitmap = null;
			try {
				InputStream logo = fragmentView.getContext().getAssets().open("logos/"+company.logo+".png");
				bitmap = BitmapFactory.decodeStream(logo, null, null);
				logo.close();
			} catch (IOException e) {
			}

			if (bitmap != null)
				((ImageView)fragmentView.findViewById(R.id.template)).setImageBitmap(bitmap);
			
			TextView name = (TextView) fragmentView.findViewById(R.id.name);
			Typeface myTypeface = Typeface.createFromAsset(fragmentView.getContext().getAssets(), "fonts/track.ttf");
			name.setTypeface(myTypeface);
			name.setText(company.name);
			

			
			LinearLayout layout = (LinearLayout) fragmentView.findViewById(R.id.linearList);
			
			String titleStr, contentStr;
			// There is one entry per title for the company's type. attributes[k] pairs with
			// titles[type][k], so attributes needs at least as many entries as that title row.
			for (int k = 0; k < Company.titles[company.type].length; k++)
			{
				
				
				 contentStr = company.attributes[k];
				// An empty or null attribute produces neither a header nor a text.
				if (contentStr == null || contentStr.equals("")) {
					 continue;
				}
				titleStr = Company.titles[company.type][k];
				// An empty title, or one that is just "\n", gets no header. With "\n", the text
				// gets a 10 dp top margin instead, so it stands apart from the previous entry.
				if (!titleStr.equals("") && !titleStr.equals("\n")) {
					TextView title = new TextView(fragmentView.getContext());
					title.setTextColor(fragmentView.getResources().getColor(R.color.mainColor));
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					params.setMargins(PushButton.dpToPx(16), PushButton.dpToPx(0), PushButton.dpToPx(16), PushButton.dpToPx(10));
					title.setTextSize(22f);
					title.setText(titleStr);
					layout.addView(title, params);
					
				}
					
				TextView content = new TextView(fragmentView.getContext());
				content.setTextColor(R.color.Black);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.setMargins(PushButton.dpToPx(10), PushButton.dpToPx(titleStr.equals("\n") ? 10 : 0), PushButton.dpToPx(10), PushButton.dpToPx(10));
				content.setTextSize(20f);
				content.setText(contentStr);
				content.setTextColor(fragmentView.getResources().getColor(R.color.textColor));
				layout.addView(content, params);
			}
			
		}

		/**
		 * Replaces each literal "$" with two line breaks, so "a$b" becomes "a\n\nb". Pattern.quote
		 * stops "$" from being read as an end-of-input anchor.
		 */
		public  String format(String additionnal)
		{
			String back= "";
			for (int k = 0; k < 2; k++)
			{
				back += "\n";
			}
			
			return additionnal.replaceAll(Pattern.quote("$"), back);
		
		}

		
	}
	
}
