/*
 * Checks DBController's history and favourites tables on Robolectric's SQLite. The cases covered
 * are empty reads, insert, update and delete by id, onUpgrade keeping rows, and reads that must
 * not leak cursors. Each test gets its own DBController on the test application, and the first
 * test expects both tables to start empty.
 */
package com.caldalix.internet.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.StrictMode;
import android.os.strictmode.SqliteObjectLeakedViolation;

import com.caldalix.internet.bean.Cronologia;
import com.caldalix.internet.bean.Preferito;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBControllerTest {

    private final DBController db = new DBController(RuntimeEnvironment.getApplication());

    /**
     * Only update and delete use the id; inserts pass 0, and the tests then read the ids the table
     * assigned.
     */
    private static Cronologia cronologia(int id, String nome) {
        Cronologia cronologia = new Cronologia();
        cronologia.setIdCronologia(id);
        cronologia.setNomeCronologia(nome);
        return cronologia;
    }

    private static Preferito preferito(int id, String link) {
        Preferito preferito = new Preferito();
        preferito.setIdPreferito(id);
        preferito.setLinkPreferito(link);
        return preferito;
    }

    @Test
    public void emptyTablesAndUnknownIdsGiveNothing() {
        assertTrue(db.getAllCronologia().isEmpty());
        assertTrue(db.getAllPreferiti().isEmpty());
        // An unknown id yields an object whose field is null, not a null object, so the chained
        // getter does not throw.
        assertNull(db.getNome(7).getNomeCronologia());
        assertNull(db.getLinkPreferito(7).getLinkPreferito());
        // Updating an id that no row has reports 0 affected rows.
        assertEquals(0, db.updateCronologia(cronologia(7, "x")));
        assertEquals(0, db.updatePreferito(preferito(7, "x")));
    }

    @Test
    public void cronologiaInsertUpdateAndDeleteById() {
        db.insertCronologia(cronologia(0, "uno"));
        // The same name inserted twice gives two rows, so names carry no uniqueness rule.
        db.insertCronologia(cronologia(0, "uno"));
        List<Cronologia> rows = db.getAllCronologia();
        assertEquals(2, rows.size());
        // Relies on getAllCronologia returning rows in insertion order, so the first id belongs to
        // the first insert.
        int first = rows.get(0).getIdCronologia();
        int second = rows.get(1).getIdCronologia();

        assertEquals(1, db.updateCronologia(cronologia(second, "due")));
        assertEquals("uno", db.getNome(first).getNomeCronologia());
        assertEquals("due", db.getNome(second).getNomeCronologia());

        // The row is matched by id alone, so a null name is enough here.
        db.deleteCronologia(cronologia(first, null));
        rows = db.getAllCronologia();
        assertEquals(1, rows.size());
        assertEquals(second, rows.get(0).getIdCronologia());
        assertEquals("due", rows.get(0).getNomeCronologia());
    }

    @Test
    public void preferitiInsertUpdateAndDeleteById() {
        db.insertPreferito(preferito(0, "https://a.example/"));
        db.insertPreferito(preferito(0, "https://b.example/"));
        List<Preferito> rows = db.getAllPreferiti();
        assertEquals(2, rows.size());
        int first = rows.get(0).getIdPreferito();
        int second = rows.get(1).getIdPreferito();

        assertEquals(1, db.updatePreferito(preferito(second, "https://c.example/")));
        assertEquals("https://a.example/", db.getLinkPreferito(first).getLinkPreferito());
        assertEquals("https://c.example/", db.getLinkPreferito(second).getLinkPreferito());

        db.deletePreferito(preferito(first, null));
        rows = db.getAllPreferiti();
        assertEquals(1, rows.size());
        assertEquals(second, rows.get(0).getIdPreferito());
        assertEquals("https://c.example/", rows.get(0).getLinkPreferito());
    }

    @Test
    public void upgradeKeepsTheRows() {
        db.insertCronologia(cronologia(0, "uno"));
        db.insertPreferito(preferito(0, "https://a.example/"));
        // The upgrade from version 1 to 2 is called directly on the writable database; the rows
        // inserted before it must still read back afterwards.
        db.onUpgrade(db.getWritableDatabase(), 1, 2);
        assertEquals("uno", db.getAllCronologia().get(0).getNomeCronologia());
        assertEquals("https://a.example/", db.getAllPreferiti().get(0).getLinkPreferito());
    }

    @Test
    public void readsCloseTheirCursors() {
        List<Object> leaks = new ArrayList<>();
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
                .penaltyListener(Runnable::run, v -> {
                    if (v instanceof SqliteObjectLeakedViolation) {
                        leaks.add(v);
                    }
                }).build());
        db.insertCronologia(cronologia(0, "uno"));
        db.insertPreferito(preferito(0, "https://a.example/"));
        db.getAllCronologia();
        db.getAllPreferiti();
        db.getNome(1);
        db.getLinkPreferito(1);
        // Several collection and finalization passes give any unclosed cursor time to be finalized
        // and reported.
        for (int i = 0; i < 5; i++) {
            System.gc();
            System.runFinalization();
        }
        // Comparing the list's text means a failure message shows the leak violations themselves.
        assertEquals("[]", leaks.toString());
    }
}
