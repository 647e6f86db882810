package com.daltavo.common;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

/**
 * Masks by position only: indices 0 to 7 always read as '*', whatever the source holds, while
 * length() keeps the source length so the cursor and selection still line up.
 */
public class ChangeTransformationMethod extends PasswordTransformationMethod {

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return new PasswordCharSequence(source);
    }

    // Masks the first eight characters and shows the rest as typed
    private class PasswordCharSequence implements CharSequence {
        private CharSequence mSource;
        public PasswordCharSequence(CharSequence source) {
            mSource = source;
        }

        public char charAt(int index) {
            // A source of eight or fewer characters is masked completely; from the ninth character
            // on, each one is shown as typed.
            if(index<=7){
                return '*';

            }else{
                return mSource.charAt(index);
            }
        }

        public int length() {
            return mSource.length();
        }

        public CharSequence subSequence(int start, int end) {
            return mSource.subSequence(start, end);
        }

    }
}
