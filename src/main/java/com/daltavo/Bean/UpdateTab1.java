/*
 * Realm row object whose seventeen string columns are reached either through realmGet$/realmSet$
 * accessor pairs or by column name through getKey and setKey, which route each key string to those
 * accessors. Going through the accessors rather than the fields matters because a managed object
 * is an instance of the proxy subclass, whose overridden accessors read and write the stored row.
 * Tests build rows by name with setKey and read them back with getKey, so a key string must match
 * a branch spelling here, exactly or ignoring case as that branch allows.
 */
package com.daltavo.Bean;

import io.realm.RealmObject;
import io.realm.UpdateTab1RealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * Realm-persisted queue of patient updates made offline, one row per update, until
 * MainActivity.SubmitUpdateDATA or SyncService sends it. Same columns and key rules as StoreTab1,
 * plus the username of the user who queued it, matched exactly as in RegTab1.
 */
public class UpdateTab1 extends RealmObject implements UpdateTab1RealmProxyInterface {

    /**
     * The first fourteen columns are public and the last three private, but code outside should
     * still use the accessors or getKey/setKey. On a managed object the values live in the Realm
     * row, so reading these fields directly can miss what is stored.
     */
    public String username;
    public String rfid;
    public String timestamp;
    public String panchayat;
    public String aadhaar;
    public String name;
    public String father_name;
    public String age;
    public String mobile ;
    public String tb_type;
    public String gender;
    public String address;
    public String decease_type ;
    public String treatment_type;
    private String freeze;
    private String Reportresult;
    private String outcome;

