/*
 * Lists UpdateTAG records as clickable cards built from patient_card_update. Each card shows the
 * same coded patient fields as the registration list, plus a report result and an outcome.
 * onBindViewHolder writes each field, applies ChangeTransformationMethod to TvMemberAadhar, maps
 * the codes to labels and attaches a click listener to the card. A tap either shows a toast or,
 * when the adapter's context is a MainActivity, passes the record's member ID, rfid and panchayat
 * to UpdatePatiendDetails. The ViewHolder fetches nine text views and the card view once and
 * applies the medium typeface to the text views.
 */
package com.daltavo.Adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.daltavo.Bean.UpdateTAG;
import com.daltavo.MainActivity;
import com.daltavo.R;
import com.daltavo.common.ChangeTransformationMethod;
import com.daltavo.common.SessionManager;
import com.daltavo.utils.SuperUtils;

import java.util.List;

public class UpdateAdapter extends RecyclerView.Adapter<UpdateAdapter.ViewHolder> {

    private List<UpdateTAG> list;
    /**
     * Used for typefaces and toasts, and checked at click time: only a MainActivity context leads
     * to the update call.
     */
    private Context mCtx;
    private SessionManager session;

    public UpdateAdapter(List<UpdateTAG> list, Context ctx) {
        super();
        this.list = list;
        mCtx = ctx;
        this.session=new SessionManager(mCtx);
    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.patient_card_update, parent, false);
        return new ViewHolder(view);
    }

    public void onBindViewHolder(ViewHolder holder, int position) {
         final UpdateTAG patient = list.get(position);
        holder.TvMemberName.setText(patient.getMemberName());
        holder.TvMemberAadhar.setText(patient.getMemberAadhar());
        // The transformation affects only how the text is displayed; the click listener passes the
        // record's own getMemberAadhar value, not the view's text.
        holder.TvMemberAadhar.setTransformationMethod(new ChangeTransformationMethod());
        holder.TvMemberAge.setText(patient.getMemberAge());
        holder.TvMemberGender.setText(patient.getMemberGender());
        // These raw values never stay on screen: the report and outcome blocks below always
        // overwrite both fields, with a label or with an empty string.
        holder.TvReportResult.setText(patient.getReportresult());
        holder.TvOutcome.setText(patient.getOutcome());
        // "0" gives the first label and any other value the second; a null code throws, because
        // the comparison is called on it.
        if (patient.getDeceaseType().equalsIgnoreCase("0")) {
            holder.TvDeceaseType.setText("Pulminary");
        }
        else
        {
            holder.TvDeceaseType.setText("Extra pulmonary");
        }
        if (patient.getTypeofTB().equalsIgnoreCase("0")) {
            holder.TvTypeofTB.setText("New");
        }
        else
        {
            holder.TvTypeofTB.setText("Previously Treated");
        }
        // Codes "0" to "3" each have their own label; anything else, for example "9", shows the
        // last one.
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
        // "0" shows Negative, "1" Positive, and anything else leaves the field blank. A null
        // result throws here, before the click listener is attached.
        if(patient.getReportresult().equalsIgnoreCase("0")){
            holder.TvReportResult.setText("Negative");
        }else if(patient.getReportresult().equalsIgnoreCase("1")){
            holder.TvReportResult.setText("Positive");
        }else {
            holder.TvReportResult.setText("");
        }
        // Outcome codes "0" to "4" each have a label; any other code, for example "5", shows
        // blank.
        if(patient.getOutcome().equalsIgnoreCase("0")){
            holder.TvOutcome.setText("cured");
        }else if(patient.getOutcome().equalsIgnoreCase("1")){
            holder.TvOutcome.setText("died");
        }else if(patient.getOutcome().equalsIgnoreCase("2")){
            holder.TvOutcome.setText("treatment-completed");
        }else if(patient.getOutcome().equalsIgnoreCase("3")){
            holder.TvOutcome.setText("defaulter");
        }else if(patient.getOutcome().equalsIgnoreCase("4")){
            holder.TvOutcome.setText("failure");
        }
        else
        {
            holder.TvOutcome.setText("");
        }
         // A fresh listener is set on every bind and replaces the one left from the row's previous
         // record, so a recycled card acts on the record it now shows. It captures the final
         // patient from this bind.
         holder.card_view.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
              // Records with a negative report are frozen and cannot be updated
              if(patient.getReportresult().equalsIgnoreCase("0")){
                  Toast.makeText(mCtx,"ఈ రోగి నివేదిక ప్రతికూలంగా ఉంది, కాబట్టి ఈ రికార్డ్ ఫ్రీజ్ చేయబడింది",Toast.LENGTH_SHORT).show();
              }else
              {
                  // The check is on the runtime type of the context given to the constructor; any
                  // other context, such as a different activity, only shows a toast.
                  if (mCtx instanceof MainActivity) {
                      ((MainActivity) mCtx).UpdatePatiendDetails(patient.getMemberAadhar(),patient.getRfid(),patient.getPanchayat());
                  }else {
                      Toast.makeText(mCtx,"instance is wrong",Toast.LENGTH_SHORT).show();
                  }
              }
             }
         });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * All nine are assigned in the constructor and read in onBindViewHolder; card_view is the
         * click target.
         */
        public TextView TvMemberName, TvMemberAadhar,TvMemberAge,TvMemberGender,TvDeceaseType,TvTypeofTB,TvTreatmentType,TvReportResult,TvOutcome;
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
            TvReportResult = view.findViewById(R.id.TvReportResult);
            TvOutcome = view.findViewById(R.id.TvOutcome);
            // card_view gets no typeface; only the text views below do.
            card_view = view.findViewById(R.id.card_view);

            TvMemberName.setTypeface(SuperUtils.setMediumTypeFace(mCtx));
            TvMemberAadhar.setTypeface(SuperUtils.setMediumTypeFace(mCtx));
            TvMemberAge.setTypeface(SuperUtils.setMediumTypeFace(mCtx));
            TvMemberGender.setTypeface(SuperUtils.setMediumTypeFace(mCtx));
            TvDeceaseType.setTypeface(SuperUtils.setMediumTypeFace(mCtx));
            TvTypeofTB.setTypeface(SuperUtils.setMediumTypeFace(mCtx));
            TvTreatmentType.setTypeface(SuperUtils.setMediumTypeFace(mCtx));
            TvReportResult.setTypeface(SuperUtils.setMediumTypeFace(mCtx));
            TvOutcome.setTypeface(SuperUtils.setMediumTypeFace(mCtx));
        }
    }

}
