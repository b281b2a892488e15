/*
 * Checks the start screen and settings under Robolectric. The four start-menu buttons open the
 * computer game (mode 1), the two-player game (mode 2) and the settings, or finish the activity.
 * The options menu opens settings and an About dialog. A size picked in the settings dialog
 * reaches the next game's board, the Sound setting silences the button sound, and the game's
 * banner view is added once. Each click is followed by reading the next started intent or by
 * idling the main looper.
 */
package com.norvitor.gobang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdRequest;
import com.wuziqi.daduizhan.sagklsdkg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private StartActivity activity;

    /**
     * Creates StartActivity on first use and reuses it for later calls in the same test, so all of
     * a test's clicks go to one activity; it also checks that the menu has four buttons.
     */
    private View button(int index) {
        if (activity == null) {
            activity = Robolectric.setupActivity(StartActivity.class);
        }
        ViewGroup menu = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(4, menu.getChildCount());
        return menu.getChildAt(index);
    }

    private Intent click(int index) {
        button(index).performClick();
        // Robolectric hands out each started intent once, so consecutive clicks read their own
        // intents.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Depth-first: returns the view itself when it matches, else the first match among its
     * children in order, or null when the tree has none.
     */
    private static View find(View view, Class type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void startScreenButtonsOpenGamesSettingsAndExit() {
        Intent intent = click(0);
        assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("mode", 0));
        assertEquals(2, click(1).getIntExtra("mode", 0));
        assertEquals(PreferencesActivity.class.getName(), click(2).getComponent().getClassName());
        click(3);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void optionsMenuOpensSettingsAndAbout() {
        // Only creates the activity; no button is pressed.
        button(0);
        shadowOf(activity).clickMenuItem(R.id.settings_menu_item);
        assertEquals(PreferencesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.about_menu_item);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.about), shadowOf(about).getTitle());
        assertEquals(activity.getString(R.string.about_msg), shadowOf(about).getMessage());
        assertEquals(R.drawable.ic_launcher, shadowOf(about).getIconId());
        about.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK on About closes the dialog but leaves the start screen open.
        assertFalse(about.isShowing());
        assertFalse(activity.isFinishing());
    }

    private SeekBar openSizeDialog(PreferencesActivity settings) {
        // Clicks the third entry of the settings list, which opens the Size preference's dialog;
        // the SeekBar is then found inside that dialog's view tree.
        settings.getListView().performItemClick(null, 2, 0);
        AlertDialog dialog = (AlertDialog) ((SeekBarPreference) settings.findPreference("Size")).getDialog();
        assertTrue(dialog.isShowing());
        return (SeekBar) find(dialog.getWindow().getDecorView(), SeekBar.class);
    }

    private void close(PreferencesActivity settings, int button) {
        ((AlertDialog) ((SeekBarPreference) settings.findPreference("Size")).getDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }


    @Test
    public void sizeChosenInSettingsIsUsedByTheNextGame() {
        PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class, click(2)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SeekBar seekBar = openSizeDialog(settings);
        // Progress is the size minus 10: progress 5 is size 15, and progress 3 below saves 13.
        assertEquals(5, seekBar.getProgress()); // 15, the default
        seekBar.setProgress(7);
        // Cancel discards the moved bar, so no Size key is written.
        close(settings, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(settings).contains("Size"));

        seekBar = openSizeDialog(settings);
        seekBar.setProgress(3);
        close(settings, DialogInterface.BUTTON_POSITIVE);
        assertEquals(13, PreferenceManager.getDefaultSharedPreferences(settings).getInt("Size", 0));

        // Button 1 starts a two-player game, whose board now has 13 columns.
        GameActivity game = Robolectric.buildActivity(GameActivity.class, click(1)).setup().get();
        assertEquals(13, ((Chessboard) game.findViewById(R.id.chessboard)).getMaxX());
    }

    @Test
    public void soundPreferenceSilencesTheButtonSound() throws Exception {
        SoundManager.getInstance(RuntimeEnvironment.getApplication()).release();
        button(0);
        // soundPool is private, so reflection reads it; its shadow records which sound resources
        // were played.
        Field field = SoundManager.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        SoundPool pool = (SoundPool) field.get(SoundManager.getInstance(activity));
        click(0);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.button));
        // Cleared so the check after turning Sound off sees only the second click.
        shadowOf(pool).clearPlayed();
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("Sound", false).commit();
        click(1);
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.button));
    }

    @Test
    public void bannerIsAttachedOnce() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class, click(0)).setup().get();
        FrameLayout content = (FrameLayout) game.findViewById(android.R.id.content);
        shadowOf(Looper.getMainLooper()).idle();
        // The banner sits at index 1 of the content frame, after one other child.
        assertEquals(1, content.indexOfChild(game.adView));
        // loadAd posts onAdLoaded to the main looper; after idling the frame still has two
        // children, so the loaded-ad callback adds no second banner.
        game.adView.loadAd(new AdRequest.Builder().build());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, content.getChildCount());
    }
}
