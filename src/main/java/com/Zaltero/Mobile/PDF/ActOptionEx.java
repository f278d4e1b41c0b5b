/*
 * Binds the options screen's brightness bar, three colour swatches and about button to the values
 * that OpManager holds. onCreate inflates the layout first, then finds the views, fills them with
 * the stored values, and only after that attaches the listeners. Because of that order, the
 * initial setProgress does not write a value back. Brightness changes are applied to this window
 * at once.
 */
package com.Zaltero.Mobile.PDF;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.Zaltero.common.CommonStatic;
import com.Zaltero.manager.OpManager;
import com.rdweiba.third.R;

/**
 * The options: screen brightness and the three pencil colours, kept by OpManager. A tap on a
 * colour swatch steps it to the next colour offered. The reader reads them again on return.
 */
public class ActOptionEx extends Activity{
	private OpManager opManager;
	private SeekBar brightnessBar;
	private ImageButton[] colorButtons;
	private Button aboutBtn;

	private void init(){
		opManager=OpManager.getOptionManager(this);
		brightnessBar=(SeekBar)findViewById(R.id.option_brightness);
		colorButtons=new ImageButton[]{(ImageButton)findViewById(R.id.option_color_first),
				(ImageButton)findViewById(R.id.option_color_second),(ImageButton)findViewById(R.id.option_color_third)};
		aboutBtn=(Button)findViewById(R.id.option_about);
	}

	private void setViewValue(){
		// Brightness runs from 10 to 100 percent, so the bar's 0 is 10.
		brightnessBar.setMax(90);
		// A stored brightness of 55 shows as progress 45 of 90.
		brightnessBar.setProgress(opManager.getBrightness()-10);
		for(int i=0;i<colorButtons.length;i++){
			// The swatch at position i shows the colour number OpManager keeps for slot i.
			colorButtons[i].setImageResource(CommonStatic.getDrawableIdByColorNum(opManager.getImage(i),false));
		}
	}

	private void setListeners(){
		brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// This is the inverse of the mapping in setViewValue: progress 45 stores 55, and
				// the new value is applied to this screen on every move.
				opManager.setBrightness(progress+10);
				opManager.setActionBrightness(ActOptionEx.this);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		for(int i=0;i<colorButtons.length;i++){
			// The loop variable is copied to a final so each listener keeps its own slot.
			final int index=i;
			colorButtons[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int[] colors=CommonStatic.PencilColors;
					// The next colour is found from the current colour's position in PencilColors,
					// wrapping at the end: with three colours, position 2 goes to 0. A colour
					// missing from the list leaves next at 0, the first colour.
					int next=0;
					for(int j=0;j<colors.length;j++){
						if(colors[j]==opManager.getImage(index)){
							next=(j+1)%colors.length;
						}
					}
					opManager.setImage(index,colors[next]);
					colorButtons[index].setImageResource(CommonStatic.getDrawableIdByColorNum(colors[next],false));
				}
			});
		}
		aboutBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ActOptionEx.this,ActAbout.class));
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.option_main);

		init();
		setViewValue();
		setListeners();
		// The stored brightness is applied to this window when it opens.
		opManager.setActionBrightness(this);
	}
}
