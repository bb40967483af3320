package com.belnonix.multipager;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.view.ViewHelper;

/**
 * Pages top (0), centre (1) and bottom (2) vertically, and drives the centre's horizontal pager of
 * left (0), centre (1) and right (2). Pages are numbered as on the Panel: 0 left, 1 top, 2 right,
 * 3 bottom, 4 centre.
 */
public class VerticalViewPager extends ViewPager {
	// The item of each pager that brings a page on screen, indexed by page.
	static final int[] VERTICAL_ITEM = {1, 0, 1, 2, 1};
	/**
	 * For example, page 3 (bottom) is vertical item 2 with horizontal item 1.
	 */
	static final int[] HORIZONTAL_ITEM = {0, 1, 2, 1, 1};

	public interface ScrollDetector {
		void onScroll(float alpha, int page);
		void onViewScrollFinished(int currentPage);
	}

	ViewPager horizontalPager;
	ScrollDetector scrollDetector;

	public VerticalViewPager(Context context) {
		super(context);
		init();
	}

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOverScrollMode(OVER_SCROLL_NEVER);
		// Pages are laid out side by side: each one is moved back under the previous and shifted
		// down by its offset.
		setPageTransformer(true, new PageTransformer() {
			public void transformPage(View page, float position) {
				// Cancels the horizontal layout offset and moves the page down by its position.
				// The page above, at -1, sits one height up.
				ViewHelper.setTranslationX(page, page.getWidth() * -position);
				ViewHelper.setTranslationY(page, page.getHeight() * position);
			}
		});
		// The vertical pager reports top (1) before its centre item and bottom (3) after it.
		setOnPageChangeListener(new Listener(1, 3));
	}

	public void initHorizontalPager(ViewPager pager) {
		horizontalPager = pager;
		// The horizontal pager reports left (0) and right (2).
		horizontalPager.setOnPageChangeListener(new Listener(0, 2));
	}

	public void setScrollDetector(ScrollDetector detector) {
		scrollDetector = detector;
		// A side page shown before the detector came (opened on the agenda) is reported as after a jump.
		int page = getPage();
		// The centre needs no report.
		if (page != 4) {
			detector.onScroll(1, page);
			detector.onViewScrollFinished(page);
		}
	}

	public int getPage() {
		if (getCurrentItem() != 1)
			return getCurrentItem() == 0 ? 1 : 3;
		int item = horizontalPager.getCurrentItem();
		// Horizontal items 0 and 2 match their page numbers, while item 1 is the centre, page 4.
		return item == 1 ? 4 : item;
	}

	public void scrollTo(int page, boolean smooth) {
		setCurrentItem(VERTICAL_ITEM[page], smooth);
		horizontalPager.setCurrentItem(HORIZONTAL_ITEM[page], smooth);
		// A jump does not go through the settling state, so it ends here.
		if (!smooth && scrollDetector != null)
			scrollDetector.onViewScrollFinished(getPage());
	}

	/**
	 * Goes back to the centre and returns true, or returns false when already there.
	 */
	public boolean backPressed() {
		if (getPage() == 4)
			return false;
		scrollTo(4, true);
		return true;
	}

	/**
	 * Reports the scrolling of one pager: before the centre item it approaches firstPage, after it
	 * lastPage.
	 */
	class Listener extends SimpleOnPageChangeListener {
		int firstPage, lastPage;

		Listener(int firstPage, int lastPage) {
			this.firstPage = firstPage;
			this.lastPage = lastPage;
		}

		@Override
		public void onPageScrolled(int position, float offset, int offsetPixels) {
			if (scrollDetector == null)
				return;
			// At position 0 the alpha falls from 1 at firstPage to 0 at the centre. From position
			// 1 it rises with the offset, so halfway to lastPage it is 0.5.
			if (position == 0)
				scrollDetector.onScroll(1 - offset, firstPage);
			else
				scrollDetector.onScroll(position - 1 + offset, lastPage);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == SCROLL_STATE_IDLE && scrollDetector != null)
				scrollDetector.onViewScrollFinished(getPage());
		}
	}

	// Touches are turned a quarter so that the pager reads a vertical move as a horizontal one.
	private MotionEvent swapXY(MotionEvent ev) {
		float width = getWidth();
		float height = getHeight();
		// The point (x, y) becomes (y / h * w, x / w * h) and stays inside the view. In a 320x480
		// view, (0, 240) becomes (160, 0).
		ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
		return ev;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
		// Applying the turn twice restores the event, which is then passed to the children.
		swapXY(ev);
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(swapXY(ev));
	}

	/**
	 * Called with the turned event: dy is the vertical move, and y and x the scaled coordinates.
	 * A view under the touch that can still scroll that way keeps the move.
	 */
	@Override
	protected boolean canScroll(View v, boolean checkV, int dy, int y, int x) {
		// The pager's y argument is the real x times h / w, so rescaling gives back the real x and
		// y.
		return canScrollVertically(v, checkV, dy, (int) (x * getWidth() / (float) getHeight()), (int) (y * getHeight() / (float) getWidth()));
	}

	private boolean canScrollVertically(View v, boolean checkV, int dy, int x, int y) {
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			// Child bounds are in the parent's scrolled coordinates.
			x += v.getScrollX();
			y += v.getScrollY();
			// Last child first, since it is drawn on top.
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()
						&& canScrollVertically(child, true, dy, x - child.getLeft(), y - child.getTop()))
					return true;
			}
		}
		// A positive dy is a move down, which the view can follow only by scrolling up, hence -dy.
		// With checkV false, the pager itself is not asked.
		return checkV && ViewCompat.canScrollVertically(v, -dy);
	}
}
