package com.lannerel.baccarat;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Picks a number from 0 to its max, 9 unless setMax says more: a + button, the value, and a -
 * button, laid out along the orientation given.
 */
public class NumberPicker extends LinearLayout {
    public static final int SIZE_SMALL = 14;
    public static final int SIZE_MEDIUM = 20;

    private int value = 0;
    private int max = 9;
    private Button increment;
    private TextView text;
    private Button decrement;

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_HORIZONTAL);
        increment = new Button(context);
        increment.setText("+");
        increment.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setValue(value + 1);
            }
        });
        text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        decrement = new Button(context);
        decrement.setText("-");
        decrement.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setValue(value - 1);
            }
        });
        addView(increment);
        addView(text);
        addView(decrement);
        setSizes(SIZE_MEDIUM, context);
        setValue(0);
    }

    /**
     * Sets the text size in sp; each part is three times that wide, so a row of pickers fits.
     */
    public void setSizes(int size, Context context) {
        int width = (int) (size * 3 * context.getResources().getDisplayMetrics().density);
        for (TextView view : new TextView[] { increment, text, decrement }) {
            view.setTextSize(size);
            view.setMinWidth(width);
        }
    }

    /**
     * Values outside 0..max are brought back to the nearest end.
     */
    public void setValue(int newValue) {
        value = Math.max(0, Math.min(max, newValue));
        text.setText(Integer.toString(value));
    }

    public int getValue() {
        return value;
    }

    public void setMax(int newMax) {
        max = newMax;
    }
}
