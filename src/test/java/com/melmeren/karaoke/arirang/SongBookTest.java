/*
 * Checks the song book on the main screen against the bundled song data. It covers browse lists
 * grouped under letter headers, the side index, accent-insensitive search, the song detail dialog,
 * and favourites that persist across launches. pickView switches the action bar dropdown and
 * flushes, so the new list has loaded before any assertion. positionOf finds a song's row by code
 * and returns -1 when the list has no such song.
 */
package com.melmeren.karaoke.arirang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melmeren.karaoke.arirang.adapter.bean.Section;
import com.melmeren.karaoke.arirang.adapter.bean.Song;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Browse, side index, search, song detail and favourites. */
public class SongBookTest extends AppTestBase {

    private void pickView(MainActivity activity, int viewMode) {
        activity.getActionBar().setSelectedNavigationItem(viewMode);
        flush();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * The instanceof check skips header rows, which carry no code.
     */
    private static int positionOf(ListView list, String code) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof Song && ((Song) row).getId().equals(code))
                return i;
        }
        return -1;
    }

    @Test
    public void browseGroupsEachViewUnderLetterHeaders() throws Exception {
        MainActivity activity = launch();
        ListView list = activity.findViewById(R.id.listView);
        LinearLayout sideIndex = activity.findViewById(R.id.sideIndex);

        StringBuilder headers = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof Section)
                headers.append(((Section) list.getAdapter().getItem(i)).getLetter());
        }
        // The Vietnamese view has ten headers in this order, with # heading the title that begins
        // with a digit and Đ after X; the side index gets one entry per header.
        assertEquals("#BCGHMNTXĐ", headers.toString());
        assertEquals("3 ngày yêu", ((Song) list.getAdapter().getItem(1)).getName());
        assertTrue(shown(sideIndex));
        assertEquals("#", ((TextView) sideIndex.getChildAt(0)).getText().toString());
        assertEquals(10, sideIndex.getChildCount());

        // The international view holds code 60101 and leaves out 50101, which belongs to the
        // Vietnamese view.
        pickView(activity, MainActivity.VIEW_MODE_QT);
        assertTrue(positionOf(list, "60101") > 0);
        assertEquals(-1, positionOf(list, "50101"));

        // With no favourites, the favourites view is empty and the side index is hidden.
        pickView(activity, MainActivity.VIEW_MODE_YT);
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(shown(sideIndex));
    }

    @Test
    public void touchingTheSideIndexJumpsToThatLetter() throws Exception {
        MainActivity activity = launch();
        ListView list = activity.findViewById(R.id.listView);
        LinearLayout sideIndex = activity.findViewById(R.id.sideIndex);
        // Child 5 of the index is M, the sixth header in #BCGHMNTXĐ.
        View letterM = sideIndex.getChildAt(5);
        assertEquals("M", ((TextView) letterM).getText().toString());

        // Presses the vertical middle of M with ACTION_DOWN; the list must then scroll so that the
        // M header is its first visible row.
        float y = letterM.getTop() + letterM.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        sideIndex.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        flush();

        Object first = list.getAdapter().getItem(list.getFirstVisiblePosition());
        assertEquals("M", ((Section) first).getLetter());
    }

    @Test
    public void searchFindsWithOrWithoutAccentsAndClears() throws Exception {
        MainActivity activity = launch();
        EditText search = activity.findViewById(R.id.etSearch);
        ListView results = activity.findViewById(R.id.lvSearch);

        // An unaccented query matches an accented title, and the results list replaces the browse
        // list while searching.
        search.setText("dem nay");
        flush();
        assertTrue(shown(results));
        assertFalse(shown(activity.findViewById(R.id.rlListSong)));
        assertEquals(1, results.getAdapter().getCount());
        assertEquals("50104", ((Song) results.getAdapter().getItem(0)).getId());

        // An accented query matches too, and so does a song's code.
        search.setText("mưa rơi");
        flush();
        assertEquals(1, results.getAdapter().getCount());
        assertEquals("50107", ((Song) results.getAdapter().getItem(0)).getId());

        search.setText("50110");
        flush();
        assertEquals("Tình ca mùa xuân", ((Song) results.getAdapter().getItem(0)).getName());

        // A query with no match leaves the results empty.
        search.setText("zzz");
        flush();
        assertEquals(0, results.getAdapter().getCount());

        ((ViewGroup) search.getParent()).getChildAt(1).performClick();
        // The clear button, child 1 of the field's parent, empties the text and hides the results.
        assertEquals("", search.getText().toString());
        assertFalse(shown(results));

        search.setText("ha noi");
        flush();
        // While searching, back clears the query and returns to the browse list instead of warning
        // or leaving.
        backKey(activity);
        assertEquals("", search.getText().toString());
        assertTrue(shown(activity.findViewById(R.id.rlListSong)));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void tappingASongOpensItsDetailFromListAndSearch() throws Exception {
        MainActivity activity = launch();
        ListView list = activity.findViewById(R.id.listView);

        // Tapping a row opens a dialog showing the song's code, title, artist and lyric.
        click(list, positionOf(list, "50104"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("50104", text(dialog, R.id.tvDetailId));
        assertEquals("Đêm nay trăng sáng", text(dialog, R.id.tvDetailTitle));
        assertEquals("Nguyễn Văn Tâm", text(dialog, R.id.tvDetailArtist));
        assertEquals("Đêm nay trăng sáng trên đồi", text(dialog, R.id.tvDetailLyric));
        dialog.dismiss();

        ((EditText) activity.findViewById(R.id.etSearch)).setText("giac mo");
        flush();
        // Search results open the same dialog; row 0 for "giac mo" is Giấc mơ hồng.
        click(activity.findViewById(R.id.lvSearch), 0);
        assertEquals("Giấc mơ hồng", text(ShadowDialog.getLatestDialog(), R.id.tvDetailTitle));
    }

    @Test
    public void starKeepsFavouritesAcrossStartsAndUnstarRemovesTheRow() throws Exception {
        MainActivity activity = launch();
        ListView list = activity.findViewById(R.id.listView);
        click(list, positionOf(list, "50105"));
        ImageButton star = ShadowDialog.getLatestDialog().findViewById(R.id.btFv);
        // The star starts as the border icon for a song that is not a favourite and becomes the
        // filled icon after one tap.
        assertEquals(R.drawable.ic_star_border_black_38dp, shadowOf(star.getDrawable()).getCreatedFromResId());
        star.performClick();
        assertEquals(R.drawable.ic_star_black_38dp, shadowOf(star.getDrawable()).getCreatedFromResId());

        // After a relaunch the favourites view has two rows, one header and the starred song, and
        // the song's star is filled.
        activity.finish();
        activity = launch();
        pickView(activity, MainActivity.VIEW_MODE_YT);
        list = activity.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        click(list, positionOf(list, "50105"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        star = dialog.findViewById(R.id.btFv);
        assertEquals(R.drawable.ic_star_black_38dp, shadowOf(star.getDrawable()).getCreatedFromResId());

        // Unstarring from the favourites view dismisses the dialog and drops the row at once.
        // Reloading the view confirms the favourite is gone from storage.
        star.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(-1, positionOf(list, "50105"));
        pickView(activity, MainActivity.VIEW_MODE_YT);
        assertEquals(0, list.getAdapter().getCount());
    }
}
