/*
 * Robolectric tests that start MainActivity and check the grid the fragment builds. They cover 22
 * cells with images play_01 to play_22 and names from Bear to Peacock, and a count that stays 22
 * after the view is rebuilt. They also check playback through the static
 * Fragment_List_Ringtone.mp, where each tap ends the previous player and destroying the activity
 * ends the current one. start() gives every data source 500 ms of media with no preparation delay,
 * so the shadow player has media info for any sound it is handed.
 */
package com.galmetec.animalsound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetec.animalsound.Fragments.Fragment_List_Ringtone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;
    GridView grid;

    @Before
    public void start() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        grid = activity.findViewById(R.id.listView_songs);
    }

    /**
     * Child views exist only for visible cells and are indexed from the first visible position, so
     * position 3 with first visible 0 is child 3; a position off screen gives null.
     */
    static View cell(GridView grid, int position) {
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    @Test
    public void startShowsTheAnimalGridAndTheSetButton() {
        assertEquals(22, grid.getAdapter().getCount());
        for (int i = 0; i < 22; i++) {
            // A null convertView makes getView build a fresh cell, so positions beyond the visible
            // ones can be checked too.
            View cell = grid.getAdapter().getView(i, null, grid);
            // Position i expects drawable play_NN with NN = i + 1 padded to two digits; i = 0
            // gives play_01 and i = 21 gives play_22.
            int image = activity.getResources().getIdentifier(String.format("play_%02d", i + 1), "drawable", activity.getPackageName());
            assertEquals(image, shadowOf(((ImageView) cell.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
        }
        assertEquals("Bear", ((TextView) cell(grid, 0).findViewById(R.id.name)).getText().toString());
        assertEquals("Peacock", ((TextView) grid.getAdapter().getView(21, null, grid).findViewById(R.id.name)).getText().toString());
        assertTrue(activity.findViewById(R.id.btnset).isShown());
    }

    @Test
    public void aRecreatedViewShowsEachAnimalOnce() {
        // Detaching and reattaching rebuilds the fragment's view; a count above 22 afterwards
        // would mean the animals were added to the list again.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        grid = activity.findViewById(R.id.listView_songs);
        assertEquals(22, grid.getAdapter().getCount());
    }

    @Test
    public void tappingAnAnimalPlaysItsSoundAndStopsTheOneBefore() {
        cell(grid, 3).performClick();
        // mp is read again after each tap because each tap installs a new player; the earlier one
        // must then be in END, that is released.
        MediaPlayer cat = Fragment_List_Ringtone.mp;
        assertEquals(R.raw.cat, shadowOf(cat).getSourceResId());
        assertEquals(State.STARTED, shadowOf(cat).getState());

        cell(grid, 7).performClick();
        assertEquals(State.END, shadowOf(cat).getState());
        MediaPlayer dog = Fragment_List_Ringtone.mp;
        assertEquals(R.raw.dog, shadowOf(dog).getSourceResId());
        assertEquals(State.STARTED, shadowOf(dog).getState());

        // Destroying the activity must also release the player that is still playing.
        controller.destroy();
        assertEquals(State.END, shadowOf(dog).getState());
    }
}
