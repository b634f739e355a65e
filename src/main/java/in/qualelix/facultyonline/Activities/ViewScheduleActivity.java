/*
 * Shows a faculty member's scheduled sessions on two swipeable tabs, a calendar page and a list
 * page. onCreate inflates the layout and calls initialize, which sets up the toolbar, resets the
 * static schedule list, connects the ViewPager to the TabLayout and starts one Volley request. The
 * response is parsed with Gson into Schedule objects and appended to the shared static list. The
 * pager adapter is then told to rebuild its pages. A non-cancelable progress dialog covers the
 * screen from the request until either callback runs.
 */
package in.qualelix.facultyonline.Activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import in.qualelix.facultyonline.Fragments.Fragment_Schedule_Calendar;
import in.qualelix.facultyonline.Fragments.Fragment_Schedule_List;
import in.qualelix.facultyonline.R;
import in.qualelix.facultyonline.Utils.API;
import in.qualelix.facultyonline.Utils.Schedule;
import in.qualelix.facultyonline.Utils.Values;
import in.qualelix.facultyonline.Utils.VolleyHandler;

import java.util.ArrayList;
import java.util.Arrays;

public class ViewScheduleActivity extends AppCompatActivity {

    /**
     * The {@link android.support.v4.view.PagerAdapter} that will provide
     * fragments for each of the sections. We use a
     * {@link android.support.v4.app.FragmentStatePagerAdapter} derivative.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;

    /**
     * Public and static, so other classes can read the loaded schedules without a reference to
     * this activity.
     */
    public static ArrayList<Schedule> list;

    /**
     * Shown in getScheduleList and dismissed in both the success and error callbacks.
     */
    ProgressDialog pd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_schedule);

        initialize();
    }

    private void initialize() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.schedule_toolbar);
        toolbar.setTitle("My Scheduled Sessions");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Must exist before getScheduleList runs, because onResponse appends to it; a fresh list
        // also drops entries left by an earlier instance of this activity.
        list = new ArrayList<>();

        // Create the adapter that will return a fragment for each of the two
        // primary sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.schedule_container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.schedule_tabs);
        tabLayout.setupWithViewPager(mViewPager);
        // Keeps the selected tab in step with pages changed by swiping.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        pd = new ProgressDialog(this);
        pd.setMessage("Loading Schedule List...");
        // Not cancelable, so back cannot dismiss the dialog while the request is pending.
        pd.setCancelable(false);

        // Runs after the adapter is created, because onResponse calls notifyDataSetChanged on
        // mSectionsPagerAdapter.
        getScheduleList();

        Log.d("DevA", "API : http://sessions.example/api/" +
                "OnlineSessionAPI/GetMyAllSession?FacultyId=" + Values.FACULTY_ID);

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar's up arrow behave exactly like the back button.
        onBackPressed();
        return true;
    }

    private void getScheduleList() {
        pd.show();

        // The faculty id is appended directly to the base URL; this three-argument StringRequest
        // constructor issues a GET.
        StringRequest request = new StringRequest(
                API.GET_SCHEDULE_LIST + Values.FACULTY_ID,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d("DevA", "RES : " + response);
                            // A malformed body makes Gson throw, which lands in the catch below
                            // and shows a toast instead of crashing.
                            if (response != null) {
                                Gson gson = new Gson();
                                Schedule[] schedules = gson.fromJson(response, Schedule[].class);
                                list.addAll(Arrays.asList(schedules));
                            }
                            // Because getItemPosition returns POSITION_NONE, this makes the pager
                            // discard both fragments and create new ones through getItem.
                            mSectionsPagerAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(ViewScheduleActivity.this, "Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
                        }
                        // Placed after the try/catch so the dialog closes on success and on a
                        // parse failure alike.
                        pd.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pd.dismiss();
                        Toast.makeText(ViewScheduleActivity.this, "Unable to load schedule list. Please try again.", Toast.LENGTH_SHORT).show();
                    }
                });
        // 20000 ms timeout, 0 retries and a backoff multiplier of 1.0: one attempt only, and after
        // 20 s with no reply the error listener runs.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        VolleyHandler.getInstance(this).addToRequestQueue(request);
    }

    /**
     * A {@link FragmentStatePagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Creates a new fragment on each call: position 0 gives the calendar and 1 gives the list;
         * any other position returns null, but getCount limits the pager to 0 and 1.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new Fragment_Schedule_Calendar();
                    break;
                case 1:
                    fragment = new Fragment_Schedule_List();
                    break;
            }
            return fragment;
        }

        /**
         * POSITION_NONE marks every existing fragment as stale, so notifyDataSetChanged rebuilds
         * both pages rather than keeping the ones created before the data arrived.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }


        @Override
        public int getCount() {
            // Show 2 total pages.
            return 2;
        }

        /**
         * TabLayout takes these labels through setupWithViewPager; their order must match getItem.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;
            switch (position) {
                case 0:
                    title = "Calendar View";
                    break;
                case 1:
                    title = "List View";
                    break;
            }
            return title;
        }
    }
}
