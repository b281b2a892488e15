/*
 * The launch menu screen. onCreate runs Bootstrap.init and Launcher.start, shows the menu layout,
 * and creates the SoundManager singleton so its sounds start loading before any game; onDestroy
 * releases it. The public methods that take a View play the button sound and then open
 * GameActivity in mode 1 (computer) or 2 (two players), open preferences, or finish. The options
 * menu opens settings or an about dialog.
 */
package com.norvitor.gobang;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.wuziqi.daduizhan.sagklsdkg.R;

import mrm.sk.tpin.Bootstrap;
import mrm.sk.tpin.Launcher;

public class StartActivity extends Activity {

    @Override
    @SuppressLint("NewApi")
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.settings_menu_item:
                Intent preferencesIntent = new Intent(this, PreferencesActivity.class);
                startActivity(preferencesIntent);
                break;
            case R.id.about_menu_item:
                showAboutDialog();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bootstrap.init(this);
        Launcher.start();
        setContentView(R.layout.menu);
        // Builds the shared instance with this activity's context, which later playSound calls use
        // to read the sound preference.
        SoundManager.getInstance(this);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.start_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the pool and clears the instance; the next getInstance loads the sounds again.
        SoundManager.getInstance(this).release();
    }

    @SuppressLint("NewApi")
    private void showAboutDialog() {
        new AlertDialog.Builder(this).setIcon(R.drawable.ic_launcher).setTitle(R.string.about).setMessage(R.string.about_msg).setPositiveButton(R.string.close, new StartDialogListener(this)).show();
    }

    @SuppressLint("NewApi")
    public void againstComputer(View view) {
        SoundManager.getInstance(this).playSound(SoundManager.soundButton);
        Intent intent = new Intent(this, GameActivity.class);
        // GameActivity reads this extra and passes it on to Chessboard.beginGame.
        intent.putExtra("mode", 1);
        startActivity(intent);
    }

    @SuppressLint("NewApi")
    public void againstHuman(View view) {
        SoundManager.getInstance(this).playSound(SoundManager.soundButton);
        Intent intent = new Intent(this, GameActivity.class);
        intent.putExtra("mode", 2);
        startActivity(intent);
    }

    public void exit(View view) {
        SoundManager.getInstance(this).playSound(SoundManager.soundButton);
        this.finish();
    }

    @SuppressLint("NewApi")
    public void gameSettings(View view) {
        SoundManager.getInstance(this).playSound(SoundManager.soundButton);
        Intent preferencesIntent = new Intent(this, PreferencesActivity.class);
        startActivity(preferencesIntent);
    }
}
