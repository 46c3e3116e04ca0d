/*
 * Draws the 28 characters of LETTERS in equal rows down the view's height and maps a touch's y
 * position to a row. Down and move events report a showing state and that row's letter. Every
 * other action reports that the touch has ended.
 */
package com.elnetec.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The side index of a contact list: ★, A to Z and #, one row each; touching a row tells the
 * listener its letter.
 */
public class AlphaView extends View {
	static final String LETTERS = "★ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private AlphaListener listener;

	public AlphaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setAlphaListener(AlphaListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each row is the height divided by 28: a 560 px view gives 20 px rows and 16 px text.
		float row = (float) getHeight() / LETTERS.length();
		paint.setTextSize(row * 0.8f);
		for (int i = 0; i < LETTERS.length(); i++) {
			// The baseline sits 0.8 of a row below the row's top; in that example the ★ in row 0
			// has its baseline at 16 px.
			canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f, row * (i + 0.8f), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (listener != null) {
			// The row comes from y: y=100 on a 560 px view gives 100*28/560=5, the letter E.
			// Math.max keeps a zero height from dividing by zero.
			int i = (int) (event.getY() * LETTERS.length() / Math.max(1, getHeight()));
			if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
				listener.onStateChanged(true);
				// Clamping keeps touches dragged above or below the view on ★ or #.
				listener.onCharTyped(LETTERS.charAt(Math.max(0, Math.min(i, LETTERS.length() - 1))));
			} else {
				listener.onStateChanged(false);
			}
		}
		// The touch is always consumed, so the move and up events keep arriving after the down.
		return true;
	}
}
