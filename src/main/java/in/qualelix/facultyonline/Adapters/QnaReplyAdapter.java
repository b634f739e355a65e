/*
 * Shows a mixed list of question-schedule items in a RecyclerView, where each item reports its own
 * view type. Schedule rows show a title, a start time and a date badge, and label rows show a
 * text. getItemViewType feeds the type to onCreateViewHolder, which inflates the layout and wires
 * the click, and to onBindViewHolder, which fills the row from the same list entry. Tapping a
 * schedule opens QuestionsAnswersActivity for that session. Tapping a label asks the hosting
 * activity to expand or collapse the list and then redraws every row.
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

import in.qualelix.facultyonline.Activities.QuestionsAnswersActivity;
import in.qualelix.facultyonline.Activities.ScheduleReplyListActivity;
import in.qualelix.facultyonline.CustomUI.CustomTextView;
import in.qualelix.facultyonline.Interface.OnSessionListChanged;
import in.qualelix.facultyonline.Interface.QuestionSchedule;
import in.qualelix.facultyonline.R;
import in.qualelix.facultyonline.Utils.Label;
import in.qualelix.facultyonline.Utils.Schedule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class QnaReplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context mContext;
    /**
     * Held by reference, not copied, so changes the owner makes to this list show only after a
     * notify call.
     */
    private ArrayList<QuestionSchedule> list;
    /**
     * Set in the constructor from the context; receives the expand/collapse requests raised by
     * label taps.
     */
    OnSessionListChanged onSessionListChanged;

    public QnaReplyAdapter(Context context, ArrayList<QuestionSchedule> list) {
        this.mContext = context;
        this.list = list;
        // The context must be a ScheduleReplyListActivity, otherwise this cast throws
        // ClassCastException when the adapter is constructed.
        onSessionListChanged = (ScheduleReplyListActivity)context;
    }

    public static class QnaReplyHolder extends RecyclerView.ViewHolder {

        CustomTextView tv_title, tv_time, tv_day, tv_month;
        LinearLayout dateLayout;

        public QnaReplyHolder(View v) {
            super(v);
            tv_title = (CustomTextView)v.findViewById(R.id.tv_qna_rpl_sch_title);
            tv_time = (CustomTextView)v.findViewById(R.id.tv_qna_rpl_sch_time);
            tv_day = (CustomTextView)v.findViewById(R.id.tv_qna_rpl_sch_day);
            tv_month = (CustomTextView)v.findViewById(R.id.tv_qna_rpl_sch_month);
            dateLayout = (LinearLayout)v.findViewById(R.id.qna_rpl_date_time_layout);
        }
    }

    public static class LabelHolder extends RecyclerView.ViewHolder {

        CustomTextView tv_label;

        public LabelHolder(View itemView) {
            super(itemView);
            tv_label = (CustomTextView)itemView.findViewById(R.id.tv_label);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only the two item types are handled; any other value returns a null holder.
        switch (viewType) {
            case QuestionSchedule.SCHEDULE_TYPE:
                final View view = inflater.inflate(R.layout.inflate_qna_reply, parent, false);
                final QnaReplyHolder holder1 = new QnaReplyHolder(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The position is read at click time rather than captured at creation
                        // because holders are recycled across rows; NO_POSITION means the row was
                        // removed or the data changed before layout caught up, so the tap is
                        // dropped.
                        int position = holder1.getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        // Any item of SCHEDULE_TYPE must be a Schedule, or this cast fails.
                        Schedule s = (Schedule) list.get(position);
                        Intent qna = new Intent(mContext, QuestionsAnswersActivity.class);
                        qna.putExtra("SessionId", s.getSessionId());
                        qna.putExtra("AlreadyAnswered", s.hasAnswered());
                        mContext.startActivity(qna);
                    }
                });
                holder = holder1;
                break;
            case QuestionSchedule.LABEL:
                final View view2 = inflater.inflate(R.layout.inflate_label, parent, false);
                final LabelHolder holder2 = new LabelHolder(view2);
                // The listener is on the label text only, so taps elsewhere in the row do nothing.
                holder2.tv_label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder2.getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        Label label = (Label) list.get(position);
                        // Requests the opposite of the label's current state, e.g. a collapsed
                        // label (isExpanded false) asks for true.
                        onSessionListChanged.onSessionListChanged(!label.isExpanded());
                        // The callback returns no positions, so every row is rebound.
                        notifyDataSetChanged();
                    }
                });
                holder = holder2;
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (holder.getItemViewType()) {
            case QuestionSchedule.SCHEDULE_TYPE:
                final Schedule s = (Schedule) list.get(position);
                QnaReplyHolder holder1 = (QnaReplyHolder)holder;
                holder1.tv_title.setText(s.getTitle());
                holder1.tv_time.setText("Started at " + s.getStartTime());
                // On a parse failure all three parts are empty.
                String dates[] = getDayMonth(s.getStartDate());
                holder1.tv_day.setText(dates[0]);
                holder1.tv_month.setText(dates[1] + " " + dates[2]);
                // Answered sessions get a grey badge and open ones a green badge; both branches
                // set a color, so a recycled holder never keeps the previous row's color.
                if (s.hasAnswered())
                    holder1.dateLayout.setBackgroundColor(Color.parseColor("#898787"));
                else
                    holder1.dateLayout.setBackgroundColor(Color.parseColor("#15be7d"));
                break;
            case QuestionSchedule.LABEL:
                LabelHolder holder2 = (LabelHolder)holder;
                Label lb = (Label) list.get(position);
                holder2.tv_label.setText(lb.getLabel());
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each entry supplies its own type, which must be one of the two constants handled in
        // onCreateViewHolder and onBindViewHolder.
        return this.list.get(position).getListItemType();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Splits a "dd/MM/yyyy" date into day, month abbreviation and two-digit year, e.g.
     * "05/03/2017" gives {"05", "Mar", "17"}. The month name follows the default locale. If
     * parsing fails, three empty strings are returned, so callers can still index 0 to 2.
     */
    private String[] getDayMonth(String date) {

        String dates[] = {"", "", ""};

        try {
            // The input must begin with day/month/year; SimpleDateFormat is lenient by default, so
            // out-of-range values roll over, e.g. 32/01/2017 parses as 1 Feb 2017.
            SimpleDateFormat form = new SimpleDateFormat("dd/MM/yyyy");
            Date d = form.parse(date);
            SimpleDateFormat postFormattre = new SimpleDateFormat("dd MMM yy");
            // The pattern puts a single space between its three fields, so the split gives day,
            // month and year in that order.
            dates = postFormattre.format(d).split(" ");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dates;
    }
}
