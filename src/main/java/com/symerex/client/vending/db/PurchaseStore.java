/*
 * Persists purchases in the SQLite table "purchase_content", through a PurchaseDbHelper created
 * from the given context. The store can read every row, batch-write rows with replace-on-conflict,
 * or delete all rows. The three methods are synchronized and share the database field.
 * VendingManager.clearCache creates the static instance on first use.
 */
package com.symerex.client.vending.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.symerex.client.rest.data.PurchasedData;
import org.slf4j.LoggerFactory;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

public final class PurchaseStore {
	public static final Logger LOG = LoggerFactory
			.getLogger(PurchaseStore.class);

	private static final String TABLE_CONTENT = "content";
	private static final String PURCHASE_TABLE_PREFIX = "purchase_";

	public final PurchaseDbHelper dbHelper;

	public SQLiteDatabase database;

	public static PurchaseStore instance;

	public PurchaseStore(final Context context) {
		dbHelper = new PurchaseDbHelper(context);
	}

	/**
	 * Maps every row in table order. If an SQLite error occurs mid-read, it is logged, and the
	 * rows mapped so far are still returned.
	 */
	public final synchronized ArrayList<PurchasedData> getPurchases() {
		final ArrayList<PurchasedData> purchases = new ArrayList<PurchasedData>();
		Cursor cursor = null;
		try {
			// keeps the SQLException handler below reachable for the compiler
			if (false) {
				throw (SQLException) null;
			}
			database = dbHelper.getWritableDatabase();

				cursor = database.query(
						PURCHASE_TABLE_PREFIX + TABLE_CONTENT,
						PurchaseTableColumn.getColumnNames(),
						null, null, null, null, null);

				// moveToFirst is false for an empty table, so the result is then an empty list.
				if (cursor != null && cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						final PurchasedData purchase = PurchaseMapper
								.fromCursor(cursor);
						purchases.add(purchase);
						cursor.moveToNext();
					}
				}
		}
		catch (final SQLiteException e) {
			LOG.error(
					"SQLiteException getting purchases for table {}: {}",
					TABLE_CONTENT, e.getMessage());
		}
		catch (final SQLException e) {
			LOG.error(
					"SQLException getting purchases for table {}: {}",
					TABLE_CONTENT, e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return purchases;
	}

	/**
	 * Because offer_id is the primary key, CONFLICT_REPLACE makes a second purchase with the same
	 * offer_id overwrite the stored row. No duplicate is added.
	 */
	public final synchronized void savePurchases(List<PurchasedData> purchases) {
		try {
			database = dbHelper.getWritableDatabase();
			database.beginTransaction();
			for (PurchasedData purchase : purchases) {
				final ContentValues values = PurchaseMapper.toContentValues(purchase);
				database.insertWithOnConflict(PURCHASE_TABLE_PREFIX + TABLE_CONTENT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			// This line is reached only if no insert threw. If one did, the finally block ends the
			// transaction without it, and the whole batch is rolled back.
			database.setTransactionSuccessful();
		} catch(final Exception e) {
			LOG.error(e.getMessage());
		} finally {
			// Only a transaction that was actually begun is ended here.
			if (database != null && database.inTransaction()) {
				database.endTransaction();
			}
		}
	}

	/**
	 * Passing null as the where clause deletes every row in one transaction. The table itself
	 * stays.
	 */
	public final synchronized void clearPurchases() {
		try {
			database = dbHelper.getWritableDatabase();
			database.beginTransaction();
			database.delete(PURCHASE_TABLE_PREFIX + TABLE_CONTENT, null, null);
			database.setTransactionSuccessful();
		} catch (final Exception e) {
			LOG.error(
					"error removing purchases table {}: {}",
					TABLE_CONTENT, e.getMessage());
		}
		finally {
			if (database != null && database.inTransaction()) {
				database.endTransaction();
			}
		}
	}
}
