/*
 * Tracks usage allowances kept in columns of the row with KeyID 1 in table AnonymousTbl1. Each
 * consume method reads one counter, returns the value it read and, when that value is above 0,
 * stores it minus one, so callers get the count held before this use and 0 means nothing was left.
 * The per-day counter is written through BillingDatabaseHelper.setPerDayLimit, the total counters
 * by direct UPDATE statements. updateLastUsedDate stamps the current time and sets the per-day
 * counter to 7, and getPlan reports currentPlan.
 */
package app.usage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import a.a.a.a.a_2;
import app.db.BillingDatabaseHelper;
import com.android.billingclient.api.BillingClient;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.locks.ReentrantLock;

public class UsageLimits {
	public static BillingClient dbHelper;

	static {
		// The lock instance is created but not retained.
		new ReentrantLock(true);
	}

	/**
	 * Reads LastDateUsed and passes it to a_2.S; only when the result is at least 1 does it write
	 * the current time, formatted as month/day/year with 24-hour time, and set the per-day limit
	 * to 7. A missing row, empty cursor or failed query all pass a_2.S the empty string.
	 */
	public static void updateLastUsedDate(BillingDatabaseHelper dbHelpInstance) {
		int some = 7;
		DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		Date currentDate = new Date();
		SQLiteDatabase db = dbHelpInstance.getWritableDatabase();

		String idStr = "";
		try {
			Cursor cs = db.rawQuery("SELECT LastDateUsed FROM AnonymousTbl1 WHERE KeyID= 1",
					null);
			if (cs != null) {
				if (cs.moveToFirst()) {
					// The do/while keeps the value from the last matching row.
					do {
						idStr = cs.getString(0);

					} while (cs.moveToNext());
					cs.close();
				} else
					idStr = "";
			}
		} catch (Exception ex) {
			idStr = "";
		} finally {
			
		}
		long lngBal = a_2.S(idStr);
		if (lngBal >= 1) {
			String lastUsed = dateFormat.format(currentDate);

			db = dbHelpInstance.getWritableDatabase();

			try {
				db.execSQL("UPDATE AnonymousTbl1 SET LastDateUsed= '" + lastUsed
						+ "' WHERE KeyID= 1");
			} catch (Exception ex) {
			}
			
			dbHelpInstance.setPerDayLimit(some);
			
		}
	}

	/**
	 * Worked example: a stored 3 is rewritten as 2 and 3 is returned. A stored 0 or negative value
	 * is returned unchanged with nothing written; no row or a failed query returns 0 and writes
	 * nothing.
	 */
	public static long consumePerDayLimit(BillingDatabaseHelper dbHelpInstance) {

		SQLiteDatabase db = dbHelpInstance.getWritableDatabase();

		int dayLimit = 0;
		try {
			Cursor cs = db.rawQuery("SELECT PerDayLimit FROM AnonymousTbl1 WHERE KeyID= 1", null);
			if (cs != null) {
				if (cs.moveToFirst()) {
					do {
						dayLimit = cs.getInt(0);
					} while (cs.moveToNext());
					cs.close();
				}
			}
		} catch (Exception ex) {
		} finally {
			
		}

		long lngLimit = dayLimit;
		// The above-zero check stops the counter from being written below zero.
		if (lngLimit > 0) {
			int dayLimitInt = (int) lngLimit - 1;
			
			dbHelpInstance.setPerDayLimit(dayLimitInt);
			
		}
		return lngLimit;
	}
	
	/**
	 * Same read, return and decrement as consumePerDayLimit, applied to TotalEstimLimit with its
	 * own UPDATE statement.
	 */
	public static long consumeTotalEstimLimit(BillingDatabaseHelper dbHelpInstance) {

		SQLiteDatabase db = dbHelpInstance.getWritableDatabase();

		int estimLimit = 0;
		
		try {
			Cursor cs = db.rawQuery("SELECT TotalEstimLimit FROM AnonymousTbl1 WHERE KeyID= 1",
					null);
			if (cs != null) {
				if (cs.moveToFirst()) {
					do {
						estimLimit = cs.getInt(0);
					} while (cs.moveToNext());
					cs.close();
				}
			}
		} catch (Exception ex) {
		} finally {
			
		}

		long lngLimit = estimLimit;
		
		if (lngLimit > 0) {
			int estimLimitInt = (int) lngLimit - 1;
			
			db = dbHelpInstance.getWritableDatabase();

			try {
				db.execSQL("UPDATE AnonymousTbl1 SET TotalEstimLimit= " + estimLimitInt
						+ " WHERE KeyID= 1");
			} catch (Exception ex) {
			}
			
			
		}
		return lngLimit;
	}
	
