package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import common.text.StringUtils;
import support.util.DateUtils;
import app.model.CustomerRecord;
import app.model.Payment;
import app.model.Range;
import app.model.ServiceRecord;
import app.model.VariantRecord;
import app.usage.UsageLimits;

import com.abillcompany.abilldemo.R;
import java.util.ArrayList;
import java.util.List;

// Database helper for customers, services, variants and estimated bills.
public class BillingDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Both updateMax methods read their limit message through this context, so it must be set
	 * before either rejects an id.
	 */
	public Context context = null;
	public static String serviceLabel = "";
	public static String defaultLabel = "";
	public static String defaultText = "";
	public static String defaultCustomerType = "";
	public static String appVersion = "";
	/**
	 * insertCustomer overwrites this on every call: 4 under the Default plan, 99999999 otherwise.
	 */
	public static int customerLimit = 99999999;
	public static int invoiceIdBase = 11000000;
	public static int invoiceIdBase2 = 71000000;
	public static int invoiceIdBase3 = 31000000;
	public static int serviceIdBase = 51000000;
	public static int customerIdBase = 91000000;
	public static int batchSize = 1000;
	public static int dbVersion = 1;
	public static int dbVersion2 = 1;
	public static int exportMode = 1;
	public static int idStep = 10000;
	public static int maxItemsPerPage = 100;
	public static int schemaVersion = 1;
	public static int idleLimit = 1;
	public static int databaseVersion = 16;

	/**
	 * Accepts an id only if it has at most eight digits and the digits after the first two parse
	 * to at most 999990; only then does it store id + 1 as the next customer id. For example,
	 * 91000123 leaves "000123", which is 123, so 91000124 is written; 91999995 leaves 999995,
	 * which is too large, so a toast is shown and nothing is written.
	 */
	public void updateMaxCustomerId(int customerId) {
		int nextId = customerId + 1;
		String idText = StringUtils.concat("", customerId);
		boolean withinLimit;
		if(idText.length() <= 8) {
			// the first two digits are the id prefix
			String serialText = idText.substring(2);

			int serial;
			try {
				serial = Integer.parseInt(serialText);
			} catch (Exception ex) {
				// -1 marks a parse failure, so a failed parse is treated the same as an id over
				// the limit.
				serial = -1;
			}

			if(serial != -1 && serial <= 999990) {
				withinLimit = true;
			} else {
				withinLimit = false;
				this.showToast(this.context.getString(R.string.new2_exceed_limit1));
			}
		} else {
			withinLimit = false;
			this.showToast(this.context.getString(R.string.new2_exceed_limit1));
		}

		if(withinLimit) {
			SQLiteDatabase database = this.getWritableDatabase();

			try {
				// The statement has no WHERE clause, so every StateTbl row gets the new value
				// whether it is higher or lower than the stored one; an SQLException is caught and
				// ignored, so callers get no signal.
				database.execSQL("UPDATE StateTbl SET MaxOutCustID=" + nextId);
			} catch (SQLException ex) {
				;
			}
		}

	}

	/**
	 * Maps OutServiceTbl columns by position 0 to 4, so the table's column order must match. It
	 * returns null, not an empty list, when no service matches or the query throws, so callers
	 * must check for null.
	 */
	public List<ServiceRecord> getServicesForCustomer(long customerId) {
		ArrayList<ServiceRecord> services = new ArrayList<>();
		SQLiteDatabase writableDatabase = this.getWritableDatabase();
		try {
			Cursor cursor = writableDatabase.rawQuery("SELECT * FROM OutServiceTbl WHERE ServCustID=" + customerId, null);
			if(cursor != null && cursor.moveToFirst()) {
				do {
					ServiceRecord service = new ServiceRecord();
					service.id = cursor.getInt(0);
					service.name = cursor.getString(1);
					service.customerId = cursor.getInt(2);
					service.notes = cursor.getString(3);
					service.status = cursor.getInt(4);
					services.add(service);
				} while(cursor.moveToNext());
				cursor.close();
			}
		} catch (Exception ex) {
			;
		}

		return services.size() == 0?null:services;
	}

	/**
	 * Rows come from an explicit column list, so here email is index 9 and phone is index 10, the
	 * reverse of getCustomersById. If the join yields several rows, each pass overwrites the
	 * record and the last row is returned. With no match, or an error before the first row, it
	 * returns null.
	 */
	public CustomerRecord getCustomerForService(long serviceId) {
		SQLiteDatabase database = this.getWritableDatabase();
		CustomerRecord customer = null;
		Cursor cursor;

		try {
			cursor = database.rawQuery("SELECT C.CustID, C.CustIDText, C.CustName, C.CustAddrLine1, C.CustAddrLine2, C.CustAddrCity, C.CustAddrState, C.CustAddrZip, C.CustAddrCountry, C.CustEmail, C.CustPhone FROM OutCustomerTbl AS C JOIN OutServiceTbl AS S ON C.CustID= S.ServCustID WHERE S.ServID=" + serviceId, null);
			if(cursor == null || !cursor.moveToFirst()) {
				return customer;
			}
		} catch (Exception ex) {
			return customer;
		}

		while(true) {
			try {
				customer = new CustomerRecord();
				customer.id = cursor.getInt(0);
				customer.idText = cursor.getString(1);
				customer.name = cursor.getString(2);
				customer.addressLine1 = cursor.getString(3);
				customer.addressLine2 = cursor.getString(4);
				customer.city = cursor.getString(5);
				customer.state = cursor.getString(6);
				customer.zip = cursor.getString(7);
				customer.country = cursor.getString(8);
				customer.email = cursor.getString(9);
				customer.phone = cursor.getString(10);
				if(!cursor.moveToNext()) {
					cursor.close();
					return customer;
				}
			} catch (Exception ex) {
				return customer;
			}
		}
	}

	/**
	 * Uses SELECT *, so indexes 0 to 13 depend on OutCustomerTbl's physical column order. Like the
	 * service lookup, it yields null rather than an empty list.
	 */
	public List<CustomerRecord> getCustomersById(long customerId) {
		ArrayList<CustomerRecord> customers = new ArrayList<>();
		SQLiteDatabase writableDatabase = this.getWritableDatabase();
		try {
			Cursor cursor = writableDatabase.rawQuery("SELECT * FROM OutCustomerTbl WHERE CustID=" + customerId, null);
			if(cursor != null && cursor.moveToFirst()) {
				do {
					CustomerRecord customer = new CustomerRecord();
					customer.id = cursor.getInt(0);
					customer.idText = cursor.getString(1);
					customer.name = cursor.getString(2);
					customer.addressLine1 = cursor.getString(3);
					customer.addressLine2 = cursor.getString(4);
					customer.city = cursor.getString(5);
					customer.state = cursor.getString(6);
					customer.zip = cursor.getString(7);
					customer.country = cursor.getString(8);
					customer.phone = cursor.getString(9);
					customer.email = cursor.getString(10);
					customer.altPhone = cursor.getString(11);
					customer.altEmail = cursor.getString(12);
					customer.altCustomerId = cursor.getInt(13);
					customers.add(customer);
				} while(cursor.moveToNext());
				cursor.close();
			}
		} catch (Exception ex) {
			;
		}

		return customers.size() == 0?null:customers;
	}

	/**
	 * The whole id must have at most five digits and be at most 99990 before id + 1 is saved as
	 * MaxVariantID. For example, 99990 stores 99991, while 99995 shows the limit toast and writes
	 * nothing.
	 */
	public void updateMaxVariantId(int variantId) {
		int nextId = variantId + 1;
		String idText = StringUtils.concat("", variantId);
		boolean withinLimit;
		if(idText.length() <= 5) {
			int serial;
			try {
				serial = Integer.parseInt(idText);
			} catch (Exception ex) {
				serial = -1;
			}

			if(serial != -1 && serial <= 99990) {
				withinLimit = true;
			} else {
				withinLimit = false;
				this.showToast(this.context.getString(R.string.new2_exceed_limit1));
			}
		} else {
			withinLimit = false;
			this.showToast(this.context.getString(R.string.new2_exceed_limit1));
		}

		if(withinLimit) {
			SQLiteDatabase database = this.getWritableDatabase();

			try {
				database.execSQL("UPDATE StateTbl SET MaxVariantID=" + nextId);
			} catch (SQLException ex) {
				;
			}
		}

	}

	/**
	 * Reads MaxVariantID from StateTbl, keeping the last row's value. It checks the plan caps,
	 * then inserts the variant under that id and calls incrementMaxVariantId. On success it
	 * returns the assigned id rather than the SQLite row id. It returns 0 when a cap blocks the
	 * insert, when no id was read, or when the insert throws.
	 */
	public long insertVariant(VariantRecord variant, SQLiteDatabase db) {
		long ret = 0L;
		int maxId = 0;

		try {
			Cursor cursor = db.rawQuery("SELECT MaxVariantID FROM StateTbl", null);
			if(cursor != null && cursor.moveToFirst()) {
				do {
					maxId = cursor.getInt(0);
				} while(cursor.moveToNext());
				cursor.close();
			}
		} catch (Exception ex) {
			;
		}

		int appliedRows = this.countUnappliedVariants(db);
		int totalRows = this.countVariantRows(db);
		// the default plan caps the number of variants
		if(UsageLimits.currentPlan == UsageLimits.Plan.Default) {
			if(appliedRows >= 29) {
				return 0L;
			}

			if(totalRows >= 8 && variant.variantType == 1) {
				return 0L;
			}
		}

		// A zero id means StateTbl gave no value, so nothing is inserted and 0 is returned.
		if(maxId != 0) {
			try {
				ContentValues eq = new ContentValues();
				eq.put("VariantID", Integer.valueOf(maxId));
				eq.put("VariantResID", Long.valueOf(variant.resId));
				eq.put("VariantName", variant.name);
				// New variants always start with VarApplication set to 0, whatever the record
				// holds.
				eq.put("VarApplication", Integer.valueOf(0));
				eq.put("VarImagePathDefVal", variant.imagePathDefault);
				eq.put("VarTextDefVal", variant.textDefault);
				eq.put("VarImage", Long.valueOf(variant.image));
				eq.put("VarCalculation", Long.valueOf(variant.calculation));
				eq.put("VarCalEquation", variant.calEquation);
				eq.put("VarStmtCombination", variant.stmtCombination);
				eq.put("VarDeciPlace", Long.valueOf(variant.decimalPlaces));
				eq.put("VarProductGroup", Long.valueOf(variant.productGroup));
				eq.put("VarProductID", Long.valueOf(variant.productId));
				eq.put("VarProdGrNumber", Integer.valueOf(variant.productGroupNumber));
				ret = db.insert("VariantTbl", (String)null, eq);
				// The id is advanced only after a successful insert, so a failed insert leaves the
				// same id free for the next attempt.
				if(ret > 0L) {
					this.incrementMaxVariantId(db, maxId);
					ret = (long)maxId;
				}
			} catch (Exception ex) {
				;
			}
		}

		return ret;
	}

	/**
	 * Inserts only while countOutCustomers is below the plan limit. The check runs before the
	 * insert, so under Default with four customers even a row that would replace an existing
	 * CustID returns 0. Conflict mode 5 is SQLiteDatabase.CONFLICT_REPLACE, so a duplicate CustID
	 * replaces the old row.
	 */
	public long insertCustomer(CustomerRecord customerRecord, SQLiteDatabase db) {
		long ret;
		try {
			if(UsageLimits.currentPlan == UsageLimits.Plan.Default) {
				customerLimit = 4;
			} else {
				customerLimit = 99999999;
			}

			int count = this.countOutCustomers(db);
			if(count < customerLimit) {
				ContentValues eq = new ContentValues();
				eq.put("CustID", Long.valueOf(customerRecord.id));
				// The text id is built from the id cast to int, so it matches the numeric id only
				// while the id fits in an int.
				eq.put("CustIDText", Integer.toString((int)customerRecord.id));
				eq.put("CustName", customerRecord.name);
				eq.put("CustAddrLine1", customerRecord.addressLine1);
				eq.put("CustAddrLine2", customerRecord.addressLine2);
				eq.put("CustAddrCity", customerRecord.city);
				eq.put("CustAddrState", customerRecord.state);
				eq.put("CustAddrZip", customerRecord.zip);
				eq.put("CustAddrCountry", customerRecord.country);
				eq.put("CustPhone", customerRecord.phone);
				eq.put("CustEmail", customerRecord.email);
				eq.put("CustAltPhone", customerRecord.altPhone);
				eq.put("CustAltEmail", customerRecord.altEmail);
				eq.put("CustAltCustID", Long.valueOf(customerRecord.altCustomerId));
				eq.put("CustTimeStamp", DateUtils.formatTimeStamp(customerRecord.timeStamp));
				eq.put("CustCategory", Long.valueOf(customerRecord.category));
				ret = db.insertWithOnConflict("OutCustomerTbl", "CustID", eq, 5);
				return ret;
			}
		} catch (Exception ex) {
			;
		}

		return 0L;
	}

	/**
	 * Gathers three kinds of rows for one customer into a single list of Payment items. Service
	 * requests get type 2, services get type 1 and estimated bills get type 3. The list keeps the
	 * order requests, services, bills, and an empty group is left out. It returns null only when
	 * all three queries give no rows.
	 */
	public List<Payment> getCustomerItems(long customerId) {
		int custId = (int)customerId;
		ArrayList<Payment> customerRequests = new ArrayList<>();
		SQLiteDatabase db = this.getWritableDatabase();
		ArrayList<Payment> estimatedBills = null;
		try {
			Cursor customerCursor = db.rawQuery("SELECT * FROM ServiceRequestTbl WHERE ServiceReqCustID=" + custId, null);
			if(customerCursor != null && customerCursor.moveToFirst()) {
				int requestCustomerIndex = customerCursor.getColumnIndex("ServiceReqCustID");
				do {
					Payment requestItem = new Payment();
					requestItem.id = customerCursor.getInt(0);
					customerCursor.getString(1);
					requestItem.customerId = customerCursor.getInt(requestCustomerIndex);
					// Requests carry no name of their own, so each one is labelled with the shared
					// static defaultText.
					requestItem.label = defaultText;
					requestItem.type = 2;
					customerRequests.add(requestItem);
				} while(customerCursor.moveToNext());
				customerCursor.close();
			}
		} catch (Exception ex) {
			;
		}

		if(customerRequests.size() == 0) {
			customerRequests = null;
		}

		ArrayList<Payment> customerServices = new ArrayList<>();
		SQLiteDatabase serviceDb = this.getWritableDatabase();
		try {
			Cursor serviceCursor = serviceDb.rawQuery("SELECT * FROM OutServiceTbl WHERE ServCustID=" + custId, null);
			if(serviceCursor != null && serviceCursor.moveToFirst()) {
				// Columns are looked up by name here, while the id still comes from position 0.
				int serviceNameIndex = serviceCursor.getColumnIndex("ServName");
				int serviceCustomerIndex = serviceCursor.getColumnIndex("ServCustID");
				do {
					Payment serviceItem = new Payment();
					serviceItem.id = serviceCursor.getInt(0);
					serviceCursor.getString(1);
					serviceItem.customerId = serviceCursor.getInt(serviceCustomerIndex);
					String serviceName = serviceItem.name = serviceCursor.getString(serviceNameIndex);
					serviceItem.label = serviceLabel;
					serviceItem.label = serviceName;
					serviceItem.type = 1;
					customerServices.add(serviceItem);
				} while(serviceCursor.moveToNext());
				serviceCursor.close();
			}
		} catch (Exception ex) {
			;
		}

		if(customerServices.size() == 0) {
			customerServices = null;
		}

		ArrayList<Payment> billItems = new ArrayList<>();
		SQLiteDatabase billDb = this.getWritableDatabase();
		try {
			Cursor billCursor = billDb.rawQuery("SELECT * FROM EstimatedBillTbl WHERE EstBillCustID=" + custId, null);
			if(billCursor != null && billCursor.moveToFirst()) {
				int billCustomerIndex = billCursor.getColumnIndex("EstBillCustID");
				int billNameIndex = billCursor.getColumnIndex("EstBillName");
				do {
					Payment listItem = new Payment();
					Integer.toString((int) (listItem.id = billCursor.getInt(0)));
					listItem.customerId = billCursor.getInt(billCustomerIndex);
					listItem.label = billCursor.getString(billNameIndex);
					listItem.type = 3;
					billItems.add(listItem);
				} while(billCursor.moveToNext());
				billCursor.close();
			}
		} catch (Exception ex) {
			;
		}

		// Bills left empty stay null, matching the other two groups, which are set to null when
		// empty.
		if(billItems.size() != 0) {
			estimatedBills = billItems;
		}

		// When all three groups are present, the code falls through to the final return. The
		// requests list, now holding every item, is returned.
		if(customerRequests != null && customerServices != null && estimatedBills != null) {
			customerRequests.addAll(customerServices);
			customerRequests.addAll(estimatedBills);
		} else {
			if(customerRequests != null && customerServices != null && estimatedBills == null) {
				customerRequests.addAll(customerServices);
				return customerRequests;
			}
			if(customerRequests != null && estimatedBills != null && customerServices == null) {
				customerRequests.addAll(estimatedBills);
				return customerRequests;
			}
			if(customerRequests == null && estimatedBills != null && customerServices != null) {
				customerServices.addAll(estimatedBills);
				return customerServices;
			}
			// From here on at most one group is non-null, because every pair was handled above, so
			// the first non-null group is the whole result.
			if(customerRequests != null) {
				return customerRequests;
			}
			if(customerServices != null) {
				return customerServices;
			}
			if(estimatedBills != null) {
				return estimatedBills;
			}
		}

		return customerRequests;
	}

	/**
	 * Under the Default plan the insert is refused once countEstimatedBills reaches 30. Because of
	 * short-circuit evaluation, consumeTotalEstimLimit is called only when that count is below 30.
	 * A zero result from it also refuses the insert. Otherwise the bill is written with
	 * CONFLICT_REPLACE, so a repeated EstBillID overwrites the earlier bill. The method returns
	 * the insert's result, or 0 if refused or if an exception is thrown.
	 */
	public long insertEstimatedBill(Range estimatedBill, SQLiteDatabase db) {
		long ret = 0L;
		try {
			// the default plan caps the number of estimated bills
			if(UsageLimits.currentPlan == UsageLimits.Plan.Default && (this.countEstimatedBills() >= 30 || UsageLimits.consumeTotalEstimLimit(this) == 0L)) {
				return 0L;
			}

			ContentValues values = new ContentValues();
			values.put("EstBillID", Long.valueOf(estimatedBill.id));
			values.put("EstBillCustID", Long.valueOf(estimatedBill.customerId));
			values.put("EstBillName", estimatedBill.name);
			values.put("EstTimeStamp", DateUtils.formatTimeStamp(estimatedBill.timeStamp));
			ret = db.insertWithOnConflict("EstimatedBillTbl", "EstBillID", values, 5);
		} catch (Exception ex) {
			;
		}

		return ret;
	}
}
