/*
 * A dialog preference that edits an int with a SeekBar. Min, max and default come from res-auto
 * attributes that reference string resources and are parsed once in the constructor. The bar runs
 * over 0..range as offsets from minValue, and the stored value is progress + minValue.
 * currentValue holds the stored value, or -1 when nothing is persisted, in which case the dialog
 * opens at the default.
 */
package com.norvitor.gobang;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {

    private SeekBar seekBar;
    private TextView valueText;
    private int currentValue = 0;
    private Context context;
    private int range;
    private int minValue;
    private int defVal;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Example: min "10", max "20" and default "15" give minValue 10, range 10 and defVal 5;
        // defVal is an offset, not a value.
        minValue = Integer.parseInt(context.getString(attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "min", 0)));
        range = Integer.parseInt(context.getString(attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "max", 0))) - minValue;
        defVal = Integer.parseInt(context.getString(attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "defaultValue", 0))) - minValue;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        // -1 means no stored value, so the bar starts at the default offset.
        if (currentValue == -1) {
            seekBar.setMax(range);
            seekBar.setProgress(defVal);
            currentValue = defVal;
        } else {
            seekBar.setMax(range);
            seekBar.setProgress(currentValue - minValue);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // Only the positive button saves: progress + minValue is persisted when
                // persistence is on, then change listeners are notified. Negative changes nothing.
                currentValue = seekBar.getProgress() + minValue;
                if (shouldPersist())
                    persistInt(currentValue);
                callChangeListener(currentValue);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                // nothing to do here
                break;
        }
        super.onClick(dialog, which);
    }

    @Override
    protected View onCreateDialogView() {
        LinearLayout.LayoutParams params;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(15, 6, 15, 6);
        valueText = new TextView(context);
        valueText.setGravity(Gravity.CENTER_HORIZONTAL);
        valueText.setTextSize(32);
        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(valueText, params);
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(this);
        layout.addView(seekBar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // getPersistedInt returns -1 when no value has been saved, which selects the default
        // branch below.
        if (shouldPersist())
            currentValue = getPersistedInt(-1);
        seekBar.setMax(range);
        if (currentValue == -1) {
            seekBar.setProgress(defVal);
            // setProgress(0) on a new bar leaves the progress unchanged, so onProgressChanged does
            // not fire; the text is set here instead.
            if (defVal == 0)
                valueText.setText(String.valueOf(defVal + minValue));
        } else {
            seekBar.setProgress(currentValue - minValue);
            if (currentValue - minValue == 0)
                valueText.setText(String.valueOf(currentValue));
        }
        return layout;
    }

    /**
     * Shows the real value, not the bar offset.
     */
    public void onProgressChanged(SeekBar seek, int value, boolean fromTouch) {
        valueText.setText(String.valueOf(minValue + value));
    }

    public void onStartTrackingTouch(SeekBar seek) {
    }

    public void onStopTrackingTouch(SeekBar seek) {
    }

    @Override
    protected void onSetInitialValue(boolean restore, Object defaultValue) {
        super.onSetInitialValue(restore, defaultValue);
        if (restore)
            currentValue = shouldPersist() ? getPersistedInt(defVal) : 0;
        else
            currentValue = (Integer) defaultValue;
    }
}
