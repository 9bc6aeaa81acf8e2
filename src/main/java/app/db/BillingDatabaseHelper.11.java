/*
 * Reads and updates billing report data held in an SQLite database. It counts invoices whose
 * variant value is non-zero under customer and date filters, counts variants, writes the next
 * profile and outgoing-service ids into StateTbl, and loads one invoice report's variants together
 * with the calculated variants. loadReportVariants fills the caller's style map with the report's
 * own variants first and then calls loadCalcVariants, which adds to the calculated map and list
 * only the variants found in neither map. The map, calculated and calculationEquations collections
 * are owned by the caller and shared across both calls. Every method catches its own exceptions
 * and returns a default: zero counts, a fresh ReportTotal, or whatever was collected before the
 * failure.
 */
package app.db;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.db.ReportTotal;
import app.db.VariantRow;
import app.calc.ui.RecordComparator;
import app.text.layout.TextStyle;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Methods that take an SQLiteDatabase run on that handle. The others open their own with
 * getWritableDatabase().
 */
public class BillingDatabaseHelper extends SQLiteOpenHelper {
    public static String defaultText = "";
    public static int dbVersion2 = 1, invoiceIdBase2 = 71000000, schemaVersion = 1;

    // Counts the invoices of the given customer (or customer range) whose value for the variant is non-zero.
    public ReportTotal countVariantValues(long from, long to, String start, String end, long variantId) {

        String query = "";
        // The result stays as constructed whenever no query runs, no row comes back, or an
        // exception is thrown.
        ReportTotal result = new ReportTotal();


        try {
            String startDate = start;
            String endDate = end;
            // true when both dates are empty: no date filter is applied
            boolean sameDate = false;

            // If only one date is given, it is copied to the other, so the filter covers that
            // single day. For example, start "" and end "X" both become "X".
            if (start.trim().equals("") && end.trim().equals("")) {
                sameDate = true;
            } else if (start.trim().equals("")) {
                startDate = endDate;
            } else if (end.trim().equals("")) {
                endDate = startDate;
            } else {

                // Dates are parsed only when both are given. A date that is not yyyy-MM-dd throws
                // ParseException, and the outer catch turns that into a fresh ReportTotal.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                Date startDateFormatted = formatter.parse(start);
                Date endDateFormatted = formatter.parse(end);

                // Swapping keeps startDate <= endDate, so the >= and <= placeholders below always
                // form a valid range.
                if (startDateFormatted.compareTo(endDateFormatted) > 0) {

                    endDate = start;
                    startDate = end;
                }
            }

            // Equal positive ids select one customer. Two different positive ids select an
            // inclusive range. A single positive id selects only that customer. With no positive
            // id, all customers are included, but only when a date filter exists.
            if ((from == to) && (from > 0 && to > 0)) {

                if (!sameDate) {

                    // The substr calls rebuild the first ten characters of InvTimeStamp as
                    // yyyy-MM-dd (characters 1-4, 6-7 and 9-10). Text comparison against the bound
                    // dates then orders them correctly, provided the stored stamp starts in that
                    // layout.
                    query = "SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp FROM " +
                            "CustomVarReportDescTbl r " +
                            " INNER JOIN OutInvoiceTbl s ON r.InvEstSrvID = s.InvoiceID "
                            + "WHERE s.InvCustID = " + from + " AND r."
                            + "ReportTypeID" + " = " + 1+ " AND substr( s."+ "InvTimeStamp"+",1,4)||'-'||substr( s."+"InvTimeStamp"+",6,2)||'-'||substr( s."+"InvTimeStamp"+",9,2) >=?" + " AND substr( s."+"InvTimeStamp"+",1,4)||'-'||substr( s."+"InvTimeStamp"+",6,2)||'-'||substr( s."+"InvTimeStamp"+",9,2) <=?" + " AND r."+ "VariantID"+" = " + variantId;
                } else {

                    query = "SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp FROM " +
                            "CustomVarReportDescTbl r " +
                            " INNER JOIN OutInvoiceTbl s ON r.InvEstSrvID = s.InvoiceID "
                            + "WHERE s.InvCustID = " + from + " AND r."
                            + "ReportTypeID" + " = " + 1+" AND r."+ "VariantID"+" = " + variantId;
                }
            } else if (from > 0 && to > 0) {

                // Swapping keeps the BETWEEN-style bounds ordered. For example, from 9 and to 4
                // become 4 and 9, so s.InvCustID >= 4 AND <= 9.
                if (from > to) {

                    long temp = from;
                    from = to;
                    to = temp;

                }
                if (!sameDate) {

                    query = "SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp FROM " +
                            "CustomVarReportDescTbl r " +
                            " INNER JOIN OutInvoiceTbl s ON r.InvEstSrvID = s.InvoiceID "
                            + "WHERE s.InvCustID >= " + from + " AND s." + "InvCustID" +
                            " <= " + to + " AND r." + "ReportTypeID" + " = " + 1 +
                            " AND substr( s." + "InvTimeStamp" + ",1,4)||'-'||substr( s." + "InvTimeStamp" + ",6,2)||'-'||substr( s." + "InvTimeStamp" + ",9,2) >=?" + " AND substr( s." + "InvTimeStamp" + ",1,4)||'-'||substr( s." + "InvTimeStamp" + ",6,2)||'-'||substr( s." + "InvTimeStamp" + ",9,2) <=?" + " AND r." + "VariantID" + " = " + variantId;

                } else {

                    query = "SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp FROM " +
                            "CustomVarReportDescTbl r " +
                            " INNER JOIN OutInvoiceTbl s ON r.InvEstSrvID = s.InvoiceID " +
                            "WHERE s.InvCustID >= " + from + " AND s.InvCustID <= " + to + " AND r." + "ReportTypeID" +
                            " = " + 1 + " AND r." + "VariantID" + " = " + variantId;

                }

            } else if (from > 0) {

                if (!sameDate) {

                    query = "SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp FROM " +
                            "CustomVarReportDescTbl r " +
                            " INNER JOIN OutInvoiceTbl s ON r.InvEstSrvID = s.InvoiceID "
                            + "WHERE s.InvCustID = " + from + " AND r."
                            + "ReportTypeID" + " = " + 1 + " AND substr( s." + "InvTimeStamp" +
                            ",1,4)||'-'||substr( s." + "InvTimeStamp" +
                            ",6,2)||'-'||substr( s." + "InvTimeStamp" +
                            ",9,2) >=?" + " AND substr( s." + "InvTimeStamp" +
                            ",1,4)||'-'||substr( s." + "InvTimeStamp" +
                            ",6,2)||'-'||substr( s." + "InvTimeStamp" +
                            ",9,2) <=?" + " AND r."+ "VariantID"+" = " + variantId;
                } else {


                    query = "SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp FROM " +
                            "CustomVarReportDescTbl r " +
                            " INNER JOIN OutInvoiceTbl s ON r.InvEstSrvID = s.InvoiceID "
                            + "WHERE s.InvCustID = " + from + " AND r."
                            + "ReportTypeID" + " = " + 1+" AND r."+ "VariantID"+" = " + variantId;
                }
            } else if (to > 0) {

                if (!sameDate) {

                    query = "SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp FROM " +
                            "CustomVarReportDescTbl r " +
                            " INNER JOIN OutInvoiceTbl s ON r.InvEstSrvID = s.InvoiceID "
                            + "WHERE s.InvCustID = " + to + " AND r."
                            + "ReportTypeID" + " = " + 1 + " AND substr( s." + "InvTimeStamp" +
                            ",1,4)||'-'||substr( s." + "InvTimeStamp" +
                            ",6,2)||'-'||substr( s." + "InvTimeStamp" +
                            ",9,2) >=?" + " AND substr( s." + "InvTimeStamp" +
                            ",1,4)||'-'||substr( s." + "InvTimeStamp" +
                            ",6,2)||'-'||substr( s." + "InvTimeStamp" +
                            ",9,2) <=?" + " AND r."+ "VariantID"+" = " + variantId;
                } else {

                    query = "SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp FROM " +
                            "CustomVarReportDescTbl r " +
                            " INNER JOIN OutInvoiceTbl s ON r.InvEstSrvID = s.InvoiceID "
                            + "WHERE s.InvCustID = " + to + " AND r."
                            + "ReportTypeID" + " = " + 1+" AND r."+ "VariantID"+" = " + variantId;
                }
            } else {

                if (!sameDate) {

                    // No customer condition applies here: every customer's invoices inside the
                    // date range are considered.
                    query = "SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp FROM " +
                            "CustomVarReportDescTbl r " +
                            " INNER JOIN OutInvoiceTbl s ON r.InvEstSrvID = s.InvoiceID "
                            + "WHERE r."
                            + "ReportTypeID" + " = " + 1 +
                            " AND substr( s." + "InvTimeStamp" +
                            ",1,4)||'-'||substr( s." + "InvTimeStamp" +
                            ",6,2)||'-'||substr( s." + "InvTimeStamp" +
                            ",9,2) >=?" + " AND substr( s." + "InvTimeStamp" +
                            ",1,4)||'-'||substr( s." + "InvTimeStamp" +
                            ",6,2)||'-'||substr( s." + "InvTimeStamp" +
                            ",9,2) <=?" + " AND r."+ "VariantID"+" = " + variantId;
                } else {

                    // With no customer id and no date, no query is run, so the method never scans
                    // the whole table.
                    return result;
                }
            }

            // every date-filtered query takes the start and end date as its two arguments
            String[] dateArgs = sameDate ? null : new String[]{startDate, endDate};
            // When sameDate is true the query has no placeholders, so a null argument array
            // matches it.
            Cursor cursor = getWritableDatabase().rawQuery(query, dateArgs);

            if (cursor != null) {
                if ( cursor.moveToFirst()) {
                    int count = 0;
                    do {

                        // The value is reset for each row, so an empty or unparsable VariantDesc
                        // counts as zero instead of carrying over the previous row's number.
                        result.value = 0;
                        String temp = cursor.getString(0);

                        if (temp != null && !temp.isEmpty() && !temp.trim().equals("")) {

                            try {

                                // For example, the rows "3", "0", "abc" and " 1.5 " parse to 3, 0,
                                // 0 and 1.5, and the count ends at 2.
                                result.value = Double.parseDouble(temp.trim());
                            }catch (Exception e){

                            }
                        }

                        if( result.value!=0) {

                            count++;
                        }

                    } while (cursor.moveToNext());

                    cursor.close();
                    // The parsed values only feed the non-zero test. The returned value is the row
                    // count, not a sum.
                    result.value=count;
                }
            }

        } catch (Exception e) {

            // Any failure, including a date parse error, discards any partial value and returns a
            // fresh ReportTotal.
            result = new ReportTotal();

        }

        return result;
    }

