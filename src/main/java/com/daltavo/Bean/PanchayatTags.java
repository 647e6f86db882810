/*
 * Stores a Realm record of five strings: panchayat, assessment_no, rfid, Updated_date and
 * Status_Flag. getKey and setKey let callers read or write one of these fields chosen at run time
 * by its name. Both methods go through the realmGet$/realmSet$ accessors rather than the fields,
 * so a RealmObjectProxy subclass that overrides those accessors is the one that does the read or
 * write.
 */
package com.daltavo.Bean;

import io.realm.PanchayatTagsRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class PanchayatTags extends RealmObject implements PanchayatTagsRealmProxyInterface {
    public String panchayat;
    public String assessment_no;
    public String rfid;
    public String Updated_date;
    public String Status_Flag;

    /**
     * Only proxy instances get the injection; a plain new PanchayatTags() starts with all five
     * fields null.
     */
    public PanchayatTags() {
        // Realm proxies need their object context injected
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * assessment_no and rfid must match exactly, but the other three names are compared ignoring
     * case. So getKey("STATUS_FLAG") returns the status flag, while getKey("RFID") falls through
     * to "". An unknown name yields "", a known but unset field yields null, and a null key throws
     * NullPointerException.
     */
    public String getKey(String key) {
        if (key.equals("assessment_no")) {
            return realmGet$assessment_no();
        } else if (key.equals("rfid")) {
            return realmGet$rfid();
        } else if (key.equalsIgnoreCase("Updated_date")) {
            return realmGet$Updated_date();
        } else if (key.equalsIgnoreCase("Status_Flag")) {
            return realmGet$Status_Flag();
        } else if (key.equalsIgnoreCase("panchayat")) {
            return realmGet$panchayat();
        }
        return "";
    }

    /**
     * Uses the same name matching as getKey, so at most one field is written per call, and an
     * unrecognised name changes nothing.
     */
    public void setKey(String key, String value) {
        if (key.equals("assessment_no")) {
            realmSet$assessment_no(value);
        } else if (key.equals("rfid")) {
            realmSet$rfid(value);
        } else if (key.equalsIgnoreCase("Updated_date")) {
            realmSet$Updated_date(value);
        } else if (key.equalsIgnoreCase("Status_Flag")) {
            realmSet$Status_Flag(value);
        } else if (key.equalsIgnoreCase("panchayat")) {
            realmSet$panchayat(value);
        }
    }

    /**
     * These accessors only read and write the backing fields; getKey and setKey rely on them being
     * overridable.
     */
    @Override
    public String realmGet$Status_Flag() {
        return Status_Flag;
    }

    @Override
    public String realmGet$Updated_date() {
        return Updated_date;
    }

    @Override
    public String realmGet$assessment_no() {
        return assessment_no;
    }

    @Override
    public String realmGet$panchayat() {
        return panchayat;
    }

    @Override
    public String realmGet$rfid() {
        return rfid;
    }

    @Override
    public void realmSet$Status_Flag(String Status_Flag) {
        this.Status_Flag = Status_Flag;
    }

    @Override
    public void realmSet$Updated_date(String Updated_date) {
        this.Updated_date = Updated_date;
    }

    @Override
    public void realmSet$assessment_no(String assessment_no) {
        this.assessment_no = assessment_no;
    }

    @Override
    public void realmSet$panchayat(String panchayat) {
        this.panchayat = panchayat;
    }

    @Override
    public void realmSet$rfid(String rfid) {
        this.rfid = rfid;
    }
}
