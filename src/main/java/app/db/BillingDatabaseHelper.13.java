/*
 * Reads and writes billing tables through the SQLiteOpenHelper base class. It inserts data baskets
 * under an id from getMaxDataBaskId and finds the variant ids linked to a basket. It also totals
 * report description amounts for invoices filtered by customer and date, reads variant defaults,
 * upserts report description rows and builds display text from them. Most methods open the
 * database themselves through getWritableDatabase, while getVariantDefaults and saveReportDesc
 * work on a handle the caller passes in. Exceptions are mostly caught inside each method, which
 * then returns an empty Tax, null or the input unchanged.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.model.DataBasket;
import app.model.InvoiceRecord;
import app.model.Tax;
import app.model.Task;
import app.model.VariantRecord;
import app.util.ColorUtils;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class BillingDatabaseHelper extends SQLiteOpenHelper {
		
	public static String defaultText = "";
	public static int serviceIdBase = 51000000;
    public static int dbVersion2 = 1;
    public static int idStep = 10000;
	public static int schemaVersion = 1;


	/*
	 * Insert a single DataBasket
	 * @param: DataBasket 
	 */
	public DataBasket insertDataBasket(DataBasket dataBasket) {
        // The id comes from getMaxDataBaskId, and 0 means no id is available, so the basket is
        // returned with its id unchanged.
        int id = getMaxDataBaskId();
				
		if(0==id) { 
            // No id available, nothing is inserted
			return dataBasket; 
		}
		
		SQLiteDatabase db = null;
		boolean isSuccess = false;
		
		try {
		    db = getWritableDatabase();
            // Begin the transaction.
			db.beginTransaction();
			ContentValues initialValues = new ContentValues();
	 		// Only the name comes from the basket; the Statement counters and VariantID always
	 		// start at 0.
	 		initialValues.put("DataBaskID", Integer.valueOf(id));
			initialValues.put("DatabasketName", dataBasket.name);
			initialValues.put("StatementInv", Integer.valueOf(0));
			initialValues.put("StatementEst", Integer.valueOf(0));
			initialValues.put("StatementSvr", Integer.valueOf(0));
			initialValues.put("StatementResv1", Integer.valueOf(0));
			initialValues.put("StatementResv2", Integer.valueOf(0));
			initialValues.put("VariantID", Integer.valueOf(0));
			db.insert("DataBasketTblV2", null, initialValues);

			// incrementDataBasketId runs on the same handle inside the open transaction, so the
			// new row and the id update commit together.
			incrementDataBasketId(db, id);
			isSuccess = true; 
			db.setTransactionSuccessful();
			
			// The id is set only after both writes returned without throwing; otherwise the caller
			// gets the basket with its previous id.
			dataBasket.id = id;
		} catch (Exception e) {
			// Whatever was written so far is still committed
			if (!isSuccess) {
				db.setTransactionSuccessful();
			}
		} finally {
			db.endTransaction();
		}		
		return dataBasket;
	}
	
	
	/*
	 * Purpose: Check DataBasket to identify Variant id included in the report type
	 * 
	 * return Map<Integer, String> idMap, or null if no variant id was found
	 */ 
	public Map<Integer, String> getBasketVariantIds(int DataBasketId) { 
		// The map works as a set of variant ids: every value is an empty string, and the selected
		// name and short description are never read.
		Map<Integer, String> idMap = new HashMap<Integer, String>(); 
		SQLiteDatabase db = getWritableDatabase();
		
		try { 
			String sql = "SELECT C.VariantID, D.VariantName, D.VarShortDesc " +
						"FROM VariantTbl AS D " +  
						"JOIN TextFormatStmt AS C ON C.VariantID= D.VariantID " +
						"WHERE C.DataBaskID=" + DataBasketId + " AND C.VariantID <> 0 ";	
  		
			Cursor c = db.rawQuery(sql, null);
			if( ( c != null ) && ( c.moveToFirst() ) ) { 
				do { 
					// Ids repeated across rows collapse into one key.
					idMap.put(c.getInt(0), "");	
				} while (c.moveToNext());
	            c.close();
			} 
		} catch (Exception e) { 
			
		}
		
		// Callers get null rather than an empty map when no row matched or the query threw.
		if(idMap.size() == 0) { 
			idMap = null; 
		}
		
		return idMap; 
	}

	/*
	 * Retrieve total sales summary from transaction records with the given filters
	 * 
	 * return Tax tax
	 *    
	 */
	public Tax queryInvoiceSummary(long fromId, long toId, String fromDate, String toDate, long TransTypeId) {
		boolean isBothSameDate = false;
		String f_d = fromDate;
		String t_d = toDate;
		String sql = "";
		String[] dateArgs = null;
		Tax tax = new Tax(); 
		
		// An empty date takes the other one; with both empty no date filter is applied
		try {
			// Dates are normalised first: ("", D) and (D, "") both become D to D, and two set
			// dates are parsed as yyyy-MM-dd and swapped if the first is later, so both ends are
			// always in order.
			if(fromDate.trim().equals("") && toDate.trim().equals("")) {
				isBothSameDate = true;			
			} else if(fromDate.trim().equals("")) {
				f_d = toDate; 
				t_d = f_d;
			} else if(toDate.trim().equals("")) {
				t_d = fromDate; 
			} else {
				SimpleDateFormat date_sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date f_date = date_sdf.parse(fromDate);
				Date t_date = date_sdf.parse(toDate);
				
				if(f_date.compareTo(t_date) > 0) {
					f_d = toDate;
					t_d = fromDate;
				}
			}
		} catch (Exception e) {
			// A string not in yyyy-MM-dd form, or a null argument, ends here with an empty Tax and
			// no query.
			return new Tax();
		}
		
		if(!isBothSameDate) {
			// dateArgs binds the two ? placeholders; it stays null only for the query forms that
			// have none.
			dateArgs = new String[] {f_d, t_d};
		}
		
		// Choosing the customer filter: (7, 7) or (7, 0) filters InvCustID = 7, (0, 0) drops the
		// customer filter, and (9, 4) with both positive becomes the inclusive range 4 to 9.
		if(fromId == toId || fromId <= 0 || toId <= 0) {
			if(fromId > 0 || toId > 0) {
				// A single customer: the first positive id
				long custId = (fromId > 0) ? fromId : toId;
				if(isBothSameDate) {
					sql = "SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp " +
							"FROM CustomVarReportDescTbl r  " +
							"INNER JOIN OutInvoiceTbl s " +
							"ON r.InvEstSrvID = s.InvoiceID " +
							"WHERE s.InvCustID = " + custId + 
							" AND r.ReportTypeID = 1" +
							" AND r.VariantID = " + TransTypeId;
				} else {	
					sql = "SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp " +
							"FROM CustomVarReportDescTbl r  " +
							"INNER JOIN OutInvoiceTbl s " +
							"ON r.InvEstSrvID = s.InvoiceID " +
							"WHERE s.InvCustID = " + custId + 
							" AND r.ReportTypeID = 1" +															
							" AND substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) >=?" + 
							" AND substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) <=?" + 
							" AND r.VariantID = " + TransTypeId;						
				}
			} else {
				// Neither a customer nor a date to filter by
				if(isBothSameDate) {
					// With neither a customer nor a date, an empty Tax is returned without
					// querying.
					return tax;
				}
				sql = "SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp " +
						"FROM CustomVarReportDescTbl r  " + 
						"INNER JOIN OutInvoiceTbl s " +
						"ON r.InvEstSrvID = s.InvoiceID " +
						"WHERE r.ReportTypeID = 1" +
						" AND substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) >=?" + 
						" AND substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) <=?" +
						" AND r.VariantID = " + TransTypeId;
			}
		} else {
			long _f_Id = fromId; 
			long _t_Id = toId;
			
			// Swapping keeps the range valid when the ids arrive reversed.
			if(fromId > toId) {
				_f_Id = toId; 
				_t_Id = fromId;
			}
			
			if(isBothSameDate) {
				sql = "SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp " +
						"FROM CustomVarReportDescTbl r  " +
						"INNER JOIN OutInvoiceTbl s " +
						"ON r.InvEstSrvID = s.InvoiceID " +
						"WHERE s.InvCustID >= " + _f_Id +
						" AND s.InvCustID <= " + _t_Id +
						" AND r.ReportTypeID = 1" + 
						" AND r.VariantID = " + TransTypeId;
			} else {	
				sql = "SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp " +
						"FROM CustomVarReportDescTbl r  " +
						"INNER JOIN OutInvoiceTbl s " +
						"ON r.InvEstSrvID = s.InvoiceID " +
						"WHERE s.InvCustID >= " + _f_Id +
						" AND s.InvCustID <= " + _t_Id +
						" AND r.ReportTypeID = 1" + 
						" AND substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) >=?" + 
						" AND substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) <=?" + 
						" AND r.VariantID = " + TransTypeId;						
			}				
		}
		
		try {
			SQLiteDatabase db = getWritableDatabase();
			Cursor c = db.rawQuery(sql, dateArgs);
			double amount = 0.0;
			
			Tax bInfo = new Tax();
			String ws = "";			
			
			if( ( c != null ) && ( c.moveToFirst() ) ) { 
				do { 					
					// totalTax is reset on each row, so a blank or unparsable VariantDesc counts
					// as 0 instead of the previous row's amount.
					tax.totalTax = 0.0;
					ws = c.getString(0);
					if(ws != null && !ws.isEmpty() && !ws.trim().equals("")) {
						try {							
							amount = Double.parseDouble(ws.trim());
							tax.totalTax = amount;
						} catch (Exception e) {								
						}						
					}
					
					// tax is reused as a scratch holder for each row, and its fields are
					// overwritten before it goes to ColorUtils.accumulate.
					tax.customerId = c.getInt(1); 
					tax.timeStamp = c.getString(2);

                    // Input date
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    // The stored text goes through Timestamp.valueOf, is reformatted and read as
                    // UTC, and is then printed in the device's default zone, turning a stored UTC
                    // time into local time; text that Timestamp.valueOf rejects aborts the whole
                    // query.
                    Date f_date = sdf.parse(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S").format(Timestamp.valueOf(tax.timeStamp)));
                    // Output date
                    sdf.setTimeZone(TimeZone.getDefault());

					tax.timeStamp = sdf.format(f_date);
					// bInfo carries the running result across rows; how the rows combine is
					// decided by ColorUtils.accumulate.
					bInfo = ColorUtils.accumulate(bInfo, tax);
				} while (c.moveToNext());
	            c.close();
	            // After the loop the accumulated values replace the last row's values; with no
	            // rows, tax stays a fresh Tax.
	            tax.totalTax = bInfo.totalTax;
	            tax.customerId = bInfo.customerId; 
				tax.timeStamp = bInfo.timeStamp;
			}
		 
		} catch (Exception e) {
			// Any failure, even one bad timestamp, drops the partial result and returns an empty
			// Tax.
			tax = new Tax();
		}
		
		return tax;
	}

	
	/*
	 *  Retrieve default values for variables with a given variant type id
	 *  
	 * @return List<VariantRecord> vList
	 */
	public List<VariantRecord> getVariantDefaults(int TypeId, SQLiteDatabase db) { 
		// A null handle returns null at once; this method never opens a database itself.
		if (db == null) {
			return null;
		}
		
		List<VariantRecord> vList = new ArrayList<VariantRecord>(); 
		
		try { 
			// Each matching row gives one VariantRecord with only defaultValue set.
			String sql = "SELECT VarTextDefVal " +
						"FROM VariantTbl " +
						"WHERE VariantID=" + TypeId;
			
			Cursor c = db.rawQuery(sql, null);
			if( ( c != null ) && ( c.moveToFirst() ) ) { 
				do { 
					VariantRecord vRec = new VariantRecord(); 
					vRec.defaultValue = c.getString(0);					
					vList.add(vRec);
				} while (c.moveToNext());
	            c.close();
			} 
		} catch (Exception e) { 
			
		}
		
		// As with getBasketVariantIds, no rows or an exception give null rather than an empty
		// list.
		if(vList.size() == 0) { 
			vList = null; 
		}
		
		return vList; 
	}
	
	
	/*
	 * Update the report description row of the given task, inserting it if none exists
	 * @param : type Task 
	 * @return: the new row id on insert, else 0
	 */
	public long saveReportDesc(Task task, SQLiteDatabase db) {		
		long result = 0;
		
		if (task == null) {
			return result;
		}
		
		// The transaction is opened on the caller's handle, so db must be open and writable.
		db.beginTransaction();
		try { 
			 ContentValues cv = new ContentValues();
			 // Task fields map onto the table's columns: id to InvEstSrvID, priority to
			 // ReportTypeID, dueDate to VariantID, subject to VariantName and details to
			 // VariantDesc.
			 cv.put("InvEstSrvID", Long.valueOf(task.id)); 
			 cv.put("ReportTypeID", Integer.valueOf(task.priority));
			 cv.put("VariantID", Long.valueOf(task.dueDate)); 
			 cv.put("VariantName", task.subject);
			 cv.put("VariantDesc", task.details);
			 // The three key columns select the row, and the update writes them back with the same
			 // values, so in effect only the name and description change; every matching row is
			 // updated.
			 int val = db.update("CustomVarReportDescTbl", cv, "InvEstSrvID=? AND ReportTypeID=? AND VariantID=?", new String[] {String.valueOf(task.id), String.valueOf(task.priority), String.valueOf(task.dueDate)});
			 // The insert runs only when no row matched, and its result is the new rowid, or -1 if
			 // SQLiteDatabase.insert fails; after an update the result stays 0.
			 if( val == 0 ) {
				 result = db.insert("CustomVarReportDescTbl", null, cv);
			 } 			 	 
			 db.setTransactionSuccessful();
		} catch (Exception e) { 
			db.setTransactionSuccessful();
		} finally { 
			db.endTransaction();
		}
				
		return result;
	}	

 
	
	/**
	 * Returns a two-element array: index 0 is the caller's inRec, changed in place, and index 1 is
	 * a new record holding the shorter text.
	 */
	public InvoiceRecord[] buildVariantText(InvoiceRecord inRec, int invoiceID, Map<Integer,String> customCalcVariantIds) { 
		// InvoiceRecord index 0 : for full desc text & index 1 : for used text.
		// Variant ids contained in customCalcVariantIds are left out of the used text;
		// all are included if the given map is null.
		InvoiceRecord[] inRecs = new InvoiceRecord[2];
		InvoiceRecord inRecShort = new InvoiceRecord();
		inRecs[1] = inRecShort;
		
		SQLiteDatabase db = getWritableDatabase();
		
		try { 
			String sql = "SELECT VariantID,VariantName,VariantDesc " +
					"FROM CustomVarReportDescTbl " +
					"WHERE ReportTypeID=1 AND InvEstSrvID=" + invoiceID;
			
			Cursor c = db.rawQuery(sql, null);
			if( ( c != null ) && ( c.moveToFirst() ) ) { 
				// Both texts are cleared only when a row exists; with no rows or a failed query,
				// inRec.text keeps its old value.
				inRec.text = "";
				inRecShort.text = "";
				do {	
					int curVariantId = c.getInt(0);
					
					// Each row adds id-name-description and a newline to the full text; for
					// example, id 12, name Rate and description 50 give "12-Rate-50\n".
					inRec.text = inRec.text + curVariantId;
					inRec.text = inRec.text + "-";
					String curVariantName = c.getString(1);
					inRec.text = inRec.text + curVariantName;
					// A row whose id is in customCalcVariantIds is left out of the short text
					// only; the full text always lists every row.
					if( customCalcVariantIds == null || !customCalcVariantIds.containsKey((curVariantId)) ) {
						inRecShort.text = inRecShort.text + curVariantName;
						inRecShort.text = inRecShort.text + "      ";
					}
			
					inRec.text = inRec.text + "-";
					String curVariantDesc = c.getString(2);
					inRec.text = inRec.text + curVariantDesc;
					if( customCalcVariantIds == null || !customCalcVariantIds.containsKey((curVariantId)) ) {
						// In the short text each included row becomes the name, six spaces, the
						// description, a newline, a fixed separator line and another newline.
						inRecShort.text = inRecShort.text + curVariantDesc;
						inRecShort.text = inRecShort.text + "\n";
						inRecShort.text = inRecShort.text + "'''''' '''' ''''''";
						inRecShort.text = inRecShort.text + "\n";
					}
					inRec.text = inRec.text + "\n";								
				} while (c.moveToNext());
	            c.close();
			} 
		} catch (Exception e) { 
			
		}
		
		// Index 0 is filled after the try, so both elements are set even if the query threw.
		inRecs[0] = inRec;
		return inRecs; 
	}	
}
