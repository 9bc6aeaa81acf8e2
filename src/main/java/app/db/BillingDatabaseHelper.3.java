/*
 * Stores customers, data baskets, services, estimated bills and invoices in SQLite, renumbers
 * their ids and resets the invoice and service tables. The insert methods write to a handle the
 * caller passes in. They apply the Default-plan caps through UsageLimits, and they pick
 * replace-on-conflict or insert-or-throw from the encryptImport preference, which they read
 * through the context field, so context must be set first. remapIds loads each table's rows, then
 * rewrites the second digit of their ids in its own transaction per table, then calls further
 * renumber methods. The reset methods empty tables and set the StateTbl maximum ids to a base
 * chosen by peer id.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import app.model.CustomerRecord;
import app.model.DataBasket;
import app.model.InvoiceRecord;
import app.model.Range;
import app.model.Reminder;
import app.model.ServiceRecord;
import app.usage.UsageLimits;
import common.util.ColorUtils;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Extends SQLiteOpenHelper. The remap and reset methods open their own handle with
 * getWritableDatabase and manage their own transactions. The insert methods use whatever handle
 * the caller supplies, so any transaction around them belongs to the caller.
 */
public class BillingDatabaseHelper extends SQLiteOpenHelper {

	public static String defaultText = "";

	/**
	 * Context used to read the shared preferences
	 */
	public Context context = null;	
	
	public static int batchsize = 1000;

	/**
	 * Static and shared by every instance. insertCustomer overwrites it on each call, setting 4 on
	 * the Default plan and this large value otherwise, so the value seen elsewhere is whatever the
	 * last insertCustomer call left.
	 */
	public static int customerLimit = 99999999;
	public static int estimateIdBase = 31000000;
	public static int serviceIdBase = 51000000;
		
	/**
	 * Save a new customer record to the database
	 * @param pCustomer customer record to save
	 * @param pDatabase database to write to
	 */	
	public long insertCustomer(CustomerRecord pCustomer, 
							   SQLiteDatabase pDatabase,
							   boolean pSkipCatch) {
		
		// Stays 0 when the customer limit is already reached or when the insert throws. Otherwise
		// it holds the row id returned by SQLite.
		long result = 0;
		try {
			//if on default plan, limit customer list to four
			if (UsageLimits.currentPlan == UsageLimits.Plan.Default) {
				// With a limit of 4, the check below lets an insert through only while
				// countOutCustomers reports 0 to 3 rows.
				customerLimit = 4;
			}
			//otherwise don't limit
			else customerLimit = 99999999;
			
			//if the number of existing customers is less than the limit
			if (countOutCustomers(pDatabase) < customerLimit) {
			
				// Create a new map of values, where column names are the keys
				ContentValues values = new ContentValues();
			
				// The id goes in twice: as the number CustID and, cast to int, as text in
				// CustIDText. remapIds later rewrites both columns together.
				values.put("CustID", pCustomer.custId);
				values.put("CustIDText", Integer.toString((int)pCustomer.custId));
				values.put("CustName", pCustomer.name);
				values.put("CustAddrLine1", pCustomer.addrLine1);
				values.put("CustAddrLine2", pCustomer.addrLine2);
				values.put("CustAddrCity", pCustomer.city);
				values.put("CustAddrState", pCustomer.state);
				values.put("CustAddrZip", pCustomer.zip);
				values.put("CustAddrCountry", pCustomer.country);
				values.put("CustPhone", pCustomer.phone);
				values.put("CustEmail", pCustomer.email);
				values.put("CustAltPhone", pCustomer.altPhone);
				values.put("CustAltEmail", pCustomer.altEmail);
				values.put("CustAltCustID", pCustomer.altCustId);
				values.put("CustTimeStamp", ColorUtils.formatTimestamp(pCustomer.timeStamp));
				values.put("CustCategory", pCustomer.category);			
				
				// When encryptImport is on and pSkipCatch is false, a row with a clashing key is
				// replaced. Otherwise insertOrThrow throws on the clash, the catch swallows it,
				// and the method returns 0.
				if (PreferenceManager.getDefaultSharedPreferences(context)
					 .getBoolean("encryptImport", false) && !pSkipCatch) {
				
					//replace an existing row with the same id
					result = pDatabase.insertWithOnConflict("OutCustomerTbl", 
															"CustID", 
															values, 
															SQLiteDatabase.CONFLICT_REPLACE);
				}
				else {
					//insert as normal
					result = pDatabase.insertOrThrow("OutCustomerTbl", null, values);
				}
			}
		}
		//failed inserts return 0
		catch (Exception exception) {
		}
		
		//return record ID
	    return result;
	}
	
