/*
 * Hosts the Chessboard. onCreate configures it from preferences and screen density, then starts a
 * game in the mode given by the intent extra "mode", which defaults to 1, the computer opponent.
 * It also builds a banner AdView that is added to the content frame only from its listener
 * callback, and it passes pause, resume and destroy on to that view. The options menu offers undo,
 * restart and back.
 */
package com.norvitor.gobang;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.wuziqi.daduizhan.sagklsdkg.R;

public class GameActivity extends Activity {

    private Chessboard board;
    AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        board = findViewById(R.id.chessboard);
        board.setActivity(this);
        board.setDrawMagnifier(PreferencesActivity.isMagnifierEnabled(this));
        // Must come before the first layout, since onSizeChanged divides the width by this size.
        board.setChessboardSize(PreferencesActivity.getChessboardSize(this));
        board.setMagnifierScale(getResources().getDisplayMetrics().density);
        // Returns at once; the game starts on this thread after the view has been laid out.
        board.beginGame(getIntent().getIntExtra("mode", 1));

        // The root content frame, where AdViewListener later attaches the banner.
        FrameLayout layout = getWindow().getDecorView().findViewById(android.R.id.content);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;

        adView = new AdView(this);
        // The AdView is not yet in any layout here; AdViewListener adds it.
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adView.setAdSize(AdSize.BANNER);
        adView.loadAd(new AdRequest.Builder().build());
        adView.setAdListener(new AdViewListener(this, layout, params));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.game_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Null checks cover lifecycle calls made before onCreate has assigned adView.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.undo_menu_item:
                board.undoMove();
                break;
            case R.id.restart_menu_item:
                board.restart();
                break;
            case R.id.back_menu_item:
                this.finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }
}
