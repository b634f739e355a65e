/*
 * Shows a list of assessments in RecyclerView rows, with each assessment's name and pending count.
 * Tapping a row, or the row's view text, opens CandidateListActivity with that assessment's id.
 * One click listener is attached to the view text in onCreateViewHolder and another to the whole
 * row in the holder's constructor. Both look up the item by its adapter position at click time.
 * The list is kept by reference, so the caller's later changes appear once the adapter is
 * notified.
 */
package in.qualelix.facultyonline.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.qualelix.facultyonline.Activities.CandidateListActivity;
import in.qualelix.facultyonline.CustomUI.CustomTextView;
import in.qualelix.facultyonline.R;
import in.qualelix.facultyonline.Utils.Assessment;

import java.util.ArrayList;

public class AssessmentListAdapter extends RecyclerView.Adapter<AssessmentListAdapter.AssessmentListHolder> {

    private Context mContext;

    private ArrayList<Assessment> mAssessmentArrayList;

    public AssessmentListAdapter(Context mContext, ArrayList<Assessment> mAssessmentArrayList) {
        this.mContext = mContext;
        this.mAssessmentArrayList = mAssessmentArrayList;
    }


    @Override
    public AssessmentListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.inflate_assessmets_lists, parent, false);
        AssessmentListHolder holder = new AssessmentListHolder(view);

        // Attached once per holder rather than on each bind, and it reads the position only when
        // clicked, so a recycled holder opens the item it currently shows.
        holder.ctv_assessments_list_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = holder.getAdapterPosition();
                // NO_POSITION is returned while the row is being removed or before layout settles;
                // the check keeps get from being called with -1.
                if (index != RecyclerView.NO_POSITION) {
                    Assessment clickedItem = mAssessmentArrayList.get(index);
                    Intent viewCandidates = new Intent(mContext, CandidateListActivity.class );
                    Log.d("DevB","AssId "+clickedItem.getAssessmentId());
                    // The candidate screen receives the id under the key "assessmentId", which is
                    // case-sensitive.
                    viewCandidates.putExtra("assessmentId",clickedItem.getAssessmentId());
                    mContext.startActivity(viewCandidates);
                }
            }
        });


        return holder;
    }

    @Override
    public void onBindViewHolder(AssessmentListHolder holder, int position) {
        Assessment mAssessment = mAssessmentArrayList.get(position);
        // Only the name and the pending count are filled in here; the view text keeps whatever the
        // layout defines.
        holder.ctv_assessments_list_name.setText(mAssessment.getAssessmentName());
        holder.ctv_assessments_list_pendingAssessments.setText(mAssessment.getPendingAssessment());


    }

    @Override
    public int getItemCount() {
        return mAssessmentArrayList.size();
    }


    public class AssessmentListHolder extends RecyclerView.ViewHolder {
        CustomTextView ctv_assessments_list_name, ctv_assessments_list_totalAssessments;
        CustomTextView ctv_assessments_list_pendingAssessments, ctv_assessments_list_view;

        public AssessmentListHolder(View itemView) {
            super(itemView);

            ctv_assessments_list_name = itemView.findViewById(R.id.ctv_assessments_list_name);
            ctv_assessments_list_totalAssessments = itemView.findViewById(R.id.ctv_assessments_list_totalAssessments);
            ctv_assessments_list_pendingAssessments = itemView.findViewById(R.id.ctv_assessments_list_pendingAssessments);
            ctv_assessments_list_view = itemView.findViewById(R.id.ctv_assessments_list_view);


            // A tap anywhere on the row does the same as the view text: it opens the candidate
            // list for this assessment.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = getAdapterPosition();
                    if (index != RecyclerView.NO_POSITION) {
                        Assessment clickedItem = mAssessmentArrayList.get(index);
                        Intent viewCandidates = new Intent(mContext, CandidateListActivity.class );
                        Log.d("DevB","AssId "+clickedItem.getAssessmentId());
                        viewCandidates.putExtra("assessmentId",clickedItem.getAssessmentId());
                        mContext.startActivity(viewCandidates);
                    }
                }
            });
        }
    }
}
