/*
 * Lets a user set a new password by typing it twice along with a one-time code, then posts the
 * user name, code and password to the server. The user name comes from the intent's "Username"
 * extra. onClick checks the fields in order and calls changePassword only when all pass and both
 * passwords match. On success the login screen opens and this one closes; otherwise the server's
 * message or an error toast is shown. Two labels toggle whether each password field shows its
 * text.
 */
package in.qualelix.facultyonline.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import in.qualelix.facultyonline.R;
import in.qualelix.facultyonline.Utils.API;
import in.qualelix.facultyonline.Utils.VolleyHandler;

import java.util.HashMap;

import org.json.JSONObject;

public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener {

    AppCompatEditText et_psw1,et_psw2,et_otp;
    Context mContext;
    /**
     * Stays null when the intent has no "Username" extra.
     */
    String username;
    TextView tv_show1,tv_show2;
    /**
     * Both start false, so the first tap on a label reveals that password.
     */
    boolean showing_psw1,showing_psw2;
    AppCompatButton bt_submit;
    ProgressDialog pd;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        mContext=this;
        initialize();
    }

    private void initialize() {

        pd=new ProgressDialog(this);
        // Not cancelable; only the response and error callbacks dismiss it.
        pd.setCancelable(false);
        pd.setMessage("Please Wait...");

        if (getIntent()!=null&& getIntent().hasExtra("Username")){
            username=getIntent().getStringExtra("Username");
        }
        et_psw1 = (AppCompatEditText) findViewById(R.id.et_first_password);
        et_psw2 = (AppCompatEditText) findViewById(R.id.et_scnd_password);
        tv_show1 = (TextView) findViewById(R.id.tv_psw1_show);
        tv_show2 = (TextView) findViewById(R.id.tv_psw2_show);
        et_otp = (AppCompatEditText) findViewById(R.id.et_change_otp);
        bt_submit = (AppCompatButton) findViewById(R.id.bt_change_submit);

        bt_submit.setOnClickListener(this);
        tv_show1.setOnClickListener(this);
        tv_show2.setOnClickListener(this);
    }

    private void changePassword() {
        pd.show();
        // The second password field is not sent, because onClick has already checked that it
        // equals the first.
        HashMap<String,String> map=new HashMap<>();
        map.put("UserName",username);
        map.put("Otp",et_otp.getText().toString());
        map.put("Password",et_psw1.getText().toString());



        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, API.CHANGE_PASSWORD,
                new JSONObject(map), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getBoolean and getString throw when their key is missing; the catch only
                    // logs, so no toast appears, but the dialog still closes below.
                    if (response.getBoolean("IsSuccess")) {

                        Toast.makeText(mContext, "Password Changed Successfully.", Toast.LENGTH_SHORT).show();
                        Intent login=new Intent(mContext, LoginActivity.class);
                        startActivity(login);
                        // Finishing here means pressing back on the login screen does not return
                        // to this form.
                        finish();
                    } else {
                        String message=response.getString("Message");
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();

                }
                pd.dismiss();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                Toast.makeText(mContext, "Unable to connect to server. Please try again.", Toast.LENGTH_SHORT).show();

            }
        });


        // 20 second timeout with zero retries, so the change request is sent only once.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        VolleyHandler.getInstance(this).addToRequestQueue(request);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_change_submit:
                // The && chain stops at the first failing field, so only one toast appears; an OTP
                // of "12345" has 5 characters, fails the length-6 check and shows "Please Enter
                // Valid OTP".
                if (isValid(et_psw1,"Password",-1)&&isValid(et_psw2,"Password",-1)&&isValid(et_otp,"OTP",6)){
                    // Checked only after all three fields pass; the break leaves the switch
                    // without sending anything.
                    if (!et_psw1.getText().toString().equals(et_psw2.getText().toString())){
                        Toast.makeText(mContext, "Passwords do not match", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    changePassword();
                }
                break;
            case R.id.tv_psw1_show:
                if (showing_psw1){
                    et_psw1.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    // Changing the input type can move the cursor, so it is put back at the end of
                    // the text.
                    et_psw1.setSelection(et_psw1.getText().length());
                    tv_show1.setText("Show");
                    showing_psw1=false;
                }else {
                    et_psw1.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    et_psw1.setSelection(et_psw1.getText().length());
                    tv_show1.setText("Hide");
                    showing_psw1=true;
                }
                break;
            case R.id.tv_psw2_show:
                if (showing_psw2){
                    et_psw2.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    et_psw2.setSelection(et_psw2.getText().length());
                    tv_show2.setText("Show");
                    showing_psw2=false;
                }else {
                    et_psw2.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    et_psw2.setSelection(et_psw2.getText().length());
                    tv_show2.setText("Hide");
                    showing_psw2=true;
                }
                break;
        }
    }

    // length -1 means any non-empty length is accepted
    private boolean isValid(AppCompatEditText et, String type,int length) {
        // Returns true only for non-empty text of the required length; an empty password field
        // shows "Please Enter Password", and each failure shows its own toast.
        boolean isValidData=false;
        if (et.getText().length()>0){
            if (length==-1 || et.getText().length()==length){
                isValidData=true;
            }else {
                Toast.makeText(mContext, "Please Enter Valid "+type, Toast.LENGTH_SHORT).show();
            }

        }else {
            Toast.makeText(this, "Please Enter "+type, Toast.LENGTH_SHORT).show();
        }
        return isValidData;
    }
}
