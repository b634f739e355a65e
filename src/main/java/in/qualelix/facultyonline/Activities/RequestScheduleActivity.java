/*
 * Collects a schedule request (title, description, date, time, duration and an optional document)
 * from a form and posts it as a multipart request on a background task. Date, time and duration
 * can come back together from ChooseDateTimeActivity through onActivityResult. The time alone can
 * also be picked in a 12-hour TimePickerDialog and formatted by getCurrentTime. An attached file
 * stays in the field fi only if its extension and size pass the checks. On submit the fields are
 * validated in order and copied into a RequestSchedule for SubmitScheduleAsync, which on success
 * opens ViewScheduleActivity and closes this screen.
 */
package in.qualelix.facultyonline.Activities;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.provider.DocumentFile;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import in.qualelix.facultyonline.CustomUI.CustomButton;
import in.qualelix.facultyonline.CustomUI.CustomEditText;
import in.qualelix.facultyonline.CustomUI.CustomTextView;
import in.qualelix.facultyonline.R;
import in.qualelix.facultyonline.Utils.API;
import in.qualelix.facultyonline.Utils.MultipartUtility;
import in.qualelix.facultyonline.Utils.RequestSchedule;
import in.qualelix.facultyonline.Utils.Values;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;

import org.json.JSONObject;

public class RequestScheduleActivity extends AppCompatActivity implements View.OnClickListener {

    CustomEditText et_title, et_description, et_duration;
    Toast toast;
    Context mContext;

    CustomButton bt_submit;

    private static CustomTextView tv_date, tv_time;
    CustomTextView tv_attach_file_name;
    LinearLayout layout_attach;

    static int year, month, day;
    /**
     * The picked attachment, or null when none is chosen or the last pick was rejected;
     * SubmitScheduleAsync reads it to decide whether to send a file part.
     */
    DocumentFile fi = null;

