/*
 * An AppCompatButton with only the constructor that layout inflation calls, so it is built from
 * XML.
 */
package in.qualelix.facultyonline.CustomUI;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * The app's Button, inflated from its layouts.
 */
public class CustomButton extends AppCompatButton {

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
