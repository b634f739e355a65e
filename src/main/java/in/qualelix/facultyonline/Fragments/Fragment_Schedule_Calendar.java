/*
 * Shows the schedules in ViewScheduleActivity.list on a month calendar, with DayColorDecorator
 * marking the days. When a date is tapped, it collects the schedules whose start-date string
 * equals that date formatted as dd/MM/yyyy. No match gives a toast, one match opens
 * ScheduleDetails directly, and several open a bottom dialog listing them, where tapping a row
 * opens ScheduleDetails for that row. The dialog is kept in a field so both its cancel text and
 * its rows can dismiss it.
 */
package in.qualelix.facultyonline.Fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.stacktips.view.CalendarListener;
import com.stacktips.view.CustomCalendarView;
import com.stacktips.view.DayDecorator;

import in.qualelix.facultyonline.Activities.ScheduleDetails;
import in.qualelix.facultyonline.Activities.ViewScheduleActivity;
import in.qualelix.facultyonline.R;
import in.qualelix.facultyonline.Utils.DayColorDecorator;
import in.qualelix.facultyonline.Utils.Schedule;
import in.qualelix.facultyonline.Utils.Values;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Fragment_Schedule_Calendar extends Fragment
{
    CustomCalendarView calendarView;
    List<DayDecorator> decorators;
    Calendar currentCalendar;
    Context mContext;
    Toast toast;
    /**
     * Refilled on every date tap and handed to showDialog, so the dialog lists what the latest tap
     * matched.
     */
    ArrayList<Schedule> matchDatesList;
    /**
     * Held so that the cancel text and each row's click listener can dismiss the dialog that
     * showDialog creates.
     */
    AlertDialog ad;
    Date changedDate;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        View main = inflater.inflate(R.layout.fragment_sch_calendarview,container,false);
        // The day decorator receives the application context, not the activity.
        mContext = getActivity().getApplicationContext();
        initialize(main);
        return main;
    }
    /**
     * Initialize User Interface elements
     * @param view - main view of the fragment */
    private void initialize(View view)
    {
        matchDatesList = new ArrayList<>();
        calendarView = (CustomCalendarView) view.findViewById(R.id.session_calendar_view);
        calendarView.setFirstDayOfWeek(Calendar.SUNDAY);
        calendarView.setGravity(Gravity.CENTER);
        calendarView.setShowOverflowDate(false);
        currentCalendar = Calendar.getInstance(Locale.getDefault());
        decorators = new ArrayList<>();
        // The decorator gets ViewScheduleActivity.list as it stands when this view is built.
        decorators.add(new DayColorDecorator(ViewScheduleActivity.list,mContext));
// Set decorators
        calendarView.setDecorators(decorators);
        calendarView.refreshCalendar(currentCalendar);
        calendarView.setCalendarListener(new CalendarListener() {
            @Override
            public void onDateSelected(Date date) {
                matchDatesList.clear();
                for(int i=0;i<ViewScheduleActivity.list.size();i++)
                {
                    // A failure on one schedule, such as a null start date making equals throw, is
                    // printed and that schedule is skipped while the loop continues.
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                        String date1 = ViewScheduleActivity.list.get(i).getStartDate();
                        // The match is exact string equality. Tapping day 5 of month 3 gives
                        // "05/03/" plus the four-digit year, so a start date stored without
                        // leading zeros never matches.
                        String date2 = sdf.format(date);
                        if (date1.equals(date2))
                            matchDatesList.add(ViewScheduleActivity.list.get(i));
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                // No match shows a toast, exactly one match opens its details at once, and two or
                // more open the picker dialog.
                if(matchDatesList.isEmpty())
                    showToast("You have nothing on this date");
                else if(matchDatesList.size()==1)
                {
                    Intent details= new Intent(getActivity(), ScheduleDetails.class);
                    details.putExtra("Schedule",matchDatesList.get(0));
                    startActivity(details);
                }
                else
                    showDialog(matchDatesList);
            }

            @Override
            public void onMonthChanged(Date date) {

            }
        });
    }

    private void showDialog(final ArrayList<Schedule> list)
    {

        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
        adb.setCancelable(true);
        View view = this.getActivity().getLayoutInflater().inflate(R.layout.pickup_sch_dialog, null);
        TextView tv_date = (TextView) view.findViewById(R.id.tv_pickup_date);
        // Every listed schedule matched the same tapped date, so the first one's start date stands
        // for the whole list.
        tv_date.setText("Schedules of "+list.get(0).getStartDate());
        TextView tv_cancel = (TextView) view.findViewById(R.id.pickup_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ad is assigned by create() below before the dialog is shown, so it is already
                // set by the time this can be clicked.
                ad.dismiss();
            }
        });
        ListView lv = (ListView) view.findViewById(R.id.pickup_schedules_list);
        ArrayAdapter<Schedule> aa = new ArrayAdapter<Schedule>(getActivity(),android.R.layout.simple_dropdown_item_1line, list)
        {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

                View v = getLayoutInflater().inflate(R.layout.inflate_pickup,parent,false);
                TextView tv_title = (TextView) v.findViewById(R.id.inflate_pickup_title);
                TextView tv_time = (TextView) v.findViewById(R.id.inflate_pickup_time);
                TextView tv_circle = (TextView) v.findViewById(R.id.tv_circle);
                // s is final so that this row's click listener opens the schedule at this
                // position.
                final Schedule s = list.get(position);
                tv_title.setText(s.getTitle());
                tv_time.setText(s.getStartTime());
                // Approved schedules get the filled circle; any other status gets the gray one.
                if(s.getFullStatus().equals(Values.APPROVED)) {
                    tv_circle.setBackgroundResource(R.drawable.circle);
                }
                else{
                    tv_circle.setBackgroundResource(R.drawable.gray_circle);
                }
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picker is dismissed before the details screen starts.
                        ad.dismiss();
                        Intent details= new Intent(getActivity(), ScheduleDetails.class);
                        details.putExtra("Schedule",s);
                        startActivity(details);
                    }
                });
                return v;
            }
        };
        lv.setAdapter(aa);
        adb.setView(view);
        ad = adb.create();
        ad.show();
        // These window changes come after show(). They set a transparent background so the
        // layout's own drawing shows, stretch the window to the display width, apply the style's
        // animation and place the dialog at the bottom of the screen.
        ad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager manager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        int width = display.getWidth();
        ad.getWindow().getAttributes().width = width;
        ad.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        ad.getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * Cancels any previous toast first, so repeated taps replace the message instead of queuing
     * several.
     */
    private void showToast(String message)
    {
        if(toast!=null)
            toast.cancel();
        toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        toast.show();
    }
}
