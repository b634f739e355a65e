/*
 * Part of a small replacement for a month-calendar view library that is not served: styles a day
 * cell each time the month is drawn.
 */
package com.stacktips.view;

public interface DayDecorator {

    void decorate(DayView dayView);
}
