/*
 * Reads and updates the app's SQLite billing tables through a SQLiteOpenHelper subclass. One
 * method turns every service row into two text lines and exposes them as a single concatenated
 * byte stream, alongside matching key entries in a StreamReader. Another filters report
 * descriptions of one variant by customer ID and invoice date, then runs the same query twice:
 * first to average the numeric descriptions, then to sum squared deviations from that average. A
 * third writes a product group number to the product and variant tables inside one transaction.
 * Each method opens its own writable database handle and swallows exceptions, reporting failure
 * only through its return value.
 */
package app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import app.model.Settings2;
import app.model.Tax;
import app.text.layout.StreamReader;

import java.io.ByteArrayInputStream;
import java.io.SequenceInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BillingDatabaseHelper extends SQLiteOpenHelper{

	/**
	 * Inserted between the two names in every service label that loadOutService builds; because it
	 * is static, every instance shares it.
	 */
	public static String defaultServiceName = "";
	public static String defaultText = "";
	public static int dbVersion = 1;
	public static int dbVersion2 = 1;

	 /**
	  * Reads the services table into a stream of text lines and collects one entry per line.
	  * Errors while reading are ignored; whatever was read so far is returned.
	  */
	 public StreamReader loadOutService(){
		 
		SQLiteDatabase db = this.getWritableDatabase(); 
		StreamReader bfr = new StreamReader();
		// Once there are at least two rows, seq chains the per-row streams; tin always holds the
		// newest row's stream and becomes the input when there is only one row.
		SequenceInputStream seq = null;
		ByteArrayInputStream tin= null;
	      
    try{
			
			Cursor cursor  = null;
			
			StringBuilder sb= new StringBuilder();
			
			  cursor = db.rawQuery( "SELECT  * FROM OutServiceTbl", null );
			
			if (cursor != null  ) {
				if (cursor.moveToFirst()) {
					StreamReader.Entry bw = null;
					ByteArrayInputStream in = null;
					ByteArrayInputStream  seq2  = null;
					do{

						int Id = cursor.getInt(0);
						String eng_name = cursor.getString(1);
						// For eng_name "Cut", defaultServiceName "X" and gre_name "Kopi" the label
						// is "Cut X Kopi"; it ends both lines written for the row.
						String label = eng_name + " " + defaultServiceName;
						int gre_ID = cursor.getInt(2);
						String gre_name = cursor.getString(3);
						label += " " + gre_name;
						
						
						sb.append(eng_name + " - " + label + "\n");
						bw = new StreamReader.Entry();
						bw.key = eng_name;
						bw.value = Integer.toString(1);

						bfr.entries.add(bw);

						// This second line starts with gre_name, yet its entry reuses eng_name as
						// key, so each row adds two entries with the same key and the value "1".
						sb.append(gre_name+ " - " + label + "\n");
						bw = new StreamReader.Entry();
						bw.key = eng_name;
						bw.value = Integer.toString(1);

						bfr.entries.add(bw);
						
						// Holds only this row's two lines, since sb is cleared at the end of each
						// pass.
						tin = new ByteArrayInputStream(sb.toString().getBytes());
						
						// From the third row on, the newest row's stream is appended behind
						// everything chained so far.
						if(seq != null){
						
						seq = new SequenceInputStream(seq, tin);
						}
						
						// The first row is kept as in. On the second row, in and the second stream
						// form the first chain, and seq2 records that this step is done, so later
						// rows take only the branch above. With rows A, B, C the result reads A,
						// then B, then C.
						if(in == null){
							
							in = tin;
						}
						else if(seq2 == null){
							
							seq =  new SequenceInputStream(in, tin);
							
							seq2 = tin;
						
						}
						
						sb.delete(0, sb.length());


					}
					while (cursor.moveToNext());
					
					cursor.close();
				}
				
			}
		}
		catch (Exception ex) {
		}
			
			// With no rows both are null, so input is null; with one row, input is that row's
			// stream directly.
			if(seq != null){
			
			bfr.input = seq;
			}
			else{
				
				bfr.input = tin;
			}

			return bfr;
	}


	 /**
		 * Make statistics report of variants.
		 * The mean of the values is computed first, then the sample standard deviation.
		 *
		 * @param customerIDFrom from customerID
		 * @param customerIDTo to customerID
		 * @param fromDate from date
		 * @param toDate to date
		 * @param varID variant id for which we want to compute statistics
		 * @return the sample standard deviation in rate, or the mean when it can't be computed
		 */
		public Tax computeStatistics(long customerIDFrom, long customerIDTo, String fromDate, String toDate, long varID){
			Tax pRateObj = new Tax();
			String q = "";
			String[] qArgs = null;

			double value = 0;
			boolean ch = true;

			try {
				// Both dates blank means no date filter (ch true); if one is blank it copies the
				// other, which narrows the range to a single day.
				if(fromDate.trim().equals("") && toDate.trim().equals("")){
					ch = true;
				}
				else if(fromDate.trim().equals("")){
					fromDate = toDate;
					ch = false;
				}
				else if(toDate.trim().equals("")){
					toDate = fromDate;
					ch = false;
				}
				else{
					ch = false;
					// Dates must be yyyy-MM-dd; a parse failure, or a null date, lands in the
					// catch below and returns an empty Tax.
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");  
					Date inDate = null;
					Date outDate = null;
					inDate = dateFormat.parse(fromDate);
					outDate = dateFormat.parse(toDate);

					// Reversed dates are swapped so the query range always runs from the earlier
					// date to the later one.
					if(inDate.compareTo(outDate) > 0){
						String tmp = fromDate;
						fromDate = toDate;
						toDate = tmp;
					}

				}
			}
			catch (Exception ex) {
				return new Tax();
			}

			if(!ch){
				// Only the date-filtered queries carry ? placeholders, so arguments are bound only
				// when ch is false.
				qArgs = new String[]{fromDate, toDate};
			}

			// Two equal positive IDs select one customer; only IDs above zero count as given.
			if(customerIDFrom == customerIDTo && customerIDFrom > 0 && customerIDTo > 0){
				if(ch){
					q = "SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp FROM CustomVarReportDescTbl r  INNER JOIN OutInvoiceTbl s ON r.InvEstSrvID = s.InvoiceID WHERE s.InvCustID = "+customerIDFrom+" AND r.ReportTypeID = 1 AND r.VariantID = "+varID;
				}
				else{
					// Characters 1-4, 6-7 and 9-10 of the timestamp are rejoined as yyyy-MM-dd and
					// compared as text, so both bounds include their whole day.
					q = "SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp FROM CustomVarReportDescTbl r  INNER JOIN OutInvoiceTbl s ON r.InvEstSrvID = s.InvoiceID WHERE s.InvCustID = "+customerIDFrom+" AND r.ReportTypeID = 1 " +
						"AND substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) >= ? AND substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) <= ?" +
						" AND r.VariantID = "+varID;
				}
			}
			else if(customerIDFrom > 0 && customerIDTo > 0){

				// The IDs are ordered so the inclusive range between them is not empty; for
				// example, 9 and 3 become 3 to 9.
				if(customerIDFrom > customerIDTo){
					long tmp = customerIDFrom;
					customerIDFrom = customerIDTo;
					customerIDTo = tmp;
				}
				if(ch){
					q = "SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp FROM CustomVarReportDescTbl r  INNER JOIN OutInvoiceTbl s ON r.InvEstSrvID = s.InvoiceID WHERE s.InvCustID >= "+customerIDFrom+" AND s.InvCustID <= "+customerIDTo+" AND r.ReportTypeID" +
							" = 1 AND r.VariantID = "+varID;
				}
				else{
					q = "SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp FROM CustomVarReportDescTbl r  INNER JOIN OutInvoiceTbl s ON r.InvEstSrvID = s.InvoiceID WHERE s.InvCustID >= "+customerIDFrom+" AND s.InvCustID <= "+customerIDTo+" AND" +
							" r.ReportTypeID = 1 AND substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) >= ? AND substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) <= ?" +
							" AND r.VariantID = "+varID;
				}
			}
			else if(customerIDFrom > 0){ // and customerIDTo <= 0

				// When only one ID is positive, that customer alone is used.
				if(ch){
					q = "SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp FROM CustomVarReportDescTbl r  INNER JOIN OutInvoiceTbl s ON r.InvEstSrvID = s.InvoiceID WHERE s.InvCustID = "+customerIDFrom+" AND r.ReportTypeID = 1 AND r.VariantID = "+varID;
				}
				else{
					q = "SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp FROM CustomVarReportDescTbl r  INNER JOIN OutInvoiceTbl s ON r.InvEstSrvID = s.InvoiceID WHERE s.InvCustID = "+customerIDFrom+" AND r.ReportTypeID = 1 " +
						"AND substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) >= ? AND substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) <= ?" +
						" AND r.VariantID = "+varID;
				}
			}
			else if(customerIDTo > 0){ // and customerIDFrom <= 0

				if(ch){
					q = "SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp FROM CustomVarReportDescTbl r  INNER JOIN OutInvoiceTbl s ON r.InvEstSrvID = s.InvoiceID WHERE s.InvCustID = "+customerIDTo+" AND r.ReportTypeID = 1 AND r.VariantID = "+varID;
				}
				else{
					q = "SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp FROM CustomVarReportDescTbl r  INNER JOIN OutInvoiceTbl s ON r.InvEstSrvID = s.InvoiceID WHERE s.InvCustID = "+customerIDTo+" AND r.ReportTypeID = 1 " +
						"AND substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) >= ? AND substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) <= ?" +
						" AND r.VariantID = "+varID;
				}
			}
			else{
				if(ch){
					// no customer and no dates given: nothing is computed
					return pRateObj;
				}
				else{
					q = "SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp FROM CustomVarReportDescTbl r  INNER JOIN OutInvoiceTbl s ON r.InvEstSrvID = s.InvoiceID WHERE r.ReportTypeID = 1 " +
					"AND substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) >= ? AND substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) <= ?" +
					" AND r.VariantID = "+varID;
				}
			}
			try{
				SQLiteDatabase db = this.getWritableDatabase();  
				Cursor cursor = db.rawQuery( q, qArgs );
				// i counts every returned row, including rows whose description is blank or not a
				// number, and it is the divisor for both the mean and the variance.
				int i = 0;
				String tmp1;
				if(cursor != null){
					if(cursor.moveToFirst()){
						do{
							tmp1 = cursor.getString(0);
							if(tmp1 != null && !tmp1.isEmpty() && !tmp1.trim().equals("")){
								try{
									// rate first accumulates the sum and becomes the mean once
									// divided below.
									pRateObj.rate += Double.parseDouble(tmp1.trim());
								}
								catch(Exception ex){
								}
							}
							i++;
						}while(cursor.moveToNext());

						cursor.close();
					}
				}
				if(i != 0){
					pRateObj.rate /= i;
				}
				// The same query and arguments are run again for the second pass over the rows.
				cursor = db.rawQuery(q, qArgs);
				double sum = 0;
				if(cursor != null){
					if(cursor.moveToFirst()){
						do{
							tmp1 = cursor.getString(0);
							if(tmp1 != null && !tmp1.isEmpty() && !tmp1.trim().equals("")){
								try{
									value = Double.parseDouble(tmp1.trim());
								}
								catch(Exception ex){
								}
							}
							// A row whose description is blank or unparsable reuses value from the
							// previous row, which starts at 0.
							sum += (value - pRateObj.rate)*(value - pRateObj.rate);
						}while(cursor.moveToNext());

						cursor.close();
					}
				}
				// Example: descriptions 2, 4 and 6 give a mean of 4 and a sum of 4+0+4=8;
				// 8/(3-1)=4, so rate is 2. When all values are equal or only one row matched, rate
				// stays the mean.
				if(sum != 0){
					if(i > 1){
						pRateObj.rate = sum / (double)(i - 1);

						pRateObj.rate = Math.sqrt(pRateObj.rate);
					}
				}
			}
			catch(Exception ex){
				// Any database error discards partial results and returns an empty Tax.
				pRateObj = new Tax();
			}

			return pRateObj;
		}

	 public int updateProductGroup(Settings2 pf){

	      
			  SQLiteDatabase db = null;  
		  boolean commitFailed = false;
	         
	      try {
	    	  try {
	         db = this.getWritableDatabase();  
	         db.beginTransaction();
	         
	         String powerPrS;
	         
	         // pf.lastBackup is used as the ProductID and pf.version as the new VarProdGrNumber;
	         // both are concatenated straight into the SQL.
	         String cid = String.valueOf(pf.lastBackup);

	         // Both updates run inside the transaction begun above, so they are committed together
	         // when it ends.
	         powerPrS = "UPDATE ProductTbl SET VarProdGrNumber="+pf.version+" WHERE ProductID="+cid;


	         db.execSQL(powerPrS); // product table update

	         powerPrS = "UPDATE VariantTbl SET VarProdGrNumber="+pf.version+" WHERE VarProductID="+cid;

	         db.execSQL(powerPrS); // variant table update

	         try {
	        	 db.setTransactionSuccessful();
	        	 // 0 is returned only when both updates ran and the transaction was marked
	        	 // successful; the finally block still ends the transaction.
	        	 return 0;
	         }
	         catch(Exception ex) {
	        	 commitFailed = true;
	         }
	    	  }
	    	  catch(Exception ex) {
	    	  }

	    	  // the transaction is still marked successful unless marking it failed before
	    	  if(!commitFailed){
	    		  db.setTransactionSuccessful();
	    	  }

	    	  // Every path that reaches this line reports -1, even when the transaction was marked
	    	  // successful just above.
	    	  return -1;
	      }
	      finally {
	    	  // endTransaction runs on every return; it commits when the transaction was marked
	    	  // successful and rolls back otherwise.
	    	  db.endTransaction();  
	      }
	}

}
