/*
 * Shows the preference screen from R.xml.preferences and provides static readers for the default
 * shared preferences used elsewhere: sound defaults to on, the magnifier to off.
 */
package com.norvitor.gobang;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.wuziqi.daduizhan.sagklsdkg.R;

public class PreferencesActivity extends PreferenceActivity {

    public static boolean isSoundEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("Sound", true);
    }

    public static boolean isMagnifierEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("Magnifier", false);
    }

    /**
     * The default board size is a string resource parsed as an int; a non-numeric value throws
     * NumberFormatException.
     */
    public static int getChessboardSize(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("Size", Integer.parseInt(context.getResources().getString(R.string.default_chessboard_rows_preference)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
