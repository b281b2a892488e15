package com.norvitor.gobang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void startScreenButtonsOpenGamesSettingsAndExit() {
        StartActivity activity = Robolectric.setupActivity(StartActivity.class);
        ViewGroup menu = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(4, menu.getChildCount());

        ((Button) menu.getChildAt(0)).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("mode", 0));
        ((Button) menu.getChildAt(1)).performClick();
        assertEquals(2, shadowOf(activity).getNextStartedActivity().getIntExtra("mode", 0));
        ((Button) menu.getChildAt(2)).performClick();
        assertEquals(PreferencesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ((Button) menu.getChildAt(3)).performClick();
        assertTrue(activity.isFinishing());
    }
}
