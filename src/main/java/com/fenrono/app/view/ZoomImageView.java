package com.fenrono.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Photo page of a pager: fits the image to the view, zooms with two fingers (1x to 4x) and pans
 * while zoomed. At 1x, or once the image edge is reached, drags are left to the pager.
 */
public class ZoomImageView extends ImageView {
	private static final float MAX_SCALE = 4f;

	private final Matrix mMatrix = new Matrix();
	private final ScaleGestureDetector mScaleDetector;
	/** Zoom relative to the fitted size. */
	private float mScale = 1f;
	private float mLastX, mLastY;

	public ZoomImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = Math.max(1f / mScale, Math.min(detector.getScaleFactor(), MAX_SCALE / mScale));
				mScale *= factor;
				mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				fixTranslation();
				return true;
			}
		});
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/** Scales the image to fit and centres it; resets the zoom. */
	private void fitImage() {
		Drawable d = getDrawable();
		mScale = 1f;
		mMatrix.reset();
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && getWidth() > 0) {
			mMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		}
		setImageMatrix(mMatrix);
	}

	/** Image bounds on screen under the current matrix. */
	private RectF imageRect() {
		Drawable d = getDrawable();
		RectF r = new RectF(0, 0, d == null ? 0 : d.getIntrinsicWidth(), d == null ? 0 : d.getIntrinsicHeight());
		mMatrix.mapRect(r);
		return r;
	}

	/** Keeps the image centred when smaller than the view and its edges on screen otherwise. */
	private void fixTranslation() {
		RectF r = imageRect();
		float dx = r.width() <= getWidth() ? getWidth() / 2f - r.centerX()
				: Math.min(0, -r.left) + Math.max(0, getWidth() - r.right);
		float dy = r.height() <= getHeight() ? getHeight() / 2f - r.centerY()
				: Math.min(0, -r.top) + Math.max(0, getHeight() - r.bottom);
		mMatrix.postTranslate(dx, dy);
		setImageMatrix(mMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(mScale > 1f);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getX() - mLastX;
			float dy = event.getY() - mLastY;
			mLastX = event.getX();
			mLastY = event.getY();
			if (mScale > 1f && !mScaleDetector.isInProgress()) {
				RectF r = imageRect();
				// At an edge a further drag that way goes to the pager.
				boolean atEdge = (dx > 0 && r.left >= 0) || (dx < 0 && r.right <= getWidth());
				getParent().requestDisallowInterceptTouchEvent(!atEdge || Math.abs(dy) > Math.abs(dx));
				mMatrix.postTranslate(dx, dy);
				fixTranslation();
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Continue the drag from the finger that stays down.
			int keep = event.getActionIndex() == 0 ? 1 : 0;
			mLastX = event.getX(keep);
			mLastY = event.getY(keep);
			break;
		}
		return true;
	}
}
