/*
 * An AppCompatEditText with only the constructor that layout inflation calls, so it is built from
 * XML.
 */
package in.qualelix.facultyonline.CustomUI;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * The app's EditText, inflated from its layouts.
 */
public class CustomEditText extends AppCompatEditText {

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