    /**
     * For an object created with new outside Realm the check fails and nothing is injected, so the
     * object stays a plain Java object until it is copied into a Realm.
     */
    public UpdateTab1() {
        // Realm proxies need their object context injected
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Reads a column by name. "panchayat", "username", "rfid", "father_name" and "age" must match
     * exactly, and all other keys ignore case. An unrecognised key returns "" rather than null, and
     * a null key throws NullPointerException.
     */
    public String getKey(String key) {
        // Branches are tested top-down and the first match wins. Each known key matches only one
        // branch, so the order affects cost, not the result. Example: getKey("AADHAAR") passes the
        // ignore-case aadhaar test and returns that column, while getKey("Rfid") fails the exact
        // rfid test and every later test, so it falls through to the empty string.
        if (key.equals("panchayat")) {
            return realmGet$panchayat();
        } else if (key.equals("username")) {
            return realmGet$username();
        } else if (key.equalsIgnoreCase("timestamp")) {
            return realmGet$timestamp();
        }else if (key.equals("rfid")) {
            return realmGet$rfid();
        } else if (key.equalsIgnoreCase("aadhaar")) {
            return realmGet$aadhaar();
        } else if (key.equalsIgnoreCase("name")) {
            return realmGet$name();
        } else if (key.equals("father_name")) {
            return realmGet$father_name();
        }else if (key.equals("age")) {
            return realmGet$age();
        } else if (key.equalsIgnoreCase("mobile")) {
            return realmGet$mobile();
        } else if (key.equalsIgnoreCase("decease_type")) {
            return realmGet$decease_type();
        }else if (key.equalsIgnoreCase("tb_type")) {
            return realmGet$tb_type();
        } else if (key.equalsIgnoreCase("treatment_type")) {
            return realmGet$treatment_type();
        } else if (key.equalsIgnoreCase("gender")) {
            return realmGet$gender();
        }else if (key.equalsIgnoreCase("address")) {
            return realmGet$address();
        }else if (key.equalsIgnoreCase("freeze")) {
            return realmGet$freeze();
        }else if (key.equalsIgnoreCase("Reportresult")) {
            return realmGet$Reportresult();
        }else if (key.equalsIgnoreCase("outcome")) {
            return realmGet$outcome();
        }
        // An unknown key and a column stored as an empty string both come back as "", so callers
        // cannot tell them apart. A column stored as null still returns null.
        return "";
    }

    /**
     * Writes a column by name with the case rules of getKey. An unrecognised key is a no-op, and
     * null values are stored as given.
     */
    public void setKey(String key, String value) {
        // Every branch writes through a realmSet$ accessor, so on a managed row this must run
        // inside a Realm write transaction. AppTest.row calls it within executeTransaction for
        // that reason.
        if (key.equals("panchayat")) {
            realmSet$panchayat(value);
        } else if (key.equals("username")) {
            realmSet$username(value);
        } else if (key.equalsIgnoreCase("timestamp")) {
            realmSet$timestamp(value);
        }else if (key.equals("rfid")) {
            realmSet$rfid(value);
        } else if (key.equalsIgnoreCase("aadhaar")) {
            realmSet$aadhaar(value);
        } else if (key.equalsIgnoreCase("name")) {
            realmSet$name(value);
        }
        if (key.equals("father_name")) {
            realmSet$father_name(value);
        }else if (key.equals("age")) {
            realmSet$age(value);
        } else if (key.equalsIgnoreCase("mobile")) {
            realmSet$mobile(value);
        } else if (key.equalsIgnoreCase("decease_type")) {
            realmSet$decease_type(value);
        }else if (key.equalsIgnoreCase("tb_type")) {
            realmSet$tb_type(value);
        } else if (key.equalsIgnoreCase("treatment_type")) {
            realmSet$treatment_type(value);
        } else if (key.equalsIgnoreCase("gender")) {
            realmSet$gender(value);
        }else if (key.equalsIgnoreCase("address")) {
            realmSet$address(value);
        }else if (key.equalsIgnoreCase("freeze")) {
            realmSet$freeze(value);
        }else if (key.equalsIgnoreCase("Reportresult")) {
            realmSet$Reportresult(value);
        }else if (key.equalsIgnoreCase("outcome")) {
            realmSet$outcome(value);
        }
    }

    /**
     * On an unmanaged object these accessors just read the fields. The managed proxy overrides
     * them to reach the stored row, which is why getKey and setKey call them instead of the
     * fields.
     */
    @Override
    public String realmGet$Reportresult() {
        return Reportresult;
    }

    @Override
    public String realmGet$aadhaar() {
        return aadhaar;
    }

    @Override
    public String realmGet$address() {
        return address;
    }

    @Override
    public String realmGet$age() {
        return age;
    }

    @Override
    public String realmGet$decease_type() {
        return decease_type;
    }

    @Override
    public String realmGet$father_name() {
        return father_name;
    }

    @Override
    public String realmGet$freeze() {
        return freeze;
    }

    @Override
    public String realmGet$gender() {
        return gender;
    }

    @Override
    public String realmGet$mobile() {
        return mobile;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$outcome() {
        return outcome;
    }

    @Override
    public String realmGet$panchayat() {
        return panchayat;
    }

    @Override
    public String realmGet$username() {
        return username;
    }

    @Override
    public String realmGet$rfid() {
        return rfid;
    }

    @Override
    public String realmGet$tb_type() {
        return tb_type;
    }

    @Override
    public String realmGet$timestamp() {
        return timestamp;
    }

    @Override
    public String realmGet$treatment_type() {
        return treatment_type;
    }

    /**
     * Setters store whatever they are given, null included. Every column is kept as text, so
     * values such as age, timestamp or outcome codes are never parsed or range-checked here.
     */
    @Override
    public void realmSet$Reportresult(String Reportresult) {
        this.Reportresult = Reportresult;
    }

    @Override
    public void realmSet$aadhaar(String aadhaar) {
        this.aadhaar = aadhaar;
    }

    @Override
    public void realmSet$address(String address) {
        this.address = address;
    }

    @Override
    public void realmSet$age(String age) {
        this.age = age;
    }

    @Override
    public void realmSet$decease_type(String decease_type) {
        this.decease_type = decease_type;
    }

    @Override
    public void realmSet$father_name(String father_name) {
        this.father_name = father_name;
    }

    @Override
    public void realmSet$freeze(String freeze) {
        this.freeze = freeze;
    }

    @Override
    public void realmSet$gender(String gender) {
        this.gender = gender;
    }

    @Override
    public void realmSet$mobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$outcome(String outcome) {
        this.outcome = outcome;
    }

    @Override
    public void realmSet$panchayat(String panchayat) {
        this.panchayat = panchayat;
    }

    @Override
    public void realmSet$username(String username) {
        this.username = username;
    }

    @Override
    public void realmSet$rfid(String rfid) {
        this.rfid = rfid;
    }

    @Override
    public void realmSet$tb_type(String tb_type) {
        this.tb_type = tb_type;
    }

    @Override
    public void realmSet$timestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public void realmSet$treatment_type(String treatment_type) {
        this.treatment_type = treatment_type;
    }
}
