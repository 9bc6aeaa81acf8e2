/*
 * Stores service-request records and builds a text report of invoices, filtered by customer and
 * date, in the app's SQLite database. insertServiceRequest copies a Transaction's fields into a
 * row of ServiceRequestTbl through a database handle the caller passes in. queryReport opens the
 * helper's own database, picks one of several query shapes from its filters, and folds each
 * matching row into a ReportTotal. putVariantId is a small builder step that places an id into one
 * of nine numbered variant columns. The public context field is the only state the report path
 * depends on, because it supplies the localized labels.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.db.ReportTotal;
import app.model.Transaction;
import app.util.DateUtils;

import com.abillcompany.abilldemo.R;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Opening and versioning of the database come from SQLiteOpenHelper; the methods below either
 * receive a database handle or obtain one through getWritableDatabase.
 */
public class BillingDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Must be assigned before queryReport is called, because every label in the report text is
     * looked up through it.
     */
    public Context context = null;
    public static int dbVersion2 = 1;

    public static String defaultText = "";
    public static String appVersion = "";


    public static int exportMode = 1;


    /**
     * Writes one Transaction as a row of ServiceRequestTbl using the caller's handle, so the
     * caller decides about transactions and closing. The result is the value from
     * insertWithOnConflict: the new row id, or -1 when SQLite rejects the row. If building the
     * values or the call itself throws, the exception is swallowed and 0 is returned instead.
     */
    public long insertServiceRequest(Transaction s, SQLiteDatabase dbS) {

        long rowCnt2 = 0;

        try {

            ContentValues values2 = new ContentValues();

            values2.put("ServiceRequestID",s.requestId);
            // The text copy narrows requestId to int before formatting, so a request id of 42 is
            // stored both as the number 42 and as the string "42".
            values2.put("ServiceRequestIDText",Integer.toString((int) s.requestId));
            values2.put("ServiceReqCustID",s.customerId);
            values2.put("ServiceReqCustName",s.customerName);
            values2.put("ServiceReqCheckNo",s.checkNo);
            values2.put("ServiceReqPayAmount",s.payAmount);
            values2.put("ServiceReqPayDone",s.payDone);
            // Both timestamps are stored in the form DateUtils.toDbTimestamp produces, because
            // ContentValues has no way to hold a Date object directly.
            values2.put("ServicePayTimeStamp", DateUtils.toDbTimestamp(s.payTimeStamp));
            values2.put("ServiceReqTimeStamp", DateUtils.toDbTimestamp(s.requestTimeStamp));

            // With CONFLICT_REPLACE, a row that collides on a unique or primary key is deleted and
            // this one takes its place, so saving the same request twice replaces it instead of
            // failing. ServiceRequestID is the null-column hack, used only if values were empty.
            rowCnt2 = dbS.insertWithOnConflict("ServiceRequestTbl", "ServiceRequestID", values2, SQLiteDatabase.CONFLICT_REPLACE);


        } catch (Exception e) {

        }

        return rowCnt2;
    }

    /**
     * Puts variant_id into whichever of the columns VariantID1 to VariantID9 variant_num selects,
     * and hands back the same ContentValues so calls can be chained. With variant_num 3 and
     * variant_id 77, values gains VariantID3 = 77. A variant_num of 0, 10 or anything else outside
     * 1..9 leaves values untouched and raises no error.
     */
    public ContentValues putVariantId(ContentValues values, long variant_num, long variant_id) {

        if(variant_num == 1) {
            values.put("VariantID1", variant_id);
        } else if( variant_num == 2 ) {
            values.put("VariantID2", variant_id);
        } else if( variant_num == 3 ) {
            values.put("VariantID3", variant_id);
        } else if( variant_num == 4 ) {
            values.put("VariantID4", variant_id);
        } else if( variant_num == 5 ) {
            values.put("VariantID5", variant_id);
        } else if( variant_num == 6 ) {
            values.put("VariantID6", variant_id);
        } else if( variant_num == 7 ) {
            values.put("VariantID7", variant_id);
        } else if( variant_num == 8 ) {
            values.put("VariantID8", variant_id);
        } else if( variant_num == 9 ) {
            values.put("VariantID9", variant_id);
        }


        return values;
    }




    /**
     * Collects invoices that have description rows with report type 1 and VariantID v_id, filtered
     * by customer and date. It returns the descriptions summed as numbers, plus a readable
     * listing. Dates are expected as yyyy-MM-dd, and a blank date means that bound is not set. A
     * customer id of 0 or less also means not set. Any failure, including a null or unparsable
     * date, yields an empty ReportTotal rather than an exception.
     */
    public ReportTotal queryReport(long from_cust, long to_cust, String from_date, String to_date, long v_id, int p_limit) {

        // Returned unchanged when neither a customer nor a date filter is given, so the method
        // never lists every invoice.
        ReportTotal returned_report = new ReportTotal();

        String rawQuery_str;

        try {


            int dateCheck = 0;
            // 1: no date range given, so the query does not filter by date
            int able_to_execute = 0;


            // Normalizes the date bounds. A single given date becomes a one-day range: a blank
            // from_date with to_date D gives the range D..D. Only when both dates are given are
            // they parsed, and then only to put them in order.
            if(from_date.trim().equals("") && to_date.trim().equals("")) {

                able_to_execute = 1;
            } else if (from_date.trim().equals("")) {

                able_to_execute = 0;
                from_date = to_date;
            } else if (to_date.trim().equals("")) {

                able_to_execute = 0;
                to_date = from_date;
            } else {

                // Parsing is lenient and serves only the comparison. The original strings, not the
                // parsed dates, are what get bound into the query. A parse failure ends the whole
                // report through the outer catch.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date d1 = simpleDateFormat.parse(from_date);
                Date d2 = simpleDateFormat.parse(to_date);

                // A start later than the end is swapped rather than rejected, so the range always
                // runs from low to high.
                if(d1.compareTo(d2) > 0) {
                    dateCheck = 1;
                }


                if( dateCheck > 0) {
                    String tmp_d = from_date;
                    from_date = to_date;
                    to_date = tmp_d;
                }
            }

            // The dates are bound as query arguments instead of being written into the SQL
            String[] dateArgs = able_to_execute == 1 ? null : new String[] {from_date, to_date};


            // Customer filters work as follows: two different positive ids form an inclusive
            // range, and equal positive ids or a single positive id select one customer. With no
            // positive id, only the date filter is left. Each shape has a dated twin with two ?
            // placeholders. dateArgs is null exactly for the undated shapes, so the argument count
            // always matches the placeholders.
            if(from_cust != to_cust && (from_cust > 0 && to_cust > 0)) {

                // Ordered so the >= / <= pair is not empty; the ids 9 and 4 become the range 4..9.
                if(from_cust > to_cust) {
                    long tmpFC = from_cust;
                    from_cust = to_cust;
                    to_cust = tmpFC;
                }

                if (able_to_execute == 1) {

                    // Customer ids, v_id and p_limit are numeric types, so concatenating them
                    // inserts only digits and a sign. In SQLite a negative LIMIT means no cap, and
                    // zero returns no rows.
                    rawQuery_str = "SELECT r.VariantDesc, s.InvCustID, s.InvoiceID, s.InvTimeStamp, s.InvPayDone, s.InvPayTimeStamp FROM CustomVarReportDescTbl r "
                            + " INNER JOIN OutInvoiceTbl s ON r.InvEstSrvID = s.InvoiceID"
                            + " WHERE s.InvCustID >= "+from_cust+" AND s.InvCustID <= "+to_cust
                            + " AND r.ReportTypeID = 1"
                            + " AND r.VariantID = "+v_id
                            + " ORDER BY r.VariantDesc ASC "
                            + " LIMIT " + p_limit;

                } else {

                    // The stored InvTimeStamp is cut to its date part, characters 1-4, 6-7 and
                    // 9-10 rejoined with dashes, and compared as text. This works because
                    // zero-padded yyyy-MM-dd strings sort in date order. Both bounds are
                    // inclusive.
                    rawQuery_str = "SELECT r.VariantDesc, s.InvCustID, s.InvoiceID, s.InvTimeStamp, s.InvPayDone, s.InvPayTimeStamp FROM CustomVarReportDescTbl r "
                            + " INNER JOIN OutInvoiceTbl s ON r.InvEstSrvID = s.InvoiceID"
                            + " WHERE s.InvCustID >= "+from_cust+" AND s.InvCustID <= "+to_cust
                            + " AND r.ReportTypeID = 1"
                            + " AND substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) >= ?"
                            + " AND substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) <= ?"
                            + " AND r.VariantID = "+v_id
                            + " ORDER BY r.VariantDesc ASC "
                            + " LIMIT " + p_limit;
                }
            } else if(from_cust == to_cust && (from_cust > 0 && to_cust > 0)) {

                if (able_to_execute == 1) {

                    rawQuery_str = "SELECT r.VariantDesc, s.InvCustID, s.InvoiceID, s.InvTimeStamp, s.InvPayDone, s.InvPayTimeStamp FROM CustomVarReportDescTbl r "
                            + " INNER JOIN OutInvoiceTbl s ON r.InvEstSrvID = s.InvoiceID"
                            + " WHERE s.InvCustID = "+from_cust
                            + " AND r.ReportTypeID = 1"
                            + " AND r.VariantID = "+v_id
                            + " ORDER BY r.VariantDesc ASC "
                            + " LIMIT " + p_limit;

                } else {

                    rawQuery_str = "SELECT r.VariantDesc, s.InvCustID, s.InvoiceID, s.InvTimeStamp, s.InvPayDone, s.InvPayTimeStamp FROM CustomVarReportDescTbl r "
                            + " INNER JOIN OutInvoiceTbl s ON r.InvEstSrvID = s.InvoiceID"
                            + " WHERE s.InvCustID = "+from_cust
                            + " AND r.ReportTypeID = 1"
                            + " AND substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) >= ?"
                            + " AND substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) <= ?"
                            + " AND r.VariantID = "+v_id
                            + " ORDER BY r.VariantDesc ASC "
                            + " LIMIT " + p_limit;
                }

            } else if(from_cust > 0) {

                // Reached only when to_cust is 0 or negative, so from_cust alone picks the
                // customer.
                if (able_to_execute == 1) {

                    rawQuery_str = "SELECT r.VariantDesc, s.InvCustID, s.InvoiceID, s.InvTimeStamp, s.InvPayDone, s.InvPayTimeStamp FROM CustomVarReportDescTbl r "
                            + " INNER JOIN OutInvoiceTbl s ON r.InvEstSrvID = s.InvoiceID"
                            + " WHERE s.InvCustID = "+from_cust
                            + " AND r.ReportTypeID = 1"
                            + " AND r.VariantID = "+v_id
                            + " ORDER BY r.VariantDesc ASC "
                            + " LIMIT " + p_limit;

                } else {

                    rawQuery_str = "SELECT r.VariantDesc, s.InvCustID, s.InvoiceID, s.InvTimeStamp, s.InvPayDone, s.InvPayTimeStamp FROM CustomVarReportDescTbl r "
                            + " INNER JOIN OutInvoiceTbl s ON r.InvEstSrvID = s.InvoiceID"
                            + " WHERE s.InvCustID = "+from_cust
                            + " AND r.ReportTypeID = 1"
                            + " AND substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) >= ?"
                            + " AND substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) <= ?"
                            + " AND r.VariantID = "+v_id
                            + " ORDER BY r.VariantDesc ASC "
                            + " LIMIT " + p_limit;
                }

            } else if(to_cust > 0) {

                // Mirror of the previous branch, for a positive to_cust with no positive
                // from_cust.
                if (able_to_execute == 1) {

                    rawQuery_str = "SELECT r.VariantDesc, s.InvCustID, s.InvoiceID, s.InvTimeStamp, s.InvPayDone, s.InvPayTimeStamp FROM CustomVarReportDescTbl r "
                            + " INNER JOIN OutInvoiceTbl s ON r.InvEstSrvID = s.InvoiceID"
                            + " WHERE s.InvCustID = "+to_cust
                            + " AND r.ReportTypeID = 1"
                            + " AND r.VariantID = "+v_id
                            + " ORDER BY r.VariantDesc ASC "
                            + " LIMIT " + p_limit;

                } else {

                    rawQuery_str = "SELECT r.VariantDesc, s.InvCustID, s.InvoiceID, s.InvTimeStamp, s.InvPayDone, s.InvPayTimeStamp FROM CustomVarReportDescTbl r "
                            + " INNER JOIN OutInvoiceTbl s ON r.InvEstSrvID = s.InvoiceID"
                            + " WHERE s.InvCustID = "+to_cust
                            + " AND r.ReportTypeID = 1"
                            + " AND substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) >= ?"
                            + " AND substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) <= ?"
                            + " AND r.VariantID = "+v_id
                            + " ORDER BY r.VariantDesc ASC "
                            + " LIMIT " + p_limit;
                }

            } else {

                // No customer and no date given: the empty report is returned without touching the
                // database.
                if (able_to_execute == 1) {
                    return returned_report;
                } else {

                    // Date-only report across all customers.
                    rawQuery_str = "SELECT r.VariantDesc, s.InvCustID, s.InvoiceID, s.InvTimeStamp, s.InvPayDone, s.InvPayTimeStamp FROM CustomVarReportDescTbl r "
                            + " INNER JOIN OutInvoiceTbl s ON r.InvEstSrvID = s.InvoiceID"
                            + " WHERE r.ReportTypeID = 1"
                            + " AND substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) >= ?"
                            + " AND substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) <= ?"
                            + " AND r.VariantID = "+v_id
                            + " ORDER BY r.VariantDesc ASC "
                            + " LIMIT " + p_limit;
                }
            }

            String f_descStr;


            // getWritableDatabase opens the helper's database, creating it if needed; here it is
            // only read from.
            SQLiteDatabase db = this.getWritableDatabase();
            // The reads below rely on the column positions 0 to 5 following the SELECT list:
            // description, customer id, invoice id, issue time, paid flag, payment time.
            Cursor txCursor = db.rawQuery(rawQuery_str, dateArgs);



            if (txCursor != null) {
                if (txCursor.moveToFirst()) {
                    do {

                        // Only non-blank descriptions count. Null, empty and whitespace-only ones
                        // are skipped without touching amount or message.
                        f_descStr = txCursor.getString(0);
                        if(f_descStr != null ) {
                            if (!(f_descStr.isEmpty())) {
                                if(!(f_descStr.trim().equals(""))) {
                                    // A row that cannot be read is skipped
                                    try {
                                        // The description must parse as a number. Text such as
                                        // "abc" throws here before anything is added, so the inner
                                        // catch skips the whole row. A description of "12.5 " adds
                                        // 12.5 to amount.
                                        returned_report.amount += Double.parseDouble(f_descStr.trim());
                                        // Each entry starts with the trimmed description, then the
                                        // customer id, then the invoice id on the next line, with
                                        // labels taken from context.
                                        returned_report.reportMessage = returned_report.reportMessage + f_descStr.trim()+" "+this.context.getString(R.string.customer_id)+" : "+ txCursor.getInt(1);
                                        returned_report.reportMessage = returned_report.reportMessage + "\n"+this.context.getString(R.string.invoice_id)+" : "+ txCursor.getInt(2);

                                        try {

                                            // Shows the stored issue time, read as UTC, in the
                                            // device's zone. Timestamp.valueOf and ff1 reproduce
                                            // the same wall-clock text in the local zone, and
                                            // dateFormatUTC reparses that text as UTC. After its
                                            // zone is switched, it formats the time locally. A
                                            // stored 12:00:00 on a device at UTC+2 appears as
                                            // 14:00:00.0. If the text does not parse, only this
                                            // line is left out.
                                            SimpleDateFormat dateFormatUTC = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
                                            dateFormatUTC.setTimeZone(TimeZone.getTimeZone("UTC"));
                                            SimpleDateFormat ff1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
                                            Date dtm1 = dateFormatUTC.parse(ff1.format(Timestamp.valueOf(txCursor.getString(3))));
                                            dateFormatUTC.setTimeZone(TimeZone.getDefault());
                                            returned_report.reportMessage = returned_report.reportMessage + "\n"+this.context.getString(R.string.new1_time_issued)+" : "+ dateFormatUTC.format(dtm1);

                                        } catch (Exception e) {  }
                                        try {

                                            // The payment line appears only when the paid flag is
                                            // above zero, and it uses the same UTC-to-local
                                            // conversion on the payment time. For an unpaid
                                            // invoice, column 5 is never read.
                                            if(txCursor.getInt(4) > 0) {
                                                SimpleDateFormat dateFormatUTC = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
                                                dateFormatUTC.setTimeZone(TimeZone.getTimeZone("UTC"));
                                                SimpleDateFormat ff1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
                                                Date dtm1 = dateFormatUTC.parse(ff1.format(Timestamp.valueOf(txCursor.getString(5))));
                                                dateFormatUTC.setTimeZone(TimeZone.getDefault());
                                                returned_report.reportMessage = returned_report.reportMessage + "\n"+this.context.getString(R.string.received_payment)+" @"+ dateFormatUTC.format(dtm1);
                                            }

                                        } catch (Exception e) {  }

                                        try {
                                            // A line holding a single dot separates one entry from
                                            // the next in the message.
                                            returned_report.reportMessage = returned_report.reportMessage + "\n.\n";
                                        } catch (Exception e) {  }
                                    } catch (Exception e) {  }
                                }
                            }
                        }


                    } while (txCursor.moveToNext());
                    txCursor.close();
                }
            }


        } catch (Exception e) {

            // Any failure outside the per-row handlers, such as a bad date or a query error,
            // discards the partly built amount and message and returns an empty report.
            returned_report = new ReportTotal();
        }

        return returned_report;
    }






}
