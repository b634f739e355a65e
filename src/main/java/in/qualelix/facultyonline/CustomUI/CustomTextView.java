/*
 * An AppCompatTextView with only the constructor that layout inflation calls, so it is built from
 * XML.
 */
package in.qualelix.facultyonline.CustomUI;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The app's TextView, inflated from its layouts.
 */
public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
