/*
 * A small replacement for a month-calendar view library that is not served, written from the
 * app's calls: a month grid with its title and previous/next controls, the week starting on the
 * day set, overflow days of the months beside it shown or hidden, every decorator run on every
 * shown day, and the listener told of a day tap and of a month change.
 */
package com.stacktips.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CustomCalendarView extends LinearLayout {

    private static final int WEEKS = 6;
    private final TextView title;
    private final List<TextView> weekDays = new ArrayList<>();
    private final List<DayView> days = new ArrayList<>();
    private int firstDayOfWeek = Calendar.SUNDAY;
    private boolean showOverflowDate = true;
    private List<DayDecorator> decorators = new ArrayList<>();
    private CalendarListener listener;
    private Calendar month;

    public CustomCalendarView(Context context) {
        this(context, null);
    }

    public CustomCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = row();
        TextView previous = cell("<");
        title = cell("");
        TextView next = cell(">");
        previous.setOnClickListener(v -> moveMonth(-1));
        next.setOnClickListener(v -> moveMonth(1));
        header.addView(previous);
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 5));
        header.addView(next);
        LinearLayout names = row();
        for (int i = 0; i < 7; i++) {
            TextView name = cell("");
            weekDays.add(name);
            names.addView(name);
        }
        for (int w = 0; w < WEEKS; w++) {
            LinearLayout week = row();
            for (int d = 0; d < 7; d++) {
                DayView day = new DayView(context);
                day.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                day.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onDateSelected(((DayView) v).getDate());
                    }
                });
                days.add(day);
                week.addView(day);
            }
        }
        refreshCalendar(Calendar.getInstance(Locale.getDefault()));
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView cell(String text) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, 16, 0, 16);
        cell.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return cell;
    }

    public void setFirstDayOfWeek(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
    }

    public void setShowOverflowDate(boolean showOverflowDate) {
        this.showOverflowDate = showOverflowDate;
    }

    public void setDecorators(List<DayDecorator> decorators) {
        this.decorators = decorators;
    }

    public void setCalendarListener(CalendarListener listener) {
        this.listener = listener;
    }

    private void moveMonth(int by) {
        Calendar moved = (Calendar) month.clone();
        moved.add(Calendar.MONTH, by);
        refreshCalendar(moved);
        if (listener != null) {
            listener.onMonthChanged(month.getTime());
        }
    }

    /**
     * Draws the month that holds the given day.
     */
    public void refreshCalendar(Calendar currentCalendar) {
        month = (Calendar) currentCalendar.clone();
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.set(Calendar.HOUR_OF_DAY, 0);
        month.set(Calendar.MINUTE, 0);
        month.set(Calendar.SECOND, 0);
        month.set(Calendar.MILLISECOND, 0);
        title.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(month.getTime()));

        SimpleDateFormat dayName = new SimpleDateFormat("EEE", Locale.getDefault());
        Calendar day = (Calendar) month.clone();
        day.add(Calendar.DAY_OF_MONTH, -((month.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7));
        for (int i = 0; i < 7; i++) {
            Calendar name = (Calendar) day.clone();
            name.add(Calendar.DAY_OF_MONTH, i);
            weekDays.get(i).setText(dayName.format(name.getTime()));
        }
        for (DayView view : days) {
            boolean inMonth = day.get(Calendar.MONTH) == month.get(Calendar.MONTH);
            view.bind(day.getTime(), inMonth);
            if (inMonth || showOverflowDate) {
                view.setVisibility(View.VISIBLE);
                for (DayDecorator decorator : decorators) {
                    decorator.decorate(view);
                }
            } else {
                view.setVisibility(View.INVISIBLE);
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }
}
