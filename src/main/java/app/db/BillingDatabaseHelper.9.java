/*
 * Reads variant definitions from VariantTbl into VariantRow objects, sums the numeric VariantDesc
 * values of invoice reports for one variant, and stores an incremented MaxProductID in StateTbl.
 * The two read methods each get their own database from getWritableDatabase. The counter update
 * writes through whatever SQLiteDatabase the caller passes in. Every method swallows its errors,
 * so a failure shows up only as a null list, a zeroed ReportTotal or an unchanged counter.
 */
package app.db;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.db.ReportTotal;
import app.db.VariantRow;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class BillingDatabaseHelper extends SQLiteOpenHelper {
    public static String defaultText = "";
    public static int dbVersion2 = 1;
    public static int schemaVersion = 1;

    /**
     * Returns one VariantRow per VariantTbl row. It returns null, never an empty list, when the
     * table is empty or any exception occurs, so callers must null-check the result.
     */
    public List<VariantRow> loadVariants(Map<Integer, String> params) {
        List<VariantRow> result = new ArrayList<>();
        SQLiteDatabase database = getWritableDatabase();
        try {
            // SELECT * maps fields by column position, so the indexes below depend on the table's
            // physical column order; adding or reordering columns in VariantTbl shifts every
            // mapping after the change.
            Cursor rows = database.rawQuery("SELECT * FROM VariantTbl", null);
            if (rows != null && rows.moveToFirst()) {
                do {
                    VariantRow variant = new VariantRow();
                    variant.id = rows.getInt(0);
                    variant.productId = rows.getInt(1);
                    variant.title = rows.getString(2);
                    variant.typeId = rows.getInt(3);
                    variant.label = rows.getString(4);
                    variant.options = rows.getString(5);
                    variant.required = rows.getInt(6);
                    variant.visible = rows.getInt(7);
                    variant.defaultValue = rows.getString(8);
                    variant.unit = rows.getString(9);
                    variant.minValue = rows.getInt(10);
                    variant.maxValue = rows.getInt(11);
                    variant.decimals = rows.getInt(12);
                    variant.position = rows.getInt(13);
                    variant.printOnInvoice = rows.getInt(14);
                    variant.printOnEstimate = rows.getInt(15);
                    variant.printOnService = rows.getInt(16);
                    variant.showInReport = rows.getInt(17);
                    variant.editable = rows.getInt(18);
                    variant.active = rows.getInt(19);
                    // Index 20 is not read, so indexes 21 to 27 must stay aligned with the table
                    // and not be renumbered to close the gap.
                    variant.note = rows.getString(21);
                    variant.colorValue = rows.getInt(22);
                    variant.fontSize = rows.getInt(23);
                    variant.width = rows.getInt(24);
                    variant.createdAt = rows.getInt(25);
                    variant.updatedAt = rows.getInt(26);
                    variant.version = rows.getInt(27);
                    result.add(variant);
                } while (rows.moveToNext());
                rows.close();
            }
        } catch (Exception ignored) {
        }
        // An empty result and a swallowed exception both end here, so they cannot be told apart.
        if (result.size() == 0) {
            return null;
        }
        return result;
    }

    // Sums the VariantDesc values of invoice reports for one variant, filtered by
    // a customer id or id range and, when given, a yyyy-MM-dd date range.
    public ReportTotal sumVariantTotal(long customerStart, long customerEnd, String beginDate, String finishDate, long variantId) {
        // Set to 1 only when both dates are blank; the queries built for that case carry no date
        // placeholders and args stays null.
        int useDefaultDateRange = 0;
        ReportTotal total = new ReportTotal();
        String begin = beginDate;
        String end = finishDate;
        try {
            // A null date makes trim() throw, and the catch below turns that into a zero total
            // without querying.
            if (begin.trim().equals("") && end.trim().equals("")) {
                useDefaultDateRange = 1;
            } else if (begin.trim().equals("")) {
                // With only the finish date given, begin and end both become that date, giving an
                // inclusive one-day range.
                begin = finishDate;
                end = begin;
            } else if (!end.trim().equals("")) {
                // Only this branch parses the dates, so a badly formatted pair returns a zero
                // total. A lone date in the other branches reaches the query unvalidated.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Date fromDate = format.parse(begin);
                Date toDate = format.parse(end);
                // Reversed dates are swapped, so for example a begin of the 10th and an end of the
                // 2nd query the 2nd through the 10th.
                if (fromDate.compareTo(toDate) > 0) {
                    String temp = begin;
                    begin = end;
                    end = temp;
                }
            } else {
                // With only the begin date given, the range is that single day.
                end = begin;
            }
        } catch (Exception ignored) {
            return new ReportTotal();
        }
        String sql = "";
        String[] args = null;
        // Equal positive ids select one customer. A single positive id selects that customer
        // whichever parameter holds it. Two non-positive ids select every customer. Two different
        // positive ids fall to the final else as an inclusive range.
        if (customerStart == customerEnd && customerStart > 0 && customerEnd > 0) {
            if (useDefaultDateRange == 0) {
                // The substr calls rebuild yyyy-MM-dd from characters 1–4, 6–7 and 9–10 of
                // InvTimeStamp, so plain string comparison against the two bound arguments acts as
                // an inclusive date filter. ReportTypeID = 1 restricts rows to invoice reports.
                sql = "SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp FROM CustomVarReportDescTbl r  INNER JOIN OutInvoiceTbl s ON r.InvEstSrvID = s.InvoiceID WHERE s.InvCustID = " + customerStart + " AND r.ReportTypeID = 1 AND substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) >=? AND substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) <=? AND r.VariantID = " + variantId;
                args = new String[]{begin, end};
            } else {
                sql = "SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp FROM CustomVarReportDescTbl r  INNER JOIN OutInvoiceTbl s ON r.InvEstSrvID = s.InvoiceID WHERE s.InvCustID = " + customerStart + " AND r.ReportTypeID = 1 AND r.VariantID = " + variantId;
            }
        } else if (customerStart > 0 && customerEnd <= 0) {
            if (useDefaultDateRange == 0) {
                sql = "SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp FROM CustomVarReportDescTbl r  INNER JOIN OutInvoiceTbl s ON r.InvEstSrvID = s.InvoiceID WHERE s.InvCustID = " + customerStart + " AND r.ReportTypeID = 1 AND substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) >=? AND substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) <=? AND r.VariantID = " + variantId;
                args = new String[]{begin, end};
            } else {
                sql = "SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp FROM CustomVarReportDescTbl r  INNER JOIN OutInvoiceTbl s ON r.InvEstSrvID = s.InvoiceID WHERE s.InvCustID = " + customerStart + " AND r.ReportTypeID = 1 AND r.VariantID = " + variantId;
            }
        } else if (customerStart <= 0 && customerEnd > 0) {
            if (useDefaultDateRange == 0) {
                sql = "SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp FROM CustomVarReportDescTbl r  INNER JOIN OutInvoiceTbl s ON r.InvEstSrvID = s.InvoiceID WHERE s.InvCustID = " + customerEnd + " AND r.ReportTypeID = 1 AND substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) >=? AND substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) <=? AND r.VariantID = " + variantId;
                args = new String[]{begin, end};
            } else {
                sql = "SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp FROM CustomVarReportDescTbl r  INNER JOIN OutInvoiceTbl s ON r.InvEstSrvID = s.InvoiceID WHERE s.InvCustID = " + customerEnd + " AND r.ReportTypeID = 1 AND r.VariantID = " + variantId;
            }
        } else if (customerStart <= 0 && customerEnd <= 0) {
            if (useDefaultDateRange == 0) {
                sql = "SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp FROM CustomVarReportDescTbl r  INNER JOIN OutInvoiceTbl s ON r.InvEstSrvID = s.InvoiceID WHERE r.ReportTypeID = 1 AND substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) >=? AND substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) <=? AND r.VariantID = " + variantId;
                args = new String[]{begin, end};
            } else {
                // With no customer and no dates, the method returns the zero total without running
                // any query.
                return total;
            }
        } else {
            // Ids such as 9 and 3 are swapped so the query reads InvCustID >= 3 AND InvCustID <=
            // 9.
            if (customerStart > customerEnd) {
                long swap = customerStart;
                customerStart = customerEnd;
                customerEnd = swap;
            }
            if (useDefaultDateRange != 0) {
                sql = "SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp FROM CustomVarReportDescTbl r  INNER JOIN OutInvoiceTbl s ON r.InvEstSrvID = s.InvoiceID WHERE s.InvCustID >= " + customerStart + " AND s.InvCustID <= " + customerEnd + " AND r.ReportTypeID = 1 AND r.VariantID = " + variantId;
            } else {
                sql = "SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp FROM CustomVarReportDescTbl r  INNER JOIN OutInvoiceTbl s ON r.InvEstSrvID = s.InvoiceID WHERE s.InvCustID >= " + customerStart + " AND s.InvCustID <= " + customerEnd + " AND r.ReportTypeID = 1 AND substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) >=? AND substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) <=? AND r.VariantID = " + variantId;
                args = new String[]{begin, end};
            }
        }
        try {
            // args is null exactly when the chosen SQL has no ? placeholders, which keeps the
            // bound values matched to the statement.
            Cursor rows = getWritableDatabase().rawQuery(sql, args);
            if (rows != null && rows.moveToFirst()) {
                do {
                    String valueText = rows.getString(0);
                    // Null and blank descriptions are skipped. A non-numeric value is dropped by
                    // the inner catch without stopping the loop, so values "2.5", "abc" and "4"
                    // sum to 6.5.
                    if (valueText != null && !valueText.isEmpty() && !valueText.trim().equals("")) {
                        try {
                            double numericValue = Double.parseDouble(valueText.trim());
                            total.sum += numericValue;
                        } catch (Exception ignored) {
                        }
                    }
                } while (rows.moveToNext());
                rows.close();
            }
        } catch (Exception ignored) {
            // Any query or cursor failure discards the partial sum and returns zero.
            total = new ReportTotal();
        }
        return total;
    }

    /**
     * Writes currentMax + 1 into MaxProductID with no WHERE clause, so every StateTbl row gets it;
     * 41 is stored as 42. It uses the caller's database handle, so it works inside whatever
     * transaction that handle has open. An SQLException is ignored, so the caller never learns
     * that the update failed.
     */
    public void bumpMaxProductId(SQLiteDatabase database, int currentMax) {
        int nextMax = currentMax + 1;
        try {
            database.execSQL("UPDATE StateTbl SET MaxProductID=" + nextMax);
        } catch (SQLException ignored) {
        }
    }
}
