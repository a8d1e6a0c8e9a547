/*
 * Static fields hold mutable values that any class can read and write without creating an
 * instance.
 */
package com.braviria.phone.caller.ringtone.mynameringtonemaker;

import android.widget.EditText;

public class MyRingtone_Language_utils {

    public static int languageIndex=0;
    public static int position= 0;
    public static String finalstring;
    public static String audionamed;
    public static EditText result;
}
