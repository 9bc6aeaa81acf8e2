/*
 * Reads and writes a SQLite billing database through Android's SQLiteOpenHelper. StateTbl holds
 * the running maximum ID for each record kind, and the increment methods store the next value
 * there. updateAppVariants seeds that state row, writes the built-in variant rows from
 * AppConstants.columnDefs once per stored preference version, and creates the first profile from
 * StateTbl's MaxProfileID. The list queries build SQL by string concatenation, map columns by
 * position, swallow exceptions and return null instead of an empty list. getCustomerSummary joins
 * one text stream per customer into a single readable stream.
 */
package app.db;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.config.AppConstants;
import app.config.Layout;
import app.text.layout.StreamReader;
import app.model.DataBasket;
import app.model.InvoiceRecord;
import app.model.Task;
import app.model.VariantRecord;
import app.ui.AppState;
import common.util.ColorUtils;

import java.io.ByteArrayInputStream;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.List;

public class BillingDatabaseHelper extends SQLiteOpenHelper {
	public static String defaultText = "";
	public static String appVersion = "";
	public static int invoiceIdBase2 = 71000000;
	public static int serviceIdBase = 51000000;
	public static int idStep = 10000;
	public static int schemaVersion = 1;
	/**
	 * Used for its application context to reach the "sMartPref" preferences that gate the variant
	 * refresh.
	 */
	public Context context = null;
	
	// Seeds the state row, refreshes the built-in variants once per database version
	// and creates the first profile; returns how many of these steps changed data.
	public int updateAppVariants()
	{
		SQLiteDatabase stateDb = getWritableDatabase();
		int stateRows = 0;
		try
		{
			// A failed query leaves stateRows at 0, so the seed row below is still inserted.
			Cursor cursor = stateDb.rawQuery("SELECT COUNT(*) FROM StateTbl", null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					stateRows = cursor.getInt(0);
				} while (cursor.moveToNext());
				cursor.close();
			}
		}
		catch(Exception e){}
		
		int changes;
		// Any count other than exactly one, including zero or several rows, inserts another seed
		// row with the starting counters.
		if (stateRows != 1) {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("MaxOut", 1);
			cv.put("MaxOutCustID", 11000000);
			cv.put("MaxOutServID", 51000000);
			cv.put("MaxOutInvID", 71000000);
			cv.put("MaxEstBillID", 31000000);
			cv.put("MaxOutNoteID", 1);
			cv.put("MaxOutAppoID", 1);
			cv.put("MaxTemplateID", 1);
			cv.put("MaxVariantID", 10000);
			cv.put("MaxAppVariantID", 1);
			cv.put("MaxServReqID", 91000000);
			cv.put("MaxProductID", 1000);
			cv.put("MaxDataBaskID", 100);
			db.insert("StateTbl", null, cv);
			changes = 1;
		} else {
			changes = 0;
		}
		
