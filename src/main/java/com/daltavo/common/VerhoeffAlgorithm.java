package com.daltavo.common;

import org.apache.commons.validator.routines.checkdigit.VerhoeffCheckDigit;

/**
 * Aadhaar numbers end in a Verhoeff check digit.
 */
public class VerhoeffAlgorithm {

    public static boolean validateVerhoeff(String num) {
        return VerhoeffCheckDigit.VERHOEFF_CHECK_DIGIT.isValid(num);
    }
}