    /**
     * Stores id + 1 rather than id. For example, passing 41 writes MaxProfileID=42.
     */
    public void setMaxProfileId(long id) {

        ++id;
        SQLiteDatabase db = getWritableDatabase();

        try {

            // The UPDATE has no WHERE clause, so it sets the column on every row of StateTbl. SQL
            // errors are ignored and nothing is reported back.
            String query = "UPDATE StateTbl SET MaxProfileID=" + id;
            db.execSQL(query);

        } catch (SQLException e) {

        }
    }

    /**
     * The loop keeps the last row read. COUNT(*) yields exactly one row, so that row is the count.
     * The method returns 0 if the query fails.
     */
    public int countCalculatedVariants(SQLiteDatabase db) {

        int number = 0;

        try {

            String query = "SELECT COUNT(*) FROM VariantTbl WHERE VarApplication= 0 AND VarCalculation= 1";
            Cursor c = db.rawQuery(query, null);
            if (c != null) {

                if (c.moveToFirst()) {
                    do {

                        number = c.getInt(0);
                    } while (c.moveToNext());
                    c.close();
                }
            }
        } catch (Exception e) {
        }
        return number;
    }

    /**
     * Scans all of VariantTbl, not just one invoice, for variants with an equation. It merges them
     * into the caller's collections, so the caller must fill map with the report's own variants
     * beforehand.
     */
    public void loadCalcVariants(Map<Integer, TextStyle> map, Map<Integer, TextStyle> calculated, List<VariantRow> calculationRecords) {

        SQLiteDatabase db = getWritableDatabase();

        try {

            String query = "SELECT VariantID, VariantName, VarCalculation, VarCalEquation, VarProductGroup, VarProductID, VarTextDefVal, VarShortDesc, VarFunction, VarFlag  FROM VariantTbl WHERE VarCalEquation IS NOT NULL AND VarCalEquation <> ''";
            Cursor c = db.rawQuery(query, null);
            if (c != null) {

                if (c.moveToFirst()) {
                    do {
                        VariantRow rec = new VariantRow();
                        // Cursor indexes follow the SELECT list. Index 6 is VarTextDefVal, so
                        // rec.value here holds the variant's default text and not a per-invoice
                        // value.
                        rec.variantId = c.getInt(0);
                        rec.name = c.getString(1);
                        rec.calculation = c.getInt(2);
                        rec.calcEquation = c.getString(3);
                        rec.productGroup = c.getInt(4);
                        rec.productId = c.getInt(5);
                        rec.value = c.getString(6);
                        rec.total = 0;
                        rec.shortDesc = c.getString(7);
                        rec.function = c.getInt(8);
                        rec.flag = c.getInt(9);

                        TextStyle style;
                        // If either map is null, nothing is added to calculated or
                        // calculationRecords. resolveReferences still runs for the row.
                        if (calculated != null && map != null) {

                            style = new TextStyle();
                            // TextStyle fields carry variant data: bold marks a calculated
                            // variant, fontName holds the equation, fontPath holds the value text
                            // and size holds VarFunction.
                            style.bold = rec.calculation != 0;
                            style.fontName = (rec.calcEquation != null) ? rec.calcEquation : "";
                            style.fontPath = (rec.value != null) ? rec.value : "";
                            style.size = rec.function;

                            // variants already in the report are not added again
                            if (!map.containsKey((int) rec.variantId) && !calculated.containsKey((int) rec.variantId)) {
                                calculated.put((int) rec.variantId, style);
                                calculationRecords.add(rec);
                            }
                        }

                        // Runs for every matching row, including those skipped above because they
                        // were already present.
                        resolveReferences(rec, map, calculated, calculationRecords);

                    } while (c.moveToNext());
                    c.close();
                }
            }
        } catch (Exception e) {
        }


    }

