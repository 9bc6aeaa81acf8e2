/*
 * Writes products, invoices, service requests and services into a local SQLite database, and reads
 * variant image paths. Product and service writes take new IDs from counters (the StateTbl columns
 * or the getMaxProductID/getMaxOutServID helpers), insert rows and then advance the counter, all
 * inside one transaction. insertInvoice and insertServiceRequest take a database handle from the
 * caller, so their writes join the caller's open transaction; insertServices passes its own handle
 * to insertServiceRequest in the same way. On the Default plan, invoice and service inserts are
 * capped by the row counts and by the UsageLimits counters. Most failures are caught and
 * swallowed, so callers learn of them only through return values such as 0, -1 or null.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.config.LookupTable;
import app.model.InvoiceRecord;
import app.model.ServiceRecord;
import app.model.Settings2;
import app.model.VariantRecord;
import app.usage.UsageLimits;
import app.util.DateUtils;
import java.util.ArrayList;
import java.util.List;

public class BillingDatabaseHelper extends SQLiteOpenHelper {
    public static String appVersion = "";
    public static String cachedPackageName = "";
    public static String defaultText = "";
    public static int customerLimit = 99999999;
    public static int invoiceIdBase = 11000000;
    public static int invoiceIdBase2 = 71000000;
    public static int serviceIdBase = 51000000;
    public static int dbVersion = 1;
    public static int schemaVersion = 1;
    public Context context = null;

    /**
     * Stores up to nine variants and one ProductTbl row under a new product ID, then advances
     * StateTbl.MaxProductID. For example, if getMaxProductID returns 40, the product row gets
     * ProductID 40 and MaxProductID becomes 41. settings2.id is set only when the whole sequence
     * succeeds; on the early-return and failure paths the caller gets the object back without an
     * ID.
     */
    public Settings2 saveProduct(Settings2 settings2) {
        int newProdID = getMaxProductID();
        // A result of 0 ends the call before any database work, and settings2 comes back
        // unchanged.
        if (newProdID == 0) {
            return settings2;
        }
        SQLiteDatabase db = getWritableDatabase();
        try {
            try {
                db.beginTransaction();
                ContentValues values = new ContentValues();
                values.put("ProductID", Integer.valueOf(newProdID));
                VariantRecord var1 = new VariantRecord();
                var1.name = settings2.variantName1;
                var1.variantNumber = 1L;
                var1.productId = (long) newProdID;
                var1.groupNumber = settings2.groupNumber;
                // A variant row is inserted only for a name that is not blank after trimming;
                // otherwise the existing variantId1 is written as it stands. insertVariant gets
                // db, so its row belongs to this transaction. The same pattern repeats for slots 2
                // to 9.
                if (settings2.variantName1 != null && !settings2.variantName1.toString().trim().equals("") && !settings2.variantName1.toString().trim().isEmpty()) {
                    settings2.variantId1 = insertVariant(var1, db);
                }
                values.put("VariantID1", Long.valueOf(settings2.variantId1));
                VariantRecord var2 = new VariantRecord();
                var2.name = settings2.variantName2;
                var2.variantNumber = 2L;
                var2.productId = (long) newProdID;
                var2.groupNumber = settings2.groupNumber;
                if (settings2.variantName2 != null && !settings2.variantName2.toString().trim().equals("") && !settings2.variantName2.toString().trim().isEmpty()) {
                    settings2.variantId2 = insertVariant(var2, db);
                }
                values.put("VariantID2", Long.valueOf(settings2.variantId2));
                VariantRecord var3 = new VariantRecord();
                var3.name = settings2.variantName3;
                var3.variantNumber = 3L;
                var3.productId = (long) newProdID;
                var3.groupNumber = settings2.groupNumber;
                if (settings2.variantName3 != null && !settings2.variantName3.toString().trim().equals("") && !settings2.variantName3.toString().trim().isEmpty()) {
                    settings2.variantId3 = insertVariant(var3, db);
                }
                values.put("VariantID3", Long.valueOf(settings2.variantId3));
                VariantRecord var4 = new VariantRecord();
                var4.name = settings2.variantName4;
                var4.variantNumber = 4L;
                var4.productId = (long) newProdID;
                var4.groupNumber = settings2.groupNumber;
                if (settings2.variantName4 != null && !settings2.variantName4.toString().trim().equals("") && !settings2.variantName4.toString().trim().isEmpty()) {
                    settings2.variantId4 = insertVariant(var4, db);
                }
                values.put("VariantID4", Long.valueOf(settings2.variantId4));
                VariantRecord var5 = new VariantRecord();
                var5.name = settings2.variantName5;
                var5.variantNumber = 5L;
                var5.productId = (long) newProdID;
                var5.groupNumber = settings2.groupNumber;
                if (settings2.variantName5 != null && !settings2.variantName5.toString().trim().equals("") && !settings2.variantName5.toString().trim().isEmpty()) {
                    settings2.variantId5 = insertVariant(var5, db);
                }
                values.put("VariantID5", Long.valueOf(settings2.variantId5));
                VariantRecord var6 = new VariantRecord();
                var6.name = settings2.variantName6;
                var6.variantNumber = 6L;
                var6.productId = (long) newProdID;
                var6.groupNumber = settings2.groupNumber;
                if (settings2.variantName6 != null && !settings2.variantName6.toString().trim().equals("") && !settings2.variantName6.toString().trim().isEmpty()) {
                    settings2.variantId6 = insertVariant(var6, db);
                }
                values.put("VariantID6", Long.valueOf(settings2.variantId6));
                VariantRecord var7 = new VariantRecord();
                var7.name = settings2.variantName7;
                var7.variantNumber = 7L;
                var7.productId = (long) newProdID;
                var7.groupNumber = settings2.groupNumber;
                if (settings2.variantName7 != null && !settings2.variantName7.toString().trim().equals("") && !settings2.variantName7.toString().trim().isEmpty()) {
                    settings2.variantId7 = insertVariant(var7, db);
                }
                values.put("VariantID7", Long.valueOf(settings2.variantId7));
                VariantRecord var8 = new VariantRecord();
                var8.name = settings2.variantName8;
                var8.variantNumber = 8L;
                var8.productId = (long) newProdID;
                var8.groupNumber = settings2.groupNumber;
                if (settings2.variantName8 != null && !settings2.variantName8.toString().trim().equals("") && !settings2.variantName8.toString().trim().isEmpty()) {
                    settings2.variantId8 = insertVariant(var8, db);
                }
                values.put("VariantID8", Long.valueOf(settings2.variantId8));
                VariantRecord var9 = new VariantRecord();
                var9.name = settings2.variantName9;
                var9.variantNumber = 9L;
                var9.productId = (long) newProdID;
                var9.groupNumber = settings2.groupNumber;
                if (settings2.variantName9 != null && !settings2.variantName9.toString().trim().equals("") && !settings2.variantName9.toString().trim().isEmpty()) {
                    settings2.variantId9 = insertVariant(var9, db);
                }
                values.put("VariantID9", Long.valueOf(settings2.variantId9));
                values.put("VarProdGrNumber", Integer.valueOf(settings2.groupNumber));
                // db.insert reports failure by returning -1 rather than throwing, and that result
                // is not checked, so the counter below still advances.
                db.insert("ProductTbl", null, values);
                try {
                    // A failure here is swallowed, so the product row can be committed while
                    // MaxProductID keeps its old value.
                    db.execSQL("UPDATE StateTbl SET MaxProductID=" + (newProdID + 1));
                } catch (SQLException e) {
                }
            } catch (Exception e2) {
                // whatever was written before the failure is still committed
                db.setTransactionSuccessful();
                return settings2;
            }
            try {
                db.setTransactionSuccessful();
                settings2.id = (long) newProdID;
            } catch (Exception e3) {
            }
            return settings2;
        } finally {
            // Every path ends the transaction here; it commits only if setTransactionSuccessful
            // ran, which both the normal path and the catch path do.
            db.endTransaction();
        }
    }

    /**
     * Inserts or replaces one OutInvoiceTbl row using the caller's handle, so the write is part of
     * whatever transaction the caller holds. It returns the new row ID, -1 if SQLite rejects the
     * insert, or 0 when the plan limit blocks the write or an exception is thrown.
     */
    public long insertInvoice(InvoiceRecord invoiceRecord, SQLiteDatabase db) {
        long newInvId = 0;
        // On the Default plan, a count of 30 or more returns 0 without touching the database.
        // Because of short-circuiting, consumeTotalInvoiceLimit runs only when the count is under
        // 30, and a result of 0 from it also blocks the insert.
        if (UsageLimits.currentPlan == UsageLimits.Plan.Default && (countOutInvoices() >= 30 || UsageLimits.consumeTotalInvoiceLimit(this) == 0)) {
            return 0;
        }
        try {
            ContentValues values_2 = new ContentValues();
            values_2.put("InvoiceID", Integer.valueOf(invoiceRecord.invoiceId));
            values_2.put("InvOverSerequestID", Integer.valueOf(invoiceRecord.overServiceRequestId));
            values_2.put("InvOverSerequestType", Integer.valueOf(invoiceRecord.overServiceRequestType));
            values_2.put("InvoiceIDText", Integer.toString(invoiceRecord.invoiceId));
            values_2.put("InvCustID", Integer.valueOf(invoiceRecord.customerId));
            values_2.put("InvName", invoiceRecord.name);
            values_2.put("InvCheckNo", invoiceRecord.checkNo);
            values_2.put("InvPayAmount", Double.valueOf(invoiceRecord.payAmount));
            values_2.put("InvPayDone", Integer.valueOf(invoiceRecord.payDone));
            values_2.put("InvPayTimeStamp", DateUtils.formatTimestamp(invoiceRecord.payTimeStamp));
            values_2.put("InvTimeStamp", DateUtils.formatTimestamp(invoiceRecord.timeStamp));
            // Conflict algorithm 5 is SQLiteDatabase.CONFLICT_REPLACE, so an existing row with the
            // same key is deleted and replaced instead of causing an error.
            newInvId = db.insertWithOnConflict("OutInvoiceTbl", "InvoiceID", values_2, 5);
        } catch (Exception e) {
        }
        return newInvId;
    }

    /**
     * Takes the next service-request ID from StateTbl.MaxServReqID, inserts a ServiceRequestTbl
     * row under that ID and returns it. For example, a stored value of 7 gives a row with ID 7,
     * and the counter becomes 8 if checkNewIdLimit allows it. The caller's handle is used, so
     * insertServices keeps this write inside its own transaction.
     */
    public long insertServiceRequest(String CustomerName, long CustomerID, SQLiteDatabase myDB) {
        long lastID = 0;
        try {
            Cursor c1 = myDB.rawQuery("SELECT MaxServReqID FROM StateTbl", null);
            // If several rows exist, the loop keeps the last one read. No rows, or a failed query,
            // leaves lastID at 0, so the new request is stored with ID 0.
            if (c1 != null && c1.moveToFirst()) {
                while (true) {
                    lastID = (long) c1.getInt(0);
                    if (!c1.moveToNext()) {
                        break;
                    }
                }
                c1.close();
            }
        } catch (Exception e) {
        }
        long insertedID = lastID + 1;
        // The counter moves only when checkNewIdLimit returns non-zero; otherwise the next call
        // reads the same value again and reuses the ID.
        if (checkNewIdLimit((int) lastID) != 0) {
            try {
                myDB.execSQL("UPDATE StateTbl SET MaxServReqID=" + insertedID);
            } catch (SQLException e2) {
            }
        }
        ContentValues values_2 = new ContentValues();
        values_2.put("ServiceRequestID", Long.valueOf(lastID));
        values_2.put("ServiceRequestIDText", Integer.toString((int) lastID));
        values_2.put("ServiceReqCustID", Long.valueOf(CustomerID));
        values_2.put("ServiceReqCustName", CustomerName);
        values_2.put("ServiceReqCheckNo", "");
        values_2.put("ServiceReqPayAmount", Double.valueOf(0.0));
        values_2.put("ServiceReqPayDone", Integer.valueOf(0));
        myDB.insert("ServiceRequestTbl", null, values_2);
        // The returned ID does not depend on whether the insert above succeeded.
        return lastID;
    }

    /**
     * Walks variants whose VarApplication is not 1 and collects VarImagePathDefVal for rows with
     * VarImage equal to 1 and a non-null path. Every other visited row has that column set to an
     * empty string. A transaction on the writable database groups those updates. It returns null
     * instead of an empty list, so callers must check for null.
     */
    public ArrayList<String> getVariantImagePaths() {
        ArrayList<String> imagePathsAL = new ArrayList<>();
        SQLiteDatabase myDB = getWritableDatabase();
        myDB.beginTransaction();
        try {
            try {
                Cursor c = myDB.rawQuery("SELECT VarImage,VarImagePathDefVal,VariantID FROM VariantTbl WHERE VarApplication<> 1", null);
                if (c != null && c.moveToFirst()) {
                    do {
                        boolean fileExists;
                        // Any value other than 1 counts as no image, which sends the row to the
                        // reset branch.
                        if (c.getInt(0) == 1) {
                            fileExists = true;
                        } else {
                            fileExists = false;
                        }
                        int updateID;
                        if (fileExists) {
                            if (!c.isNull(1)) {
                                imagePathsAL.add(c.getString(1));
                            } else {
                                // A row that is flagged as having an image but has a null path is
                                // reset to an empty string, so a later call will not find a null
                                // in that column.
                                updateID = c.getInt(2);
                                try {
                                    myDB.execSQL("UPDATE VariantTbl SET VarImagePathDefVal= ''  WHERE VariantID=" + updateID);
                                } catch (SQLException e) {
                                }
                            }
                        } else {
                            updateID = c.getInt(2);
                            try {
                                myDB.execSQL("UPDATE VariantTbl SET VarImagePathDefVal= ''  WHERE VariantID=" + updateID);
                            } catch (SQLException e) {
                            }
                        }
                    } while (c.moveToNext());
                    c.close();
                }
            } catch (Exception e2) {
            }
            // committed also when reading the rows failed part way
            myDB.setTransactionSuccessful();
        } finally {
            myDB.endTransaction();
        }
        if (imagePathsAL.size() == 0) {
            return null;
        }
        return imagePathsAL;
    }

    /**
     * Makes sure AnonymousTbl holds at least one row, adding a default row with KeyID 1 when it is
     * empty. When a row already exists the result is 1 (not the row count). Otherwise it returns
     * the rowid from the insert, or -1 on failure.
     */
    public long ensureAnonymousKey() {
        long returnValue = 0;
        SQLiteDatabase myDB = getWritableDatabase();
        try {
            Cursor c1 = myDB.rawQuery("SELECT COUNT(*) FROM AnonymousTbl", null);
            if (c1 != null && c1.moveToFirst()) {
                while (true) {
                    returnValue = (long) c1.getInt(0);
                    if (!c1.moveToNext()) {
                        break;
                    }
                }
                c1.close();
            }
        } catch (Exception e) {
        }
        // A failed count query leaves returnValue at 0, so it is handled the same way as an empty
        // table and a row is inserted.
        if (returnValue == 0) {
            myDB = getWritableDatabase();
            ContentValues values = new ContentValues();
            try {
                values.put("KeyValue", Integer.valueOf(0));
                values.put("KeyDate", "");
                values.put("KeyID", Integer.valueOf(1));
                return myDB.insert("AnonymousTbl", null, values);
            } catch (Exception e2) {
                return -1;
            }
        }
        return 1;
    }

    /**
     * Creates one OutServiceTbl row per customer in info, plus one CustomVarReportDescTbl row per
     * variant for each service. All of this happens in one transaction, and a service request is
     * created first when a customer has none. It returns the created ServiceRecord objects, or
     * null if nothing was created or the plan limit blocked the call.
     */
    public List insertServices(LookupTable info, ServiceRecord serviceRecord, List variantRecords) {
        ArrayList serviceRecords = new ArrayList();
        int insertNumbers = -1;
        // insertNumbers is the remaining allowance on the Default plan and -1 (no cap) on other
        // plans. For example, with 26 existing services and 10 customers, the allowance is 4, so
        // only the first 4 customers get services.
        if (UsageLimits.currentPlan == UsageLimits.Plan.Default) {
            insertNumbers = 30 - getServiceCount();
            if (insertNumbers <= 0 || UsageLimits.consumeTotalServiceLimit(this) == 0) {
                return null;
            }
        }
        // Services take consecutive IDs starting at this value: 500 with three customers gives
        // 500, 501 and 502.
        int newMaxServID = getMaxOutServID();
        SQLiteDatabase myDB = getWritableDatabase();
        myDB.beginTransaction();
        boolean inserted = false;
        try {
            try {
                ContentValues serviceValues = new ContentValues();
                ContentValues descValues = new ContentValues();
                int i = 0;
                while (true) {
                    if (i < (insertNumbers == -1 ? info.customerIds.length : info.customerIds.length <= insertNumbers ? info.customerIds.length : insertNumbers)) {
                        // customerIds, customerNames and serviceRequestIds are read at the same
                        // index, so they must be parallel arrays at least as long as the loop
                        // bound. A non-numeric ID throws, and that ends the loop in the catch
                        // block below.
                        int customerID = Integer.parseInt(info.customerIds[i].trim());
                        ServiceRecord serviceRecord_2 = new ServiceRecord();
                        serviceRecord_2.serviceId = (long) newMaxServID;
                        long serviceRequestID;
                        // A request ID of 0 means the customer has no request yet, so a new one is
                        // created inside this transaction.
                        if (info.serviceRequestIds[i].longValue() == 0) {
                            serviceRequestID = insertServiceRequest(info.customerNames[i].trim(), customerID, myDB);
                        } else {
                            serviceRequestID = info.serviceRequestIds[i];
                        }
                        serviceRecord_2.serviceRequestId = serviceRequestID;
                        serviceRecord_2.customerId = (long) customerID;
                        // Only the name is copied from the serviceRecord argument. Check number,
                        // amount and paid flag come from the freshly created ServiceRecord.
                        serviceRecord_2.name = serviceRecord.name;
                        // Both ContentValues objects are reused across iterations, which is safe
                        // because every key is overwritten on each pass.
                        serviceValues.put("ServID", Long.valueOf(serviceRecord_2.serviceId));
                        serviceValues.put("ServIDText", Integer.toString((int) serviceRecord_2.serviceId));
                        serviceValues.put("ServReqID", Long.valueOf(serviceRecord_2.serviceRequestId));
                        serviceValues.put("ServCustID", Long.valueOf(serviceRecord_2.customerId));
                        serviceValues.put("ServName", serviceRecord_2.name);
                        serviceValues.put("ServCheckNo", serviceRecord_2.checkNo);
                        serviceValues.put("ServPayAmount", Double.valueOf(serviceRecord_2.payAmount));
                        serviceValues.put("ServPayDone", Integer.valueOf(serviceRecord_2.payDone));
                        myDB.insert("OutServiceTbl", null, serviceValues);
                        serviceRecords.add(serviceRecord_2);
                        if (variantRecords != null) {
                            for (int fInd = 0; fInd < variantRecords.size(); fInd++) {
                                VariantRecord variantRecord1 = (VariantRecord) variantRecords.get(fInd);
                                descValues.put("InvEstSrvID", Long.valueOf(serviceRecord_2.serviceId));
                                descValues.put("ReportTypeID", Integer.valueOf(2));
                                // A null entry in variantRecords still produces a description row,
                                // with variant ID 0 and empty strings.
                                descValues.put("VariantID", Long.valueOf(variantRecord1 == null ? 0 : variantRecord1.id));
                                descValues.put("VariantName", variantRecord1 == null ? "" : variantRecord1.name);
                                descValues.put("VariantDesc", variantRecord1 == null ? "" : variantRecord1.description);
                                myDB.insert("CustomVarReportDescTbl", null, descValues);
                            }
                        }
                        newMaxServID++;
                        i++;
                        inserted = true;
                    } else {
                        break;
                    }
                }
                if (inserted) {
                    // This receives the last ID used, which is newMaxServID - 1; in the 500 to 502
                    // example it is 502. If the loop produced no rows, nothing is committed and
                    // the counter is left alone.
                    incrementMaxOutServId(newMaxServID - 1, myDB);
                    myDB.setTransactionSuccessful();
                }
            } catch (Exception e) {
                // services inserted before the failure are still committed
                if (inserted) {
                    incrementMaxOutServId(newMaxServID - 1, myDB);
                    myDB.setTransactionSuccessful();
                }
            }
        } finally {
            myDB.endTransaction();
        }
        // An empty result is returned as null, even when the cause was an empty customer list and
        // not an error.
        if (serviceRecords.size() == 0) {
            return null;
        }
        return serviceRecords;
    }
}
