/*
 * Lets SQLiteOpenHelper create vending.db on first open, building the purchase table from
 * TableSchema's SQL. Any version bump is handled by dropping the table and building it again
 * empty.
 */
package com.symerex.client.vending.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the vending cache database, whose one table holds the user's purchases.
 */
public final class PurchaseDbHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "vending.db";
	/**
	 * Raising this runs onUpgrade at the next open, which discards every stored purchase.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String PURCHASE_TABLE = "purchase_content";

	public PurchaseDbHelper(final Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		db.execSQL(TableSchema.createTableSql(PURCHASE_TABLE));
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		db.execSQL("drop table if exists " + PURCHASE_TABLE);
		onCreate(db);
	}
}
