package com.daltavo.Bean;

/**
 * Holds two tag strings fixed at construction; nulls are stored unchecked.
 */
public class Bean2 {

    private String tag1;
    private String tag2;

    public Bean2(String tag1, String tag2) {
        this.tag1 = tag1;
        this.tag2 = tag2;
    }

    public String gettag1() {
        return tag1;
    }

    public String gettag2() {
        return tag2;
    }
}