		boolean proceed = false;
		AppConstants.createColumns();
		Layout[] columnDefs = AppConstants.columnDefs;
		if(columnDefs!=null)
		{
			Context context = this.context.getApplicationContext();
			SharedPreferences pref = context.getSharedPreferences("sMartPref", 0);
			// 527 is the version passed to the constructor; once the preference holds it, this
			// whole block is skipped on later calls.
			if(527.0F > pref.getFloat("dbversion", 0.0F))
			{
				SQLiteDatabase db = getWritableDatabase();
				db.beginTransaction();
				try
				{
					// Variant IDs are assigned 1, 2, 3… in the order of columnDefs, so reordering
					// that array renumbers the rows it targets.
					int id = 1;
					for(Layout ld : columnDefs)
					{
						long mapId = ld.width;
						long template = ld.height;
						long cal = ld.margin;
						long sub_cal = 10;
						long application = 1;
						
						// The UPDATE changes an existing row, and the following INSERT OR IGNORE
						// adds the row only when it is missing, so each ID ends up holding these
						// values either way.
						String str = "UPDATE VariantTbl SET VariantResID="+mapId+", VarApplication="+application+", VarImage="+template+", VarCalculation="+cal+", VarDeciPlace="+sub_cal+" WHERE VariantID="+id;
						db.execSQL(str);
						str = "INSERT OR IGNORE INTO VariantTbl( VariantID, VariantResID, VarApplication, VarImage, VarImagePathDefVal, VarTextDefVal, VarCalculation, VarCalEquation, VarDeciPlace) VALUES (" + id +", "+ mapId +", "+application+", "+ template+", '', '', "+ cal+", '', "+sub_cal + " )";
						db.execSQL(str);
						proceed = true;
						id++;
					}
					// The transaction commits only if at least one definition was processed; with
					// an empty array nothing is committed.
					if(proceed)
					{
						db.setTransactionSuccessful();
					}
				}
				catch(Exception e)
				{
					// On an exception partway through, the rows already written are still
					// committed, not rolled back.
					if(proceed)
					{
						db.setTransactionSuccessful();
					}
				}
				finally
				{
					db.endTransaction();
				}
				// The version is stored even if the loop failed or was empty, so the refresh is
				// not retried on the next call.
				SharedPreferences.Editor editor = pref.edit();
				editor.putFloat("dbversion", 527.0F);
				editor.commit();
			}
		}
		// Counts as a change only when at least one variant statement ran in this call.
		if (AppConstants.columnDefs != null && proceed) {
			changes++;
		}
		
