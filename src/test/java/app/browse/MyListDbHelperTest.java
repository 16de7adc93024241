/*
 * Checks, against a Robolectric application context, that addIfAbsent refuses a second row whose
 * title already exists and that getAll returns the stored rows in insertion order with ids
 * counting up from 1.
 */
package app.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyListDbHelperTest {

    @Test
    public void addsEachTitleOnceAndListsThemAll() {
        MyListDbHelper db = new MyListDbHelper(RuntimeEnvironment.getApplication());
        assertTrue(db.addIfAbsent(new WatchlistItem("Heat", "http://img/heat.jpg", "movie")));
        assertTrue(db.addIfAbsent(new WatchlistItem("Dark", "http://img/dark.jpg", "series")));
        // The same title with a different image and type returns false. Duplicates are therefore
        // decided by title alone, and the first row's values stay, as the image and type checks
        // below confirm.
        assertFalse(db.addIfAbsent(new WatchlistItem("Heat", "http://img/other.jpg", "series")));

        List<WatchlistItem> all = db.getAll();
        assertEquals(2, all.size());
        assertEquals(1, all.get(0).getId());
        assertEquals("Heat", all.get(0).getTitle());
        assertEquals("http://img/heat.jpg", all.get(0).getImage());
        assertEquals("movie", all.get(0).getType());
        assertEquals(2, all.get(1).getId());
        assertEquals("Dark", all.get(1).getTitle());
        assertEquals("series", all.get(1).getType());
    }
}