	/**
	 * Adds one DataBasketTblV2 row per id in the basket's comma-separated variantIds, all sharing
	 * the basket's id and name. A null or empty list writes nothing and returns 0.
	 */
	public long insertDataBasket(DataBasket pBasket, 
								SQLiteDatabase pDatabase,
								boolean pSkipCatch) {
		
		long result = 0;
		
		// The list is split by hand, one character at a time. Characters accumulate in temp until
		// a comma, and the last character is appended and parsed straight away. For example, "12,
		// 7,9" gives 12, 7 and 9, and "3," gives only 3.
		String temp = pBasket.variantIds;
		char [] tempArray = null;
		
		ArrayList <Integer> variantIdsList = new ArrayList <Integer>();
		
		//split the comma separated variant ids
		if (temp != null) {
			tempArray = temp.toCharArray();
			temp = "";

			for (int ii = 0; ii < tempArray.length; ++ii) {
				if (tempArray[ii] == ',') {
					try {
						// Parsing happens at each comma. The trim removes spaces around the
						// number, so " 7" parses as 7.
						variantIdsList.add(Integer.parseInt(temp.trim()));
						temp = "";
					} catch (NumberFormatException e) {
					}
				}
				else {
					// No comma follows the final character, so the last number is parsed here from
					// temp plus that character.
					if (ii == tempArray.length - 1) {
						try {
							variantIdsList.add(Integer.parseInt((temp + tempArray[ii]).trim()));
						} catch (NumberFormatException e) {
						}					
					}
					else temp += tempArray[ii];			
				}
			}
		}
		
		// Each row is inserted in its own try. A row that throws is skipped, and the rest of the
		// ids are still attempted.
		if (variantIdsList.size() > 0) {		
			for (int ii = 0; ii < variantIdsList.size(); ++ii) {
				try {					
					// Create a new map of values, where column names are the keys
					ContentValues values = new ContentValues();
					
					values.put("DataBaskID", pBasket.id);
					values.put("VariantID", variantIdsList.get(ii));
					// Every new row starts with all five Statement flags at 0.
					values.put("StatementInv", 0);
					values.put("StatementEst", 0);
					values.put("StatementSvr", 0);
					values.put("StatementResv1", 0);
					values.put("StatementResv2", 0);
					values.put("DatabasketName", pBasket.name);
					
					// Uses the same encryptImport and pSkipCatch switch as the other inserts. It
					// is evaluated again for every row.
					if (PreferenceManager.getDefaultSharedPreferences(context)
						 .getBoolean("encryptImport", false) && !pSkipCatch) {
					
						//replace an existing row with the same id
						result = pDatabase.insertWithOnConflict("DataBasketTblV2", 
																"DataBaskID", 
																values, 
																SQLiteDatabase.CONFLICT_REPLACE);
					}
					else {
						//insert as normal
						result = pDatabase.insertOrThrow("DataBasketTblV2", null, values);
					}
				}
				//a failed row is skipped
				catch (Exception exception) {
				}
			}		
		}
		
	    // Holds the result of the last row that did not throw. It does not hold a count or the
	    // first row's id.
	    return result;
	}
	
