/*
 * Caches one JSON string per shop id. Each instance owns its own database file named from the
 * table, so "home" gives cache_home.db holding a table named home. add replaces any earlier row
 * for the same shop, and getGlobalResponse reads the row back and parses it as GlobalModel
 * whatever the table holds.
 */
package com.lz.beauty.compare.shop.support.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.lz.beauty.compare.shop.support.model.GlobalModel;

/**
 * @Description: 按门店缓存最新的接口返回
 */
public class DBManager extends SQLiteOpenHelper {
    private final String table;

    public DBManager(Context context, String table) {
        super(context, "cache_" + table + ".db", null, 1);
        this.table = table;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + table + " (shop_id TEXT PRIMARY KEY, json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void add(String json, String shopId) {
        ContentValues values = new ContentValues();
        values.put("shop_id", shopId);
        values.put("json", json);
        getWritableDatabase().replace(table, null, values);
    }

    public GlobalModel getGlobalResponse(String shopId) {
        Cursor c = getReadableDatabase().query(table, new String[]{"json"}, "shop_id = ?",
                new String[]{shopId}, null, null, null);
        try {
            // Returns null when the shop has no row, and the cursor is closed in either case.
            return c.moveToFirst() ? new Gson().fromJson(c.getString(0), GlobalModel.class) : null;
        } finally {
            c.close();
        }
    }
}
