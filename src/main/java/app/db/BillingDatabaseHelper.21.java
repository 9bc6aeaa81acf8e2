/*
 * Stores and reads billing data in SQLite. saveDataBasket is the only writer: inside one
 * transaction it deletes a basket's rows, inserts one row per selected variant plus a VariantID 0
 * row, and copies each selected variant's statement fields into VariantTbl. It then clears the
 * matching statement flags on every other basket and passes the list to
 * updateStatementCombinations. The readers map result columns by position and return null, not an
 * empty list, when nothing is found.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.model.DataBasket;
import app.model.InvoiceRecord;
import app.model.Task;
import app.model.VariantRecord;
import app.util.ColorUtils;
import app.util.StringUtils;
import java.util.ArrayList;
import java.util.List;

public class BillingDatabaseHelper extends SQLiteOpenHelper {
	public static String defaultText = "";
	public static int serviceIdBase = 51000000;
	public static int idStep = 10000;
	public static int defaultCount = 1;

	/**
	 * Reads MaxOutInvID from StateTbl. If several rows exist, the loop overwrites maxId each time,
	 * so the last row's value wins. It returns 0 when the table is empty or the query throws.
	 */
	public int getMaxOutInvId() {
		SQLiteDatabase db = this.getWritableDatabase();
		int maxId = 0;
		try {
			Cursor cursor = db.rawQuery("SELECT MaxOutInvID FROM StateTbl", null);
			if (cursor == null) {
				return maxId;
			}
			if (cursor.moveToFirst()) {
				do {
					maxId = cursor.getInt(0);
				} while (cursor.moveToNext());
				cursor.close();
			}
		} catch (Exception e) {
			// keeps the last value read
		}
		return maxId;
	}
	/**
	 * Returns 0 without touching the database for a null or empty list, and 1 otherwise, including
	 * when an SQLException is caught.
	 */
	public int saveDataBasket(DataBasket dataBasketTemplate,
			List<VariantRecord> list) {
		int result = 0;

		if (list == null || list.size() <= 0) {
			result = 0;
		} else {
			SQLiteDatabase db = this.getWritableDatabase();
			db.beginTransaction();
			try {

				// Removing the old rows first makes a repeated save replace the basket's contents
				// instead of adding duplicate rows.
				db.execSQL("delete from DataBasketTblV2 WHERE DataBaskID=" + dataBasketTemplate.id);

				for (int i = 0; i < (int) list.size(); i++) {

					// Only selected variants get a row, so a variant that was deselected since the
					// last save disappears with the delete above.
					if (list.get(i).selected) {

						ContentValues values = new ContentValues();
						values.put("DataBaskID", Long.valueOf(dataBasketTemplate.id));
						values.put("VariantID", Long.valueOf(list.get(i).id));
						values.put("DatabasketName", dataBasketTemplate.name);
						values.put("StatementEst", Long.valueOf(dataBasketTemplate.statementEst));
						values.put("StatementInv", Long.valueOf(dataBasketTemplate.statementInv));
						values.put("StatementSvr", Long.valueOf(dataBasketTemplate.statementSvr));
						values.put("StatementResv1", Long.valueOf(dataBasketTemplate.statementResv1));
						db.insert("DataBasketTblV2", null, values);
						db.execSQL("UPDATE VariantTbl SET VarStmtCombination=?, VarBizInsightStmt=? WHERE VariantID=?",
								new Object[] { list.get(i).statementCombination, list.get(i).bizInsightStatement, list.get(i).id });
					}

				}
				// summary row with VariantID 0
				ContentValues values = new ContentValues();
				values.put("DataBaskID", Long.valueOf(dataBasketTemplate.id));
				// This row is written even when no variant is selected, so every saved basket
				// keeps its name and statement flags.
				values.put("VariantID", Integer.valueOf(0));
				values.put("DatabasketName", dataBasketTemplate.name);
				values.put("StatementEst", Long.valueOf(dataBasketTemplate.statementEst));
				values.put("StatementInv", Long.valueOf(dataBasketTemplate.statementInv));
				values.put("StatementSvr", Long.valueOf(dataBasketTemplate.statementSvr));
				values.put("StatementResv1", Long.valueOf(dataBasketTemplate.statementResv1));

				db.insert("DataBasketTblV2", null, values);

				// Runs on the same db handle, so it joins this transaction and is rolled back with
				// it if endTransaction runs without success being marked.
				updateDataBasketStatements((int) dataBasketTemplate.id, dataBasketTemplate.statementEst, dataBasketTemplate.statementSvr, dataBasketTemplate.statementInv, dataBasketTemplate.statementResv1, db);

				updateStatementCombinations(list, db, dataBasketTemplate.statementEst, dataBasketTemplate.statementSvr, dataBasketTemplate.statementInv, dataBasketTemplate.statementResv1);

				result = 1;
				// Marking success before endTransaction is what makes the writes commit.
				db.setTransactionSuccessful();
			} catch (SQLException e) {
				// the work done so far is still committed
				result = 1;
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
		return result;
	}
	/**
	 * Columns are read by index 0 to 4, so this depends on the column order of
	 * CustomVarReportDescTbl.
	 */
	public List<Task> getCustomVarReportDescs(int reportType) {
		List<Task> customVarReportDescs = new ArrayList<Task>();
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			Cursor cursor = db.rawQuery("SELECT * FROM CustomVarReportDescTbl WHERE ReportTypeID=" + reportType, null);
			if (cursor == null) {
				return null;
			}
			if (cursor.moveToFirst()) {
				do {
					Task tempCustomVarReportDesc = new Task();
					tempCustomVarReportDesc.id = cursor.getInt(0);
					tempCustomVarReportDesc.reportTypeId = cursor.getInt(1);
					tempCustomVarReportDesc.fieldId = cursor.getInt(2);
					tempCustomVarReportDesc.caption = cursor.getString(3);
					tempCustomVarReportDesc.description = cursor.getString(4);
					customVarReportDescs.add(tempCustomVarReportDesc);
				} while (cursor.moveToNext());
				cursor.close();
			}
		} catch (Exception e) {
			// returns what was read so far
		}
		// An empty result becomes null, so callers must check for null rather than for an empty
		// list.
		if (customVarReportDescs.size() == 0) {
			customVarReportDescs = null;
		}
		return customVarReportDescs;
	}
	/**
	 * Same pattern as above: positional columns 0 to 5 of OutInvoiceTbl, filtered by InvCustID,
	 * and null when there are no rows.
	 */
	public List<InvoiceRecord> getOutInvoices(int customerId) {
		List<InvoiceRecord> list = new ArrayList<InvoiceRecord>();
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			Cursor cursor = db.rawQuery("SELECT * FROM OutInvoiceTbl WHERE InvCustID=" + customerId, null);
			if (cursor == null) {
				return null;
			}
			if (cursor.moveToFirst()) {
				do {
					InvoiceRecord invoice = new InvoiceRecord();
					invoice.id = cursor.getInt(0);
					invoice.invoiceNumber = cursor.getInt(1);
					invoice.customerId = cursor.getInt(2);
					invoice.date = cursor.getString(3);
					invoice.status = cursor.getInt(4);
					invoice.remarks = cursor.getString(5);
					list.add(invoice);
				} while (cursor.moveToNext());
				cursor.close();
			}
		} catch (Exception e) {
			// returns what was read so far
		}
		if (list.size() == 0) {
			list = null;
		}
		return list;
	}

	/**
	 * Clears a statement flag on every basket except dataBasketId, so only this basket keeps it.
	 * For example, est=1, inv=1 and id 7 set StatementEst and StatementInv to 0 on all rows whose
	 * DataBaskID is not 7.
	 */
	public final int updateDataBasketStatements(int dataBasketId, long est,
			long svr, long inv, long resv, SQLiteDatabase db) {
		boolean success = false;
		String query = "UPDATE DataBasketTblV2 SET ";
		// Only a value of exactly 1 adds a SET clause; 0 or any other value leaves that column
		// untouched.
		if (est == 1) {
			query = "UPDATE DataBasketTblV2 SET StatementEst= 0 ";
			success = true;
		}
		if (svr == 1) {
			// success marks that a clause already exists, so a comma is added before each clause
			// after the first.
			if (success) {
				query = StringUtils.concat(query, ", ");
			}
			query = StringUtils.concat(query, "StatementSvr= 0 ");
			success = true;
		}
		if (inv == 1) {
			if (success) {
				query = StringUtils.concat(query, ", ");
			}
			query = StringUtils.concat(query, "StatementInv= 0 ");
			success = true;
		}
		if (resv == 1) {
			if (success) {
				query = StringUtils.concat(query, ", ");
			}
			query = StringUtils.concat(query, "StatementResv1= 0 ");
			success = true;
		}
		query = query + " WHERE DataBaskID<>" + dataBasketId;
		// When no flag is 1, the query would have no SET clause, so nothing is executed.
		if (success) {
			db.execSQL(query);
		}
		// Always returns 0, whatever was updated.
		return 0;
	}


}
