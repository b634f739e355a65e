/*
 * Starts password recovery for a username. A non-empty entry is posted to the forgot-password
 * endpoint while a blocking progress dialog shows. On success it shows any server message, opens
 * ChangePasswordActivity with the same username and closes itself. On failure it shows the
 * server's message.
 */
package in.qualelix.facultyonline.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import in.qualelix.facultyonline.CustomUI.CustomButton;
import in.qualelix.facultyonline.CustomUI.CustomEditText;
import in.qualelix.facultyonline.R;
import in.qualelix.facultyonline.Utils.API;
import in.qualelix.facultyonline.Utils.VolleyHandler;

import java.util.HashMap;

import org.json.JSONObject;

public class ForgotActivity extends AppCompatActivity implements View.OnClickListener{

    CustomEditText et_username;
    CustomButton bt_submit;
    ProgressDialog pd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);
        et_username = (CustomEditText)findViewById(R.id.et_forgot_username);
        bt_submit = (CustomButton)findViewById(R.id.bt_forgot_submit);
        bt_submit.setOnClickListener(this);

        pd = new ProgressDialog(this);
        pd.setCancelable(false);
        pd.setMessage("Please Wait...");

    }

    @Override
    public void onClick(View v) {

        // Rejects only an empty field; whitespace alone is accepted and sent.
        if (et_username.getText().length() > 0) {

            submitForgotRequest(et_username.getText().toString());

        } else {
            Toast.makeText(this, "Please enter username", Toast.LENGTH_SHORT).show();
        }

    }

    private void submitForgotRequest(final String username) {

        pd.show();
        HashMap<String,String> map = new HashMap<>();
        // The JSON body has the single key "UserName".
        map.put("UserName",username);

        //Request to server
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, API.FORGOT_PASSWORD,new JSONObject(map), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // A reply with no IsSuccess or Message key throws into the catch below, which
                    // logs it and shows no toast.
                    if(response.getBoolean("IsSuccess")) {

                        // The success message is optional; a null or empty Message is skipped and
                        // the flow moves straight to the change-password screen.
                        if(!response.isNull("Message") && !response.getString("Message").isEmpty()) {
                            Toast.makeText(ForgotActivity.this, response.getString("Message"), Toast.LENGTH_LONG).show();
                        }
                        Intent change = new Intent(ForgotActivity.this,ChangePasswordActivity.class);
                        // The username that was submitted is passed on under "Username", and
                        // finish() takes this screen off the back stack.
                        change.putExtra("Username",username);
                        startActivity(change);
                        finish();

                    } else {

                        Toast.makeText(ForgotActivity.this, response.getString("Message"), Toast.LENGTH_SHORT).show();

                    }

                }catch (Exception e) {
                    e.printStackTrace();
                }
                // Outside the try block, so the progress dialog is dismissed on every reply,
                // including replies that fail to parse.
                pd.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                pd.dismiss();
                Toast.makeText(ForgotActivity.this,"Unable to connect to server. Please try again.",Toast.LENGTH_SHORT).show();
            }
        });

        // 20000 ms timeout and no retries, so a timed-out request reaches the error listener after
        // one attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        VolleyHandler.getInstance(this).addToRequestQueue(request);

    }
}
