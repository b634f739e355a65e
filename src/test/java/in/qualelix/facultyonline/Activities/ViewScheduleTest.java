/*
 * Checks the schedule screen that is reached from home: a list of the faculty member's sessions
 * and a calendar that colours each day by its sessions, both filled from the test server. Tests
 * wait until the activity's static list holds the five seeded sessions and the list shows more
 * than one row, then read rows and day cells. Days are matched by dd/MM/yyyy strings built for the
 * current month. A tapped day either opens its session or offers a picker, depending on how many
 * sessions start on it.
 */
package in.qualelix.facultyonline.Activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import in.qualelix.facultyonline.AppTestCase;
import in.qualelix.facultyonline.R;
import in.qualelix.facultyonline.Utils.Schedule;

import static org.robolectric.Shadows.shadowOf;

public class ViewScheduleTest extends AppTestCase {

    private ViewScheduleActivity sessions() {
        signIn(101, "Asha Verma");
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        click(home.findViewById(R.id.layout_view_scheduler));
        ViewScheduleActivity view = next(ViewScheduleActivity.class);
        // Waits for the five sessions and for at least two bound rows, since one test opens the
        // second row.
        waitFor(() -> ViewScheduleActivity.list.size() == 5
                && ((RecyclerView) view.findViewById(R.id.recycle_sessions_list)).getChildCount() > 1);
        return view;
    }

    /**
     * Formats the given day of the current month as dd/MM/yyyy, the pattern AppTestCase.day
     * compares against.
     */
    private static String date(int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        return new SimpleDateFormat("dd/MM/yyyy").format(c.getTime());
    }

    @Test
    public void listRowsAndCalendarColoursComeFromTheServer() {
        ViewScheduleActivity view = sessions();
        View row = ((RecyclerView) view.findViewById(R.id.recycle_sessions_list)).getChildAt(0);
        assertEquals("Thermodynamics live", ((TextView) row.findViewById(R.id.tv_sch_title)).getText().toString());
        assertEquals("Approved", ((TextView) row.findViewById(R.id.tv_sch_status)).getText().toString());
        // The date block of an approved session has this background colour.
        assertEquals(Color.parseColor("#15be7d"), ((ColorDrawable) row.findViewById(R.id.date_time_layout).getBackground()).getColor());

        View calendar = view.findViewById(R.id.session_calendar_view);
        // Day 9 ends with a rejected session, day 20 holds an initiated one.
        assertEquals(Color.parseColor("#d32f2f"), ((GradientDrawable) day(calendar, date(9)).getBackground()).getColor().getDefaultColor());
        assertEquals(Color.parseColor("#7c7878"), ((GradientDrawable) day(calendar, date(20)).getBackground()).getColor().getDefaultColor());
    }

    @Test
    public void aDayWithOneSessionOpensItAndADayWithMoreOpensThePicker() {
        ViewScheduleActivity view = sessions();
        Map<String, Integer> perDay = new HashMap<>();
        // Counts sessions per start date; for example, a date holding two sessions maps to 2.
        for (Schedule s : ViewScheduleActivity.list) {
            perDay.merge(s.getStartDate(), 1, Integer::sum);
        }
        String one = null, several = null;
        for (Map.Entry<String, Integer> e : perDay.entrySet()) {
            // Keeps the last date seen with one session and the last date seen with more than one;
            // the map's order decides which dates these are.
            if (e.getValue() == 1) one = e.getKey();
            if (e.getValue() > 1) several = e.getKey();
        }
        View calendar = view.findViewById(R.id.session_calendar_view);

        click(day(calendar, one));
        // A day with one session starts the details screen directly, passing that session as a
        // Schedule extra.
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(one, details.<Schedule>getParcelableExtra("Schedule").getStartDate());

        click(day(calendar, several));
        ListView picker = ShadowDialog.getLatestDialog().findViewById(R.id.pickup_schedules_list);
        // A day with several sessions opens a dialog that lists exactly that day's sessions.
        assertEquals((int) perDay.get(several), picker.getAdapter().getCount());
    }

    @Test
    public void aRecordedSessionPlaysInTheYoutubePlayer() {
        ViewScheduleActivity view = sessions();
        RecyclerView list = view.findViewById(R.id.recycle_sessions_list);
        // The second row is a recorded session, and its details screen shows a visible play
        // action.
        click(list.getChildAt(1));
        ScheduleDetails details = next(ScheduleDetails.class);
        View play = details.findViewById(R.id.tv_action);
        assertEquals(View.VISIBLE, play.getVisibility());

        click(play);
        YoutubePlayerActivity player = next(YoutubePlayerActivity.class);
        WebView web = player.findViewById(R.id.youtube_web_view);
        // Playing the recording loads the same embed address that the app guide uses.
        assertEquals("https://www.youtube.com/embed/4kPk3G7LHpw", shadowOf(web).getLastLoadedUrl());
    }
}
