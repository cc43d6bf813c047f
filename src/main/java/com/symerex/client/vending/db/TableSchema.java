package com.symerex.client.vending.db;

import android.database.Cursor;

import com.symerex.client.util.StringUtils;

public final class TableSchema {

	public interface ColumnSpec {
		String getConstraint();
		String toString();
	}

	/**
	 * Builds the create-table sql for the given table name from the purchase
	 * table's column constants
	 */
	public static String createTableSql(final String tableName) {
		// Rejects a null or empty name before any SQL is built.
		if(StringUtils.isEmptyString(tableName)) {
			throw new IllegalArgumentException("Error in table name");
		}

		final StringBuilder sql = new StringBuilder(20); // base size 
		sql.append("create table ");
		sql.append(tableName);
		sql.append(" (");

		// Always uses the purchase columns, whatever table name is passed.
		final ColumnSpec[] columns = PurchaseTableColumn.class.getEnumConstants();

		for(int i = 0; i < columns.length; i++) {
			final ColumnSpec cs = columns[i];
			sql.append(cs.toString());
			sql.append(' ');
			sql.append(cs.getConstraint());
			// Separator goes between columns only, so there is no trailing comma before the
			// closing parenthesis.
			if(i < columns.length - 1) {
				sql.append(", ");
			}
		}

		sql.append(')');

		return sql.toString();

	}
	/**
	 * A null column value reads as -1, so -1 stands for missing; a column absent from the cursor
	 * gives index -1 and fails in isNull.
	 */
	public static long getLongValue(final Cursor cursor, final ColumnSpec c) {
		final int columnId = cursor.getColumnIndex(c.toString());
		long returnValue = -1L;
		if (!cursor.isNull(columnId)) {
			returnValue = cursor.getLong(columnId);
		}
		return returnValue;
	}
	/**
	 * Convenience method for all the very similar cursor + column spec calls to
	 * get a string value from a column
	 * 
	 * @param c
	 *            the table's column spec
	 */
	public static String getStringValue(final Cursor cursor, final ColumnSpec c) {
		// Returns null for a null column value, as Cursor.getString does.
		return cursor.getString(cursor.getColumnIndex(c.toString()));
	}
}
