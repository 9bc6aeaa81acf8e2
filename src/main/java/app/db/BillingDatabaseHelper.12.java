/*
 * Reads and updates the app's SQLite billing tables: variants, customers, invoices, data baskets
 * and the counters kept in StateTbl. Most methods open the helper's writable database through
 * getDb, build a SQL string with the id appended, walk the cursor and copy columns by position
 * into model objects. A few take a caller's SQLiteDatabase and act on that handle instead of
 * opening one. Every exception is caught and dropped, so lookups fall back to null, 0 or an empty
 * string. The getMax methods read the StateTbl counters, and the increment methods write back the
 * given value plus one.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import app.model.CustomerRecord;
import app.model.Payment;
import app.model.VariantRecord;
import app.calc.ui.RecordComparator;
import app.text.layout.TextStyle;
import app.util.Util;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class BillingDatabaseHelper extends SQLiteOpenHelper {

	public static String defaultText = "";
	public static int schemaVersion = 1;
	/**
	 * Used only by showToast, so it must be set before that method is called.
	 */
	public Context context = null;
	public static int invoiceIdBase = 11000000;
	public static int invoiceIdBase2 = 71000000;

	/**
	 * SQLiteOpenHelper keeps the opened database, so repeated calls share one instance instead of
	 * reopening the file.
	 */
	public SQLiteDatabase getDb() {

		return this.getWritableDatabase();
	}

	
	/**
	 * Gives every row with this VariantID as a record, reading columns by their position in
	 * VariantTbl. If the table's column order changes, the wrong values are copied. Returns null
	 * rather than an empty list when no row matches or the query fails.
	 */
	public List<VariantRecord> getVariantById(int id)
	{
		List<VariantRecord> records = new ArrayList<VariantRecord>();

		SQLiteDatabase db = this.getDb();
        Cursor cursor = null;

		try {
			cursor = db.rawQuery("SELECT * FROM VariantTbl WHERE VariantID=" + id, null);

			if (cursor != null) 
			{
				if (cursor.moveToFirst()) 
				{
					do 
					{
						VariantRecord variant = new VariantRecord();
						variant.id = cursor.getInt(0);
						variant.resId = cursor.getInt(1);
						variant.name = cursor.getString(2);
						variant.calcType = cursor.getInt(3);
						variant.calcText = cursor.getString(4);
						variant.description = cursor.getString(5);
						variant.sortOrder = cursor.getInt(6);
						variant.calculation = cursor.getInt(7);
						variant.calEquation = cursor.getString(8);
						variant.stmtCombination = cursor.getString(9);
						variant.kindCode = cursor.getInt(10);
						variant.productGroup = cursor.getInt(11);
						variant.productId = cursor.getInt(12);
						variant.bizInsight = cursor.getInt(14);
						variant.statusA = cursor.getInt(15);
						variant.statusB = cursor.getInt(16);
						variant.statusC = cursor.getInt(17);
						variant.statusD  = cursor.getInt(18);
						variant.prodGroupNumber  = cursor.getInt(22);
						variant.slotY  = cursor.getInt(23);
						variant.slotZ  = cursor.getInt(24);
						variant.function  = cursor.getInt(25);
						variant.flag  = cursor.getInt(26);
						variant.slotA  = cursor.getInt(27);
						

						records.add(variant);

					} while (cursor.moveToNext());
					cursor.close();
				}
			}
		}
		
		  catch (Exception e) {
		  
		  }

		if (records.size() == 0)
			records = null;

		return records;
	}
	
	
	/**
	 * Does the same lookup as getVariantById, but on the caller's database, and fills fewer
	 * fields: the business insight, status and product-group-number fields keep their defaults. It
	 * returns null when db is null, when no row matches or when the query fails.
	 */
	public List<VariantRecord> getVariantsById(int id, SQLiteDatabase db)
	{
		if(db == null)
		{
			return null;
		}
		List<VariantRecord> records = new ArrayList<VariantRecord>();

        Cursor cursor = null;

		try 
		{
			
			cursor = db.rawQuery("SELECT * FROM VariantTbl WHERE VariantID=" + id, null);

			if (cursor != null) 
			{
				if (cursor.moveToFirst()) 
				{
					do 
					{
						VariantRecord variant = new VariantRecord();
						variant.id = cursor.getInt(0);
						variant.resId = cursor.getInt(1);
						variant.name = cursor.getString(2);
						variant.calcType = cursor.getInt(3);
						variant.calcText = cursor.getString(4);
						variant.description = cursor.getString(5);
						variant.sortOrder = cursor.getInt(6);
						variant.calculation = cursor.getInt(7);
						variant.calEquation = cursor.getString(8);
						variant.stmtCombination = cursor.getString(9);
						variant.kindCode = cursor.getInt(10);
						variant.productGroup = cursor.getInt(11);
						variant.productId = cursor.getInt(12);

                        variant.slotY  = cursor.getInt(23);
						variant.slotZ  = cursor.getInt(24);
						variant.function  = cursor.getInt(25);
						variant.flag  = cursor.getInt(26);
						variant.slotA  = cursor.getInt(27);
						

						records.add(variant);

					} while (cursor.moveToNext());
					cursor.close();
				}
			}
		}
		
		  catch (Exception e) {
		  
		  }

		if (records.size() == 0)
        {
			records = null;
        }

		return records;
	}
	

	public void showToast(final String toast) {
        Toast.makeText(context, toast, Toast.LENGTH_LONG).show();
    }

	/**
	 * Reads the MaxVariantID counter. If StateTbl holds several rows, the loop keeps the last one.
	 * It gives 0 when the table is empty or the query throws.
	 */
	public int getMaxVariantId() 
	{
		int maxVariantId = 0;
		SQLiteDatabase db = this.getDb();
        Cursor cursor = null;

		try 
		{
			cursor = db.rawQuery("SELECT MaxVariantID FROM StateTbl", null);

			if (cursor != null) 
			{
				if (cursor.moveToFirst()) 
				{
					do 
					{
					
						maxVariantId = cursor.getInt(0);
					} while (cursor.moveToNext());
					cursor.close();
				}
			}
		}
		catch (Exception e) {}

		return maxVariantId;
	}

	/**
	 * Reads the MaxDataBaskID counter the same way as getMaxVariantId: it keeps the last row and
	 * gives 0 when there is no row or the query fails.
	 */
	public int getMaxDataBaskId() {
		int maxDataBaskId = 0;
		SQLiteDatabase db = this.getDb();
        Cursor cursor = null;

		try 
		{
			cursor = db.rawQuery("SELECT MaxDataBaskID FROM StateTbl", null);

			if (cursor != null) 
			{
				if (cursor.moveToFirst()) 
				{
					do 
					{
						maxDataBaskId = cursor.getInt(0);
					} while (cursor.moveToNext());
					cursor.close();
				}
			}
		}
		
		catch (Exception e) {}

		return maxDataBaskId;
	}
	

	/**
	 * Finds the customer that a note points to, through NoteTbl.NoteCustID. Only id, name, email
	 * and phone are filled. It gives null when the note or its customer is missing.
	 */
	public CustomerRecord getCustomerByNote(int noteId) {
		CustomerRecord customerRecord = null;
		SQLiteDatabase db = this.getDb();
        Cursor cursor = null;

		try 
		{
			cursor = db.rawQuery("SELECT C.CustID, C.CustName, " + "C.CustEmail, C.CustPhone FROM "
					+ "OutCustomerTbl AS C JOIN NoteTbl AS S ON C.CustID= S.NoteCustID "
					+ "WHERE S.NoteID=" + noteId, null);

			if (cursor != null) 
			{
				if (cursor.moveToFirst()) 
				{
					do 
					{
						customerRecord = new CustomerRecord();
						customerRecord.id = cursor.getInt(0);
						customerRecord.name = cursor.getString(1);
						customerRecord.email = cursor.getString(2);
						customerRecord.phone = cursor.getString(3);

					} while (cursor.moveToNext());
					cursor.close();
				}
			}
		} 
		
		catch (Exception e) {}

		return customerRecord;
	}


	// Looks up the variant of the given product within the product group of the first variant in the list.
	public int getVariantIdForProduct(int productId, List variants)
	{
		// A product id of 0 gives -1, which tells it apart from the 0 returned when the lookup
		// finds nothing.
		if (productId == 0)
		{
			return -1;
		}

		int variantId = 0;

		// The group is taken only from the first list element, so that element must be a
		// VariantRecord with a nonzero id and group. For example, with group 4 and productId 9,
		// the query matches VarProductGroup=4 AND VarProductID=9. An empty list or a zero group
		// skips the query and returns 0.
		if (productId != 0 && variants.size() > 0 && ((VariantRecord) variants.get(0)).id != 0
				&& ((VariantRecord) variants.get(0)).productGroup != 0)
		{
			SQLiteDatabase db = this.getDb();
	        Cursor cursor = null;

			try 
			{
				cursor = db.rawQuery("SELECT VariantID FROM VariantTbl WHERE VarProductGroup="
						+ ((VariantRecord) variants.get(0)).productGroup + " AND VarProductID=" + productId, null);

				if (cursor != null) 
				{
					if (cursor.moveToFirst()) 
					{
						do 
						{
							// If several variants match, the last row read wins.
							variantId = cursor.getInt(0);
						} while (cursor.moveToNext());
						cursor.close();
					}
				}
			}
			
			catch (Exception e) {}
		}

		return variantId;
	}
	

	/**
	 * Finds the customer linked to a service request through ServiceRequestTbl.ServiceReqCustID
	 * and fills the full address as well as the contact fields. It gives null when nothing
	 * matches.
	 */
	public CustomerRecord getCustomerByServiceRequest(long id) 
	{
		CustomerRecord customerRecord = null;
		SQLiteDatabase db = this.getDb();
        Cursor cursor = null;

		try 
		{
			cursor = db.rawQuery("SELECT C.CustID, C.CustIDText, " + "C.CustName, "
					+ "C.CustAddrLine1, C.CustAddrLine2, C.CustAddrCity, C.CustAddrState, C.CustAddrZip, C.CustAddrCountry, "
					+ "C.CustEmail, C.CustPhone " + "FROM OutCustomerTbl AS C JOIN ServiceRequestTbl AS S "
					+ "ON C.CustID= S.ServiceReqCustID " + "WHERE S.ServiceRequestID=" + id, null);

			if (cursor != null) 
			{
				if (cursor.moveToFirst()) 
				{
					do 
					{
						customerRecord = new CustomerRecord();
						customerRecord.id = cursor.getInt(0);
						customerRecord.idText = cursor.getString(1);
						customerRecord.name = cursor.getString(2);
						customerRecord.addrLine1 = cursor.getString(3);
						customerRecord.addrLine2 = cursor.getString(4);
						customerRecord.city = cursor.getString(5);
						customerRecord.state = cursor.getString(6);
						customerRecord.zip = cursor.getString(7);
						customerRecord.country = cursor.getString(8);
						customerRecord.email = cursor.getString(9);
						customerRecord.phone = cursor.getString(10);
					} while (cursor.moveToNext());
					cursor.close();
				}
			}
		} 
		
		catch (Exception e) { } 

		return customerRecord;
	}
	

	/**
	 * Does the same as getMaxVariantId, but on the caller's database.
	 */
	public int getMaxVariantIdFrom(final SQLiteDatabase db) {

		int maxVariantId = 0;
        Cursor cursor = null;
		
		try 
		{
			cursor = db.rawQuery("SELECT MaxVariantID FROM StateTbl", null);

			if (cursor != null) 
			{
				if (cursor.moveToFirst()) 
				{
					do 
					{
						maxVariantId = cursor.getInt(0);
					} while (cursor.moveToNext());
					cursor.close();
				}
			}
		}
		
		catch (Exception e) {}

		return maxVariantId;
	}

	
	/**
	 * Stores the escaped default text on every VariantTbl row whose VariantResID equals
	 * R.id.variantTextValue. setVariantTextDefault2 does the same for R.id.variantTextValue2.
	 */
	public void setVariantTextDefault(String defaultValue) 
	{
		SQLiteDatabase db = this.getDb();

		try 
		{
			db.execSQL("UPDATE VariantTbl SET VarTextDefVal='"
					+ Util.sqlEscape(defaultValue) + "'" + "  WHERE VariantResID="
					+ R.id.variantTextValue);
		}
		
		catch (Exception e) {}
	}

	public void setVariantTextDefault2(String defaultValue) 
	{

		SQLiteDatabase db = this.getDb();

		try 
		{
			db.execSQL("UPDATE VariantTbl SET VarTextDefVal='"
					+ Util.sqlEscape(defaultValue) + "'" + "  WHERE VariantResID="
					+ R.id.variantTextValue2);
		}
		
		catch (Exception e) {}
	}

	
	/**
	 * Gives an empty string, not null, when the variant is missing or the query fails.
	 */
	public String getVariantName(int variantId) 
	{

		String variantName = "";

		SQLiteDatabase db = this.getDb();
        Cursor cursor = null;

		try 
		{
			cursor = db.rawQuery("SELECT VariantName FROM VariantTbl WHERE VariantID=" + variantId, null);

			if (cursor != null) 
			{
				if (cursor.moveToFirst()) 
				{
					do 
					{
						variantName = cursor.getString(0);
					} while (cursor.moveToNext());
					cursor.close();
				}
			}
		}
		
		catch (Exception e) {}

		return variantName;

	}

	
	// Blanks out the statement types that are switched off and clears the business insight flag where requested.
	public final int updateStatementCombinations(List<VariantRecord> variantsAlt,
			SQLiteDatabase db, long isShowFullDef, long isShowBasicDef,
			long isShowDetailDef, long bShowBizInsight) 
	{

		// Variants marked as imaged are skipped. The others are checked one at a time, and each
		// changed variant gets its own UPDATE.
		for (int i = 0; i < variantsAlt.size(); i++) 
		{
			if(variantsAlt.get(i).imaged == true)
			 {
			 continue;
			 }

			long u = variantsAlt.get(i).useFlag;
			char[] charVariant = null;
			boolean changed1 = false;
			boolean changed2 = false;

			// Only a combination of exactly three characters after trimming is rewritten. Each
			// digit that matches a flag equal to 1 becomes '0': 3 for full, 2 for basic, 1 for
			// detail. For example, "321" with only isShowBasicDef=1 becomes "301". Any flag value
			// other than 1, including 2, leaves that digit alone.
			if (variantsAlt.get(i).stmtCombination != null && variantsAlt.get(i).stmtCombination.trim() != ""
					        && !variantsAlt.get(i).stmtCombination.isEmpty() && variantsAlt.get(i).stmtCombination.trim().length()==3)
			{
				
				charVariant = variantsAlt.get(i).stmtCombination.trim().toCharArray();

				for (int c = 0; c < charVariant.length; c++)
                {
					if ((charVariant[c] == '3') && isShowFullDef == 1)
					{
						charVariant[c] = '0';
						changed1 = true;
					}

					if ((charVariant[c] == '2') && isShowBasicDef == 1)
					{
						charVariant[c] = '0';
						changed1 = true;
					}

					if ((charVariant[c] == '1') && isShowDetailDef == 1)
					{
						charVariant[c] = '0';
						changed1 = true;
					}
				}
			}

			// The business insight column is cleared only when the variant's useFlag and
			// bShowBizInsight are both exactly 1.
			if (u == 1 && bShowBizInsight == 1)
			{
				changed2 = true;
			}

			String sql1 = " ";

			if (changed1)
			{
				sql1 = "VarStmtCombination='"
						+ Util.sqlEscape(String.valueOf(charVariant)) + "' ";
			}

			// The comma is added only when both parts are present, so each of the three cases
			// builds a valid SET list. For example, both parts give "VarStmtCombination='301' ,
			// VarBizInsightStmt = 0".
			String sql2 = " ";

			if (changed2)
			{
				if (changed1)
				{
					sql2 = " , VarBizInsightStmt = 0 ";
				}
				else
				{
					sql2 = "VarBizInsightStmt = 0 ";
				}
			}

			if (changed1 || changed2)
			{
				db.execSQL("UPDATE VariantTbl SET " + sql1 + sql2
						+ " WHERE VariantID = "
						+ variantsAlt.get(i).id);
			}

		}

		// Always returns 0. Failures from execSQL are not caught here, so they reach the caller.
		return 0;
	}

	
	/**
	 * Fills the caller's collections as side outputs, so all four are cleared first, even on the
	 * early return. variantUse 1, 2 or 3 both picks the report type and gives the digit that
	 * VarStmtCombination must contain. Any other value loads only the calculation variants and
	 * returns an empty list. The main path returns null when nothing matches.
	 */
	public List<VariantRecord> loadReportVariants(Map<Integer, TextStyle> outMap,
			List<VariantRecord> variantsAlt, long EstOrInvOrPayDeb,
			int variantUse, Map<Integer, TextStyle> outMap1,
			List<VariantRecord> variantsAlt1) 
	{

		if(outMap!= null)
		{
		outMap.clear();
		}
		if(outMap1!= null)
		{
		outMap1.clear();
		}

		if(variantsAlt1!= null)
		{
		variantsAlt1.clear();
		}

		if(variantsAlt!= null)
		{
		variantsAlt.clear();
		}

		List<VariantRecord> variants = new ArrayList<VariantRecord>();

		String useBased;

		if (variantUse == 2)
		{
			useBased = "2";
		}
		else if (variantUse == 1)
		{
			useBased = "1";
		}
		else if (variantUse == 3)
		{
			useBased = "3";
		}
		else
		{

			loadCalcVariants(outMap, outMap1, variantsAlt1);

			return variants;
		}

		SQLiteDatabase db = this.getDb();
	     Cursor cursor = null;

		try 
		{
			String strQry = "SELECT v.VariantID, v.VariantName, v.VarCalculation, v.VarCalEquation,"
					+ " v.VarProductGroup, v.VarProductID, v.VarShortDesc, v.VarProdGrNumber, v.VarFunction, v.VarFlag, v.VarBizInsight,"
					+ "  cvd.VariantDesc" + " FROM CustomVarReportDescTbl cvd "
					+ " INNER JOIN VariantTbl v ON cvd.VariantID=v.VariantID" + " WHERE cvd.InvEstSrvID="
					+ EstOrInvOrPayDeb + " AND cvd.ReportTypeID=" + variantUse
					+ " AND v.VarImage= 0 AND v.VarStmtCombination" 
					+ " LIKE '%"+useBased+"%'"
					+ " ORDER BY cvd.VariantID";

			cursor = db.rawQuery(strQry, null);

			if (cursor != null) 
			{
				if (cursor.moveToFirst()) 
				{
					do {
						VariantRecord variant = new VariantRecord();
						variant.id = cursor.getInt(0);
						variant.name = cursor.getString(1);
						variant.calculation = cursor.getInt(2);
						variant.calEquation = cursor.getString(3);
						variant.productGroup = cursor.getInt(4);
						variant.productId = cursor.getInt(5);
						variant.shortDesc = cursor.getString(6);
						variant.prodGroupNumber = cursor.getInt(7);
						variant.function = cursor.getInt(8);
						variant.flag = cursor.getInt(9);		
						variant.bizInsight = cursor.getInt(10);
						variant.description = cursor.getString(11);

						variant.calcType = 0;

						if(outMap!= null)
						{
							// Each variant's display settings are packed into a TextStyle keyed by
							// variant id: bold when calculation is nonzero, fontName from the
							// equation, fontPath from the report description and size from the
							// function code. Null strings become "".
							TextStyle ts =new TextStyle();
							ts.bold = (variant.calculation != 0);
							ts.fontName = (variant.calEquation == null) ? "" : variant.calEquation;
							ts.fontPath = (variant.description == null) ? "" : variant.description;
							ts.size = variant.function;
							outMap.put((int)variant.id,ts);			
						}
						variants.add(variant);

						if(variantsAlt!= null)
						{
							// variantsAlt gets the same objects in query order, by VariantID. The
							// sort below reorders only the returned list.
							variantsAlt.add(variant);
						}

					} while (cursor.moveToNext());
					cursor.close();
				}
			}

		}
		
		catch (Exception e) {}

		// This call runs whether the query succeeded or threw, so outMap1 and variantsAlt1 are
		// filled on every path.
		loadCalcVariants(outMap, outMap1, variantsAlt1);

		Collections.sort(variants, new RecordComparator());

		if (variants.size() == 0)
			variants = null;

		return variants;
	}

	
	/**
	 * The stored value is replaced with maxId + 1, not incremented in SQL, so the caller must pass
	 * the current maximum, for example from getMaxVariantIdFrom on the same db. The statement has
	 * no WHERE clause, so it updates every StateTbl row.
	 */
	public void incrementMaxVariantId(SQLiteDatabase db, int maxId) {
		
		try {
			db.execSQL("UPDATE StateTbl SET MaxVariantID=" + (maxId + 1));
		} catch (SQLException mSQLException) { } 

	}

	
	public void incrementMaxServReqId(long maxId) {

		// When checkNewIdLimit gives 0 for this id, the counter is left unchanged.
		if(checkNewIdLimit((int) maxId) == 0)
		{
			return;
		}

		SQLiteDatabase db = this.getDb();

		  try {
				
			db.execSQL("UPDATE StateTbl SET MaxServReqID=" + (maxId + 1));

			} catch (SQLException mSQLException) 
			{
			
			} 

	}
	

	public void incrementMaxOutServId(int serviceId, SQLiteDatabase db) {

		if(checkNewIdLimit(serviceId) == 0)
		{
			return;
		}

		// Sets MaxOutServID to serviceId + 1 only on StateTbl rows whose MaxOut column is 1.
		ContentValues values = new ContentValues();
		values.put("MaxOutServID", serviceId + 1);
		String selectArgs[] = {
		String.valueOf(1) };
		try {
			db.update("StateTbl", values, "MaxOut=?", selectArgs);
		} catch (Exception e) { }
	}
	
	
	public void incrementMaxServReqIdIn(SQLiteDatabase db, int maxSRID) {

		
		if(checkNewIdLimit(maxSRID) == 0)
		{
			return;
		}

		try {
			db.execSQL("UPDATE StateTbl SET MaxServReqID=" + (maxSRID + 1));

		} catch (android.database.SQLException mSQLException)
		{
		}

	}

	
	/**
	 * Gives the variants in one data basket, joined to VariantTbl for their names. Basket rows
	 * with VariantID 0 are excluded. It returns null instead of an empty list.
	 */
	public List<VariantRecord> getBasketVariants(int dataBaskId) {

		List<VariantRecord> records = new ArrayList<VariantRecord>();
		SQLiteDatabase db = this.getDb();
        Cursor cursor = null;
		
		try 
		{
			cursor = db.rawQuery("SELECT C.VariantID, D.VariantName, D.VarShortDesc"
					+ " FROM VariantTbl AS D JOIN DataBasketTblV2 AS C ON C.VariantID= D.VariantID"
					+ " WHERE C.DataBaskID=" + (dataBaskId) + " AND C.VariantID <> 0 ", null);

			if (cursor != null) 
			{
				if (cursor.moveToFirst())
				{
					do {

						VariantRecord variant = new VariantRecord();
						variant.id = cursor.getInt(0);
						variant.name = cursor.getString(1);
						variant.calcType = 0;
						variant.shortDesc= cursor.getString(2);
						records.add(variant);

					} while (cursor.moveToNext());
					cursor.close();
				}
			}
		} 
		
		catch (Exception e) {}

		if (records.size() == 0)
			records = null;

		return records;
	}
	
	
	public Payment getInvoiceInfo(long invoiceId)
	{
		Payment invoiceRecord = null;
		SQLiteDatabase db = this.getDb();
        Cursor cursor = null;

		try 
		{

			cursor = db.rawQuery("SELECT InvOverSerequestID,InvOverSerequestType,InvCustID FROM OutInvoiceTbl"
					+ " WHERE InvoiceID=" + invoiceId, null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						// Payment fields are reused here: id holds the linked service request id,
						// status holds its type, and quantity holds the invoice's customer id.
						// Callers must read them with that mapping in mind.
						invoiceRecord = new Payment();
						invoiceRecord.id = cursor.getInt(0);
						invoiceRecord.status = cursor.getInt(1);
						invoiceRecord.quantity = cursor.getInt(2);

						Integer.toString((int) invoiceRecord.id);

					} while (cursor.moveToNext());
					cursor.close();
				}
			}
		}
		
		catch (Exception e) { }

		return invoiceRecord;
	}

	
	/**
	 * COUNT(*) always gives exactly one row, so this value is the table size. It is 0 only when
	 * the table is empty or the query throws.
	 */
	public int countEstimatedBills() {
		

		int count =0;
		SQLiteDatabase db = this.getDb();
        Cursor cursor = null;

		try 
		{
			cursor = db.rawQuery("SELECT COUNT(*) FROM EstimatedBillTbl", null);

			if (cursor != null) 
			{
				if (cursor.moveToFirst()) 
				{
					do 
					{
					
						count = cursor.getInt(0);
					} while (cursor.moveToNext());
					cursor.close();
				}
			}
		}
		
		catch (Exception e) {}

		return count;
}

}
