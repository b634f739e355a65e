/*
 * Part of a small replacement for a month-calendar view library that is not served: one day cell,
 * showing its day of the month.
 */
package com.stacktips.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

public class DayView extends TextView {

    private Date date;

    public DayView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setPadding(0, 16, 0, 16);
    }

    /**
     * Shows the date plainly, in black for the shown month and gray for an overflow day, before
     * the decorators run.
     */
    void bind(Date date, boolean inMonth) {
        this.date = date;
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        setText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
        setBackgroundDrawable(null);
        setTextColor(inMonth ? Color.BLACK : Color.LTGRAY);
    }

    public Date getDate() {
        return date;
    }
}
