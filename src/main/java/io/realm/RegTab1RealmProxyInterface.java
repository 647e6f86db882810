/*
 * Declares the realmGet$/realmSet$ accessor pairs Realm's generated code uses to read and write
 * the fourteen fields of a registration record; every field is a String, age and mobile included,
 * so any number handling falls to callers.
 */
package io.realm;

public interface RegTab1RealmProxyInterface {
    public String realmGet$aadhaar();
    public String realmGet$age();
    public String realmGet$name();
    public String realmGet$timestamp();
    public String realmGet$fathername();
    public String realmGet$address();
    public String realmGet$gender();
    public String realmGet$mobile();
    public String realmGet$username();
    public String realmGet$typeoftreatment();
    public String realmGet$rfid();
    public String realmGet$typeofTB();
    public String realmGet$panchayat();
    public String realmGet$deceasetype();
    /**
     * Setters follow the getters' order one for one, so a new field needs an entry in both lists.
     */
    public void realmSet$aadhaar(String value);
    public void realmSet$age(String value);
    public void realmSet$name(String value);
    public void realmSet$timestamp(String value);
    public void realmSet$fathername(String value);
    public void realmSet$address(String value);
    public void realmSet$gender(String value);
    public void realmSet$mobile(String value);
    public void realmSet$username(String value);
    public void realmSet$typeoftreatment(String value);
    public void realmSet$rfid(String value);
    public void realmSet$typeofTB(String value);
    public void realmSet$panchayat(String value);
    public void realmSet$deceasetype(String value);
}
