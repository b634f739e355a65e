/*
 * Signs a faculty user in and sends them to the home screen. On creation it reads shared
 * preferences; a stored authorized flag together with a positive faculty id skips the form
 * entirely. Otherwise it wires up the id and password fields, the login, forgot and show/hide
 * controls, and a non-cancelable progress dialog. Pressing login posts the credentials as a JSON
 * object through the shared Volley queue. A successful reply stores the faculty id, name and
 * authorized flag before going home, and every failure is shown as a toast.
 */
package in.qualelix.facultyonline.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import in.qualelix.facultyonline.CustomUI.CustomButton;
import in.qualelix.facultyonline.CustomUI.CustomEditText;
import in.qualelix.facultyonline.CustomUI.CustomTextView;
import in.qualelix.facultyonline.R;
import in.qualelix.facultyonline.Utils.API;
import in.qualelix.facultyonline.Utils.Util;
import in.qualelix.facultyonline.Utils.VolleyHandler;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    CustomEditText et_id, et_password;
    CustomButton bt_login;
    CustomTextView tv_forgot, tv_show;
    SharedPreferences sp;
    ProgressDialog pd;
    /**
     * Whether the password is currently shown as plain text; it starts false to match the masked
     * field, and each tap on the show control flips it.
     */
    boolean showing_password;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        sp = this.getSharedPreferences(Util.SHARED_PREF, MODE_PRIVATE);
        boolean isLogin = sp.getBoolean(Util.PREF_AUTHORIZED, false);
        // The flag alone does not skip the form; a stored faculty id must also be above zero, and
        // the default -1 covers an id that was never saved.
        if (isLogin && sp.getInt(Util.PREF_FACULTY_ID, -1) > 0) {
            // Views are not looked up on this path, so the view fields stay null; goHome finishes
            // the activity straight away, so nothing here uses them.
            goHome();
        } else {
            et_id = (CustomEditText) findViewById(R.id.et_userid);
            et_password = (CustomEditText) findViewById(R.id.et_password);
            // Any editor action on the password field, such as the keyboard's done key, runs the
            // same check as tapping login; returning false leaves the keyboard's default handling
            // in place.
            et_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    // bt_login is assigned a few lines below, but this listener only runs after
                    // onCreate returns, so the field is set by then.
                    onClick(bt_login);
                    return false;
                }
            });
            bt_login = (CustomButton) findViewById(R.id.bt_login);
            tv_forgot = (CustomTextView) findViewById(R.id.tv_forgot);
            tv_show = (CustomTextView) findViewById(R.id.tv_login_show);
            bt_login.setOnClickListener(this);
            tv_forgot.setOnClickListener(this);
            tv_show.setOnClickListener(this);
            pd = new ProgressDialog(this);
            pd.setMessage("Authenticating");
            pd.setCancelable(false);
        }
    }

    /**
     * Finishing after starting HomeActivity removes the login screen from the back stack, so Back
     * from home does not come back here.
     */
    private void goHome() {
        Intent home = new Intent(LoginActivity.this, HomeActivity.class);
        startActivity(home);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_login:
                // Length is checked before trimming, so an entry of only spaces passes this check
                // and is sent as an empty string.
                if (et_id.getText().length() > 0 && et_password.getText().length() > 0) {
                    String id = et_id.getText().toString().trim();
                    String password = et_password.getText().toString().trim();
                    checkCredentials(API.LOGIN, id, password);
                } else {
                    Toast.makeText(this, "Please provide id & password", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_forgot:
                Intent forgot = new Intent(this, ForgotActivity.class);
                startActivity(forgot);
                break;
            case R.id.tv_login_show:
                if (showing_password) {
                    // Hiding restores text-plus-password masking and showing switches to the
                    // visible-password variation; each branch then moves the cursor back to the
                    // end, because the input type has just changed.
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    et_password.setSelection(et_password.getText().length());
                    tv_show.setText("Show");
                    showing_password = false;
                } else {
                    et_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    et_password.setSelection(et_password.getText().length());
                    tv_show.setText("Hide");
                    showing_password = true;
                }
                break;
        }
    }

    /**
     * The dialog is shown before the request is queued and is dismissed in both listeners, so
     * whichever listener Volley calls also releases the screen.
     */
    private void checkCredentials(String path, String username, String password) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("UserName", username);
        map.put("Password", password);
        pd.show();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, path, new JSONObject(map),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A reply that lacks IsSuccess, FacultyId or FullName makes the getter
                            // throw, and the catch below shows the generic message instead of
                            // logging in.
                            if (response.getBoolean("IsSuccess")) {
                                int facultyId = response.getInt("FacultyId");
                                String facultyName = response.getString("FullName");
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putInt(Util.PREF_FACULTY_ID, facultyId);
                                editor.putString(Util.PREF_FACULTY_NAME, facultyName);
                                editor.putBoolean(Util.PREF_AUTHORIZED, true);
                                // commit writes synchronously, so the flag and id are stored
                                // before goHome; the next onCreate then takes the skip path.
                                editor.commit();
                                goHome();
                            } else {
                                Toast.makeText(LoginActivity.this, response.getString("Message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(LoginActivity.this, "There is something wrong. Please try again.", Toast.LENGTH_SHORT).show();
                        }
                        // Placed after the try so that the success branch, the server-message
                        // branch and the exception branch all dismiss the dialog.
                        pd.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("FacultyLog", "Error in Login");
                pd.dismiss();
                Toast.makeText(LoginActivity.this, "Unable to connect to server. Please try again.", Toast.LENGTH_SHORT).show();
            }
        });
        // A 20000 ms timeout with 0 retries means a slow or lost request fails once after twenty
        // seconds and reaches onErrorResponse instead of being sent again.
        request.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHandler.getInstance(this).addToRequestQueue(request);
    }


}
