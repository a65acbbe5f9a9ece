/*
 * Tests the local data layer under Robolectric: LocalMemeModel's content values, its save, list
 * and delete against the MM_LOCAL_MEMES table, and the typed reads of SharedPreferenceHelper. Each
 * test first clears the shared static DbBase.db handle. The list test later reads that same handle
 * to check a raw row directly.
 */
package telrotec.com.br.lite.mimimaker.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import telrotec.com.br.lite.mimimaker.Model.Meme.LocalMemeModel;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        DbBase.db = null; // each test has a new database file
    }

    /**
     * Builds a meme from a name, a creation time in epoch milliseconds and an active flag, and
     * returns what Save hands back. The millis value is how the tests control list order.
     */
    private LocalMemeModel save(String name, long millis, boolean active) {
        LocalMemeModel meme = new LocalMemeModel();
        meme.setName(name);
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(millis);
        meme.setCreationDate(date);
        meme.setActive(active);
        return meme.Save(app);
    }

    @Test
    public void onlyTheFieldsASetterTouchedAreWritten() {
        LocalMemeModel meme = new LocalMemeModel();
        meme.setName("name");
        meme.setActive(false);
        ContentValues values = meme.getContentValues();
        // Only setName and setActive were called, so exactly two keys appear and the creation date
        // is not written at all. ACTIVE is stored as the text "false", not as a number.
        assertEquals(2, values.size());
        assertEquals("name", values.getAsString("NAME"));
        assertEquals("false", values.getAsString("ACTIVE"));
    }

    @Test
    public void listGivesActiveMemesNewestFirstAndDeleteLeavesTheRowInactive() {
        // The creation times 1000, 3000 and 2000 are out of order on purpose. "hidden" is the
        // newest but inactive, so the list must drop it and still put "new" (2000) before "old"
        // (1000).
        save("old", 1000, true);
        save("hidden", 3000, false);
        save("new", 2000, true);
        List<LocalMemeModel> memes = LocalMemeModel.List(app);
        assertEquals(2, memes.size());
        assertEquals("new", memes.get(0).getName());
        assertTrue(memes.get(0).isActive());
        assertEquals("old", memes.get(1).getName());

        // Delete keeps the row: the list shrinks from two to one, yet the raw query still finds
        // "new" with ACTIVE now set to "false".
        memes.get(0).Delete(app);
        assertEquals(1, LocalMemeModel.List(app).size());
        Cursor row = DbBase.db.rawQuery("SELECT ACTIVE FROM MM_LOCAL_MEMES WHERE NAME = ?", new String[]{"new"});
        assertTrue(row.moveToFirst());
        assertEquals("false", row.getString(0));
        row.close();
    }

    @Test
    public void preferencesReadEachTypeBackAndEmptyIsNull() {
        SharedPreferenceHelper.AddToSharedPreference(app, "text", "word");
        SharedPreferenceHelper.AddToSharedPreference(app, "number", 42);
        SharedPreferenceHelper.AddToSharedPreference(app, "flag", true);
        SharedPreferenceHelper.AddToSharedPreference(app, "real", 2.5);
        SharedPreferenceHelper.AddToSharedPreference(app, "empty", "");
        assertEquals("word", SharedPreferenceHelper.GetValueFromSharedPreference(app, "text", String.class));
        assertEquals(Integer.valueOf(42), SharedPreferenceHelper.GetValueFromSharedPreference(app, "number", Integer.class));
        assertEquals(Boolean.TRUE, SharedPreferenceHelper.GetValueFromSharedPreference(app, "flag", Boolean.class));
        assertEquals(Double.valueOf(2.5), SharedPreferenceHelper.GetValueFromSharedPreference(app, "real", Double.class));
        // An empty stored string reads back as null, like the never-written "missing" key
        // requested as Integer.
        assertNull(SharedPreferenceHelper.GetValueFromSharedPreference(app, "empty", String.class));
        assertNull(SharedPreferenceHelper.GetValueFromSharedPreference(app, "missing", Integer.class));
        try {
            // "text" holds a String but is requested as Long, and the helper throws
            // IllegalArgumentException with exactly the message "Bad type.". The fail() call
            // catches the case where it returns instead.
            SharedPreferenceHelper.GetValueFromSharedPreference(app, "text", Long.class);
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals("Bad type.", expected.getMessage());
        }
    }
}
