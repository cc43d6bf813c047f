/*
 * Defines the purchase table's columns as name and SQL type pairs. Declaration order fixes the
 * column order in TableSchema.createTableSql and getColumnNames. For example, ID yields "id text",
 * CREATED_TIME yields "created_time numeric", and OFFER_ID yields "offer_id text primary key".
 */
package com.symerex.client.vending.db;

enum PurchaseTableColumn implements TableSchema.ColumnSpec {
	ID("id"), TYPE("type"),
	OFFER_ID("offer_id", "text primary key"),
	OFFER_TYPE("offer_type"), CREATED_TIME("created_time", "numeric"), REMAINING_DURATION(
			"remaining_duration", "numeric"), STATUS("status"), HAS_TRIAL(
			"has_trial", "integer"), SHORT_DESCRIPTION("short_description"), TRIAL_REMAINING_DURATION(
			"trial_remaining_duration", "numeric"), TRIAL_START_TIME(
			"trial_start_time", "numeric"), TRIAL_END_TIME(
			"trial_end_time", "numeric"), SKU_IDS("sku_ids", "text");


	private String mName;
	private String mSqlConstraint;

	/**
	 * Columns declared with only a name get the type "text".
	 */
	private PurchaseTableColumn(String name) {
		mName = name;
		mSqlConstraint = "text";
	}

	private PurchaseTableColumn(String name, String constraint) {
		mName = name;
		mSqlConstraint = constraint;
	}

	@Override
	public final String getConstraint() {
		return mSqlConstraint;
	}

	/**
	 * The returned name is the key used for ContentValues, cursor lookups and the create
	 * statement, so renaming it changes the schema.
	 */
	@Override
	public final String toString() {
		return mName;
	}
	
	public static String[] getColumnNames() {
		PurchaseTableColumn[] purchaseTableColumns = PurchaseTableColumn.values();
		final String[] columnNames = new String[purchaseTableColumns.length];
		for(int i = 0; i < purchaseTableColumns.length; i++) {
			columnNames[i] = purchaseTableColumns[i].toString();
		}
		return columnNames;
	}

}
