/*
 * Reads, counts, updates and deletes rows in the billing app's SQLite tables: notes, variants and
 * their name-value rows, customers, invoices, service records, service requests and single-row
 * settings. Most methods get the writable database themselves, run a raw query or statement, and
 * copy cursor columns by position into model objects. Exceptions are swallowed, so callers get a
 * default instead: 0, -1, null or nothing deleted. Methods that take an SQLiteDatabase argument
 * run on the caller's connection and can join a transaction the caller has opened. Deleting a
 * variant touches three places together: VariantTbl, NameValListTbl, and the value read by
 * getMaxVariantIdFrom and written by incrementMaxVariantId.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.model.CustomerRecord;
import app.model.Reminder;
import app.model.ServiceRecord;
import app.model.Transaction;
import app.model.VariantRecord;
import app.text.layout.Attribute;
import app.text.layout.TextStyle;
import app.util.DateTimeUtil;
import app.calc.ui.RecordComparator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class BillingDatabaseHelper extends SQLiteOpenHelper {

    public static String defaultText = "";
    public static int batchSize = 1000;
    public static int dbVersion2 = 1;
    public static int exportMode = 1;
    public static int maxItemsPerPage = 100;
    public static int schemaVersion = 1;
    public static int idleLimit = 1;
    public static int databaseVersion = 16;

    /**
     * Ids below 10000 return at once, so name-value rows are removed only for variant ids of 10000
     * and up. Callers such as deleteVariant and deleteVariants pass every id and rely on this
     * filter.
     */
    public void deleteNameValues(int id){
        if (id < 10000)
            return;
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from NameValListTbl WHERE VariantID=" + id);
        // VACUUM rebuilds the database file to reclaim the pages freed by the delete, and it runs
        // on every call that passes the id check.
        db.execSQL("vacuum");
    }

    /**
     * Builds one Attribute per name-value row of the variant from columns 1 to 3; column 0 is not
     * read. Returns null, not an empty list, when no rows match or the query throws.
     */
    public ArrayList<Attribute> getNameValues(int id) {
        ArrayList<Attribute> recordList = new ArrayList<Attribute>();
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            String selectQuery = "SELECT  *  FROM NameValListTbl WHERE VariantID=" + id;
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        Attribute attribute = new Attribute();
                        attribute.flags = cursor.getInt(1);
                        attribute.key = cursor.getString(2);
                        attribute.value = cursor.getString(3);
                        recordList.add(attribute);
                    } while (cursor.moveToNext());
                    cursor.close();
                }
            }
        } catch (Exception e) {

        }
        if (recordList.size() == 0) {
            return null;
        }
        return recordList;
    }

    /**
     * noteIds must hold at least one id: an empty array makes new char[-1] throw
     * NegativeArraySizeException. The ids are bound to the placeholders in order.
     */
    public void deleteNotes(String[] noteIds) {
        StringBuilder str = new StringBuilder();
        str.append("NoteID IN (");
        // Builds one placeholder per id: length-1 NUL characters each become "?," and a final "?)"
        // closes the list. For 3 ids this gives "NoteID IN (?,?,?)".
        StringBuilder deleteStr = str.append(new String(new char[noteIds.length - 1]).replace("\0", "?,")).append("?)");
        getWritableDatabase().delete("NoteTbl", deleteStr.toString(), noteIds);
    }

    /**
     * Returns MaxOutNoteID from StateTbl, or 0 if there is no row or the query throws. If the
     * table held several rows, the loop would leave the last row's value.
     */
    public int getMaxOutNoteId() {
        int newNoteId = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            String selectQuery = "SELECT MaxOutNoteID FROM StateTbl";
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor == null) {
                return newNoteId;
            }
            if (cursor.moveToFirst()) {
                do {
                    newNoteId = cursor.getInt(0);
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception e) {

        }
        return newNoteId;
    }

    /**
     * Returns 0 once the statement runs and -1 if it throws. execSQL reports no row count, so 0 is
     * also returned when no row has KeyID 1.
     */
    public long setPerDayLimit(int limit) {
        SQLiteDatabase db = this.getWritableDatabase();
        long result = -1;
        try {
            String updateQuery = "UPDATE AnonymousTbl1 SET PerDayLimit= " + limit + " WHERE KeyID= 1";
            db.execSQL(updateQuery);
            result = 0;
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Maps NoteTbl columns 0 to 3 into a Reminder's type, dateTime, title and body for every note
     * whose NoteCustID equals id. Returns null when there are none.
     */
    public List<Reminder> getNotesByCustomer(long id){
        ArrayList<Reminder> recordList = new ArrayList<Reminder>();
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            String selectQuery = "SELECT * FROM NoteTbl WHERE NoteCustID=" + id;
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        Reminder record = new Reminder();
                        record.type = cursor.getInt(0);
                        record.dateTime = cursor.getInt(1);
                        record.title = cursor.getString(2);
                        record.body = cursor.getString(3);
                        recordList.add(record);
                    } while (cursor.moveToNext());
                    cursor.close();
                }
            }
        } catch (Exception e) {

        }
        if (recordList.size() == 0){
            return null;
        }
        return recordList;
    }

    /**
     * Removes the given services from OutServiceTbl, then their report description rows, in one
     * transaction. The same id array is bound to both deletes, so serviceIds must be non-empty for
     * the placeholder builder.
     */
    public void deleteOutServices(String[] serviceIds) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            StringBuilder str = new StringBuilder();
            str.append("ServID IN (");
            StringBuilder deleteStr = str.append(new String(new char[serviceIds.length - 1]).replace("\0", "?,")).append("?)");
            db.delete("OutServiceTbl", deleteStr.toString(), serviceIds);

            str = new StringBuilder();
            str.append("InvEstSrvID IN (");
            // The ids here are matched against InvEstSrvID, and only rows with ReportTypeID 2 go.
            // For 2 ids the clause is "InvEstSrvID IN (?,?) AND ReportTypeID=2".
            deleteStr = str.append(new String(new char[serviceIds.length - 1]).replace("\0", "?,")).append("?)")
                .append(" AND ReportTypeID=2");
            db.delete("CustomVarReportDescTbl", deleteStr.toString(), serviceIds);

            db.setTransactionSuccessful();

        } catch (Exception e) {
            db.setTransactionSuccessful();
        } finally {
            // endTransaction commits whatever was marked successful and releases the transaction
            // on every path.
            db.endTransaction();
        }
    }

    /**
     * COUNT(*) returns one row, so the loop reads it once. The result is 0 if the query throws or
     * returns no cursor.
     */
    public int countNotes() {
        int count = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            String selectQuery = "SELECT COUNT(*) FROM NoteTbl";
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor == null) {
                return count;
            }
            if (cursor.moveToFirst()) {
                do {
                    count = cursor.getInt(0);
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception e) {
        }
        return count;
    }

    /**
     * Runs on the caller's connection and opens no transaction of its own. It deletes every
     * variant whose VarProductID is 1000 or more, then passes a lowered value to
     * incrementMaxVariantId.
     */
    public void deleteProductVariants(SQLiteDatabase db) {
        try {
            int newID = getMaxVariantIdFrom(db);
            String selectQuery = "SELECT VariantID FROM VariantTbl WHERE VarProductID >= 1000";
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        int id = cursor.getInt(0);
                        // Walks down from the stored maximum, in the order the cursor returns
                        // rows. Each id just below newID moves newID to one below that id.
                        // Example: maximum 50 with rows 49 then 47. Row 49 sets newID to 48, and
                        // row 47 then matches 48-1 and sets it to 46, so 46 is passed on.
                        if (id == newID - 1) {
                            id--;
                            newID = id;
                        }
                    } while (cursor.moveToNext());
                    cursor.close();
                }
            }
            String deleteQuery = "delete from VariantTbl WHERE VarProductID >= 1000";
            db.execSQL(deleteQuery);
            // The new value is written only after the delete. A throw in either step skips this
            // call, and the exception is swallowed.
            incrementMaxVariantId(db, newID);
        } catch (Exception e) {

        }
    }

    /**
     * Returns MaxOutCustID from StateTbl, or 0 when there is no row or the query fails.
     */
    public int getMaxOutCustId() {
        int newCustId = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            String selectQuery = "SELECT MaxOutCustID FROM StateTbl";
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor == null) {
                return newCustId;
            }
            if (cursor.moveToFirst()) {
                do {
                    newCustId = cursor.getInt(0);
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception e) {

        }
        return newCustId;
    }

    /**
     * The date string is bound as an argument and stored as given, in the KeyID 1 row. Returns 0
     * on success and -1 if the update throws.
     */
    public long setNextRenewSubDate(String dateTime) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        long result = -1;
        try {
            String updateQuery = "UPDATE AnonymousTbl1 SET NextRenewSubDate= ? WHERE KeyID= 1";
            db.execSQL(updateQuery, new Object[]{dateTime});
            result = 0;
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Only positive ids are handled. The row is removed only if VarApplication is 0, and its
     * name-value rows go too when the id is 10000 or more.
     */
    public void deleteVariant(long id) {
        int maxVarID;
        SQLiteDatabase db = this.getWritableDatabase();

        if (id > 0) {
            db.beginTransaction();
            try {
                // The maximum is read before the delete so the later comparison sees the value
                // from before this variant was removed.
                maxVarID = getMaxVariantIdFrom(db);
                String deleteQuery = "delete from VariantTbl WHERE VarApplication= 0 AND VariantID=" + id;
                db.execSQL(deleteQuery);
                int varId = (int)id;
                deleteNameValues(varId);

                // If the deleted id was the top one, one below the stored value, the next id down
                // is passed on. Example: stored 10006, deleting 10005 passes 10004; deleting 10003
                // leaves the value alone.
                if (id == maxVarID - 1)
                    incrementMaxVariantId(db, varId-1);

                db.setTransactionSuccessful();
            } catch (Exception e) {
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Joins OutCustomerTbl to EstimatedBillTbl on the bill's customer id and copies columns 0 to
     * 10 into a CustomerRecord. Returns null when the bill has no matching customer or the query
     * throws; with several matches the last row wins.
     */
    public CustomerRecord getCustomerByEstBill(long estBillID) {
        CustomerRecord record = null;
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            String query = "SELECT C.CustID, " +
                    "C.CustIDText, " +
                    "C.CustName, " +
                    "C.CustAddrLine1, " +
                    "C.CustAddrLine2, " +
                    "C.CustAddrCity, " +
                    "C.CustAddrState, " +
                    "C.CustAddrZip, " +
                    "C.CustAddrCountry, " +
                    "C.CustEmail, " +
                    "C.CustPhone" +

                    " FROM OutCustomerTbl AS C JOIN EstimatedBillTbl AS S" +
                    " ON C.CustID= S.EstBillCustID" +

                    " WHERE S.EstBillID=" + estBillID;

            Cursor cursor = db.rawQuery(query, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    record = new CustomerRecord();
                    record.id = cursor.getInt(0);
                    record.idText = cursor.getString(1);
                    record.name = cursor.getString(2);
                    record.addrLine1 = cursor.getString(3);
                    record.addrLine2 = cursor.getString(4);
                    record.city = cursor.getString(5);
                    record.state = cursor.getString(6);
                    record.zip = cursor.getString(7);
                    record.country = cursor.getString(8);
                    record.email = cursor.getString(9);
                    record.phone = cursor.getString(10);

                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception e) {
        }
        return record;
    }

    /**
     * Same as setNextRenewSubDate but writes the NextRenewSubDate3M column: 0 on success, -1 on a
     * thrown error.
     */
    public long setNextRenewSubDate3M(String dateTime) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        long result = -1;
        try {
            String updateQuery = "UPDATE AnonymousTbl1 SET NextRenewSubDate3M= ? WHERE KeyID= 1";
            db.execSQL(updateQuery, new Object[]{dateTime});
            result = 0;
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Deletes the variant only when it is in application 0, has VarProductID and VarProductGroup
     * of 0, and VarBizInsight is not 1. Returns 0 when no such row exists and 1 after the delete
     * has been attempted.
     */
    public int deleteVariantChecked(long id){
        int rows = 0;
        int maxVarID;
        SQLiteDatabase db = this.getWritableDatabase();
        if (id > 0) {
            try {
                String query = "SELECT COUNT(*) FROM VariantTbl WHERE VarApplication= 0 AND VariantID=" + id +
                        " AND VarProductID = 0 AND VarProductGroup = 0 AND VarBizInsight <> 1 ";
                Cursor cursor = db.rawQuery(query, null);
                if (cursor == null) {
                    return rows;
                }
                if (cursor.moveToFirst()) {
                    do {
                        rows = cursor.getInt(0);
                    } while (cursor.moveToNext());
                    cursor.close();
                }
            } catch (Exception e) {

            }
            // When the count finds no deletable row, the method returns here, before any
            // transaction or write.
            if (rows <= 0)
                return rows;
            db.beginTransaction();
            try {
                maxVarID = getMaxVariantIdFrom(db);

                String deleteQuery = "delete from VariantTbl WHERE VarApplication= 0 AND VariantID=" + id +
                        " AND VarProductID = 0 AND VarProductGroup = 0 AND VarBizInsight <> 1 ";
                db.execSQL(deleteQuery);
                if (rows > 0) {
                    deleteNameValues((int) id);
                }
                // The same top-id adjustment as in deleteVariant: with stored maximum 10008,
                // deleting 10007 passes 10006 to incrementMaxVariantId.
                if (id == maxVarID - 1)
                    incrementMaxVariantId(db, (int)id-1);

                db.setTransactionSuccessful();
            } catch (Exception e) {
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        return 1;
    }

    /**
     * Same mapping as getCustomerByEstBill, but reaches the customer through OutInvoiceTbl's
     * InvCustID for the given invoice id. Returns null when nothing matches.
     */
    public CustomerRecord getCustomerByInvoice(long invID) {
        CustomerRecord record = null;
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            String query = "SELECT C.CustID, " +
                    "C.CustIDText, " +
                    "C.CustName, " +
                    "C.CustAddrLine1, " +
                    "C.CustAddrLine2, " +
                    "C.CustAddrCity, " +
                    "C.CustAddrState, " +
                    "C.CustAddrZip, " +
                    "C.CustAddrCountry, " +
                    "C.CustEmail, " +
                    "C.CustPhone" +

                    " FROM OutCustomerTbl AS C JOIN OutInvoiceTbl AS I" +
                    " ON C.CustID= I.InvCustID" +

                    " WHERE I.InvoiceID=" + invID;

            Cursor cursor = db.rawQuery(query, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    record = new CustomerRecord();
                    record.id = cursor.getInt(0);
                    record.idText = cursor.getString(1);
                    record.name = cursor.getString(2);
                    record.addrLine1 = cursor.getString(3);
                    record.addrLine2 = cursor.getString(4);
                    record.city = cursor.getString(5);
                    record.state = cursor.getString(6);
                    record.zip = cursor.getString(7);
                    record.country = cursor.getString(8);
                    record.email = cursor.getString(9);
                    record.phone = cursor.getString(10);

                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception e) {
        }
        return record;
    }

    /**
     * Rewrites the second digit of service request ids and their customer ids, in one transaction
     * over every record returned by loadServiceRequests. Only the first digit of oldId is
     * compared.
     */
    public void renumberServiceRequests(int oldId, int newId) {
        List<Transaction> recordList;
        recordList = loadServiceRequests();

        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            for (int i = 0; recordList != null && i < recordList.size(); i++){
                try {
                    ContentValues values = new ContentValues();
                    // oldIDStr keeps the original id for the WHERE clause, while idText is
                    // rewritten below.
                    String oldIDStr = Integer.toString((int)recordList.get(i).id);
                    String idText = Integer.toString((int) recordList.get(i).id);

                    boolean needUpdate = false;
                    String firstPart, lastpart;

                    // An id whose second digit equals the first digit of oldId gets newId in place of that digit
                    if (idText.trim().charAt(1) == Integer.toString(oldId).trim().charAt(0)) {
                        // Example: oldId 3, newId 7 and id 1345. The second character '3' matches,
                        // so the first part is "17", the rest is "45", and the new id is 1745. A
                        // multi-digit newId lengthens the id: with 12 the result is 11245.
                        firstPart = idText.charAt(0) + Integer.toString(newId);
                        lastpart = idText.trim().substring(2);
                        idText = firstPart + lastpart.trim();
                        values.put("ServiceRequestID", Integer.parseInt(idText));
                        values.put("ServiceRequestIDText", idText);
                        needUpdate = true;
                    }

                    // Customer ids get the same rewrite, but the result is stored as a string in
                    // ServiceReqCustID. An id with fewer than two digits makes charAt(1) throw,
                    // and the inner catch skips that record.
                    String custIdStr = Integer.toString((int)recordList.get(i).customerId);
                    if (custIdStr.trim().charAt(1) == Integer.toString(oldId).trim().charAt(0)) {
                        firstPart = custIdStr.charAt(0) + Integer.toString(newId);
                        lastpart = custIdStr.trim().substring(2);
                        custIdStr = firstPart + lastpart.trim();
                        values.put("ServiceReqCustID", custIdStr);
                        needUpdate = true;
                    }
                    // One update per record sets the changed columns, matched on the id as it was
                    // before renumbering.
                    if (needUpdate) {
                        db.update("ServiceRequestTbl", values, "ServiceRequestID=?", new String[]{oldIDStr});
                    }

                } catch (Exception e) {
                }
            }
            // Marked successful after the loop: each record's failure is caught inside the loop,
            // so the records that did update are committed.
            db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();
        }
    }

    /**
     * An empty array does nothing, which also avoids the negative array size in the placeholder
     * builder. The delete uses the caller's db, while the name-value cleanup goes through
     * deleteNameValues.
     */
    public void deleteVariants(String[] IDs, SQLiteDatabase db) {
        if (IDs.length > 0) {
            StringBuilder str = new StringBuilder();
            str.append("VariantID IN (");
            StringBuilder deleteStr = str.append(new String(new char[IDs.length - 1]).replace("\0", "?,")).append("?)");
            db.delete("VariantTbl", deleteStr.toString(), IDs);

            // Ids that do not parse as integers throw NumberFormatException, which is caught, so
            // their name-value rows are left in place.
            for (int i = 0; i < IDs.length; i++) {
                try {
                    deleteNameValues(Integer.parseInt(IDs[i]));
                } catch (Exception ex){

                }
            }
        }
    }

    /**
     * Starts at -1, so a failed query or a missing row reads as -1 and can be told apart from a
     * real count of 0.
     */
    public int countOutCustomers(SQLiteDatabase db) {
        int count = -1;
        try {
            String selectQuery = "SELECT COUNT(*) FROM OutCustomerTbl";
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor != null)
                if (cursor.moveToFirst()) {
                    do {
                        count = cursor.getInt(0);
                    } while (cursor.moveToNext());
                    cursor.close();
                }
        } catch (Exception ex) {
        }
        return count;
    }

    /**
     * Writes every field of the record over the OutServiceTbl row whose ServID equals
     * serviceRecord.id. Both timestamps go through DateTimeUtil.toDbString first. Returns 0 on
     * every path.
     */
    public long updateService(ServiceRecord serviceRecord, SQLiteDatabase db){
        try {
            ContentValues values = new ContentValues();
            values.put("ServReqID", serviceRecord.requestId);
            values.put("ServCustID", serviceRecord.customerId);
            values.put("ServName", serviceRecord.name);
            values.put("ServCheckNo", serviceRecord.checkNo);
            values.put("ServPayAmount", serviceRecord.payAmount);
            values.put("ServPayDone", serviceRecord.payDone);
            values.put("ServPayTimeStamp", DateTimeUtil.toDbString(serviceRecord.payTimeStamp));
            values.put("ServTimeStamp", DateTimeUtil.toDbString(serviceRecord.timeStamp));
            db.update("OutServiceTbl", values, "ServID=?", new String[]{String.valueOf(serviceRecord.id)});
        } catch (Exception e) {

        }
        return 0;
    }

    /**
     * Reads every variant with VarApplication 0 but copies only columns 0, 9 and 19. Returns null
     * when none exist.
     */
    public List<VariantRecord> getActiveVariants(){
        ArrayList<VariantRecord> recordList = new ArrayList<VariantRecord>();
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            String selectQuery = "SELECT * FROM VariantTbl WHERE VarApplication= 0";
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        VariantRecord record = new VariantRecord();
                        record.id = cursor.getInt(0);
                        record.textCol9 = cursor.getString(9);
                        record.intCol19 = cursor.getInt(19);
                        recordList.add(record);
                    } while (cursor.moveToNext());
                    cursor.close();
                }
            }
        } catch (Exception e) {

        }
        if (recordList.size() == 0) {
            return null;
        }
        return recordList;
    }

    /**
     * Returns the number of OutInvoiceTbl rows, or 0 if the query throws or gives no cursor.
     */
    public int countOutInvoices() {
        int count = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            String selectQuery = "SELECT COUNT(*) FROM OutInvoiceTbl";
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor == null) {
                return count;
            }
            if (cursor.moveToFirst()) {
                do {
                    count = cursor.getInt(0);
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception e) {

        }
        return count;
    }

    /**
     * Loads variants in application 0 with VarImage 0 whose VarStmtCombination contains filter,
     * and fills styleMap with one TextStyle per variant id. nameKey is never read or cleared here;
     * styleMap2 and nameKey2 are cleared and handed to loadCalcVariants.
     */
    public List<VariantRecord> loadVariants(Map<Integer, TextStyle> styleMap, List<VariantRecord> nameKey, String filter,
                                            Map<Integer, TextStyle> styleMap2, List<VariantRecord> nameKey2) {

        if (styleMap != null) {
            styleMap.clear();
        }

        if (styleMap2 != null) {
            styleMap2.clear();
        }

        if (nameKey2 != null) {
            nameKey2.clear();
        }

        ArrayList<VariantRecord> recordList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            String selectQuery = "SELECT * FROM VariantTbl WHERE VarApplication= 0 AND VarImage= 0"
                    + " AND VarStmtCombination LIKE ?"

                    + " ORDER BY VariantID";
            // The filter is wrapped in % wildcards for a substring match and bound as an argument.
            // A null filter is concatenated as "null", so it matches the text null.
            Cursor cursor = db.rawQuery(selectQuery, new String[]{"%" + filter + "%"});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    VariantRecord record = new VariantRecord();
                    record.id = cursor.getInt(0);
                    record.intCol1 = cursor.getInt(1);
                    record.textCol2 = cursor.getString(2);
                    record.intCol3 = cursor.getInt(3);
                    record.textCol4 = cursor.getString(4);
                    record.fontPath = cursor.getString(5);

                    record.intCol6 = cursor.getInt(6);
                    record.boldFlag = cursor.getInt(7);
                    record.fontName = cursor.getString(8);
                    record.intCol14 = cursor.getInt(14);
                    record.textCol21 = cursor.getString(21);
                    record.intCol22 = cursor.getInt(22);

                    // Only the columns listed here are copied; the others stay at their defaults
                    // in VariantRecord.
                    record.fontSize = cursor.getInt(25);
                    record.intCol26 = cursor.getInt(26);

                    if (styleMap != null) {

                        TextStyle style = new TextStyle();
                        // Any nonzero flag means bold. A null font name or path becomes an empty
                        // string, so styles never hold null strings.
                        style.bold = record.boldFlag != 0 ? true : false;
                        style.fontName = record.fontName != null ? record.fontName : "";
                        style.fontPath = record.fontPath != null ? record.fontPath : "";
                        style.size = record.fontSize;
                        styleMap.put((int)record.id, style);
                    }

                    recordList.add(record);
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception e) {

        }

        // Runs even when the query threw, after the maps have been cleared and styleMap filled
        // with the rows read so far.
        loadCalcVariants(styleMap, styleMap2, nameKey2);

        // The sort replaces the SQL ORDER BY VariantID, so callers see RecordComparator's order.
        // An empty result is returned as null.
        Collections.sort(recordList, new RecordComparator());

        if (recordList.size() == 0) {
            return null;
        }
        return recordList;
    }
}
