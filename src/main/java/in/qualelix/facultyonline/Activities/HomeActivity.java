/*
 * Serves as the faculty home screen: it loads the stored faculty id and name, sends the device
 * push token to the server, and routes taps on its tiles to other screens. Features that need
 * runtime permissions go through checkPermissions, whose request code comes back in
 * onRequestPermissionsResult and picks the screen in goToActivity. Going live runs a fixed chain
 * of modal dialogs (internet speed, incoming calls, notes) and then asks the server for today's
 * session before opening StreamingActivity. The static nowShowing and the field ad track the open
 * step and its dialog, so onPause can dismiss it and onResume can reopen it.
 */
package in.qualelix.facultyonline.Activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import in.qualelix.facultyonline.CustomUI.CustomTextView;
import in.qualelix.facultyonline.R;
import in.qualelix.facultyonline.Utils.API;
import in.qualelix.facultyonline.Utils.Schedule;
import in.qualelix.facultyonline.Utils.Util;
import in.qualelix.facultyonline.Utils.Values;
import in.qualelix.facultyonline.Utils.VolleyHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener{
    LinearLayout qna_layout, go_live, request_schedule, view_schedule, logout;
    SharedPreferences sp;
    /**
     * Request codes for the three permission-gated features; the same value is passed to
     * requestPermissions, returned in onRequestPermissionsResult, and reused by goToActivity and
     * showPermissionsRequiredDialog to decide what to open or re-request.
     */
    public static final int PERMISSIONS_GO_LIVE_REQUEST = 401;
    public static final int PERMISSIONS_EVALUATE_REQUEST = 402;
    public static final int PERMISSIONS_QNA_REQUEST = 403;
    /**
     * Permission set for going live; checkPermissions requests only the entries not yet granted,
     * so an already-granted subset is never asked for again.
     */
    String permissions_go_live[] = {Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    String permissions_evaluate[] = {Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    String permissions_qna[] = {Manifest.permission.RECORD_AUDIO
    };

    ProgressDialog pd;
    LinearLayout layout_evaluateAssessment;
    /**
     * Back-press counter, 0 or 1: the first back press sets it to 1 and the second exits; onResume
     * resets it to 0.
     */
    int exit = 0;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.home_toolbar);
        setSupportActionBar(toolbar);
        sp = getSharedPreferences(Util.SHARED_PREF, MODE_PRIVATE);
        // The id is copied into the shared Values holder so later requests can build URLs and
        // bodies from it; -1 means no id was stored, and that value is still sent as is.
        Values.FACULTY_ID = sp.getInt(Util.PREF_FACULTY_ID, -1);
        Log.d("FacultyOnline", "F : " + Values.FACULTY_ID);
        String name = sp.getString(Util.PREF_FACULTY_NAME, "No Name");
        CustomTextView tv_name = findViewById(R.id.home_tv_name);
        tv_name.setText(name);
        qna_layout = findViewById(R.id.layout_live_qna);
        go_live = findViewById(R.id.layout_open_camera);
        request_schedule = findViewById(R.id.layout_schedule_stream);
        view_schedule = findViewById(R.id.layout_view_scheduler);
        logout =  findViewById(R.id.layout_logout);
        qna_layout.setOnClickListener(this);
        go_live.setOnClickListener(this);
        request_schedule.setOnClickListener(this);
        view_schedule.setOnClickListener(this);
        logout.setOnClickListener(this);
        layout_evaluateAssessment= findViewById(R.id.layout_evaluateAssessment);
        layout_evaluateAssessment.setOnClickListener(this);
        // The token is sent right away on every creation of this screen, so the server gets the
        // current one even if it changed since login.
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.d("FacultyOnline", "Token received");
        updateFCMId(token);
        // Built once and reused by checkScheduledStatus; it is not cancelable, so only the
        // request's success or error callback can close it.
        pd = new ProgressDialog(this);
        pd.setCancelable(false);
        pd.setMessage("Working on your request");
        // Restores the pre-live dialog chain when the activity is recreated mid-chain, since
        // nowShowing is static and outlives the instance. onResume makes the same call afterwards,
        // and each dialog method first dismisses the one held in ad, so only one copy stays on
        // screen.
        if(nowShowing != -1)
            showRespectiveDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.mSettings:
                Intent config = new Intent(this, ConfigureActivity.class);
                startActivity(config);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Step of the go-live dialog chain now on screen: 1 internet speed, 2 incoming calls, 3 notes,
     * -1 none. Being static, it survives the activity being destroyed and recreated.
     */
    public static int nowShowing = -1;

    @Override
    protected void onResume() {
        super.onResume();
        exit = 0;
        if(nowShowing != -1)
            showRespectiveDialog();
    }

    /**
     * Returns true when every permission for the given feature is already granted. Otherwise it
     * starts a request for the missing ones and returns false, and the caller must wait for
     * onRequestPermissionsResult to continue. Example: camera already granted for go-live, so only
     * audio and the two storage permissions are requested.
     */
    private boolean checkPermissions(int requestType){
        boolean status = true;
        String perms[] = null;
        switch (requestType){
            case PERMISSIONS_GO_LIVE_REQUEST:
                perms = permissions_go_live;
                break;
            case PERMISSIONS_EVALUATE_REQUEST:
                perms = permissions_evaluate;
                break;
            case PERMISSIONS_QNA_REQUEST:
                perms = permissions_qna;
                break;
        }
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p: perms) {
            int result = ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            // The feature's request code is passed as the request code so the result callback
            // knows which feature to continue.
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), requestType);
            status = false;
        }
        return status;
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request comes back with no results: nothing was granted.
        if (grantResults.length == 0) {
            return;
        }
        ArrayList<String> permissionsDenied = new ArrayList<>();

        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                permissionsDenied.add(permissions[i]);
            }
        }
        // After a denial, shouldShowRequestPermissionRationale returns false when the user chose
        // not to be asked again; one such permission is enough to send the user to the app's
        // settings page, because a new request would be refused at once.
        if (!permissionsDenied.isEmpty()) {
            boolean userHasClickedOnDAA = false;
            for (int m = 0; m < permissionsDenied.size(); m++) {
                if(!ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsDenied.get(m))){
                    userHasClickedOnDAA = true;
                    break;
                }
            }
            if(!userHasClickedOnDAA){
                // Simply ask for permission again
                showPermissionsRequiredDialog(requestCode, false);
            }else{
                // Cant ask permission again. Open Settings
                showPermissionsRequiredDialog(requestCode, true);
            }

        } else {
            // Everything was granted, so the feature the user tapped continues without a second
            // tap.
            goToActivity(requestCode);
        }

    }
    /**
     * Mirrors the granted branches in onClick for the three gated features; both places must be
     * changed together to keep the two paths the same.
     */
    private void goToActivity(int activityType){
        switch (activityType){
            case PERMISSIONS_EVALUATE_REQUEST:
                Intent evaluateAssessment = new Intent(HomeActivity.this, AssessmentsListActivity.class);
                startActivity(evaluateAssessment);
                break;
            case PERMISSIONS_GO_LIVE_REQUEST:
                checkInternetSpeed();
                break;
            case PERMISSIONS_QNA_REQUEST:
                Intent reply = new Intent(this, ScheduleReplyListActivity.class);
                startActivity(reply);
                break;
        }
    }
    /**
     * With openSettings false, the positive button repeats the runtime request through
     * checkPermissions, which can loop back here if the user denies again. With true, it opens
     * this app's system settings page, and the feature does not resume on its own after the user
     * returns.
     */
    private void showPermissionsRequiredDialog(int requestCode, boolean openSettings) {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle("Permission Required");
        adb.setMessage("To run this app on your device, we need some permissions from you. " +
                "Please click on \"Grant Permissions\" to proceed.");
        adb.setCancelable(true);
        adb.setPositiveButton("Grant Permissions", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(!openSettings){
                    checkPermissions(requestCode);
                }else{
                    Toast.makeText(HomeActivity.this, "Please click on \"Permissions\" and grant us all the permissions", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                }
            }
        });
        adb.setNegativeButton("Go Back", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog ad = adb.create();
        ad.show();
    }

    /**
     * Holds the last chain or session dialog so dismissDialog can close it; the logout and
     * permission dialogs are local and are not tracked here.
     */
    AlertDialog ad;

    @Override
    protected void onPause() {
        super.onPause();
        dismissDialog();
    }

    /**
     * Only dismisses the dialog; nowShowing is left unchanged so onResume can show the same step
     * again.
     */
    private void dismissDialog(){
        if(ad != null)
            if(ad.isShowing())
                ad.dismiss();
    }
    /**
     * The -1 case falls into the first step only when called directly; both callers skip the call
     * when nowShowing is -1.
     */
    private void showRespectiveDialog(){
        switch (nowShowing){
            case -1:
            case 1:
                checkInternetSpeed();
                break;
            case 2:
                blockIncomingCalls();
                break;
            case 3:
                showNotes();
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.layout_live_qna:
                // If checkPermissions returns false, nothing opens now; onRequestPermissionsResult
                // later calls goToActivity with the same code.
                if(checkPermissions(PERMISSIONS_QNA_REQUEST)){
                    Intent reply = new Intent(this, ScheduleReplyListActivity.class);
                    startActivity(reply);
                }
                break;
            case R.id.layout_open_camera:
                if(checkPermissions(PERMISSIONS_GO_LIVE_REQUEST)){
                    // Starts the dialog chain at the internet-speed step; the schedule check runs
                    // only after the user presses NEXT through all three steps.
                    checkInternetSpeed();
                }
                break;
            case R.id.layout_schedule_stream:
                Intent schedule = new Intent(this, RequestScheduleActivity.class);
                startActivity(schedule);
                break;
            case R.id.layout_view_scheduler:
                Intent view_schedule = new Intent(this, ViewScheduleActivity.class);
                startActivity(view_schedule);
                break;
            case R.id.layout_logout:
                AlertDialog.Builder adb = new AlertDialog.Builder(this);
                adb.setCancelable(false);
                adb.setTitle("Logout");
                adb.setMessage("Do you want to logout?");
                adb.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        // Clears every stored preference, including the faculty id and name, and
                        // commit writes synchronously so the login screen starts with empty
                        // storage.
                        SharedPreferences.Editor editor = getSharedPreferences(Util.SHARED_PREF, MODE_PRIVATE).edit();
                        editor.clear();
                        editor.commit();
                        dialog.dismiss();
                        Intent login = new Intent(HomeActivity.this, LoginActivity.class);
                        startActivity(login);
                        // finish removes the home screen so back from login does not return to it.
                        finish();
                    }
                });
                adb.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                });
                AlertDialog ad = adb.create();
                ad.show();
                break;
            case R.id.layout_evaluateAssessment:
                if(checkPermissions(PERMISSIONS_EVALUATE_REQUEST)){
                    Intent evaluateAssessment = new Intent(this, AssessmentsListActivity.class);
                    startActivity(evaluateAssessment);
                }
                break;
        }
    }
    /**
     * Fetches today's session for the faculty id, blocking the screen with pd until the callback
     * runs. A successful schedule with under 5 minutes remaining offers going live; otherwise the
     * remaining time is shown, or the no-schedule text when the server reports no success.
     */
    private void checkScheduledStatus(){
        pd.show();
        final String url = API.GET_TODAYS_SESSION+Values.FACULTY_ID;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Gson maps the response JSON onto Schedule, so Schedule's fields must match the
                // server's key names.
                Log.d("FacultyOnline", "R : " + response.toString());
                Gson gson = new Gson();
                final Schedule schedule = gson.fromJson(response.toString(), Schedule.class);
                pd.dismiss();
                if(schedule.isSuccess()){
                    // Resets the chain marker so a later onResume does not reopen any pre-live
                    // dialog.
                    nowShowing = -1;
                    //Check Time Remain
                    if(schedule.getTimeRemain() < 5){
                        //Proceed to Go Live
                        String m = "<html><head></head><body><p>You are scheduled to go live at </p><p><b> "+schedule.getStartTime()+"</b></p><p> Duration:<b> "+schedule.getDurationInMinutes()+"</b> minutes</p></body></html>";
                        Spanned text = Html.fromHtml(m);
                        showStreamingDetails(schedule, text, true);
                    }else{
                        /******
                         *
                         * Not Yet Time to go live
                         * Show Remaining Time
                         */
                        String time;
                        // Minutes under 60 are shown as is, e.g. 45 gives "45 minutes"; larger
                        // values are split, e.g. 125 gives hrs 2 and min 125 % 60 = 5, shown as
                        // "2:05 hours" with the zero-padded format.
                        if(schedule.getTimeRemain() < 60){
                            time = schedule.getTimeRemain() + " minutes";
                        }else {

                            int hrs = (int) TimeUnit.MINUTES.toHours(schedule.getTimeRemain());
                            // TimeUnit.MINUTES.toMinutes returns its input unchanged, so this is
                            // the remaining minutes modulo 60.
                            int min = (int) TimeUnit.MINUTES.toMinutes(schedule.getTimeRemain()) % 60;
                            time = hrs + ":" + String.format("%02d", min) + " hours";
                        }
                        Spanned text = Html.fromHtml("<html><head></head><body><p>You still have  <b>" + time + "</b> to go live.</p></body></html>");
                        // No schedule is passed because the OK button only starts streaming when
                        // goLive is true.
                        showStreamingDetails(null, text, false);
                    }
                }else{
                    Spanned text = Html.fromHtml(getString(R.string.no_schedule));
                    showStreamingDetails(schedule, text, false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                Toast.makeText(HomeActivity.this, "We are unable to contact to server. Please try again.", Toast.LENGTH_SHORT).show();
            }
        });
        // 20-second timeout and zero retries, so a slow or failed request reaches the error
        // listener after a single attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHandler.getInstance(this).addToRequestQueue(request);
    }

    /**
     * Shows the session message; only when goLive is true does it add BACK and make OK open
     * StreamingActivity with the schedule. The buttons close the field ad, which is assigned below
     * before the dialog is shown.
     */
    private void showStreamingDetails(final Schedule schedule, Spanned message, final boolean goLive){
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setMessage(message);
        adb.setCancelable(false);

        if(goLive)
        adb.setNegativeButton("BACK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ad.dismiss();
            }
        });
        adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ad.dismiss();
                if(goLive){
                    Intent start = new Intent(HomeActivity.this, StreamingActivity.class);
                    // Passing the Schedule object as an extra compiles only if Schedule is
                    // Serializable or Parcelable; StreamingActivity reads it under the key
                    // "Schedule".
                    start.putExtra("Schedule", schedule);
                    startActivity(start);
                }

            }
        });
        ad = adb.create();
        ad.show();
    }

    /*
    Update FCM to our Server
     */
    private void updateFCMId(String token){
        // The server receives a JSON body with the faculty id as a string under UserId and the
        // token under Gcm; the response is only logged, so a failure leaves the server's token as
        // it was and nothing retries.
        HashMap<String, String> map = new HashMap<>();
        map.put("UserId", ""+Values.FACULTY_ID);
        map.put("Gcm", token);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, API.UPDATE_FCM_ID, new JSONObject(map), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("FacultyOnline", "FCM Updated");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("FacultyOnline", "FCM Update Error");
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHandler.getInstance(this).addToRequestQueue(request);
    }

    /**
     * Last step of the chain (3). NEXT clears nowShowing before starting the schedule check, so
     * returning to the screen while the request runs does not reopen the notes.
     */
    private void showNotes() {
        dismissDialog();
        nowShowing = 3;
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setCancelable(false);
        adb.setTitle("Note");
        Spanned notes = Html.fromHtml(getString(R.string.notes));
        adb.setMessage(notes);
        adb.setPositiveButton("NEXT", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                nowShowing = -1;
                checkScheduledStatus();
            }
        });
        adb.setNeutralButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                nowShowing = -1;
                dialog.dismiss();
            }
        });
        ad = adb.create();
        ad.show();
    }

    /**
     * Second step of the chain (2); NEXT moves on to the notes and CANCEL ends the chain.
     */
    private void blockIncomingCalls() {
        dismissDialog();
        nowShowing = 2;
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setCancelable(false);
        adb.setTitle("No Incoming Calls");
        Spanned notes = Html.fromHtml(getString(R.string.no_incoming));
        adb.setMessage(notes);
        adb.setPositiveButton("Enable", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                //Launch The Call Blocker Application
                dialog.dismiss();
                try {
                    // getLaunchIntentForPackage returns null when the app is not installed, and
                    // startActivity then throws, so the catch opens the app's store page instead.
                    Intent blockApp = HomeActivity.this.getPackageManager().getLaunchIntentForPackage("com.vladlee.callblocker");
                    startActivity(blockApp);
                } catch (Exception e) {

                    String link = "https://play.google.com/store/apps/details?id=com.vladlee.callblocker";
                    Intent playstore = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    startActivity(playstore);
                }


            }
        });
        adb.setNegativeButton("NEXT", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showNotes();
            }
        });
        adb.setNeutralButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                nowShowing = -1;
                dialog.dismiss();
            }
        });
        ad = adb.create();
        ad.show();
    }

    /**
     * First step of the chain (1); NEXT moves on to incoming-call blocking and CANCEL clears
     * nowShowing so later resumes show nothing.
     */
    private void checkInternetSpeed() {
        dismissDialog();
        nowShowing = 1;
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setCancelable(false);
        adb.setTitle("Internet Speed");
        Spanned notes = Html.fromHtml(getString(R.string.fast_connection));
        adb.setMessage(notes);
        adb.setPositiveButton("CHECK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                //Launch The Speed Test Application
                dialog.dismiss();
                try {
                    // Same launch-or-store fallback as blockIncomingCalls: a missing app gives a
                    // null intent, startActivity throws, and the store listing opens.
                    Intent blockApp = HomeActivity.this.getPackageManager().getLaunchIntentForPackage("org.zwanoo.android.speedtest");
                    startActivity(blockApp);
                } catch (Exception e) {

                    String link = "https://play.google.com/store/apps/details?id=org.zwanoo.android.speedtest";
                    Intent playstore = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    startActivity(playstore);
                }


            }
        });
        adb.setNegativeButton("NEXT", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                blockIncomingCalls();
            }
        });
        adb.setNeutralButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                nowShowing = -1;
                dialog.dismiss();
            }
        });
        ad = adb.create();
        ad.show();
    }

    /**
     * Needs two presses: the first arms exit and shows a toast, the second calls finishAffinity,
     * which closes every activity in this task below and including this one. Leaving and returning
     * resets the counter in onResume.
     */
    @Override
    public void onBackPressed() {
        if (exit == 1)
            finishAffinity();
        else {
            exit = 1;
            Toast.makeText(this, "Press again for exit", Toast.LENGTH_SHORT).show();
        }

    }
}
