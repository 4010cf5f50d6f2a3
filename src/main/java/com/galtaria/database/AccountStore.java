/*
 * SQLite helper that keeps accounts in one table keyed by tid. save writes a row or replaces the
 * existing row for that tid, and load returns the row written last. Each call opens its own
 * database handle and closes it through try-with-resources, so no connection stays open between
 * calls. get builds a new helper every time, so callers share no instance.
 */
package com.galtaria.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galtaria.model.Account;

/**
 * 帐号信息的SQLite存储，每个tid一行
 */
public final class AccountStore extends SQLiteOpenHelper {

    private static final String TABLE = "account";

    private AccountStore(Context context) {
        // The schema is at version 1 and onUpgrade is empty, so raising this number would leave
        // the existing table unchanged.
        super(context, "cashier_account.db", null, 1);
    }

    public static AccountStore get(Context context) {
        return new AccountStore(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // tid as the primary key is what makes CONFLICT_REPLACE in save overwrite the row for the
        // same tid instead of adding a second one.
        db.execSQL("CREATE TABLE " + TABLE + " (tid TEXT PRIMARY KEY, key_index TEXT, key_tid TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 保存帐号，相同tid的旧记录被替换
     */
    public void save(Account account) {
        ContentValues values = new ContentValues();
        values.put("tid", account.getTid());
        values.put("key_index", account.getKey_index());
        values.put("key_tid", account.getKey_tid());
        try (SQLiteDatabase db = getWritableDatabase()) {
            // REPLACE deletes the old row for the tid and inserts a new one, so the row moves to
            // the top for load. For example, saving t1, t2 and then t1 again makes t1 the account
            // that load returns.
            db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * 最后保存的帐号，没有时返回null
     */
    public Account load() {
        try (SQLiteDatabase db = getReadableDatabase();
             Cursor c = db.query(TABLE, new String[]{"tid", "key_index", "key_tid"}, null, null, null, null, "rowid DESC", "1")) {
            // An empty table leaves moveToFirst false, so load returns null.
            return c.moveToFirst() ? new Account(c.getString(0), c.getString(1), c.getString(2)) : null;
        }
    }
}
