/*
 * Base SQLite open helper that builds its tables from the Table schema objects a subclass returns
 * from getTables, and can seed the database file by copying an app asset over it. The schema array
 * is fetched once in the constructor and reused by onCreate, which runs each table's create
 * statement in array order; onUpgrade leaves an existing database unchanged.
 * importDatabaseFromAssets writes straight to the context's database path for the helper's name.
 */
package com.orm.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.a.a.schema.Table;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class DatabaseHelper extends SQLiteOpenHelper {
    protected final Context mContext;
    protected final String mDatabaseName;
    protected String mDatabaseRootPath;
    protected final Table[] mTables;

    public DatabaseHelper(Context context, String name, int version) {
        // getTables is called here, before mContext and mDatabaseName are assigned, so an override
        // must not read those fields.
        super(context, name, null, version);
        this.mTables = this.getTables();
        this.mContext = context;
        this.mDatabaseName = name;
        this.mDatabaseRootPath = "/data/data/" + context.getPackageName() + "/databases/";
    }

    public abstract Table[] getTables();

    /**
     * Failure to create the folder is ignored; if it is still missing, opening the output file in
     * the copy throws an IOException to the caller.
     */
    public void importDatabaseFromAssets(String assetsName, boolean deleteIfExisted) throws IOException {
        File databaseFolder = this.mContext.getDatabasePath(this.mDatabaseName).getParentFile();
        if(!databaseFolder.exists()) {
            try {
                databaseFolder.mkdir();
            } catch (Exception e) {}
        }

        // An existing file at the context's database path for mDatabaseName is kept unless
        // deleteIfExisted is true.
        if(deleteIfExisted || !this.isDataBaseExist()) {
            this.copyDatabaseFromAssets(this.mContext.getDatabasePath(this.mDatabaseName), assetsName);
        }
    }

    public final boolean isDataBaseExist() {
        File dbFile = this.mContext.getDatabasePath(this.mDatabaseName);
        return dbFile.exists();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A null table array leaves the new database without tables and raises no error.
        if(this.mTables != null) {
            for(int i = 0; i < this.mTables.length; ++i) {
                db.execSQL(this.mTables[i].getCreateStatement());
            }
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Copies in 1024-byte chunks until read returns zero or -1; FileOutputStream truncates any
     * existing file, and both streams are closed even when a read or write throws.
     */
    private final void copyDatabaseFromAssets(File dbPath, String filePath) throws IOException {
        InputStream is = this.mContext.getAssets().open(filePath);
        try {
            OutputStream outStream = new FileOutputStream(dbPath);
            try {
                byte[] buffer = new byte[1024];
                int length;

                while((length = is.read(buffer)) > 0) {
                    outStream.write(buffer, 0, length);
                }

                outStream.flush();
            } finally {
                outStream.close();
            }
        } finally {
            is.close();
        }
    }
}
