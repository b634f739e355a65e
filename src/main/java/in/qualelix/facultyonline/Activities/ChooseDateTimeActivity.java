/*
 * Lets the user pick a session date and time on a calendar, marking dates that are already booked.
 * Whenever a month is shown, getBusySlots posts that month to the server and the reply repaints
 * the calendar through a SelectDateDecor built from dateList. Choosing a day from today onward
 * posts that single day instead, and the reply opens selectTimeDialog with the times already
 * taken. Submitting the dialog returns the date, start time and duration to the caller as a
 * RESULT_OK Intent and finishes the activity.
 */
package in.qualelix.facultyonline.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.stacktips.view.CalendarListener;
import com.stacktips.view.CustomCalendarView;
import com.stacktips.view.DayDecorator;

import in.qualelix.facultyonline.Adapters.TimeAdapter;
import in.qualelix.facultyonline.R;
import in.qualelix.facultyonline.Utils.API;
import in.qualelix.facultyonline.Utils.BusySlot;
import in.qualelix.facultyonline.Utils.SelectDateDecor;
import in.qualelix.facultyonline.Utils.VolleyHandler;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChooseDateTimeActivity extends AppCompatActivity{

    /**
     * Sentinel passed as the day argument of getBusySlots to ask for a whole month rather than one
     * day; it sends an empty "Date" field and sends the reply to the calendar instead of the time
     * dialog.
     */
    public static final int NO_DAY = -1;
    CustomCalendarView calendarView;
    Context mContext;
    ProgressDialog pd;
    AlertDialog ad;
    /**
     * Tracks the month the calendar shows; onMonthChanged moves it one month at a time so each
     * refreshCalendar redraws the page the user is on.
     */
    Calendar currentCalendar;
    /**
     * Booked slots for the shown month. The SelectDateDecor holds this same list, so it is cleared
     * and refilled in place rather than replaced.
     */
    ArrayList<BusySlot> dateList;
    ArrayList<BusySlot>timeList;
    /**
     * Decorators handed to the calendar view, rebuilt after every month reply.
     */
    List<DayDecorator> decorators;
    /**
     * Date from the last month-change callback, compared with the next one to tell forward paging
     * from backward.
     */
    Date changedDate;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_date_time);
        mContext = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.choose_date_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Select Date & Time");

        initialize();

    }

    private void initialize() {

        pd = new ProgressDialog(mContext);
        pd.setMessage("Please wait...");
        pd.setCancelable(false);

        calendarView = (CustomCalendarView) findViewById(R.id.session_calendar_view);
        calendarView.setFirstDayOfWeek(Calendar.SUNDAY);
        calendarView.setGravity(Gravity.CENTER);
        calendarView.setShowOverflowDate(false);
        currentCalendar = Calendar.getInstance(Locale.getDefault());
        // Seeds changedDate so the first month change has something to compare with.
        changedDate = currentCalendar.getTime();
        decorators= new ArrayList<>();
        dateList = new ArrayList<>();
        timeList = new ArrayList<>();
        decorators.add(new SelectDateDecor(dateList,mContext));
        calendarView.setDecorators(decorators);
        calendarView.refreshCalendar(currentCalendar);

        calendarView.setCalendarListener(new CalendarListener() {
            @Override
            public void onDateSelected(Date date) {

                // Formats the picked date as day/month/year so it can be split into the three
                // integers getBusySlots takes.
                SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
                try {
                    Calendar today = Calendar.getInstance();
                    Date current = today.getTime();
                    // Any moment later than now passes. isToday also lets through today's date
                    // even when its time of day is earlier than the current time.
                    if (current.before(date) || DateUtils.isToday(date.getTime())) {

                        String []dates = df.format(date).split("/");
                        getBusySlots(Integer.parseInt(dates[0]),
                                Integer.parseInt(dates[1]),
                                Integer.parseInt(dates[2]));
                    }else {
                        Toast.makeText(mContext, "Please select date from today onwards", Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();

                }

            }

            @Override
            public void onMonthChanged(Date time) {

                try {

                    // Formats as "MM-yyyy", so dates[0] is the month (1 to 12) and dates[1] the
                    // year, which is the order getBusySlots expects after the day.
                    SimpleDateFormat df = new SimpleDateFormat("MM-yyyy");
                    String []dates = df.format(time).split("-");
                    // The request runs asynchronously and Volley delivers its reply on the main
                    // thread after this callback returns. By then currentCalendar has been moved
                    // below, so the reply's refreshCalendar draws the new month.
                    getBusySlots(ChooseDateTimeActivity.NO_DAY,Integer.parseInt(dates[0]),Integer.parseInt(dates[1]));

                    if(changedDate!=null) {

                        // Moves exactly one month per callback: later than the previous month goes
                        // forward, earlier goes back, and equal leaves the calendar alone.
                        if (time.after(changedDate)) {
                            currentCalendar.add(Calendar.MONTH, +1);
                        } else if (time.before(changedDate)) {
                            currentCalendar.add(Calendar.MONTH, -1);
                        }
                    }
                    changedDate = time;
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Loads the booked dates for the opening month. Calendar.MONTH is zero-based, hence the +1
        // to match the 1-12 month sent by onMonthChanged.
        getBusySlots(ChooseDateTimeActivity.NO_DAY,currentCalendar.get(Calendar.MONTH)+1,currentCalendar.get(Calendar.YEAR));

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


    /**
     * Posts day, month and year to the schedule endpoint behind a blocking progress dialog. With
     * NO_DAY the reply refreshes the month's decorations; with a real day it opens the time dialog
     * for that date.
     */
    private void getBusySlots(int day,int month,int year) {

        pd.show();
        // Pads to two digits, so month 3 is sent as "03" and day 7 as "07".
        final NumberFormat formatter = new DecimalFormat("00");
        String mon = formatter.format(month);


        // JSON body keys are "Date", "Month" and "Year". Date is an empty string for a month-wide
        // query, and Year is the plain decimal number.
        HashMap<String,String> map = new HashMap<>();
        if(day!=ChooseDateTimeActivity.NO_DAY) {
            String d = formatter.format(day);
            map.put("Date", d);
        }else {
            map.put("Date","");
        }
        map.put("Month",mon);
        map.put("Year",""+year);

        //Request to server
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, API.GET_SCHEDULED_DATES,new JSONObject(map), new Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response) {

                try {

                    // Dismissed before parsing so the dialog closes even when a later step throws
                    // and the catch only shows a toast.
                    pd.dismiss();

                    if (response.getBoolean("IsSuccess")) {

                        // A null list means nothing is booked. For a month query this branch
                        // leaves dateList and the decorations as they were.
                        if(!response.isNull("GetDateTimeList")) {

                            ArrayList<BusySlot> tempList = new ArrayList<>();
                            JSONArray ja = response.getJSONArray("GetDateTimeList");

                            for (int i=0; i<ja.length(); i++) {
                                // Each entry keeps StartDate and EndDate as the raw strings from
                                // the server; a missing key throws and falls into the catch below.
                                BusySlot bs = new BusySlot();
                                JSONObject jo = ja.getJSONObject(i);
                                bs.setStartDate(jo.getString("StartDate"));
                                bs.setEndDate(jo.getString("EndDate"));
                                tempList.add(bs);
                            }
                            if (day==ChooseDateTimeActivity.NO_DAY) {

                                dateList.clear();
                                dateList.addAll(tempList);

                                // A fresh SelectDateDecor is made from the refilled dateList, and
                                // the calendar is redrawn at currentCalendar.
                                decorators.clear();
                                decorators.add(new SelectDateDecor(dateList,mContext));
                                calendarView.setDecorators(decorators);
                                calendarView.refreshCalendar(currentCalendar);

                            } else {

                                timeList.clear();
                                timeList.addAll(tempList);

                                // The date label is rebuilt as dd/MM/yyyy, for example day 7,
                                // month "03" and year Y gives "07/03/Y". The submit handler splits
                                // this format on "/".
                                selectTimeDialog(timeList, formatter.format(day)+"/"+mon+"/"+year);

                            }

                        } else {

                            // With no busy list, a single-day query still opens the dialog, with
                            // timeList emptied so the taken-times section is hidden.
                            if(day!=ChooseDateTimeActivity.NO_DAY) {

                                timeList.clear();
                                selectTimeDialog(timeList, formatter.format(day)+"/"+mon+"/"+year);

                            }

                        }

                    } else {
                        Toast.makeText(mContext,"Something went wrong. Please try again.",Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mContext,"Something went wrong. Please try again.",Toast.LENGTH_SHORT).show();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(mContext,"Unable to connect to server",Toast.LENGTH_SHORT).show();
                pd.dismiss();
            }
        });

        // 20000 ms timeout with 0 retries, so a POST that times out is not sent again and the
        // error listener fires once.
        request.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        VolleyHandler.getInstance(mContext).addToRequestQueue(request);
    }


    /**
     * Builds a bottom-anchored, full-width dialog showing the times already taken, a time picker
     * field and a duration field. It is stored in ad so the cancel and submit handlers can dismiss
     * it.
     */
    private void selectTimeDialog(ArrayList<BusySlot> list,final String date) {

        AlertDialog.Builder adb = new AlertDialog.Builder(mContext);
        adb.setCancelable(true);

        View view = getLayoutInflater().inflate(R.layout.dialog_pickup_time,null);

        final TextView tv_date = (TextView) view.findViewById(R.id.tv_pickup_time);
        tv_date.setText("Select session time for "+date);

        TextView tv_cancel = (TextView)view.findViewById(R.id.pickup_time_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ad.dismiss();

            }
        });
        LinearLayout time_taken_layout = (LinearLayout)view.findViewById(R.id.time_taken_layout);

        // Both callers pass timeList itself, so checking timeList here is the same as checking
        // list.
        if(!timeList.isEmpty()) {

            time_taken_layout.setVisibility(View.VISIBLE);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycle_busy_time);
            TextView tv_taken_note = (TextView) view.findViewById(R.id.tv_taken_note);
            // One busy slot is shown as a single-column list with the singular note. Two or more
            // use a three-column staggered grid with the plural note.
            if(list.size()==1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                tv_taken_note.setText(getString(R.string.taken_time));
            }else {
                recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
                tv_taken_note.setText(getString(R.string.taken_times));
            }

            TimeAdapter aa = new TimeAdapter(mContext,list);
            recyclerView.setAdapter(aa);

        } else {

            time_taken_layout.setVisibility(View.GONE);

        }

        final TextView tv_time = (TextView)view.findViewById(R.id.pick_up_tv_time);
        TextView tv_submit = (TextView)view.findViewById(R.id.pickup_time_submit);
        final AppCompatEditText et_minute = (AppCompatEditText) view.findViewById(R.id.pick_up_time_minutes);
        tv_time.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker opens at the current time in 12-hour mode (the false argument), and
                // the chosen value is written back into tv_time as text.
                Calendar mCurrentTime = Calendar.getInstance();
                int hour = mCurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mCurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                        tv_time.setText(getCurrentTime(hourOfDay,minute));

                    }
                }, hour, minute, false);
                mTimePicker.show();

            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The chosen time is read back from the label text, so the label is the only place
                // the selection is stored.
                String time = tv_time.getText().toString();
                if(isTimeSelected(time) && isValid(et_minute)) {

                    Intent result = new Intent();
                    String [] dates = date.split("/");
                    // Converts dd/MM/yyyy into yyyy-MM-dd for the "Date" extra. "Time" keeps the
                    // hh:mm AM/PM text, and "Duration" holds the raw minutes text.
                    result.putExtra("Date",dates[2]+"-"+dates[1]+"-"+dates[0]);
                    result.putExtra("Time",time);
                    result.putExtra("Duration",et_minute.getText().toString());
                    setResult(RESULT_OK,result);
                    ad.dismiss();
                    finish();
                }
            }
        });
        adb.setView(view);
        ad = adb.create();
        ad.show();
        // Background, width, animation and gravity are set after show(), once the dialog's window
        // is in place. The width is the full default display width.
        ad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager manager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        int width = manager.getDefaultDisplay().getWidth();
        ad.getWindow().getAttributes().width = width;
        ad.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        ad.getWindow().setGravity(Gravity.BOTTOM);

    }

    /**
     * A label that still contains the word "Select" counts as no time chosen and shows a prompt.
     */
    private boolean isTimeSelected(String time) {
        boolean status = false;
        if(time.contains("Select")) {
            Toast.makeText(mContext, "Please Select Time", Toast.LENGTH_SHORT).show();
        }else {
            status = true;
        }
        return status;
    }

    /**
     * Only checks that the duration field is not empty; any entered text passes.
     */
    private boolean isValid(AppCompatEditText et) {
        boolean status = false;
        if (et.getText().length()>0) {
            status = true;
        } else
            Toast.makeText(mContext, "Please Enter Duration", Toast.LENGTH_SHORT).show();
        return status;
    }

    /**
     * Turns a 24-hour time into zero-padded 12-hour text. Hour 0 becomes "12:MM AM", 12 becomes
     * "12:MM PM", and 13:05 becomes "01:05 PM". Hours from 1 to 11 keep their value with AM.
     */
    private String getCurrentTime(int hourOfDay, int minute) {

        // Returned unchanged if formatting throws.
        String str = "12:00 AM";

        try {

            String am = "AM";
            if (hourOfDay == 00) {

                hourOfDay = 12;

            } else if (hourOfDay == 12) {

                am = "PM";

            } else if (hourOfDay > 12) {

                hourOfDay -= 12;
                am = "PM";

            }


            NumberFormat formatter = new DecimalFormat("00");
            str = formatter.format(hourOfDay) + ":"+ formatter.format(minute) +" " + am;

        } catch (Exception e) {
        }

        return str;
    }
}