	/**
	 * Save a new services record to the database
	 * @param pService service record to save
	 * @param pDatabase database to write to
	 */	
	public long insertService(ServiceRecord pService, SQLiteDatabase pDatabase) {
	
		// Returns 0 when the plan cap stops the insert or when the insert throws.
		long result = 0;
		//on the default plan, stop at 30 services or when no service is left
		if (UsageLimits.currentPlan == UsageLimits.Plan.Default
				&& (getServiceCount() >= 30 || UsageLimits.consumeTotalServiceLimit(this) == 0)) {
			return 0;
		}
		try {
			// Create a new map of values, where column names are the keys
			ContentValues values = new ContentValues();
		
			// Services are always written with replace-on-conflict. Unlike the other inserts,
			// there is no preference check and no skip flag.
			values.put("ServID", pService.servId);
			values.put("ServIDText", Integer.toString((int)pService.servId));
			values.put("ServReqID", pService.servReqId);
			values.put("ServCustID", pService.custId);
			values.put("ServName", pService.name);
			values.put("ServCheckNo", pService.checkNo);
			values.put("ServPayAmount", pService.payAmount);
			values.put("ServPayDone", pService.payDone);
			values.put("ServPayTimeStamp", ColorUtils.formatTimestamp(pService.payTimeStamp));
			values.put("ServTimeStamp", ColorUtils.formatTimestamp(pService.timeStamp));
							
			//insert the row
			result = pDatabase.insertWithOnConflict("OutServiceTbl", 
													"ServID", 
													values, 
													SQLiteDatabase.CONFLICT_REPLACE);
		}
		//failed inserts return 0
		catch (Exception exception) {
		}
		
	    return result;
	}

