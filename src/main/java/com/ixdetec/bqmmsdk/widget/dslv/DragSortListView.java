package com.ixdetec.bqmmsdk.widget.dslv;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A list whose rows are moved by dragging their handle (the row's view with the handle id): the row
 * follows the finger, and on release the drop listener gets the row's old and new position.
 */
public class DragSortListView extends ListView {

	/** Told where a dragged row was let go; it reorders the adapter's data. */
	public interface DropListener {
		void drop(int from, int to);
	}

	private final int dragHandleId;
	private DropListener dropListener;
	private int dragFrom = INVALID_POSITION;
	private View dragView;
	private float downY;

	public DragSortListView(Context context, int dragHandleId) {
		super(context);
		this.dragHandleId = dragHandleId;
	}

	public void setDropListener(DropListener dropListener) {
		this.dropListener = dropListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Taking the gesture at ACTION_DOWN keeps the list from scrolling while a row is dragged.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && startDrag((int) ev.getX(), (int) ev.getY())) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragView == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// Moves the row by the finger's distance from where it went down. The adapter order
			// changes only on drop.
			dragView.setTranslationY(ev.getY() - downY);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int from = dragFrom;
			// A cancelled gesture leaves the row where it was, so no drop is reported.
			int to = ev.getActionMasked() == MotionEvent.ACTION_UP ? positionAt((int) ev.getY()) : from;
			dragView.setTranslationY(0);
			dragView.setAlpha(1f);
			dragView = null;
			// The row's look and the drag state are reset before the listener runs.
			dragFrom = INVALID_POSITION;
			if (to != from && dropListener != null) {
				dropListener.drop(from, to);
			}
			break;
		default:
			break;
		}
		return true;
	}

	/** Starts a drag when the touch is on a row's handle. */
	private boolean startDrag(int x, int y) {
		int position = pointToPosition(x, y);
		if (position == INVALID_POSITION) {
			return false;
		}
		View row = getChildAt(position - getFirstVisiblePosition());
		View handle = row.findViewById(dragHandleId);
		if (handle == null || handle.getVisibility() != View.VISIBLE) {
			return false;
		}
		Rect hit = new Rect();
		handle.getHitRect(hit);
		// getHitRect gives the parent's coordinates. Adding each ancestor's offset up to the row
		// turns them into row coordinates.
		for (View parent = (View) handle.getParent(); parent != row; parent = (View) parent.getParent()) {
			hit.offset(parent.getLeft(), parent.getTop());
		}
		if (!hit.contains(x - row.getLeft(), y - row.getTop())) {
			return false;
		}
		dragFrom = position;
		dragView = row;
		downY = y;
		row.setAlpha(0.6f);
		return true;
	}

	/** The row under y; above the first row the first, below the last row the last. */
	private int positionAt(int y) {
		int count = getChildCount();
		if (count == 0) {
			// With no rows to aim at, the row stays where it was.
			return dragFrom;
		}
		if (y < getChildAt(0).getTop()) {
			return getFirstVisiblePosition();
		}
		for (int i = 0; i < count; i++) {
			if (y < getChildAt(i).getBottom()) {
				return getFirstVisiblePosition() + i;
			}
		}
		return getFirstVisiblePosition() + count - 1;
	}
}
