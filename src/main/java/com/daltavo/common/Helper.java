package com.daltavo.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Random;

/**
 * Holds shared mutable state in static fields, so every caller in the process reads and writes the
 * same values.
 */
public class Helper {

    public static Dialog progress;
    public static String InspectorString = "0", Selectedstreet = "", SelectedstreetID = "";
    public static String Success23 = "";
    static boolean prog_cancel_Flag;
    public static int Count;
    public static String ImageCount = "0";
    public static String ImageCountUpdate = "0";
    public static String DATABASECREATED="0";


    public static Drawable showIcon(int mIcon_id, Context context) {
        Drawable icon = context.getResources().getDrawable(mIcon_id );
        // Bounds are set to the intrinsic size so the drawable can be drawn or used as a compound
        // drawable without further sizing.
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        return icon;
    }


    /**
     * Produces dd-MM-yyyy in local time. For example, day 5 of month 3 gives "05-03-" followed by
     * the four-digit year. SyncService compares this text to a stored value to detect a new day.
     */
    public static String getDateStamp(){
        Calendar askCalendar = Calendar.getInstance();// getting Calander instance
        askCalendar.setTime(new java.util.Date());
        //date
        String cur_year = ""+askCalendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so January is 0 and needs the +1.
        String cur_month = ""+(askCalendar.get(Calendar.MONTH) + 1);
        if (cur_month.length() == 1) {
            cur_month = "0" + cur_month;
        }
        String cur_day = ""+askCalendar.get(Calendar.DAY_OF_MONTH);
        if (cur_day.length() == 1) {
            cur_day = "0" + cur_day;
        }
        return cur_day+ "-" + cur_month + "-" + cur_year;
    }
    private final static String ALLOWED_CHARACTERS ="0123456789qwertyuiopasdfghjklzxcvbnm";
    public static String getRandomString(final int sizeOfRandomString)
    {
        final Random random=new Random();
        final StringBuilder sb=new StringBuilder(sizeOfRandomString);
        // Each character is drawn from the 36 lowercase letters and digits. A size of 0 gives an
        // empty string.
        for(int i=0;i<sizeOfRandomString;++i)
            sb.append(ALLOWED_CHARACTERS.charAt(random.nextInt(ALLOWED_CHARACTERS.length())));
        return sb.toString();
    }


    /**
     * Produces ddMMyyyyHHmmss with no separators, 14 characters for a four-digit year. For
     * example, day 5, month 3 at 09:07:02 gives "0503", then the year, then "090702".
     */
    public static String getTimeStamp(){
        Calendar askCalendar = Calendar.getInstance();// getting Calander instance
        askCalendar.setTime(new java.util.Date());
//date
        String cur_year = ""+askCalendar.get(Calendar.YEAR);
        String cur_month = ""+(askCalendar.get(Calendar.MONTH) + 1);
        if (cur_month.length() == 1)
            cur_month = "0" + cur_month;
        String cur_day = ""+askCalendar.get(Calendar.DAY_OF_MONTH);
        if (cur_day.length() == 1)
            cur_day = "0" + cur_day;

//time

        String hour_of_day = ""+askCalendar.get(Calendar.HOUR_OF_DAY);
        if (hour_of_day.length() == 1)
            hour_of_day = "0" + hour_of_day;

        String minute = ""+askCalendar.get(Calendar.MINUTE);
        if (minute.length() == 1)
            minute = "0" + minute;

        String stap_second = ""+askCalendar.get(Calendar.SECOND);
        if (stap_second.length() == 1)
            stap_second = "0" + stap_second;

        return cur_day + cur_month + cur_year + hour_of_day + minute + stap_second;
    }

    public static Bitmap rotateImage(Bitmap inbitmap, float degrees) {

        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // createBitmap shifts the rotated image so its bounds are fully covered, so a 90 degree
        // turn swaps width and height. Passing true enables filtering.
        return Bitmap.createBitmap(inbitmap, 0, 0, inbitmap.getWidth(), inbitmap.getHeight(), matrix, true);

    }


    public static boolean isNetworkAvailable(Context context) {
        // If we have an internet connection return true
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // A network that is still connecting also counts, so true does not promise that a request
        // will get through. Without an active network, networkInfo is null and the result is
        // false.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    public static void showShortToast(Activity act, String msg) {
        Toast toast = Toast.makeText(act, msg, Toast.LENGTH_SHORT);
        toast.show();
    }


}
