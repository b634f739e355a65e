/*
 * Marks busy calendar days. decorate formats the shown day as dd/MM/yyyy, and if any BusySlot's
 * start date string contains it, gives that day a red circle and white text.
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

public class SelectDateDecor implements DayDecorator {

    ArrayList<BusySlot> list;
    Context mContext;

    public SelectDateDecor(ArrayList<BusySlot> days, Context ctx){
        list = days;
        mContext = ctx;
    }

    @SuppressLint("NewApi")
    @Override
    public void decorate(DayView dayView) {
        SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy");
        String strDate = sdfDate.format(dayView.getDate());

        // Days with no matching slot are left untouched, and several matching slots just apply the
        // same red styling again.
        for(int i=0;i<list.size();i++){
            String date = list.get(i).getStartDate();

            if(date.contains(strDate)){
                dayView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.red_circle));
                dayView.setTextColor(Color.parseColor("#ffffff"));
            }


        }
    }
}
