/*
 * Part of a small replacement for a month-calendar view library that is not served: what the app
 * hears from the calendar.
 */
package com.stacktips.view;

import java.util.Date;

public interface CalendarListener {

    void onDateSelected(Date date);

    void onMonthChanged(Date time);
}
