/*
 * Converts purchase records between PurchasedData objects and rows of the purchase table. Column
 * keys come from PurchaseTableColumn names, and the two methods use the same columns. The
 * exception is short_description, which neither writes nor reads.
 */
package com.symerex.client.vending.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.symerex.client.rest.data.PurchasedData;
import com.symerex.client.util.StringUtils;

public final class PurchaseMapper {

	public static ContentValues toContentValues(final PurchasedData purchaseData) {
		final ContentValues values = new ContentValues();
		// The id is stored as a Long, but fromCursor reads it back with getInt.
		values.put(PurchaseTableColumn.ID.toString(), Long.valueOf(purchaseData.id));
		values.put(PurchaseTableColumn.OFFER_ID.toString(), purchaseData.offer_id);
		values.put(PurchaseTableColumn.TYPE.toString(), purchaseData.type);
		values.put(PurchaseTableColumn.OFFER_TYPE.toString(), purchaseData.offer_type);
		values.put(PurchaseTableColumn.CREATED_TIME.toString(), purchaseData.created_time);
		values.put(PurchaseTableColumn.REMAINING_DURATION.toString(), purchaseData.remaining_duration);
		values.put(PurchaseTableColumn.STATUS.toString(), purchaseData.status);
		// ContentValues stores a Boolean as integer 1 or 0 in SQLite, which fromCursor turns back
		// into a boolean with its "> 0" test.
		values.put(PurchaseTableColumn.HAS_TRIAL.toString(), purchaseData.has_trial);
		values.put(PurchaseTableColumn.TRIAL_REMAINING_DURATION.toString(), purchaseData.trial_remaining_duration);
		values.put(PurchaseTableColumn.TRIAL_START_TIME.toString(), purchaseData.trial_start_time);
		values.put(PurchaseTableColumn.TRIAL_END_TIME.toString(), purchaseData.trial_end_time);
		// The list is flattened into one text value with StringUtils.joinList. fromCursor splits
		// it back with StringUtils.splitList.
		values.put(PurchaseTableColumn.SKU_IDS.toString(), StringUtils.joinList(purchaseData.sku_ids));
		return values;
	}

	public static PurchasedData fromCursor(final Cursor cursor) {
		final PurchasedData data = new PurchasedData();
		final int idId = cursor.getColumnIndex(PurchaseTableColumn.ID.toString());
		// A NULL id becomes -1, the same marker TableSchema.getLongValue uses for NULL numeric
		// columns.
		data.id = cursor.isNull(idId) ? -1 : cursor.getInt(idId);
		data.offer_id = TableSchema.getStringValue(cursor, PurchaseTableColumn.OFFER_ID);
		data.type = TableSchema.getStringValue(cursor, PurchaseTableColumn.TYPE);
		data.offer_type = TableSchema.getStringValue(cursor, PurchaseTableColumn.OFFER_TYPE);
		data.created_time = TableSchema.getLongValue(cursor, PurchaseTableColumn.CREATED_TIME);
		data.remaining_duration = TableSchema.getLongValue(cursor, PurchaseTableColumn.REMAINING_DURATION);
		data.status = TableSchema.getStringValue(cursor, PurchaseTableColumn.STATUS);
		final int hastTrialId = cursor.getColumnIndex(PurchaseTableColumn.HAS_TRIAL.toString());
		data.has_trial = cursor.getInt(hastTrialId) > 0;
		data.trial_remaining_duration = TableSchema.getLongValue(cursor, PurchaseTableColumn.TRIAL_REMAINING_DURATION);
		data.trial_start_time = TableSchema.getLongValue(cursor, PurchaseTableColumn.TRIAL_START_TIME);
		data.trial_end_time = TableSchema.getLongValue(cursor, PurchaseTableColumn.TRIAL_END_TIME);
		// The whole mapping runs against the cursor's current row, so the caller must position the
		// cursor before each call.
		data.sku_ids = StringUtils.splitList(TableSchema.getStringValue(cursor, PurchaseTableColumn.SKU_IDS));
		return data;
	}

}
