/*
 * Lists schedules in a RecyclerView, each row showing a status, a title, a start time and a
 * day/month badge colored by status. onBindViewHolder fills the row and then picks the badge color
 * from the status text. onCreateViewHolder wires a click that opens ScheduleDetails with the
 * tapped Schedule as an extra. The list is read at bind time and at click time, so rows and the
 * details screen follow its current contents.
 */
package in.qualelix.facultyonline.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import in.qualelix.facultyonline.Activities.ScheduleDetails;
import in.qualelix.facultyonline.CustomUI.CustomTextView;
import in.qualelix.facultyonline.R;
import in.qualelix.facultyonline.Utils.Schedule;
import in.qualelix.facultyonline.Utils.Values;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.ScheduleHolder> {

    Context mContext;
    ArrayList<Schedule> list;

    public ScheduleAdapter(Context mContext, ArrayList<Schedule> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public ScheduleHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.inflate_schedule, parent, false);
        final ScheduleHolder holder = new ScheduleHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Read at click time because holders are recycled; a tap during a pending data
                // change gives NO_POSITION and is ignored.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                Schedule s = list.get(position);
                Intent details = new Intent(mContext, ScheduleDetails.class);
                // The Schedule is passed whole, which Intent accepts only because the type is
                // Serializable or Parcelable.
                details.putExtra("Schedule", s);
                mContext.startActivity(details);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ScheduleHolder holder, int position) {

        Schedule s = list.get(position);
        holder.tv_status.setText(s.getFullStatus());
        holder.tv_title.setText(s.getTitle());
        // Set before the switch so that the COMPLETED case can replace it with past-tense wording.
        holder.tv_time.setText("Starts at " + s.getStartTime());
        // If parsing fails, the array holds three nulls rather than empty strings.
        String dates[] = getDayMonth(s.getStartDate());
        holder.tv_day.setText(dates[0]);
        holder.tv_month.setText(dates[1] + " " + dates[2]);
        // A String switch compares with equals, so a null status throws NullPointerException, and
        // any unmatched status falls through to the dark default color. Every branch sets a color,
        // so recycled rows never keep a stale one.
        switch (s.getFullStatus()) {
            case Values.INITIATED:
                holder.dateLayout.setBackgroundColor(Color.parseColor(Values.INITIATED_COLOR));
                break;
            case Values.REJECTED:
                holder.dateLayout.setBackgroundColor(Color.parseColor(Values.REJECTED_COLOR));
                break;
            case Values.APPROVED:
                holder.dateLayout.setBackgroundColor(Color.parseColor(Values.APPROVED_COLOR));
                break;
            case Values.COMPLETED:
                holder.dateLayout.setBackgroundColor(Color.parseColor(Values.COMPLETED_COLOR));
                holder.tv_time.setText("Started at " + s.getStartTime());
                break;
            default:
                holder.dateLayout.setBackgroundColor(Color.parseColor("#333333"));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ScheduleHolder extends RecyclerView.ViewHolder {

        CustomTextView tv_status, tv_title, tv_time, tv_day, tv_month;
        LinearLayout dateLayout;

        public ScheduleHolder(View v) {
            super(v);
            tv_status = (CustomTextView) v.findViewById(R.id.tv_sch_status);
            tv_title = (CustomTextView) v.findViewById(R.id.tv_sch_title);
            tv_time = (CustomTextView) v.findViewById(R.id.tv_sch_time);
            tv_day = (CustomTextView) v.findViewById(R.id.tv_sch_day);
            tv_month = (CustomTextView) v.findViewById(R.id.tv_sch_month);
            dateLayout = (LinearLayout) v.findViewById(R.id.date_time_layout);
        }
    }

    private String[] getDayMonth(String date) {

        // Starts as three nulls, and this is what the caller receives if parsing fails.
        String dates[] = new String[3];

        try {
            SimpleDateFormat form = new SimpleDateFormat("dd/MM/yyyy");
            Date d = form.parse(date);
            // For example, 05/03/2017 formats as "05 Mar 17" (the month follows the default
            // locale), which splits into day, month and year.
            SimpleDateFormat postFormattre = new SimpleDateFormat("dd MMM yy");
            dates = postFormattre.format(d).split(" ");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dates;
    }
}
