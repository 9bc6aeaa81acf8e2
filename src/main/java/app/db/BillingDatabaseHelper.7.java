/*
 * Reads and writes billing rows (customers, invoices, services, service requests and variant
 * descriptions) in a SQLite database that every method opens through getWritableDatabase. Loaders
 * run a raw query, copy each cursor row into a model object by column position, and return null
 * instead of an empty list. Some loaders also reformat timestamp columns, and a few shift them
 * from UTC to the device zone. Writers build SQL strings by concatenation and run them directly,
 * and the increment methods advance StateTbl counters only when checkNewIdLimit returns nonzero.
 * buildRequestReport turns the service request rows into a chained byte stream plus an entry list
 * inside a StreamReader.
 */
package app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.model.CustomerRecord;
import app.model.InvoiceRecord;
import app.model.ServiceRecord;
import app.model.Transaction;
import app.model.VariantRecord;

import app.text.layout.StreamReader;

import java.io.ByteArrayInputStream;
import java.io.SequenceInputStream;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Every loader reads cursors by column index, so adding or reordering a table column shifts every
 * field assignment in the matching method below.
 */
public class BillingDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Appended after a space to each code in buildRequestReport; being static, a change here
	 * affects every instance.
	 */
	public static String defaultText="";
	public static int invoiceIdBase2 = 71000000;
	public static int serviceIdBase = 51000000;
	public static int exportMode = 1;
	public static int schemaVersion = 1;

	public Context context = null;

	/**
	 * Copies every OutCustomerTbl row into a CustomerRecord using columns 0 to 15. Returns null
	 * when no row was read, including when the query throws before the first row; an exception on
	 * a later row returns the records built so far.
	 */
	public List<CustomerRecord> loadCustomers(){
		List<CustomerRecord> res = new ArrayList<CustomerRecord>();
		SQLiteDatabase db = getWritableDatabase();
		
		try {
			String query = "SELECT * FROM OutCustomerTbl";
			Cursor cursor = db.rawQuery(query, null);
			if (cursor != null ) {
				if(cursor.moveToFirst()) {
					do{
						CustomerRecord tempRecord = new CustomerRecord();
						tempRecord.id =  cursor.getInt(0);
						tempRecord.idText =  cursor.getString(1);
						tempRecord.name = cursor.getString(2);
						tempRecord.address = cursor.getString(3);
						tempRecord.city = cursor.getString(4);
						tempRecord.state = cursor.getString(5);
						tempRecord.zip = cursor.getString(6);
						tempRecord.country = cursor.getString(7);
						tempRecord.phone = cursor.getString(8);
						tempRecord.mobile = cursor.getString(9);
						tempRecord.fax = cursor.getString(10);
						tempRecord.email = cursor.getString(11);
						tempRecord.notes = cursor.getString(12);
						tempRecord.status =  cursor.getInt(13);
						
						// The timestamp is only re-rendered, not shifted: Timestamp.valueOf reads
						// it in the device zone and the same zone formats it, so a stored
						// 10:00:00.5 becomes 10:00:00.500. A value not in Timestamp format throws,
						// is ignored here, and leaves timestamp at its default.
						try
			        	{
				        SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");			        
				        String formattedDate=df.format(Timestamp.valueOf(cursor.getString(14)));
				        tempRecord.timestamp = formattedDate;
			        	}
			        	catch(Exception e)
			        	{}
						
						tempRecord.type = cursor.getInt(15);
						res.add(tempRecord);
					}while(cursor.moveToNext());
					cursor.close();
				}
			}
		}
		catch (Exception e)	{ }
		if(res.size() == 0){
			return null;
		}
		else{
			return res;
		}
	}

	/**
	 * Finds the service request linked to service serviceId through OutServiceTbl.ServReqID.
	 * Transaction fields are reused: total receives the customer id and note receives the customer
	 * name. If several rows match, the last one wins; null means no match or a failed query.
	 */
	public Transaction loadRequestForService(long serviceId){
		SQLiteDatabase db = getWritableDatabase();
		Transaction res = null;
		
		try {
			String query = "SELECT C.ServiceRequestID, C.ServiceRequestIDText, C.ServiceReqCustID, C.ServiceReqCustName FROM ServiceRequestTbl AS C JOIN OutServiceTbl AS S ON C.ServiceRequestID= S.ServReqID WHERE S.ServID=" + serviceId;
			Cursor cursor = db.rawQuery(query, null);
			if (cursor != null ) {
				if(cursor.moveToFirst()) {
					do{
						res = new Transaction();
						res.id = cursor.getInt(0);
						res.code= cursor.getString(1);					
						res.total = cursor.getInt(2);
						res.note = cursor.getString(3);
					}while(cursor.moveToNext());
					cursor.close();
				}
			}
		}
		catch (Exception e)	{ }
		return res;
	}

	/**
	 * Runs the service update and all variant writes in one transaction, so they are committed
	 * together by endTransaction.
	 */
	public void saveServiceWithVariants(ServiceRecord saveService,List<VariantRecord> selectedVariants){

		SQLiteDatabase db = getWritableDatabase();

        db.beginTransaction();
        // Text values go through a.a.a.a.a_2.Z0 before being placed between single quotes; numeric
        // ids are concatenated as they are.
        try{
	        	db.execSQL("UPDATE OutServiceTbl SET ServName='"+
	        			a.a.a.a.a_2.Z0(saveService.name)+"', "+
        				"ServCustID="+saveService.customerId+", "+
	        			"ServReqID="+saveService.requestId+
	        			" WHERE ServID="+String.valueOf(saveService.id));
	        	
	        	// A null list skips the loop, so only the service row is updated; null variants
	        	// and ids of zero or below are skipped.
	        	for(int i=0;selectedVariants!=null && i<selectedVariants.size();i++){        	
	        		VariantRecord tempVarRec = selectedVariants.get(i);
	        	if( tempVarRec!= null && tempVarRec.id > 0  ){
	    			// Update then insert: the UPDATE changes an existing description row for this
	    			// service, report type 2 and variant. The following INSERT OR IGNORE adds a
	    			// row, which SQLite drops only when it conflicts with a table constraint.
	    			db.execSQL("UPDATE CustomVarReportDescTbl SET "+	        						
	    					"VariantName= '"+a.a.a.a.a_2.Z0(tempVarRec.name)+"', "+
	    					"VariantDesc= '"+a.a.a.a.a_2.Z0(tempVarRec.description)+"'"+
	    					" WHERE InvEstSrvID="+
	    					saveService.id+" AND ReportTypeID=2 AND VariantID= "+ tempVarRec.id);

	    			db.execSQL("INSERT OR IGNORE INTO CustomVarReportDescTbl( "+
	    					"InvEstSrvID,"+
	    					"ReportTypeID,"+
	    					"VariantID,"+
	    					"VariantName,"+
	    					"VariantDesc) "+
	    					
	    					"VALUES ("+										        						
	    					saveService.id+", "+
	    					"2, "+
	    					tempVarRec.id+", "+
	    					"'"+a.a.a.a.a_2.Z0(tempVarRec.name)+"', "+
	    					"'"+a.a.a.a.a_2.Z0(tempVarRec.description)+"')");
		    	}
	        	
	        }
	        	
	        	db.setTransactionSuccessful();
    		}
    		catch(Exception e)
    		{    			
    			// The catch also marks the transaction successful. Statements that ran before the
    			// exception are therefore committed rather than rolled back, and the exception
    			// never reaches the caller.
    			db.setTransactionSuccessful();
    		}
    		finally
    		{	    			
    			// endTransaction must run on every path to close the transaction begun above; it
    			// commits because success was marked in both branches.
    			db.endTransaction();
    		}

	}

	/**
	 * Reads all OutInvoiceTbl rows by column index and converts the pay and creation timestamps in
	 * columns 9 and 10; returns null when nothing was read.
	 */
	public List<InvoiceRecord> loadInvoices(){
		List<InvoiceRecord> res = new ArrayList<InvoiceRecord>();
		SQLiteDatabase db = getWritableDatabase();
		
		try {
			String query = "SELECT * FROM OutInvoiceTbl";
			Cursor cursor = db.rawQuery(query, null);
			if (cursor != null ) {
				if(cursor.moveToFirst()) {
					do{
						InvoiceRecord tempRecord = new InvoiceRecord();
						tempRecord.id =  cursor.getInt(0);
						tempRecord.parentId =  cursor.getInt(1);
						tempRecord.groupId =  cursor.getInt(2);
						tempRecord.idText = cursor.getString(3);
						tempRecord.customerId = cursor.getInt(4);
						tempRecord.customerName = cursor.getString(5);
						tempRecord.amount = cursor.getDouble(6);
						tempRecord.checkNo = cursor.getString(7);
						tempRecord.paid = cursor.getInt(8);
						
						// stored as UTC, shown in the local time zone
						try
			        	{
					        SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
					        df.setTimeZone(TimeZone.getTimeZone("UTC"));
					        SimpleDateFormat df2=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
					        
					        // df2 prints the Timestamp's wall-clock time in the device zone, df
					        // reads that same text as UTC, and after df is switched to the device
					        // zone it prints local time. With the device at UTC+2, a stored
					        // 10:00:00.0 becomes 12:00:00.0.
					        Date date=df.parse(df2.format(Timestamp.valueOf(cursor.getString(9))));
					        df.setTimeZone(TimeZone.getDefault());					        
					        String formattedDate=df.format(date);
					        tempRecord.payTimestamp = formattedDate;
			        	}
			        	catch(Exception e)
			        	{}
						
						// Same UTC-to-local conversion for the creation timestamp; a failure here
						// leaves only this field at its default.
						try
			        	{
						    SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
					        df.setTimeZone(TimeZone.getTimeZone("UTC"));
					        SimpleDateFormat df2=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
					        
					        Date date=df.parse(df2.format(Timestamp.valueOf(cursor.getString(10))));
					        df.setTimeZone(TimeZone.getDefault());					        
					        String formattedDate=df.format(date);
					        tempRecord.timestamp = formattedDate;
			        	}
			        	catch(Exception e)
			        	{}

						res.add(tempRecord);
					}while(cursor.moveToNext());
					cursor.close();
				}
			}
		}
		catch (Exception e)	{ }
		if(res.size() == 0){
			return null;
		}
		else{
			return res;
		}
	}

	/**
	 * Like loadRequestForService, but also reads the payment columns. The pay and request
	 * timestamps are converted from UTC to the device zone and stored in the Transaction's
	 * customer and status strings.
	 */
	public Transaction loadRequestWithPayment(long serviceId){
		SQLiteDatabase db = getWritableDatabase();
		Transaction res = null;
		
		try {
			String query = "SELECT C.ServiceRequestID, C.ServiceRequestIDText, C.ServiceReqCustID, C.ServiceReqCustName, C.ServiceReqPayAmount, C.ServiceReqCheckNo, C.ServiceReqPayDone, C.ServicePayTimeStamp, C.ServiceReqTimeStamp FROM ServiceRequestTbl AS C JOIN OutServiceTbl AS S ON C.ServiceRequestID= S.ServReqID WHERE S.ServID=" + serviceId;
			Cursor cursor = db.rawQuery(query, null);
			if (cursor != null ) {
				if(cursor.moveToFirst()) {
					do{
						res = new Transaction();
						res.id = cursor.getInt(0);
						res.code= cursor.getString(1);					
						res.total = cursor.getInt(2);
						res.note = cursor.getString(3);
						res.amount = cursor.getDouble(4);
						res.currency = cursor.getString(5);
						res.count = cursor.getInt(6);
						
						try
			        	{
							SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
					        df.setTimeZone(TimeZone.getTimeZone("UTC"));
					        SimpleDateFormat df2=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
					        
					        Date date=df.parse(df2.format(Timestamp.valueOf(cursor.getString(7))));
					        df.setTimeZone(TimeZone.getDefault());					        
					        String formattedDate=df.format(date);
					        res.customer = formattedDate;
			        	}
			        	catch(Exception e)
			        	{}
						
						try
			        	{
							SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
					        df.setTimeZone(TimeZone.getTimeZone("UTC"));
					        SimpleDateFormat df2=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
					        
					        Date date=df.parse(df2.format(Timestamp.valueOf(cursor.getString(8))));
					        df.setTimeZone(TimeZone.getDefault());					        
					        String formattedDate=df.format(date);
					        res.status = formattedDate;
			        	}
			        	catch(Exception e)
			        	{}

					}while(cursor.moveToNext());
					cursor.close();
				}
			}
		}
		catch (Exception e)	{ }
		return res;
	}

	/**
	 * Writes currentValue + 1 to MaxOutServID on every StateTbl row, since the UPDATE has no WHERE
	 * clause, but only when checkNewIdLimit(currentValue) returns nonzero. An SQLException is
	 * caught and dropped, so the caller cannot tell whether the counter moved.
	 */
	public void incrementOutServId(int currentValue)
	{
		int newValue = currentValue + 1;
		
		if(this.checkNewIdLimit(currentValue) == 0){
			return;
		}
		
		SQLiteDatabase db = getWritableDatabase();
		String update = "UPDATE StateTbl SET MaxOutServID=" + newValue;
		try{			
			db.execSQL(update );
		}
		catch(SQLException ex){			
		}		
	}

	/**
	 * Reads all OutServiceTbl rows by column index; columns 8 and 9 go through the same
	 * UTC-to-device-zone conversion as in loadInvoices.
	 */
	public List<ServiceRecord> loadServices(){
		List<ServiceRecord> res = new ArrayList<ServiceRecord>();
		SQLiteDatabase db = getWritableDatabase();
		
		try {
			String query = "SELECT  * FROM OutServiceTbl";
			Cursor cursor = db.rawQuery(query, null);
			if (cursor != null ) {
				if(cursor.moveToFirst()) {
					do{
						ServiceRecord tempRecord = new ServiceRecord();
						tempRecord.id = cursor.getInt(0);					
						tempRecord.idText = cursor.getString(1);
						tempRecord.requestId = cursor.getInt(2);
						tempRecord.name = cursor.getString(3);
						tempRecord.customerId = cursor.getInt(4);
						tempRecord.amount = cursor.getDouble(5);
						tempRecord.checkNo = cursor.getString(6);
						tempRecord.paid = cursor.getInt(7);
						
						try
			        	{
							SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
					        df.setTimeZone(TimeZone.getTimeZone("UTC"));
					        SimpleDateFormat df2=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
					        
					        Date date=df.parse(df2.format(Timestamp.valueOf(cursor.getString(8))));
					        df.setTimeZone(TimeZone.getDefault());					        
					        String formattedDate=df.format(date);
					        tempRecord.payTimestamp = formattedDate;
			        	}
			        	catch(Exception e)
			        	{}
			        	
			        	try
			        	{
							SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
					        df.setTimeZone(TimeZone.getTimeZone("UTC"));
					        SimpleDateFormat df2=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
					        
					        Date date=df.parse(df2.format(Timestamp.valueOf(cursor.getString(9))));
					        df.setTimeZone(TimeZone.getDefault());					        
					        String formattedDate=df.format(date);
					        tempRecord.timestamp = formattedDate;
			        	}
			        	catch(Exception e)
			        	{}						

						res.add(tempRecord);
					}while(cursor.moveToNext());
					cursor.close();
				}
			}
		}
		catch (Exception e)	{ }
		if(res.size() == 0){
			return null;
		}
		else{
			return res;
		}
	}

	/**
	 * Returns MaxServReqID from the last StateTbl row read, or 0 when the table is empty or the
	 * query fails, so a failure cannot be told apart from a stored zero.
	 */
	public int getMaxServReqId() {
		SQLiteDatabase db = getWritableDatabase();
		int res = 0;
		
		try {
			String query = "SELECT MaxServReqID FROM StateTbl";
			Cursor cursor = db.rawQuery(query, null);
			if (cursor != null ) {
				if(cursor.moveToFirst()) {
					do{
						res = cursor.getInt(0);
					}while(cursor.moveToNext());
					cursor.close();
				}
			}
		}
		catch (Exception e)	{ }
		return res;
	}

	/**
	 * Same as incrementOutServId with a long counter. The limit check receives the value cast to
	 * int, so above Integer.MAX_VALUE it sees a wrapped number (2147483648 becomes -2147483648),
	 * while the stored value is still the full long plus one.
	 */
	public void incrementOutServIdLong(long currentValue)
	{
		long newValue = currentValue + 1L;
		
		if(this.checkNewIdLimit((int)currentValue) == 0){
			return;
		}
		
		SQLiteDatabase db = getWritableDatabase();
		String update = "UPDATE StateTbl SET MaxOutServID=" + newValue;
		try{			
			db.execSQL(update );
		}
		catch(SQLException ex){			
		}		
	}

	/**
	 * Reads every ServiceRequestTbl row. Unlike loadRequestWithPayment, columns 7 and 8 are only
	 * re-rendered in the device zone with no UTC shift, so the two methods give different strings
	 * for the same row when the device is not on UTC.
	 */
	public List<Transaction> loadServiceRequests(){
		List<Transaction> res = new ArrayList<Transaction>();
		SQLiteDatabase db = getWritableDatabase();
		
		try {
			String query = "SELECT  * FROM ServiceRequestTbl";
			Cursor cursor = db.rawQuery(query, null);
			if (cursor != null ) {
				if(cursor.moveToFirst()) {
					do{
						Transaction tempRecord = new Transaction();
						tempRecord.id = cursor.getInt(0);
						tempRecord.code= cursor.getString(1);					
						tempRecord.total = cursor.getInt(2);
						tempRecord.note = cursor.getString(3);
						tempRecord.amount = cursor.getDouble(4);
						tempRecord.currency = cursor.getString(5);
						tempRecord.count = cursor.getInt(6);
						
						try
			        	{
				        SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");			        
				        String formattedDate=df.format(Timestamp.valueOf(cursor.getString(7)));
				        tempRecord.customer = formattedDate;
			        	}
			        	catch(Exception e)
			        	{}
						
						try
			        	{
							SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");			        
					        String formattedDate=df.format(Timestamp.valueOf(cursor.getString(8)));
					        tempRecord.status = formattedDate;
			        	}
			        	catch(Exception e)
			        	{}
					
						res.add(tempRecord);
					}while(cursor.moveToNext());
					cursor.close();
				}
			}
		}
		catch (Exception e)	{ }
		if(res.size() == 0){
			return null;
		}
		else{
			return res;
		}
	}

	/**
	 * Selects the requests of one customer but fills only id, code, total and note; the payment
	 * and timestamp fields stay at their defaults.
	 */
	public List<Transaction> loadRequestsByCustomer(long customerId){
		List<Transaction> res = new ArrayList<Transaction>();
		SQLiteDatabase db = getWritableDatabase();
		
		try {
			String query = "SELECT * FROM ServiceRequestTbl WHERE ServiceReqCustID="+customerId;
			Cursor cursor = db.rawQuery(query, null);
			if (cursor != null ) {
				if(cursor.moveToFirst()) {
					do{
						Transaction tempRecord = new Transaction();
						tempRecord.id = cursor.getInt(0);
						tempRecord.code= cursor.getString(1);					
						tempRecord.total = cursor.getInt(2);
						tempRecord.note = cursor.getString(3);					
						res.add(tempRecord);
					}while(cursor.moveToNext());
					cursor.close();
				}
			}
		}
		catch (Exception e)	{ }
		if(res.size() == 0){
			return null;
		}
		else{
			return res;
		}
	}

	/**
	 * Uses the caller's database handle instead of opening one, so the counter update can run
	 * inside a transaction the caller already holds; otherwise it behaves like
	 * incrementOutServIdLong.
	 */
	public void incrementOutServIdIn(SQLiteDatabase db, long currentValue)
	{
		long newValue = currentValue + 1L;
		
		if(this.checkNewIdLimit((int)currentValue) == 0){
			return;
		}
		
		String update = "UPDATE StateTbl SET MaxOutServID=" + newValue;
		try{			
			db.execSQL(update );
		}
		catch(SQLException ex){			
		}		
	}

	/**
	 * Builds one text line per ServiceRequestTbl row and a matching entry with type "2", returning
	 * both in a StreamReader whose input yields the lines in row order.
	 */
	public StreamReader buildRequestReport(){
		
		StreamReader res = new StreamReader();
		SQLiteDatabase db = getWritableDatabase();
		
		SequenceInputStream mainInputStream = null;
		ByteArrayInputStream prevInputStream = null;
		ByteArrayInputStream firstInputStream = null;
		ByteArrayInputStream secondInputStream = null;
		
		try {
			String query = "SELECT  * FROM ServiceRequestTbl";
			Cursor cursor = db.rawQuery(query, null);
			if (cursor != null ) {
				if(cursor.moveToFirst()) {
					do{
						cursor.getInt(0);
						String code = cursor.getString(1);
						String codeToDisplay = code +" "+  defaultText;					
						// For a code R7, the line is R7, " - ", R7 again, a space and defaultText,
						// then a newline.
						String resp = code + " - " + codeToDisplay + "\n";
						
						StreamReader.EntryRecord entry = new StreamReader.EntryRecord();
						entry.code = code;
						entry.type = Integer.toString(2);				
						res.entries.add(entry);	
						
						// getBytes uses the platform default charset, so non-ASCII codes are
						// encoded according to the device setting.
						prevInputStream = new ByteArrayInputStream(resp.getBytes());
						
						// chain one stream per row: the first two rows start the sequence, later rows are appended
						if(mainInputStream != null){
							mainInputStream = new SequenceInputStream(mainInputStream, prevInputStream);
						}
						
						// Trace for three rows A, B, C: A only becomes firstInputStream, B builds
						// Sequence(A, B), and C finds mainInputStream set and wraps it as
						// Sequence(Sequence(A, B), C). The append check runs before this branch so
						// that row B is not added twice.
						if(firstInputStream == null ) {
							firstInputStream = prevInputStream;
						}
						else if(secondInputStream == null){
							mainInputStream = new SequenceInputStream(firstInputStream, prevInputStream);
							secondInputStream = prevInputStream;
						}
																
					}while(cursor.moveToNext());
					cursor.close();
				}
			}
		}
		catch (Exception e)	{ }
		
		// With a single row no sequence is built and its lone stream is used; with no rows
		// prevInputStream is still null, so input is null.
		if(mainInputStream != null){
				res.input = mainInputStream;
		}
		else{
			res.input = prevInputStream;
		}
		
		return res;
	}

	/**
	 * Same pattern as incrementOutServId, but for MaxServReqID, the value getMaxServReqId reads
	 * back.
	 */
	public void incrementServReqId(int currentValue)
	{
		int newValue = currentValue + 1;
		
		if(this.checkNewIdLimit(currentValue) == 0){
			return;
		}
		
		SQLiteDatabase db = getWritableDatabase();
		String update = "UPDATE StateTbl SET MaxServReqID=" + newValue;
		try{			
			db.execSQL(update );
		}
		catch(SQLException ex){			
		}		
	}

}
