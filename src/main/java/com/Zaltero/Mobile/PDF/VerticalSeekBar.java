package com.Zaltero.Mobile.PDF;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar for the side of the screen, with its own listener type.
 */
public class VerticalSeekBar extends SeekBar {

	public interface OnSeekBarChangeListener {
		void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(VerticalSeekBar seekBar);

		void onStopTrackingTouch(VerticalSeekBar seekBar);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