	/**
	 * Same pattern for TotalInvoiceLimit: reading 1 returns 1 and stores 0, so the next call
	 * returns 0 and writes nothing.
	 */
	public static long consumeTotalInvoiceLimit(BillingDatabaseHelper dbHelpInstance) {

		SQLiteDatabase db = dbHelpInstance.getWritableDatabase();

		int invoiceLimit = 0;
		
		try {
			Cursor cs = db.rawQuery(
					"SELECT TotalInvoiceLimit FROM AnonymousTbl1 WHERE KeyID= 1", null);
			
			if (cs != null) {
				if (cs.moveToFirst()) {
					do {
						invoiceLimit = cs.getInt(0);
					} while (cs.moveToNext());
					cs.close();
				}
			}
		} catch (Exception ex) {
		} finally {
			
		}

		long lngLimit = invoiceLimit;

		if (lngLimit > 0) {
			int invoiceLimitInt = (int) lngLimit - 1;
			db = dbHelpInstance.getWritableDatabase();

			try {
				db.execSQL("UPDATE AnonymousTbl1 SET TotalInvoiceLimit= " + invoiceLimitInt
						+ " WHERE KeyID= 1");
			} catch (Exception ex) {
			}
			
		}
		return lngLimit;
	}
	
	/**
	 * Same pattern for TotalServiceLimit.
	 */
	public static long consumeTotalServiceLimit(BillingDatabaseHelper dbHelpInstance) {

		SQLiteDatabase db = dbHelpInstance.getWritableDatabase();

		int svcLimit = 0;
		
		try {
			Cursor cs = db.rawQuery(
					"SELECT TotalServiceLimit FROM AnonymousTbl1 WHERE KeyID= 1", null);
			if (cs != null) {
				if (cs.moveToFirst()) {
					do {
						svcLimit = cs.getInt(0);
					} while (cs.moveToNext());
					cs.close();
				}
			}
		} catch (Exception ex) {
		} finally {
			
		}

		long lngLimit = svcLimit;

		if (lngLimit > 0) {
			int svcLimitInt = (int) lngLimit - 1;
			
			db = dbHelpInstance.getWritableDatabase();

			try {
				db.execSQL("UPDATE AnonymousTbl1 SET TotalServiceLimit= " + svcLimitInt
						+ " WHERE KeyID= 1");
			} catch (Exception ex) {
			}
			
		}
		return lngLimit;
	}

	/**
	 * Same pattern for TotalStmtLimit; the result is the count held before this call.
	 */
	public static long consumeTotalStmtLimit(BillingDatabaseHelper dbHelpInstance) {

		SQLiteDatabase db = dbHelpInstance.getWritableDatabase();

		int stmtLimit = 0;
		
		try {
			Cursor cs = db.rawQuery("SELECT TotalStmtLimit FROM AnonymousTbl1 WHERE KeyID= 1",
					null);
			if (cs != null) {
				if (cs.moveToFirst()) {
					do {
						stmtLimit = cs.getInt(0);
					} while (cs.moveToNext());
					cs.close();
				}
			}
		} catch (Exception ex) {
		} finally {
			
		}

		long lngLimit = stmtLimit;

		if (lngLimit > 0) {
			int stmtLimitInt = (int) lngLimit - 1;

			db = dbHelpInstance.getWritableDatabase();

			try {
				db.execSQL("UPDATE AnonymousTbl1 SET TotalStmtLimit= " + stmtLimitInt
						+ " WHERE KeyID= 1");
			} catch (Exception ex) {
			}
			
			
		}
		return lngLimit;
	}

	/**
	 * Starts as Plan.Default and is a mutable static; getPlan returns whatever was last assigned.
	 */
	public static Plan currentPlan = Plan.Default;

	public enum Plan {
		Default, Subscription1, Subscription
	};

	public static Plan getPlan() {
		return currentPlan;
	}
}
