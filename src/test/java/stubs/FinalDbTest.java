/*
 * Saves three Note rows to stubs.db under Robolectric, then checks rising ids, filtered ordered
 * queries, updates that keep the stored columns of null fields, updates and deletes by where
 * clause, and DbModel queries, which give null when nothing matches.
 */
package stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.db.sqlite.DbModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FinalDbTest {

    public static class Note {
        private int id;
        private String owner;
        private String text;
        private int stars;
    }

    private static Note note(String owner, String text, int stars) {
        Note n = new Note();
        n.owner = owner;
        n.text = text;
        n.stars = stars;
        return n;
    }

    @Test
    public void savesFindsUpdatesDeletesAndQueries() {
        FinalDb db = FinalDb.create(RuntimeEnvironment.getApplication(), "stubs.db", false, 1, null);
        Note a = note("me", "hello", 1);
        Note b = note("me", "it's", 2);
        db.save(a);
        db.save(b);
        db.save(note("you", "x", 3));
        assertTrue(a.id > 0 && b.id > a.id);

        List<Note> mine = db.findAllByWhere(Note.class, "owner='me'", "id desc");
        assertEquals(2, mine.size());
        assertEquals("it's", mine.get(0).text);
        assertEquals(2, mine.get(0).stars);

        Note change = new Note(); // null owner stays as stored
        change.id = a.id;
        change.text = "bye";
        change.stars = 5;
        db.update(change);
        Note stored = db.findAllByWhere(Note.class, "id=" + a.id).get(0);
        assertEquals("me", stored.owner);
        assertEquals("bye", stored.text);
        Note other = new Note();
        other.text = "same";
        db.update(other, "owner='me'");
        assertEquals(2, db.findAllByWhere(Note.class, "text='same'").size());

        db.deleteByWhere(Note.class, "owner='you'");
        DbModel m = db.findDbModelBySQL("select count(*) as n, max(id) as top from Note");
        assertEquals("2", m.getString("n"));
        assertEquals(b.id, m.getInt("top"));
        assertEquals(2, db.findDbModelListBySQL("select * from Note").size());
        assertNull(db.findDbModelBySQL("select id from Note where owner='you'"));
    }
}
