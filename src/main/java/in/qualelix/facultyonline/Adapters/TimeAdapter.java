/*
 * Shows busy time slots as 12-hour ranges in a RecyclerView, converting each slot's 24-hour start
 * and end times when the row is bound.
 */
package in.qualelix.facultyonline.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.qualelix.facultyonline.R;
import in.qualelix.facultyonline.Utils.BusySlot;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TimeAdapter extends RecyclerView.Adapter<TimeAdapter.TimeHolder>{

    Context mContext;
    ArrayList<BusySlot> list;

    public TimeAdapter(Context mContext, ArrayList<BusySlot> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public TimeHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.inflate_busy_time, parent, false);
        TimeHolder holder = new TimeHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(TimeHolder holder, int position) {

        try {
            BusySlot bs = list.get(position);
            // New formatters are built on each bind. The input must be HH:mm:ss and the output
            // uses the 12-hour clock with an AM/PM marker, e.g. 14:30:00 to 18:00:00 shows 02:30
            // PM - 06:00 PM in an English locale.
            SimpleDateFormat form = new SimpleDateFormat("HH:mm:ss");
            SimpleDateFormat post = new SimpleDateFormat("hh:mm a");
            Date sd = form.parse(bs.getStartDate());
            Date ed = form.parse(bs.getEndDate());
            holder.tv_time.setText(post.format(sd) + " - " + post.format(ed));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class TimeHolder extends RecyclerView.ViewHolder {

        TextView tv_time;

        public TimeHolder(View itemView) {
            super(itemView);
            tv_time = (TextView)itemView.findViewById(R.id.tv_dialog_busy_time);
        }
    }
}