    /**
     * Request codes that let onActivityResult tell a date/time result from a file pick.
     */
    public static final int CHOOSE_DATE_TIME = 210;
    public static final int ATTACH = 110;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_schedule);

        mContext = this;
        initialize();
    }

    /**
     * Finds the views and registers this activity as click listener for the date, time, attachment
     * and submit views, so onClick dispatches on the view id. The current year, month and day are
     * stored in the static fields.
     */
    private void initialize() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.request_schedule_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        final Calendar c = Calendar.getInstance();
        year  = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day   = c.get(Calendar.DAY_OF_MONTH);


        tv_date = (CustomTextView) findViewById(R.id.tv_sch_date);
        tv_time = (CustomTextView) findViewById(R.id.tv_sch_time);
        layout_attach = (LinearLayout) findViewById(R.id.layout_attach);
        tv_attach_file_name = (CustomTextView) findViewById(R.id.tv_attach_file_name);

        tv_date.setOnClickListener(this);
        tv_time.setOnClickListener(this);
        layout_attach.setOnClickListener(this);

        et_title = (CustomEditText) findViewById(R.id.et_title);
        et_description = (CustomEditText) findViewById(R.id.et_description);
        et_duration = (CustomEditText) findViewById(R.id.et_duration);

        bt_submit = (CustomButton) findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(this);

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.bt_submit:
                // The checks short-circuit in this order, so only the first missing field shows
                // its toast and the later checks are skipped.
                if(checkText(et_title, "title") && checkText(et_description, "description")
                        && checkDateTime(tv_date, "date") && checkDateTime(tv_time, "time")
                            && checkText(et_duration, "duration")) {

                    // The form values are copied as strings, and fi is captured as it is at click
                    // time, possibly null.
                    RequestSchedule map = new RequestSchedule();
                    map.setTitle(et_title.getText().toString());
                    map.setDescription(et_description.getText().toString());
                    map.setDuration(et_duration.getText().toString());
                    map.setDate(tv_date.getText().toString());
                    map.setTime(tv_time.getText().toString());
                    map.setFile(fi);

                    // A new task is created per click so the network work runs off the UI thread.
                    new SubmitScheduleAsync(this, map).execute();
                }
                break;

            case R.id.layout_attach:
                showToast("Please select file to attach");
                Intent i = new Intent();
                i.setType("*/*");
                String[] mimetypes = {
                        "application/msword",
                        "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                        "application/vnd.ms-excel",
                        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                        "application/vnd.ms-powerpoint",
                        "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                        "text/plain",
                        "application/pdf",
                        "image/png",
                        "image/jpeg",
                        "image/pjpeg",
                        "image/gif",
                        "image/tiff",
                        "image/x-tiff"};
                i.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
                i.setAction(Intent.ACTION_GET_CONTENT);
                // The chooser's result comes back to onActivityResult under the ATTACH code.
                startActivityForResult(Intent.createChooser(i , "Select Document"), ATTACH);
                break;

            case R.id.tv_sch_date:
                Intent choose = new Intent(this, ChooseDateTimeActivity.class);
                startActivityForResult(choose, CHOOSE_DATE_TIME);
                break;

            case R.id.tv_sch_time:
                // The dialog opens at the current hour and minute; the picked hour arrives in 0-23
                // form and is turned into 12-hour text.
                Calendar mCurrentTime = Calendar.getInstance();
                int hour = mCurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mCurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        tv_time.setText(getCurrentTime(selectedHour, selectedMinute));
                    }
                }, hour, minute, false);//No 24 hour time
                mTimePicker.show();
                break;

        }
    }

    /**
     * Passes when the field holds at least one character, so whitespace-only input counts as
     * filled. On failure it shows "Please enter " plus the given name, e.g. "Please enter title".
     */
    private boolean checkText(CustomEditText et, String name) {

        if(et.getText().length() > 0){
            return true;
        } else {
            showToast("Please enter "+name);
            return false;
        }
    }

    /**
     * Treats a label whose text still contains "Select" (case-sensitive) as unchosen; any other
     * text, an empty one included, passes.
     */
    private boolean checkDateTime(CustomTextView tv, String name) {

        if(!tv.getText().toString().contains("Select")){
            return true;
        } else {
            showToast("Please choose "+name);
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or a null result leaves the current attachment and date/time untouched.
        if(resultCode == RESULT_OK && data!=null) {

            switch (requestCode) {

                case ATTACH:
                    try {
                        // fi is set before validation; it is cleared when the extension or the size
                        // is rejected.
                        fi = DocumentFile.fromSingleUri(mContext, data.getData());
                        String fileName = fi.getName();

                        // When this is false, isValidFile has already cleared fi, reset the label
                        // and shown its toast.
                        if (isValidFile(fileName)) {
                            // Integer division turns bytes into whole kilobytes, so fileSizeInMB
                            // holds kilobytes. A 6,000,000-byte file gives 5859 and is rejected;
                            // 5,242,880 bytes gives exactly 5120 and is accepted. A value beyond
                            // int range makes parseInt throw, which lands in the catch below.
                            long fileSizeInKB = fi.length() / 1024;
                            int fileSizeInMB = Integer.parseInt(String.valueOf(fileSizeInKB));

                            // limit is 5 MB, expressed in KB
                            if (fileSizeInMB <= (5 * 1024)) {
                                tv_attach_file_name.setText(fileName);
                            } else {
                                showToast("Please select a file below than 5 Mb.");
                                fi = null;
                                tv_attach_file_name.setText("Click Here for Attachment");
                            }
                        }
                    }catch (Exception e){
                        showToast("Something went wrong with this file.");
                        e.printStackTrace();
                    }

                    break;

                case CHOOSE_DATE_TIME:

                    // Each extra overwrites its view, including any duration typed earlier.
                    tv_date.setText(data.getStringExtra("Date"));
                    tv_time.setText(data.getStringExtra("Time"));
                    et_duration.setText(data.getStringExtra("Duration"));
                    break;
            }
        }
    }

    /**
     * Takes the text from the last dot on, so "notes.v2.PDF" yields ".PDF", which matches ".pdf"
     * because case is ignored. A null name, a name without a dot or an unlisted extension returns
     * false and, as a side effect, clears fi, resets the attachment label and shows a toast.
     */
    private boolean isValidFile(String fileName){
        boolean isOk = false;

        if (fileName != null && fileName.contains(".")) {

            String fileExtension = fileName.substring(fileName.lastIndexOf("."));

            String[] allowedExtensions = new String[] {
                    ".doc", ".docx", ".docs", ".xls", ".xlsx", ".ppt", ".pptx", ".pdf", ".txt", ".png", ".jpg", ".jpeg", ".gif", ".tiff", ".bmp"
            };

            // isOk ends true only when a match breaks the loop; each non-matching entry sets it
            // back to false.
            for (int i = 0; i < allowedExtensions.length; i++) {
                if (fileExtension.equalsIgnoreCase(allowedExtensions[i])) {
                    isOk = true;
                    break;
                }
                isOk = false;
            }
        }
        if(!isOk){
            showToast("This file type is not supported");
            fi = null;
            tv_attach_file_name.setText(getString(R.string.attachment));
        }

        return isOk;
    }

    /**
     * Turns a 0-23 hour and a minute into zero-padded 12-hour text: (0, 7) gives "12:07 AM", (12,
     * 30) gives "12:30 PM", (14, 5) gives "02:05 PM" and (9, 45) gives "09:45 AM". If formatting
     * throws, the initial "12:00 AM" is returned.
     */
    private String getCurrentTime(int hours, int mins) {
        String curTime = "12:00 AM";
        try {
            // format the given time in 12 hour form with AM/PM

            int hrs1;
            String aMpM = "AM";
            if (hours == 0) {
                hrs1 = hours + 12;
                aMpM = "AM";
            } else if (hours == 12) {
                aMpM = "PM";
                hrs1 = hours;
            } else if (hours > 12) {
                hrs1 = hours - 12;
                aMpM = "PM";
            } else
                hrs1 = hours;

            NumberFormat formatter = new DecimalFormat("00");
            String hrs = formatter.format(hrs1);
            String min = formatter.format(mins);

            curTime = hrs + ":" + min + " " + aMpM;
        } catch (Exception ignored) {
        }

        return curTime;
    }

    /**
     * Cancels the previous toast first, so rapid messages replace each other instead of queueing.
     */
    private void showToast(String message) {
        if(toast!=null){
            toast.cancel();
        }
        toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * An inner class, so it can read fi and call the activity's showToast, startActivity and
     * finish. The dialog pd is replaced during an upload, so each dismiss acts on whichever dialog
     * is current at that moment.
     */
    public class SubmitScheduleAsync extends AsyncTask<Void, Void, Boolean>{

        RequestSchedule map;
        Context mContext;
        boolean hasAttachment = false;

        String message;
        ProgressDialog pd;

        SubmitScheduleAsync(Context mContext, RequestSchedule map){
            this.mContext = mContext;
            this.map = map;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // hasAttachment is decided from the activity's fi when the task starts, while
            // doInBackground reads the file through map.
            if(fi!=null){
                hasAttachment = true;
            }
            pd = new ProgressDialog(mContext);
            pd.setMessage("Submitting Details...");
            pd.setCancelable(false);

            if(hasAttachment){
                // With a file, the dialog is a horizontal bar from 0 to 100. In doInBackground, pd
                // is passed to the multipart helper together with the byte size.
                pd.setMax(100);
                pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pd.setProgress(0);
                // Cancel is offered only during an upload. A cancelled AsyncTask calls onCancelled
                // instead of onPostExecute, so no result toast is shown and onCancelled closes the
                // dialog.
                pd.setButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        cancel(true);
                    }
                });
            }

            pd.show();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // Each value becomes a named form part; FacultyId and CreatedBy both carry the
                // static faculty id converted to text.
                MultipartUtility multipart = new MultipartUtility(API.SUBMIT_SCHEDULE_REQUEST, API.CHARSET);

                multipart.addFormField("FacultyId", Values.FACULTY_ID+"");
                multipart.addFormField("SDate", map.getDate());
                multipart.addFormField("DurationMins", map.getDuration());
                multipart.addFormField("Title", map.getTitle());
                multipart.addFormField("Description", map.getDescription());
                multipart.addFormField("CreatedBy", Values.FACULTY_ID+"");
                multipart.addFormField("STime", map.getTime());

                if(hasAttachment) {
                    // The content is streamed from the document's URI through the content resolver
                    // rather than from a file path.
                    InputStream inStream = mContext.getContentResolver().openInputStream(map.getFile().getUri());
                    // The length passes through String and Integer.parseInt, so a length above the
                    // int range throws and the task returns false.
                    long fileSizeInBytes = Integer.parseInt(String.valueOf(map.getFile().length()));
                    multipart.addFilePartTest("Files", map.getFile().getName(), inStream, fileSizeInBytes, pd);

                    // Dialogs must be touched on the UI thread. This runnable is posted before the
                    // task result, so onPostExecute or onCancelled dismisses the new spinner rather
                    // than the upload dialog.
                    RequestScheduleActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            pd.dismiss();
                            pd = new ProgressDialog(mContext);
                            pd.setCancelable(false);
                            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            pd.setMessage("Getting response from server");
                            pd.show();
                        }
                    });
                }
                // finish completes the request and returns the response body; a null body leads to
                // false with no message set.
                String response = multipart.finish();

                if(response!=null){
                    // The reply must be a JSON object with a "Message" string and an "IsSuccess"
                    // boolean; a missing key throws and is reported as failure.
                    JSONObject jsonObject = new JSONObject(response);
                    message = jsonObject.getString("Message");

                    return jsonObject.getBoolean("IsSuccess");
                }

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            pd.dismiss();

            // On success the form closes after ViewScheduleActivity is started, so back navigation
            // does not return to the submitted form. On failure the server's Message is shown when
            // it is non-empty; otherwise a generic text appears, which also covers exceptions and
            // a null response.
            if(aBoolean){

                showToast("Request Submitted Successfully.");

                Intent schedule = new Intent(mContext, ViewScheduleActivity.class);
                startActivity(schedule);
                finish();

            } else {
                if(message!=null && !message.isEmpty()){
                    showToast(message);
                } else {
                    showToast("Something went wrong. Please try again.");
                }
            }
        }

        @Override
        protected void onCancelled() {
            pd.dismiss();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }

}
