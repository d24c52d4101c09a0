/*
 * Checks under Robolectric that the talents table keeps one row per id when lists are inserted
 * into it twice, with the later row winning, and that a condition query returns only the matching
 * rows. The test installs a helper that declares the table on the shared DatabaseManager
 * singleton, and release runs on that singleton after each test.
 */
package com.valralix.models.message.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.a.a.schema.Table;
import com.orm.sqlite.DatabaseHelper;
import com.orm.sqlite.DatabaseManager;
import com.valralix.models.message.database.models.TalentDBModel;
import com.valralix.models.message.database.tables.TalentTable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.valralix.AppRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The local SQLite layer that the chat keeps its data in: schema, insert with replace, conditions. */
@RunWith(AppRunner.class)
public class LocalTablesTest {

    private final TalentTable talents = new TalentTable();

    @After
    public void release() {
        // DatabaseManager is a process-wide singleton, so the helper set inside a test is released
        // here before the next test installs its own.
        DatabaseManager.getInstance().release();
    }

    private static TalentDBModel talent(long id, String name) {
        TalentDBModel model = new TalentDBModel();
        model.id = id;
        model.name = name;
        return model;
    }

    @Test
    public void listInsertReplacesRowsWithTheSameKeyAndConditionsSelect() {
        Context context = RuntimeEnvironment.getApplication();
        // The anonymous helper lists only this test's talents table, so that is the one table the
        // database is built with.
        DatabaseManager.getInstance().setHelper(new DatabaseHelper(context, "test.db", 1) {
            @Override
            public Table[] getTables() {
                return new Table[]{talents};
            }
        });

        talents.insert(Arrays.asList(talent(1, "Singing"), talent(2, "Dancing")));
        // Id 2 is already stored, so this insert replaces that row instead of adding one: the
        // table ends with 2 rows, not 3, and id 2 now reads Gaming.
        talents.insert(Arrays.asList(talent(2, "Gaming")));

        List<TalentDBModel> all = talents.getAll();
        assertEquals(2, all.size());
        List<TalentDBModel> second = talents.getByCondition(TalentTable.ID + " = ?", new String[]{"2"});
        assertEquals(1, second.size());
        assertEquals("Gaming", second.get(0).name);
    }
}
