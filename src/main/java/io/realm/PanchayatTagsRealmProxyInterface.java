/*
 * Declares the realmGet$/realmSet$ accessor pairs Realm's generated code uses for the five String
 * fields of a tag record, with the setters in the getters' order.
 */
package io.realm;

public interface PanchayatTagsRealmProxyInterface {
    public String realmGet$assessment_no();
    public String realmGet$rfid();
    public String realmGet$panchayat();
    public String realmGet$Status_Flag();
    public String realmGet$Updated_date();
    public void realmSet$assessment_no(String value);
    public void realmSet$rfid(String value);
    public void realmSet$panchayat(String value);
    public void realmSet$Status_Flag(String value);
    public void realmSet$Updated_date(String value);
}
