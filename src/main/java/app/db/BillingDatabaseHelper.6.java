/*
 * Reads and updates an app's SQLite billing tables: state counters, profile values, out-invoices,
 * services, estimated bills, notes, highlights and variant descriptions. Each method opens the
 * helper's writable database on its own, runs a query built by string concatenation, and maps
 * cursor columns by position into model objects. Methods that raise a StateTbl counter write maxID
 * + 1, and only after checkNewIdLimit returns non-zero. The two bill readers chain one text block
 * per row into a single input stream, with parallel key/value entries on a StreamReader. Failures
 * are swallowed, so callers see defaults, null lists or partial results rather than exceptions.
 */
package app.db;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.model.Counter;
import app.model.HiLightRecord;
import app.model.InvoiceRecord;
import app.model.ItemRecord;
import app.model.Reminder;
import app.model.VariantRecord;
import app.model.ServiceRecord;
import app.text.layout.StreamReader;
import base.common.ui.util.ColorUtils;

import java.io.ByteArrayInputStream;
import java.io.SequenceInputStream;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class BillingDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Appended after each invoice name in the text built by getOutInvoiceBills; being a mutable
	 * static, any change affects every helper instance.
	 */
	public static String defaultCustomerName = "";
	public static String defaultText = "";
	public static String defaultCustomerType = "";
	public static int invoiceIdBase2 = 71000000;
	public static int serviceIdBase = 51000000;
	public static int customerIdBase = 91000000;
	public static int batchSize = 1000;
	public static int UnlimitedDurationInMS = 1;
	

    /**
     * Returns the MaxOutServID column of StateTbl; if the table has several rows the loop keeps
     * the last row's value, and it returns 0 when there is no row or the query throws.
     */
    public int getMaxOutServID() {
		SQLiteDatabase db = getWritableDatabase();
		String str = "SELECT MaxOutServID FROM StateTbl";
    	
		int maxID = 0;
		Cursor cur = null;
		
		try {
			cur = db.rawQuery(str,null);
		
			if (cur == null)
	    		return maxID;
	    	if (!cur.moveToFirst())
        		return maxID;
	    	
	    	do {
	    		maxID = cur.getInt(0);
	    	} while (cur.moveToNext());
	    	
	    	cur.close();
	    } catch (Exception e) {
	    	
	    }
	    
	    return maxID;
	
	}
	
   /**
    * Stores maxID + 1 in MaxEstBillID on every StateTbl row, since the UPDATE has no WHERE clause;
    * a status of 0 from checkNewIdLimit leaves the counter unchanged, and SQL errors are ignored.
    */
   public void bumpMaxEstBillID (int maxID) {
	   
	   int newMaxID = maxID + 1;
	   
	   int nStatus = checkNewIdLimit (maxID);
	   
	   if (nStatus == 0)
		   return;
	   
	   SQLiteDatabase db = getWritableDatabase();   	
	   String str = "UPDATE StateTbl SET MaxEstBillID=" + Integer.toString(newMaxID);
	   
		try {
			db.execSQL(str);
		}
		catch (SQLException s) {
  	  
		}

   }   
   
	/**
	 * Maps TextFormatStmt columns 0 and 1 into Counter.timestamp and Counter.count; returns null
	 * rather than an empty list when there are no rows or the query fails.
	 */
	public List<Counter> getTextFormats () {
		
		Counter t;
		ArrayList<Counter> t_aList = new ArrayList<Counter>();
		SQLiteDatabase db = getWritableDatabase();

		try {
			String str = "SELECT * FROM TextFormatStmt";
			Cursor cur = db.rawQuery(str,null);
    		
	    	if (cur != null && cur.moveToFirst()) {
	    		do {
	    			t = new Counter();
	    			t.timestamp = cur.getInt(0);
	    			t.count = cur.getInt(1);
	    			
	    			t_aList.add(t);
	    		} while (cur.moveToNext());
	    		
	    		cur.close();
	    	}
		}
		catch(Exception e) {

		}
		
		if (t_aList.size () == 0)
    		return null;
    	else
    		return t_aList;
		
	}
   
	/**
	 * Returns every OutServiceTbl row whose ServReqID equals id, with only the first five columns
	 * filled; null means no match or a failed query.
	 */
	public List<ServiceRecord> getOutServicesByRequest(long id) {
		
		ServiceRecord inv;
		ArrayList<ServiceRecord> t_aList = new ArrayList<ServiceRecord>();
		SQLiteDatabase db = getWritableDatabase();

		try {
			String str = "SELECT * FROM OutServiceTbl WHERE ServReqID="+id;
			Cursor cur = db.rawQuery(str,null);
    		
	    	if (cur != null && cur.moveToFirst()) {
	    		do {
	    			inv = new ServiceRecord();
	    			inv.srvID = cur.getInt(0);
	    			inv.srvText = cur.getString(1);
	    			inv.invID = cur.getInt(2);
	    			inv.srvBookingDate = cur.getString(3);
	    			inv.srvType = cur.getInt(4);
	    			t_aList.add(inv);
	    		} while (cur.moveToNext());
	    		
	    		cur.close();
	    	}
		}
		catch(Exception e) {

		}
		
		if (t_aList.size () == 0)
    		return null;
    	else
    		return t_aList;
		
	}
	
	/**
	 * Same increment as bumpMaxOutInvID, but runs on the caller's database handle, so the update
	 * joins any transaction the caller has open on it.
	 */
	public void bumpMaxOutInvIDOn (SQLiteDatabase db, int maxID) {
	   
	   int newMaxID = maxID + 1;
	   
	   int nStatus = checkNewIdLimit (maxID);
	   
	   if (nStatus == 0)
		   return;
	   
	   String str = "UPDATE StateTbl SET MaxOutInvID=" + Integer.toString(newMaxID);
	   
		try {
			db.execSQL(str);
		}
		catch (SQLException s) {
  	  
		}

    }
   

	/**
	 * Builds one text block per EstimatedBillTbl row, using column 0 as id, EstBillName found by
	 * name and column 2 as description. For id 5, name Roof and description Fix, the block is "5 -
	 * 5 Roof\n" followed by "Fix - 5 Roof\n", and two entries with key "5" and value "6" are
	 * added, one for each line.
	 */
	public StreamReader getEstimatedBills () {
		SequenceInputStream sin = null;
		ByteArrayInputStream firstPart = null;
		ByteArrayInputStream secondPart = null;
		ByteArrayInputStream b;
    	
		StreamReader st = new StreamReader ();
    	SQLiteDatabase mDatabase = getWritableDatabase();
    	
		b = null;
		try {
		    	String str = "SELECT  * FROM EstimatedBillTbl";
		    	Cursor cursor = mDatabase.rawQuery(str,null);
		    	String t, s, id, desc;
	    	
		    	if (cursor != null && cursor.moveToFirst()) {
			    	int billNameIndex = cursor.getColumnIndex ("EstBillName");
		    		
			    	do {
			    		Integer i = cursor.getInt (0);
			    		id = Integer.toString(i);
			    		t = id + " " + cursor.getString (billNameIndex);

		    			desc = cursor.getString (2);
		    			
		    			s = id + " - " + t + "\n";
		    			
		    			StreamReader.Entry e = new StreamReader.Entry ();
		    			e.key = id;
		    			e.value = Integer.toString(6);
		    			st.entries.add(e);

		    			s += desc + " - " + t + "\n";

				    	e = new StreamReader.Entry ();
		    			e.key = id;
		    			e.value = Integer.toString(6);
	    				st.entries.add(e);

		    			// getBytes uses the platform default charset.
		    			b = new ByteArrayInputStream (s.getBytes());
		    			// chain each row's text onto the combined stream
		    			if (sin != null) {
		    				sin = new SequenceInputStream (sin, b);
		    			}
		    			// Tracing three rows: row 1 only records firstPart, row 2 creates sin as
		    			// (b1, b2), and row 3 wraps that as ((b1, b2), b3), so the blocks are read
		    			// in row order.
		    			if (firstPart == null) {
		    				firstPart = b;
		    			}
		    			else if (secondPart == null) {
		    				sin = new SequenceInputStream (firstPart, b);
		    				secondPart = b;
		    			}
		    			
		    		} while (cursor.moveToNext());
		    		
		    		cursor.close();
		    	}
		}
		catch(Exception e) {

		}

    	// With exactly one row, sin is never created and that row's stream is used directly; with
    	// no rows, b is still null and so is the input.
    	if (sin != null)
    		st.input = sin;
    	else
    		st.input = b;
    	
		return st;
		

     
	}
	
	/**
	 * Returns the UserPin of the last ProfileTbl row, or "000000" when there is no row or the
	 * query fails.
	 */
	public String getUserPin() {
		SQLiteDatabase mDatabase = getWritableDatabase();
		String pin = "000000";
		
		try {
			String str = "SELECT UserPin FROM ProfileTbl";
			
			Cursor cur = mDatabase.rawQuery(str,null);
    	
			if (cur != null && cur.moveToFirst()) {
				do {
					pin = cur.getString(0);
				} while (cur.moveToNext());
	    		
				cur.close();
			}
		}
		catch(Exception e) {

		}
		
		return pin;
	}

   /**
    * Writes maxID + 1 into MaxOutNoteID, but only on StateTbl rows whose MaxOut column is 1; the
    * incremented value is local and the caller's variable is not changed.
    */
   public void setMaxOutNoteID (int maxID, SQLiteDatabase db) {
	   
	   ContentValues values = new ContentValues();
	   values.put("MaxOutNoteID", ++maxID);

	   String selection = "MaxOut=?";
	   String[] selectionArgs = {String.valueOf(1)};

	   try {
		db.update("StateTbl", values, selection, selectionArgs);
	   } catch (Exception e) {
		   
	   }
   }   
   
	/**
	 * Maps the five HiLightTbl columns by position; returns null rather than an empty list.
	 */
	public List<HiLightRecord> getHiLights () {
		
		HiLightRecord h;
		ArrayList<HiLightRecord> t_aList = new ArrayList<HiLightRecord>();
		SQLiteDatabase db = getWritableDatabase();

		try {
			String str = "SELECT * FROM HiLightTbl";
			Cursor cur = db.rawQuery(str,null);
    		
	    	if (cur != null && cur.moveToFirst()) {
	    		do {
	    			h = new HiLightRecord ();
	    			h.id = cur.getInt(0);
	    			h.sessionID = cur.getInt(1);
	    			h.startIndex = cur.getInt(2);
	    			h.endIndex = cur.getInt(3);
	    			h.hiLightID = cur.getInt(4);
	    			
	    			t_aList.add(h);
	    		} while (cur.moveToNext());
	    		
	    		cur.close();
	    	}
		}
		catch(Exception e) {

		}
		
		if (t_aList.size () == 0)
    		return null;
    	else
    		return t_aList;
		
	}
	
	/**
	 * Returns ProfileTbl.PeerID with the same rules as getMaxOutServID: last row wins, and 0 on no
	 * row or failure.
	 */
	public int getPeerID() {
		SQLiteDatabase db = getWritableDatabase();
		int id = 0;
		String str = "SELECT PeerID FROM ProfileTbl";
    	
		Cursor cur = null;
		
		try {
			cur = db.rawQuery(str,null);
		
			if (cur == null)
	    		return id;
	    	if (!cur.moveToFirst())
        		return id;
	    	
	    	do {
	    		id = cur.getInt(0);
	    	} while (cur.moveToNext());
	    	
	    	cur.close();
	    } catch (Exception e) {
	    	
	    }
	    
	    return id;
	}

	
    /**
     * Builds the same two-line-per-row text as getEstimatedBills, from OutInvoiceTbl. The name
     * comes from column 3 and the suffix s from column 5. For name A, defaultCustomerName C and s
     * X, t is "A C X" and the block is "A - A C X\nX - A C X\n", with two entries keyed "A" and
     * valued "3". Streams are chained in the same order, and the same one-row and no-row results
     * apply.
     */
    public StreamReader getOutInvoiceBills () {
	    SequenceInputStream sin = null;
	    ByteArrayInputStream firstPart = null;
	    ByteArrayInputStream secondPart = null;
	    ByteArrayInputStream b = null;
    	
	    StreamReader st = new StreamReader ( );
        SQLiteDatabase mDatabase = getWritableDatabase();

		try {
			
	    	String str = "SELECT * FROM OutInvoiceTbl";
	    	Cursor cursor = mDatabase.rawQuery(str,null);
		    
		    String name, t, s, r;
    	
	    	if (cursor != null && cursor.moveToFirst()) {
	    		
	    		do {
	    			cursor.getInt (0);
	    			name = cursor.getString (3);
		    		t = name + " " + defaultCustomerName;
		    		
		    		s = cursor.getString (5);
		    		t = t + " " + s;
		    		
		    		r = name + " - " + t + "\n";
		    		
	    			StreamReader.Entry e = new StreamReader.Entry ();
	    			e.key = name;
	    			e.value = Integer.toString(3);
	    			st.entries.add(e);

		    		r += s + " - " + t + "\n";

		    		e = new StreamReader.Entry ();
	    			e.key = name;
	    			e.value = Integer.toString(3);
	    			st.entries.add(e);

	    			b = new ByteArrayInputStream (r.getBytes());

	    			// chain each row's text onto the combined stream
	    			if (sin != null) {
	    				sin = new SequenceInputStream (sin, b);
	    			}
	    			if (firstPart == null) {
	    				firstPart = b;
	    			}
	    			else if (secondPart == null) {
	    				sin = new SequenceInputStream (firstPart, b);
	    				secondPart = b;
	    			}
	    			
	    		} while (cursor.moveToNext());
	    		
	    		cursor.close();
	    		
	    	}
		}
		catch(Exception e) {

		}

    	if (sin != null)
    		st.input = sin;
    	else
    		st.input = b;
    	
		return st;
				
	}
	
	/**
	 * Returns StateTbl.MaxProductID; last row wins, and 0 when there is no row or the query fails.
	 */
	public int getMaxProductID() {
		SQLiteDatabase db = getWritableDatabase();
		int id = 0;
		String str = "SELECT MaxProductID FROM StateTbl";
    	
		Cursor cur = null;
		
		try {
			cur = db.rawQuery(str,null);
		
			if (cur == null)
	    		return id;
	    	if (!cur.moveToFirst())
        		return id;
	    	
	    	do {
	    		id = cur.getInt(0);
	    	} while (cur.moveToNext());
	    	
	    	cur.close();
	    } catch (Exception e) {
	    	
	    }
	    
	    return id;
	}
	
	
	

	/**
	 * Updates the invoice row matched by inv.id, then writes each variant under report type 1, all
	 * inside one transaction that endTransaction in the finally block always closes. Text values
	 * pass through ColorUtils.escapeSql before they are placed in quotes.
	 */
	public void saveOutInvoice (InvoiceRecord inv, List<VariantRecord> variants) {
    	SQLiteDatabase db = getWritableDatabase();    	
    	

    	db.beginTransaction();   	
		
		try {
			
			String s;
	    	String str = "UPDATE OutInvoiceTbl SET InvName='" + ColorUtils.escapeSql(inv.name) + "'," +
	    			 " InvCustID=" + inv.custID + "," +
	    			 " InvoiceIDText='" + ColorUtils.escapeSql(inv.idStr) + "',"  +
	    			 " InvOverSerequestID=" + inv.sreID + ","  +
	    			 " InvOverSerequestType=" + inv.sreType + 
	    			 " WHERE InvoiceID=" + inv.id;
	    	
	    	db.execSQL(str);

			for (int i = 0; variants != null  && i < variants.size(); i++) {
				VariantRecord v = variants.get(i);
				// Null variants, and variants whose id is zero or negative, are skipped and never
				// stored.
				if (v == null || v.id <= 0)
					continue;
				
				// The UPDATE refreshes an existing row for this invoice, report type and variant.
				// The INSERT OR IGNORE that follows adds the row when SQLite accepts it and is
				// skipped silently when it would break a constraint.
				s = "UPDATE CustomVarReportDescTbl SET VariantName= '" + ColorUtils.escapeSql(v.name) + "'," +
	    				 " VariantDesc= '" + ColorUtils.escapeSql(v.desc) + "'" +
	    				 " WHERE InvEstSrvID=" + inv.id + " AND ReportTypeID=1 AND" + " VariantID= " + v.id; 
	    		db.execSQL(s);
	
	
	    		s = "INSERT OR IGNORE INTO CustomVarReportDescTbl( InvEstSrvID,ReportTypeID," +
	            		 "VariantID,VariantName,VariantDesc) VALUES ("
	                     + inv.id + ", 1, " + v.id + ", '" + 
	                     ColorUtils.escapeSql(v.name) + "', '" + 
	                     ColorUtils.escapeSql(v.desc) + "')";
	    		
	    		db.execSQL(s);
				
			}
			
			db.setTransactionSuccessful();

		    	
		} catch (Exception e) {	

			db.setTransactionSuccessful();
		}
	
		finally {
		    	db.endTransaction();
		}
    }
    
	
	/**
	 * Maps NameValListTbl columns 0 to 3 into id, parentID, name and imageID; returns null rather
	 * than an empty list.
	 */
	public List<ItemRecord> getNameValues () {
		
		ItemRecord item;
		ArrayList<ItemRecord> t_aList = new ArrayList<ItemRecord>();
		SQLiteDatabase db = getWritableDatabase();

		try {
			String str = "SELECT * FROM NameValListTbl";
			Cursor cur = db.rawQuery(str,null);
    		
	    	if (cur != null && cur.moveToFirst()) {
	    		do {
	    			item = new ItemRecord();
	    			item.id = cur.getInt(0);
	    			item.parentID = cur.getInt(1);
	    			item.name = cur.getString(2);
	    			item.imageID = cur.getString(3);
	    			t_aList.add(item);
	    		} while (cur.moveToNext());
	    		
	    		cur.close();
	    	}
		}
		catch(Exception e) {

		}
		
		if (t_aList.size () == 0)
    		return null;
    	else
    		return t_aList;
		
	}
	
	/**
	 * Reads the report-type-2 variants stored under InvEstSrvID idx and returns a two-element
	 * array. Slot 0 is srv itself, with feature rebuilt as one "id-name-desc" line per row. Slot 1
	 * is a new record whose feature lists only variants not keyed in lastServPlanVarM. When no
	 * rows match, srv.feature is left as it was on entry.
	 */
	public ServiceRecord [] buildVariantText(ServiceRecord srv, int idx, Map<Integer, String> lastServPlanVarM) {
    	
    	ServiceRecord srvL [] = new ServiceRecord [2];
    	ServiceRecord s;
    	s = new ServiceRecord ();
    	
    	SQLiteDatabase db = getWritableDatabase();

		try {
			String str = "SELECT VariantID,VariantName,VariantDesc FROM CustomVarReportDescTbl WHERE ReportTypeID=2" +
	                 " AND InvEstSrvID=" + idx;
			Cursor cur = db.rawQuery(str,null);
    		
	    	if (cur != null && cur.moveToFirst()) {
	    		
	    		// Both features are reset only once a row exists, so the rows are appended to
	    		// empty text instead of any earlier value.
	    		srv.feature = "";
	    		s.feature = "";
	    		
	    		do {
	    			Integer n = (Integer) cur.getInt(0);
	    			srv.feature = srv.feature + n;
	    			srv.feature = srv.feature + "-";
	    			
	    			String t = cur.getString (1);
	    			srv.feature = srv.feature + t;

	    			// variants already known to the caller are left out of the customer text
	    			if (lastServPlanVarM == null || !lastServPlanVarM.containsKey(n)) {
	    				// For a row (7, Blue, Large), slot 1 gets "Blue", six spaces, "Large", a
	    				// newline, a fixed separator line and a newline. If 7 is a key of the map,
	    				// only slot 0 gets "7-Blue-Large\n".
	    				s.feature = s.feature + t;
	    				s.feature = s.feature + "      ";

	    			}
	    			
	    			srv.feature = srv.feature + "-";
	    			t = cur.getString (2);
	    			
	    			srv.feature = srv.feature + t;
	    			
	    			if (lastServPlanVarM == null || !lastServPlanVarM.containsKey(n)) {
	    				s.feature = s.feature + t;
	    				s.feature = s.feature + "\n";
	    				s.feature = s.feature + "'''''' '''' ''''''";
	    				s.feature = s.feature + "\n";
	    			}
	    			
	    			srv.feature = srv.feature + "\n";
	    			
	    		} while (cur.moveToNext());
	    		
	    		cur.close();
	    	}
		}
		catch(Exception e) {

		}

    	srvL [0] = srv;
    	srvL [1] = s;
		return srvL;
	
	}
	
   /**
    * Stores maxID + 1 in MaxOutInvID on every StateTbl row, through its own writable handle;
    * nothing changes when checkNewIdLimit returns 0.
    */
   public void bumpMaxOutInvID (int maxID) {
	   
	   int newMaxID = maxID + 1;
	   
	   int nStatus = checkNewIdLimit (maxID);
	   
	   if (nStatus == 0)
		   return;
	   
	   SQLiteDatabase db = getWritableDatabase();   	
	   String str = "UPDATE StateTbl SET MaxOutInvID=" + Integer.toString(newMaxID);
	   
		try {
			db.execSQL(str);
		}
		catch (SQLException s) {
  	  
		}

   }
   

   	/**
   	 * Maps NoteTbl columns into Reminder id, sessionID, name and text; returns null rather than an
   	 * empty list.
   	 */
   	public List<Reminder> getNotes () {
		
		Reminder r;
		ArrayList<Reminder> r_aList = new ArrayList<Reminder>();
    	
		SQLiteDatabase db = getWritableDatabase();

		try {
			String str = "SELECT * FROM NoteTbl";
			Cursor cur = db.rawQuery(str,null);
    		
	    	if (cur != null && cur.moveToFirst()) {
	    		do {
	    			r = new Reminder();
	    			r.id = cur.getInt(0);
	    			r.sessionID = cur.getInt(1);
	    			r.name = cur.getString(2);
	    			r.text = cur.getString(3);
	    			r_aList.add(r);
	    		} while (cur.moveToNext());
	    		
	    		cur.close();
	    	}
		}
		catch(Exception e) {

		}
    		
    	if (r_aList.size () == 0)
    		return null;
    	else
    		return r_aList;
      	}

   /**
    * Returns OutServiceTbl rows for ServID with all ten columns. Longitude is read as a string
    * while latitude is a double, and the two timestamp columns are converted to the device zone.
    */
   public List<ServiceRecord> getOutServicesByServID (long servID) {
		
		ServiceRecord serv;
		ArrayList<ServiceRecord> t_aList = new ArrayList<ServiceRecord>();
		SQLiteDatabase db = getWritableDatabase();

		try {
			String str = "SELECT  * FROM OutServiceTbl WHERE ServID = " + servID;
			Cursor cur = db.rawQuery(str,null);
    		
	    	if (cur != null && cur.moveToFirst()) {
	    		do {
	    			serv = new ServiceRecord();
	    			serv.srvID = cur.getInt(0);
	    			serv.srvText = cur.getString(1);
	    			serv.invID = cur.getInt(2);
	    			serv.srvBookingDate = cur.getString(3);
	    			serv.srvType = cur.getInt(4);

	    			serv.latitude = cur.getDouble(5);
	    			serv.longitude = cur.getString(6);
	    			serv.srvDurInMs = cur.getInt(7);
	    			
	    			// stored timestamps are read as UTC and shown in the default time zone
	    			try {
	    				
	    			// Timestamp.valueOf and df2 both use the default zone, so the stored
	    			// wall-clock text comes back unchanged. formatter then reads it as UTC and
	    			// prints it in the default zone. A stored 10:00:00.0 on a device two hours
	    			// ahead of UTC becomes 12:00:00.0.
	    			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
	    			formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
	    			SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
	    			
	    			Date ts = formatter.parse(df2.format(Timestamp.valueOf(cur.getString(8))));
	    			formatter.setTimeZone(TimeZone.getDefault());
	    			String out = formatter.format(ts);
	    			
	    			// If the value is null or malformed, the exception is caught here, so
	    			// hiredMillInGmt stays unset while the rest of the row is still added.
	    			serv.hiredMillInGmt = out;
					} catch (Exception e) {

					}
	    			
	    			// Column 9 goes through the same UTC-to-default-zone conversion on its own, so
	    			// a failure in one timestamp does not affect the other.
	    			try {
	    				
	    				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
		    			formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		    			
		    			Date ts = formatter.parse(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S")
		    					.format(Timestamp.valueOf(cur.getString(9))));
	    			
		    			formatter.setTimeZone(TimeZone.getDefault());
		    			String out = formatter.format(ts);
		    			serv.reportedIsoTimestamp = out;
	    			    			
					} catch (Exception e) {

					}
	    			
	    			t_aList.add(serv);
	    		} while (cur.moveToNext());
	    		
	    		cur.close();
	    	}
		}
		catch(Exception e) {

		}
		
		if (t_aList.size () == 0)
    		return null;
    	else
    		return t_aList;
		
	}
   
	/**
	 * Same as bumpMaxOutInvIDOn: writes maxID + 1 to MaxOutInvID on the caller's handle when
	 * checkNewIdLimit returns non-zero.
	 */
	public void bumpMaxOutInvIDWith (SQLiteDatabase db, int maxID) {
	   
	   int newMaxID = maxID + 1;
	   
	   int nStatus = checkNewIdLimit (maxID);
	   
	   if (nStatus == 0)
		   return;
	   
	   String str = "UPDATE StateTbl SET MaxOutInvID=" + Integer.toString(newMaxID);
	   
		try {
			db.execSQL(str);
		}
		catch (SQLException s) {
  	  
		}

	}
   
}
