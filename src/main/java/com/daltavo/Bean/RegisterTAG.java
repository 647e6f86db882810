/*
 * Carries ten member details as strings: name, aadhaar, age, gender, mobile, address, decease
 * type, typeofTB, treatment type and father's name. They are set once in the constructor and
 * exposed only through getters. The fields are private and there are no setters, so an instance's
 * values cannot change after construction.
 */
package com.daltavo.Bean;

public class RegisterTAG {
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

    /**
     * All ten parameters are Strings, so arguments passed in the wrong order still compile. Note
     * that fatherName comes last, not next to memName. No value is checked, so null or empty
     * strings are stored exactly as given.
     */
    public RegisterTAG(String memName,
                       String memAadhar,
                       String memAge,
                       String memGender,
                       String memMobile,
                       String memAddress,
                       String deceaseType,
                       String typeofTB,
                       String treatmentType,
                       String fatherName) {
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
    }

    /**
     * Each getter returns the stored reference unchanged, null included.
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
}
