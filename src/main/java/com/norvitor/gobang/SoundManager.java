/*
 * Process-wide singleton around a SoundPool with two streams on the music stream. The constructor
 * loads four raw sounds and replaces the static sound fields with the ids returned by
 * SoundPool.load, so those fields are only valid to pass after getInstance has run once. The first
 * caller's context is kept for reading the sound preference.
 */
package com.norvitor.gobang;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.wuziqi.daduizhan.sagklsdkg.R;

public class SoundManager {
	
	private SoundPool soundPool;
	private Context context;
    public static int soundGo = 0;
    public static int soundLost = 1;
    public static int soundWin = 2;
    public static int soundButton = 3;
    private SoundManager(Context context) {
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 100);
        soundGo = soundPool.load(context, R.raw.go, 1);
        soundLost = soundPool.load(context, R.raw.lost, 1);
        soundWin = soundPool.load(context, R.raw.win, 1);
        soundButton = soundPool.load(context, R.raw.button, 1);
        this.context = context;
    }

    private static SoundManager instance;

    /**
     * Only the first call's context is used; later contexts are ignored until release clears the
     * instance.
     */
    public static SoundManager getInstance(Context context) {
        if (instance == null)
            instance = new SoundManager(context);
        return instance;
    }

    public void release(){
    	soundPool.release();
    	instance = null;
    }
    
    /**
     * Reads the preference on every call, so toggling sound takes effect at once. Plays at half
     * volume on both channels, with no loop and at normal rate.
     */
    public void playSound(int soundID){
    	if(PreferencesActivity.isSoundEnabled(context))
    		soundPool.play(soundID, 0.5f, 0.5f, 1, 0, 1.0f);
    }

}
