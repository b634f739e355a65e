/*
 * Requests a live session through the schedule form: a title and a description, a date and a time
 * chosen on the calendar screen, and an optional attachment, then a submit that the test server
 * records as a new session. The calendar screen and the document picker are both started for a
 * result. The tests hand those results back to the form with receiveResult, so the form's own
 * result handling runs. AttachmentProvider serves attachments from a temporary folder, which lets
 * the tests check the type and size limits and that the uploaded bytes reach the server unchanged.
 */
package in.qualelix.facultyonline.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.stacktips.view.CustomCalendarView;
import com.stacktips.view.DayView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

import in.qualelix.facultyonline.AppTestCase;
import in.qualelix.facultyonline.AttachmentProvider;
import in.qualelix.facultyonline.R;
import in.qualelix.facultyonline.Utils.Values;
import ums.UmsServer;

public class RequestScheduleTest extends AppTestCase {

    /**
     * Six bytes of a PDF header; the same bytes are later read back from the server's copy of the
     * attachment.
     */
    private static final byte[] PDF = {'%', 'P', 'D', 'F', '-', '1'};

    /**
     * Gives each test its own empty folder for attachments, removed after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Formats the date with the dd/MM/yyyy pattern that AppTestCase.day compares against.
     */
    private static DayView day(View calendar, LocalDate date) {
        return day(calendar, date.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")));
    }

    /** Picks a file of the test's folder as the attachment, as the document picker would hand it back. */
    private void attach(RequestScheduleActivity form, String name, byte[] content) throws Exception {
        // The provider is pointed at the folder and registered before the pick, so the content URI
        // handed back below resolves to this file.
        Files.write(folder.getRoot().toPath().resolve(name), content);
        AttachmentProvider.folder = folder.getRoot();
        Robolectric.setupContentProvider(AttachmentProvider.class, AttachmentProvider.AUTHORITY);
        click(form.findViewById(R.id.layout_attach));
        // getNextStartedActivity pops the chooser intent, and the MIME types on offer are read
        // from the intent it wraps.
        Intent attachIntent = shadowOf(app).getNextStartedActivity();
        // The picker offers each document type on its own, spreadsheets and newer Word files too.
        assertTrue(Arrays.asList(((Intent) attachIntent.getParcelableExtra(Intent.EXTRA_INTENT))
                .getStringArrayExtra(Intent.EXTRA_MIME_TYPES)).contains("application/vnd.ms-excel"));
        // Hands back a content URI named after the file, so the form reads both the file name and
        // its bytes through the provider.
        shadowOf(form).receiveResult(attachIntent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://" + AttachmentProvider.AUTHORITY + "/" + name)));
    }

    /** A form with everything but the attachment, the date and time handed back as the date screen does. */
    private RequestScheduleActivity filledForm() {
        signIn(101, "Asha Verma");
        // Values.FACULTY_ID is reset to -1 before every test, so for a form built directly the id
        // is set here as well as in the preferences.
        Values.FACULTY_ID = 101;
        RequestScheduleActivity form = Robolectric.setupActivity(RequestScheduleActivity.class);
        ((EditText) form.findViewById(R.id.et_title)).setText("Fluid dynamics");
        ((EditText) form.findViewById(R.id.et_description)).setText("Bernoulli's principle");
        click(form.findViewById(R.id.tv_sch_date));
        // Skips the calendar screen and fakes its result: the 15th of next month, 10:00 AM and 45
        // minutes.
        shadowOf(form).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("Date", LocalDate.now().plusMonths(1).withDayOfMonth(15).toString())
                .putExtra("Time", "10:00 AM").putExtra("Duration", "45"));
        return form;
    }

    private static void pickTime(View label, int hour, int minute) {
        click(label);
        // The latest dialog is the time picker that the label opened; setting the time and
        // pressing the positive button returns the chosen time to the caller.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void requestASessionWithAnAttachment() throws Exception {
        signIn(101, "Asha Verma");
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        click(home.findViewById(R.id.layout_schedule_stream));
        RequestScheduleActivity form = next(RequestScheduleActivity.class);
        ((EditText) form.findViewById(R.id.et_title)).setText("Fluid dynamics");
        ((EditText) form.findViewById(R.id.et_description)).setText("Bernoulli's principle");

        // Another faculty member's session takes 09:00 to 09:30 on the 15th of next month.
        LocalDate fifteenth = LocalDate.now().plusMonths(1).withDayOfMonth(15);
        // Adds an approved session of faculty 102 to the server, so the calendar and the time
        // dialog have a taken slot to show.
        UmsServer.Session taken = new UmsServer.Session();
        taken.facultyId = 102;
        taken.start = fifteenth.atTime(9, 0);
        taken.durationMins = 30;
        taken.status = "A";
        server.sessions.add(taken);

        click(form.findViewById(R.id.tv_sch_date));
        // Peeks rather than pops, because next() still needs this intent and receiveResult needs
        // it later to match the form's request.
        Intent chooseIntent = shadowOf(app).peekNextStartedActivity();
        ChooseDateTimeActivity choose = next(ChooseDateTimeActivity.class);
        View calendar = choose.findViewById(R.id.session_calendar_view);
        // Runs the looper until the calendar screen has received its dates from the server.
        waitFor(() -> !choose.dateList.isEmpty());
        // The third view of the calendar's header row moves the calendar on by one month, so the
        // 15th of next month is shown; the other test uses the first view to move back.
        click(((ViewGroup) ((CustomCalendarView) calendar).getChildAt(0)).getChildAt(2));
        waitFor(() -> day(calendar, fifteenth).getBackground() instanceof GradientDrawable);
        // Once the dates are drawn, the day holding another member's session carries this colour.
        assertEquals(Color.parseColor("#d32f2f"), ((GradientDrawable) day(calendar, fifteenth).getBackground()).getColor().getDefaultColor());

        click(day(calendar, fifteenth));
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.time_taken_layout) != null);
        Dialog pick = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, pick.findViewById(R.id.time_taken_layout).getVisibility());
        RecyclerView busy = pick.findViewById(R.id.recycle_busy_time);
        // The dialog's list is measured and laid out by hand so that its rows exist; the first row
        // shows the taken slot, 09:00 plus 30 minutes, that is 09:30.
        busy.measure(0, 0);
        busy.layout(0, 0, 500, 500);
        assertEquals("09:00 AM - 09:30 AM", ((TextView) busy.getChildAt(0)).getText().toString());
        pickTime(pick.findViewById(R.id.pick_up_tv_time), 10, 0);
        ((EditText) pick.findViewById(R.id.pick_up_time_minutes)).setText("45");
        click(pick.findViewById(R.id.pickup_time_submit));
        // The calendar screen finishes with the chosen date, the time and the duration as its
        // result.
        assertTrue(choose.isFinishing());
        // Delivers that result to the form against the peeked intent.
        shadowOf(form).receiveResult(chooseIntent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        assertEquals("10:00 AM", ((TextView) form.findViewById(R.id.tv_sch_time)).getText().toString());

        attach(form, "notes.pdf", PDF);
        assertEquals("notes.pdf", ((TextView) form.findViewById(R.id.tv_attach_file_name)).getText().toString());

        click(form.findViewById(R.id.bt_submit));
        waitFor(form::isFinishing);
        // The newest session on the server is the one this form has just sent.
        UmsServer.Session requested = server.sessions.get(server.sessions.size() - 1);
        assertEquals("Fluid dynamics", requested.title);
        // A new request is stored with status I, while the seeded session above has status A.
        assertEquals("I", requested.status);
        assertEquals(45, requested.durationMins);
        assertEquals(fifteenth.atTime(10, 0), requested.start);
        assertNotNull(requested.attachment);
        // The file the server saved holds the same six bytes as the picked one.
        assertEquals("%PDF-1", new String(Files.readAllBytes(new File(requested.attachment).toPath())));
        // After the submit, the form opens the schedule list.
        next(ViewScheduleActivity.class);
    }

    @Test
    public void theFormAndTheCalendarRefuseWhatTheyCannotTake() throws Exception {
        signIn(101, "Asha Verma");
        RequestScheduleActivity form = Robolectric.setupActivity(RequestScheduleActivity.class);
        // Each refusal is checked on the click, without waiting for the server: first the missing
        // title, then the missing date.
        click(form.findViewById(R.id.bt_submit));
        assertEquals("Please enter title", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_title)).setText("Fluid dynamics");
        ((EditText) form.findViewById(R.id.et_description)).setText("Bernoulli's principle");
        click(form.findViewById(R.id.bt_submit));
        assertEquals("Please choose date", ShadowToast.getTextOfLatestToast());

        // A .exe name is refused even though its bytes are a PDF header, and the label keeps its
        // prompt text.
        attach(form, "setup.exe", PDF);
        assertEquals("This file type is not supported", ShadowToast.getTextOfLatestToast());
        assertEquals("Click Here for Attachment", ((TextView) form.findViewById(R.id.tv_attach_file_name)).getText().toString());

        click(form.findViewById(R.id.tv_sch_date));
        ChooseDateTimeActivity choose = next(ChooseDateTimeActivity.class);
        View calendar = choose.findViewById(R.id.session_calendar_view);
        // The first view of the header row moves the calendar back one month, where the 15th lies
        // before today.
        click(((ViewGroup) ((CustomCalendarView) calendar).getChildAt(0)).getChildAt(0));
        click(day(calendar, LocalDate.now().minusMonths(1).withDayOfMonth(15)));
        assertEquals("Please select date from today onwards", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFileOverFiveMegabytesIsNotSent() throws Exception {
        RequestScheduleActivity form = filledForm();
        // 5 MB plus 1 KB, that is 5,243,904 bytes, is over the limit the toast names.
        attach(form, "scan.pdf", new byte[5 * 1024 * 1024 + 1024]);
        assertEquals("Please select a file below than 5 Mb.", ShadowToast.getTextOfLatestToast());

        click(form.findViewById(R.id.bt_submit));
        // The form still submits without the refused file, and the server stores the session with
        // no attachment.
        waitFor(form::isFinishing);
        assertNull(server.sessions.get(server.sessions.size() - 1).attachment);
    }

    @Test
    public void cancellingTheUploadLeavesNoDialogOnTheForm() throws Exception {
        RequestScheduleActivity form = filledForm();
        attach(form, "notes.pdf", PDF);
        // The stand-in answers nothing while the test holds it: the upload is cancelled, and its
        // "getting response" spinner is up, before the answer comes.
        synchronized (server) {
            form.findViewById(R.id.bt_submit).performClick();
            // Right after the click, the upload dialog is the latest dialog, and its positive
            // button cancels the upload.
            ProgressDialog upload = (ProgressDialog) ShadowDialog.getLatestDialog();
            click(upload.getButton(DialogInterface.BUTTON_POSITIVE));
            // Waits until a different dialog, the response spinner, has become the latest.
            waitFor(() -> ShadowDialog.getLatestDialog() != upload);
        }
        // Once the lock is released and the answer arrives, no dialog is left showing and the form
        // stays open.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(form.isFinishing());
    }
}
