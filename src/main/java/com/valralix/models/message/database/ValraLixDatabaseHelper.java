/*
 * Defines the signed-in user's message database: its file name, its schema version and six table
 * objects. Its upgrade path drops every table and rebuilds the schema, so any version change
 * discards the stored data. MessageDBManager installs an instance and uses the static tables
 * directly for deletes and conditional reads.
 */
package com.valralix.models.message.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.orm.sqlite.DatabaseHelper;
import com.a.a.schema.Table;
import com.valralix.data.session.SessionManager;
import com.valralix.models.message.database.tables.ConversationInfoTable;
import com.valralix.models.message.database.tables.ConversationTable;
import com.valralix.models.message.database.tables.MessageTable;
import com.valralix.models.message.database.tables.SynTable;
import com.valralix.models.message.database.tables.TalentTable;
import com.valralix.models.message.database.tables.UserTable;

import java.util.ArrayList;
import java.util.List;

public class ValraLixDatabaseHelper extends DatabaseHelper {


    /**
     * Evaluated once when the class loads, from the session user at that moment. Each helper
     * instance instead names its file from the session user current when it is constructed, so
     * each user id gets its own database file.
     */
    public static final String DATABASE_NAME = SessionManager.CURRENT.getUserId() + "_valralix_message.db";
    /**
     * Raising this makes an existing file go through onUpgrade, which drops all tables and the
     * data in them.
     */
    public static final int DATABASE_VERSION = 12;

    public static final UserTable USER_TABLE = new UserTable();
    public static final ConversationTable CONVERSATION_TABLE = new ConversationTable();
    public static final ConversationInfoTable CONVERSATION_INFO_TABLE = new ConversationInfoTable();
    public static final MessageTable MESSAGE_TABLE = new MessageTable();
    public static final TalentTable TALENT_TABLE = new TalentTable();
    public static final SynTable SYN_TABLE = new SynTable();


    public ValraLixDatabaseHelper(Context context) {
        super(context, currentDatabaseName(), DATABASE_VERSION);
    }

    private static String currentDatabaseName() {
        // For example, a session user id of 42 gives 42_valralix_message.db.
        return SessionManager.CURRENT.getUserId() + "_valralix_message.db";
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        // Drop every existing table, then recreate the schema from scratch
        String sql = "SELECT name FROM sqlite_master WHERE type='table'";
        try {
            Cursor cursor = db.rawQuery(sql, null);
            // All names are collected and the cursor closed before any DROP runs, so sqlite_master
            // is not changed while it is being read.
            List<String> tableNameList = new ArrayList<String>();
            while (cursor.moveToNext()) {
                tableNameList.add(cursor.getString(0));
            }
            cursor.close();
            for (String tableName : tableNameList) {
                String deleteSql = "DROP TABLE IF EXISTS " + tableName;
                db.execSQL(deleteSql);
            }
        } catch (Throwable throwable) {
            // Errors are only printed: onCreate still runs, and any table not yet dropped stays as
            // it was.
            throwable.printStackTrace();
        }
        onCreate(db);
    }

    @Override
    public Table[] getTables() {
        // TALENT_TABLE and USER_TABLE are reached only through this list; MessageDBManager reads
        // the user table with raw SQL instead.
        return new Table[]{TALENT_TABLE, USER_TABLE, CONVERSATION_TABLE, CONVERSATION_INFO_TABLE, MESSAGE_TABLE,SYN_TABLE};
    }

}
