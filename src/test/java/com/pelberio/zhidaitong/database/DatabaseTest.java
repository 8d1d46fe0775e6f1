/*
 * Exercises the app's SQLCipher databases and the reflection-based DatabaseUtil object mapping
 * under Robolectric. Before each test, the CommonOpenHelper singleton is cleared by reflection, so
 * the next App.getCommonDatabase call opens against that test's fresh application. The tests cover
 * which database files and tables exist and whether a per-account database survives switching away
 * and back. They also cover insert, query, update and delete of Agent rows, and replace keyed on
 * an indexed column. The last test checks that a failing batch write does not stop another thread
 * from writing.
 */
package com.pelberio.zhidaitong.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obmevo.framework.database.DatabaseUtil;
import com.pelberio.zhidaitong.App;
import com.pelberio.zhidaitong.bean.Agent;
import com.pelberio.zhidaitong.bean.Pregnancy;

import net.sqlcipher.database.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Before
    public void forgetTheLastTestsHelper() throws Exception {
        // The helper is a process-wide singleton; each test has its own application and files.
        Field helper = CommonOpenHelper.class.getDeclaredField("commonOpenHelper");
        helper.setAccessible(true);
        // Passing null as the target writes the static field; without this, a helper opened for an
        // earlier test's files would be reused.
        helper.set(null, null);
    }

    @Test
    public void appOpensTheCommonAndTheAccountsDatabases() {
        SQLiteDatabase common = App.getCommonDatabase();
        assertTrue(DatabaseUtil.isTableExists(common, "Agent"));
        assertTrue(DatabaseUtil.isTableExists(common, "Pregnancy"));
        assertTrue(App.getApp().getDatabasePath("common.db").exists());

        App.getApp().setAccount("13800000001");
        // Creating the Week table gives the per-account database something to store before its
        // file is checked.
        DatabaseUtil.createTable(App.getUserDatabase(), Week.class);
        assertTrue(App.getApp().getDatabasePath("13800000001.db").exists());

        // A while without an account, then the same account again: its own data stays.
        App.getApp().setAccount(null);
        App.getUserDatabase();
        App.getApp().setAccount("13800000001");
        assertTrue(DatabaseUtil.isTableExists(App.getUserDatabase(), "Week"));
    }

    @Test
    public void objectsRoundTripThroughTheReflectionOrm() {
        SQLiteDatabase db = App.getCommonDatabase();
        Agent first = agent(1, "张三", "王牌");
        first.setIscollected(true);
        // One Product is added so the read-back can show that the products list survives the round
        // trip through the table.
        first.getProducts().add(new com.pelberio.zhidaitong.bean.Product());
        DatabaseUtil.insert(db, first);
        DatabaseUtil.insert(db, agent(2, "李四", "普通"));

        Agent read = DatabaseUtil.query(db, Agent.class, "name", "张三");
        assertEquals(1, read.getId());
        assertTrue(read.iscollected());
        assertEquals(1, read.getProducts().size());

        read.setLevel("金牌");
        // update takes a raw where clause with ? placeholders, while query takes a column name and
        // a value.
        DatabaseUtil.update(db, read, "id = ?", new String[] {"1"});
        assertEquals("金牌", DatabaseUtil.query(db, Agent.class, "id", "1").getLevel());

        DatabaseUtil.delete(db, Arrays.asList(read));
        assertNull(DatabaseUtil.query(db, Agent.class, "id", "1"));
        // With all three filters null, query returns a List rather than one object, and the test
        // expects every remaining row in it.
        List<Agent> left = DatabaseUtil.query(db, Agent.class, null, null, null);
        assertEquals(1, left.size());
        assertEquals("李四", left.get(0).getName());
    }

    @Test
    public void replaceOverwritesTheRowWithTheSameIndexedKey() {
        SQLiteDatabase db = App.getCommonDatabase();
        // createTable and createIndex both get the week column; the test relies on that index for
        // replace to overwrite week 1 instead of adding a second row.
        DatabaseUtil.createTable(db, Week.class, new String[] {"week"});
        DatabaseUtil.createIndex(db, Week.class, new String[] {"week"});
        DatabaseUtil.replace(db, Arrays.asList(week("1", "a"), week("2", "b")));
        DatabaseUtil.replace(db, week("1", "c"));
        // Week 1 now holds c rather than a, so the second replace overwrote the row and did not
        // add one.
        assertEquals("c", DatabaseUtil.query(db, Week.class, "week", "1").baby);

        // A newly built week 2 removes the stored one, so delete matches rows by the object's
        // values, not by reference; one row is left.
        DatabaseUtil.delete(db, Arrays.asList(week("2", "b")));
        assertEquals(1, DatabaseUtil.query(db, Week.class, null, null, null).size());
    }

    @Test
    public void aFailedBatchWriteEndsItsTransaction() throws Exception {
        final SQLiteDatabase db = App.getCommonDatabase();
        // Deleting objects of a class with no table is expected to return without throwing, while
        // replace below must throw.
        DatabaseUtil.delete(db, Arrays.asList(new Unstored()));
        try {
            DatabaseUtil.replace(db, Arrays.asList(new Unstored()));
            fail();
        } catch (RuntimeException noTable) {
        }
        // The insert runs on a separate thread and get waits at most five seconds, so a write that
        // blocks fails the test with a TimeoutException instead of hanging it.
        FutureTask<Void> write = new FutureTask<Void>(new Runnable() {
            @Override
            public void run() {
                DatabaseUtil.insert(db, agent(3, "王五", "普通"));
            }
        }, null);
        new Thread(write).start();
        write.get(5, TimeUnit.SECONDS);
        assertEquals("王五", DatabaseUtil.query(db, Agent.class, "id", "3").getName());
    }

    /** A class with no table. */
    public static class Unstored {
        public String name;
    }

    /**
     * An empty subclass of Pregnancy gives the mapper a separate class, and so a separate table
     * named Week, with the same fields.
     */
    public static class Week extends Pregnancy {
    }

    private static Week week(String week, String baby) {
        Week w = new Week();
        w.week = week;
        w.baby = baby;
        return w;
    }

    private static Agent agent(int id, String name, String level) {
        Agent agent = new Agent();
        agent.setId(id);
        agent.setName(name);
        agent.setLevel(level);
        return agent;
    }
}
