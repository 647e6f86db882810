/*
 * Declares the realmGet$/realmSet$ accessor pairs Realm's generated code uses for an update
 * record's seventeen fields; every value is a String, age and mobile included.
 */
package io.realm;

/**
 * Mirrors the sixteen String fields of StoreTab1RealmProxyInterface one for one, so changes to
 * either should be made to both, and adds username.
 */
public interface UpdateTab1RealmProxyInterface {
    /**
     * username is listed first, and the sixteen accessors after it keep
     * StoreTab1RealmProxyInterface's order, which makes a side-by-side check of the two lists
     * straightforward.
     */
    public String realmGet$username();
    public String realmGet$name();
    public String realmGet$aadhaar();
    public String realmGet$timestamp();
    public String realmGet$decease_type();
    public String realmGet$Reportresult();
    public String realmGet$tb_type();
    /**
     * freeze, Reportresult and outcome have no counterpart in RegTab1RealmProxyInterface, while
     * username does.
     */
    public String realmGet$freeze();
    public String realmGet$age();
    public String realmGet$father_name();
    public String realmGet$rfid();
    public String realmGet$address();
    public String realmGet$treatment_type();
    public String realmGet$panchayat();
    public String realmGet$gender();
    public String realmGet$outcome();
    public String realmGet$mobile();
    /**
     * Setters repeat the getters' order, with username again first.
     */
    public void realmSet$username(String value);
    public void realmSet$name(String value);
    public void realmSet$aadhaar(String value);
    public void realmSet$timestamp(String value);
    public void realmSet$decease_type(String value);
    public void realmSet$Reportresult(String value);
    public void realmSet$tb_type(String value);
    public void realmSet$freeze(String value);
    public void realmSet$age(String value);
    public void realmSet$father_name(String value);
    public void realmSet$rfid(String value);
    public void realmSet$address(String value);
    public void realmSet$treatment_type(String value);
    public void realmSet$panchayat(String value);
    public void realmSet$gender(String value);
    public void realmSet$outcome(String value);
    public void realmSet$mobile(String value);
}
