/*
 * Holds SQLite helpers for billing tables: inserting one service request built from a Transaction,
 * computing a per-variant report statistic for invoices filtered by customer and date, and
 * deleting customers by id. Each method gets its own database handle (passed in, or from the
 * helper itself) and keeps no state between calls except the public context, which the insert
 * needs to read shared preferences. Failures are caught inside each method, so callers learn of
 * them only through the returned value.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import app.util.ColorUtils;
import app.db.ReportTotal;
import app.model.Transaction;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BillingDatabaseHelper extends SQLiteOpenHelper {

	public static String EMPTY_STRING = "";
	public static int batchRowSize                  = 1000;
	public static int exportMode 					= 1;
	public static int dbVersion2                  	= 1;

	public Context context = null;

	/**
	 * Returns the row id from the insert, or 0 when any exception is thrown and caught, including
	 * a null context or a failed insertOrThrow. The caller owns db and any transaction around it.
	 */
	public long insertServiceRequest(final Transaction payMaster, SQLiteDatabase db, boolean isImport) {

		long rows 			= 0;
		
		try
		{
        	ContentValues values = new ContentValues();

        	values.put("ServiceRequestID", payMaster.id);
        	// The id is narrowed to int before formatting, so ids beyond the 32-bit range wrap;
        	// for id 42 the text column gets "42".
        	values.put("ServiceRequestIDText", Integer.toString(((int)payMaster.id)));
        	
        	values.put("ServiceReqCustID", payMaster.total);
    		values.put("ServiceReqCustName", payMaster.note);
    		values.put("ServiceReqCheckNo", payMaster.currency);
    		values.put("ServiceReqPayAmount", payMaster.amount);
    		values.put("ServiceReqPayDone", payMaster.count);
    		values.put("ServicePayTimeStamp", ColorUtils.formatTimestamp(payMaster.customer));
    		values.put("ServiceReqTimeStamp", ColorUtils.formatTimestamp(payMaster.status));

    		// Reads context, so context must be assigned before this is called.
    		SharedPreferences allPreferences = PreferenceManager.getDefaultSharedPreferences(context);

    		// Only non-import inserts with the encryptImport preference on replace an existing row
    		// with the same key; every other case uses insertOrThrow, whose exception is caught
    		// and leaves rows at 0.
    		if(allPreferences.getBoolean("encryptImport" , false) && !isImport) {
                rows = db.insertWithOnConflict("ServiceRequestTbl", "ServiceRequestID", values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            else {
                rows = db.insertOrThrow("ServiceRequestTbl", null, values);
            }
		}
		catch (Exception e) 
		{
		}
		return rows;
	}

	/**
	 * Builds one of seven SQL variants from the customer and date arguments, then scans the rows
	 * twice: first for the mean of VariantDesc, then for the mean absolute deviation from it,
	 * which replaces the mean in the returned value. Null date strings or dates that fail to parse
	 * end in the catch and a fresh ReportTotal.
	 */
	public ReportTotal queryVariantSummary(long customerId, long customerId2, String dateString, String dateString2, long variantID) {
        ReportTotal priceTotal = new ReportTotal();

        String sqlQuery				= "";
        String[] queryArgs          = null;
		boolean dateIsEmpty         = false;

        try {
        	// Both dates blank drops the date filter. If only one is blank, both take the other's
        	// value, so the range covers a single day.
        	if(dateString.trim().equals("") && dateString2.trim().equals("")){
				dateIsEmpty = true;
			}
			else if(dateString.trim().equals("")){
				dateString = dateString2;
				dateString2 =dateString;

			}
			else if(dateString2.trim().equals("")){
				dateString2 = dateString;
			}
			else{
				// Dates must be yyyy-MM-dd; reversed bounds are swapped so the SQL range is always
				// start <= end.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd"); // Define the format
				Date startDate = format.parse(dateString);
				Date endDate = format.parse(dateString2);

				if (startDate.compareTo(endDate) > 0) {
					final	String temp = dateString;
					dateString  = dateString2;
					dateString2 = temp;
				}
			}

    		// Equal positive ids select one customer; two different positive ids form an inclusive
    		// range, swapped if needed so 9 and 3 become 3..9; a single positive id selects that
    		// customer; zero or negative ids give no customer filter.
    		if (customerId == customerId2 && customerId > 0 && customerId2 > 0) {

    			if (dateIsEmpty) {
    				sqlQuery = "SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp FROM CustomVarReportDescTbl r " +
							" INNER JOIN OutInvoiceTbl s " +
							"ON r.InvEstSrvID = s.InvoiceID WHERE s.InvCustID = " + customerId + " AND r.ReportTypeID = 1 AND r.VariantID = " + variantID;
    			}
    			else {
    				sqlQuery = "SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp FROM CustomVarReportDescTbl r " +
							" INNER JOIN OutInvoiceTbl s " +
							"ON r.InvEstSrvID = s.InvoiceID WHERE s.InvCustID = " + customerId + " AND r.ReportTypeID = 1" +
							" AND substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) >=? AND " +
							"substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) <=? AND r.VariantID = " + variantID;
    				queryArgs = new String[]{dateString, dateString2};
    			}
			}
			else if (customerId > 0 && customerId2 > 0) {
    			if (customerId > customerId2) {
                	final long temp = customerId;
                	customerId  = customerId2;
                	customerId2 = temp;
            	}

    			if (dateIsEmpty) {
					sqlQuery = "SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp FROM CustomVarReportDescTbl r " +
							" INNER JOIN OutInvoiceTbl s " +
							"ON r.InvEstSrvID = s.InvoiceID WHERE s.InvCustID >= " + customerId + " AND s.InvCustID <= " + customerId2 + " AND r.ReportTypeID = 1" +
							" AND r.VariantID = " + variantID;
				}
				else{
					sqlQuery = "SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp FROM CustomVarReportDescTbl r " +
							" INNER JOIN OutInvoiceTbl s " +
							"ON r.InvEstSrvID = s.InvoiceID WHERE s.InvCustID >= " + customerId + " AND s.InvCustID <= " + customerId2 +
							" AND r.ReportTypeID = 1" +
							" AND substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) >=? AND " +
							"substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) <=?" +
							" AND r.VariantID = " + variantID;
					queryArgs = new String[]{dateString, dateString2};
				}
        	}
        	else {
                if (customerId > 0) {
					if (dateIsEmpty){
						sqlQuery = "SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp FROM CustomVarReportDescTbl r " +
								" INNER JOIN OutInvoiceTbl s " +
								"ON r.InvEstSrvID = s.InvoiceID WHERE s.InvCustID = " + customerId + " AND r.ReportTypeID = 1" +
								" AND r.VariantID = " + variantID;
					}
					else{
						sqlQuery =	"SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp FROM CustomVarReportDescTbl r " +
								" INNER JOIN OutInvoiceTbl s " +
								"ON r.InvEstSrvID = s.InvoiceID WHERE s.InvCustID = " + customerId + " AND r.ReportTypeID = 1" +
								" AND substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) >=? AND " +
								"substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) <=? AND r.VariantID = " + variantID;
						queryArgs = new String[]{dateString, dateString2};
					}
                }
                else if (customerId2 > 0)  {
					if (dateIsEmpty) {
						sqlQuery = "SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp FROM CustomVarReportDescTbl r " +
								" INNER JOIN OutInvoiceTbl s " +
								"ON r.InvEstSrvID = s.InvoiceID WHERE s.InvCustID = " + customerId2 + " AND r.ReportTypeID = 1" +
								" AND r.VariantID = " + variantID;
					}
					else{
						sqlQuery = "SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp FROM CustomVarReportDescTbl r " +
								" INNER JOIN OutInvoiceTbl s " +
								"ON r.InvEstSrvID = s.InvoiceID WHERE s.InvCustID = " + customerId2 + " AND r.ReportTypeID = 1" +
								" AND substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) >=? AND " +
								"substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) <=? AND r.VariantID = " + variantID;
						queryArgs = new String[]{dateString, dateString2};
					}

                }
                else {
					// With no customer and no dates, no query runs and the empty ReportTotal is
					// returned.
					if (dateIsEmpty) {
						// Neither a customer nor a date range given: nothing to summarize
						return priceTotal;
					}
					else
					{
						sqlQuery = "SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp FROM CustomVarReportDescTbl r " +
								" INNER JOIN OutInvoiceTbl s " +
								"ON r.InvEstSrvID = s.InvoiceID WHERE r.ReportTypeID = 1" +
								" AND substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) >=? AND " +
								"substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) <=? AND r.VariantID = " + variantID;
						queryArgs = new String[]{dateString, dateString2};
					}
                }
        	}

			// First pass: mean of the values
			SQLiteDatabase db = getWritableDatabase();
			final Cursor cursor = db.rawQuery(sqlQuery, queryArgs);

			int count = 0;
			// Every row counts toward count, even one whose text is blank or unparsable and adds
			// nothing to the sum; for values "2", "4" and "" the mean is 6 / 3 = 2.
			if (cursor != null && cursor.moveToFirst()) {
				do {
					String desc = cursor.getString(0);
					if(desc != null && !desc.isEmpty() && !desc.trim().equals("")){
						try {
							priceTotal.value += Double.parseDouble(desc.trim());
						} catch (Exception ec) {

						}
					}
					count++;

				}while(cursor.moveToNext());
				cursor.close();

				if(count != 0){
					final double size = (double)count;
					priceTotal.value /= size;
				}
			}

			// Second pass: mean absolute deviation from that mean
			final double aver = priceTotal.value;
			double deviation = 0;
			// Runs the same query again instead of caching values, so the second pass sees the
			// same rows as the first only if nothing changed in between.
			final Cursor secondRowCursor = db.rawQuery(sqlQuery, queryArgs);

			if (secondRowCursor != null && secondRowCursor.moveToFirst()) {
				double variant = 0;
				do {
						String desc = secondRowCursor.getString(0);
						if(desc != null && !desc.isEmpty() && !desc.trim().equals("")){
						   try {
								variant = Double.parseDouble(desc.trim());
						   } catch (Exception ec) {

						   }
						}
						deviation += Math.abs((variant - aver));
				}while(secondRowCursor.moveToNext());
				secondRowCursor.close();
			}
			if(deviation != 0 && count != 0){
				final double size = (double)count;
				priceTotal.value = deviation / size;
			}

		} catch (Exception e) {
			priceTotal      = new ReportTotal();
		}
        return priceTotal;
    }

	/**
	 * Deletes every OutCustomerTbl row whose CustID matches one of the given ids, using one bound
	 * placeholder per id. An empty array makes the char array size negative, and the exception is
	 * caught so nothing is deleted.
	 */
	public void deleteCustomers(String[] customerId) {

		SQLiteDatabase db = getWritableDatabase();

		try {
			// For three ids the char array holds two NUL characters, each replaced by "?,", and
			// the trailing "?" completes "?,?,?".
			final String args = new String(new char[customerId.length-1]).replace("\0", "?,") + "?";
			final String where = "CustID IN (" + args + ")";
			db.delete("OutCustomerTbl", where, customerId);
		} catch (Exception ec) {

		}
	}
	
}