		SQLiteDatabase profileDb = getWritableDatabase();
		int profileCount = 0;
		try
		{
			Cursor cursor = profileDb.rawQuery("SELECT COUNT(*) FROM ProfileTbl", null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					profileCount = cursor.getInt(0);
				} while (cursor.moveToNext());
				cursor.close();
			}
		}
		catch(Exception e){}
		
		long insert = 0;
		// A profile is created only when ProfileTbl is empty or could not be counted.
		if (profileCount < 1) {
			SQLiteDatabase db = getWritableDatabase();
			int maxProfileId = 0;
			try
			{
				Cursor cursor = db.rawQuery("SELECT MaxProfileID FROM StateTbl", null);
				if (cursor != null && cursor.moveToFirst()) {
					do {
						maxProfileId = cursor.getInt(0);
					} while (cursor.moveToNext());
					cursor.close();
				}
			}
			catch(Exception e){}
			
			// A MaxProfileID of 0, including a missing row or a failed query, skips profile
			// creation.
			if (maxProfileId != 0) {
				try {
					SQLiteDatabase writableDb = getWritableDatabase();
					ContentValues cv = new ContentValues();
					cv.put("ProfileID", maxProfileId);
					cv.put("UserName", "");
					cv.put("UserRole", "");
					cv.put("BusinessName", "");
					cv.put("Organization", "");
					cv.put("BusinessAddress", "");
					cv.put("UserPhone", "");
					cv.put("UserEmail", "");
					cv.put("UserAltPhNo", "");
					cv.put("UserAltEmail", "");
					cv.put("OrganizationLogo", "");
					cv.put("UserPin", "000000");
					insert = writableDb.insert("ProfileTbl", null, cv);
					// insert returns the new rowid or -1, so on success the returned value becomes
					// the profile ID and is passed to updateMaxProfileId.
					if (insert > 0) {
						insert = maxProfileId;
						updateMaxProfileId(insert);
					}
				} catch (Exception e) {
					insert = 0;
				}
			}
		}
		// On a fresh database that seeds state, writes variants and creates a profile, the result
		// is 1 + 1 + 1 = 3.
		return insert != 0 ? changes + 1 : changes;
	}
	
	// Returns -1 when a differing calculation was cleared, 1 after the update,
	// and 0 when the variant's application is set.
	public int updateVariant(VariantRecord variant, long calculation) {
		String combination = "VarStmtCombination='" + ColorUtils.escapeSql(variant.stmtCombination) + "', ";
		String formatting = "VarDeciPlace=" + variant.decimalPlaces + ", VarFormtRoundOff=" + variant.roundOff
				+ ", VarFormtRoundOff1=" + variant.roundOff1 + ", VarFormtRoundOff2=" + variant.roundOff2
				+ ", VarFunction=" + variant.function + ", VarFlag=" + variant.flag + "  WHERE VariantID="
				+ variant.variantId + " AND VarBizInsight <> 1 ";
		String head = "UPDATE VariantTbl SET VariantName='" + ColorUtils.escapeSql(variant.variantName) + "', VariantID="
				+ variant.variantId + ", VariantResID=" + variant.resId + ", VarApplication=" + variant.application
				+ ", VarShortDesc= '" + ColorUtils.escapeSql(variant.shortDesc) + "', VarImagePathDefVal='"
				+ ColorUtils.escapeSql(variant.imagePathDefault) + "', VarTextDefVal='"
				+ ColorUtils.escapeSql(variant.textDefault) + "', VarImage=" + variant.image + ", ";
		String equation = "VarCalEquation='" + ColorUtils.escapeSql(variant.calcEquation) + "', ";
		String stmtCombination = variant.stmtCombination;
		// A blank or null combination leaves VarStmtCombination out of the update, so the stored
		// value is kept.
		String tail = (stmtCombination != null && !stmtCombination.trim().isEmpty() && variant.stmtCombination.trim() != ""
				&& !variant.stmtCombination.trim().equals("") ? equation + combination : equation) + formatting;
		String calc = "VarCalculation=" + variant.calculation + ", ";
		int result = 0;
		// Only variants whose application is 0 are written; any other application returns 0
		// without touching the database.
		if (variant.application == 0) {
			SQLiteDatabase db = getWritableDatabase();
			// At access level 4 or higher in default mode, a nonzero calculation is cleared on the
			// record and left out of the SQL. For example, stored 5 against argument 3 gives -1,
			// while 5 against 5 gives 1.
			if (getAccessLevel(db) >= 4 && AppState.mode == AppState.Mode.Default) {
				long current = variant.calculation;
				if (current != 0) {
					if (calculation != current) {
						result = -1;
					}
					variant.calculation = 0;
					calc = " ";
				}
				// A blank equation also keeps VarCalculation unchanged.
				if (variant.calcEquation.trim().equals("")) {
					calc = " ";
				}
			}
			// SQL errors are ignored, so a failed update still returns 1 or -1.
			try {
				db.execSQL(head + calc + tail);
			} catch (SQLException e) {
			}
			if (result == 0) {
				result = 1;
			}
		}
		return result;
	}
	
	public BillingDatabaseHelper(Context context) {
		// The same 527 gates the one-time variant refresh in updateAppVariants.
		super(context, "sMartDemo.db", null, 527);
		this.context = context;
	}
	
	public List<Task> getReportDescs(int $rptID, int $investID) {
		List<Task> est = null;
		List<Task> ltds = new ArrayList<Task>();
		Task ltd;
		SQLiteDatabase db = this.getWritableDatabase();
		// The two IDs are concatenated directly into the WHERE clause.
		String str = "SELECT * FROM CustomVarReportDescTbl WHERE ReportTypeID=" + $rptID + " AND InvEstSrvID=" + $investID;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(str, null);
			if (cursor != null) {

				if (cursor.moveToFirst()) {
					do {
						ltd = new Task();
						// Columns are read by position, so this depends on the table's column
						// order.
						ltd.rID = cursor.getInt(0);
						ltd.iESID = cursor.getInt(1);
						ltd.cVID = cursor.getInt(2);
						ltd.start = cursor.getString(3);
						ltd.finish = cursor.getString(4);
						ltds.add(ltd);
					} while (cursor.moveToNext());
					cursor.close();
				}
			}
		} catch (Exception e) {
		}
		// An empty result, or a query that failed before any row was read, returns null rather
		// than an empty list.
		est = ltds;
		if (ltds != null) {
			if (ltds.size() == 0) {
				est = null;
			}
		}
		return est;
	}
	
	
	public List<InvoiceRecord> getOutInvoices(long $orderID, int orderType) {
		List<InvoiceRecord> invoices = new ArrayList<InvoiceRecord>();
		InvoiceRecord invoice = null;
		SQLiteDatabase db = this.getWritableDatabase();
		// Matches invoices by the linked request ID and its type.
		String str = "SELECT * FROM OutInvoiceTbl WHERE InvOverSerequestID=" + $orderID + " AND InvOverSerequestType=" +orderType;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(str, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {

						invoice = new InvoiceRecord();
						invoice.invoiceId = cursor.getInt(0);
						invoice.customerId = cursor.getInt(1);
						invoice.serviceId = cursor.getInt(2);
						invoice.invoiceDate = cursor.getString(3);
						invoice.status = cursor.getInt(4);
						invoice.details = cursor.getString(5);
						
						invoices.add(invoice);
					} while (cursor.moveToNext());
					cursor.close();
				}
			}
		} catch (Exception e) {
		}
		// Callers get null, not an empty list, when no invoice matches.
		if (invoices != null) {
			if (invoices.size() == 0) {
				invoices = null;
			}
		}
		return invoices;
	}
	
	public void incrementDataBasketId(SQLiteDatabase db, int id)
	{
		// Stores id + 1 in every StateTbl row, since there is no WHERE clause; for example, 100
		// becomes 101.
		int maxId = id + 1;
		try {
			db.execSQL("UPDATE StateTbl SET MaxDataBaskID="+maxId);
		} catch (SQLException e) {
		}
	}
	
	public StreamReader getCustomerSummary() {
		// Each customer adds four entries, all keyed by the name with value "0", plus four lines
		// of text to the input stream.
		StreamReader sr = new StreamReader();
		SQLiteDatabase database = this.getWritableDatabase();
		SequenceInputStream concatenated = null;
		ByteArrayInputStream concatenated1 = null;
		
		try {
			String sql = "SELECT * FROM OutCustomerTbl";
			Cursor cursor = database.rawQuery(sql, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					ByteArrayInputStream stream = null;
					ByteArrayInputStream temp = null;
					do {
						// Read and discarded; only columns 1, 2, 9 and 10 feed the summary.
						cursor.getInt(0);
						String CustName = cursor.getString(1);
						String CustMob = cursor.getString(2);
						cursor.getString(3);
						cursor.getString(4);
						cursor.getString(5);
						cursor.getString(6);
						cursor.getString(7);
						cursor.getString(8);
						String CustAltPhNo = cursor.getString(9);
						String CustBillAddress = cursor.getString(10);
						// appVersion is placed between name and mobile; for example, name "A" and
						// mobile "1" give "A <appVersion> 1 <alt> <address>".
						String details = CustName + " " + appVersion + " " + CustMob + " " + CustAltPhNo + " " + CustBillAddress;
						
						// Each of the four lines is one field followed by " - " and the same
						// details string.
						String summary = CustName + " - " + details + "\n";
						StreamReader.Entry e = new StreamReader.Entry();
						e.key = CustName;
						e.value = Integer.toString(0);
						sr.entries.add(e);
						
						summary = summary + CustMob + " - " + details + "\n";
						e = new StreamReader.Entry();
						e.key = CustName;
						e.value = Integer.toString(0);
						sr.entries.add(e);
						
						summary = summary + CustAltPhNo + " - " + details + "\n";
						e = new StreamReader.Entry();
						e.key = CustName;
						e.value = Integer.toString(0);
						sr.entries.add(e);
						
						summary = summary + CustBillAddress + " - " + details + "\n";
						e = new StreamReader.Entry();
						e.key = CustName;
						e.value = Integer.toString(0);
						sr.entries.add(e);
						
						// chain each customer's text onto the streams read so far
						concatenated1 = new ByteArrayInputStream(summary.getBytes());
						// First customer: stream is set and concatenated stays null. Second:
						// stream and c2 are joined and temp is set. Third onward: the existing
						// chain is wrapped with the new stream, so output keeps row order.
						if(null !=  concatenated)
						{
							concatenated = new SequenceInputStream(concatenated, concatenated1);
						}
						if(null == stream)
						{
							stream = concatenated1;
						}
						else if(null == temp)
						{
							concatenated = new SequenceInputStream(stream, concatenated1);
							temp = concatenated1;
						}
					} while (cursor.moveToNext());
					
					cursor.close();
				}
			}
		} catch (Exception e) {
		}
		// With a single customer only that customer's stream is returned; with none, input is
		// null.
		if (null != concatenated) {
			sr.input = concatenated;
		} else {
			sr.input = concatenated1;
		}
		return sr;
	}
	
	public int getServiceCount() {
		int count = 0;
		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = null;
		try
		{
			String sql = "SELECT COUNT(*) FROM OutServiceTbl";
			cursor = database.rawQuery(sql, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						// Returns 0 when the table is empty or the query fails.
						count = cursor.getInt(0);
					}while (cursor.moveToNext());
					cursor.close();
				}
			}
		}
		catch(Exception e){}
		return count;
	}
	
	public void incrementEstBillId(SQLiteDatabase db, int id)
	{
		int maxId = id + 1;
		// When checkNewIdLimit returns 0 for id, the counter is left unchanged; otherwise id + 1
		// is written to every StateTbl row.
		if(0==checkNewIdLimit(id))
		{
			return;
		}
		else
		{
			try {
				db.execSQL("UPDATE StateTbl SET MaxEstBillID="+maxId);
			} catch (SQLException e) {
			}
		}
	}
	
	public List<DataBasket> getDataBaskets() {

		List<DataBasket> dbs = new ArrayList<DataBasket>();
		DataBasket db = null;
		SQLiteDatabase database = this.getWritableDatabase();
		List<Integer> dataIDsList_NoDup = new ArrayList<Integer>();
		List<Integer> serviceIDs = new ArrayList<Integer>();
		// Two passes: first collect the distinct basket IDs, then load all rows for each ID.
		String query = "SELECT DISTINCT DataBaskID FROM DataBasketTblV2";
		Cursor cursor = null;
		
		try {
			cursor = database.rawQuery(query, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					
					do {
						dataIDsList_NoDup.add(cursor.getInt(0));
					} while (cursor.moveToNext());
					
					cursor.close();
				}
			}
			
			if(dataIDsList_NoDup.size()>0)
			{
				//for each distinct basket ID
				for(int i = 0; i < dataIDsList_NoDup.size(); i++)
				{
					//Get all records of that basket
					query = "SELECT * FROM DataBasketTblV2 WHERE DataBaskID=" + dataIDsList_NoDup.get(i);
					cursor = database.rawQuery(query, null);
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							db = new DataBasket();
							// One list is reused for every basket and cleared before each basket's
							// rows are read.
							serviceIDs.clear();
							do {
								// The scalar fields are overwritten on every row, so the last
								// row's values win; only the service ID from column 1 accumulates.
								db.basketId = cursor.getInt(0);
								serviceIDs.add(cursor.getInt(1));
								db.customerId = cursor.getInt(2);
								db.sourceId = cursor.getInt(3);
								db.targetId = cursor.getInt(4);
								db.status = cursor.getInt(5);
								cursor.getInt(6);
								db.label = cursor.getString(7);
								
							} while (cursor.moveToNext());
							
							// serviceIds is built from all service IDs of this basket's rows.
							db.serviceIds = ColorUtils.convertIdList(serviceIDs);
							dbs.add(db);
							cursor.close();
						}
					}
				}
			}
		} catch (Exception e) {
		}
		// Returns null when there are no baskets or the first query failed.
		if (dbs != null) {
			if (dbs.size() == 0) {
				dbs = null;
			}
		}
		return dbs;
	}

}
