/*
 * Holds SQLite helpers for billing data: a variant report that filters invoices by customer and
 * date and sums their values, reads of the highest IDs in several tables, a service ID limit
 * check, and saves of highlight and variant-description rows. The report joins
 * CustomVarReportDescTbl to OutInvoiceTbl and folds each row into a Tax total. Both save methods
 * read the "encryptImport" preference through the shared context field to choose between a plain
 * insert and an update-or-insert. The public context field must be set before the save methods or
 * checkNewIdLimit are called.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import app.model.HiLightRecord;
import app.model.Tax;
import app.model.Task;

import com.abillcompany.abilldemo.R;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import common.util.ColorUtils;
import common.text.StringUtils;

public class BillingDatabaseHelper extends SQLiteOpenHelper
{
	/**
	 * Used for default shared preferences and string resources; if it is still null when a save
	 * method runs, the exception is caught and the save returns 0.
	 */
	public Context context=null;
	/**
	 * These are static and non-final, so every instance sees the same values and any assignment
	 * changes them for all instances.
	 */
	public static int invoiceIdBase=11000000,invoiceIdBase2=71000000, dbVersion2=1, idStep=10000;
	
	public static String defaultText="";

	// Variant Report calculation
	public Tax loadVariantReport(
			long partyFromID, long partyToID, String dateFrom, String dateTo, long scaleID) {
		// The report only matches description rows saved with this report type; saveVariantRecord
		// writes it from Task.priority.
		int   reportTypeID=1;
		Tax calcResult=new Tax();
		try
		{

			// Normalizes the date pair so that both dates are blank or both are set; the blank
			// pair later selects the undated query forms.
			if (dateFrom.trim().equals("") && dateTo.trim().equals("")) {  // ignore both date parameters
				dateFrom=""; dateTo="";
			}
			else if (dateFrom.trim().equals("")) {  // dateFrom ignored and dateTo is used as dateFrom
				// Both dates become the old dateTo, so the query covers that single day.
				dateFrom=dateTo; dateTo=dateFrom;
			}
			else if (dateTo.trim().equals("")) {  // dateTo ignored and dateFrom used
				dateTo=dateFrom;
			}
			else {
				// dates entered in reverse order are swapped
				DateFormat dfC = new SimpleDateFormat("yyyy-MM-dd");
				// Dates are compared as yyyy-MM-dd; a parse failure lands in the outer catch,
				// which returns an empty Tax.
				if (dfC.parse(dateFrom).compareTo(dfC.parse(dateTo))>0) {  // dateFrom is after dateTo
					// Swaps the two strings without a temporary: with two 10-character dates the
					// joined string is 20 characters, its first 10 become dateTo (the old
					// dateFrom) and the remaining 10 become dateFrom (the old dateTo).
					dateFrom = dateFrom + dateTo;
					dateTo = dateFrom.substring(0, dateFrom.length() - dateTo.length());
					dateFrom = dateFrom.substring(dateTo.length());
				}
			}

			// Each branch below assigns this, or returns early, so it is always set before the
			// SELECT is built.
			String filterJoinString;
			// dates are passed as query arguments
			String[] queryArgs=null;
			// Both IDs set and equal selects a single customer; an ID of 0 or below counts as
			// unset.
			if (partyFromID==partyToID && partyFromID > 0L && partyToID > 0L)
			{
				if (dateFrom.trim().equals("") && dateTo.trim().equals("")) {
					filterJoinString = new StringBuilder().append(" WHERE s.InvCustID = ")
							.append(partyFromID).append(" AND r.").append("ReportTypeID").append(" = ").append(reportTypeID)
							.append(" AND r.").append("VariantID").append(" = ").append(scaleID).toString();
				}
				else {
					// The substr calls rebuild yyyy-MM-dd from characters 1-4, 6-7 and 9-10 of
					// InvTimeStamp, so string comparison against the bound dates works and both
					// ends are inclusive.
					filterJoinString = new StringBuilder().append(" WHERE s.InvCustID = ")
							.append(partyFromID).append(" AND r.").append("ReportTypeID").append(" = ").append(reportTypeID)
							.append(" AND substr( s.").append("InvTimeStamp").append(",1,4)||'-'||substr( s.")
							.append("InvTimeStamp").append(",6,2)||'-'||substr( s.").append("InvTimeStamp")
							.append(",9,2) >=?")
							.append(" AND substr( s.").append("InvTimeStamp").append(",1,4)||'-'||substr( s.")
							.append("InvTimeStamp").append(",6,2)||'-'||substr( s.").append("InvTimeStamp")
							.append(",9,2) <=?")
							.append(" AND r.").append("VariantID").append(" = ").append(scaleID).toString();
					queryArgs=new String[]{dateFrom, dateTo};
				}
			}
			else if (partyFromID!=partyToID && partyFromID > 0L && partyToID > 0L)
			{
				long tmpPartyId=partyFromID;
				// Keeps the BETWEEN-style range valid when the IDs arrive reversed, e.g. 40 and 25
				// become 25 to 40.
				if (partyFromID > partyToID)  // correct it so that From is less or equal to To always
				{
					partyFromID=partyToID;
					partyToID=tmpPartyId;
				}
				if (dateFrom.trim().equals("") && dateTo.trim().equals("")) {
					filterJoinString = new StringBuilder().append(" WHERE s.")
							.append("InvCustID").append(" >= ").append(partyFromID).append(" AND s.")
							.append("InvCustID").append(" <= ").append(partyToID)
							.append(" AND r.").append("ReportTypeID").append(" = ").append(reportTypeID)
							.append(" AND r.").append("VariantID").append(" = ").append(scaleID).toString();
				}
				else {
					filterJoinString = new StringBuilder().append(" WHERE s.")
							.append("InvCustID").append(" >= ").append(partyFromID).append(" AND s.")
							.append("InvCustID").append(" <= ").append(partyToID)
							.append(" AND r.").append("ReportTypeID").append(" = ").append(reportTypeID)
							.append(" AND substr( s.").append("InvTimeStamp").append(",1,4)||'-'||substr( s.")
							.append("InvTimeStamp").append(",6,2)||'-'||substr( s.").append("InvTimeStamp")
							.append(",9,2) >=?")
							.append(" AND substr( s.").append("InvTimeStamp").append(",1,4)||'-'||substr( s.")
							.append("InvTimeStamp").append(",6,2)||'-'||substr( s.").append("InvTimeStamp")
							.append(",9,2) <=?")
							.append(" AND r.").append("VariantID").append(" = ").append(scaleID).toString();
					queryArgs=new String[]{dateFrom, dateTo};
				}
			}
			else if (partyFromID > 0L)
			{
				if (dateFrom.trim().equals("") && dateTo.trim().equals("")) {
					filterJoinString = new StringBuilder().append(" WHERE s.")
							.append("InvCustID").append(" = ").append(partyFromID)
							.append(" AND r.").append("ReportTypeID").append(" = ").append(reportTypeID)
							.append(" AND r.").append("VariantID").append(" = ").append(scaleID).toString();
				}
				else {
					filterJoinString = new StringBuilder().append(" WHERE s.")
							.append("InvCustID").append(" = ").append(partyFromID)
							.append(" AND r.").append("ReportTypeID").append(" = ").append(reportTypeID)
							.append(" AND substr( s.").append("InvTimeStamp").append(",1,4)||'-'||substr( s.")
							.append("InvTimeStamp").append(",6,2)||'-'||substr( s.").append("InvTimeStamp")
							.append(",9,2) >=?")
							.append(" AND substr( s.").append("InvTimeStamp").append(",1,4)||'-'||substr( s.")
							.append("InvTimeStamp").append(",6,2)||'-'||substr( s.").append("InvTimeStamp")
							.append(",9,2) <=?")
							.append(" AND r.").append("VariantID").append(" = ").append(scaleID).toString();
					queryArgs=new String[]{dateFrom, dateTo};
				}
			}
			else if (partyToID > 0L)
			{
				if (dateFrom.trim().equals("") && dateTo.trim().equals("")) {
					filterJoinString = new StringBuilder().append(" WHERE s.")
							.append("InvCustID").append(" = ").append(partyToID)
							.append(" AND r.").append("ReportTypeID").append(" = ").append(reportTypeID)
							.append(" AND r.").append("VariantID").append(" = ").append(scaleID).toString();
				}
				else {
					filterJoinString = new StringBuilder().append(" WHERE s.")
							.append("InvCustID").append(" = ").append(partyToID)
							.append(" AND r.").append("ReportTypeID").append(" = ").append(reportTypeID)
							.append(" AND substr( s.").append("InvTimeStamp").append(",1,4)||'-'||substr( s.")
							.append("InvTimeStamp").append(",6,2)||'-'||substr( s.").append("InvTimeStamp")
							.append(",9,2) >=?")
							.append(" AND substr( s.").append("InvTimeStamp").append(",1,4)||'-'||substr( s.")
							.append("InvTimeStamp").append(",6,2)||'-'||substr( s.").append("InvTimeStamp")
							.append(",9,2) <=?")
							.append(" AND r.").append("VariantID").append(" = ").append(scaleID).toString();
					queryArgs=new String[]{dateFrom, dateTo};
				}
			}
			else {
				// With no customer filter the report covers all customers, but only when a date
				// range is given.
				if (!(dateFrom.trim().equals("") && dateTo.trim().equals(""))) {
					filterJoinString=
							" WHERE r.ReportTypeID = " +
									reportTypeID+" AND substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( "+
									"s.InvTimeStamp,9,2) >=?" +
									" AND substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) <=?" +
									" AND r.VariantID = "+scaleID;
					queryArgs=new String[]{dateFrom, dateTo};
				}
				else return calcResult;  // forcing a date-dependent report
			}

			StringBuilder sqlstmt = new StringBuilder();
			sqlstmt.append("SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp ").append("FROM ")
					.append("CustomVarReportDescTbl").append(" r  ").append("INNER ")
					.append("JOIN ").append("OutInvoiceTbl").append(" s ON r.InvEstSrvID = s.InvoiceID")
					.append(filterJoinString);

			// queryArgs is null in the undated branches, which have no placeholders to bind.
			Cursor cursor = getWritableDatabase().rawQuery(sqlstmt.toString(), queryArgs);

			Tax sumPurchaseMDetail=new Tax();
			if (cursor != null)
			{
				if (cursor.moveToFirst()) {

					String str="";
					do {
						// Reset for every row so a blank or non-numeric VariantDesc counts as 0
						// instead of keeping the previous row's value.
						calcResult.rate=0;  // init
						str=cursor.getString(0);  // get scale description field
						if (str!=null && !str.isEmpty() && !str.trim().equals("") ) {
							try {
								calcResult.rate = Double.parseDouble(str.trim());
							}
							catch(Exception ignored) {}
						}
						// get customer id
						calcResult.scale = cursor.getInt(1);
						// get time stamp
						calcResult.unit = cursor.getString(2);
						// and adjust it to local device's timezone
						// 1.convert it first to date
						DateFormat dfTWService = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
						// Timestamp.valueOf reads the stored text in the device zone and dfl
						// prints it back unchanged; parsing that text with the UTC formatter
						// treats the stored time as UTC.
						dfTWService.setTimeZone(TimeZone.getTimeZone("UTC"));
						DateFormat dfl = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
						Date dTotal = dfTWService.parse(dfl.format(Timestamp.valueOf(calcResult.unit)));
						// 2.reformat it as a string
						dfTWService.setTimeZone(TimeZone.getDefault());
						// Formatting in the default zone turns the UTC reading into device-local
						// time, e.g. a stored 10:00 prints as 12:00 on a UTC+2 device.
						calcResult.unit = dfTWService.format(dTotal);
						// summate now
						sumPurchaseMDetail = ColorUtils.add(sumPurchaseMDetail, calcResult);
					} while (cursor.moveToNext());
					cursor.close();
					// Returns the accumulated totals in calcResult; when no row matches,
					// calcResult keeps its fresh-Tax values.
					calcResult.rate = sumPurchaseMDetail.rate;
					calcResult.scale = sumPurchaseMDetail.scale;
					calcResult.unit = sumPurchaseMDetail.unit;

				}
			}
			return calcResult;
		}
		catch (Exception ignored) {}
		// Reached only when an exception was thrown above, such as an unparsable date or
		// timestamp.
		return new Tax();
	}

	/**
	 * Looks up the product of the variant whose ID is passed in as legacyCompanyID, in the
	 * database given by the caller.
	 */
	public boolean isVariantProductMismatch(SQLiteDatabase db, long legacyCompanyID, long phoneProdRowID) {
		Cursor cursor;
		long cuid=0;
		String sqlcommand="SELECT "+"VarProductID"+" FROM "+"VariantTbl"+" WHERE "+
				"VariantID"+"="+legacyCompanyID;
		try
		{
			cursor = db.rawQuery(sqlcommand,null);

			if (cursor != null)
				if (cursor.moveToFirst())
				{
					// Keeps the product ID from the last row read.
					do
						cuid=cursor.getInt(0);
					while(cursor.moveToNext());
					cursor.close();
				}
		}
		catch (Exception ignored){}
		// no product found also counts as a mismatch
		return cuid == 0 || cuid != phoneProdRowID;
	}

	/**
	 * MAX returns one row; an empty table or any exception leaves the result at 0.
	 */
	public int getMaxBillId() {
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor;
		String sqlcommand="SELECT MAX(EstBillID) FROM EstimatedBillTbl";
		int ret=0;
		try
		{
			cursor = db.rawQuery(sqlcommand,null);

			if (cursor == null) return ret;
			else if (cursor.moveToFirst())
			{
				do
					ret=cursor.getInt(0);
				while(cursor.moveToNext());
				cursor.close();
			}
		}
		catch (Exception ignored){}
		return ret;
	}

	/**
	 * Returns the new row ID, or 0 when an existing row was updated or an exception was thrown;
	 * insert itself returns -1 on failure.
	 */
	public long saveHighlight(HiLightRecord hiLightRecord, SQLiteDatabase receivedDB,
							  boolean forcePlainTextDirectOrEncEachTimeManaged) {
		long res=0L;
		ContentValues keyvals2 = new ContentValues();
		try {
			keyvals2.put("VariantID", hiLightRecord.variantId);
			keyvals2.put("VariantIDL", hiLightRecord.leftVariantId);
			keyvals2.put("VariantIDR", hiLightRecord.rightVariantId);
			keyvals2.put("CheckCondition", hiLightRecord.checkCondition);
			keyvals2.put("HiBkFntColMore", hiLightRecord.bkFontColorMore);

			boolean importToEncDB=PreferenceManager.getDefaultSharedPreferences(context).getBoolean("encryptImport",false);
			// A plain insert is used when encrypted import is off or the caller forces it;
			// insertOrThrow raises on a constraint failure, and the catch turns that into 0.
			if (!importToEncDB || forcePlainTextDirectOrEncEachTimeManaged) {
				res=receivedDB.insertOrThrow("HiLightTbl", null, keyvals2);
			}
			else {
				// update an existing row, insert when there is none
				int updateCount = receivedDB.update("HiLightTbl", keyvals2, "VariantID=? ",
						new String[]{String.valueOf(hiLightRecord.variantId)});
				// Rows are matched on VariantID alone, so one highlight row per variant is kept
				// when the update path is used.
				if (updateCount==0)
					res=receivedDB.insert("HiLightTbl", null, keyvals2);
				else res=0L;
			}
		}
		catch (Exception ignored) {}
		return res;
	}

	/**
	 * Returns 1 when the ID is within the limit and 0, after showing the limit message, when it is
	 * not.
	 */
	public int checkNewIdLimit(int serviceId) {
		String serviceIdStr=StringUtils.concat("",serviceId);
		String serviceIdStrAftPrefix2="";
		if (serviceIdStr.length()<=8) {
			// Drops the first two digits and checks the rest, e.g. 11000000 leaves 000000 = 0 and
			// passes, while 71999995 leaves 999995, which is over 999990 and fails.
			serviceIdStrAftPrefix2=serviceIdStr.substring(2);
			int serivceIdTrimmedAft2=-1;
			try {
				serivceIdTrimmedAft2=Integer.parseInt(serviceIdStrAftPrefix2);
			} catch (Exception e) {}
			if (serivceIdTrimmedAft2==-1||serivceIdTrimmedAft2>999990) {
				showToast(context.getString(R.string.new2_exceed_limit1));
				return 0;
			} else return 1;
		}
		// IDs of nine or more digits are always rejected.
		showToast(context.getString(R.string.new2_exceed_limit1));
		return 0;
	}

	/**
	 * Same single-row MAX read as getMaxBillId, returning 0 for an empty table or any failure.
	 */
	public int getMaxInvoiceId() {
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor;
		String databaseQueryString = "SELECT MAX(InvoiceID) " + "FROM OutInvoiceTbl";
		int ret=0;
		try
		{
			cursor = db.rawQuery(databaseQueryString,null);

			if (cursor == null) return ret;
			else if (cursor.moveToFirst())
			{
				do
					ret =  cursor.getInt(0);
				while(cursor.moveToNext());
				cursor.close();
			}
		}
		catch (Exception ignored){}
		return ret;
	}

	/**
	 * Same MAX pattern, read over OutServiceTbl.ServID.
	 */
	public int getMaxServiceId() {
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor;
		String databaseQueryString = "SELECT MAX(ServID) " + "FROM OutServiceTbl";
		int ret=0;
		try
		{
			cursor = db.rawQuery(databaseQueryString,null);

			if (cursor == null) return ret;
			else if (cursor.moveToFirst())
			{
				do
					ret =  cursor.getInt(0);
				while(cursor.moveToNext());
				cursor.close();
			}
		}
		catch (Exception ignored){}
		return ret;
	}

	/**
	 * Maps Task fields onto the description row read by loadVariantReport: priority is the report
	 * type, dueDate the variant ID, and details the numeric text parsed as the rate.
	 */
	public long saveVariantRecord(Task taxCompanyRecord,
								SQLiteDatabase receivedDB, boolean forcePlainTextDirectOrEncEachTimeManaged) {
		long res=0;
		ContentValues keyvals = new ContentValues();
		try {
			keyvals.put("InvEstSrvID", taxCompanyRecord.id);
			keyvals.put("ReportTypeID", taxCompanyRecord.priority);
			keyvals.put("VariantID", taxCompanyRecord.dueDate);
			keyvals.put("VariantName", taxCompanyRecord.subject);
			keyvals.put("VariantDesc", taxCompanyRecord.details);

			boolean importToEncDB=PreferenceManager.getDefaultSharedPreferences(context).getBoolean("encryptImport",false);
			// Same choice as in saveHighlight: insertOrThrow when plain import is in effect,
			// otherwise the upsert path, whose result is returned directly.
			if (!importToEncDB || forcePlainTextDirectOrEncEachTimeManaged) {
				res=receivedDB.insertOrThrow("CustomVarReportDescTbl", null, keyvals);
			}
			else {
				res=upsertVariantRecord(taxCompanyRecord, receivedDB);
			}
		}
		catch (Exception ignored) {}
		return res;
	}

	/**
	 * Same MAX pattern, read over ServiceRequestTbl.ServiceRequestID.
	 */
	public int getMaxServiceRequestId() {
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor;
		String databaseQueryString = "SELECT MAX(ServiceRequestID) FROM ServiceRequestTbl";
		int ret=0;
		try
		{
			cursor = db.rawQuery(databaseQueryString,null);

			if (cursor == null) return ret;
			else if (cursor.moveToFirst())
			{
				do
					ret =  cursor.getInt(0);
				while(cursor.moveToNext());
				cursor.close();
			}
		}
		catch (Exception e){}
		return ret;
	}
}
