/*
 * Two-button tab strip whose buttons are created in code on the first createView call, using the
 * layout's measured size at that moment. Its current height becomes the row height: the buttons
 * sit below that height, each half the width, with a thin separator between them, and the layout
 * is then resized to twice the height. Each button's background is a state list of one-pixel-wide
 * bitmaps. These show a bottom line whose color and thickness depend on selection and press. A tap
 * selects the tapped button and then forwards the click to the listener set with setListener.
 */
package com.belnonix.company;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnonix.R;

public class CompanyTabs extends RelativeLayout {

	ImageButton butLeft;
	ImageButton butRight;
	
	boolean viewCreated = false;
	
	OnClickListener listener;
	
	public CompanyTabs(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public  void setListener(OnClickListener l)
	{
		listener = l;
	}
	
	public void createView()
	{
		// Prevents rebuilding and re-adding the buttons on later focus changes.
		if (viewCreated) {
			return;
		}
		viewCreated = true;
		
		final int width = this.getWidth();
		final int MARGIN = this.getHeight();
		
		butLeft = new ImageButton(this.getContext());
		butRight = new ImageButton(this.getContext());
		
		butLeft.setTag("left");
		butRight.setTag("right");
		
		butLeft.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		butRight.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		OnClickListener clickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSelect(v.getTag().equals("left"));
				if (listener != null) {
					listener.onClick(v);
				}
			}
		};
		
		butLeft.setOnClickListener(clickListener);
		butRight.setOnClickListener(clickListener);
		

		
		// Must run after both buttons exist, because it sets their backgrounds and icons.
		instanciateView(this.getContext());
		
		toggleSelect(true);
		
		// For example, a width of 720 and a height of 100 give two 360 px buttons at top 100 and a
		// 50 px tall separator at top 125. The final size is 720 by 200.
		LayoutParams paramLeft = new LayoutParams(width / 2,
				LayoutParams.MATCH_PARENT);
		LayoutParams paramRight = new LayoutParams(width / 2,
				LayoutParams.MATCH_PARENT);

		paramLeft.topMargin = MARGIN;
		paramRight.topMargin = MARGIN;
		
		paramRight.leftMargin = width / 2;
		
		butLeft.setLayoutParams(paramLeft);
		butRight.setLayoutParams(paramRight);
		
		this.addView(butLeft);
		this.addView(butRight);
		
		ImageView im = new ImageView(this.getContext());
		im.setBackgroundColor(this.getResources().getColor(R.color.LightGrey));
		float w = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                1,
                this.getResources().getDisplayMetrics()
        );
				
		LayoutParams paramSep = new LayoutParams((int)w, MARGIN / 2);
		paramSep.leftMargin = (int) (width / 2 - w / 2);
		paramSep.topMargin = MARGIN / 4 + MARGIN;
		
		
		im.setLayoutParams(paramSep);
		this.addView(im);
		
		LayoutParams params = new LayoutParams(width, MARGIN * 2);

		this.setLayoutParams(params);
		requestLayout();

	}
	
	public void instanciateView(Context context) {
		
		
		final int MARGIN = this.getHeight();
		
		Resources res = context.getResources();
		
		Drawable request = res.getDrawable(R.drawable.companies).mutate();
		Drawable contact = res.getDrawable(R.drawable.handshake).mutate();

		request.setColorFilter(getResources().getColor(R.color.mainColor), PorterDuff.Mode.SRC_IN);
		contact.setColorFilter(getResources().getColor(R.color.mainColor), PorterDuff.Mode.SRC_IN);
		
		Paint paint = new Paint();
		paint.setColor(res.getColor(R.color.Gray));
		
		// Each bitmap is 1 px wide and MARGIN tall and is stretched across the button. The
		// unselected one draws gray over the bottom 5%, and the selected one draws the main color
		// over the bottom 10%.
		Bitmap bitmap = Bitmap.createBitmap(1, MARGIN,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawLine(0, MARGIN, 0, MARGIN * 0.95f, paint); 
		Drawable unselected = new BitmapDrawable(res, bitmap);
		paint.setColor(getResources().getColor(R.color.mainColor));
		
		bitmap = Bitmap.createBitmap(1, MARGIN,
                Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        canvas.drawLine(0, MARGIN, 0, MARGIN * 0.9f, paint); 
		Drawable selected = new BitmapDrawable(res,bitmap);
		
		paint.setColor(res.getColor(R.color.Gray));
		
		bitmap = Bitmap.createBitmap(1, MARGIN,
                Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        // The pressed bitmap gets a full-height gray line, then light grey over the top 90%, which
        // leaves the bottom 10% gray.
        canvas.drawLine(0, 0, 0, MARGIN,paint);
        
        paint.setColor(res.getColor(R.color.LightGrey));
        canvas.drawLine(0, 0, 0, MARGIN * 0.9f, paint); 
		
		
		Drawable pressed = new BitmapDrawable(res,bitmap);
		
		
		// The first two entries require the button not to be pressed, so a pressed button falls
		// through to the third entry whatever its selection.
		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[] {-android.R.attr.state_selected,
				-android.R.attr.state_pressed }, unselected);

		stateListDrawable.addState(new int[] { android.R.attr.state_selected,
				-android.R.attr.state_pressed }, selected);

		stateListDrawable.addState(new int[] {android.R.attr.state_pressed}, pressed);
	
		
		
		butLeft.setBackgroundDrawable(stateListDrawable);
		// A separate drawable created from the constant state lets each button show its own state.
		butRight.setBackgroundDrawable(stateListDrawable.getConstantState().newDrawable());

		butLeft.setImageDrawable(request);
		butRight.setImageDrawable(contact);
	
		
		
	}
	
	public  void dispatchOnTouch(MotionEvent event)
	{
		
		// Touches in the left half of the width go to the left button, and the rest go to the
		// right one.
		if (event.getX() < this.getWidth() / 2) {
			butLeft.dispatchTouchEvent(event);
		}
		else
		{
			butRight.dispatchTouchEvent(event);
		}
	}
	
	public  void toggleSelect(boolean left)
	{
		// Exactly one button is selected at a time.
		butLeft.setSelected(left);
		butRight.setSelected(!left);
	}

	
	
}
