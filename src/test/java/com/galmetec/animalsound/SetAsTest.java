/*
 * Robolectric tests of the Set flow. After a tap, the Set button opens a MaterialDialog whose list
 * picks ringtone, notification or alarm (choices 0, 1, 2). The dialog's positive button copies the
 * tapped sound's raw resource to a file, registers it in MediaStore and makes it the default of
 * that kind. start() runs AsyncTasks on the calling thread and gives every data source media info,
 * so each setAs call has done its work once the main looper is idled. The checks read the written
 * file, the shadow resolver's recorded inserts, RingtoneManager's defaults, and the snackbar or
 * toast that reports the outcome.
 */
package com.galmetec.animalsound;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SetAsTest {
    MainActivity activity;
    ShadowContentResolver resolver;

    @Before
    public void start() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // The copy and MediaStore work run inside the Set press instead of waiting on a background
        // executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.setupActivity(MainActivity.class);
        resolver = shadowOf(activity.getContentResolver());
    }

    /**
     * Taps the animal at position, presses Set, picks choice `which` and presses the dialog's Set;
     * a position or choice of -1 is not tapped.
     */
    void setAs(int position, int which) {
        GridView grid = activity.findViewById(R.id.listView_songs);
        if (position >= 0) {
            MainActivityTest.cell(grid, position).performClick();
        }
        activity.findViewById(R.id.btnset).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Idling lets the dialog lay out its list, so the rows have view holders that can be
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        if (which >= 0) {
            dialog.getRecyclerView().findViewHolderForAdapterPosition(which).itemView.performClick();
        }
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Delivers what the positive button posted to the main thread, such as the task's result
        // and the message.
        shadowOf(Looper.getMainLooper()).idle();
    }

    byte[] raw(int id) throws Exception {
        try (InputStream in = activity.getResources().openRawResource(id)) {
            return in.readAllBytes();
        }
    }

    /**
     * The outcome must be shown in the design library's snackbar and the dialog must have closed.
     */
    void assertSaid(String message) {
        TextView snackbar = activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(message, snackbar.getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void eachChoiceCopiesTheTappedSoundAndMakesItTheDefault() throws Exception {
        // Each row holds the tapped position, dialog choice, expected raw id, file name stem,
        // MediaStore flag column, RingtoneManager type and message. For example, position 6 with
        // choice 0 expects Cow.mp3 copied from raw/cow, IS_RINGTONE true and the TYPE_RINGTONE
        // default pointing at its row.
        Object[][] cases = {
                {6, 0, R.raw.cow, "Cow", MediaStore.Audio.Media.IS_RINGTONE, RingtoneManager.TYPE_RINGTONE, "Ringtone Changed Successfully"},
                {10, 1, R.raw.hen, "Hen", MediaStore.Audio.Media.IS_NOTIFICATION, RingtoneManager.TYPE_NOTIFICATION, "Notification Tone Changed Successfully"},
                {0, 2, R.raw.bear, "Bear", MediaStore.Audio.Media.IS_ALARM, RingtoneManager.TYPE_ALARM, "Alarm Changed Successfully"}};
        for (Object[] c : cases) {
            setAs((int) c[0], (int) c[1]);
            // Without mounted external storage, the copy is expected in the cache directory.
            File file = new File(activity.getCacheDir(), c[3] + ".mp3");
            assertArrayEquals(raw((int) c[2]), Files.readAllBytes(file.toPath()));

            // The newest insert describes this file, and the expected default URI ends in the
            // insert count; the second case expects EXTERNAL_CONTENT_URI/2.
            int inserts = resolver.getInsertStatements().size();
            ContentValues values = resolver.getInsertStatements().get(inserts - 1).getContentValues();
            assertEquals(file.getAbsolutePath(), values.getAsString(MediaStore.MediaColumns.DATA));
            assertEquals(c[3] + ".mp3", values.getAsString(MediaStore.MediaColumns.TITLE));
            assertEquals("audio/mp3", values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
            assertEquals(true, values.getAsBoolean((String) c[4]));
            assertEquals(Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + inserts),
                    RingtoneManager.getActualDefaultRingtoneUri(activity, (int) c[5]));
            assertSaid((String) c[6]);
        }
        // No cursor is set here, so no existing row is found and each case inserts exactly once.
        assertEquals(3, resolver.getInsertStatements().size());
    }

    @Test
    public void aRowWithTheFlagIsReusedAndAnExistingFileIsNotCopiedAgain() throws Exception {
        File file = new File(activity.getCacheDir(), "Cow.mp3");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        String path = file.getAbsolutePath();
        // Two rows share the path, but only the second has its flag set, so its _id 9 must be
        // reused and the row with 0 passed over.
        resolver.setCursor(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new Rows(new String[][]{{path, "7", "0"}, {path, "9", "1"}}));
        setAs(6, 1);
        // The three bytes written beforehand survive, so an existing file is not overwritten.
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(file.toPath()));
        assertEquals(0, resolver.getInsertStatements().size());
        // The expected default is the content URI for the path with the reused _id appended.
        assertEquals(Uri.withAppendedPath(MediaStore.Audio.Media.getContentUriForPath(path), "9"),
                RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_NOTIFICATION));
        assertSaid("Notification Tone Changed Successfully");
    }

    @Test
    public void mountedStorageTakesTheCopyIntoAnimalSoundTones() throws Exception {
        // With storage mounted, the copy must go to AnimalSoundTones under the external storage
        // directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        setAs(7, 2);
        File file = new File(Environment.getExternalStorageDirectory(), "AnimalSoundTones/Dog.mp3");
        assertArrayEquals(raw(R.raw.dog), Files.readAllBytes(file.toPath()));
        assertEquals(file.getAbsolutePath(), resolver.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.MediaColumns.DATA));
    }

    @Test
    public void nothingIsSetBeforeAnAnimalIsTappedOrWithoutAChoice() {
        // With no tap before Set, a toast reports the failure, no null.mp3 appears for the missing
        // name, and the dialog still closes.
        setAs(-1, 0);
        assertEquals("Something Wrong", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(activity.getCacheDir(), "null.mp3").exists());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With a tap but no choice, the positive button only closes the dialog and nothing is
        // inserted.
        setAs(3, -1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, resolver.getInsertStatements().size());
    }

    @Test
    public void aFailedCopyIsReportedAndNotApplied() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A file where the folder should be: the copy cannot be written.
        new File(Environment.getExternalStorageDirectory(), "AnimalSoundTones").createNewFile();
        // The failed write must end in the toast, with no MediaStore row and no ringtone default.
        setAs(7, 0);
        assertEquals("Something Wrong", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, resolver.getInsertStatements().size());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
    }

    /** MediaStore rows of the columns that the code asks for: _data, _id and the flag. */
    static class Rows extends BaseCursor {
        final String[][] rows;
        /**
         * The cursor starts before the first row, as cursors do, so the first moveToNext lands on
         * row 0.
         */
        int at = -1;

        Rows(String[][] rows) {
            this.rows = rows;
        }

        @Override
        public boolean moveToNext() {
            // Returns true for rows 0 to length - 1 and false after; at is never reset, so the
            // rows can be walked once.
            return ++at < rows.length;
        }

        @Override
        public int getColumnIndex(String column) {
            // Any column other than _data and _id maps to index 2, so whichever flag column is
            // asked for reads the third value.
            return column.equals("_data") ? 0 : column.equals("_id") ? 1 : 2;
        }

        @Override
        public String getString(int column) {
            return rows[at][column];
        }

        @Override
        public void close() {
        }
    }
}
