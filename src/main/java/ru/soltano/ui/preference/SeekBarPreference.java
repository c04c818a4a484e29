/*
 * Stores one int preference chosen on a slider in a dialog. The constructor reads the lower and
 * upper bounds from XML attributes, and the value starts from the persisted int or the XML
 * default. The slider runs from 0 to max minus min, so each shown number is progress plus
 * minValue. Only a positive close that the change listener accepts stores the new value.
 */
package ru.soltano.ui.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import ru.soltano.R;
import ru.soltano.utils.Constant;

/**
 * Keeps an int, picked with a slider between the minValue and maxValue attributes.
 */
public class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {

	private final int minValue;
	private final int maxValue;
	private int value = Constant.DEFAULT_FONT_SIZE;
	private SeekBar seekBar;
	private TextView currentValue;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ru_soltano_ui_preference_SeekBarPreference);
		// Missing attributes give 0 and 100, and the slider steps then match the values one to
		// one.
		minValue = a.getInt(R.styleable.ru_soltano_ui_preference_SeekBarPreference_minValue, 0);
		maxValue = a.getInt(R.styleable.ru_soltano_ui_preference_SeekBarPreference_maxValue, 100);
		a.recycle();
		setDialogLayoutResource(R.layout.dialog_slider);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getInt(index, Constant.DEFAULT_FONT_SIZE);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		// getPersistedInt falls back to the current value when nothing is stored; otherwise
		// defaultValue is the Integer from onGetDefaultValue.
		value = restorePersistedValue ? getPersistedInt(value) : (Integer) defaultValue;
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		((TextView) view.findViewById(R.id.min_value)).setText(String.valueOf(minValue));
		((TextView) view.findViewById(R.id.max_value)).setText(String.valueOf(maxValue));
		currentValue = (TextView) view.findViewById(R.id.current_value);
		currentValue.setText(String.valueOf(value));
		seekBar = (SeekBar) view.findViewById(R.id.seek_bar);
		// The slider counts from 0, so minValue 10, maxValue 30 and value 16 give max 20 and
		// progress 6.
		seekBar.setMax(maxValue - minValue);
		seekBar.setProgress(value - minValue);
		seekBar.setOnSeekBarChangeListener(this);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// A cancel, or a listener returning false, leaves value and the stored int unchanged.
		if (positiveResult && callChangeListener(seekBar.getProgress() + minValue)) {
			value = seekBar.getProgress() + minValue;
			persistInt(value);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only the label follows the slider; value itself changes when the dialog closes.
		currentValue.setText(String.valueOf(progress + minValue));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
