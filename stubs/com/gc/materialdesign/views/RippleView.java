// Stand-in for the material design widgets library's RippleView: a RelativeLayout that reports a
// tap anywhere on it, its children included, to its OnRippleCompleteListener. No ripple is drawn;
// the listener is called as soon as the tap ends. A disabled RippleView reports nothing;
// setClickable(false) does not stop it.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class RippleView extends RelativeLayout {
	OnRippleCompleteListener onRippleCompleteListener;

	public interface OnRippleCompleteListener {
		void onComplete(RippleView rippleView);
	}

	public RippleView(Context context) {
		super(context);
	}

	public RippleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
		onRippleCompleteListener = listener;
	}

	// The whole gesture comes to this view, so a child such as an ImageButton cannot swallow it.
	// An OnTouchListener set on this view still sees every event before onTouchEvent.
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			break;
		case MotionEvent.ACTION_UP:
			setPressed(false);
			if (event.getX() >= 0 && event.getX() < getWidth() && event.getY() >= 0 && event.getY() < getHeight()) {
				performClick();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			break;
		}
		return true;
	}

	@Override
	public boolean performClick() {
		if (!isEnabled()) {
			return false;
		}
		super.performClick();
		if (onRippleCompleteListener != null) {
			onRippleCompleteListener.onComplete(this);
		}
		return true;
	}
}
