/*
 * Image button that shrinks its picture to 95% about the center while a finger is down, and
 * restores it on release or cancel, by adjusting the view's image matrix. It also keeps an ordered
 * list of drawables as numbered states: the first one added is shown, and setState swaps the
 * picture by index. The static dpToPx helper reads display metrics through MainActivity.context.
 * That must therefore be set before this class loads, because PADDING is computed when the class
 * is initialized.
 */
package com.belnonix;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.ArrayList;

public class PushButton extends ImageButton {

	static final float	FACTOR	= 0.95f;
	static final int	PADDING	= PushButton.dpToPx(3);
	private ArrayList<Drawable>	list;
	private int state = 0;
	private Matrix matrix;
	public int pos = 0;

	public PushButton(Context context) {
		super(context);
		init(context);
	}

	public PushButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PushButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}



	private void init(Context context) {
		this.list = new ArrayList<Drawable>();
		this.setBackgroundColor(this.getResources().getColor(R.color.transparent));
		this.setScaleType(ScaleType.FIT_CENTER);
		this.setPadding(PADDING, PADDING, PADDING, PADDING);
		matrix = this.getImageMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {

			// Undoes the press effect in reverse order: shift left and up by the amount the press
			// shifted, then scale back by 1/0.95. On a 100 px wide view the offset is 100*0.05/2 = 2.5 px.
			matrix.postTranslate(-this.getWidth()*(1-FACTOR)/2, -this.getHeight()*(1-FACTOR)/2);
			matrix.postScale(1/FACTOR, 1/FACTOR);
			this.setImageMatrix(matrix);
			this.invalidate();
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			// The matrix only affects drawing in MATRIX scale type, so the first press switches to
			// it and re-reads the matrix object the view now uses.
			if(getScaleType() != ImageView.ScaleType.MATRIX)
			{
				setScaleType(ImageView.ScaleType.MATRIX);
				matrix = this.getImageMatrix();
			}
			// Scaling about the origin leaves a gap on the right and bottom edges. The translate
			// by half the lost size recenters the image; for example, a 100 px wide view shifts by
			// 2.5 px.
			matrix.postScale(FACTOR, FACTOR);
			matrix.postTranslate(this.getWidth()*(1 - FACTOR) / 2, this.getHeight()*(1 - FACTOR) / 2);
			this.setImageMatrix(matrix);
			this.invalidate();
		}
		return super.onTouchEvent(event);
	}


	public void addState(Drawable d)
	{
		this.list.add(d);
		if (list.size() == 1) {
			this.setImageDrawable(list.get(0));
		}
	}

	public  void addState(int drawable, int color)
	{
		// mutate gives this drawable its own state, so the MULTIPLY tint does not spread to other
		// uses of the same resource.
		Drawable image = this.getResources().getDrawable(drawable).mutate();
		image.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		this.addState(image);
	}

	/**
	 * A value of -1 is treated as state 0. An index past the end of the list, or one equal to the
	 * current state, is ignored and causes no redraw.
	 */
	public  void setState(int state)
	{
		if (state == -1)
		{
			state = 0;
		}
		if (state <= list.size() - 1 && this.state != state)
		{
			this.setImageDrawable(list.get(state));
			this.state = state;
		}
	}
	
	public int getState()
	{
		return state;
	}

	public static int dpToPx(float dp)
	{
		DisplayMetrics displayMetrics = MainActivity.context.getResources().getDisplayMetrics();
		// Scales by the horizontal dpi over the 160 dpi baseline; with an xdpi of 320, dpToPx(3)
		// gives 6.
		return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
	}
}
