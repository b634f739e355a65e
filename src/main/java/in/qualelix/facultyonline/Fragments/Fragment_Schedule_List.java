/*
 * Shows the schedules from ViewScheduleActivity.list as a vertical list through ScheduleAdapter.
 * When that list is empty at view creation, it shows a placeholder layout whose button opens
 * RequestScheduleActivity; otherwise the placeholder is hidden.
 */
package in.qualelix.facultyonline.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import in.qualelix.facultyonline.Activities.RequestScheduleActivity;
import in.qualelix.facultyonline.Activities.ViewScheduleActivity;
import in.qualelix.facultyonline.Adapters.ScheduleAdapter;
import in.qualelix.facultyonline.CustomUI.CustomButton;
import in.qualelix.facultyonline.R;

public class Fragment_Schedule_List extends Fragment implements View.OnClickListener
{
    RecyclerView recyclerSchedule;
    ScheduleAdapter aa;
    LinearLayout tv_no_schedule;
    CustomButton bt_schedule;
    Context mContext;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_sch_listview,container,false);
        // Here the context is the hosting activity; the layout manager and adapter are both built
        // with it.
        mContext = getActivity();
        initialize(view);
        return view;
    }

    /**
     * Initialize UI elements
     * @param view - main view of the fragment
     */
    private void initialize(View view)
    {
        recyclerSchedule = (RecyclerView) view.findViewById(R.id.recycle_sessions_list);
        recyclerSchedule.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter gets the shared list as it is when the view is built.
        aa = new ScheduleAdapter(mContext,ViewScheduleActivity.list);
        recyclerSchedule.setAdapter(aa);
        tv_no_schedule = (LinearLayout) view.findViewById(R.id.layout_no_schedule);
        bt_schedule = (CustomButton) view.findViewById(R.id.bt_schedule_now);
        // The click listener is attached only in the empty case, so onClick serves only the
        // schedule button and always starts the request screen.
        if(ViewScheduleActivity.list.isEmpty())
            {
                tv_no_schedule.setVisibility(View.VISIBLE);
                bt_schedule.setOnClickListener(this);
            }
        else
             tv_no_schedule.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v)
    {
        Intent schedule= new Intent(getActivity(), RequestScheduleActivity.class);
        startActivity(schedule);
    }

}
