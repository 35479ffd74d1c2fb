/*
 * Stands in for the sanvio.libs library (no registry serves it): a LinearLayout that tells
 * when the soft keyboard opens or closes, seen as the layout shrinking or growing back.
 */
package sanvio.libs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class InputMethodLayout extends LinearLayout {

	public interface OnSizeChangedListenner {
		/** keyboardShown is true when the layout got shorter, false when it got taller. */
		void onSizeChange(boolean keyboardShown, int w, int h);
	}

	private OnSizeChangedListenner mListener;

	public InputMethodLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSizeChangedListenner(OnSizeChangedListenner l) {
		mListener = l;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The first layout and turns of the screen (width changes) are no keyboard.
		if (mListener != null && oldh != 0 && w == oldw && h != oldh) {
			mListener.onSizeChange(h < oldh, w, h);
		}
	}
}
