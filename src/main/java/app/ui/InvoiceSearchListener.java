/*
 * Runs the invoice search on click. It reads the start and end dates from two TextViews and loads
 * the matching OutInvoiceTbl rows as InvoiceRecord objects, with both timestamps shifted from UTC
 * to local time. It then publishes them through fields of the InvoiceActivity (record list, array,
 * labels, flags, adapter and mode flags) that the activity reads elsewhere. Every click ends by
 * marking the search applied and closing the given progress dialog.
 */
package app.ui;

import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import app.text.layout.TemplateInfo;
import app.model.InvoiceRecord;

import androidx.appcompat.app.AlertDialog;

import com.mycompany.mycuteapp.InvoiceActivity;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Queries invoices for the chosen period
 */
public class InvoiceSearchListener implements View.OnClickListener {

	/**
	 * Handler for the InvoiceActivity instance
	 */
	public final InvoiceActivity invoiceActivity;

	/**
	 * The search state
	 */
	public final TemplateInfo searchState;

	/**
	 * The TextView holding the start date
	 */
	public final TextView startDateView;

	/**
	 * The TextView holding the end date
	 */
	public final TextView endDateView;

	/**
	 * The resources instance
	 */
	public final Resources resources;

	/**
	 * The Dialog instance
	 */
	public final AlertDialog progressDialog;

	/**
	 * Initializes internal references to the InvoiceActivity instance, the search state, the date TextViews, the Resources and the Dialog
	 * 
	 * @param activity The InvoiceActivity instance
	 * @param search The search state
	 * @param start The start date TextView
	 * @param end The end date TextView
	 * @param res The Resources instance
	 * @param dialog The Dialog instance
	 */
	public InvoiceSearchListener(InvoiceActivity activity, TemplateInfo search, TextView start, TextView end, Resources res, AlertDialog dialog) {
		invoiceActivity = activity;
		searchState = search;
		startDateView = start;
		endDateView = end;
		resources = res;
		progressDialog = dialog;
	}

