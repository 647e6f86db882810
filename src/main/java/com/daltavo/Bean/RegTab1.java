/*
 * Stores a fourteen-string record in Realm: rfid, panchayat, username and timestamp, plus the
 * member's details. getKey and setKey take a field name and test it against the fourteen names in
 * turn. On a match they delegate to the realmGet$ or realmSet$ accessor, so a Realm proxy subclass
 * that overrides those accessors does the actual read or write. RegisterTAG carries ten of these
 * values: all except rfid, panchayat, username and timestamp.
 */
package com.daltavo.Bean;

import io.realm.RealmObject;
import io.realm.RegTab1RealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class RegTab1 extends RealmObject implements RegTab1RealmProxyInterface {
    public String rfid;
    public String panchayat;
    public String username;
    public String timestamp;
    public String aadhaar;
    public String name;
    public String fathername;
    public String age;
    public String mobile;
    public String address;
    public String gender;
    public String deceasetype;
    public String typeofTB;
    public String typeoftreatment;

    /**
     * An instance created outside Realm skips the injection, and every field starts null.
     */
    public RegTab1() {
        // Realm proxies need their object context injected
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * panchayat, username, rfid, fathername and age need an exact match; the other nine names are
     * compared ignoring case. For example, getKey("Name") returns the name, but getKey("Age")
     * returns "" because age uses equals. The first match wins. "" comes back only for an
     * unrecognised key, while a recognised but unset field returns null, and a null key throws
     * NullPointerException.
     */
    public String getKey(String key) {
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
        } else if (key.equals("fathername")) {
            return realmGet$fathername();
        }else if (key.equals("age")) {
            return realmGet$age();
        } else if (key.equalsIgnoreCase("mobile")) {
            return realmGet$mobile();
        } else if (key.equalsIgnoreCase("deceasetype")) {
            return realmGet$deceasetype();
        }else if (key.equalsIgnoreCase("typeofTB")) {
            return realmGet$typeofTB();
        } else if (key.equalsIgnoreCase("typeoftreatment")) {
            return realmGet$typeoftreatment();
        } else if (key.equalsIgnoreCase("gender")) {
            return realmGet$gender();
        }else if (key.equalsIgnoreCase("address")) {
            return realmGet$address();
        }

        return "";
    }

    /**
     * Follows the same case rules as getKey. The names are split across two if-chains, but no key
     * can match a name in both chains, so at most one field is written per call. An unrecognised
     * key, such as "Age" with a capital letter, changes nothing.
     */
    public void setKey(String key, String value) {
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
        // This is a separate if, not an else-if. A key already handled above, such as "name",
        // still runs these tests but matches none of them, since "name" ignoring case never equals
        // "fathername" or any later name.
        if (key.equals("fathername")) {
            realmSet$fathername(value);
        }else if (key.equals("age")) {
            realmSet$age(value);
        } else if (key.equalsIgnoreCase("mobile")) {
            realmSet$mobile(value);
        } else if (key.equalsIgnoreCase("deceasetype")) {
            realmSet$deceasetype(value);
        }else if (key.equalsIgnoreCase("typeofTB")) {
            realmSet$typeofTB(value);
        } else if (key.equalsIgnoreCase("typeoftreatment")) {
            realmSet$typeoftreatment(value);
        } else if (key.equalsIgnoreCase("gender")) {
            realmSet$gender(value);
        }else if (key.equalsIgnoreCase("address")) {
            realmSet$address(value);
        }
    }

    /**
     * The realmGet$/realmSet$ methods below only return or assign the backing field; the
     * name-based methods above always reach fields through them.
     */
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
    public String realmGet$deceasetype() {
        return deceasetype;
    }

    @Override
    public String realmGet$fathername() {
        return fathername;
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
    public String realmGet$panchayat() {
        return panchayat;
    }

    @Override
    public String realmGet$rfid() {
        return rfid;
    }

    @Override
    public String realmGet$timestamp() {
        return timestamp;
    }

    @Override
    public String realmGet$typeofTB() {
        return typeofTB;
    }

    @Override
    public String realmGet$typeoftreatment() {
        return typeoftreatment;
    }

    @Override
    public String realmGet$username() {
        return username;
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
    public void realmSet$deceasetype(String deceasetype) {
        this.deceasetype = deceasetype;
    }

    @Override
    public void realmSet$fathername(String fathername) {
        this.fathername = fathername;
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
    public void realmSet$panchayat(String panchayat) {
        this.panchayat = panchayat;
    }

    @Override
    public void realmSet$rfid(String rfid) {
        this.rfid = rfid;
    }

    @Override
    public void realmSet$timestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public void realmSet$typeofTB(String typeofTB) {
        this.typeofTB = typeofTB;
    }

    @Override
    public void realmSet$typeoftreatment(String typeoftreatment) {
        this.typeoftreatment = typeoftreatment;
    }

    @Override
    public void realmSet$username(String username) {
        this.username = username;
    }
}
