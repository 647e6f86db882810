/*
 * Feeds a RecyclerView with one card per RegisterTAG record, inflating patient_card for each row
 * and filling its text views from that record. Each ViewHolder looks up the card's seven text
 * views once and gives each the medium typeface from SuperUtils, using the adapter's context.
 * onBindViewHolder then copies the plain fields as they are and turns the coded fields into
 * display labels. The list passed to the constructor is held by reference and read by position, so
 * changes to it show only after the caller notifies the adapter.
 */
package com.daltavo.Adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltavo.Bean.RegisterTAG;
import com.daltavo.R;
import com.daltavo.common.SessionManager;
import com.daltavo.utils.SuperUtils;

import java.util.List;

public class RegAdapter extends RecyclerView.Adapter<RegAdapter.ViewHolder> {

    /**
     * Read by both getItemCount and onBindViewHolder, so a null list throws on the first layout
     * pass.
     */
    private List<RegisterTAG> list;
    /**
     * Used for the SessionManager and by every ViewHolder for the typeface lookup; the inner
     * ViewHolder class reaches it through its adapter instance.
     */
    private Context mCtx;
    private SessionManager session;

    public RegAdapter(List<RegisterTAG> list, Context ctx) {
        super();
        this.list = list;
        mCtx = ctx;
        this.session=new SessionManager(mCtx);
    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so the parent's layout params are applied but the RecyclerView
        // itself adds the row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.patient_card, parent, false);
        return new ViewHolder(view);
    }

    public void onBindViewHolder(ViewHolder holder, int position) {
         // position runs from 0 to getItemCount() - 1.
         final RegisterTAG patient = list.get(position);
        holder.TvMemberName.setText(patient.getMemberName());
        holder.TvMemberAadhar.setText(patient.getMemberAadhar());
        holder.TvMemberAge.setText(patient.getMemberAge());
        holder.TvMemberGender.setText(patient.getMemberGender());
        // Codes are compared as strings, ignoring case. "0" gives the first label and any other
        // value, even an empty string, gives the second. A null code throws here, because the
        // comparison is called on it.
        if (patient.getDeceaseType().equalsIgnoreCase("0")) {
            holder.TvDeceaseType.setText("Pulminary");
        }
        else
        {
            holder.TvDeceaseType.setText("Extra pulminary");
        }
        if (patient.getTypeofTB().equalsIgnoreCase("0")) {
            holder.TvTypeofTB.setText("New");
        }
        else
        {
            holder.TvTypeofTB.setText("Previously Treated");
        }
        // Treatment codes "0" to "3" each get their own label; any other code, for example "7",
        // falls through to the last branch.
        if (patient.getTreatmentType().equalsIgnoreCase("0")) {
            holder.TvTreatmentType.setText("category1");
        }else if (patient.getTreatmentType().equalsIgnoreCase("1")) {
            holder.TvTreatmentType.setText("category2");
        }else if (patient.getTreatmentType().equalsIgnoreCase("2")) {
            holder.TvTreatmentType.setText("(MDR)multi-drug-resistance)");
        }else if (patient.getTreatmentType().equalsIgnoreCase("3")) {
            holder.TvTreatmentType.setText("Bedaquiline-TB");
        }
        else
        {
            holder.TvTreatmentType.setText("Isoniazid(INH)");
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Public so that onBindViewHolder can set them directly.
         */
        public TextView TvMemberName, TvMemberAadhar,TvMemberAge,TvMemberGender,TvDeceaseType,TvTypeofTB,TvTreatmentType;
        CardView card_view;

        public ViewHolder(View view) {
            super(view);
             TvMemberName = view.findViewById(R.id.TvMemberName);
            TvMemberAadhar = view.findViewById(R.id.TvMemberAadhar);
           TvMemberAge = view.findViewById(R.id.TvMemberAge);
           TvMemberGender = view.findViewById(R.id.TvMemberGender);
            TvDeceaseType = view.findViewById(R.id.TvDeceaseType);
           TvTypeofTB = view.findViewById(R.id.TvTypeofTB);
            TvTreatmentType = view.findViewById(R.id.TvTreatmentType);
            card_view = view.findViewById(R.id.card_view);

            // The typeface is set once per holder, when it is created, not again on each bind.
            TvMemberName.setTypeface(SuperUtils.setMediumTypeFace(mCtx));
            TvMemberAadhar.setTypeface(SuperUtils.setMediumTypeFace(mCtx));
            TvMemberAge.setTypeface(SuperUtils.setMediumTypeFace(mCtx));
            TvMemberGender.setTypeface(SuperUtils.setMediumTypeFace(mCtx));
            TvDeceaseType.setTypeface(SuperUtils.setMediumTypeFace(mCtx));
            TvTypeofTB.setTypeface(SuperUtils.setMediumTypeFace(mCtx));
            TvTreatmentType.setTypeface(SuperUtils.setMediumTypeFace(mCtx));
        }
    }

}
