/*
 * Draws a pin at a screen point with a label box above it holding the company name, and reports
 * whether a point falls inside that box. setCompany must run before draw, because it sizes the box
 * from the name's text bounds. draw then positions the box for the given point and keeps it inside
 * the screen width. isClicked tests against the box from the last draw.
 */
package com.belnonix.company;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.Display;
import android.view.WindowManager;

import com.belnonix.MainActivity;
import com.belnonix.Memory;
import com.belnonix.PushButton;
import com.belnonix.R;

public class MapToast {
	static public int MARGIN = PushButton.dpToPx(10);

	public Memory.Company company;
	Rect rect;

	Bitmap bmp;

	Paint paint;

	public Point screenSize;

	boolean visible = true;


	public Rect frame;

	public Point pt;

	public Point cursor;

	public MapToast(Context context) {


		bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.pin);

		paint = new Paint();

		Typeface mTypeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/track.ttf");
		paint.setTypeface(mTypeface);
		paint.setTextSize(PushButton.dpToPx(18));
		
		pt = new Point();

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		screenSize = new Point();
		

		screenSize.x = display.getWidth();
	}



	public void setCompany(Memory.Company company)
	{
		this.company = company;
		
		cursor = null;
		
		String name = company.name;
		// Names over 20 characters are cut to 17 plus "...", so the label is at most 20
		// characters; draw applies the same rule.
		if (name.length() > 20) {
			name = name.substring(0, 17) + "...";
		}

		frame = new Rect();
		paint.getTextBounds(name, 0, name.length(), frame);
		int w = frame.right - frame.left;
		int h = frame.bottom - frame.top;
		
		// The box has its origin at 0,0, so right and bottom are its width and height: the text
		// size plus MARGIN on each side.
		frame = new Rect(0, 0, MARGIN * 2 + w, MARGIN * 2 + h);
	}
	
	
	public void draw(Canvas canvas, PointF ptf) {


		

		pt.x = (int)ptf.x;
		pt.y = (int)ptf.y;

		canvas.drawBitmap(bmp, pt.x - bmp.getWidth() / 2, pt.y - bmp.getHeight(), paint);
	

		paint.setColor(MainActivity.context.getResources().getColor(R.color.mainColor));

		// The box is centered on the point's x, with its bottom MARGIN above the top of the pin.
		rect = new Rect(pt.x - frame.right / 2, pt.y - bmp.getHeight() - MARGIN
				- frame.bottom, pt.x + frame.right / 2, pt.y
				- bmp.getHeight() - MARGIN);
		
		// Shifts the box without changing its width; left -30 and right 170 become 10 and 210.
		if (rect.left < 0) {
			rect.right += -rect.left + MARGIN;
			rect.left = MARGIN;
		}
		if (rect.right > screenSize.x)
		{
			rect.left -= rect.right - screenSize.x + MARGIN;
			rect.right = screenSize.x - MARGIN;
		}

		
		
		
		
		canvas.drawRect(rect, paint);
		paint.setColor(Color.WHITE);
		String name = company.name;


		if (name.length() > 20) {
			name = name.substring(0, 17) + "...";
		}
		
		// The text baseline sits at the vertical center plus 0.65 MARGIN.
		canvas.drawText(name, rect.left + MARGIN, (rect.top + rect.bottom) / 2
				+ 1.3f * MARGIN / 2, paint);

	}



	public boolean isClicked(float x, float y) {
		return (rect != null && x > rect.left && x < rect.right && y > rect.top && y < rect.bottom);	
	}
	
	public  void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
		
	}

	
}