	/**
	 * Moves ids from one sub-id to another. The second digit of an id holds the sub-id;
	 * ids that carry oldSubId there get newSubId instead, in every table that refers to them.
	 */
	public void remapIds(int oldSubId, int newSubId) {
		// All customers are loaded before the write transaction opens. Updates inside the loop
		// therefore never change the list being walked.
		List <CustomerRecord> customers = null;
		
		customers = loadCustomers();
		
		// Each table gets its own transaction. A later table's pass runs even if an earlier one
		// changed nothing.
		SQLiteDatabase tempWriteableDatabase = getWritableDatabase();
		tempWriteableDatabase.beginTransaction();
		try {
			if (customers != null) {
				int ii = 0;
		
				while (ii < customers.size()) {
					try {
						ContentValues values = new ContentValues();
				        
						String oldcustIdString;
						String custIdString;
						String temp;
			
						oldcustIdString = Integer.toString((int)customers.get(ii).custId);
						custIdString = Integer.toString((int)customers.get(ii).custId);
					
						temp = custIdString.trim();
						
						// Only the first character of oldSubId is compared with the id's second
						// digit. For example, with oldSubId 1 and newSubId 3, id 41000005 gives
						// "41000005". Its second character matches '1', so the first digit 4, then
						// 3, then "000005" make 43000005. Ids of one digit throw on charAt(1), and
						// the catch skips them.
						if (temp.charAt(1) == Integer.toString(oldSubId).trim().charAt(0)) {
							
							custIdString = temp.trim();
							custIdString = custIdString.substring(2).trim();
						
							custIdString = temp.charAt(0)
							 			+ Integer.toString(newSubId)
							 			+ custIdString.trim();
							
							temp = custIdString.trim();
							
							// The new numeric id and its text form are written together, so CustID
							// and CustIDText stay in step.
							values.put("CustID", Integer.parseInt(custIdString));
							values.put("CustIDText", temp);

							// The row is found by its old id, which was kept unchanged in
							// oldcustIdString before the rewrite.
							tempWriteableDatabase.update("OutCustomerTbl", values, "CustID" + "=?", new String[]{oldcustIdString});
						}
		            }
					//ids that cannot be remapped are skipped
					catch (Exception e) {
					}
					++ii;
				}
			}
			// This is reached even when rows were skipped, because each row's failure is caught
			// inside the loop.
			tempWriteableDatabase.setTransactionSuccessful();
		}
		finally {
			tempWriteableDatabase.endTransaction();
		}
		
		List <InvoiceRecord> invoices = null;

		invoices = loadInvoices();			

		tempWriteableDatabase = getWritableDatabase();
		tempWriteableDatabase.beginTransaction();			
		try {			
			if (invoices != null) {
				int ii = 0;
							
				while (ii < invoices.size()) {
					// The invoice id, the service request id and the customer id are each checked
					// on their own. One update is issued only if at least one of them changed.
					boolean change = false;
					try {				
						ContentValues values = new ContentValues();
						
						String oldInvoiceIdString;
						String invoiceIdString;
						String temp;
					
						oldInvoiceIdString = Integer.toString(invoices.get(ii).invoiceId);
												
						invoiceIdString = Integer.toString(invoices.get(ii).invoiceId);
						
						temp = invoiceIdString.trim();
						
						// Uses the same second-digit rule as for customers: the first digit is
						// kept, the second becomes newSubId, and the rest is kept.
						if (temp.trim().charAt(1) == Integer.toString(oldSubId).trim().charAt(0)) {
							
							invoiceIdString = temp.trim();
							invoiceIdString = invoiceIdString.substring(2).trim();
												
							invoiceIdString = temp.charAt(0)
										 	+ Integer.toString(newSubId)
										 	+ invoiceIdString.trim();
							
							temp = invoiceIdString.trim();
							
							values.put("InvoiceID", Integer.parseInt(invoiceIdString));
							values.put("InvoiceIDText", temp);
							change = true;
						}
						
						
						String invOverSerReqIdString;
						String temp2;		
											
						invOverSerReqIdString = Integer.toString(invoices.get(ii).overServReqId);
					
						temp2 = invOverSerReqIdString.trim();
					
						// The invoice's link to its service request is rewritten with the same
						// rule. It is written as text rather than parsed to a number.
						if (temp2.charAt(1) == Integer.toString(oldSubId).trim().charAt(0)) {
						
							invOverSerReqIdString = temp2.trim();
							invOverSerReqIdString = invOverSerReqIdString.substring(2).trim();
						
							invOverSerReqIdString = temp2.charAt(0)
									 	+ Integer.toString(newSubId)
									 	+ invOverSerReqIdString.trim();
						
							temp2 = invOverSerReqIdString.trim();
							
							values.put("InvOverSerequestID", temp2);
							change = true;
						}
						
						
						String invCustIdString;
						String temp1;		
						
						invCustIdString = Integer.toString(invoices.get(ii).custId);
					
						temp1 = invCustIdString.trim();
					
						// The invoice's customer id follows the same rule, so it keeps matching
						// the CustID rewritten in the customer pass above.
						if (temp1.charAt(1) == Integer.toString(oldSubId).trim().charAt(0)) {
						
							invCustIdString = temp1.trim();
							invCustIdString = invCustIdString.substring(2).trim();
						
							invCustIdString = temp1.charAt(0)
									 	+ Integer.toString(newSubId)
									 	+ invCustIdString.trim();
						
							temp1 = invCustIdString.trim();
							
							values.put("InvCustID", temp1);
							change = true;
						} 						
					
						// The WHERE clause uses the old invoice id, so a change to InvoiceID in
						// this update still finds its row.
						if (change == true) {
							tempWriteableDatabase.update("OutInvoiceTbl", 
														 values, 
														 "InvoiceID=?", 
														 new String[]{oldInvoiceIdString});
						}	
					}
					//ids that cannot be remapped are skipped
					catch (Exception e) {
					}
					++ii;
				}
			}
			tempWriteableDatabase.setTransactionSuccessful();
		}
		finally {
			tempWriteableDatabase.endTransaction();
		}
		
		// Estimates are read straight from the table into Range objects. Rows are not loaded
		// through a helper here, as they are for the other tables.
		ArrayList <Range> estimates = new ArrayList <Range> ();
		
		SQLiteDatabase tempReadOnlyDatabase = getWritableDatabase();
		Cursor tempEstimatesCursor = null;
		try {
			// Columns are read by position (0 to 3) from SELECT *. This relies on the table's
			// column order being bill id, customer id, name, time stamp.
			tempEstimatesCursor = tempReadOnlyDatabase.rawQuery("SELECT * FROM EstimatedBillTbl", null);
			
			if (tempEstimatesCursor != null) {
				if (tempEstimatesCursor.moveToFirst()) { 
					do {
						final Range tempEstimateRange = new Range();
						
						tempEstimateRange.startDate = tempEstimatesCursor.getInt(0);
						tempEstimateRange.endDate = tempEstimatesCursor.getInt(1);
						tempEstimateRange.title = tempEstimatesCursor.getString(2);
						
						//convert the stored UTC time stamp to local time
						try {
							// Parses the stored text as a Timestamp and formats it in the local
							// format. It then reads that text as UTC and formats it again in the
							// device's default zone. A failure leaves note as the new Range had
							// it, and the row is still added.
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
							sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
							Date timeStampDate;
							timeStampDate = sdf.parse(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S").format(Timestamp.valueOf(tempEstimatesCursor.getString(3))));
							sdf.setTimeZone(TimeZone.getDefault());
							tempEstimateRange.note = sdf.format(timeStampDate);
						} 
						catch (Exception e) {
							
						}
						
						estimates.add(tempEstimateRange);
					} while (tempEstimatesCursor.moveToNext());
				}
		
				tempEstimatesCursor.close();
			}
		}
		catch (Exception e) {
		}
		
		// An empty list becomes null, so the estimate pass below is skipped entirely.
		if (estimates.size() == 0) {
			estimates = null;
		}
		
		tempWriteableDatabase = getWritableDatabase();
		tempWriteableDatabase.beginTransaction();
		try {
			if (estimates != null) {
				int ii = 0;
				while (ii < estimates.size()) {
					boolean change = false;
					try {
						ContentValues values = new ContentValues();
						
						String oldEstimTemp;
						String estimTemp;
						String temp;
					
						// In a Range, startDate holds EstBillID and endDate holds EstBillCustID,
						// matching the mapping insertEstimatedBill uses when it writes rows.
						oldEstimTemp = Integer.toString((int)estimates.get(ii).startDate);
						
						estimTemp = Integer.toString((int)estimates.get(ii).startDate);
					
						temp = estimTemp.trim();
					
						if (temp.charAt(1) == Integer.toString(oldSubId).trim().charAt(0)) {
							
							estimTemp = temp.trim();
							estimTemp = estimTemp.substring(2).trim();
						
							estimTemp = temp.charAt(0)
										 	+ Integer.toString(newSubId)
										 	+ estimTemp.trim();
						
							temp = estimTemp.trim();
						
							values.put("EstBillID", Integer.parseInt(estimTemp));
							change = true;
						}
						
						String oldEstimCustTemp;
						String temp2;
								
						// The estimate's customer id follows the same second-digit rule as the
						// customer pass. It is written back as text.
						oldEstimCustTemp = Integer.toString((int)estimates.get(ii).endDate);
						
						temp2 = oldEstimCustTemp.trim();
					
						if (temp2.charAt(1) == Integer.toString(oldSubId).trim().charAt(0)) {
							
							oldEstimCustTemp = temp2.trim();
							oldEstimCustTemp = oldEstimCustTemp.substring(2).trim();
						
							oldEstimCustTemp = temp2.charAt(0)
										 	+ Integer.toString(newSubId)
										 	+ oldEstimCustTemp.trim();
						
							temp2 = oldEstimCustTemp.trim();
						
							values.put("EstBillCustID", temp2);
							change = true;
						}
					
						if (change == true) {
							// The row is matched on the old estimate id, so a rewritten EstBillID
							// in the same update still finds it.
							tempWriteableDatabase.update("EstimatedBillTbl", 
														 values, 
														 "EstBillID=?",
														 new String[]{oldEstimTemp});
						}
					}
					//ids that cannot be remapped are skipped
					catch (Exception e) {
					}	
					++ii;
				}		
			}
			tempWriteableDatabase.setTransactionSuccessful();
		}
		finally {
			tempWriteableDatabase.endTransaction();
		}
		
		List <ServiceRecord> services = null;
		
		// Services are loaded before their transaction. Their own id, their service request id and
		// their customer id are each remapped independently.
		services = loadServices();
		
		tempWriteableDatabase = getWritableDatabase();
		tempWriteableDatabase.beginTransaction();
		try {
			if (services != null) {
				int ii = 0;
				while (ii < services.size()) {
					boolean change = false;
					try {
						ContentValues values = new ContentValues();
						
						String oldServIdString;
						String servIdString;
						String temp;
					
						oldServIdString = Integer.toString((int)services.get(ii).servId);
						
						servIdString = Integer.toString((int)services.get(ii).servId);
					
						temp = servIdString.trim();
					
						if (temp.charAt(1) == Integer.toString(oldSubId).trim().charAt(0)) {
							
							servIdString = temp.trim();
							servIdString = servIdString.substring(2).trim();
						
							servIdString = temp.charAt(0)
										 	+ Integer.toString(newSubId)
										 	+ servIdString.trim();
						
							temp = servIdString.trim();
						
							values.put("ServID", Integer.parseInt(servIdString));
							values.put("ServIDText", temp);
							change = true;
						}
						
						
						String oldServReqIdString;
						String temp1;
					
						oldServReqIdString = Integer.toString((int)services.get(ii).servReqId);
						
						temp1 = oldServReqIdString.trim();
						// ServReqID is rewritten with the same rule as the service request links
						// on invoices, so both tables keep matching.
						if (temp1.charAt(1) == Integer.toString(oldSubId).trim().charAt(0)) {
							
							oldServReqIdString = temp1.trim();
							oldServReqIdString = oldServReqIdString.substring(2).trim();
					
							oldServReqIdString = temp1.charAt(0)
								 	+ Integer.toString(newSubId)
								 	+ oldServReqIdString.trim();
						
							temp1 = oldServReqIdString.trim();
					
							values.put("ServReqID", temp1);
							change = true;
						}
						
						
						String oldServCustIdString;
						String temp2;
					
						oldServCustIdString = Integer.toString((int)services.get(ii).custId);
						
						temp2 = oldServCustIdString.trim();
					
						if (temp2.charAt(1) == Integer.toString(oldSubId).trim().charAt(0)) {
						
							oldServCustIdString = temp2.trim();
							oldServCustIdString = oldServCustIdString.substring(2).trim();
						
							oldServCustIdString = temp2.charAt(0)
									 	+ Integer.toString(newSubId)
									 	+ oldServCustIdString.trim();
						
							temp2 = oldServCustIdString.trim();
					
							values.put("ServCustID", temp2);
							change = true;
						}
					
						// The update matches on the old ServID, so a rewritten ServID in the same
						// update still finds its row.
						if (change == true) {
							tempWriteableDatabase.update("OutServiceTbl", 
														 values, 
														 "ServID=?",
														 new String[]{oldServIdString});
						}
					}
					//ids that cannot be remapped are skipped
					catch (Exception e) {
					}
					++ii;
				}
			}
			tempWriteableDatabase.setTransactionSuccessful();
		}
		finally {
			tempWriteableDatabase.endTransaction();
		}
		
		// Runs after the service pass and before the notes pass. Each of these steps commits
		// before the next one starts.
		renumberServiceRequests(oldSubId, newSubId);
		
		List <Reminder> tempNotes = getNotes();
		
		tempWriteableDatabase = getWritableDatabase();
		tempWriteableDatabase.beginTransaction();
		
		try {
			if (tempNotes != null) {
				int ii = 0;
				while (ii < tempNotes.size()) {
					boolean change = false;
					try {
						ContentValues values = new ContentValues();
						
						String noteIdString;
						String noteCustIdString;
						String temp;
					
						noteIdString = Integer.toString(tempNotes.get(ii).noteId);
						// Reminder.type holds the note's customer id (NoteCustID). The note's own
						// id is used only to find the row and is never rewritten.
						noteCustIdString = Integer.toString((int)tempNotes.get(ii).type);
						
						temp = noteCustIdString.trim();
					
						if (temp.charAt(1) == Integer.toString(oldSubId).trim().charAt(0)) {
						
							noteCustIdString = temp.trim();
							noteCustIdString = noteCustIdString.substring(2).trim();
						
							noteCustIdString = temp.charAt(0)
									 	+ Integer.toString(newSubId)
									 	+ noteCustIdString.trim();
						
							temp = noteCustIdString.trim();
					
							// NoteCustID is written as a number, unlike the text form used for
							// customer links in the invoice and service passes.
							values.put("NoteCustID", Integer.parseInt(temp));
							change = true;
						}
					
						if (change == true) {
							tempWriteableDatabase.update("NoteTbl", 
														 values, 
														 "NoteID=?",
														 new String[]{noteIdString});
						}
					}
					//ids that cannot be remapped are skipped
					catch (Exception e) {
					}
					++ii;				}			
			}
			tempWriteableDatabase.setTransactionSuccessful();
		}
		finally {
			tempWriteableDatabase.endTransaction();
		}
		
		// The two remaining renumber steps run last, after every table pass above has committed.
		renumberCustomVarReports(oldSubId, newSubId);
	
		renumberStateIds(oldSubId, newSubId);
	}
	
	/**
	 * Save a new estimated bill record to the database
	 * @param pBill estimated bill record to save
	 * @param pDatabase database to write to
	 */	
	public long insertEstimatedBill(Range pBill, SQLiteDatabase pDatabase, boolean pSkipCatch) {
		
		// Returns 0 when the plan cap stops the insert or when the insert throws.
		long result = 0;
		try {
			//on the default plan, stop at 30 estimates or when no estimate is left
			if (UsageLimits.currentPlan == UsageLimits.Plan.Default
					&& (countEstimatedBills() >= 30 || UsageLimits.consumeTotalEstimLimit(this) == 0)) {
				return 0;
			}
			
			// Create a new map of values, where column names are the keys
			ContentValues values = new ContentValues();
		
			// Range fields are reused for estimated bills: startDate is the bill id, endDate is
			// the customer id, title is the name and note is the time stamp.
			values.put("EstBillID", pBill.startDate);
			values.put("EstBillCustID", pBill.endDate);
			values.put("EstBillName", pBill.title);
			values.put("EstTimeStamp", ColorUtils.formatTimestamp(pBill.note));	
			
			// Uses the same switch as insertCustomer. Replace-on-conflict applies only with
			// encryptImport on and pSkipCatch false. Otherwise a duplicate id throws and 0 is
			// returned.
			if (	PreferenceManager.getDefaultSharedPreferences(context)
					.getBoolean("encryptImport", false) && !pSkipCatch) {
			
				//replace existing data into database
				result = pDatabase.insertWithOnConflict("EstimatedBillTbl", 
														"EstBillID", 
														values, 
														SQLiteDatabase.CONFLICT_REPLACE);
			}
			else {
				//insert as normal
				result = pDatabase.insertOrThrow("EstimatedBillTbl", null, values);
			}
		}
		//failed inserts return 0
		catch (Exception exception) {
		}
		
	    return result;
	}
	
	/**
	 * Save a new invoice record to the database
	 * @param pInvoice invoice record to save
	 * @param pDatabase database to write to
	 */	
	
	public long insertInvoice(InvoiceRecord pInvoice, 
							  SQLiteDatabase pDatabase, 
							  boolean pSkipCatch) {
		
		// Returns 0 when the Default-plan cap stops the insert, or when the insert throws.
		long result = 0;
		//on the default plan, stop at 30 invoices or when no invoice is left
		if (UsageLimits.currentPlan == UsageLimits.Plan.Default
				&& (countOutInvoices() >= 30 || UsageLimits.consumeTotalInvoiceLimit(this) == 0)) {
			return 0;
		}
		try {
			// Create a new map of values, where column names are the keys
			ContentValues values = new ContentValues();
		
			// The invoice id is stored both as the number InvoiceID and as the text InvoiceIDText.
			// remapIds rewrites both together.
			values.put("InvoiceID", pInvoice.invoiceId);
			values.put("InvOverSerequestID", pInvoice.overServReqId);
			values.put("InvOverSerequestType", pInvoice.overServReqType);
			values.put("InvoiceIDText", Integer.toString(pInvoice.invoiceId));
			values.put("InvCustID", pInvoice.custId);
			values.put("InvName", pInvoice.name);
			values.put("InvCheckNo", pInvoice.checkNo);
			values.put("InvPayAmount", pInvoice.payAmount);
			values.put("InvPayDone", pInvoice.payDone);
			values.put("InvPayTimeStamp", ColorUtils.formatTimestamp(pInvoice.payTimeStamp));
			values.put("InvTimeStamp", ColorUtils.formatTimestamp(pInvoice.timeStamp));	
			
			// When encryptImport is on and pSkipCatch is false, an existing invoice with the same
			// id is replaced. Otherwise a duplicate id throws, the catch swallows it, and 0 is
			// returned.
			if (	PreferenceManager.getDefaultSharedPreferences(context)
					.getBoolean("encryptImport", false) && !pSkipCatch) {
			
				result = pDatabase.insertWithOnConflict("OutInvoiceTbl", "InvoiceID", values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			else {
				result = pDatabase.insertOrThrow("OutInvoiceTbl", null, values);
			}
		}
		//failed inserts return 0
		catch (Exception exception) {
		}
		
	    return result;
	}
	
	/**
	 * Deletes all outgoing invoices with their report descriptions and resets
	 * the highest outgoing invoice id for this peer
	 */	
    public void resetOutInvoices() {        
        int maxOutInvId;        
        // The deletes and the StateTbl update share one transaction.
        SQLiteDatabase database = getWritableDatabase();
        database.beginTransaction();
        try {
        	// Removes every outgoing invoice, and only the report descriptions of type 1.
        	database.execSQL("delete from OutInvoiceTbl");
        	database.execSQL("delete from CustomVarReportDescTbl WHERE ReportTypeID=1");
			// Peer ids 2 to 9 map to 7X000000, where X is the peer id, and any other value maps to
			// 71000000. For example, peer 4 gives 74000000.
			switch (getPeerID()) {
			case 2:
				maxOutInvId=72000000;
				break;
			case 3:
				maxOutInvId=73000000;
				break;
			case 4:
				maxOutInvId=74000000;
				break;
			case 5:
				maxOutInvId=75000000;
				break;
			case 6:
				maxOutInvId=76000000;
				break;
			case 7:
				maxOutInvId=77000000;
				break;
			case 8:
				maxOutInvId=78000000;
				break;
			case 9:
				maxOutInvId=79000000;
				break;
			default:
				maxOutInvId=71000000;
				break;
			}
            // The value is concatenated into the SQL text. It is always one of the fixed ints
            // chosen above.
            database.execSQL("UPDATE StateTbl SET MaxOutInvID="+maxOutInvId);
			database.setTransactionSuccessful();
		}
        catch (Exception e) {
        	database.setTransactionSuccessful();	// commit even when a statement fails
		}
		finally {
			database.endTransaction();
		}
    }
    
	/**
	 * Deletes all service requests and outgoing services with their report descriptions
	 * and resets the highest service and service request ids for this peer
	 */	
    public void resetServiceTables() {        
        int maxOutServId;        
        int maxServReqId;        
        // The three deletes and both StateTbl updates share one transaction.
        SQLiteDatabase database = getWritableDatabase();
        database.beginTransaction();
        try {
        	// Both service request and outgoing service rows are removed, along with only the
        	// report descriptions of type 2.
        	database.execSQL("delete from ServiceRequestTbl");
        	database.execSQL("delete from OutServiceTbl");
        	database.execSQL("delete from CustomVarReportDescTbl WHERE ReportTypeID=2");
			// Peer ids 2 to 9 map to 5X000000, and any other value maps to 51000000. For example,
			// peer 3 gives 53000000.
			switch (getPeerID()) {
			case 2:
				maxOutServId=52000000;
				break;
			case 3:
				maxOutServId=53000000;
				break;
			case 4:
				maxOutServId=54000000;
				break;
			case 5:
				maxOutServId=55000000;
				break;
			case 6:
				maxOutServId=56000000;
				break;
			case 7:
				maxOutServId=57000000;
				break;
			case 8:
				maxOutServId=58000000;
				break;
			case 9:
				maxOutServId=59000000;
				break;
			default:
				maxOutServId=51000000;
				break;
			}
            database.execSQL("UPDATE StateTbl SET MaxOutServID="+maxOutServId);
			// Service request ids follow the same peer pattern with a leading 9. Peer 3 gives
			// 93000000, and the default is 91000000.
			switch (getPeerID()) {
			case 2:
				maxServReqId=92000000;
				break;
			case 3:
				maxServReqId=93000000;
				break;
			case 4:
				maxServReqId=94000000;
				break;
			case 5:
				maxServReqId=95000000;
				break;
			case 6:
				maxServReqId=96000000;
				break;
			case 7:
				maxServReqId=97000000;
				break;
			case 8:
				maxServReqId=98000000;
				break;
			case 9:
				maxServReqId=99000000;
				break;
			default:
				maxServReqId=91000000;
				break;
			}
            // getPeerID is called once for each switch. Both values are written before the
            // transaction is marked successful.
            database.execSQL("UPDATE StateTbl SET MaxServReqID="+maxServReqId);
			database.setTransactionSuccessful();
		}
        catch (Exception e) {
        	database.setTransactionSuccessful();	// commit even when a statement fails
		}
		finally {
			database.endTransaction();
		}
    }
}
