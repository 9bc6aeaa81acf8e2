package app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.model.Tax;
import app.model.VariantRecord;
import app.text.layout.Attribute;
import app.text.layout.TextStyle;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class BillingDatabaseHelper extends SQLiteOpenHelper {

    public static String defaultText = "";
    public static int dbVersion2 = 1;
    public static int schemaVersion = 1;
    public static int dbVersion = 1;

    // Median of the numeric values stored for a variant, filtered by customer id(s) and an optional date range.
    // Any failure yields an empty result.
    public Tax queryMedian(long customerId, long customerId2, String startDate, String endDate, long variantId) {
        ArrayList<Double> values = new ArrayList<Double>();
        Tax result = new Tax();
        try {
            String dateFrom;
            String dateTo;
            boolean noDateFilter;
            if (startDate.trim().equals("") && endDate.trim().equals("")) {
                dateFrom = startDate;
                dateTo = endDate;
                noDateFilter = true;
            } else if (startDate.trim().equals("")) {
                dateFrom = endDate;
                dateTo = endDate;
                noDateFilter = false;
            } else if (!endDate.trim().equals("")) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date start = simpleDateFormat.parse(startDate);
                noDateFilter = false;
                if (start.compareTo(simpleDateFormat.parse(endDate)) > 0) {
                    dateFrom = endDate;
                    dateTo = startDate;
                } else {
                    dateFrom = startDate;
                    dateTo = endDate;
                }
            } else {
                dateFrom = startDate;
                dateTo = startDate;
                noDateFilter = false;
            }
            String query;
            String[] selectionArgs = null;
            if (customerId == customerId2 || customerId <= 0L || customerId2 <= 0L) {
                // a single customer: the first id if set, else the second one
                long customer = customerId > 0L ? customerId : customerId2;
                if (customer > 0L) {
                    if (noDateFilter) {
                        query = "SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp FROM CustomVarReportDescTbl r  INNER JOIN OutInvoiceTbl s ON r.InvEstSrvID = s.InvoiceID WHERE s.InvCustID = " + customer + " AND r.ReportTypeID = 1 AND r.VariantID = " + variantId;
                    } else {
                        query = "SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp FROM CustomVarReportDescTbl r  INNER JOIN OutInvoiceTbl s ON r.InvEstSrvID = s.InvoiceID WHERE s.InvCustID = " + customer + " AND r.ReportTypeID = 1 AND substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) >=? AND substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) <=? AND r.VariantID = " + variantId;
                        selectionArgs = new String[]{dateFrom, dateTo};
                    }
                } else if (!noDateFilter) {
                    query = "SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp FROM CustomVarReportDescTbl r  INNER JOIN OutInvoiceTbl s ON r.InvEstSrvID = s.InvoiceID WHERE r.ReportTypeID = 1 AND substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) >=? AND substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) <=? AND r.VariantID = " + variantId;
                    selectionArgs = new String[]{dateFrom, dateTo};
                } else {
                    return result;
                }
            } else {
                if (customerId > customerId2) {
                    long swap = customerId;
                    customerId = customerId2;
                    customerId2 = swap;
                }
                if (noDateFilter) {
                    query = "SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp FROM CustomVarReportDescTbl r  INNER JOIN OutInvoiceTbl s ON r.InvEstSrvID = s.InvoiceID WHERE s.InvCustID >= " + customerId + " AND s.InvCustID <= " + customerId2 + " AND r.ReportTypeID = 1 AND r.VariantID = " + variantId;
                } else {
                    query = "SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp FROM CustomVarReportDescTbl r  INNER JOIN OutInvoiceTbl s ON r.InvEstSrvID = s.InvoiceID WHERE s.InvCustID >= " + customerId + " AND s.InvCustID <= " + customerId2 + " AND r.ReportTypeID = 1 AND substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) >=? AND substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) <=? AND r.VariantID = " + variantId;
                    selectionArgs = new String[]{dateFrom, dateTo};
                }
            }
            SQLiteDatabase database = this.getWritableDatabase();
            Double[] sorted = null;
            Cursor cursor = database.rawQuery(query, selectionArgs);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    result.rate = 0.0;
                    String value = cursor.getString(0);
                    if (value != null && !value.isEmpty() && !value.trim().equals("")) {
                        try {
                            result.rate = Double.parseDouble(value.trim());
                        }
                        catch (Exception ignored) {}
                    }
                    values.add(result.rate);
                } while (cursor.moveToNext());
                cursor.close();
                if (values.size() > 0) {
                    sorted = values.toArray(new Double[values.size()]);
                    if (sorted != null) {
                        Arrays.sort(sorted);
                    }
                }
            }
            if (sorted != null && sorted.length > 0) {
                if (sorted.length % 2 == 0) {
                    result.rate = (sorted[sorted.length / 2].doubleValue() + sorted[sorted.length / 2 - 1].doubleValue()) / 2.0;
                } else {
                    result.rate = sorted[sorted.length / 2].doubleValue();
                }
            } else {
                result.rate = 0.0;
            }
        }
        catch (Exception exception) {
            result = new Tax();
        }
        return result;
    }

    public void deleteInvoices(String[] invoiceIds) {
        SQLiteDatabase database = this.getWritableDatabase();
        database.beginTransaction();
        try {
            database.delete("OutInvoiceTbl", "InvoiceID IN (" + new String(new char[invoiceIds.length - 1]).replace("\u0000", "?,") + "?)", invoiceIds);
            database.delete("CustomVarReportDescTbl", "InvEstSrvID IN (" + new String(new char[invoiceIds.length - 1]).replace("\u0000", "?,") + "?) AND ReportTypeID=1", invoiceIds);
            database.setTransactionSuccessful();
            return;
        }
        catch (Exception exception) {
            database.setTransactionSuccessful();
            return;
        }
        finally {
            database.endTransaction();
        }
    }

    public Attribute getNameValue(int variantId, int indexId) {
        Attribute attribute = new Attribute();
        SQLiteDatabase database = this.getWritableDatabase();
        int count = 0;
        try {
            Cursor cursor = database.rawQuery("SELECT  *  FROM NameValListTbl WHERE VariantID=" + variantId + " AND IndexId=" + indexId, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ++count;
                    attribute.flags = cursor.getInt(1);
                    attribute.key = cursor.getString(2);
                    attribute.value = cursor.getString(3);
                } while (cursor.moveToNext());
                cursor.close();
            }
        }
        catch (Exception exception) {
        }
        if (count == 0) return null;
        return attribute;
    }

    // Looks up the variants referenced as "@id" in the record's references text that are in neither map,
    // and adds them to addedRecords and their styles to addedStyles.
    public void resolveReferences(VariantRecord variantRecord, Map<Integer, TextStyle> knownStyles, Map<Integer, TextStyle> addedStyles, List<VariantRecord> addedRecords) {
        if (variantRecord.references.isEmpty()) return;
        if (variantRecord.references.trim() == "") return;
        if (variantRecord.references.equals("")) return;
        String references = variantRecord.references;
        if (references == null) return;
        if (references.isEmpty()) return;
        if (references.trim() == "") return;
        char[] chars = references.toCharArray();
        boolean readingId = true;
        String digits = "";
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == '@') {
                readingId = true;
            } else if (readingId) {
                if (chars[i] >= '0' && chars[i] <= '9') {
                    digits = digits + chars[i];
                } else {
                    if (knownStyles != null && addedStyles != null) {
                        if (knownStyles.containsKey(Integer.parseInt(digits.trim()))) {
                            addedStyles.containsKey(Integer.parseInt(digits.trim()));
                        } else if (!addedStyles.containsKey(Integer.parseInt(digits.trim()))) {
                            List<VariantRecord> found = getVariantById(Integer.parseInt(digits.trim()));
                            if (found != null && found.size() > 0) {
                                TextStyle style = new TextStyle();
                                style.bold = found.get(0).flag != 0L;
                                style.fontName = found.get(0).references == null ? "" : found.get(0).references;
                                style.fontPath = found.get(0).fontPath == null ? "" : found.get(0).fontPath;
                                addedRecords.add(found.get(0));
                                addedStyles.put((int) found.get(0).id, style);
                            }
                        }
                    }
                    readingId = false;
                    digits = "";
                }
            }
        }
        if (!digits.trim().isEmpty() && digits.trim() != "" && !digits.trim().equals("") && knownStyles != null && addedStyles != null) {
            if (knownStyles.containsKey(Integer.parseInt(digits.trim()))) {
                addedStyles.containsKey(Integer.parseInt(digits.trim()));
            } else if (!addedStyles.containsKey(Integer.parseInt(digits.trim()))) {
                List<VariantRecord> found = getVariantById(Integer.parseInt(digits.trim()));
                if (found != null && found.size() > 0) {
                    TextStyle style = new TextStyle();
                    style.bold = found.get(0).flag != 0L;
                    style.fontName = found.get(0).references == null ? "" : found.get(0).references;
                    style.fontPath = found.get(0).fontPath == null ? "" : found.get(0).fontPath;
                    addedRecords.add(found.get(0));
                    addedStyles.put((int) found.get(0).id, style);
                }
            }
        }
    }
}