	@Override
	public void onClick(final View v) {

		searchState.selected = true;
		if (searchState.selected == true) {
			final SQLiteOpenHelper db = invoiceActivity.dbHelper;
			final String dateStart = startDateView.getText().toString().trim();
			final String dateEnd = endDateView.getText().toString().trim();

			final List<InvoiceRecord> invoiceRecord = new ArrayList<>();
			final SQLiteDatabase database = db.getWritableDatabase();
			Cursor cursor = null;
			// Both bounds are compared as text and are inclusive, so the dates in the views must
			// use the same zero-padded yyyy-MM-dd form that the query builds from InvTimeStamp; a
			// row stamped on the end day is still returned.
			try {
				// InvTimeStamp is compared by its date part (yyyy-MM-dd)
				cursor = database.rawQuery("SELECT * FROM OutInvoiceTbl WHERE substr(InvTimeStamp,1,4)||'-'||substr(InvTimeStamp,6,2)||'-'||substr(InvTimeStamp,9,2) >=? AND substr(InvTimeStamp,1,4)||'-'||substr(InvTimeStamp,6,2)||'-'||substr(InvTimeStamp,9,2) <=?", new String[] { dateStart, dateEnd });
				if (cursor != null && cursor.moveToFirst()) {
					do {
						final InvoiceRecord record = new InvoiceRecord();
						// Columns are read by position from SELECT *, so this mapping depends on
						// the table's column order: indexes 0 to 8 here, and 9 and 10 for the two
						// timestamps below.
						record.id = cursor.getInt(0);
						record.requestId = cursor.getInt(1);
						record.requestType = cursor.getInt(2);
						record.idText = cursor.getString(3);
						record.customerId = cursor.getInt(4);
						record.name = cursor.getString(5);
						record.payAmount = cursor.getDouble(6);
						record.checkNo = cursor.getString(7);
						record.payDone = cursor.getInt(8);

						// stored timestamps are UTC, shown in local time
						try {
							// Timestamp.valueOf and the first formatter handle the text in the
							// device zone, the parse then reads the same digits as UTC, and
							// formatting in the default zone shifts them; in a zone two hours
							// ahead, 10:00:00.0 becomes 12:00:00.0. Text that fails to parse
							// leaves payTimeStamp as InvoiceRecord initialises it.
							final SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
							utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
							final Date date = utcFormat.parse(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S").format(Timestamp.valueOf(cursor.getString(9))));
							utcFormat.setTimeZone(TimeZone.getDefault());
							record.payTimeStamp = utcFormat.format(date);
						} catch (Exception e) {
						}

						try {
							final SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
							utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
							// Same conversion for column 10 into timeStamp; a failure here neither
							// affects payTimeStamp nor drops the record.
							final Date date = utcFormat.parse(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S").format(Timestamp.valueOf(cursor.getString(10))));
							utcFormat.setTimeZone(TimeZone.getDefault());
							record.timeStamp = utcFormat.format(date);
						} catch (Exception e) {
						}

						invoiceRecord.add(record);
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				// A failure while reading discards the rows already collected, so no partial
				// result is published; the cursor is still closed in finally.
				Log.e("InvoiceSearchListener", "Invoice search failed", e);
				invoiceRecord.clear();
			} finally {
				if (cursor != null)
					cursor.close();
			}

			// An empty or failed search sets allInvoiceList to null, which skips every block
			// below, so the list view keeps its previous adapter and rows.
			if (invoiceRecord.size() == 0)
				invoiceActivity.allInvoiceList = null;
			else
				invoiceActivity.allInvoiceList = invoiceRecord;
			final InvoiceRecord[] itemDetail = new InvoiceRecord[1];
			itemDetail[0] = new InvoiceRecord();

			if (invoiceActivity.allInvoiceList != null) {
				invoiceActivity.labels = new String[invoiceActivity.allInvoiceList.size()];
				// flag gets one more slot than there are rows: with 3 invoices, labels has 3
				// entries and flag has 4, all reset in the loop below.
				invoiceActivity.flag = new boolean[invoiceActivity.allInvoiceList.size() + 1];
			}

			if (invoiceActivity.allInvoiceList != null) {
				invoiceActivity.invoiceArray = new InvoiceRecord[invoiceActivity.allInvoiceList.size()];
				invoiceActivity.lstAllInvoices = invoiceActivity.invoiceArray = invoiceActivity.allInvoiceList.toArray(invoiceActivity.invoiceArray);
				for (int i = 0; i < invoiceActivity.allInvoiceList.size(); i++) {
					invoiceActivity.labels[i] = "0";
					invoiceActivity.flag[i] = false;
				}
				invoiceActivity.flag[invoiceActivity.allInvoiceList.size()] = false;
			}

			if (invoiceActivity.invoiceArray != null && invoiceActivity.allInvoiceList != null) {
				invoiceActivity.listAdapter = new ItemDetailAdapter(invoiceActivity.thisActivity, invoiceActivity.invoiceArray, itemDetail, resources, 3);
				// The old adapter is detached before the new one is set, and sizeListView is then
				// given the new adapter.
				invoiceActivity.invoiceListView.setAdapter(null);
				invoiceActivity.invoiceListView.setAdapter(invoiceActivity.listAdapter);
				invoiceActivity.sizeListView(invoiceActivity.listAdapter, invoiceActivity.thisActivity);
				invoiceActivity.invoiceListView.setVisibility(View.VISIBLE);
				// Every other mode flag is cleared, so showingInvoices is the only one left true.
				invoiceActivity.showingById = invoiceActivity.showingByName = invoiceActivity.showingByPhone = invoiceActivity.showingRequests = invoiceActivity.showingVariants = invoiceActivity.selectingForDelete = invoiceActivity.showingAccounts = invoiceActivity.showingTemplates = false;
				invoiceActivity.showingInvoices = true;
			}
		}
		// Reached even after an empty or failed search.
		invoiceActivity.searchApplied = true;
		progressDialog.cancel();
	}
}
