package com.belnonix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.belnonix.company.MapToast;

/**
 * Map view: a drag pans and a pinch zooms the image, kept between the fitted size and MAX_ZOOM
 * times it, and the balloon is drawn over the targeted company.
 */
public class TouchImageView extends ImageView {

	/**
	 * MAX_ZOOM is relative to the fitted scale, so the largest scale is minScale * MAX_ZOOM.
	 */
	static final float MAX_ZOOM = 4;

	public MapToast mapToast;

	private Matrix matrix = new Matrix();
	/**
	 * Set by fit. It stays 1 until both a drawable and a laid-out size exist.
	 */
	private float minScale = 1;
	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleDetector;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// The detector gives the distance as the previous point minus the current one, so
				// it is negated to move the image with the finger.
				matrix.postTranslate(-distanceX, -distanceY);
				fixTranslation();
				return true;
			}
		});
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// MSCALE_X stands for both axes, because every scale applied here is uniform.
				float scale = getScale();
				// Clamps the target scale, then divides by the current one to get the factor. With
				// minScale 1 and scale 3.5, a detector factor of 1.5 asks for 5.25. That is capped
				// at 4, so the factor is 4 / 3.5 ≈ 1.14.
				float factor = Math.max(minScale, Math.min(scale * detector.getScaleFactor(), minScale * MAX_ZOOM)) / scale;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				fixTranslation();
				return true;
			}
		});
	}

	public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
		gestureDetector.setOnDoubleTapListener(listener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With a second finger down, the parent pagers stop intercepting, so the pinch reaches
		// scaleDetector.
		if (event.getPointerCount() > 1)
			getParent().requestDisallowInterceptTouchEvent(true);
		scaleDetector.onTouchEvent(event);
		// While a pinch runs the gesture detector gets no events, so a pinch does not also pan.
		if (!scaleDetector.isInProgress())
			gestureDetector.onTouchEvent(event);
		// Every event is consumed, so the rest of the gesture keeps coming here.
		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	/**
	 * Scales the image to cover the view, centred: the whole map, zoomed out.
	 */
	private void fit() {
		Drawable d = getDrawable();
		// Without a drawable or a size there is nothing to fit. onSizeChanged calls this again
		// once the view is laid out.
		if (d == null || getWidth() == 0)
			return;
		// The larger ratio makes the image cover the view on both axes. For an 800x600 image in a
		// 320x470 view: max(0.4, 0.783) = 0.783, so the image is about 627 px wide.
		minScale = Math.max(getWidth() / (float) d.getIntrinsicWidth(), getHeight() / (float) d.getIntrinsicHeight());
		matrix.setScale(minScale, minScale);
		matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * minScale) / 2, (getHeight() - d.getIntrinsicHeight() * minScale) / 2);
		// The image matrix set in fixTranslation only takes effect with the MATRIX scale type.
		setScaleType(ScaleType.MATRIX);
		fixTranslation();
	}

	private float[] getValues() {
		float[] values = new float[9];
		matrix.getValues(values);
		return values;
	}

	private float getScale() {
		return getValues()[Matrix.MSCALE_X];
	}

	/**
	 * Keeps the image over the whole view, and centres it along a side where it is smaller.
	 */
	private void fixTranslation() {
		float[] values = getValues();
		// This needs a drawable. Every caller runs after one is set.
		float width = getDrawable().getIntrinsicWidth() * values[Matrix.MSCALE_X];
		float height = getDrawable().getIntrinsicHeight() * values[Matrix.MSCALE_Y];
		matrix.postTranslate(fixedOffset(values[Matrix.MTRANS_X], width, getWidth()) - values[Matrix.MTRANS_X],
				fixedOffset(values[Matrix.MTRANS_Y], height, getHeight()) - values[Matrix.MTRANS_Y]);
		setImageMatrix(matrix);
		invalidate();
	}

	private static float fixedOffset(float offset, float size, float viewSize) {
		// A side smaller than the view is centred, whatever the offset was.
		if (size <= viewSize)
			return (viewSize - size) / 2;
		// Keeps the offset in [viewSize - size, 0], so no edge shows. For 627 px in a 320 px view,
		// that range is [-307, 0].
		return Math.max(viewSize - size, Math.min(offset, 0));
	}

	// Whether the image still reaches past the view's edge on the side of direction.
	private static boolean canMove(int direction, float offset, float size, float viewSize) {
		// A negative direction means toward the left or top. The 1 px margin keeps float rounding
		// at a clamped edge from counting as room to move.
		return direction < 0 ? offset < -1 : offset + size > viewSize + 1;
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		// Parent pagers ask this before taking a drag, so the map keeps horizontal drags until its
		// edge is reached.
		float[] values = getValues();
		return canMove(direction, values[Matrix.MTRANS_X], getDrawable().getIntrinsicWidth() * values[Matrix.MSCALE_X], getWidth());
	}

	@Override
	public boolean canScrollVertically(int direction) {
		float[] values = getValues();
		return canMove(direction, values[Matrix.MTRANS_Y], getDrawable().getIntrinsicHeight() * values[Matrix.MSCALE_Y], getHeight());
	}

	/**
	 * Returns the point of the map image, in its own pixels, under the view point (x, y).
	 */
	public PointF getRelativePoint(float x, float y) {
		Matrix inverse = new Matrix();
		matrix.invert(inverse);
		float[] point = {x, y};
		inverse.mapPoints(point);
		return new PointF(point[0], point[1]);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Draws only while the balloon is visible and has a company.
		if (mapToast != null && mapToast.isVisible() && mapToast.company != null) {
			float[] coords = mapToast.company.coords;
			// coords[0] and coords[2] are the place's horizontal bounds and coords[1] its top, so
			// the balloon points at the top centre.
			float[] point = {(coords[0] + coords[2]) / 2, coords[1]};
			matrix.mapPoints(point);
			mapToast.draw(canvas, new PointF(point[0], point[1]));
		}
	}

	/**
	 * Shows the balloon and centres the map on its company, zoomed out first when unzoom is true.
	 */
	public void targetCompany(boolean unzoom) {
		// mapToast and its company must be set before this is called.
		mapToast.setVisible(true);
		if (unzoom)
			fit();
		float[] coords = mapToast.company.coords;
		float[] point = {(coords[0] + coords[2]) / 2, (coords[1] + coords[3]) / 2};
		matrix.mapPoints(point);
		// Moves the place's centre to the view's centre. Near the map's edges, fixTranslation then
		// pulls it back off centre.
		matrix.postTranslate(getWidth() / 2f - point[0], getHeight() / 2f - point[1]);
		fixTranslation();
	}

	public void releaseCompany() {
		mapToast.setVisible(false);
		invalidate();
	}
}
