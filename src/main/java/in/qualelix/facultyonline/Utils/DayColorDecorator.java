/*
 * Colours calendar days from a list of schedules. For each day the calendar view asks about,
 * decorate formats the date as dd/MM/yyyy and scans every schedule. A schedule whose start date
 * string contains that text gives the day a circle background chosen by its full status, plus
 * white text.
 */
package in.qualelix.facultyonline.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;

import com.stacktips.view.DayDecorator;
import com.stacktips.view.DayView;

import in.qualelix.facultyonline.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class DayColorDecorator implements DayDecorator {

    ArrayList<Schedule> list;
    Context mContext;

    public DayColorDecorator(ArrayList<Schedule> events, Context ctx){
        list = events;
        mContext = ctx;
    }

    @SuppressLint("NewApi")
    @Override
    public void decorate(DayView dayView) {
        SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy");
        String strDate = sdfDate.format(dayView.getDate());

        for(int i=0;i<list.size();i++){

            Schedule s = list.get(i);

            // The test is a substring match, so a start date with a time after the date still
            // matches. When several schedules fall on one day, the last one in the list decides
            // the colour.
            if(s.getStartDate().contains(strDate)){
                // Only APPROVED gets green and only REJECTED gets red; INITIATED, COMPLETED and
                // any other value all use the gray circle.
                switch (s.getFullStatus()){
                    case Values.INITIATED:
                        dayView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.gray_circle));
                        break;
                    case Values.APPROVED:
                        dayView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.green_circle));
                        break;
                    case Values.REJECTED:
                        dayView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.red_circle));
                        break;
                    case Values.COMPLETED:
                        dayView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.gray_circle));
                        break;
                    default:
                        dayView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.gray_circle));
                }
                dayView.setTextColor(Color.parseColor("#ffffff"));
            }


        }
    }
}
