/*
 * Lists candidates' assessment submissions in RecyclerView rows, showing the assessment name, the
 * candidate and the completion value. Tapping a row opens AssessmentEvaluationActivity for that
 * candidate's submission. onCreateViewHolder inflates the row and passes the context to the
 * holder. The holder's click listener reads the row's adapter position at click time and sends the
 * matching item's ids in the intent.
 */
package in.qualelix.facultyonline.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.qualelix.facultyonline.Activities.AssessmentEvaluationActivity;
import in.qualelix.facultyonline.CustomUI.CustomTextView;
import in.qualelix.facultyonline.R;
import in.qualelix.facultyonline.Utils.Candidate;

import java.util.ArrayList;

public class CandidateAdapter extends RecyclerView.Adapter<CandidateAdapter.AssessmentHolder> {
    private static final String TAG = "CandidateAdapter";

    private Context mContext;

    /**
     * Kept by reference, so changes made by the caller appear after the adapter is notified.
     */
    private ArrayList<Candidate> mCandidateArrayList;

    public CandidateAdapter(Context mContext, ArrayList<Candidate> mCandidateArrayList) {
        this.mContext = mContext;
        this.mCandidateArrayList = mCandidateArrayList;
    }


    @Override
    public AssessmentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "onCreateViewHolder: Attached assessment_layout layout");
        View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.assessment_layout, parent, false);
        // The holder needs the context so that its click listener can start an activity.
        return new AssessmentHolder(view, mContext);
    }

    @Override
    public void onBindViewHolder(AssessmentHolder holder, int position) {
        Candidate mCandidate = mCandidateArrayList.get(position);
        holder.AssessmentName.setText(mCandidate.getAssessmentName());
        holder.Candidate.setText(mCandidate.getCandidate());
        // The completion value is shown exactly as the model returns it, with no formatting.
        holder.CompletedOn.setText(mCandidate.getCompletedOn());


    }

    @Override
    public int getItemCount() {
        return mCandidateArrayList.size();
    }


    /**
     * A non-static inner class, so the click listener can read the adapter's candidate list
     * directly.
     */
    public class AssessmentHolder extends RecyclerView.ViewHolder {
        private static final String TAG = "AssessmentHolder";
        private Context mContext;

        CustomTextView AssessmentName, Candidate, CompletedOn;


        public AssessmentHolder(View itemView, Context mContext) {
            super(itemView);
            Log.d(TAG, "AssessmentHolder: START");
            this.mContext = mContext;
            AssessmentName = itemView.findViewById(R.id.AssessmentName);
            Candidate = itemView.findViewById(R.id.Candidate);
            CompletedOn = itemView.findViewById(R.id.CompletedOn);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taken at click time so that recycled rows resolve to their current item;
                    // NO_POSITION means the row is being removed or laid out again.
                    int pos = getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        Candidate clickedCandidate = mCandidateArrayList.get(pos);
                        Intent evaluationIntent = new Intent(mContext, AssessmentEvaluationActivity.class);
                        // The three extras are sent under the case-sensitive keys "AssessmentId",
                        // "UserId" and "Candidate".
                        evaluationIntent.putExtra("AssessmentId", clickedCandidate.getAssessmentId());
                        evaluationIntent.putExtra("UserId", clickedCandidate.getUserId());
                        evaluationIntent.putExtra("Candidate", clickedCandidate.getCandidate());
                        mContext.startActivity(evaluationIntent);
                    }

                }
            });
            Log.d(TAG, "AssessmentHolder: END");
        }
    }
}