    /**
     * Writes id + 1 as MaxOutServID, but only when checkNewIdLimit returns non-zero for the
     * original id.
     */
    public void setMaxOutServId(SQLiteDatabase db, int id) {


        ++id;

        // id - 1 undoes the increment, so the check sees the caller's value. For example, passing
        // 7 checks 7 and stores 8.
        if (checkNewIdLimit(id - 1) == 0) {

            return;
        }

        try {

            String query = "UPDATE StateTbl SET MaxOutServID=" + id;
            db.execSQL(query);

        } catch (SQLException e) {

        }
    }

    /**
     * Same single-row COUNT(*) pattern as countCalculatedVariants, without the VarCalculation
     * condition. Returns 0 on failure.
     */
    public int countUnappliedVariants(SQLiteDatabase db) {



        int number = 0;
        try {

            String query = "SELECT COUNT(*) FROM VariantTbl WHERE VarApplication= 0";
            Cursor c = db.rawQuery(query, null);
            if (c != null) {

                if (c.moveToFirst()) {
                    do {

                        number = c.getInt(0);

                    } while (c.moveToNext());
                    c.close();


                }
            }
        } catch (Exception e) {
        }

        return number;
    }

    /**
     * Loads the variants recorded for one invoice and report type, sorted by RecordComparator. The
     * method fills map with their styles and then adds the calculated variants. It returns null
     * when a report type 1 to 3 yields no rows.
     */
    public List<VariantRow> loadReportVariants(Map<Integer, TextStyle> map, long invoiceId, int reportType, Map<Integer, TextStyle> calculated, List<VariantRow> calculationEquations, List<VariantRow> images, boolean[] hasImage) {

        List<VariantRow> variants;

        // The output collections are cleared first, so each call rebuilds them from scratch. A
        // null collection is simply skipped.
        if (map != null)
            map.clear();

        if (calculated != null)
            calculated.clear();

        if (calculationEquations != null)
            calculationEquations.clear();

        variants = new ArrayList<>();


        // Only report types 1, 2 and 3 read CustomVarReportDescTbl. Other types only receive the
        // calculated variants.
        if (reportType == 2 || reportType == 1 || reportType == 3) {

            SQLiteDatabase db = getWritableDatabase();

            try {

                // Variants with a non-zero VarImage are left out. invoiceId and reportType are
                // inserted into the SQL text directly, so no argument array is passed.
                String query = "SELECT v.VariantID, v.VariantName, v.VarCalculation, v.VarCalEquation, v.VarProductGroup, v.VarProductID, v.VarShortDesc, v.VarProdGrNumber, v.VarFunction, v.VarFlag, v.VarBizInsight,  cvd.VariantDesc FROM CustomVarReportDescTbl cvd  INNER JOIN VariantTbl v ON cvd.VariantID=v.VariantID" +
                        " WHERE cvd.InvEstSrvID=" + invoiceId
                        + " AND " + "cvd.ReportTypeID=" + reportType + " AND v.VarImage= 0  ORDER BY cvd.VariantID";

                Cursor c = db.rawQuery(query,
                        null);
                if (c != null) {

                    if (c.moveToFirst()) {
                        do {
                            VariantRow rec = new VariantRow();
                            rec.variantId = c.getInt(0);
                            rec.name = c.getString(1);
                            rec.calculation = c.getInt(2);
                            rec.calcEquation = c.getString(3);
                            rec.productGroup = c.getInt(4);
                            rec.productId = c.getInt(5);
                            rec.shortDesc = c.getString(6);
                            rec.productGroupNumber = c.getInt(7);
                            rec.function = c.getInt(8);
                            rec.flag = c.getInt(9);
                            rec.bizInsight = c.getInt(10);
                            // In this query the last column is the report's own VariantDesc, so
                            // rec.value is the value stored for this invoice.
                            rec.value = c.getString(11);
                            rec.total = 0;

                            if (map != null) {

                                TextStyle style = new TextStyle();
                                style.bold = rec.calculation != 0;
                                style.fontName = (rec.calcEquation != null) ? rec.calcEquation : "";

                                style.fontPath = (rec.value != null) ? rec.value : "";
                                style.size = rec.function;

                                // Keys are the variant id cast to int. loadCalcVariants checks the
                                // same keys, so a calculated variant already in the report is not
                                // added twice.
                                map.put((int) rec.variantId, style);

                                variants.add(rec);
                            } else {

                                variants.add(rec);
                            }

                        } while (c.moveToNext());
                        c.close();

                    }
                }
            } catch (Exception e) {
            }

            // This call must follow the loop: the map has to be filled first for loadCalcVariants
            // to skip duplicates. It runs even if the query above failed.
            loadCalcVariants(map, calculated, calculationEquations);

            Collections.sort(variants, new RecordComparator());

            // A null result, not an empty list, tells the caller that report types 1 to 3 had no
            // variants.
            if (variants.size() == 0)
                variants = null;

        } else {

            // On this branch the method returns the empty list created above, never null.
            loadCalcVariants(map, calculated, calculationEquations);

        }

        return variants;
    }

}
