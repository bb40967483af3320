/*
 * Robolectric tests of the company screens: the hub's list of companies under pinned category
 * rows, the company activity with its two tabbed pages, and the top page's image. Each test first
 * starts the hub through HubTest.startHub. The helper texts flattens a view tree into its texts
 * joined with bars, so that a whole screen can be compared as one string.
 */
package com.belnonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belnonix.company.CompanyActivity;
import com.belnonix.company.CompanyTabs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompanyTest {

	/**
	 * Walks the tree depth first with children in index order, and appends each TextView's text
	 * followed by a bar, e.g. a TextView reading ESSEC gives "ESSEC|"; a tree with no TextView
	 * gives an empty string.
	 */
	public static String texts(View view) {
		if (view instanceof TextView)
			return ((TextView) view).getText() + "|";
		String texts = "";
		if (view instanceof ViewGroup)
			for (int k = 0; k < ((ViewGroup) view).getChildCount(); k++)
				texts += texts(((ViewGroup) view).getChildAt(k));
		return texts;
	}

	@Test
	public void listShowsCategoriesInOrderAndOpensTheTappedCompany() {
		MainActivity activity = HubTest.startHub();
		ListView list = (ListView) activity.getFragRight().getView().findViewById(R.id.contactList);
		ListAdapter adapter = list.getAdapter();
		String rows = "";
		for (int k = 0; k < adapter.getCount(); k++) {
			String row = texts(adapter.getView(k, null, list));
			// A row with no text is written as "-|", and a row of view type 1 gets "pinned|" after
			// it, which is how the category headers show in the expected string.
			rows += (row.length() == 0 ? "-|" : row) + (adapter.getItemViewType(k) == 1 ? "pinned|" : "");
		}
		assertEquals("BUSINESS SCHOOLS|pinned|ESSEC|CONSULTING|pinned|Accenture|-|Capgemini|ENERGY|pinned|Alstom|-|"
				+ "Schneider Electric Industries|", rows);

		// Logos are read at a quarter of their 128 px; Accenture's is missing and keeps the placeholder.
		View essec = adapter.getView(1, null, list);
		assertEquals(32, ((ImageView) essec.findViewById(R.id.template)).getDrawable().getIntrinsicWidth());
		// Row 3 is Accenture in the order checked above.
		assertEquals(64, ((ImageView) adapter.getView(3, null, list).findViewById(R.id.template)).getDrawable().getIntrinsicWidth());

		// Tapping the row's layout must start CompanyActivity with the company's index as the
		// "company" extra, 0 for ESSEC.
		essec.findViewById(R.id.layout).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(CompanyActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(0, started.getIntExtra("company", -1));
	}

	@Test
	public void companyScreenSwitchesTabsAndShowsItsTitles() {
		HubTest.startHub();
		CompanyActivity company = Robolectric.buildActivity(CompanyActivity.class, new Intent().putExtra("company", 3))
				.setup().windowFocusChanged(true).get();
		// Settling draws frames and runs pending main looper work, so the screen is laid out
		// before the checks.
		HubTest.settle(company);
		assertFalse(company.getSupportActionBar().isShowing());
		assertEquals("Trains, power plants and grids.", ((TextView) company.findViewById(R.id.content)).getText());
		assertEquals("Alstom|sector|Transport and energy|centers in france|12 sites|centers abroad|60 countries|"
				+ "internships|40 per year|contact|jobs@alstom.example|workforce|90000|", texts(company.findViewById(R.id.linearList)));

		ViewPager pager = (ViewPager) company.findViewById(R.id.viewpager);
		CompanyTabs tabs = (CompanyTabs) company.findViewById(R.id.tabslayout);
		View left = tabs.findViewWithTag("left");
		View right = tabs.findViewWithTag("right");
		// The selected tab starts on the left and has to follow the pager, whether the page
		// changes by a tab click or by a drag.
		assertTrue(left.isSelected());
		right.performClick();
		HubTest.settle(company);
		assertEquals(1, pager.getCurrentItem());
		assertTrue(right.isSelected() && !left.isSelected());

		// A rightward drag across the pager goes back from item 1 to item 0.
		HubTest.drag(company, 20, 400, 300, 400);
		assertEquals(0, pager.getCurrentItem());
		assertTrue(left.isSelected() && !right.isSelected());

		View home = company.findViewById(R.id.buttonHome);
		assertEquals("Alstom", ((TextView) home).getText());
		home.performClick();
		assertTrue(company.isFinishing());

		// A rotation rebuilds the screen, and its pages come back from their saved state.
		CompanyActivity college = Robolectric.buildActivity(CompanyActivity.class, new Intent().putExtra("company", 0)).setup()
				.recreate().get();
		assertEquals("ESSEC|course of study|Management|location|Cergy|fees|13 k euros|figures|5000 students|",
				texts(college.findViewById(R.id.linearList)));
	}

	@Test
	public void topPageShowsItsImage() {
		MainActivity activity = HubTest.startHub();
		MainActivity.panel.buttons[1].performClick();
		HubTest.settle(activity);
		ImageView image = (ImageView) activity.findViewById(R.id.imageView1);
		// getGlobalVisibleRect returns true only when some part of the view is on screen, so this
		// proves the top page came into view.
		assertTrue(image.getGlobalVisibleRect(new android.graphics.Rect()));
		assertEquals(240, image.getDrawable().getIntrinsicWidth());
	}
}
