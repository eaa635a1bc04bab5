/*
 * Detects a drag between cells on top of GridView's normal touch handling. A press held at least
 * the system long-press timeout and released over a different cell reports onRearrange(from, to).
 * The grid itself reorders nothing; the listener must do that.
 */
package cn.velnorex.mobile.owner.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.GridView;

/**
 * 可拖动排序的九宫格：长按一格后在另一格上抬起，即把前者移到后者的位置
 */
public class DraggableGridViewPager extends GridView {
	private OnRearrangeListener onRearrangeListener;
	private int pressedPosition = INVALID_POSITION;

	public interface OnRearrangeListener {
		void onRearrange(int oldIndex, int newIndex);
	}

	public DraggableGridViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRearrangeListener(OnRearrangeListener onRearrangeListener) {
		this.onRearrangeListener = onRearrangeListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// super runs first so taps and long clicks still reach the grid's own listeners, and its
		// result is returned unchanged.
		boolean handled = super.onTouchEvent(ev);
		int position = pointToPosition((int) ev.getX(), (int) ev.getY());
		// Measured from the down event, so a press held 1000 ms counts as long, while one held 100
		// ms does not.
		boolean longPressed = ev.getEventTime() - ev.getDownTime() >= ViewConfiguration.getLongPressTimeout();
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			pressedPosition = position;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !longPressed && position != pressedPosition) {
			// 未等到长按就移出了这一格：不是拖动
			pressedPosition = INVALID_POSITION;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			// Lifting on the same cell, between cells (INVALID_POSITION) or before the timeout
			// reports nothing, and pressedPosition is reset in every case.
			if (longPressed && pressedPosition != INVALID_POSITION && position != INVALID_POSITION
					&& position != pressedPosition && onRearrangeListener != null) {
				onRearrangeListener.onRearrange(pressedPosition, position);
			}
			pressedPosition = INVALID_POSITION;
		}
		return handled;
	}
}
