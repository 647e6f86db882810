/*
 * Carries fifteen strings: the same ten member details as RegisterTAG, plus rfid, freeze,
 * Reportresult, outcome and panchayat. These match StoreTab1's values apart from timestamp.
 * Everything is set in the constructor and read through getters, with no setters, so an instance
 * keeps the values it was built with.
 */
package com.daltavo.Bean;

public class UpdateTAG {

    private String MemberName;
    private String MemberAadhar;
    private String MemberAge;
    private String MemberGender;
    private String MemberMobile;
    private String MemberAddress;
    private String DeceaseType;
    private String TypeofTB;
    private String TreatmentType;
    private String FatherName;

    private String rfid;
    private String freeze;
    private String Reportresult;
    private String outcome;
    private String Panchayat;


    /**
     * The fifteen String parameters come in a fixed order: the ten member details in RegisterTAG's
     * order, then rfid, freeze, reportresult, outcome and panchayat. Swapping two arguments
     * compiles without complaint. No value is validated, so nulls and empty strings are stored as
     * passed.
     */
    public UpdateTAG(String memName,
            String memAadhar,
            String memAge,
            String memGender,
            String memMobile,
            String memAddress,
            String deceaseType,
            String typeofTB,
            String treatmentType,
            String fatherName,
            String rfid,
            String freeze,
            String reportresult,
            String outcome,
            String panchayat) {

        this.MemberName = memName;
        this.MemberAadhar = memAadhar;
        this.MemberAge = memAge;
        this.MemberGender = memGender;
        this.MemberMobile = memMobile;
        this.MemberAddress = memAddress;
        this.DeceaseType = deceaseType;
        this.TypeofTB = typeofTB;
        this.TreatmentType = treatmentType;
        this.FatherName = fatherName;

        this.rfid = rfid;
        this.freeze = freeze;
        this.Reportresult = reportresult;
        this.outcome = outcome;
         this.Panchayat = panchayat;
    }

    /**
     * Each getter returns its stored reference as is, null included.
     */
    public String getMemberName() {
        return MemberName;
    }

    public String getMemberAadhar() {
        return MemberAadhar;
    }

    public String getMemberAge() {
        return MemberAge;
    }

    public String getMemberGender() {
        return MemberGender;
    }

    public String getMemberMobile() {
        return MemberMobile;
    }

    public String getMemberAddress() {
        return MemberAddress;
    }

    public String getDeceaseType() {
        return DeceaseType;
    }

    public String getTypeofTB() {
        return TypeofTB;
    }

    public String getTreatmentType() {
        return TreatmentType;
    }

    public String getFatherName() {
        return FatherName;
    }

    /**
     * The last five getters expose the tag-state values that RegisterTAG does not carry.
     */
    public String getRfid() {
        return rfid;
    }

    public String getFreeze() {
        return freeze;
    }

    public String getReportresult() {
        return Reportresult;
    }

    public String getOutcome() {
        return outcome;
    }

    public String getPanchayat() {
        return Panchayat;
    }
}
