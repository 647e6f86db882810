package com.daltavo.Bean;

/**
 * Holds a panchayat's name and id fixed at construction; nulls are stored unchecked.
 */
public class Panchayat {

    private String name;
    private String id;

    public Panchayat(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
