/*
 * Binds a list of questions, each with a name and a comment, to a RecyclerView that uses one row
 * layout; the rows only display data and have no click handling.
 */
package in.qualelix.facultyonline.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.qualelix.facultyonline.R;
import in.qualelix.facultyonline.Utils.Questions;

import java.util.ArrayList;

public class QuestionsAdapter extends RecyclerView.Adapter<QuestionsAdapter.QuestionsHolder>{

    Context mContext;
    /**
     * Kept by reference; size and entries are read on each layout pass, so edits to the list need
     * a notify call to show.
     */
    ArrayList<Questions> list;

    public QuestionsAdapter(Context mContext, ArrayList<Questions> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public static class QuestionsHolder extends RecyclerView.ViewHolder {

        TextView tv_name, tv_comment;

        public QuestionsHolder(View itemView) {
            super(itemView);

            tv_name = (TextView)itemView.findViewById(R.id.tv_qna_name);
            tv_comment = (TextView)itemView.findViewById(R.id.tv_qna_comment);
        }
    }

    @Override
    public QuestionsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing parent with attachToRoot false gives the row layout params from the RecyclerView
        // and leaves attaching the row to it.
        final View view = inflater.inflate(R.layout.inflate_questions, parent, false);
        final QuestionsHolder holder = new QuestionsHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(QuestionsHolder holder, int position) {

        Questions q = list.get(position);
        holder.tv_name.setText(q.getName());
        holder.tv_comment.setText(q.getComment());

    }

    @Override
    public int getItemCount() {
        return list.size();
    }


}
