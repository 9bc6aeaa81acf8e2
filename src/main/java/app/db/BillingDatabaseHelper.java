package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.model.CustomerRecord;
import app.model.Payment;
import app.model.Range;
import app.model.ServiceRecord;
import app.model.VariantRecord;
import app.usage.UsageLimits;

import com.abillcompany.abilldemo.R;
import java.util.ArrayList;
import java.util.List;
import app.config.LookupTable;
import app.model.InvoiceRecord;
import app.model.Settings2;
import app.util.DateUtils;
import android.preference.PreferenceManager;
import app.model.DataBasket;
import app.model.Reminder;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import app.model.StateIds;
import java.io.File;
import app.config.AppConstants;
import app.config.Layout;
import app.text.layout.StreamReader;
import app.model.Task;
import java.io.ByteArrayInputStream;
import java.io.SequenceInputStream;
import app.model.Counter;
import app.model.HiLightRecord;
import app.model.ItemRecord;
import java.util.Map;
import app.model.Transaction;
import app.model.Tax;
import app.model.ProfileData;
import app.util.AppUtils;
import app.calc.ui.RecordComparator;
import app.text.layout.TextStyle;
import java.util.Collections;
import android.widget.Toast;
import app.util.ColorUtils;
import java.util.HashMap;
import java.text.DateFormat;
import app.text.layout.Attribute;
import java.util.Arrays;
import android.app.ActivityManager;
import app.util.StringUtils;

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
    public static String cachedPackageName = "";
	public static int batchsize = 1000;
	public static int estimateIdBase = 31000000;
	/**
	 * Appended after each invoice name in the text built by getOutInvoiceBills; being a mutable
	 * static, any change affects every helper instance.
	 */
	public static String defaultCustomerName = "";
	public static int UnlimitedDurationInMS = 1;
	/**
	 * Inserted between the two names in every service label that loadOutService builds; because it
	 * is static, every instance shares it.
	 */
	public static String defaultServiceName = "";
	public static String EMPTY_STRING = "";
	public static int batchRowSize                  = 1000;
	public static String sharedText = "";
	/**
	 * Set by the constructor; onCreate reads it for the first-install preferences.
	 */
	public Context mContext = null;
	public static int defaultCount = 1;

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
					service.idText = cursor.getString(1);
					service.requestId = cursor.getInt(2);
					service.name = cursor.getString(3);
					service.customerId = cursor.getInt(4);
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
					customer.altCustId = cursor.getInt(13);
					customer.colorId = cursor.getInt(15);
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
		int totalRows = this.countBizInsightVariants(db);
		// the default plan caps the number of variants
		if(UsageLimits.currentPlan == UsageLimits.Plan.Default) {
			if(appliedRows >= 29) {
				return 0L;
			}

			if(totalRows >= 8 && variant.bizInsight == 1) {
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
				eq.put("VarImagePathDefVal", variant.imagePath);
				eq.put("VarTextDefVal", variant.text);
				eq.put("VarImage", Long.valueOf(variant.image));
				eq.put("VarCalculation", Long.valueOf(variant.calculation));
				eq.put("VarCalEquation", variant.calEquation);
				eq.put("VarStmtCombination", variant.stmtCombination);
				eq.put("VarDeciPlace", Long.valueOf(variant.decimalPlace));
				eq.put("VarProductGroup", Long.valueOf(variant.productGroup));
				eq.put("VarProductID", Long.valueOf(variant.productId));
				eq.put("VarProdGrNumber", Integer.valueOf(variant.groupNumber));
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
				eq.put("CustAltCustID", Long.valueOf(customerRecord.altCustId));
				eq.put("CustTimeStamp", DateUtils.formatTimeStamp(customerRecord.timeStamp));
				eq.put("CustCategory", Long.valueOf(customerRecord.colorId));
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
			values.put("EstBillID", Long.valueOf(estimatedBill.startDate));
			values.put("EstBillCustID", Long.valueOf(estimatedBill.endDate));
			values.put("EstBillName", estimatedBill.title);
			values.put("EstTimeStamp", DateUtils.formatTimeStamp(estimatedBill.note));
			ret = db.insertWithOnConflict("EstimatedBillTbl", "EstBillID", values, 5);
		} catch (Exception ex) {
			;
		}

		return ret;
	}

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
                var1.name = settings2.accountName;
                var1.productGroup = 1L;
                var1.productId = (long) newProdID;
                var1.groupNumber = settings2.version;
                // A variant row is inserted only for a name that is not blank after trimming;
                // otherwise the existing variantId1 is written as it stands. insertVariant gets
                // db, so its row belongs to this transaction. The same pattern repeats for slots 2
                // to 9.
                if (settings2.accountName != null && !settings2.accountName.toString().trim().equals("") && !settings2.accountName.toString().trim().isEmpty()) {
                    settings2.feature1VariantId = insertVariant(var1, db);
                }
                values.put("VariantID1", Long.valueOf(settings2.feature1VariantId));
                VariantRecord var2 = new VariantRecord();
                var2.name = settings2.ownerName;
                var2.productGroup = 2L;
                var2.productId = (long) newProdID;
                var2.groupNumber = settings2.version;
                if (settings2.ownerName != null && !settings2.ownerName.toString().trim().equals("") && !settings2.ownerName.toString().trim().isEmpty()) {
                    settings2.feature2VariantId = insertVariant(var2, db);
                }
                values.put("VariantID2", Long.valueOf(settings2.feature2VariantId));
                VariantRecord var3 = new VariantRecord();
                var3.name = settings2.deviceId;
                var3.productGroup = 3L;
                var3.productId = (long) newProdID;
                var3.groupNumber = settings2.version;
                if (settings2.deviceId != null && !settings2.deviceId.toString().trim().equals("") && !settings2.deviceId.toString().trim().isEmpty()) {
                    settings2.feature3VariantId = insertVariant(var3, db);
                }
                values.put("VariantID3", Long.valueOf(settings2.feature3VariantId));
                VariantRecord var4 = new VariantRecord();
                var4.name = settings2.region;
                var4.productGroup = 4L;
                var4.productId = (long) newProdID;
                var4.groupNumber = settings2.version;
                if (settings2.region != null && !settings2.region.toString().trim().equals("") && !settings2.region.toString().trim().isEmpty()) {
                    settings2.feature4VariantId = insertVariant(var4, db);
                }
                values.put("VariantID4", Long.valueOf(settings2.feature4VariantId));
                VariantRecord var5 = new VariantRecord();
                var5.name = settings2.plan;
                var5.productGroup = 5L;
                var5.productId = (long) newProdID;
                var5.groupNumber = settings2.version;
                if (settings2.plan != null && !settings2.plan.toString().trim().equals("") && !settings2.plan.toString().trim().isEmpty()) {
                    settings2.feature5VariantId = insertVariant(var5, db);
                }
                values.put("VariantID5", Long.valueOf(settings2.feature5VariantId));
                VariantRecord var6 = new VariantRecord();
                var6.name = settings2.email;
                var6.productGroup = 6L;
                var6.productId = (long) newProdID;
                var6.groupNumber = settings2.version;
                if (settings2.email != null && !settings2.email.toString().trim().equals("") && !settings2.email.toString().trim().isEmpty()) {
                    settings2.feature6VariantId = insertVariant(var6, db);
                }
                values.put("VariantID6", Long.valueOf(settings2.feature6VariantId));
                VariantRecord var7 = new VariantRecord();
                var7.name = settings2.token;
                var7.productGroup = 7L;
                var7.productId = (long) newProdID;
                var7.groupNumber = settings2.version;
                if (settings2.token != null && !settings2.token.toString().trim().equals("") && !settings2.token.toString().trim().isEmpty()) {
                    settings2.feature7VariantId = insertVariant(var7, db);
                }
                values.put("VariantID7", Long.valueOf(settings2.feature7VariantId));
                VariantRecord var8 = new VariantRecord();
                var8.name = settings2.label;
                var8.productGroup = 8L;
                var8.productId = (long) newProdID;
                var8.groupNumber = settings2.version;
                if (settings2.label != null && !settings2.label.toString().trim().equals("") && !settings2.label.toString().trim().isEmpty()) {
                    settings2.feature8VariantId = insertVariant(var8, db);
                }
                values.put("VariantID8", Long.valueOf(settings2.feature8VariantId));
                VariantRecord var9 = new VariantRecord();
                var9.name = settings2.sku;
                var9.productGroup = 9L;
                var9.productId = (long) newProdID;
                var9.groupNumber = settings2.version;
                if (settings2.sku != null && !settings2.sku.toString().trim().equals("") && !settings2.sku.toString().trim().isEmpty()) {
                    settings2.feature9VariantId = insertVariant(var9, db);
                }
                values.put("VariantID9", Long.valueOf(settings2.feature9VariantId));
                values.put("VarProdGrNumber", Integer.valueOf(settings2.version));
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
                settings2.lastBackup = (long) newProdID;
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
            values_2.put("InvoiceID", Integer.valueOf(invoiceRecord.id));
            values_2.put("InvOverSerequestID", Integer.valueOf(invoiceRecord.requestId));
            values_2.put("InvOverSerequestType", Integer.valueOf(invoiceRecord.requestType));
            values_2.put("InvoiceIDText", Integer.toString(invoiceRecord.id));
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
                    if (i < (insertNumbers == -1 ? info.names.length : info.names.length <= insertNumbers ? info.names.length : insertNumbers)) {
                        // customerIds, customerNames and serviceRequestIds are read at the same
                        // index, so they must be parallel arrays at least as long as the loop
                        // bound. A non-numeric ID throws, and that ends the loop in the catch
                        // block below.
                        int customerID = Integer.parseInt(info.names[i].trim());
                        ServiceRecord serviceRecord_2 = new ServiceRecord();
                        serviceRecord_2.id = (long) newMaxServID;
                        long serviceRequestID;
                        // A request ID of 0 means the customer has no request yet, so a new one is
                        // created inside this transaction.
                        if (info.ids[i].longValue() == 0) {
                            serviceRequestID = insertServiceRequest(info.labels[i].trim(), customerID, myDB);
                        } else {
                            serviceRequestID = info.ids[i];
                        }
                        serviceRecord_2.requestId = serviceRequestID;
                        serviceRecord_2.customerId = (long) customerID;
                        // Only the name is copied from the serviceRecord argument. Check number,
                        // amount and paid flag come from the freshly created ServiceRecord.
                        serviceRecord_2.name = serviceRecord.name;
                        // Both ContentValues objects are reused across iterations, which is safe
                        // because every key is overwritten on each pass.
                        serviceValues.put("ServID", Long.valueOf(serviceRecord_2.id));
                        serviceValues.put("ServIDText", Integer.toString((int) serviceRecord_2.id));
                        serviceValues.put("ServReqID", Long.valueOf(serviceRecord_2.requestId));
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
                                descValues.put("InvEstSrvID", Long.valueOf(serviceRecord_2.id));
                                descValues.put("ReportTypeID", Integer.valueOf(2));
                                // A null entry in variantRecords still produces a description row,
                                // with variant ID 0 and empty strings.
                                descValues.put("VariantID", Long.valueOf(variantRecord1 == null ? 0 : variantRecord1.id));
                                descValues.put("VariantName", variantRecord1 == null ? "" : variantRecord1.name);
                                descValues.put("VariantDesc", variantRecord1 == null ? "" : variantRecord1.value);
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

	/*
	 * Stores customers, data baskets, services, estimated bills and invoices in SQLite, renumbers
	 * their ids and resets the invoice and service tables. The insert methods write to a handle the
	 * caller passes in. They apply the Default-plan caps through UsageLimits, and they pick
	 * replace-on-conflict or insert-or-throw from the encryptImport preference, which they read
	 * through the context field, so context must be set first. remapIds loads each table's rows, then
	 * rewrites the second digit of their ids in its own transaction per table, then calls further
	 * renumber methods. The reset methods empty tables and set the StateTbl maximum ids to a base
	 * chosen by peer id.
	 */
	/**
	 * Save a new customer record to the database
	 * @param pCustomer customer record to save
	 * @param pDatabase database to write to
	 */	
	public long insertCustomer(CustomerRecord pCustomer, 
							   SQLiteDatabase pDatabase,
							   boolean pSkipCatch) {
		
		// Stays 0 when the customer limit is already reached or when the insert throws. Otherwise
		// it holds the row id returned by SQLite.
		long result = 0;
		try {
			//if on default plan, limit customer list to four
			if (UsageLimits.currentPlan == UsageLimits.Plan.Default) {
				// With a limit of 4, the check below lets an insert through only while
				// countOutCustomers reports 0 to 3 rows.
				customerLimit = 4;
			}
			//otherwise don't limit
			else customerLimit = 99999999;
			
			//if the number of existing customers is less than the limit
			if (countOutCustomers(pDatabase) < customerLimit) {
			
				// Create a new map of values, where column names are the keys
				ContentValues values = new ContentValues();
			
				// The id goes in twice: as the number CustID and, cast to int, as text in
				// CustIDText. remapIds later rewrites both columns together.
				values.put("CustID", pCustomer.id);
				values.put("CustIDText", Integer.toString((int)pCustomer.id));
				values.put("CustName", pCustomer.name);
				values.put("CustAddrLine1", pCustomer.addressLine1);
				values.put("CustAddrLine2", pCustomer.addressLine2);
				values.put("CustAddrCity", pCustomer.city);
				values.put("CustAddrState", pCustomer.state);
				values.put("CustAddrZip", pCustomer.zip);
				values.put("CustAddrCountry", pCustomer.country);
				values.put("CustPhone", pCustomer.phone);
				values.put("CustEmail", pCustomer.email);
				values.put("CustAltPhone", pCustomer.altPhone);
				values.put("CustAltEmail", pCustomer.altEmail);
				values.put("CustAltCustID", pCustomer.altCustId);
				values.put("CustTimeStamp", ColorUtils.formatTimestamp(pCustomer.timeStamp));
				values.put("CustCategory", pCustomer.colorId);			
				
				// When encryptImport is on and pSkipCatch is false, a row with a clashing key is
				// replaced. Otherwise insertOrThrow throws on the clash, the catch swallows it,
				// and the method returns 0.
				if (PreferenceManager.getDefaultSharedPreferences(context)
					 .getBoolean("encryptImport", false) && !pSkipCatch) {
				
					//replace an existing row with the same id
					result = pDatabase.insertWithOnConflict("OutCustomerTbl", 
															"CustID", 
															values, 
															SQLiteDatabase.CONFLICT_REPLACE);
				}
				else {
					//insert as normal
					result = pDatabase.insertOrThrow("OutCustomerTbl", null, values);
				}
			}
		}
		//failed inserts return 0
		catch (Exception exception) {
		}
		
		//return record ID
	    return result;
	}
	/**
	 * Adds one DataBasketTblV2 row per id in the basket's comma-separated variantIds, all sharing
	 * the basket's id and name. A null or empty list writes nothing and returns 0.
	 */
	public long insertDataBasket(DataBasket pBasket, 
								SQLiteDatabase pDatabase,
								boolean pSkipCatch) {
		
		long result = 0;
		
		// The list is split by hand, one character at a time. Characters accumulate in temp until
		// a comma, and the last character is appended and parsed straight away. For example, "12,
		// 7,9" gives 12, 7 and 9, and "3," gives only 3.
		String temp = pBasket.variantIds;
		char [] tempArray = null;
		
		ArrayList <Integer> variantIdsList = new ArrayList <Integer>();
		
		//split the comma separated variant ids
		if (temp != null) {
			tempArray = temp.toCharArray();
			temp = "";

			for (int ii = 0; ii < tempArray.length; ++ii) {
				if (tempArray[ii] == ',') {
					try {
						// Parsing happens at each comma. The trim removes spaces around the
						// number, so " 7" parses as 7.
						variantIdsList.add(Integer.parseInt(temp.trim()));
						temp = "";
					} catch (NumberFormatException e) {
					}
				}
				else {
					// No comma follows the final character, so the last number is parsed here from
					// temp plus that character.
					if (ii == tempArray.length - 1) {
						try {
							variantIdsList.add(Integer.parseInt((temp + tempArray[ii]).trim()));
						} catch (NumberFormatException e) {
						}					
					}
					else temp += tempArray[ii];			
				}
			}
		}
		
		// Each row is inserted in its own try. A row that throws is skipped, and the rest of the
		// ids are still attempted.
		if (variantIdsList.size() > 0) {		
			for (int ii = 0; ii < variantIdsList.size(); ++ii) {
				try {					
					// Create a new map of values, where column names are the keys
					ContentValues values = new ContentValues();
					
					values.put("DataBaskID", pBasket.id);
					values.put("VariantID", variantIdsList.get(ii));
					// Every new row starts with all five Statement flags at 0.
					values.put("StatementInv", 0);
					values.put("StatementEst", 0);
					values.put("StatementSvr", 0);
					values.put("StatementResv1", 0);
					values.put("StatementResv2", 0);
					values.put("DatabasketName", pBasket.name);
					
					// Uses the same encryptImport and pSkipCatch switch as the other inserts. It
					// is evaluated again for every row.
					if (PreferenceManager.getDefaultSharedPreferences(context)
						 .getBoolean("encryptImport", false) && !pSkipCatch) {
					
						//replace an existing row with the same id
						result = pDatabase.insertWithOnConflict("DataBasketTblV2", 
																"DataBaskID", 
																values, 
																SQLiteDatabase.CONFLICT_REPLACE);
					}
					else {
						//insert as normal
						result = pDatabase.insertOrThrow("DataBasketTblV2", null, values);
					}
				}
				//a failed row is skipped
				catch (Exception exception) {
				}
			}		
		}
		
	    // Holds the result of the last row that did not throw. It does not hold a count or the
	    // first row's id.
	    return result;
	}
	/**
	 * Save a new services record to the database
	 * @param pService service record to save
	 * @param pDatabase database to write to
	 */	
	public long insertService(ServiceRecord pService, SQLiteDatabase pDatabase) {
	
		// Returns 0 when the plan cap stops the insert or when the insert throws.
		long result = 0;
		//on the default plan, stop at 30 services or when no service is left
		if (UsageLimits.currentPlan == UsageLimits.Plan.Default
				&& (getServiceCount() >= 30 || UsageLimits.consumeTotalServiceLimit(this) == 0)) {
			return 0;
		}
		try {
			// Create a new map of values, where column names are the keys
			ContentValues values = new ContentValues();
		
			// Services are always written with replace-on-conflict. Unlike the other inserts,
			// there is no preference check and no skip flag.
			values.put("ServID", pService.id);
			values.put("ServIDText", Integer.toString((int)pService.id));
			values.put("ServReqID", pService.requestId);
			values.put("ServCustID", pService.customerId);
			values.put("ServName", pService.name);
			values.put("ServCheckNo", pService.checkNo);
			values.put("ServPayAmount", pService.payAmount);
			values.put("ServPayDone", pService.payDone);
			values.put("ServPayTimeStamp", ColorUtils.formatTimestamp(pService.payTimeStamp));
			values.put("ServTimeStamp", ColorUtils.formatTimestamp(pService.timeStamp));
							
			//insert the row
			result = pDatabase.insertWithOnConflict("OutServiceTbl", 
													"ServID", 
													values, 
													SQLiteDatabase.CONFLICT_REPLACE);
		}
		//failed inserts return 0
		catch (Exception exception) {
		}
		
	    return result;
	}
	/**
	 * Moves ids from one sub-id to another. The second digit of an id holds the sub-id;
	 * ids that carry oldSubId there get newSubId instead, in every table that refers to them.
	 */
	public void remapIds(int oldSubId, int newSubId) {
		// All customers are loaded before the write transaction opens. Updates inside the loop
		// therefore never change the list being walked.
		List <CustomerRecord> customers = null;
		
		customers = loadCustomers();
		
		// Each table gets its own transaction. A later table's pass runs even if an earlier one
		// changed nothing.
		SQLiteDatabase tempWriteableDatabase = getWritableDatabase();
		tempWriteableDatabase.beginTransaction();
		try {
			if (customers != null) {
				int ii = 0;
		
				while (ii < customers.size()) {
					try {
						ContentValues values = new ContentValues();
				        
						String oldcustIdString;
						String custIdString;
						String temp;
			
						oldcustIdString = Integer.toString((int)customers.get(ii).id);
						custIdString = Integer.toString((int)customers.get(ii).id);
					
						temp = custIdString.trim();
						
						// Only the first character of oldSubId is compared with the id's second
						// digit. For example, with oldSubId 1 and newSubId 3, id 41000005 gives
						// "41000005". Its second character matches '1', so the first digit 4, then
						// 3, then "000005" make 43000005. Ids of one digit throw on charAt(1), and
						// the catch skips them.
						if (temp.charAt(1) == Integer.toString(oldSubId).trim().charAt(0)) {
							
							custIdString = temp.trim();
							custIdString = custIdString.substring(2).trim();
						
							custIdString = temp.charAt(0)
							 			+ Integer.toString(newSubId)
							 			+ custIdString.trim();
							
							temp = custIdString.trim();
							
							// The new numeric id and its text form are written together, so CustID
							// and CustIDText stay in step.
							values.put("CustID", Integer.parseInt(custIdString));
							values.put("CustIDText", temp);

							// The row is found by its old id, which was kept unchanged in
							// oldcustIdString before the rewrite.
							tempWriteableDatabase.update("OutCustomerTbl", values, "CustID" + "=?", new String[]{oldcustIdString});
						}
		            }
					//ids that cannot be remapped are skipped
					catch (Exception e) {
					}
					++ii;
				}
			}
			// This is reached even when rows were skipped, because each row's failure is caught
			// inside the loop.
			tempWriteableDatabase.setTransactionSuccessful();
		}
		finally {
			tempWriteableDatabase.endTransaction();
		}
		
		List <InvoiceRecord> invoices = null;

		invoices = loadInvoices();			

		tempWriteableDatabase = getWritableDatabase();
		tempWriteableDatabase.beginTransaction();			
		try {			
			if (invoices != null) {
				int ii = 0;
							
				while (ii < invoices.size()) {
					// The invoice id, the service request id and the customer id are each checked
					// on their own. One update is issued only if at least one of them changed.
					boolean change = false;
					try {				
						ContentValues values = new ContentValues();
						
						String oldInvoiceIdString;
						String invoiceIdString;
						String temp;
					
						oldInvoiceIdString = Integer.toString(invoices.get(ii).id);
												
						invoiceIdString = Integer.toString(invoices.get(ii).id);
						
						temp = invoiceIdString.trim();
						
						// Uses the same second-digit rule as for customers: the first digit is
						// kept, the second becomes newSubId, and the rest is kept.
						if (temp.trim().charAt(1) == Integer.toString(oldSubId).trim().charAt(0)) {
							
							invoiceIdString = temp.trim();
							invoiceIdString = invoiceIdString.substring(2).trim();
												
							invoiceIdString = temp.charAt(0)
										 	+ Integer.toString(newSubId)
										 	+ invoiceIdString.trim();
							
							temp = invoiceIdString.trim();
							
							values.put("InvoiceID", Integer.parseInt(invoiceIdString));
							values.put("InvoiceIDText", temp);
							change = true;
						}
						
						
						String invOverSerReqIdString;
						String temp2;		
											
						invOverSerReqIdString = Integer.toString(invoices.get(ii).requestId);
					
						temp2 = invOverSerReqIdString.trim();
					
						// The invoice's link to its service request is rewritten with the same
						// rule. It is written as text rather than parsed to a number.
						if (temp2.charAt(1) == Integer.toString(oldSubId).trim().charAt(0)) {
						
							invOverSerReqIdString = temp2.trim();
							invOverSerReqIdString = invOverSerReqIdString.substring(2).trim();
						
							invOverSerReqIdString = temp2.charAt(0)
									 	+ Integer.toString(newSubId)
									 	+ invOverSerReqIdString.trim();
						
							temp2 = invOverSerReqIdString.trim();
							
							values.put("InvOverSerequestID", temp2);
							change = true;
						}
						
						
						String invCustIdString;
						String temp1;		
						
						invCustIdString = Integer.toString(invoices.get(ii).customerId);
					
						temp1 = invCustIdString.trim();
					
						// The invoice's customer id follows the same rule, so it keeps matching
						// the CustID rewritten in the customer pass above.
						if (temp1.charAt(1) == Integer.toString(oldSubId).trim().charAt(0)) {
						
							invCustIdString = temp1.trim();
							invCustIdString = invCustIdString.substring(2).trim();
						
							invCustIdString = temp1.charAt(0)
									 	+ Integer.toString(newSubId)
									 	+ invCustIdString.trim();
						
							temp1 = invCustIdString.trim();
							
							values.put("InvCustID", temp1);
							change = true;
						} 						
					
						// The WHERE clause uses the old invoice id, so a change to InvoiceID in
						// this update still finds its row.
						if (change == true) {
							tempWriteableDatabase.update("OutInvoiceTbl", 
														 values, 
														 "InvoiceID=?", 
														 new String[]{oldInvoiceIdString});
						}	
					}
					//ids that cannot be remapped are skipped
					catch (Exception e) {
					}
					++ii;
				}
			}
			tempWriteableDatabase.setTransactionSuccessful();
		}
		finally {
			tempWriteableDatabase.endTransaction();
		}
		
		// Estimates are read straight from the table into Range objects. Rows are not loaded
		// through a helper here, as they are for the other tables.
		ArrayList <Range> estimates = new ArrayList <Range> ();
		
		SQLiteDatabase tempReadOnlyDatabase = getWritableDatabase();
		Cursor tempEstimatesCursor = null;
		try {
			// Columns are read by position (0 to 3) from SELECT *. This relies on the table's
			// column order being bill id, customer id, name, time stamp.
			tempEstimatesCursor = tempReadOnlyDatabase.rawQuery("SELECT * FROM EstimatedBillTbl", null);
			
			if (tempEstimatesCursor != null) {
				if (tempEstimatesCursor.moveToFirst()) { 
					do {
						final Range tempEstimateRange = new Range();
						
						tempEstimateRange.startDate = tempEstimatesCursor.getInt(0);
						tempEstimateRange.endDate = tempEstimatesCursor.getInt(1);
						tempEstimateRange.title = tempEstimatesCursor.getString(2);
						
						//convert the stored UTC time stamp to local time
						try {
							// Parses the stored text as a Timestamp and formats it in the local
							// format. It then reads that text as UTC and formats it again in the
							// device's default zone. A failure leaves note as the new Range had
							// it, and the row is still added.
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
							sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
							Date timeStampDate;
							timeStampDate = sdf.parse(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S").format(Timestamp.valueOf(tempEstimatesCursor.getString(3))));
							sdf.setTimeZone(TimeZone.getDefault());
							tempEstimateRange.note = sdf.format(timeStampDate);
						} 
						catch (Exception e) {
							
						}
						
						estimates.add(tempEstimateRange);
					} while (tempEstimatesCursor.moveToNext());
				}
		
				tempEstimatesCursor.close();
			}
		}
		catch (Exception e) {
		}
		
		// An empty list becomes null, so the estimate pass below is skipped entirely.
		if (estimates.size() == 0) {
			estimates = null;
		}
		
		tempWriteableDatabase = getWritableDatabase();
		tempWriteableDatabase.beginTransaction();
		try {
			if (estimates != null) {
				int ii = 0;
				while (ii < estimates.size()) {
					boolean change = false;
					try {
						ContentValues values = new ContentValues();
						
						String oldEstimTemp;
						String estimTemp;
						String temp;
					
						// In a Range, startDate holds EstBillID and endDate holds EstBillCustID,
						// matching the mapping insertEstimatedBill uses when it writes rows.
						oldEstimTemp = Integer.toString((int)estimates.get(ii).startDate);
						
						estimTemp = Integer.toString((int)estimates.get(ii).startDate);
					
						temp = estimTemp.trim();
					
						if (temp.charAt(1) == Integer.toString(oldSubId).trim().charAt(0)) {
							
							estimTemp = temp.trim();
							estimTemp = estimTemp.substring(2).trim();
						
							estimTemp = temp.charAt(0)
										 	+ Integer.toString(newSubId)
										 	+ estimTemp.trim();
						
							temp = estimTemp.trim();
						
							values.put("EstBillID", Integer.parseInt(estimTemp));
							change = true;
						}
						
						String oldEstimCustTemp;
						String temp2;
								
						// The estimate's customer id follows the same second-digit rule as the
						// customer pass. It is written back as text.
						oldEstimCustTemp = Integer.toString((int)estimates.get(ii).endDate);
						
						temp2 = oldEstimCustTemp.trim();
					
						if (temp2.charAt(1) == Integer.toString(oldSubId).trim().charAt(0)) {
							
							oldEstimCustTemp = temp2.trim();
							oldEstimCustTemp = oldEstimCustTemp.substring(2).trim();
						
							oldEstimCustTemp = temp2.charAt(0)
										 	+ Integer.toString(newSubId)
										 	+ oldEstimCustTemp.trim();
						
							temp2 = oldEstimCustTemp.trim();
						
							values.put("EstBillCustID", temp2);
							change = true;
						}
					
						if (change == true) {
							// The row is matched on the old estimate id, so a rewritten EstBillID
							// in the same update still finds it.
							tempWriteableDatabase.update("EstimatedBillTbl", 
														 values, 
														 "EstBillID=?",
														 new String[]{oldEstimTemp});
						}
					}
					//ids that cannot be remapped are skipped
					catch (Exception e) {
					}	
					++ii;
				}		
			}
			tempWriteableDatabase.setTransactionSuccessful();
		}
		finally {
			tempWriteableDatabase.endTransaction();
		}
		
		List <ServiceRecord> services = null;
		
		// Services are loaded before their transaction. Their own id, their service request id and
		// their customer id are each remapped independently.
		services = loadServices();
		
		tempWriteableDatabase = getWritableDatabase();
		tempWriteableDatabase.beginTransaction();
		try {
			if (services != null) {
				int ii = 0;
				while (ii < services.size()) {
					boolean change = false;
					try {
						ContentValues values = new ContentValues();
						
						String oldServIdString;
						String servIdString;
						String temp;
					
						oldServIdString = Integer.toString((int)services.get(ii).id);
						
						servIdString = Integer.toString((int)services.get(ii).id);
					
						temp = servIdString.trim();
					
						if (temp.charAt(1) == Integer.toString(oldSubId).trim().charAt(0)) {
							
							servIdString = temp.trim();
							servIdString = servIdString.substring(2).trim();
						
							servIdString = temp.charAt(0)
										 	+ Integer.toString(newSubId)
										 	+ servIdString.trim();
						
							temp = servIdString.trim();
						
							values.put("ServID", Integer.parseInt(servIdString));
							values.put("ServIDText", temp);
							change = true;
						}
						
						
						String oldServReqIdString;
						String temp1;
					
						oldServReqIdString = Integer.toString((int)services.get(ii).requestId);
						
						temp1 = oldServReqIdString.trim();
						// ServReqID is rewritten with the same rule as the service request links
						// on invoices, so both tables keep matching.
						if (temp1.charAt(1) == Integer.toString(oldSubId).trim().charAt(0)) {
							
							oldServReqIdString = temp1.trim();
							oldServReqIdString = oldServReqIdString.substring(2).trim();
					
							oldServReqIdString = temp1.charAt(0)
								 	+ Integer.toString(newSubId)
								 	+ oldServReqIdString.trim();
						
							temp1 = oldServReqIdString.trim();
					
							values.put("ServReqID", temp1);
							change = true;
						}
						
						
						String oldServCustIdString;
						String temp2;
					
						oldServCustIdString = Integer.toString((int)services.get(ii).customerId);
						
						temp2 = oldServCustIdString.trim();
					
						if (temp2.charAt(1) == Integer.toString(oldSubId).trim().charAt(0)) {
						
							oldServCustIdString = temp2.trim();
							oldServCustIdString = oldServCustIdString.substring(2).trim();
						
							oldServCustIdString = temp2.charAt(0)
									 	+ Integer.toString(newSubId)
									 	+ oldServCustIdString.trim();
						
							temp2 = oldServCustIdString.trim();
					
							values.put("ServCustID", temp2);
							change = true;
						}
					
						// The update matches on the old ServID, so a rewritten ServID in the same
						// update still finds its row.
						if (change == true) {
							tempWriteableDatabase.update("OutServiceTbl", 
														 values, 
														 "ServID=?",
														 new String[]{oldServIdString});
						}
					}
					//ids that cannot be remapped are skipped
					catch (Exception e) {
					}
					++ii;
				}
			}
			tempWriteableDatabase.setTransactionSuccessful();
		}
		finally {
			tempWriteableDatabase.endTransaction();
		}
		
		// Runs after the service pass and before the notes pass. Each of these steps commits
		// before the next one starts.
		renumberServiceRequests(oldSubId, newSubId);
		
		List <Reminder> tempNotes = getNotes();
		
		tempWriteableDatabase = getWritableDatabase();
		tempWriteableDatabase.beginTransaction();
		
		try {
			if (tempNotes != null) {
				int ii = 0;
				while (ii < tempNotes.size()) {
					boolean change = false;
					try {
						ContentValues values = new ContentValues();
						
						String noteIdString;
						String noteCustIdString;
						String temp;
					
						noteIdString = Integer.toString(tempNotes.get(ii).type);
						// Reminder.dateTime holds the note's customer id (NoteCustID). The note's own
						// id is used only to find the row and is never rewritten.
						noteCustIdString = Integer.toString((int)tempNotes.get(ii).dateTime);
						
						temp = noteCustIdString.trim();
					
						if (temp.charAt(1) == Integer.toString(oldSubId).trim().charAt(0)) {
						
							noteCustIdString = temp.trim();
							noteCustIdString = noteCustIdString.substring(2).trim();
						
							noteCustIdString = temp.charAt(0)
									 	+ Integer.toString(newSubId)
									 	+ noteCustIdString.trim();
						
							temp = noteCustIdString.trim();
					
							// NoteCustID is written as a number, unlike the text form used for
							// customer links in the invoice and service passes.
							values.put("NoteCustID", Integer.parseInt(temp));
							change = true;
						}
					
						if (change == true) {
							tempWriteableDatabase.update("NoteTbl", 
														 values, 
														 "NoteID=?",
														 new String[]{noteIdString});
						}
					}
					//ids that cannot be remapped are skipped
					catch (Exception e) {
					}
					++ii;				}			
			}
			tempWriteableDatabase.setTransactionSuccessful();
		}
		finally {
			tempWriteableDatabase.endTransaction();
		}
		
		// The two remaining renumber steps run last, after every table pass above has committed.
		renumberCustomVarReports(oldSubId, newSubId);
	
		renumberStateIds(oldSubId, newSubId);
	}
	/**
	 * Save a new estimated bill record to the database
	 * @param pBill estimated bill record to save
	 * @param pDatabase database to write to
	 */	
	public long insertEstimatedBill(Range pBill, SQLiteDatabase pDatabase, boolean pSkipCatch) {
		
		// Returns 0 when the plan cap stops the insert or when the insert throws.
		long result = 0;
		try {
			//on the default plan, stop at 30 estimates or when no estimate is left
			if (UsageLimits.currentPlan == UsageLimits.Plan.Default
					&& (countEstimatedBills() >= 30 || UsageLimits.consumeTotalEstimLimit(this) == 0)) {
				return 0;
			}
			
			// Create a new map of values, where column names are the keys
			ContentValues values = new ContentValues();
		
			// Range fields are reused for estimated bills: startDate is the bill id, endDate is
			// the customer id, title is the name and note is the time stamp.
			values.put("EstBillID", pBill.startDate);
			values.put("EstBillCustID", pBill.endDate);
			values.put("EstBillName", pBill.title);
			values.put("EstTimeStamp", ColorUtils.formatTimestamp(pBill.note));	
			
			// Uses the same switch as insertCustomer. Replace-on-conflict applies only with
			// encryptImport on and pSkipCatch false. Otherwise a duplicate id throws and 0 is
			// returned.
			if (	PreferenceManager.getDefaultSharedPreferences(context)
					.getBoolean("encryptImport", false) && !pSkipCatch) {
			
				//replace existing data into database
				result = pDatabase.insertWithOnConflict("EstimatedBillTbl", 
														"EstBillID", 
														values, 
														SQLiteDatabase.CONFLICT_REPLACE);
			}
			else {
				//insert as normal
				result = pDatabase.insertOrThrow("EstimatedBillTbl", null, values);
			}
		}
		//failed inserts return 0
		catch (Exception exception) {
		}
		
	    return result;
	}
	/**
	 * Save a new invoice record to the database
	 * @param pInvoice invoice record to save
	 * @param pDatabase database to write to
	 */	
	
	public long insertInvoice(InvoiceRecord pInvoice, 
							  SQLiteDatabase pDatabase, 
							  boolean pSkipCatch) {
		
		// Returns 0 when the Default-plan cap stops the insert, or when the insert throws.
		long result = 0;
		//on the default plan, stop at 30 invoices or when no invoice is left
		if (UsageLimits.currentPlan == UsageLimits.Plan.Default
				&& (countOutInvoices() >= 30 || UsageLimits.consumeTotalInvoiceLimit(this) == 0)) {
			return 0;
		}
		try {
			// Create a new map of values, where column names are the keys
			ContentValues values = new ContentValues();
		
			// The invoice id is stored both as the number InvoiceID and as the text InvoiceIDText.
			// remapIds rewrites both together.
			values.put("InvoiceID", pInvoice.id);
			values.put("InvOverSerequestID", pInvoice.requestId);
			values.put("InvOverSerequestType", pInvoice.requestType);
			values.put("InvoiceIDText", Integer.toString(pInvoice.id));
			values.put("InvCustID", pInvoice.customerId);
			values.put("InvName", pInvoice.name);
			values.put("InvCheckNo", pInvoice.checkNo);
			values.put("InvPayAmount", pInvoice.payAmount);
			values.put("InvPayDone", pInvoice.payDone);
			values.put("InvPayTimeStamp", ColorUtils.formatTimestamp(pInvoice.payTimeStamp));
			values.put("InvTimeStamp", ColorUtils.formatTimestamp(pInvoice.timeStamp));	
			
			// When encryptImport is on and pSkipCatch is false, an existing invoice with the same
			// id is replaced. Otherwise a duplicate id throws, the catch swallows it, and 0 is
			// returned.
			if (	PreferenceManager.getDefaultSharedPreferences(context)
					.getBoolean("encryptImport", false) && !pSkipCatch) {
			
				result = pDatabase.insertWithOnConflict("OutInvoiceTbl", "InvoiceID", values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			else {
				result = pDatabase.insertOrThrow("OutInvoiceTbl", null, values);
			}
		}
		//failed inserts return 0
		catch (Exception exception) {
		}
		
	    return result;
	}
	/**
	 * Deletes all outgoing invoices with their report descriptions and resets
	 * the highest outgoing invoice id for this peer
	 */	
    public void resetOutInvoices() {        
        int maxOutInvId;        
        // The deletes and the StateTbl update share one transaction.
        SQLiteDatabase database = getWritableDatabase();
        database.beginTransaction();
        try {
        	// Removes every outgoing invoice, and only the report descriptions of type 1.
        	database.execSQL("delete from OutInvoiceTbl");
        	database.execSQL("delete from CustomVarReportDescTbl WHERE ReportTypeID=1");
			// Peer ids 2 to 9 map to 7X000000, where X is the peer id, and any other value maps to
			// 71000000. For example, peer 4 gives 74000000.
			switch (getPeerID()) {
			case 2:
				maxOutInvId=72000000;
				break;
			case 3:
				maxOutInvId=73000000;
				break;
			case 4:
				maxOutInvId=74000000;
				break;
			case 5:
				maxOutInvId=75000000;
				break;
			case 6:
				maxOutInvId=76000000;
				break;
			case 7:
				maxOutInvId=77000000;
				break;
			case 8:
				maxOutInvId=78000000;
				break;
			case 9:
				maxOutInvId=79000000;
				break;
			default:
				maxOutInvId=71000000;
				break;
			}
            // The value is concatenated into the SQL text. It is always one of the fixed ints
            // chosen above.
            database.execSQL("UPDATE StateTbl SET MaxOutInvID="+maxOutInvId);
			database.setTransactionSuccessful();
		}
        catch (Exception e) {
        	database.setTransactionSuccessful();	// commit even when a statement fails
		}
		finally {
			database.endTransaction();
		}
    }
	/**
	 * Deletes all service requests and outgoing services with their report descriptions
	 * and resets the highest service and service request ids for this peer
	 */	
    public void resetServiceTables() {        
        int maxOutServId;        
        int maxServReqId;        
        // The three deletes and both StateTbl updates share one transaction.
        SQLiteDatabase database = getWritableDatabase();
        database.beginTransaction();
        try {
        	// Both service request and outgoing service rows are removed, along with only the
        	// report descriptions of type 2.
        	database.execSQL("delete from ServiceRequestTbl");
        	database.execSQL("delete from OutServiceTbl");
        	database.execSQL("delete from CustomVarReportDescTbl WHERE ReportTypeID=2");
			// Peer ids 2 to 9 map to 5X000000, and any other value maps to 51000000. For example,
			// peer 3 gives 53000000.
			switch (getPeerID()) {
			case 2:
				maxOutServId=52000000;
				break;
			case 3:
				maxOutServId=53000000;
				break;
			case 4:
				maxOutServId=54000000;
				break;
			case 5:
				maxOutServId=55000000;
				break;
			case 6:
				maxOutServId=56000000;
				break;
			case 7:
				maxOutServId=57000000;
				break;
			case 8:
				maxOutServId=58000000;
				break;
			case 9:
				maxOutServId=59000000;
				break;
			default:
				maxOutServId=51000000;
				break;
			}
            database.execSQL("UPDATE StateTbl SET MaxOutServID="+maxOutServId);
			// Service request ids follow the same peer pattern with a leading 9. Peer 3 gives
			// 93000000, and the default is 91000000.
			switch (getPeerID()) {
			case 2:
				maxServReqId=92000000;
				break;
			case 3:
				maxServReqId=93000000;
				break;
			case 4:
				maxServReqId=94000000;
				break;
			case 5:
				maxServReqId=95000000;
				break;
			case 6:
				maxServReqId=96000000;
				break;
			case 7:
				maxServReqId=97000000;
				break;
			case 8:
				maxServReqId=98000000;
				break;
			case 9:
				maxServReqId=99000000;
				break;
			default:
				maxServReqId=91000000;
				break;
			}
            // getPeerID is called once for each switch. Both values are written before the
            // transaction is marked successful.
            database.execSQL("UPDATE StateTbl SET MaxServReqID="+maxServReqId);
			database.setTransactionSuccessful();
		}
        catch (Exception e) {
        	database.setTransactionSuccessful();	// commit even when a statement fails
		}
		finally {
			database.endTransaction();
		}
    }

	/*
	 * Provides SQLite storage for the billing app's services, variants, products and the counters in
	 * StateTbl. insertOutService and insertVariant take a caller-supplied database, cap how many rows
	 * the default edition may hold, and use the "encryptImport" preference to choose between a strict
	 * insert and a replace-on-conflict insert. resetDatabase and resetOutCustomerIds clear tables and
	 * reseed counters inside one transaction. The two renumber methods read ids first, then rewrite
	 * the second digit of each id from an old app id to a new one in a separate transaction.
	 */
	/**
	 * Deletes products, unapplied variants (VarApplication 0) and every NameValListTbl row, then
	 * sets MaxVariantID back to 10000.
	 */
	public void resetDatabase() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		try {
			// A product cleanup failure is caught here, so variant and list cleanup still run.
			try {
				db.execSQL("delete from ProductTbl");
				bumpMaxProductId(db,1000);
			} catch (Exception e) {
				// a failed product cleanup does not stop the rest of the reset
			}

			db.execSQL("delete from VariantTbl WHERE VarApplication= 0");
			db.execSQL("UPDATE StateTbl SET MaxVariantID=" + 10000);
			SQLiteDatabase dbw = this.getWritableDatabase();
			dbw.execSQL("delete from NameValListTbl");
			dbw.execSQL("vacuum");
			db.setTransactionSuccessful();
		} catch (Exception e) {
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	/**
	 * Returns the new row id, or 0 when the edition limit blocks the insert or any step throws.
	 */
	public long insertOutService(ServiceRecord service,
							  SQLiteDatabase db, boolean isOutreach) {
		long result = 0l;

		// the default edition limits how many services may be stored
		if (UsageLimits.currentPlan == UsageLimits.Plan.Default
				&& (getServiceCount() >= 30 || UsageLimits.consumeTotalServiceLimit(this) == 0l)) {
			return 0l;
		}
		try {
			ContentValues values = new ContentValues();
			values.put("ServID",service.id);
			// The id is also stored as text after a cast to int.
			values.put("ServIDText",	Integer.toString((int)service.id));
			values.put("ServReqID", service.requestId);
			values.put("ServCustID", service.customerId);

			values.put("ServName", service.name);
			values.put("ServCheckNo", service.checkNo);
			values.put("ServPayAmount", service.payAmount);
			values.put("ServPayDone", service.payDone);
			values.put("ServPayTimeStamp",DateUtils.formatTimestamp(service.payTimeStamp) );
			values.put("ServTimeStamp", DateUtils.formatTimestamp(service.timeStamp));
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(context);
			// With encryptImport off, or for outreach data, insertOrThrow makes a duplicate ServID
			// throw, and the catch below turns that into 0. Otherwise an existing row with the
			// same key is replaced.
			if (!prefs.getBoolean("encryptImport", false) || isOutreach) {
				result = db.insertOrThrow("OutServiceTbl", null, values);

			} else {

				result = db.insertWithOnConflict("OutServiceTbl", "ServID",
						values, SQLiteDatabase.CONFLICT_REPLACE);
			}
		} catch (Exception e) {
			result = 0l;

		}
		return result;
	}
	/**
	 * Writes the VariantTbl row and, for product ids of 1000 or more, a matching ProductTbl row.
	 * It returns 0 on an edition limit or a failed strict insert.
	 */
	public long insertVariant(VariantRecord vrecord, SQLiteDatabase db,boolean isOutreach) {

		long resultD = 0l;
		long resultP = 0l;

		try {
			int variantCount=countUnappliedVariants(db);
			int equationVariantCount=countBizInsightVariants(db);
			// the default edition limits how many variants may be stored
			if (UsageLimits.currentPlan == UsageLimits.Plan.Default) {
				// Default edition: 29 unapplied variants block every insert, and 8 estimated
				// variants block only records with bizInsight 1.
				if(variantCount>=29)
					return 0l;
				if(equationVariantCount>=8 && vrecord.bizInsight==1)
					return 0l;
			}
			int calcVariantCount=countCalculatedVariants(db);
			// Past 4 calculated variants, the default edition still stores the record but clears
			// its calculation and equation.
			if(calcVariantCount>=4 && UsageLimits.currentPlan == UsageLimits.Plan.Default) {
				vrecord.calculation = 0;
				vrecord.calEquation = "";
			}

			ContentValues values = new ContentValues();
			ContentValues valuesP = new ContentValues();

			values.put("VariantID", vrecord.id);
			values.put("VarTextDefVal", vrecord.text);
			try {
				// The stored image path keeps only the part of imagePath from its last '/' onward,
				// slash included. For example, "a/b/pic.png" becomes
				// <base>/smartfree/VariantRes//pic.png. From SDK 30 the base is the public
				// Documents folder, and below that it is the external storage root.
				if (Build.VERSION.SDK_INT >= 30) {
					values.put("VarImagePathDefVal", Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_DOCUMENTS
					).getAbsolutePath() + File.separator + "smartfree"+ File.separator + "VariantRes" + File.separator + vrecord.imagePath.substring(vrecord.imagePath.lastIndexOf("/")));
				} else {
					values.put("VarImagePathDefVal",
							Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "smartfree" + File.separator + "VariantRes" + File.separator + vrecord.imagePath.substring(vrecord.imagePath.lastIndexOf("/")));
				}
			} catch (Exception e) {
				// fall back to the path as given when it cannot be mapped to the local folder
				values.put("VarImagePathDefVal", vrecord.imagePath);
			}
			values.put("VarApplication", vrecord.application);
			values.put("VariantResID", vrecord.resId);
			values.put("VariantName", vrecord.name);
			values.put("VarImage", vrecord.image);
			values.put("VarCalculation", vrecord.calculation);
			values.put("VarCalEquation", vrecord.calEquation);
			values.put("VarStmtCombination", vrecord.stmtCombination);
			values.put("VarDeciPlace", vrecord.decimalPlace);
			values.put("VarProductGroup", vrecord.productGroup);
			// Product fields are collected only for ids of 1000 or more, so lower product ids
			// never touch ProductTbl.
			if(vrecord.productId>=1000)
				putVariantId(valuesP,vrecord.productGroup,vrecord.id);
			values.put("VarProductID", vrecord.productId);
			if(vrecord.productId>=1000)
				valuesP.put("ProductID", vrecord.productId);
			values.put("VarValWay", vrecord.valWay);
			values.put("VarBizInsight", vrecord.bizInsight);
			values.put("VarBizCalculation", vrecord.bizCalculation);
			values.put("VarBizCalType", vrecord.bizCalType);
			values.put("VarBizVariant", vrecord.bizVariant);
			values.put("VarBizListSize", vrecord.bizListSize);
			values.put("VarBizInsightStmt", vrecord.bizInsightStmt);
			values.put("VarBizListSize1", vrecord.bizListSize1);
			values.put("VarShortDesc", vrecord.shortDesc);
			values.put("VarProdGrNumber", vrecord.groupNumber);
			if(vrecord.productId>=1000) {

				valuesP.put("VarProdGrNumber", vrecord.groupNumber);
			}
			values.put("VarFormtRoundOff", vrecord.formatRoundOff);
			values.put("VarFormtRoundOff1", vrecord.formatRoundOff1);
			values.put("VarFunction",vrecord.function );
			values.put("VarFlag", vrecord.flag);
			values.put("VarFormtRoundOff2", vrecord.formatRoundOff2);
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(context);
			if (!prefs.getBoolean("encryptImport", false) || isOutreach) {
				// The -1 preset means a thrown exception and a failed insert are treated the same
				// way: the method returns 0 before any ProductTbl write.
				resultD = -1;
				try {
					resultD = db.insertOrThrow("VariantTbl", null, values);
				} catch (Exception e) {
				}
				if (resultD == -1)
					return 0l;

			} else {
				try {
					// In replace mode, failures are swallowed and the method goes on to the
					// product write.
					resultD = db.insertWithOnConflict("VariantTbl", "VariantID",
							values, SQLiteDatabase.CONFLICT_REPLACE);
				} catch (Exception e) {
				}
			}
			if(vrecord.productId>=1000) {
				// insert returns -1 when the ProductID row already exists, and the update then
				// overwrites that row with the new fields.
				resultP = db.insert("ProductTbl", "ProductID", valuesP);
				if (resultP == -1) {
					try {
						db.update("ProductTbl", valuesP, "ProductID=?",new String[]{String.valueOf(vrecord.productId)});
					} catch (Exception e) {
					}
				}
			}
			return resultP&resultD;

		} catch (Exception e) {
			return 0l;
		}
	}
	/**
	 * Rewrites every CustomVarReportDescTbl id whose second digit equals the first digit of
	 * oldAppID. All ids are read before any update is made.
	 */
	public void renumberCustomVarReports(int oldAppID, int newAppID) {

		ArrayList<Integer> serviceIDs = new ArrayList<Integer>();
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			String selectQuery = "SELECT InvEstSrvID FROM CustomVarReportDescTbl";
			Cursor cursor = db.rawQuery(selectQuery, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						serviceIDs.add(cursor.getInt(0));
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		} catch (Exception e) {
		}

		finally{
			// An empty read becomes null, and the loop condition then skips all work, but an empty
			// transaction is still committed.
			if(serviceIDs.size()==0)
				serviceIDs=null;
		}


		SQLiteDatabase dbw = this.getWritableDatabase();
		dbw.beginTransaction();
		boolean modify = false;
		try {
			// Ids shorter than two digits throw at charAt(1); the per-row catch skips them and
			// leaves the other rows alone.
			for (int i = 0; serviceIDs != null && i < serviceIDs.size(); i++) {
				try {
					ContentValues cv = new ContentValues();
					modify = false;
					String serviceID = Integer.toString(serviceIDs.get(i));
					// the second digit of an id carries the app id
					if (serviceID.trim().charAt(1) == Integer.toString(oldAppID)
							.trim().charAt(0)) {
						modify = true;
						String remaining = serviceID.trim().substring(2);
						// Example with oldAppID 1 and newAppID 2: 91000005 matches on its '1',
						// remaining is "000005", and the new id is "9"+"2"+"000005", which is
						// 92000005.
						serviceID = serviceID.charAt(0)
								+ Integer.toString(newAppID) + remaining.trim();
						cv.put("InvEstSrvID", Integer.parseInt(serviceID));
					}

					if (modify) {
						// The WHERE clause uses the original id from the list, because serviceID
						// has already been rewritten.
						dbw.update("CustomVarReportDescTbl", cv,
								"InvEstSrvID=?", new String[] { Integer.toString(serviceIDs.get(i)) });
					}
				} catch (Exception e) {
				}

			}
			dbw.setTransactionSuccessful();
		} finally {
			dbw.endTransaction();
		}

	}
	/**
	 * Clears OutCustomerTbl and reseeds MaxOutCustID from the peer id.
	 */
	public void resetOutCustomerIds() {

		int customerId = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();

		try {
			db.execSQL("delete from OutCustomerTbl");
			// Peer ids 2 to 9 give 1N000000, where N is the peer digit; any other value gives
			// 11000000.
			switch (getPeerID()) {

				case 2:
					customerId = 12000000;
					break;
				case 3:
					customerId = 13000000;
					break;
				case 4:
					customerId = 14000000;
					break;
				case 5:
					customerId = 15000000;
					break;
				case 6:
					customerId = 16000000;
					break;
				case 7:
					customerId = 17000000;
					break;
				case 8:
					customerId = 18000000;
					break;
				case 9:
					customerId = 19000000;
					break;
				default:
					customerId = 11000000;
			}

			try {
				// The stored counter is one above the base, so peer 3 stores 13000001.
				customerId++;
				db.execSQL("UPDATE StateTbl SET MaxOutCustID=" + customerId);
			}  catch (SQLException e) {
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	/**
	 * Applies the same second-digit rewrite as renumberCustomVarReports to five counters in each
	 * StateTbl row.
	 */
	public void renumberStateIds(int oldAppID, int newAppID) {

		ArrayList<StateIds> serviceIDs = new ArrayList<StateIds>();
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			String selectQuery = "SELECT MaxOut,MaxOutCustID,MaxOutServID,MaxOutInvID,MaxEstBillID,MaxServReqID FROM StateTbl";
			Cursor cursor = db.rawQuery(selectQuery, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						StateIds ids = new StateIds();
						ids.maxOut = cursor.getInt(0);
						ids.maxOutCustId = cursor.getInt(1);
						ids.maxOutServId = cursor.getInt(2);
						ids.maxOutInvId = cursor.getInt(3);
						ids.maxEstBillId = cursor.getInt(4);
						ids.maxServReqId = cursor.getInt(5);
						serviceIDs.add(ids);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		} catch (Exception e) {
		}

		finally{
			// No rows read means null, and the update loop is then skipped.
			if(serviceIDs.size()==0)
				serviceIDs=null;
		}


		SQLiteDatabase dbw = this.getWritableDatabase();
		dbw.beginTransaction();
		boolean modify = false;
		try {
			for (int i = 0; serviceIDs != null && i < serviceIDs.size(); i++) {
				try {
					ContentValues cv = new ContentValues();
					modify = false;
					// MaxOut is never renumbered, which lets the update below find the row by its
					// unchanged value.
					String maxOut = Integer.toString((int) serviceIDs.get(i).maxOut);
					String outCustID = Integer.toString((int) serviceIDs.get(i).maxOutCustId);
					// the second digit of each id carries the app id
					if (outCustID.trim().charAt(1) == Integer.toString(oldAppID)
							.trim().charAt(0)) {
						modify = true;
						String remaining = outCustID.trim().substring(2);
						outCustID = outCustID.charAt(0)
								+ Integer.toString(newAppID) + remaining.trim();
						cv.put("MaxOutCustID", Integer.parseInt(outCustID));
					}
					String servReqID = Integer.toString((int) serviceIDs.get(i).maxServReqId);
					if (servReqID.trim().charAt(1) == Integer.toString(oldAppID)
							.trim().charAt(0)) {
						modify = true;
						String remaining = servReqID.trim().substring(2);
						servReqID = servReqID.charAt(0)
								+ Integer.toString(newAppID) + remaining.trim();
						cv.put("MaxServReqID", Integer.parseInt(servReqID));
					}
					String maxOutEstBillId = Integer
							.toString((int) serviceIDs.get(i).maxEstBillId);
					if (maxOutEstBillId.trim().charAt(1) == Integer
							.toString(oldAppID).trim().charAt(0)) {
						modify = true;
						String remaining = maxOutEstBillId.trim().substring(2);
						maxOutEstBillId = maxOutEstBillId.charAt(0)
								+ Integer.toString(newAppID) + remaining.trim();
						cv.put("MaxEstBillID", Integer.parseInt(maxOutEstBillId));
					}
					String outInvId = Integer.toString((int) serviceIDs.get(i).maxOutInvId);
					if (outInvId.trim().charAt(1) == Integer.toString(oldAppID)
							.trim().charAt(0)) {
						modify = true;
						String remaining = outInvId.trim().substring(2);
						outInvId = outInvId.charAt(0)
								+ Integer.toString(newAppID) + remaining.trim();
						cv.put("MaxOutInvID", Integer.parseInt(outInvId));
					}

					String maxOutServId = Integer
							.toString((int) serviceIDs.get(i).maxOutServId);
					if (maxOutServId.trim().charAt(1) == Integer
							.toString(oldAppID).trim().charAt(0)) {
						modify = true;
						String remaining = maxOutServId.trim().substring(2);
						maxOutServId = maxOutServId.charAt(0)
								+ Integer.toString(newAppID) + remaining.trim();
						cv.put("MaxOutServID", Integer.parseInt(maxOutServId));
					}



					// An exception in any of the five checks discards all changes for that row,
					// including columns already rewritten in cv.
					if (modify) {
						dbw.update("StateTbl", cv,
								"MaxOut=?", new String[] { maxOut });
					}
				} catch (Exception e) {
				}

			}
			dbw.setTransactionSuccessful();
		} finally {
			dbw.endTransaction();
		}

	}

	/*
	 * Reads and writes a SQLite billing database through Android's SQLiteOpenHelper. StateTbl holds
	 * the running maximum ID for each record kind, and the increment methods store the next value
	 * there. updateAppVariants seeds that state row, writes the built-in variant rows from
	 * AppConstants.columnDefs once per stored preference version, and creates the first profile from
	 * StateTbl's MaxProfileID. The list queries build SQL by string concatenation, map columns by
	 * position, swallow exceptions and return null instead of an empty list. getCustomerSummary joins
	 * one text stream per customer into a single readable stream.
	 */
	// Seeds the state row, refreshes the built-in variants once per database version
	// and creates the first profile; returns how many of these steps changed data.
	public int updateAppVariants()
	{
		SQLiteDatabase stateDb = getWritableDatabase();
		int stateRows = 0;
		try
		{
			// A failed query leaves stateRows at 0, so the seed row below is still inserted.
			Cursor cursor = stateDb.rawQuery("SELECT COUNT(*) FROM StateTbl", null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					stateRows = cursor.getInt(0);
				} while (cursor.moveToNext());
				cursor.close();
			}
		}
		catch(Exception e){}
		
		int changes;
		// Any count other than exactly one, including zero or several rows, inserts another seed
		// row with the starting counters.
		if (stateRows != 1) {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("MaxOut", 1);
			cv.put("MaxOutCustID", 11000000);
			cv.put("MaxOutServID", 51000000);
			cv.put("MaxOutInvID", 71000000);
			cv.put("MaxEstBillID", 31000000);
			cv.put("MaxOutNoteID", 1);
			cv.put("MaxOutAppoID", 1);
			cv.put("MaxTemplateID", 1);
			cv.put("MaxVariantID", 10000);
			cv.put("MaxAppVariantID", 1);
			cv.put("MaxServReqID", 91000000);
			cv.put("MaxProductID", 1000);
			cv.put("MaxDataBaskID", 100);
			db.insert("StateTbl", null, cv);
			changes = 1;
		} else {
			changes = 0;
		}
		
		boolean proceed = false;
		AppConstants.createColumns();
		Layout[] columnDefs = AppConstants.columnDefs;
		if(columnDefs!=null)
		{
			Context context = this.context.getApplicationContext();
			SharedPreferences pref = context.getSharedPreferences("sMartPref", 0);
			// 527 is the version passed to the constructor; once the preference holds it, this
			// whole block is skipped on later calls.
			if(527.0F > pref.getFloat("dbversion", 0.0F))
			{
				SQLiteDatabase db = getWritableDatabase();
				db.beginTransaction();
				try
				{
					// Variant IDs are assigned 1, 2, 3… in the order of columnDefs, so reordering
					// that array renumbers the rows it targets.
					int id = 1;
					for(Layout ld : columnDefs)
					{
						long mapId = ld.width;
						long template = ld.height;
						long cal = ld.margin;
						long sub_cal = 10;
						long application = 1;
						
						// The UPDATE changes an existing row, and the following INSERT OR IGNORE
						// adds the row only when it is missing, so each ID ends up holding these
						// values either way.
						String str = "UPDATE VariantTbl SET VariantResID="+mapId+", VarApplication="+application+", VarImage="+template+", VarCalculation="+cal+", VarDeciPlace="+sub_cal+" WHERE VariantID="+id;
						db.execSQL(str);
						str = "INSERT OR IGNORE INTO VariantTbl( VariantID, VariantResID, VarApplication, VarImage, VarImagePathDefVal, VarTextDefVal, VarCalculation, VarCalEquation, VarDeciPlace) VALUES (" + id +", "+ mapId +", "+application+", "+ template+", '', '', "+ cal+", '', "+sub_cal + " )";
						db.execSQL(str);
						proceed = true;
						id++;
					}
					// The transaction commits only if at least one definition was processed; with
					// an empty array nothing is committed.
					if(proceed)
					{
						db.setTransactionSuccessful();
					}
				}
				catch(Exception e)
				{
					// On an exception partway through, the rows already written are still
					// committed, not rolled back.
					if(proceed)
					{
						db.setTransactionSuccessful();
					}
				}
				finally
				{
					db.endTransaction();
				}
				// The version is stored even if the loop failed or was empty, so the refresh is
				// not retried on the next call.
				SharedPreferences.Editor editor = pref.edit();
				editor.putFloat("dbversion", 527.0F);
				editor.commit();
			}
		}
		// Counts as a change only when at least one variant statement ran in this call.
		if (AppConstants.columnDefs != null && proceed) {
			changes++;
		}
		
		SQLiteDatabase profileDb = getWritableDatabase();
		int profileCount = 0;
		try
		{
			Cursor cursor = profileDb.rawQuery("SELECT COUNT(*) FROM ProfileTbl", null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					profileCount = cursor.getInt(0);
				} while (cursor.moveToNext());
				cursor.close();
			}
		}
		catch(Exception e){}
		
		long insert = 0;
		// A profile is created only when ProfileTbl is empty or could not be counted.
		if (profileCount < 1) {
			SQLiteDatabase db = getWritableDatabase();
			int maxProfileId = 0;
			try
			{
				Cursor cursor = db.rawQuery("SELECT MaxProfileID FROM StateTbl", null);
				if (cursor != null && cursor.moveToFirst()) {
					do {
						maxProfileId = cursor.getInt(0);
					} while (cursor.moveToNext());
					cursor.close();
				}
			}
			catch(Exception e){}
			
			// A MaxProfileID of 0, including a missing row or a failed query, skips profile
			// creation.
			if (maxProfileId != 0) {
				try {
					SQLiteDatabase writableDb = getWritableDatabase();
					ContentValues cv = new ContentValues();
					cv.put("ProfileID", maxProfileId);
					cv.put("UserName", "");
					cv.put("UserRole", "");
					cv.put("BusinessName", "");
					cv.put("Organization", "");
					cv.put("BusinessAddress", "");
					cv.put("UserPhone", "");
					cv.put("UserEmail", "");
					cv.put("UserAltPhNo", "");
					cv.put("UserAltEmail", "");
					cv.put("OrganizationLogo", "");
					cv.put("UserPin", "000000");
					insert = writableDb.insert("ProfileTbl", null, cv);
					// insert returns the new rowid or -1, so on success the returned value becomes
					// the profile ID and is passed to updateMaxProfileId.
					if (insert > 0) {
						insert = maxProfileId;
						setMaxProfileId(insert);
					}
				} catch (Exception e) {
					insert = 0;
				}
			}
		}
		// On a fresh database that seeds state, writes variants and creates a profile, the result
		// is 1 + 1 + 1 = 3.
		return insert != 0 ? changes + 1 : changes;
	}
	// Returns -1 when a differing calculation was cleared, 1 after the update,
	// and 0 when the variant's application is set.
	public int updateVariant(VariantRecord variant, long calculation) {
		String combination = "VarStmtCombination='" + ColorUtils.escapeSql(variant.stmtCombination) + "', ";
		String formatting = "VarDeciPlace=" + variant.decimalPlace + ", VarFormtRoundOff=" + variant.formatRoundOff
				+ ", VarFormtRoundOff1=" + variant.formatRoundOff1 + ", VarFormtRoundOff2=" + variant.formatRoundOff2
				+ ", VarFunction=" + variant.function + ", VarFlag=" + variant.flag + "  WHERE VariantID="
				+ variant.id + " AND VarBizInsight <> 1 ";
		String head = "UPDATE VariantTbl SET VariantName='" + ColorUtils.escapeSql(variant.name) + "', VariantID="
				+ variant.id + ", VariantResID=" + variant.resId + ", VarApplication=" + variant.application
				+ ", VarShortDesc= '" + ColorUtils.escapeSql(variant.shortDesc) + "', VarImagePathDefVal='"
				+ ColorUtils.escapeSql(variant.imagePath) + "', VarTextDefVal='"
				+ ColorUtils.escapeSql(variant.text) + "', VarImage=" + variant.image + ", ";
		String equation = "VarCalEquation='" + ColorUtils.escapeSql(variant.calEquation) + "', ";
		String stmtCombination = variant.stmtCombination;
		// A blank or null combination leaves VarStmtCombination out of the update, so the stored
		// value is kept.
		String tail = (stmtCombination != null && !stmtCombination.trim().isEmpty() && variant.stmtCombination.trim() != ""
				&& !variant.stmtCombination.trim().equals("") ? equation + combination : equation) + formatting;
		String calc = "VarCalculation=" + variant.calculation + ", ";
		int result = 0;
		// Only variants whose application is 0 are written; any other application returns 0
		// without touching the database.
		if (variant.application == 0) {
			SQLiteDatabase db = getWritableDatabase();
			// At access level 4 or higher in default mode, a nonzero calculation is cleared on the
			// record and left out of the SQL. For example, stored 5 against argument 3 gives -1,
			// while 5 against 5 gives 1.
			if (countCalculatedVariants(db) >= 4 && UsageLimits.currentPlan == UsageLimits.Plan.Default) {
				long current = variant.calculation;
				if (current != 0) {
					if (calculation != current) {
						result = -1;
					}
					variant.calculation = 0;
					calc = " ";
				}
				// A blank equation also keeps VarCalculation unchanged.
				if (variant.calEquation.trim().equals("")) {
					calc = " ";
				}
			}
			// SQL errors are ignored, so a failed update still returns 1 or -1.
			try {
				db.execSQL(head + calc + tail);
			} catch (SQLException e) {
			}
			if (result == 0) {
				result = 1;
			}
		}
		return result;
	}
	public BillingDatabaseHelper(Context context) {
		// The same 527 gates the one-time variant refresh in updateAppVariants.
		super(context, "sMartDemo.db", null, 527);
		this.context = context;
		this.mContext = context;
	}
	public List<Task> getReportDescs(int $rptID, int $investID) {
		List<Task> est = null;
		List<Task> ltds = new ArrayList<Task>();
		Task ltd;
		SQLiteDatabase db = this.getWritableDatabase();
		// The two IDs are concatenated directly into the WHERE clause.
		String str = "SELECT * FROM CustomVarReportDescTbl WHERE ReportTypeID=" + $rptID + " AND InvEstSrvID=" + $investID;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(str, null);
			if (cursor != null) {

				if (cursor.moveToFirst()) {
					do {
						ltd = new Task();
						// Columns are read by position, so this depends on the table's column
						// order.
						ltd.id = cursor.getInt(0);
						ltd.priority = cursor.getInt(1);
						ltd.dueDate = cursor.getInt(2);
						ltd.subject = cursor.getString(3);
						ltd.details = cursor.getString(4);
						ltds.add(ltd);
					} while (cursor.moveToNext());
					cursor.close();
				}
			}
		} catch (Exception e) {
		}
		// An empty result, or a query that failed before any row was read, returns null rather
		// than an empty list.
		est = ltds;
		if (ltds != null) {
			if (ltds.size() == 0) {
				est = null;
			}
		}
		return est;
	}
	public List<InvoiceRecord> getOutInvoices(long $orderID, int orderType) {
		List<InvoiceRecord> invoices = new ArrayList<InvoiceRecord>();
		InvoiceRecord invoice = null;
		SQLiteDatabase db = this.getWritableDatabase();
		// Matches invoices by the linked request ID and its type.
		String str = "SELECT * FROM OutInvoiceTbl WHERE InvOverSerequestID=" + $orderID + " AND InvOverSerequestType=" +orderType;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(str, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {

						invoice = new InvoiceRecord();
						invoice.id = cursor.getInt(0);
						invoice.requestId = cursor.getInt(1);
						invoice.requestType = cursor.getInt(2);
						invoice.idText = cursor.getString(3);
						invoice.customerId = cursor.getInt(4);
						invoice.name = cursor.getString(5);
						
						invoices.add(invoice);
					} while (cursor.moveToNext());
					cursor.close();
				}
			}
		} catch (Exception e) {
		}
		// Callers get null, not an empty list, when no invoice matches.
		if (invoices != null) {
			if (invoices.size() == 0) {
				invoices = null;
			}
		}
		return invoices;
	}
	public void incrementDataBasketId(SQLiteDatabase db, int id)
	{
		// Stores id + 1 in every StateTbl row, since there is no WHERE clause; for example, 100
		// becomes 101.
		int maxId = id + 1;
		try {
			db.execSQL("UPDATE StateTbl SET MaxDataBaskID="+maxId);
		} catch (SQLException e) {
		}
	}
	public StreamReader getCustomerSummary() {
		// Each customer adds four entries, all keyed by the name with value "0", plus four lines
		// of text to the input stream.
		StreamReader sr = new StreamReader();
		SQLiteDatabase database = this.getWritableDatabase();
		SequenceInputStream concatenated = null;
		ByteArrayInputStream concatenated1 = null;
		
		try {
			String sql = "SELECT * FROM OutCustomerTbl";
			Cursor cursor = database.rawQuery(sql, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					ByteArrayInputStream stream = null;
					ByteArrayInputStream temp = null;
					do {
						// Read and discarded; only columns 1, 2, 9 and 10 feed the summary.
						cursor.getInt(0);
						String CustName = cursor.getString(1);
						String CustMob = cursor.getString(2);
						cursor.getString(3);
						cursor.getString(4);
						cursor.getString(5);
						cursor.getString(6);
						cursor.getString(7);
						cursor.getString(8);
						String CustAltPhNo = cursor.getString(9);
						String CustBillAddress = cursor.getString(10);
						// appVersion is placed between name and mobile; for example, name "A" and
						// mobile "1" give "A <appVersion> 1 <alt> <address>".
						String details = CustName + " " + appVersion + " " + CustMob + " " + CustAltPhNo + " " + CustBillAddress;
						
						// Each of the four lines is one field followed by " - " and the same
						// details string.
						String summary = CustName + " - " + details + "\n";
						StreamReader.Entry e = new StreamReader.Entry();
						e.key = CustName;
						e.value = Integer.toString(0);
						sr.entries.add(e);
						
						summary = summary + CustMob + " - " + details + "\n";
						e = new StreamReader.Entry();
						e.key = CustName;
						e.value = Integer.toString(0);
						sr.entries.add(e);
						
						summary = summary + CustAltPhNo + " - " + details + "\n";
						e = new StreamReader.Entry();
						e.key = CustName;
						e.value = Integer.toString(0);
						sr.entries.add(e);
						
						summary = summary + CustBillAddress + " - " + details + "\n";
						e = new StreamReader.Entry();
						e.key = CustName;
						e.value = Integer.toString(0);
						sr.entries.add(e);
						
						// chain each customer's text onto the streams read so far
						concatenated1 = new ByteArrayInputStream(summary.getBytes());
						// First customer: stream is set and concatenated stays null. Second:
						// stream and c2 are joined and temp is set. Third onward: the existing
						// chain is wrapped with the new stream, so output keeps row order.
						if(null !=  concatenated)
						{
							concatenated = new SequenceInputStream(concatenated, concatenated1);
						}
						if(null == stream)
						{
							stream = concatenated1;
						}
						else if(null == temp)
						{
							concatenated = new SequenceInputStream(stream, concatenated1);
							temp = concatenated1;
						}
					} while (cursor.moveToNext());
					
					cursor.close();
				}
			}
		} catch (Exception e) {
		}
		// With a single customer only that customer's stream is returned; with none, input is
		// null.
		if (null != concatenated) {
			sr.input = concatenated;
		} else {
			sr.input = concatenated1;
		}
		return sr;
	}
	public int getServiceCount() {
		int count = 0;
		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = null;
		try
		{
			String sql = "SELECT COUNT(*) FROM OutServiceTbl";
			cursor = database.rawQuery(sql, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						// Returns 0 when the table is empty or the query fails.
						count = cursor.getInt(0);
					}while (cursor.moveToNext());
					cursor.close();
				}
			}
		}
		catch(Exception e){}
		return count;
	}
	public void incrementEstBillId(SQLiteDatabase db, int id)
	{
		int maxId = id + 1;
		// When checkNewIdLimit returns 0 for id, the counter is left unchanged; otherwise id + 1
		// is written to every StateTbl row.
		if(0==checkNewIdLimit(id))
		{
			return;
		}
		else
		{
			try {
				db.execSQL("UPDATE StateTbl SET MaxEstBillID="+maxId);
			} catch (SQLException e) {
			}
		}
	}
	public List<DataBasket> getDataBaskets() {

		List<DataBasket> dbs = new ArrayList<DataBasket>();
		DataBasket db = null;
		SQLiteDatabase database = this.getWritableDatabase();
		List<Integer> dataIDsList_NoDup = new ArrayList<Integer>();
		List<Integer> serviceIDs = new ArrayList<Integer>();
		// Two passes: first collect the distinct basket IDs, then load all rows for each ID.
		String query = "SELECT DISTINCT DataBaskID FROM DataBasketTblV2";
		Cursor cursor = null;
		
		try {
			cursor = database.rawQuery(query, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					
					do {
						dataIDsList_NoDup.add(cursor.getInt(0));
					} while (cursor.moveToNext());
					
					cursor.close();
				}
			}
			
			if(dataIDsList_NoDup.size()>0)
			{
				//for each distinct basket ID
				for(int i = 0; i < dataIDsList_NoDup.size(); i++)
				{
					//Get all records of that basket
					query = "SELECT * FROM DataBasketTblV2 WHERE DataBaskID=" + dataIDsList_NoDup.get(i);
					cursor = database.rawQuery(query, null);
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							db = new DataBasket();
							// One list is reused for every basket and cleared before each basket's
							// rows are read.
							serviceIDs.clear();
							do {
								// The scalar fields are overwritten on every row, so the last
								// row's values win; only the service ID from column 1 accumulates.
								db.id = cursor.getInt(0);
								serviceIDs.add(cursor.getInt(1));
								db.statementInv = cursor.getInt(2);
								db.statementEst = cursor.getInt(3);
								db.statementSvr = cursor.getInt(4);
								db.statementResv1 = cursor.getInt(5);
								cursor.getInt(6);
								db.name = cursor.getString(7);
								
							} while (cursor.moveToNext());
							
							// serviceIds is built from all service IDs of this basket's rows.
							db.variantIds = ColorUtils.convertIdList(serviceIDs);
							dbs.add(db);
							cursor.close();
						}
					}
				}
			}
		} catch (Exception e) {
		}
		// Returns null when there are no baskets or the first query failed.
		if (dbs != null) {
			if (dbs.size() == 0) {
				dbs = null;
			}
		}
		return dbs;
	}

	/*
	 * Reads and updates an app's SQLite billing tables: state counters, profile values, out-invoices,
	 * services, estimated bills, notes, highlights and variant descriptions. Each method opens the
	 * helper's writable database on its own, runs a query built by string concatenation, and maps
	 * cursor columns by position into model objects. Methods that raise a StateTbl counter write maxID
	 * + 1, and only after checkNewIdLimit returns non-zero. The two bill readers chain one text block
	 * per row into a single input stream, with parallel key/value entries on a StreamReader. Failures
	 * are swallowed, so callers see defaults, null lists or partial results rather than exceptions.
	 */
    /**
     * Returns the MaxOutServID column of StateTbl; if the table has several rows the loop keeps
     * the last row's value, and it returns 0 when there is no row or the query throws.
     */
    public int getMaxOutServID() {
		SQLiteDatabase db = getWritableDatabase();
		String str = "SELECT MaxOutServID FROM StateTbl";
    	
		int maxID = 0;
		Cursor cur = null;
		
		try {
			cur = db.rawQuery(str,null);
		
			if (cur == null)
	    		return maxID;
	    	if (!cur.moveToFirst())
        		return maxID;
	    	
	    	do {
	    		maxID = cur.getInt(0);
	    	} while (cur.moveToNext());
	    	
	    	cur.close();
	    } catch (Exception e) {
	    	
	    }
	    
	    return maxID;
	
	}
   /**
    * Stores maxID + 1 in MaxEstBillID on every StateTbl row, since the UPDATE has no WHERE clause;
    * a status of 0 from checkNewIdLimit leaves the counter unchanged, and SQL errors are ignored.
    */
   public void bumpMaxEstBillID (int maxID) {
	   
	   int newMaxID = maxID + 1;
	   
	   int nStatus = checkNewIdLimit (maxID);
	   
	   if (nStatus == 0)
		   return;
	   
	   SQLiteDatabase db = getWritableDatabase();   	
	   String str = "UPDATE StateTbl SET MaxEstBillID=" + Integer.toString(newMaxID);
	   
		try {
			db.execSQL(str);
		}
		catch (SQLException s) {
  	  
		}

   }   
	/**
	 * Maps TextFormatStmt columns 0 and 1 into Counter.timestamp and Counter.count; returns null
	 * rather than an empty list when there are no rows or the query fails.
	 */
	public List<Counter> getTextFormats () {
		
		Counter t;
		ArrayList<Counter> t_aList = new ArrayList<Counter>();
		SQLiteDatabase db = getWritableDatabase();

		try {
			String str = "SELECT * FROM TextFormatStmt";
			Cursor cur = db.rawQuery(str,null);
    		
	    	if (cur != null && cur.moveToFirst()) {
	    		do {
	    			t = new Counter();
	    			t.timestamp = cur.getInt(0);
	    			t.count = cur.getInt(1);
	    			
	    			t_aList.add(t);
	    		} while (cur.moveToNext());
	    		
	    		cur.close();
	    	}
		}
		catch(Exception e) {

		}
		
		if (t_aList.size () == 0)
    		return null;
    	else
    		return t_aList;
		
	}
	/**
	 * Returns every OutServiceTbl row whose ServReqID equals id, with only the first five columns
	 * filled; null means no match or a failed query.
	 */
	public List<ServiceRecord> getOutServicesByRequest(long id) {
		
		ServiceRecord inv;
		ArrayList<ServiceRecord> t_aList = new ArrayList<ServiceRecord>();
		SQLiteDatabase db = getWritableDatabase();

		try {
			String str = "SELECT * FROM OutServiceTbl WHERE ServReqID="+id;
			Cursor cur = db.rawQuery(str,null);
    		
	    	if (cur != null && cur.moveToFirst()) {
	    		do {
	    			inv = new ServiceRecord();
	    			inv.id = cur.getInt(0);
	    			inv.idText = cur.getString(1);
	    			inv.requestId = cur.getInt(2);
	    			inv.name = cur.getString(3);
	    			inv.customerId = cur.getInt(4);
	    			t_aList.add(inv);
	    		} while (cur.moveToNext());
	    		
	    		cur.close();
	    	}
		}
		catch(Exception e) {

		}
		
		if (t_aList.size () == 0)
    		return null;
    	else
    		return t_aList;
		
	}
	/**
	 * Same increment as bumpMaxOutInvID, but runs on the caller's database handle, so the update
	 * joins any transaction the caller has open on it.
	 */
	public void bumpMaxOutInvIDOn (SQLiteDatabase db, int maxID) {
	   
	   int newMaxID = maxID + 1;
	   
	   int nStatus = checkNewIdLimit (maxID);
	   
	   if (nStatus == 0)
		   return;
	   
	   String str = "UPDATE StateTbl SET MaxOutInvID=" + Integer.toString(newMaxID);
	   
		try {
			db.execSQL(str);
		}
		catch (SQLException s) {
  	  
		}

    }
	/**
	 * Builds one text block per EstimatedBillTbl row, using column 0 as id, EstBillName found by
	 * name and column 2 as description. For id 5, name Roof and description Fix, the block is "5 -
	 * 5 Roof\n" followed by "Fix - 5 Roof\n", and two entries with key "5" and value "6" are
	 * added, one for each line.
	 */
	public StreamReader getEstimatedBills () {
		SequenceInputStream sin = null;
		ByteArrayInputStream firstPart = null;
		ByteArrayInputStream secondPart = null;
		ByteArrayInputStream b;
    	
		StreamReader st = new StreamReader ();
    	SQLiteDatabase mDatabase = getWritableDatabase();
    	
		b = null;
		try {
		    	String str = "SELECT  * FROM EstimatedBillTbl";
		    	Cursor cursor = mDatabase.rawQuery(str,null);
		    	String t, s, id, desc;
	    	
		    	if (cursor != null && cursor.moveToFirst()) {
			    	int billNameIndex = cursor.getColumnIndex ("EstBillName");
		    		
			    	do {
			    		Integer i = cursor.getInt (0);
			    		id = Integer.toString(i);
			    		t = id + " " + cursor.getString (billNameIndex);

		    			desc = cursor.getString (2);
		    			
		    			s = id + " - " + t + "\n";
		    			
		    			StreamReader.Entry e = new StreamReader.Entry ();
		    			e.key = id;
		    			e.value = Integer.toString(6);
		    			st.entries.add(e);

		    			s += desc + " - " + t + "\n";

				    	e = new StreamReader.Entry ();
		    			e.key = id;
		    			e.value = Integer.toString(6);
	    				st.entries.add(e);

		    			// getBytes uses the platform default charset.
		    			b = new ByteArrayInputStream (s.getBytes());
		    			// chain each row's text onto the combined stream
		    			if (sin != null) {
		    				sin = new SequenceInputStream (sin, b);
		    			}
		    			// Tracing three rows: row 1 only records firstPart, row 2 creates sin as
		    			// (b1, b2), and row 3 wraps that as ((b1, b2), b3), so the blocks are read
		    			// in row order.
		    			if (firstPart == null) {
		    				firstPart = b;
		    			}
		    			else if (secondPart == null) {
		    				sin = new SequenceInputStream (firstPart, b);
		    				secondPart = b;
		    			}
		    			
		    		} while (cursor.moveToNext());
		    		
		    		cursor.close();
		    	}
		}
		catch(Exception e) {

		}

    	// With exactly one row, sin is never created and that row's stream is used directly; with
    	// no rows, b is still null and so is the input.
    	if (sin != null)
    		st.input = sin;
    	else
    		st.input = b;
    	
		return st;
		

     
	}
	/**
	 * Returns the UserPin of the last ProfileTbl row, or "000000" when there is no row or the
	 * query fails.
	 */
	public String getUserPin() {
		SQLiteDatabase mDatabase = getWritableDatabase();
		String pin = "000000";
		
		try {
			String str = "SELECT UserPin FROM ProfileTbl";
			
			Cursor cur = mDatabase.rawQuery(str,null);
    	
			if (cur != null && cur.moveToFirst()) {
				do {
					pin = cur.getString(0);
				} while (cur.moveToNext());
	    		
				cur.close();
			}
		}
		catch(Exception e) {

		}
		
		return pin;
	}
   /**
    * Writes maxID + 1 into MaxOutNoteID, but only on StateTbl rows whose MaxOut column is 1; the
    * incremented value is local and the caller's variable is not changed.
    */
   public void setMaxOutNoteID (int maxID, SQLiteDatabase db) {
	   
	   ContentValues values = new ContentValues();
	   values.put("MaxOutNoteID", ++maxID);

	   String selection = "MaxOut=?";
	   String[] selectionArgs = {String.valueOf(1)};

	   try {
		db.update("StateTbl", values, selection, selectionArgs);
	   } catch (Exception e) {
		   
	   }
   }   
	/**
	 * Maps the five HiLightTbl columns by position; returns null rather than an empty list.
	 */
	public List<HiLightRecord> getHiLights () {
		
		HiLightRecord h;
		ArrayList<HiLightRecord> t_aList = new ArrayList<HiLightRecord>();
		SQLiteDatabase db = getWritableDatabase();

		try {
			String str = "SELECT * FROM HiLightTbl";
			Cursor cur = db.rawQuery(str,null);
    		
	    	if (cur != null && cur.moveToFirst()) {
	    		do {
	    			h = new HiLightRecord ();
	    			h.variantId = cur.getInt(0);
	    			h.leftVariantId = cur.getInt(1);
	    			h.rightVariantId = cur.getInt(2);
	    			h.checkCondition = cur.getInt(3);
	    			h.bkFontColorMore = cur.getInt(4);
	    			
	    			t_aList.add(h);
	    		} while (cur.moveToNext());
	    		
	    		cur.close();
	    	}
		}
		catch(Exception e) {

		}
		
		if (t_aList.size () == 0)
    		return null;
    	else
    		return t_aList;
		
	}
	/**
	 * Returns ProfileTbl.PeerID with the same rules as getMaxOutServID: last row wins, and 0 on no
	 * row or failure.
	 */
	public int getPeerID() {
		SQLiteDatabase db = getWritableDatabase();
		int id = 0;
		String str = "SELECT PeerID FROM ProfileTbl";
    	
		Cursor cur = null;
		
		try {
			cur = db.rawQuery(str,null);
		
			if (cur == null)
	    		return id;
	    	if (!cur.moveToFirst())
        		return id;
	    	
	    	do {
	    		id = cur.getInt(0);
	    	} while (cur.moveToNext());
	    	
	    	cur.close();
	    } catch (Exception e) {
	    	
	    }
	    
	    return id;
	}
    /**
     * Builds the same two-line-per-row text as getEstimatedBills, from OutInvoiceTbl. The name
     * comes from column 3 and the suffix s from column 5. For name A, defaultCustomerName C and s
     * X, t is "A C X" and the block is "A - A C X\nX - A C X\n", with two entries keyed "A" and
     * valued "3". Streams are chained in the same order, and the same one-row and no-row results
     * apply.
     */
    public StreamReader getOutInvoiceBills () {
	    SequenceInputStream sin = null;
	    ByteArrayInputStream firstPart = null;
	    ByteArrayInputStream secondPart = null;
	    ByteArrayInputStream b = null;
    	
	    StreamReader st = new StreamReader ( );
        SQLiteDatabase mDatabase = getWritableDatabase();

		try {
			
	    	String str = "SELECT * FROM OutInvoiceTbl";
	    	Cursor cursor = mDatabase.rawQuery(str,null);
		    
		    String name, t, s, r;
    	
	    	if (cursor != null && cursor.moveToFirst()) {
	    		
	    		do {
	    			cursor.getInt (0);
	    			name = cursor.getString (3);
		    		t = name + " " + defaultCustomerName;
		    		
		    		s = cursor.getString (5);
		    		t = t + " " + s;
		    		
		    		r = name + " - " + t + "\n";
		    		
	    			StreamReader.Entry e = new StreamReader.Entry ();
	    			e.key = name;
	    			e.value = Integer.toString(3);
	    			st.entries.add(e);

		    		r += s + " - " + t + "\n";

		    		e = new StreamReader.Entry ();
	    			e.key = name;
	    			e.value = Integer.toString(3);
	    			st.entries.add(e);

	    			b = new ByteArrayInputStream (r.getBytes());

	    			// chain each row's text onto the combined stream
	    			if (sin != null) {
	    				sin = new SequenceInputStream (sin, b);
	    			}
	    			if (firstPart == null) {
	    				firstPart = b;
	    			}
	    			else if (secondPart == null) {
	    				sin = new SequenceInputStream (firstPart, b);
	    				secondPart = b;
	    			}
	    			
	    		} while (cursor.moveToNext());
	    		
	    		cursor.close();
	    		
	    	}
		}
		catch(Exception e) {

		}

    	if (sin != null)
    		st.input = sin;
    	else
    		st.input = b;
    	
		return st;
				
	}
	/**
	 * Returns StateTbl.MaxProductID; last row wins, and 0 when there is no row or the query fails.
	 */
	public int getMaxProductID() {
		SQLiteDatabase db = getWritableDatabase();
		int id = 0;
		String str = "SELECT MaxProductID FROM StateTbl";
    	
		Cursor cur = null;
		
		try {
			cur = db.rawQuery(str,null);
		
			if (cur == null)
	    		return id;
	    	if (!cur.moveToFirst())
        		return id;
	    	
	    	do {
	    		id = cur.getInt(0);
	    	} while (cur.moveToNext());
	    	
	    	cur.close();
	    } catch (Exception e) {
	    	
	    }
	    
	    return id;
	}
	/**
	 * Updates the invoice row matched by inv.id, then writes each variant under report type 1, all
	 * inside one transaction that endTransaction in the finally block always closes. Text values
	 * pass through ColorUtils.escapeSql before they are placed in quotes.
	 */
	public void saveOutInvoice (InvoiceRecord inv, List<VariantRecord> variants) {
    	SQLiteDatabase db = getWritableDatabase();    	
    	

    	db.beginTransaction();   	
		
		try {
			
			String s;
	    	String str = "UPDATE OutInvoiceTbl SET InvName='" + ColorUtils.escapeSql(inv.name) + "'," +
	    			 " InvCustID=" + inv.customerId + "," +
	    			 " InvoiceIDText='" + ColorUtils.escapeSql(inv.idText) + "',"  +
	    			 " InvOverSerequestID=" + inv.requestId + ","  +
	    			 " InvOverSerequestType=" + inv.requestType + 
	    			 " WHERE InvoiceID=" + inv.id;
	    	
	    	db.execSQL(str);

			for (int i = 0; variants != null  && i < variants.size(); i++) {
				VariantRecord v = variants.get(i);
				// Null variants, and variants whose id is zero or negative, are skipped and never
				// stored.
				if (v == null || v.id <= 0)
					continue;
				
				// The UPDATE refreshes an existing row for this invoice, report type and variant.
				// The INSERT OR IGNORE that follows adds the row when SQLite accepts it and is
				// skipped silently when it would break a constraint.
				s = "UPDATE CustomVarReportDescTbl SET VariantName= '" + ColorUtils.escapeSql(v.name) + "'," +
	    				 " VariantDesc= '" + ColorUtils.escapeSql(v.value) + "'" +
	    				 " WHERE InvEstSrvID=" + inv.id + " AND ReportTypeID=1 AND" + " VariantID= " + v.id; 
	    		db.execSQL(s);
	
	
	    		s = "INSERT OR IGNORE INTO CustomVarReportDescTbl( InvEstSrvID,ReportTypeID," +
	            		 "VariantID,VariantName,VariantDesc) VALUES ("
	                     + inv.id + ", 1, " + v.id + ", '" + 
	                     ColorUtils.escapeSql(v.name) + "', '" + 
	                     ColorUtils.escapeSql(v.value) + "')";
	    		
	    		db.execSQL(s);
				
			}
			
			db.setTransactionSuccessful();

		    	
		} catch (Exception e) {	

			db.setTransactionSuccessful();
		}
	
		finally {
		    	db.endTransaction();
		}
    }
	/**
	 * Maps NameValListTbl columns 0 to 3 into id, parentID, name and imageID; returns null rather
	 * than an empty list.
	 */
	public List<ItemRecord> getNameValues () {
		
		ItemRecord item;
		ArrayList<ItemRecord> t_aList = new ArrayList<ItemRecord>();
		SQLiteDatabase db = getWritableDatabase();

		try {
			String str = "SELECT * FROM NameValListTbl";
			Cursor cur = db.rawQuery(str,null);
    		
	    	if (cur != null && cur.moveToFirst()) {
	    		do {
	    			item = new ItemRecord();
	    			item.id = cur.getInt(0);
	    			item.listId = cur.getInt(1);
	    			item.name = cur.getString(2);
	    			item.value = cur.getString(3);
	    			t_aList.add(item);
	    		} while (cur.moveToNext());
	    		
	    		cur.close();
	    	}
		}
		catch(Exception e) {

		}
		
		if (t_aList.size () == 0)
    		return null;
    	else
    		return t_aList;
		
	}
	/**
	 * Reads the report-type-2 variants stored under InvEstSrvID idx and returns a two-element
	 * array. Slot 0 is srv itself, with feature rebuilt as one "id-name-desc" line per row. Slot 1
	 * is a new record whose feature lists only variants not keyed in lastServPlanVarM. When no
	 * rows match, srv.feature is left as it was on entry.
	 */
	public ServiceRecord [] buildVariantText(ServiceRecord srv, int idx, Map<Integer, String> lastServPlanVarM) {
    	
    	ServiceRecord srvL [] = new ServiceRecord [2];
    	ServiceRecord s;
    	s = new ServiceRecord ();
    	
    	SQLiteDatabase db = getWritableDatabase();

		try {
			String str = "SELECT VariantID,VariantName,VariantDesc FROM CustomVarReportDescTbl WHERE ReportTypeID=2" +
	                 " AND InvEstSrvID=" + idx;
			Cursor cur = db.rawQuery(str,null);
    		
	    	if (cur != null && cur.moveToFirst()) {
	    		
	    		// Both features are reset only once a row exists, so the rows are appended to
	    		// empty text instead of any earlier value.
	    		srv.feature = "";
	    		s.feature = "";
	    		
	    		do {
	    			Integer n = (Integer) cur.getInt(0);
	    			srv.feature = srv.feature + n;
	    			srv.feature = srv.feature + "-";
	    			
	    			String t = cur.getString (1);
	    			srv.feature = srv.feature + t;

	    			// variants already known to the caller are left out of the customer text
	    			if (lastServPlanVarM == null || !lastServPlanVarM.containsKey(n)) {
	    				// For a row (7, Blue, Large), slot 1 gets "Blue", six spaces, "Large", a
	    				// newline, a fixed separator line and a newline. If 7 is a key of the map,
	    				// only slot 0 gets "7-Blue-Large\n".
	    				s.feature = s.feature + t;
	    				s.feature = s.feature + "      ";

	    			}
	    			
	    			srv.feature = srv.feature + "-";
	    			t = cur.getString (2);
	    			
	    			srv.feature = srv.feature + t;
	    			
	    			if (lastServPlanVarM == null || !lastServPlanVarM.containsKey(n)) {
	    				s.feature = s.feature + t;
	    				s.feature = s.feature + "\n";
	    				s.feature = s.feature + "'''''' '''' ''''''";
	    				s.feature = s.feature + "\n";
	    			}
	    			
	    			srv.feature = srv.feature + "\n";
	    			
	    		} while (cur.moveToNext());
	    		
	    		cur.close();
	    	}
		}
		catch(Exception e) {

		}

    	srvL [0] = srv;
    	srvL [1] = s;
		return srvL;
	
	}
   /**
    * Stores maxID + 1 in MaxOutInvID on every StateTbl row, through its own writable handle;
    * nothing changes when checkNewIdLimit returns 0.
    */
   public void bumpMaxOutInvID (int maxID) {
	   
	   int newMaxID = maxID + 1;
	   
	   int nStatus = checkNewIdLimit (maxID);
	   
	   if (nStatus == 0)
		   return;
	   
	   SQLiteDatabase db = getWritableDatabase();   	
	   String str = "UPDATE StateTbl SET MaxOutInvID=" + Integer.toString(newMaxID);
	   
		try {
			db.execSQL(str);
		}
		catch (SQLException s) {
  	  
		}

   }
   	/**
   	 * Maps NoteTbl columns into Reminder type, dateTime, title and body; returns null rather than an
   	 * empty list.
   	 */
   	public List<Reminder> getNotes () {
		
		Reminder r;
		ArrayList<Reminder> r_aList = new ArrayList<Reminder>();
    	
		SQLiteDatabase db = getWritableDatabase();

		try {
			String str = "SELECT * FROM NoteTbl";
			Cursor cur = db.rawQuery(str,null);
    		
	    	if (cur != null && cur.moveToFirst()) {
	    		do {
	    			r = new Reminder();
	    			r.type = cur.getInt(0);
	    			r.dateTime = cur.getInt(1);
	    			r.title = cur.getString(2);
	    			r.body = cur.getString(3);
	    			r_aList.add(r);
	    		} while (cur.moveToNext());
	    		
	    		cur.close();
	    	}
		}
		catch(Exception e) {

		}
    		
    	if (r_aList.size () == 0)
    		return null;
    	else
    		return r_aList;
      	}
   /**
    * Returns OutServiceTbl rows for ServID with all ten columns. Longitude is read as a string
    * while latitude is a double, and the two timestamp columns are converted to the device zone.
    */
   public List<ServiceRecord> getOutServicesByServID (long servID) {
		
		ServiceRecord serv;
		ArrayList<ServiceRecord> t_aList = new ArrayList<ServiceRecord>();
		SQLiteDatabase db = getWritableDatabase();

		try {
			String str = "SELECT  * FROM OutServiceTbl WHERE ServID = " + servID;
			Cursor cur = db.rawQuery(str,null);
    		
	    	if (cur != null && cur.moveToFirst()) {
	    		do {
	    			serv = new ServiceRecord();
	    			serv.id = cur.getInt(0);
	    			serv.idText = cur.getString(1);
	    			serv.requestId = cur.getInt(2);
	    			serv.name = cur.getString(3);
	    			serv.customerId = cur.getInt(4);

	    			serv.payAmount = cur.getDouble(5);
	    			serv.checkNo = cur.getString(6);
	    			serv.payDone = cur.getInt(7);
	    			
	    			// stored timestamps are read as UTC and shown in the default time zone
	    			try {
	    				
	    			// Timestamp.valueOf and df2 both use the default zone, so the stored
	    			// wall-clock text comes back unchanged. formatter then reads it as UTC and
	    			// prints it in the default zone. A stored 10:00:00.0 on a device two hours
	    			// ahead of UTC becomes 12:00:00.0.
	    			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
	    			formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
	    			SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
	    			
	    			Date ts = formatter.parse(df2.format(Timestamp.valueOf(cur.getString(8))));
	    			formatter.setTimeZone(TimeZone.getDefault());
	    			String out = formatter.format(ts);
	    			
	    			// If the value is null or malformed, the exception is caught here, so
	    			// hiredMillInGmt stays unset while the rest of the row is still added.
	    			serv.payTimeStamp = out;
					} catch (Exception e) {

					}
	    			
	    			// Column 9 goes through the same UTC-to-default-zone conversion on its own, so
	    			// a failure in one timestamp does not affect the other.
	    			try {
	    				
	    				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
		    			formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		    			
		    			Date ts = formatter.parse(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S")
		    					.format(Timestamp.valueOf(cur.getString(9))));
	    			
		    			formatter.setTimeZone(TimeZone.getDefault());
		    			String out = formatter.format(ts);
		    			serv.timeStamp = out;
	    			    			
					} catch (Exception e) {

					}
	    			
	    			t_aList.add(serv);
	    		} while (cur.moveToNext());
	    		
	    		cur.close();
	    	}
		}
		catch(Exception e) {

		}
		
		if (t_aList.size () == 0)
    		return null;
    	else
    		return t_aList;
		
	}
	/**
	 * Same as bumpMaxOutInvIDOn: writes maxID + 1 to MaxOutInvID on the caller's handle when
	 * checkNewIdLimit returns non-zero.
	 */
	public void bumpMaxOutInvIDWith (SQLiteDatabase db, int maxID) {
	   
	   int newMaxID = maxID + 1;
	   
	   int nStatus = checkNewIdLimit (maxID);
	   
	   if (nStatus == 0)
		   return;
	   
	   String str = "UPDATE StateTbl SET MaxOutInvID=" + Integer.toString(newMaxID);
	   
		try {
			db.execSQL(str);
		}
		catch (SQLException s) {
  	  
		}

	}

	/*
	 * Reads and writes billing rows (customers, invoices, services, service requests and variant
	 * descriptions) in a SQLite database that every method opens through getWritableDatabase. Loaders
	 * run a raw query, copy each cursor row into a model object by column position, and return null
	 * instead of an empty list. Some loaders also reformat timestamp columns, and a few shift them
	 * from UTC to the device zone. Writers build SQL strings by concatenation and run them directly,
	 * and the increment methods advance StateTbl counters only when checkNewIdLimit returns nonzero.
	 * buildRequestReport turns the service request rows into a chained byte stream plus an entry list
	 * inside a StreamReader.
	 */
	/**
	 * Copies every OutCustomerTbl row into a CustomerRecord using columns 0 to 15. Returns null
	 * when no row was read, including when the query throws before the first row; an exception on
	 * a later row returns the records built so far.
	 */
	public List<CustomerRecord> loadCustomers(){
		List<CustomerRecord> res = new ArrayList<CustomerRecord>();
		SQLiteDatabase db = getWritableDatabase();
		
		try {
			String query = "SELECT * FROM OutCustomerTbl";
			Cursor cursor = db.rawQuery(query, null);
			if (cursor != null ) {
				if(cursor.moveToFirst()) {
					do{
						CustomerRecord tempRecord = new CustomerRecord();
						tempRecord.id =  cursor.getInt(0);
						tempRecord.idText =  cursor.getString(1);
						tempRecord.name = cursor.getString(2);
						tempRecord.addressLine1 = cursor.getString(3);
						tempRecord.addressLine2 = cursor.getString(4);
						tempRecord.city = cursor.getString(5);
						tempRecord.state = cursor.getString(6);
						tempRecord.zip = cursor.getString(7);
						tempRecord.country = cursor.getString(8);
						tempRecord.phone = cursor.getString(9);
						tempRecord.email = cursor.getString(10);
						tempRecord.altPhone = cursor.getString(11);
						tempRecord.altEmail = cursor.getString(12);
						tempRecord.altCustId =  cursor.getInt(13);
						
						// The timestamp is only re-rendered, not shifted: Timestamp.valueOf reads
						// it in the device zone and the same zone formats it, so a stored
						// 10:00:00.5 becomes 10:00:00.500. A value not in Timestamp format throws,
						// is ignored here, and leaves timestamp at its default.
						try
			        	{
				        SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");			        
				        String formattedDate=df.format(Timestamp.valueOf(cursor.getString(14)));
				        tempRecord.timeStamp = formattedDate;
			        	}
			        	catch(Exception e)
			        	{}
						
						tempRecord.colorId = cursor.getInt(15);
						res.add(tempRecord);
					}while(cursor.moveToNext());
					cursor.close();
				}
			}
		}
		catch (Exception e)	{ }
		if(res.size() == 0){
			return null;
		}
		else{
			return res;
		}
	}
	/**
	 * Finds the service request linked to service serviceId through OutServiceTbl.ServReqID.
	 * Transaction fields are reused: total receives the customer id and note receives the customer
	 * name. If several rows match, the last one wins; null means no match or a failed query.
	 */
	public Transaction loadRequestForService(long serviceId){
		SQLiteDatabase db = getWritableDatabase();
		Transaction res = null;
		
		try {
			String query = "SELECT C.ServiceRequestID, C.ServiceRequestIDText, C.ServiceReqCustID, C.ServiceReqCustName FROM ServiceRequestTbl AS C JOIN OutServiceTbl AS S ON C.ServiceRequestID= S.ServReqID WHERE S.ServID=" + serviceId;
			Cursor cursor = db.rawQuery(query, null);
			if (cursor != null ) {
				if(cursor.moveToFirst()) {
					do{
						res = new Transaction();
						res.id = cursor.getInt(0);
						res.code= cursor.getString(1);					
						res.total = cursor.getInt(2);
						res.note = cursor.getString(3);
					}while(cursor.moveToNext());
					cursor.close();
				}
			}
		}
		catch (Exception e)	{ }
		return res;
	}
	/**
	 * Runs the service update and all variant writes in one transaction, so they are committed
	 * together by endTransaction.
	 */
	public void saveServiceWithVariants(ServiceRecord saveService,List<VariantRecord> selectedVariants){

		SQLiteDatabase db = getWritableDatabase();

        db.beginTransaction();
        // Text values go through AppUtils.escapeSql before being placed between single quotes; numeric
        // ids are concatenated as they are.
        try{
	        	db.execSQL("UPDATE OutServiceTbl SET ServName='"+
	        			AppUtils.escapeSql(saveService.name)+"', "+
        				"ServCustID="+saveService.customerId+", "+
	        			"ServReqID="+saveService.requestId+
	        			" WHERE ServID="+String.valueOf(saveService.id));
	        	
	        	// A null list skips the loop, so only the service row is updated; null variants
	        	// and ids of zero or below are skipped.
	        	for(int i=0;selectedVariants!=null && i<selectedVariants.size();i++){        	
	        		VariantRecord tempVarRec = selectedVariants.get(i);
	        	if( tempVarRec!= null && tempVarRec.id > 0  ){
	    			// Update then insert: the UPDATE changes an existing description row for this
	    			// service, report type 2 and variant. The following INSERT OR IGNORE adds a
	    			// row, which SQLite drops only when it conflicts with a table constraint.
	    			db.execSQL("UPDATE CustomVarReportDescTbl SET "+	        						
	    					"VariantName= '"+AppUtils.escapeSql(tempVarRec.name)+"', "+
	    					"VariantDesc= '"+AppUtils.escapeSql(tempVarRec.value)+"'"+
	    					" WHERE InvEstSrvID="+
	    					saveService.id+" AND ReportTypeID=2 AND VariantID= "+ tempVarRec.id);

	    			db.execSQL("INSERT OR IGNORE INTO CustomVarReportDescTbl( "+
	    					"InvEstSrvID,"+
	    					"ReportTypeID,"+
	    					"VariantID,"+
	    					"VariantName,"+
	    					"VariantDesc) "+
	    					
	    					"VALUES ("+										        						
	    					saveService.id+", "+
	    					"2, "+
	    					tempVarRec.id+", "+
	    					"'"+AppUtils.escapeSql(tempVarRec.name)+"', "+
	    					"'"+AppUtils.escapeSql(tempVarRec.value)+"')");
		    	}
	        	
	        }
	        	
	        	db.setTransactionSuccessful();
    		}
    		catch(Exception e)
    		{    			
    			// The catch also marks the transaction successful. Statements that ran before the
    			// exception are therefore committed rather than rolled back, and the exception
    			// never reaches the caller.
    			db.setTransactionSuccessful();
    		}
    		finally
    		{	    			
    			// endTransaction must run on every path to close the transaction begun above; it
    			// commits because success was marked in both branches.
    			db.endTransaction();
    		}

	}
	/**
	 * Reads all OutInvoiceTbl rows by column index and converts the pay and creation timestamps in
	 * columns 9 and 10; returns null when nothing was read.
	 */
	public List<InvoiceRecord> loadInvoices(){
		List<InvoiceRecord> res = new ArrayList<InvoiceRecord>();
		SQLiteDatabase db = getWritableDatabase();
		
		try {
			String query = "SELECT * FROM OutInvoiceTbl";
			Cursor cursor = db.rawQuery(query, null);
			if (cursor != null ) {
				if(cursor.moveToFirst()) {
					do{
						InvoiceRecord tempRecord = new InvoiceRecord();
						tempRecord.id =  cursor.getInt(0);
						tempRecord.requestId =  cursor.getInt(1);
						tempRecord.requestType =  cursor.getInt(2);
						tempRecord.idText = cursor.getString(3);
						tempRecord.customerId = cursor.getInt(4);
						tempRecord.name = cursor.getString(5);
						tempRecord.payAmount = cursor.getDouble(6);
						tempRecord.checkNo = cursor.getString(7);
						tempRecord.payDone = cursor.getInt(8);
						
						// stored as UTC, shown in the local time zone
						try
			        	{
					        SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
					        df.setTimeZone(TimeZone.getTimeZone("UTC"));
					        SimpleDateFormat df2=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
					        
					        // df2 prints the Timestamp's wall-clock time in the device zone, df
					        // reads that same text as UTC, and after df is switched to the device
					        // zone it prints local time. With the device at UTC+2, a stored
					        // 10:00:00.0 becomes 12:00:00.0.
					        Date date=df.parse(df2.format(Timestamp.valueOf(cursor.getString(9))));
					        df.setTimeZone(TimeZone.getDefault());					        
					        String formattedDate=df.format(date);
					        tempRecord.payTimeStamp = formattedDate;
			        	}
			        	catch(Exception e)
			        	{}
						
						// Same UTC-to-local conversion for the creation timestamp; a failure here
						// leaves only this field at its default.
						try
			        	{
						    SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
					        df.setTimeZone(TimeZone.getTimeZone("UTC"));
					        SimpleDateFormat df2=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
					        
					        Date date=df.parse(df2.format(Timestamp.valueOf(cursor.getString(10))));
					        df.setTimeZone(TimeZone.getDefault());					        
					        String formattedDate=df.format(date);
					        tempRecord.timeStamp = formattedDate;
			        	}
			        	catch(Exception e)
			        	{}

						res.add(tempRecord);
					}while(cursor.moveToNext());
					cursor.close();
				}
			}
		}
		catch (Exception e)	{ }
		if(res.size() == 0){
			return null;
		}
		else{
			return res;
		}
	}
	/**
	 * Like loadRequestForService, but also reads the payment columns. The pay and request
	 * timestamps are converted from UTC to the device zone and stored in the Transaction's
	 * customer and status strings.
	 */
	public Transaction loadRequestWithPayment(long serviceId){
		SQLiteDatabase db = getWritableDatabase();
		Transaction res = null;
		
		try {
			String query = "SELECT C.ServiceRequestID, C.ServiceRequestIDText, C.ServiceReqCustID, C.ServiceReqCustName, C.ServiceReqPayAmount, C.ServiceReqCheckNo, C.ServiceReqPayDone, C.ServicePayTimeStamp, C.ServiceReqTimeStamp FROM ServiceRequestTbl AS C JOIN OutServiceTbl AS S ON C.ServiceRequestID= S.ServReqID WHERE S.ServID=" + serviceId;
			Cursor cursor = db.rawQuery(query, null);
			if (cursor != null ) {
				if(cursor.moveToFirst()) {
					do{
						res = new Transaction();
						res.id = cursor.getInt(0);
						res.code= cursor.getString(1);					
						res.total = cursor.getInt(2);
						res.note = cursor.getString(3);
						res.amount = cursor.getDouble(4);
						res.currency = cursor.getString(5);
						res.count = cursor.getInt(6);
						
						try
			        	{
							SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
					        df.setTimeZone(TimeZone.getTimeZone("UTC"));
					        SimpleDateFormat df2=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
					        
					        Date date=df.parse(df2.format(Timestamp.valueOf(cursor.getString(7))));
					        df.setTimeZone(TimeZone.getDefault());					        
					        String formattedDate=df.format(date);
					        res.customer = formattedDate;
			        	}
			        	catch(Exception e)
			        	{}
						
						try
			        	{
							SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
					        df.setTimeZone(TimeZone.getTimeZone("UTC"));
					        SimpleDateFormat df2=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
					        
					        Date date=df.parse(df2.format(Timestamp.valueOf(cursor.getString(8))));
					        df.setTimeZone(TimeZone.getDefault());					        
					        String formattedDate=df.format(date);
					        res.status = formattedDate;
			        	}
			        	catch(Exception e)
			        	{}

					}while(cursor.moveToNext());
					cursor.close();
				}
			}
		}
		catch (Exception e)	{ }
		return res;
	}
	/**
	 * Writes currentValue + 1 to MaxOutServID on every StateTbl row, since the UPDATE has no WHERE
	 * clause, but only when checkNewIdLimit(currentValue) returns nonzero. An SQLException is
	 * caught and dropped, so the caller cannot tell whether the counter moved.
	 */
	public void incrementOutServId(int currentValue)
	{
		int newValue = currentValue + 1;
		
		if(this.checkNewIdLimit(currentValue) == 0){
			return;
		}
		
		SQLiteDatabase db = getWritableDatabase();
		String update = "UPDATE StateTbl SET MaxOutServID=" + newValue;
		try{			
			db.execSQL(update );
		}
		catch(SQLException ex){			
		}		
	}
	/**
	 * Reads all OutServiceTbl rows by column index; columns 8 and 9 go through the same
	 * UTC-to-device-zone conversion as in loadInvoices.
	 */
	public List<ServiceRecord> loadServices(){
		List<ServiceRecord> res = new ArrayList<ServiceRecord>();
		SQLiteDatabase db = getWritableDatabase();
		
		try {
			String query = "SELECT  * FROM OutServiceTbl";
			Cursor cursor = db.rawQuery(query, null);
			if (cursor != null ) {
				if(cursor.moveToFirst()) {
					do{
						ServiceRecord tempRecord = new ServiceRecord();
						tempRecord.id = cursor.getInt(0);					
						tempRecord.idText = cursor.getString(1);
						tempRecord.requestId = cursor.getInt(2);
						tempRecord.name = cursor.getString(3);
						tempRecord.customerId = cursor.getInt(4);
						tempRecord.payAmount = cursor.getDouble(5);
						tempRecord.checkNo = cursor.getString(6);
						tempRecord.payDone = cursor.getInt(7);
						
						try
			        	{
							SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
					        df.setTimeZone(TimeZone.getTimeZone("UTC"));
					        SimpleDateFormat df2=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
					        
					        Date date=df.parse(df2.format(Timestamp.valueOf(cursor.getString(8))));
					        df.setTimeZone(TimeZone.getDefault());					        
					        String formattedDate=df.format(date);
					        tempRecord.payTimeStamp = formattedDate;
			        	}
			        	catch(Exception e)
			        	{}
			        	
			        	try
			        	{
							SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
					        df.setTimeZone(TimeZone.getTimeZone("UTC"));
					        SimpleDateFormat df2=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
					        
					        Date date=df.parse(df2.format(Timestamp.valueOf(cursor.getString(9))));
					        df.setTimeZone(TimeZone.getDefault());					        
					        String formattedDate=df.format(date);
					        tempRecord.timeStamp = formattedDate;
			        	}
			        	catch(Exception e)
			        	{}						

						res.add(tempRecord);
					}while(cursor.moveToNext());
					cursor.close();
				}
			}
		}
		catch (Exception e)	{ }
		if(res.size() == 0){
			return null;
		}
		else{
			return res;
		}
	}
	/**
	 * Returns MaxServReqID from the last StateTbl row read, or 0 when the table is empty or the
	 * query fails, so a failure cannot be told apart from a stored zero.
	 */
	public int getMaxServReqId() {
		SQLiteDatabase db = getWritableDatabase();
		int res = 0;
		
		try {
			String query = "SELECT MaxServReqID FROM StateTbl";
			Cursor cursor = db.rawQuery(query, null);
			if (cursor != null ) {
				if(cursor.moveToFirst()) {
					do{
						res = cursor.getInt(0);
					}while(cursor.moveToNext());
					cursor.close();
				}
			}
		}
		catch (Exception e)	{ }
		return res;
	}
	/**
	 * Same as incrementOutServId with a long counter. The limit check receives the value cast to
	 * int, so above Integer.MAX_VALUE it sees a wrapped number (2147483648 becomes -2147483648),
	 * while the stored value is still the full long plus one.
	 */
	public void incrementOutServIdLong(long currentValue)
	{
		long newValue = currentValue + 1L;
		
		if(this.checkNewIdLimit((int)currentValue) == 0){
			return;
		}
		
		SQLiteDatabase db = getWritableDatabase();
		String update = "UPDATE StateTbl SET MaxOutServID=" + newValue;
		try{			
			db.execSQL(update );
		}
		catch(SQLException ex){			
		}		
	}
	/**
	 * Reads every ServiceRequestTbl row. Unlike loadRequestWithPayment, columns 7 and 8 are only
	 * re-rendered in the device zone with no UTC shift, so the two methods give different strings
	 * for the same row when the device is not on UTC.
	 */
	public List<Transaction> loadServiceRequests(){
		List<Transaction> res = new ArrayList<Transaction>();
		SQLiteDatabase db = getWritableDatabase();
		
		try {
			String query = "SELECT  * FROM ServiceRequestTbl";
			Cursor cursor = db.rawQuery(query, null);
			if (cursor != null ) {
				if(cursor.moveToFirst()) {
					do{
						Transaction tempRecord = new Transaction();
						tempRecord.id = cursor.getInt(0);
						tempRecord.code= cursor.getString(1);					
						tempRecord.total = cursor.getInt(2);
						tempRecord.note = cursor.getString(3);
						tempRecord.amount = cursor.getDouble(4);
						tempRecord.currency = cursor.getString(5);
						tempRecord.count = cursor.getInt(6);
						
						try
			        	{
				        SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");			        
				        String formattedDate=df.format(Timestamp.valueOf(cursor.getString(7)));
				        tempRecord.customer = formattedDate;
			        	}
			        	catch(Exception e)
			        	{}
						
						try
			        	{
							SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");			        
					        String formattedDate=df.format(Timestamp.valueOf(cursor.getString(8)));
					        tempRecord.status = formattedDate;
			        	}
			        	catch(Exception e)
			        	{}
					
						res.add(tempRecord);
					}while(cursor.moveToNext());
					cursor.close();
				}
			}
		}
		catch (Exception e)	{ }
		if(res.size() == 0){
			return null;
		}
		else{
			return res;
		}
	}
	/**
	 * Selects the requests of one customer but fills only id, code, total and note; the payment
	 * and timestamp fields stay at their defaults.
	 */
	public List<Transaction> loadRequestsByCustomer(long customerId){
		List<Transaction> res = new ArrayList<Transaction>();
		SQLiteDatabase db = getWritableDatabase();
		
		try {
			String query = "SELECT * FROM ServiceRequestTbl WHERE ServiceReqCustID="+customerId;
			Cursor cursor = db.rawQuery(query, null);
			if (cursor != null ) {
				if(cursor.moveToFirst()) {
					do{
						Transaction tempRecord = new Transaction();
						tempRecord.id = cursor.getInt(0);
						tempRecord.code= cursor.getString(1);					
						tempRecord.total = cursor.getInt(2);
						tempRecord.note = cursor.getString(3);					
						res.add(tempRecord);
					}while(cursor.moveToNext());
					cursor.close();
				}
			}
		}
		catch (Exception e)	{ }
		if(res.size() == 0){
			return null;
		}
		else{
			return res;
		}
	}
	/**
	 * Uses the caller's database handle instead of opening one, so the counter update can run
	 * inside a transaction the caller already holds; otherwise it behaves like
	 * incrementOutServIdLong.
	 */
	public void incrementOutServIdIn(SQLiteDatabase db, long currentValue)
	{
		long newValue = currentValue + 1L;
		
		if(this.checkNewIdLimit((int)currentValue) == 0){
			return;
		}
		
		String update = "UPDATE StateTbl SET MaxOutServID=" + newValue;
		try{			
			db.execSQL(update );
		}
		catch(SQLException ex){			
		}		
	}
	/**
	 * Builds one text line per ServiceRequestTbl row and a matching entry with type "2", returning
	 * both in a StreamReader whose input yields the lines in row order.
	 */
	public StreamReader buildRequestReport(){
		
		StreamReader res = new StreamReader();
		SQLiteDatabase db = getWritableDatabase();
		
		SequenceInputStream mainInputStream = null;
		ByteArrayInputStream prevInputStream = null;
		ByteArrayInputStream firstInputStream = null;
		ByteArrayInputStream secondInputStream = null;
		
		try {
			String query = "SELECT  * FROM ServiceRequestTbl";
			Cursor cursor = db.rawQuery(query, null);
			if (cursor != null ) {
				if(cursor.moveToFirst()) {
					do{
						cursor.getInt(0);
						String code = cursor.getString(1);
						String codeToDisplay = code +" "+  defaultText;					
						// For a code R7, the line is R7, " - ", R7 again, a space and defaultText,
						// then a newline.
						String resp = code + " - " + codeToDisplay + "\n";
						
						StreamReader.Entry entry = new StreamReader.Entry();
						entry.key = code;
						entry.value = Integer.toString(2);				
						res.entries.add(entry);	
						
						// getBytes uses the platform default charset, so non-ASCII codes are
						// encoded according to the device setting.
						prevInputStream = new ByteArrayInputStream(resp.getBytes());
						
						// chain one stream per row: the first two rows start the sequence, later rows are appended
						if(mainInputStream != null){
							mainInputStream = new SequenceInputStream(mainInputStream, prevInputStream);
						}
						
						// Trace for three rows A, B, C: A only becomes firstInputStream, B builds
						// Sequence(A, B), and C finds mainInputStream set and wraps it as
						// Sequence(Sequence(A, B), C). The append check runs before this branch so
						// that row B is not added twice.
						if(firstInputStream == null ) {
							firstInputStream = prevInputStream;
						}
						else if(secondInputStream == null){
							mainInputStream = new SequenceInputStream(firstInputStream, prevInputStream);
							secondInputStream = prevInputStream;
						}
																
					}while(cursor.moveToNext());
					cursor.close();
				}
			}
		}
		catch (Exception e)	{ }
		
		// With a single row no sequence is built and its lone stream is used; with no rows
		// prevInputStream is still null, so input is null.
		if(mainInputStream != null){
				res.input = mainInputStream;
		}
		else{
			res.input = prevInputStream;
		}
		
		return res;
	}
	/**
	 * Same pattern as incrementOutServId, but for MaxServReqID, the value getMaxServReqId reads
	 * back.
	 */
	public void incrementServReqId(int currentValue)
	{
		int newValue = currentValue + 1;
		
		if(this.checkNewIdLimit(currentValue) == 0){
			return;
		}
		
		SQLiteDatabase db = getWritableDatabase();
		String update = "UPDATE StateTbl SET MaxServReqID=" + newValue;
		try{			
			db.execSQL(update );
		}
		catch(SQLException ex){			
		}		
	}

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

	/*
	 * Reads variant definitions from VariantTbl into VariantRow objects, sums the numeric VariantDesc
	 * values of invoice reports for one variant, and stores an incremented MaxProductID in StateTbl.
	 * The two read methods each get their own database from getWritableDatabase. The counter update
	 * writes through whatever SQLiteDatabase the caller passes in. Every method swallows its errors,
	 * so a failure shows up only as a null list, a zeroed ReportTotal or an unchanged counter.
	 */
    /**
     * Returns one VariantRow per VariantTbl row. It returns null, never an empty list, when the
     * table is empty or any exception occurs, so callers must null-check the result.
     */
    public List<VariantRecord> loadVariants(Map<Integer, String> params) {
        List<VariantRecord> result = new ArrayList<>();
        SQLiteDatabase database = getWritableDatabase();
        try {
            // SELECT * maps fields by column position, so the indexes below depend on the table's
            // physical column order; adding or reordering columns in VariantTbl shifts every
            // mapping after the change.
            Cursor rows = database.rawQuery("SELECT * FROM VariantTbl", null);
            if (rows != null && rows.moveToFirst()) {
                do {
                    VariantRecord variant = new VariantRecord();
                    variant.id = rows.getInt(0);
                    variant.resId = rows.getInt(1);
                    variant.name = rows.getString(2);
                    variant.application = rows.getInt(3);
                    variant.imagePath = rows.getString(4);
                    variant.text = rows.getString(5);
                    variant.image = rows.getInt(6);
                    variant.calculation = rows.getInt(7);
                    variant.calEquation = rows.getString(8);
                    variant.stmtCombination = rows.getString(9);
                    variant.decimalPlace = rows.getInt(10);
                    variant.productGroup = rows.getInt(11);
                    variant.productId = rows.getInt(12);
                    variant.valWay = rows.getInt(13);
                    variant.bizInsight = rows.getInt(14);
                    variant.bizCalculation = rows.getInt(15);
                    variant.bizCalType = rows.getInt(16);
                    variant.bizVariant = rows.getInt(17);
                    variant.bizListSize = rows.getInt(18);
                    variant.bizInsightStmt = rows.getInt(19);
                    // Index 20 is not read, so indexes 21 to 27 must stay aligned with the table
                    // and not be renumbered to close the gap.
                    variant.shortDesc = rows.getString(21);
                    variant.groupNumber = rows.getInt(22);
                    variant.formatRoundOff = rows.getInt(23);
                    variant.formatRoundOff1 = rows.getInt(24);
                    variant.function = rows.getInt(25);
                    variant.flag = rows.getInt(26);
                    variant.formatRoundOff2 = rows.getInt(27);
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
                            total.rate += numericValue;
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

	/*
	 * Reads and updates an SQLite billing store. It averages numeric report values joined to invoices,
	 * reads a stored size limit, writes profile fields together with their matching default values,
	 * and counts variants flagged for business insight. Each read opens a cursor and walks every row,
	 * either summing values or keeping the last one. On failure or no rows it returns zero or an empty
	 * ReportTotal instead of throwing. saveProfile runs eleven statements inside one transaction on a
	 * single writable handle.
	 */
    /**
     * Averages the numeric VariantDesc values of report type 1 for the given variant, for one customer
     * or a customer range, optionally limited to a yyyy-MM-dd date range. Returns an empty total on error.
     */
    public ReportTotal getAverageByRange(long customerId1, long customerId2, String startDate, String endDate, long variantId) {
        ReportTotal reportTotal = new ReportTotal();
        try {
            boolean noDateFilter;
            String fromDate;
            String toDate;
            // Both dates blank means no date filter, and the query then gets no bind arguments. A
            // null date throws here, and the outer catch turns that into an empty total.
            if (startDate.trim().equals("") && endDate.trim().equals("")) {
                fromDate = startDate;
                toDate = endDate;
                noDateFilter = true;
            } else if (startDate.trim().equals("")) {
                fromDate = endDate;
                toDate = endDate;
                noDateFilter = false;
            } else if (!endDate.trim().equals("")) {
                // Both dates are parsed only to order them, so a start later than the end is
                // swapped. A malformed date throws ParseException, which ends in an empty total.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date startDay = simpleDateFormat.parse(startDate);
                Date endDay = simpleDateFormat.parse(endDate);
                noDateFilter = false;
                if (startDay.compareTo(endDay) > 0) {
                    fromDate = endDate;
                    toDate = startDate;
                } else {
                    fromDate = startDate;
                    toDate = endDate;
                }
            } else {
                // With only a start date, the range collapses to that single day.
                fromDate = startDate;
                toDate = startDate;
                noDateFilter = false;
            }
            String selectQuery = "SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp FROM CustomVarReportDescTbl r  INNER JOIN OutInvoiceTbl s ON r.InvEstSrvID = s.InvoiceID";
            // invoice day as yyyy-MM-dd, compared with the bound start and end dates
            String invoiceDay = "substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2)";
            // The two placeholders are bound in order to fromDate and toDate at the rawQuery call.
            // Comparing strings works because zero-padded yyyy-MM-dd text sorts in date order. The
            // substr offsets assume InvTimeStamp begins with year, month and day at characters
            // 1-4, 6-7 and 9-10.
            String dateCondition = " AND " + invoiceDay + " >=? AND " + invoiceDay + " <=?";
            String query;
            // Two distinct positive ids form an inclusive range with the lower id first, so 9 and
            // 4 become 4..9. A single positive id, or two equal ones, is matched exactly. With no
            // positive id and no dates, nothing is queried.
            if (customerId1 != customerId2 && customerId1 > 0 && customerId2 > 0) {
                if (customerId1 > customerId2) {
                    long swap = customerId1;
                    customerId1 = customerId2;
                    customerId2 = swap;
                }
                query = selectQuery + " WHERE s.InvCustID >= " + customerId1 + " AND s.InvCustID <= " + customerId2 + " AND r.ReportTypeID = " + 1 + (noDateFilter ? "" : dateCondition) + " AND r.VariantID = " + variantId;
            } else if (customerId1 > 0) {
                query = selectQuery + " WHERE s.InvCustID = " + customerId1 + " AND r.ReportTypeID = " + 1 + (noDateFilter ? "" : dateCondition) + " AND r.VariantID = " + variantId;
            } else if (customerId2 > 0) {
                query = selectQuery + " WHERE s.InvCustID = " + customerId2 + " AND r.ReportTypeID = " + 1 + (noDateFilter ? "" : dateCondition) + " AND r.VariantID = " + variantId;
            } else if (!noDateFilter) {
                query = selectQuery + " WHERE r.ReportTypeID = 1" + dateCondition + " AND r.VariantID = " + variantId;
            } else {
                return reportTotal;
            }
            // Bind arguments are passed only when dateCondition was appended, so the argument
            // count always matches the placeholders.
            Cursor cursor = getWritableDatabase().rawQuery(query, noDateFilter ? null : new String[]{fromDate, toDate});
            if (cursor != null && cursor.moveToFirst()) {
                int count = 0;
                do {
                    String value = cursor.getString(0);
                    // Null, empty and blank values are skipped, and so are values that fail to
                    // parse. Every row still increments count, so all matched rows are divided
                    // into the sum. For example, "10", "" and "20" sum to 30 over 3 rows, giving
                    // 10.
                    if (!(value == null || value.isEmpty() || value.trim().equals(""))) {
                        try {
                            reportTotal.rate += Double.parseDouble(value.trim());
                        } catch (Exception ignored) {
                        }
                    }
                    count++;
                } while (cursor.moveToNext());
                cursor.close();
                if (count != 0) {
                    double total = reportTotal.rate;
                    double rowCount = (double) count;
                    reportTotal.rate = total / rowCount;
                }
            }
        } catch (Exception e) {
            // Any failure discards a partly summed total and returns a fresh ReportTotal.
            reportTotal = new ReportTotal();
        }
        return reportTotal;
    }
    /**
     * Returns SizeLimit from DaysSizeLimitTbl, or 0 when the table has no rows or the query
     * throws.
     */
    public int getSizeLimit() {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        int sizeLimit = 0;
        Cursor cursor;
        try {
            cursor = writableDatabase.rawQuery("SELECT SizeLimit FROM DaysSizeLimitTbl", null);
            if (cursor == null) {
                return sizeLimit;
            }
            if (!cursor.moveToFirst()) {
                return sizeLimit;
            }
        } catch (Exception e) {
            return sizeLimit;
        }
        try {
            do {
                // Each row overwrites sizeLimit, so with several rows the last one read is
                // returned.
                sizeLimit = cursor.getInt(0);
            } while (cursor.moveToNext());
            cursor.close();
        } catch (Exception ignored) {
        }
        return sizeLimit;
    }
    /**
     * Updates the profile and the matching default values in VariantTbl.
     * Changes made before a failure are still committed.
     */
    public void saveProfile(ProfileData profileData) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        writableDatabase.beginTransaction();
        try {
            // Every text field goes through AppUtils.escapeSql before being placed between single
            // quotes, both in the ProfileTbl update and in the VariantTbl updates below.
            String userName = AppUtils.escapeSql(profileData.name);
            String userRole = AppUtils.escapeSql(profileData.designation);
            String businessName = AppUtils.escapeSql(profileData.businessName);
            String organization = AppUtils.escapeSql(profileData.organizationName);
            String businessAddress = AppUtils.escapeSql(profileData.address);
            String userPhone = AppUtils.escapeSql(profileData.phoneNo);
            String userEmail = AppUtils.escapeSql(profileData.emailId);
            String userAltPhone = AppUtils.escapeSql(profileData.altPhoneNo);
            String userAltEmail = AppUtils.escapeSql(profileData.altEmailId);
            String organizationLogo = AppUtils.escapeSql(profileData.logoPath);
            String userPin = AppUtils.escapeSql(profileData.pin);
            StringBuilder sb = new StringBuilder();
            sb.append("UPDATE ProfileTbl SET UserName='");
            sb.append(userName);
            sb.append("', UserRole='");
            sb.append(userRole);
            sb.append("', BusinessName='");
            sb.append(businessName);
            sb.append("', Organization='");
            sb.append(organization);
            sb.append("', BusinessAddress='");
            sb.append(businessAddress);
            sb.append("', UserPhone='");
            sb.append(userPhone);
            sb.append("', UserEmail='");
            sb.append(userEmail);
            sb.append("', UserAltPhNo='");
            sb.append(userAltPhone);
            sb.append("', UserAltEmail='");
            sb.append(userAltEmail);
            sb.append("', OrganizationLogo='");
            sb.append(organizationLogo);
            sb.append("', UserPin='");
            sb.append(userPin);
            // peerId and profileId are appended unquoted as numeric literals. ProfileID is set to
            // the same value it is matched on, so the row keeps its id.
            sb.append("', PeerID=");
            sb.append(profileData.peerId);
            sb.append(", ProfileID=");
            sb.append(profileData.id);
            sb.append("  WHERE ProfileID=");
            sb.append(String.valueOf(profileData.id));
            writableDatabase.execSQL(sb.toString());
            // VariantTbl rows are selected by the integer value of an R.string resource id, which
            // ties each default value to one profile field.
            writableDatabase.execSQL("UPDATE VariantTbl SET VarTextDefVal='" + userName + "'  WHERE VariantResID=" + R.string.your_name_text);
            writableDatabase.execSQL("UPDATE VariantTbl SET VarTextDefVal='" + userRole + "'  WHERE VariantResID=" + R.string.your_role_text);
            writableDatabase.execSQL("UPDATE VariantTbl SET VarTextDefVal='" + businessName + "'  WHERE VariantResID=" + R.string.business_name_text);
            writableDatabase.execSQL("UPDATE VariantTbl SET VarTextDefVal='" + organization + "'  WHERE VariantResID=" + R.string.organization_name);
            writableDatabase.execSQL("UPDATE VariantTbl SET VarTextDefVal='" + businessAddress + "'  WHERE VariantResID=" + R.string.your_address);
            writableDatabase.execSQL("UPDATE VariantTbl SET VarTextDefVal='" + userPhone + "'  WHERE VariantResID=" + R.string.text_phone_no);
            writableDatabase.execSQL("UPDATE VariantTbl SET VarTextDefVal='" + userEmail + "'  WHERE VariantResID=" + R.string.text_email_id);
            writableDatabase.execSQL("UPDATE VariantTbl SET VarTextDefVal='" + userAltPhone + "'  WHERE VariantResID=" + R.string.text_alt_ph_no);
            writableDatabase.execSQL("UPDATE VariantTbl SET VarTextDefVal='" + userAltEmail + "'  WHERE VariantResID=" + R.string.text_alt_email);
            // The logo path is written to VarImagePathDefVal rather than VarTextDefVal.
            writableDatabase.execSQL("UPDATE VariantTbl SET VarImagePathDefVal='" + organizationLogo + "'  WHERE VariantResID=" + R.string.organization_logo);
            writableDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            // An Exception is swallowed after marking success, so the caller gets no signal that a
            // statement failed.
            writableDatabase.setTransactionSuccessful();
        } catch (Throwable throwable) {
            // Any other Throwable ends the transaction without marking it successful, so its
            // statements roll back, and the Throwable is rethrown.
            writableDatabase.endTransaction();
            throw throwable;
        }
        // Ends the transaction for both the normal path and the swallowed-Exception path.
        writableDatabase.endTransaction();
    }
    /**
     * Counts VariantTbl rows with VarApplication 0 and VarBizInsight 1 on the database passed in,
     * not on getWritableDatabase(). It returns 0 when the query throws or returns no row.
     */
    public int countBizInsightVariants(SQLiteDatabase database) {
        int count = 0;
        Cursor cursor;
        try {
            cursor = database.rawQuery("SELECT COUNT(*) FROM VariantTbl WHERE VarApplication= 0 AND VarBizInsight = 1", null);
            if (cursor == null) {
                return count;
            }
            if (!cursor.moveToFirst()) {
                return count;
            }
        } catch (Exception e) {
            return count;
        }
        try {
            do {
                count = cursor.getInt(0);
            } while (cursor.moveToNext());
            cursor.close();
        } catch (Exception ignored) {
        }
        return count;
    }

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
                        result.rate = 0;
                        String temp = cursor.getString(0);

                        if (temp != null && !temp.isEmpty() && !temp.trim().equals("")) {

                            try {

                                // For example, the rows "3", "0", "abc" and " 1.5 " parse to 3, 0,
                                // 0 and 1.5, and the count ends at 2.
                                result.rate = Double.parseDouble(temp.trim());
                            }catch (Exception e){

                            }
                        }

                        if( result.rate!=0) {

                            count++;
                        }

                    } while (cursor.moveToNext());

                    cursor.close();
                    // The parsed values only feed the non-zero test. The returned value is the row
                    // count, not a sum.
                    result.rate=count;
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
    public void loadCalcVariants(Map<Integer, TextStyle> map, Map<Integer, TextStyle> calculated, List<VariantRecord> calculationRecords) {

        SQLiteDatabase db = getWritableDatabase();

        try {

            String query = "SELECT VariantID, VariantName, VarCalculation, VarCalEquation, VarProductGroup, VarProductID, VarTextDefVal, VarShortDesc, VarFunction, VarFlag  FROM VariantTbl WHERE VarCalEquation IS NOT NULL AND VarCalEquation <> ''";
            Cursor c = db.rawQuery(query, null);
            if (c != null) {

                if (c.moveToFirst()) {
                    do {
                        VariantRecord rec = new VariantRecord();
                        // Cursor indexes follow the SELECT list. Index 6 is VarTextDefVal, so
                        // rec.value here holds the variant's default text and not a per-invoice
                        // value.
                        rec.id = c.getInt(0);
                        rec.name = c.getString(1);
                        rec.calculation = c.getInt(2);
                        rec.calEquation = c.getString(3);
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
                            style.fontName = (rec.calEquation != null) ? rec.calEquation : "";
                            style.fontPath = (rec.value != null) ? rec.value : "";
                            style.size = rec.function;

                            // variants already in the report are not added again
                            if (!map.containsKey((int) rec.id) && !calculated.containsKey((int) rec.id)) {
                                calculated.put((int) rec.id, style);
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
    public List<VariantRecord> loadReportVariants(Map<Integer, TextStyle> map, long invoiceId, int reportType, Map<Integer, TextStyle> calculated, List<VariantRecord> calculationEquations, List<VariantRecord> images, boolean[] hasImage) {

        List<VariantRecord> variants;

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
                            VariantRecord rec = new VariantRecord();
                            rec.id = c.getInt(0);
                            rec.name = c.getString(1);
                            rec.calculation = c.getInt(2);
                            rec.calEquation = c.getString(3);
                            rec.productGroup = c.getInt(4);
                            rec.productId = c.getInt(5);
                            rec.shortDesc = c.getString(6);
                            rec.groupNumber = c.getInt(7);
                            rec.function = c.getInt(8);
                            rec.flag = c.getInt(9);
                            rec.bizInsight = c.getInt(10);
                            // In this query the last column is the report's own VariantDesc, so
                            // rec.value is the value stored for this invoice, and rec.text keeps it
                            // as the original that a grid edit is compared with.
                            rec.value = rec.text = c.getString(11);
                            rec.total = 0;

                            if (map != null) {

                                TextStyle style = new TextStyle();
                                style.bold = rec.calculation != 0;
                                style.fontName = (rec.calEquation != null) ? rec.calEquation : "";

                                style.fontPath = (rec.value != null) ? rec.value : "";
                                style.size = rec.function;

                                // Keys are the variant id cast to int. loadCalcVariants checks the
                                // same keys, so a calculated variant already in the report is not
                                // added twice.
                                map.put((int) rec.id, style);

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

	/*
	 * Reads and updates the app's SQLite billing tables: variants, customers, invoices, data baskets
	 * and the counters kept in StateTbl. Most methods open the helper's writable database through
	 * getDb, build a SQL string with the id appended, walk the cursor and copy columns by position
	 * into model objects. A few take a caller's SQLiteDatabase and act on that handle instead of
	 * opening one. Every exception is caught and dropped, so lookups fall back to null, 0 or an empty
	 * string. The getMax methods read the StateTbl counters, and the increment methods write back the
	 * given value plus one.
	 */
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
						variant.application = cursor.getInt(3);
						variant.imagePath = cursor.getString(4);
						variant.text = cursor.getString(5);
						variant.image = cursor.getInt(6);
						variant.calculation = cursor.getInt(7);
						variant.calEquation = cursor.getString(8);
						variant.stmtCombination = cursor.getString(9);
						variant.decimalPlace = cursor.getInt(10);
						variant.productGroup = cursor.getInt(11);
						variant.productId = cursor.getInt(12);
						variant.bizInsight = cursor.getInt(14);
						variant.bizCalculation = cursor.getInt(15);
						variant.bizCalType = cursor.getInt(16);
						variant.bizVariant = cursor.getInt(17);
						variant.bizListSize  = cursor.getInt(18);
						variant.shortDesc  = cursor.getString(21);
						variant.groupNumber  = cursor.getInt(22);
						variant.formatRoundOff  = cursor.getInt(23);
						variant.formatRoundOff1  = cursor.getInt(24);
						variant.function  = cursor.getInt(25);
						variant.flag  = cursor.getInt(26);
						variant.formatRoundOff2  = cursor.getInt(27);
						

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
						variant.application = cursor.getInt(3);
						variant.imagePath = cursor.getString(4);
						variant.text = cursor.getString(5);
						variant.image = cursor.getInt(6);
						variant.calculation = cursor.getInt(7);
						variant.calEquation = cursor.getString(8);
						variant.stmtCombination = cursor.getString(9);
						variant.decimalPlace = cursor.getInt(10);
						variant.productGroup = cursor.getInt(11);
						variant.productId = cursor.getInt(12);

                        variant.formatRoundOff  = cursor.getInt(23);
						variant.formatRoundOff1  = cursor.getInt(24);
						variant.function  = cursor.getInt(25);
						variant.flag  = cursor.getInt(26);
						variant.formatRoundOff2  = cursor.getInt(27);
						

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
						customerRecord.addressLine1 = cursor.getString(3);
						customerRecord.addressLine2 = cursor.getString(4);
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
	 * R.string.country (the country preference). setVariantTextDefault2 does the same for R.string.currency.
	 */
	public void setVariantTextDefault(String defaultValue) 
	{
		SQLiteDatabase db = this.getDb();

		try 
		{
			db.execSQL("UPDATE VariantTbl SET VarTextDefVal='"
					+ AppUtils.escapeSql(defaultValue) + "'" + "  WHERE VariantResID="
					+ R.string.country);
		}
		
		catch (Exception e) {}
	}
	public void setVariantTextDefault2(String defaultValue) 
	{

		SQLiteDatabase db = this.getDb();

		try 
		{
			db.execSQL("UPDATE VariantTbl SET VarTextDefVal='"
					+ AppUtils.escapeSql(defaultValue) + "'" + "  WHERE VariantResID="
					+ R.string.currency);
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

		// Variants selected for the basket are skipped. The others are checked one at a time, and each
		// changed variant gets its own UPDATE.
		for (int i = 0; i < variantsAlt.size(); i++) 
		{
			if(variantsAlt.get(i).selected == true)
			 {
			 continue;
			 }

			long u = variantsAlt.get(i).bizInsightStmt;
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
						+ AppUtils.escapeSql(String.valueOf(charVariant)) + "' ";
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
						variant.groupNumber = cursor.getInt(7);
						variant.function = cursor.getInt(8);
						variant.flag = cursor.getInt(9);		
						variant.bizInsight = cursor.getInt(10);
						variant.value = cursor.getString(11);

						variant.application = 0;

						if(outMap!= null)
						{
							// Each variant's display settings are packed into a TextStyle keyed by
							// variant id: bold when calculation is nonzero, fontName from the
							// equation, fontPath from the report description and size from the
							// function code. Null strings become "".
							TextStyle ts =new TextStyle();
							ts.bold = (variant.calculation != 0);
							ts.fontName = (variant.calEquation == null) ? "" : variant.calEquation;
							ts.fontPath = (variant.value == null) ? "" : variant.value;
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
						variant.application = 0;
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
						invoiceRecord.type = invoiceRecord.status;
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

	/*
	 * Reads and writes billing tables through the SQLiteOpenHelper base class. It inserts data baskets
	 * under an id from getMaxDataBaskId and finds the variant ids linked to a basket. It also totals
	 * report description amounts for invoices filtered by customer and date, reads variant defaults,
	 * upserts report description rows and builds display text from them. Most methods open the
	 * database themselves through getWritableDatabase, while getVariantDefaults and saveReportDesc
	 * work on a handle the caller passes in. Exceptions are mostly caught inside each method, which
	 * then returns an empty Tax, null or the input unchanged.
	 */
	/*
	 * Insert a single DataBasket
	 * @param: DataBasket 
	 */
	public DataBasket insertDataBasket(DataBasket dataBasket) {
        // The id comes from getMaxDataBaskId, and 0 means no id is available, so the basket is
        // returned with its id unchanged.
        int id = getMaxDataBaskId();
				
		if(0==id) { 
            // No id available, nothing is inserted
			return dataBasket; 
		}
		
		SQLiteDatabase db = null;
		boolean isSuccess = false;
		
		try {
		    db = getWritableDatabase();
            // Begin the transaction.
			db.beginTransaction();
			ContentValues initialValues = new ContentValues();
	 		// Only the name comes from the basket; the Statement counters and VariantID always
	 		// start at 0.
	 		initialValues.put("DataBaskID", Integer.valueOf(id));
			initialValues.put("DatabasketName", dataBasket.name);
			initialValues.put("StatementInv", Integer.valueOf(0));
			initialValues.put("StatementEst", Integer.valueOf(0));
			initialValues.put("StatementSvr", Integer.valueOf(0));
			initialValues.put("StatementResv1", Integer.valueOf(0));
			initialValues.put("StatementResv2", Integer.valueOf(0));
			initialValues.put("VariantID", Integer.valueOf(0));
			db.insert("DataBasketTblV2", null, initialValues);

			// incrementDataBasketId runs on the same handle inside the open transaction, so the
			// new row and the id update commit together.
			incrementDataBasketId(db, id);
			isSuccess = true; 
			db.setTransactionSuccessful();
			
			// The id is set only after both writes returned without throwing; otherwise the caller
			// gets the basket with its previous id.
			dataBasket.id = id;
		} catch (Exception e) {
			// Whatever was written so far is still committed
			if (!isSuccess) {
				db.setTransactionSuccessful();
			}
		} finally {
			db.endTransaction();
		}		
		return dataBasket;
	}
	/*
	 * Purpose: Check DataBasket to identify Variant id included in the report type
	 * 
	 * return Map<Integer, String> idMap, or null if no variant id was found
	 */ 
	public Map<Integer, String> getBasketVariantIds(int DataBasketId) { 
		// The map works as a set of variant ids: every value is an empty string, and the selected
		// name and short description are never read.
		Map<Integer, String> idMap = new HashMap<Integer, String>(); 
		SQLiteDatabase db = getWritableDatabase();
		
		try { 
			String sql = "SELECT C.VariantID, D.VariantName, D.VarShortDesc " +
						"FROM VariantTbl AS D " +  
						"JOIN TextFormatStmt AS C ON C.VariantID= D.VariantID " +
						"WHERE C.DataBaskID=" + DataBasketId + " AND C.VariantID <> 0 ";	
  		
			Cursor c = db.rawQuery(sql, null);
			if( ( c != null ) && ( c.moveToFirst() ) ) { 
				do { 
					// Ids repeated across rows collapse into one key.
					idMap.put(c.getInt(0), "");	
				} while (c.moveToNext());
	            c.close();
			} 
		} catch (Exception e) { 
			
		}
		
		// Callers get null rather than an empty map when no row matched or the query threw.
		if(idMap.size() == 0) { 
			idMap = null; 
		}
		
		return idMap; 
	}
	/*
	 * Retrieve total sales summary from transaction records with the given filters
	 * 
	 * return Tax tax
	 *    
	 */
	public Tax queryInvoiceSummary(long fromId, long toId, String fromDate, String toDate, long TransTypeId) {
		boolean isBothSameDate = false;
		String f_d = fromDate;
		String t_d = toDate;
		String sql = "";
		String[] dateArgs = null;
		Tax tax = new Tax(); 
		
		// An empty date takes the other one; with both empty no date filter is applied
		try {
			// Dates are normalised first: ("", D) and (D, "") both become D to D, and two set
			// dates are parsed as yyyy-MM-dd and swapped if the first is later, so both ends are
			// always in order.
			if(fromDate.trim().equals("") && toDate.trim().equals("")) {
				isBothSameDate = true;			
			} else if(fromDate.trim().equals("")) {
				f_d = toDate; 
				t_d = f_d;
			} else if(toDate.trim().equals("")) {
				t_d = fromDate; 
			} else {
				SimpleDateFormat date_sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date f_date = date_sdf.parse(fromDate);
				Date t_date = date_sdf.parse(toDate);
				
				if(f_date.compareTo(t_date) > 0) {
					f_d = toDate;
					t_d = fromDate;
				}
			}
		} catch (Exception e) {
			// A string not in yyyy-MM-dd form, or a null argument, ends here with an empty Tax and
			// no query.
			return new Tax();
		}
		
		if(!isBothSameDate) {
			// dateArgs binds the two ? placeholders; it stays null only for the query forms that
			// have none.
			dateArgs = new String[] {f_d, t_d};
		}
		
		// Choosing the customer filter: (7, 7) or (7, 0) filters InvCustID = 7, (0, 0) drops the
		// customer filter, and (9, 4) with both positive becomes the inclusive range 4 to 9.
		if(fromId == toId || fromId <= 0 || toId <= 0) {
			if(fromId > 0 || toId > 0) {
				// A single customer: the first positive id
				long custId = (fromId > 0) ? fromId : toId;
				if(isBothSameDate) {
					sql = "SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp " +
							"FROM CustomVarReportDescTbl r  " +
							"INNER JOIN OutInvoiceTbl s " +
							"ON r.InvEstSrvID = s.InvoiceID " +
							"WHERE s.InvCustID = " + custId + 
							" AND r.ReportTypeID = 1" +
							" AND r.VariantID = " + TransTypeId;
				} else {	
					sql = "SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp " +
							"FROM CustomVarReportDescTbl r  " +
							"INNER JOIN OutInvoiceTbl s " +
							"ON r.InvEstSrvID = s.InvoiceID " +
							"WHERE s.InvCustID = " + custId + 
							" AND r.ReportTypeID = 1" +															
							" AND substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) >=?" + 
							" AND substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) <=?" + 
							" AND r.VariantID = " + TransTypeId;						
				}
			} else {
				// Neither a customer nor a date to filter by
				if(isBothSameDate) {
					// With neither a customer nor a date, an empty Tax is returned without
					// querying.
					return tax;
				}
				sql = "SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp " +
						"FROM CustomVarReportDescTbl r  " + 
						"INNER JOIN OutInvoiceTbl s " +
						"ON r.InvEstSrvID = s.InvoiceID " +
						"WHERE r.ReportTypeID = 1" +
						" AND substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) >=?" + 
						" AND substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) <=?" +
						" AND r.VariantID = " + TransTypeId;
			}
		} else {
			long _f_Id = fromId; 
			long _t_Id = toId;
			
			// Swapping keeps the range valid when the ids arrive reversed.
			if(fromId > toId) {
				_f_Id = toId; 
				_t_Id = fromId;
			}
			
			if(isBothSameDate) {
				sql = "SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp " +
						"FROM CustomVarReportDescTbl r  " +
						"INNER JOIN OutInvoiceTbl s " +
						"ON r.InvEstSrvID = s.InvoiceID " +
						"WHERE s.InvCustID >= " + _f_Id +
						" AND s.InvCustID <= " + _t_Id +
						" AND r.ReportTypeID = 1" + 
						" AND r.VariantID = " + TransTypeId;
			} else {	
				sql = "SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp " +
						"FROM CustomVarReportDescTbl r  " +
						"INNER JOIN OutInvoiceTbl s " +
						"ON r.InvEstSrvID = s.InvoiceID " +
						"WHERE s.InvCustID >= " + _f_Id +
						" AND s.InvCustID <= " + _t_Id +
						" AND r.ReportTypeID = 1" + 
						" AND substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) >=?" + 
						" AND substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) <=?" + 
						" AND r.VariantID = " + TransTypeId;						
			}				
		}
		
		try {
			SQLiteDatabase db = getWritableDatabase();
			Cursor c = db.rawQuery(sql, dateArgs);
			double amount = 0.0;
			
			Tax bInfo = new Tax();
			String ws = "";			
			
			if( ( c != null ) && ( c.moveToFirst() ) ) { 
				do { 					
					// totalTax is reset on each row, so a blank or unparsable VariantDesc counts
					// as 0 instead of the previous row's amount.
					tax.rate = 0.0;
					ws = c.getString(0);
					if(ws != null && !ws.isEmpty() && !ws.trim().equals("")) {
						try {							
							amount = Double.parseDouble(ws.trim());
							tax.rate = amount;
						} catch (Exception e) {								
						}						
					}
					
					// tax is reused as a scratch holder for each row, and its fields are
					// overwritten before it goes to ColorUtils.accumulate.
					tax.scale = c.getInt(1); 
					tax.unit = c.getString(2);

                    // Input date
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    // The stored text goes through Timestamp.valueOf, is reformatted and read as
                    // UTC, and is then printed in the device's default zone, turning a stored UTC
                    // time into local time; text that Timestamp.valueOf rejects aborts the whole
                    // query.
                    Date f_date = sdf.parse(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S").format(Timestamp.valueOf(tax.unit)));
                    // Output date
                    sdf.setTimeZone(TimeZone.getDefault());

					tax.unit = sdf.format(f_date);
					// bInfo carries the running result across rows; how the rows combine is
					// decided by ColorUtils.accumulate.
					bInfo = ColorUtils.accumulate(bInfo, tax);
				} while (c.moveToNext());
	            c.close();
	            // After the loop the accumulated values replace the last row's values; with no
	            // rows, tax stays a fresh Tax.
	            tax.rate = bInfo.rate;
	            tax.scale = bInfo.scale; 
				tax.unit = bInfo.unit;
			}
		 
		} catch (Exception e) {
			// Any failure, even one bad timestamp, drops the partial result and returns an empty
			// Tax.
			tax = new Tax();
		}
		
		return tax;
	}
	/*
	 *  Retrieve default values for variables with a given variant type id
	 *  
	 * @return List<VariantRecord> vList
	 */
	public List<VariantRecord> getVariantDefaults(int TypeId, SQLiteDatabase db) { 
		// A null handle returns null at once; this method never opens a database itself.
		if (db == null) {
			return null;
		}
		
		List<VariantRecord> vList = new ArrayList<VariantRecord>(); 
		
		try { 
			// Each matching row gives one VariantRecord with only defaultValue set.
			String sql = "SELECT VarTextDefVal " +
						"FROM VariantTbl " +
						"WHERE VariantID=" + TypeId;
			
			Cursor c = db.rawQuery(sql, null);
			if( ( c != null ) && ( c.moveToFirst() ) ) { 
				do { 
					VariantRecord vRec = new VariantRecord(); 
					vRec.text = c.getString(0);					
					vList.add(vRec);
				} while (c.moveToNext());
	            c.close();
			} 
		} catch (Exception e) { 
			
		}
		
		// As with getBasketVariantIds, no rows or an exception give null rather than an empty
		// list.
		if(vList.size() == 0) { 
			vList = null; 
		}
		
		return vList; 
	}
	/*
	 * Update the report description row of the given task, inserting it if none exists
	 * @param : type Task 
	 * @return: the new row id on insert, else 0
	 */
	public long saveReportDesc(Task task, SQLiteDatabase db) {		
		long result = 0;
		
		if (task == null) {
			return result;
		}
		
		// The transaction is opened on the caller's handle, so db must be open and writable.
		db.beginTransaction();
		try { 
			 ContentValues cv = new ContentValues();
			 // Task fields map onto the table's columns: id to InvEstSrvID, priority to
			 // ReportTypeID, dueDate to VariantID, subject to VariantName and details to
			 // VariantDesc.
			 cv.put("InvEstSrvID", Long.valueOf(task.id)); 
			 cv.put("ReportTypeID", Integer.valueOf(task.priority));
			 cv.put("VariantID", Long.valueOf(task.dueDate)); 
			 cv.put("VariantName", task.subject);
			 cv.put("VariantDesc", task.details);
			 // The three key columns select the row, and the update writes them back with the same
			 // values, so in effect only the name and description change; every matching row is
			 // updated.
			 int val = db.update("CustomVarReportDescTbl", cv, "InvEstSrvID=? AND ReportTypeID=? AND VariantID=?", new String[] {String.valueOf(task.id), String.valueOf(task.priority), String.valueOf(task.dueDate)});
			 // The insert runs only when no row matched, and its result is the new rowid, or -1 if
			 // SQLiteDatabase.insert fails; after an update the result stays 0.
			 if( val == 0 ) {
				 result = db.insert("CustomVarReportDescTbl", null, cv);
			 } 			 	 
			 db.setTransactionSuccessful();
		} catch (Exception e) { 
			db.setTransactionSuccessful();
		} finally { 
			db.endTransaction();
		}
				
		return result;
	}	
	/**
	 * Returns a two-element array: index 0 is the caller's inRec, changed in place, and index 1 is
	 * a new record holding the shorter text.
	 */
	public InvoiceRecord[] buildVariantText(InvoiceRecord inRec, int invoiceID, Map<Integer,String> customCalcVariantIds) { 
		// InvoiceRecord index 0 : for full desc text & index 1 : for used text.
		// Variant ids contained in customCalcVariantIds are left out of the used text;
		// all are included if the given map is null.
		InvoiceRecord[] inRecs = new InvoiceRecord[2];
		InvoiceRecord inRecShort = new InvoiceRecord();
		inRecs[1] = inRecShort;
		
		SQLiteDatabase db = getWritableDatabase();
		
		try { 
			String sql = "SELECT VariantID,VariantName,VariantDesc " +
					"FROM CustomVarReportDescTbl " +
					"WHERE ReportTypeID=1 AND InvEstSrvID=" + invoiceID;
			
			Cursor c = db.rawQuery(sql, null);
			if( ( c != null ) && ( c.moveToFirst() ) ) { 
				// Both texts are cleared only when a row exists; with no rows or a failed query,
				// inRec.text keeps its old value.
				inRec.text = "";
				inRecShort.text = "";
				do {	
					int curVariantId = c.getInt(0);
					
					// Each row adds id-name-description and a newline to the full text; for
					// example, id 12, name Rate and description 50 give "12-Rate-50\n".
					inRec.text = inRec.text + curVariantId;
					inRec.text = inRec.text + "-";
					String curVariantName = c.getString(1);
					inRec.text = inRec.text + curVariantName;
					// A row whose id is in customCalcVariantIds is left out of the short text
					// only; the full text always lists every row.
					if( customCalcVariantIds == null || !customCalcVariantIds.containsKey((curVariantId)) ) {
						inRecShort.text = inRecShort.text + curVariantName;
						inRecShort.text = inRecShort.text + "      ";
					}
			
					inRec.text = inRec.text + "-";
					String curVariantDesc = c.getString(2);
					inRec.text = inRec.text + curVariantDesc;
					if( customCalcVariantIds == null || !customCalcVariantIds.containsKey((curVariantId)) ) {
						// In the short text each included row becomes the name, six spaces, the
						// description, a newline, a fixed separator line and another newline.
						inRecShort.text = inRecShort.text + curVariantDesc;
						inRecShort.text = inRecShort.text + "\n";
						inRecShort.text = inRecShort.text + "'''''' '''' ''''''";
						inRecShort.text = inRecShort.text + "\n";
					}
					inRec.text = inRec.text + "\n";								
				} while (c.moveToNext());
	            c.close();
			} 
		} catch (Exception e) { 
			
		}
		
		// Index 0 is filled after the try, so both elements are set even if the query threw.
		inRecs[0] = inRec;
		return inRecs; 
	}	

	/*
	 * Stores service-request records and builds a text report of invoices, filtered by customer and
	 * date, in the app's SQLite database. insertServiceRequest copies a Transaction's fields into a
	 * row of ServiceRequestTbl through a database handle the caller passes in. queryReport opens the
	 * helper's own database, picks one of several query shapes from its filters, and folds each
	 * matching row into a ReportTotal. putVariantId is a small builder step that places an id into one
	 * of nine numbered variant columns. The public context field is the only state the report path
	 * depends on, because it supplies the localized labels.
	 */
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

            values2.put("ServiceRequestID",s.id);
            // The text copy narrows requestId to int before formatting, so a request id of 42 is
            // stored both as the number 42 and as the string "42".
            values2.put("ServiceRequestIDText",Integer.toString((int) s.id));
            values2.put("ServiceReqCustID",s.total);
            values2.put("ServiceReqCustName",s.note);
            values2.put("ServiceReqCheckNo",s.currency);
            values2.put("ServiceReqPayAmount",s.amount);
            values2.put("ServiceReqPayDone",s.count);
            // Both timestamps are stored in the form DateUtils.toDbTimestamp produces, because
            // ContentValues has no way to hold a Date object directly.
            values2.put("ServicePayTimeStamp", DateUtils.toDbTimestamp(s.customer));
            values2.put("ServiceReqTimeStamp", DateUtils.toDbTimestamp(s.status));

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
                                        returned_report.rate += Double.parseDouble(f_descStr.trim());
                                        // Each entry starts with the trimmed description, then the
                                        // customer id, then the invoice id on the next line, with
                                        // labels taken from context.
                                        returned_report.unit = returned_report.unit + f_descStr.trim()+" "+this.context.getString(R.string.customer_id)+" : "+ txCursor.getInt(1);
                                        returned_report.unit = returned_report.unit + "\n"+this.context.getString(R.string.invoice_id)+" : "+ txCursor.getInt(2);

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
                                            returned_report.unit = returned_report.unit + "\n"+this.context.getString(R.string.new1_time_issued)+" : "+ dateFormatUTC.format(dtm1);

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
                                                returned_report.unit = returned_report.unit + "\n"+this.context.getString(R.string.received_payment)+" @"+ dateFormatUTC.format(dtm1);
                                            }

                                        } catch (Exception e) {  }

                                        try {
                                            // A line holding a single dot separates one entry from
                                            // the next in the message.
                                            returned_report.unit = returned_report.unit + "\n.\n";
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

	/*
	 * Holds SQLite helpers for billing data: a variant report that filters invoices by customer and
	 * date and sums their values, reads of the highest IDs in several tables, a service ID limit
	 * check, and saves of highlight and variant-description rows. The report joins
	 * CustomVarReportDescTbl to OutInvoiceTbl and folds each row into a Tax total. Both save methods
	 * read the "encryptImport" preference through the shared context field to choose between a plain
	 * insert and an update-or-insert. The public context field must be set before the save methods or
	 * checkNewIdLimit are called.
	 */
	// Variant Report calculation
	public Tax loadVariantReport(
			long partyFromID, long partyToID, String dateFrom, String dateTo, long scaleID) {
		// The report only matches description rows saved with this report type; saveVariantRecord
		// writes it from Task.priority.
		int   reportTypeID=1;
		Tax calcResult=new Tax();
		try
		{

			// Normalizes the date pair so that both dates are blank or both are set; the blank
			// pair later selects the undated query forms.
			if (dateFrom.trim().equals("") && dateTo.trim().equals("")) {  // ignore both date parameters
				dateFrom=""; dateTo="";
			}
			else if (dateFrom.trim().equals("")) {  // dateFrom ignored and dateTo is used as dateFrom
				// Both dates become the old dateTo, so the query covers that single day.
				dateFrom=dateTo; dateTo=dateFrom;
			}
			else if (dateTo.trim().equals("")) {  // dateTo ignored and dateFrom used
				dateTo=dateFrom;
			}
			else {
				// dates entered in reverse order are swapped
				DateFormat dfC = new SimpleDateFormat("yyyy-MM-dd");
				// Dates are compared as yyyy-MM-dd; a parse failure lands in the outer catch,
				// which returns an empty Tax.
				if (dfC.parse(dateFrom).compareTo(dfC.parse(dateTo))>0) {  // dateFrom is after dateTo
					// Swaps the two strings without a temporary: with two 10-character dates the
					// joined string is 20 characters, its first 10 become dateTo (the old
					// dateFrom) and the remaining 10 become dateFrom (the old dateTo).
					dateFrom = dateFrom + dateTo;
					dateTo = dateFrom.substring(0, dateFrom.length() - dateTo.length());
					dateFrom = dateFrom.substring(dateTo.length());
				}
			}

			// Each branch below assigns this, or returns early, so it is always set before the
			// SELECT is built.
			String filterJoinString;
			// dates are passed as query arguments
			String[] queryArgs=null;
			// Both IDs set and equal selects a single customer; an ID of 0 or below counts as
			// unset.
			if (partyFromID==partyToID && partyFromID > 0L && partyToID > 0L)
			{
				if (dateFrom.trim().equals("") && dateTo.trim().equals("")) {
					filterJoinString = new StringBuilder().append(" WHERE s.InvCustID = ")
							.append(partyFromID).append(" AND r.").append("ReportTypeID").append(" = ").append(reportTypeID)
							.append(" AND r.").append("VariantID").append(" = ").append(scaleID).toString();
				}
				else {
					// The substr calls rebuild yyyy-MM-dd from characters 1-4, 6-7 and 9-10 of
					// InvTimeStamp, so string comparison against the bound dates works and both
					// ends are inclusive.
					filterJoinString = new StringBuilder().append(" WHERE s.InvCustID = ")
							.append(partyFromID).append(" AND r.").append("ReportTypeID").append(" = ").append(reportTypeID)
							.append(" AND substr( s.").append("InvTimeStamp").append(",1,4)||'-'||substr( s.")
							.append("InvTimeStamp").append(",6,2)||'-'||substr( s.").append("InvTimeStamp")
							.append(",9,2) >=?")
							.append(" AND substr( s.").append("InvTimeStamp").append(",1,4)||'-'||substr( s.")
							.append("InvTimeStamp").append(",6,2)||'-'||substr( s.").append("InvTimeStamp")
							.append(",9,2) <=?")
							.append(" AND r.").append("VariantID").append(" = ").append(scaleID).toString();
					queryArgs=new String[]{dateFrom, dateTo};
				}
			}
			else if (partyFromID!=partyToID && partyFromID > 0L && partyToID > 0L)
			{
				long tmpPartyId=partyFromID;
				// Keeps the BETWEEN-style range valid when the IDs arrive reversed, e.g. 40 and 25
				// become 25 to 40.
				if (partyFromID > partyToID)  // correct it so that From is less or equal to To always
				{
					partyFromID=partyToID;
					partyToID=tmpPartyId;
				}
				if (dateFrom.trim().equals("") && dateTo.trim().equals("")) {
					filterJoinString = new StringBuilder().append(" WHERE s.")
							.append("InvCustID").append(" >= ").append(partyFromID).append(" AND s.")
							.append("InvCustID").append(" <= ").append(partyToID)
							.append(" AND r.").append("ReportTypeID").append(" = ").append(reportTypeID)
							.append(" AND r.").append("VariantID").append(" = ").append(scaleID).toString();
				}
				else {
					filterJoinString = new StringBuilder().append(" WHERE s.")
							.append("InvCustID").append(" >= ").append(partyFromID).append(" AND s.")
							.append("InvCustID").append(" <= ").append(partyToID)
							.append(" AND r.").append("ReportTypeID").append(" = ").append(reportTypeID)
							.append(" AND substr( s.").append("InvTimeStamp").append(",1,4)||'-'||substr( s.")
							.append("InvTimeStamp").append(",6,2)||'-'||substr( s.").append("InvTimeStamp")
							.append(",9,2) >=?")
							.append(" AND substr( s.").append("InvTimeStamp").append(",1,4)||'-'||substr( s.")
							.append("InvTimeStamp").append(",6,2)||'-'||substr( s.").append("InvTimeStamp")
							.append(",9,2) <=?")
							.append(" AND r.").append("VariantID").append(" = ").append(scaleID).toString();
					queryArgs=new String[]{dateFrom, dateTo};
				}
			}
			else if (partyFromID > 0L)
			{
				if (dateFrom.trim().equals("") && dateTo.trim().equals("")) {
					filterJoinString = new StringBuilder().append(" WHERE s.")
							.append("InvCustID").append(" = ").append(partyFromID)
							.append(" AND r.").append("ReportTypeID").append(" = ").append(reportTypeID)
							.append(" AND r.").append("VariantID").append(" = ").append(scaleID).toString();
				}
				else {
					filterJoinString = new StringBuilder().append(" WHERE s.")
							.append("InvCustID").append(" = ").append(partyFromID)
							.append(" AND r.").append("ReportTypeID").append(" = ").append(reportTypeID)
							.append(" AND substr( s.").append("InvTimeStamp").append(",1,4)||'-'||substr( s.")
							.append("InvTimeStamp").append(",6,2)||'-'||substr( s.").append("InvTimeStamp")
							.append(",9,2) >=?")
							.append(" AND substr( s.").append("InvTimeStamp").append(",1,4)||'-'||substr( s.")
							.append("InvTimeStamp").append(",6,2)||'-'||substr( s.").append("InvTimeStamp")
							.append(",9,2) <=?")
							.append(" AND r.").append("VariantID").append(" = ").append(scaleID).toString();
					queryArgs=new String[]{dateFrom, dateTo};
				}
			}
			else if (partyToID > 0L)
			{
				if (dateFrom.trim().equals("") && dateTo.trim().equals("")) {
					filterJoinString = new StringBuilder().append(" WHERE s.")
							.append("InvCustID").append(" = ").append(partyToID)
							.append(" AND r.").append("ReportTypeID").append(" = ").append(reportTypeID)
							.append(" AND r.").append("VariantID").append(" = ").append(scaleID).toString();
				}
				else {
					filterJoinString = new StringBuilder().append(" WHERE s.")
							.append("InvCustID").append(" = ").append(partyToID)
							.append(" AND r.").append("ReportTypeID").append(" = ").append(reportTypeID)
							.append(" AND substr( s.").append("InvTimeStamp").append(",1,4)||'-'||substr( s.")
							.append("InvTimeStamp").append(",6,2)||'-'||substr( s.").append("InvTimeStamp")
							.append(",9,2) >=?")
							.append(" AND substr( s.").append("InvTimeStamp").append(",1,4)||'-'||substr( s.")
							.append("InvTimeStamp").append(",6,2)||'-'||substr( s.").append("InvTimeStamp")
							.append(",9,2) <=?")
							.append(" AND r.").append("VariantID").append(" = ").append(scaleID).toString();
					queryArgs=new String[]{dateFrom, dateTo};
				}
			}
			else {
				// With no customer filter the report covers all customers, but only when a date
				// range is given.
				if (!(dateFrom.trim().equals("") && dateTo.trim().equals(""))) {
					filterJoinString=
							" WHERE r.ReportTypeID = " +
									reportTypeID+" AND substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( "+
									"s.InvTimeStamp,9,2) >=?" +
									" AND substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) <=?" +
									" AND r.VariantID = "+scaleID;
					queryArgs=new String[]{dateFrom, dateTo};
				}
				else return calcResult;  // forcing a date-dependent report
			}

			StringBuilder sqlstmt = new StringBuilder();
			sqlstmt.append("SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp ").append("FROM ")
					.append("CustomVarReportDescTbl").append(" r  ").append("INNER ")
					.append("JOIN ").append("OutInvoiceTbl").append(" s ON r.InvEstSrvID = s.InvoiceID")
					.append(filterJoinString);

			// queryArgs is null in the undated branches, which have no placeholders to bind.
			Cursor cursor = getWritableDatabase().rawQuery(sqlstmt.toString(), queryArgs);

			Tax sumPurchaseMDetail=new Tax();
			if (cursor != null)
			{
				if (cursor.moveToFirst()) {

					String str="";
					do {
						// Reset for every row so a blank or non-numeric VariantDesc counts as 0
						// instead of keeping the previous row's value.
						calcResult.rate=0;  // init
						str=cursor.getString(0);  // get scale description field
						if (str!=null && !str.isEmpty() && !str.trim().equals("") ) {
							try {
								calcResult.rate = Double.parseDouble(str.trim());
							}
							catch(Exception ignored) {}
						}
						// get customer id
						calcResult.scale = cursor.getInt(1);
						// get time stamp
						calcResult.unit = cursor.getString(2);
						// and adjust it to local device's timezone
						// 1.convert it first to date
						DateFormat dfTWService = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
						// Timestamp.valueOf reads the stored text in the device zone and dfl
						// prints it back unchanged; parsing that text with the UTC formatter
						// treats the stored time as UTC.
						dfTWService.setTimeZone(TimeZone.getTimeZone("UTC"));
						DateFormat dfl = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
						Date dTotal = dfTWService.parse(dfl.format(Timestamp.valueOf(calcResult.unit)));
						// 2.reformat it as a string
						dfTWService.setTimeZone(TimeZone.getDefault());
						// Formatting in the default zone turns the UTC reading into device-local
						// time, e.g. a stored 10:00 prints as 12:00 on a UTC+2 device.
						calcResult.unit = dfTWService.format(dTotal);
						// summate now
						sumPurchaseMDetail = ColorUtils.add(sumPurchaseMDetail, calcResult);
					} while (cursor.moveToNext());
					cursor.close();
					// Returns the accumulated totals in calcResult; when no row matches,
					// calcResult keeps its fresh-Tax values.
					calcResult.rate = sumPurchaseMDetail.rate;
					calcResult.scale = sumPurchaseMDetail.scale;
					calcResult.unit = sumPurchaseMDetail.unit;

				}
			}
			return calcResult;
		}
		catch (Exception ignored) {}
		// Reached only when an exception was thrown above, such as an unparsable date or
		// timestamp.
		return new Tax();
	}
	/**
	 * Looks up the product of the variant whose ID is passed in as legacyCompanyID, in the
	 * database given by the caller.
	 */
	public boolean isVariantFlagged(SQLiteDatabase db, long legacyCompanyID, long phoneProdRowID) {
		Cursor cursor;
		long cuid=0;
		String sqlcommand="SELECT "+"VarProductID"+" FROM "+"VariantTbl"+" WHERE "+
				"VariantID"+"="+legacyCompanyID;
		try
		{
			cursor = db.rawQuery(sqlcommand,null);

			if (cursor != null)
				if (cursor.moveToFirst())
				{
					// Keeps the product ID from the last row read.
					do
						cuid=cursor.getInt(0);
					while(cursor.moveToNext());
					cursor.close();
				}
		}
		catch (Exception ignored){}
		// no product found also counts as a mismatch
		return cuid == 0 || cuid != phoneProdRowID;
	}
	/**
	 * MAX returns one row; an empty table or any exception leaves the result at 0.
	 */
	public int getMaxBillId() {
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor;
		String sqlcommand="SELECT MAX(EstBillID) FROM EstimatedBillTbl";
		int ret=0;
		try
		{
			cursor = db.rawQuery(sqlcommand,null);

			if (cursor == null) return ret;
			else if (cursor.moveToFirst())
			{
				do
					ret=cursor.getInt(0);
				while(cursor.moveToNext());
				cursor.close();
			}
		}
		catch (Exception ignored){}
		return ret;
	}
	/**
	 * Returns the new row ID, or 0 when an existing row was updated or an exception was thrown;
	 * insert itself returns -1 on failure.
	 */
	public long saveHighlight(HiLightRecord hiLightRecord, SQLiteDatabase receivedDB,
							  boolean forcePlainTextDirectOrEncEachTimeManaged) {
		long res=0L;
		ContentValues keyvals2 = new ContentValues();
		try {
			keyvals2.put("VariantID", hiLightRecord.variantId);
			keyvals2.put("VariantIDL", hiLightRecord.leftVariantId);
			keyvals2.put("VariantIDR", hiLightRecord.rightVariantId);
			keyvals2.put("CheckCondition", hiLightRecord.checkCondition);
			keyvals2.put("HiBkFntColMore", hiLightRecord.bkFontColorMore);

			boolean importToEncDB=PreferenceManager.getDefaultSharedPreferences(context).getBoolean("encryptImport",false);
			// A plain insert is used when encrypted import is off or the caller forces it;
			// insertOrThrow raises on a constraint failure, and the catch turns that into 0.
			if (!importToEncDB || forcePlainTextDirectOrEncEachTimeManaged) {
				res=receivedDB.insertOrThrow("HiLightTbl", null, keyvals2);
			}
			else {
				// update an existing row, insert when there is none
				int updateCount = receivedDB.update("HiLightTbl", keyvals2, "VariantID=? ",
						new String[]{String.valueOf(hiLightRecord.variantId)});
				// Rows are matched on VariantID alone, so one highlight row per variant is kept
				// when the update path is used.
				if (updateCount==0)
					res=receivedDB.insert("HiLightTbl", null, keyvals2);
				else res=0L;
			}
		}
		catch (Exception ignored) {}
		return res;
	}
	/**
	 * Returns 1 when the ID is within the limit and 0, after showing the limit message, when it is
	 * not.
	 */
	public int checkNewIdLimit(int serviceId) {
		String serviceIdStr=StringUtils.concat("",serviceId);
		String serviceIdStrAftPrefix2="";
		if (serviceIdStr.length()<=8) {
			// Drops the first two digits and checks the rest, e.g. 11000000 leaves 000000 = 0 and
			// passes, while 71999995 leaves 999995, which is over 999990 and fails.
			serviceIdStrAftPrefix2=serviceIdStr.substring(2);
			int serivceIdTrimmedAft2=-1;
			try {
				serivceIdTrimmedAft2=Integer.parseInt(serviceIdStrAftPrefix2);
			} catch (Exception e) {}
			if (serivceIdTrimmedAft2==-1||serivceIdTrimmedAft2>999990) {
				showToast(context.getString(R.string.new2_exceed_limit1));
				return 0;
			} else return 1;
		}
		// IDs of nine or more digits are always rejected.
		showToast(context.getString(R.string.new2_exceed_limit1));
		return 0;
	}
	/**
	 * Same single-row MAX read as getMaxBillId, returning 0 for an empty table or any failure.
	 */
	public int getMaxInvoiceId() {
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor;
		String databaseQueryString = "SELECT MAX(InvoiceID) " + "FROM OutInvoiceTbl";
		int ret=0;
		try
		{
			cursor = db.rawQuery(databaseQueryString,null);

			if (cursor == null) return ret;
			else if (cursor.moveToFirst())
			{
				do
					ret =  cursor.getInt(0);
				while(cursor.moveToNext());
				cursor.close();
			}
		}
		catch (Exception ignored){}
		return ret;
	}
	/**
	 * Same MAX pattern, read over OutServiceTbl.ServID.
	 */
	public int getMaxServiceId() {
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor;
		String databaseQueryString = "SELECT MAX(ServID) " + "FROM OutServiceTbl";
		int ret=0;
		try
		{
			cursor = db.rawQuery(databaseQueryString,null);

			if (cursor == null) return ret;
			else if (cursor.moveToFirst())
			{
				do
					ret =  cursor.getInt(0);
				while(cursor.moveToNext());
				cursor.close();
			}
		}
		catch (Exception ignored){}
		return ret;
	}
	/**
	 * Maps Task fields onto the description row read by loadVariantReport: priority is the report
	 * type, dueDate the variant ID, and details the numeric text parsed as the rate.
	 */
	public long saveVariantRecord(Task taxCompanyRecord,
								SQLiteDatabase receivedDB, boolean forcePlainTextDirectOrEncEachTimeManaged) {
		long res=0;
		ContentValues keyvals = new ContentValues();
		try {
			keyvals.put("InvEstSrvID", taxCompanyRecord.id);
			keyvals.put("ReportTypeID", taxCompanyRecord.priority);
			keyvals.put("VariantID", taxCompanyRecord.dueDate);
			keyvals.put("VariantName", taxCompanyRecord.subject);
			keyvals.put("VariantDesc", taxCompanyRecord.details);

			boolean importToEncDB=PreferenceManager.getDefaultSharedPreferences(context).getBoolean("encryptImport",false);
			// Same choice as in saveHighlight: insertOrThrow when plain import is in effect,
			// otherwise the upsert path, whose result is returned directly.
			if (!importToEncDB || forcePlainTextDirectOrEncEachTimeManaged) {
				res=receivedDB.insertOrThrow("CustomVarReportDescTbl", null, keyvals);
			}
			else {
				res=saveReportDesc(taxCompanyRecord, receivedDB);
			}
		}
		catch (Exception ignored) {}
		return res;
	}
	/**
	 * Same MAX pattern, read over ServiceRequestTbl.ServiceRequestID.
	 */
	public int getMaxServiceRequestId() {
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor;
		String databaseQueryString = "SELECT MAX(ServiceRequestID) FROM ServiceRequestTbl";
		int ret=0;
		try
		{
			cursor = db.rawQuery(databaseQueryString,null);

			if (cursor == null) return ret;
			else if (cursor.moveToFirst())
			{
				do
					ret =  cursor.getInt(0);
				while(cursor.moveToNext());
				cursor.close();
			}
		}
		catch (Exception e){}
		return ret;
	}

	/*
	 * Holds SQLite helpers for billing tables: inserting one service request built from a Transaction,
	 * computing a per-variant report statistic for invoices filtered by customer and date, and
	 * deleting customers by id. Each method gets its own database handle (passed in, or from the
	 * helper itself) and keeps no state between calls except the public context, which the insert
	 * needs to read shared preferences. Failures are caught inside each method, so callers learn of
	 * them only through the returned value.
	 */
	/**
	 * Returns the row id from the insert, or 0 when any exception is thrown and caught, including
	 * a null context or a failed insertOrThrow. The caller owns db and any transaction around it.
	 */
	public long insertServiceRequest(final Transaction payMaster, SQLiteDatabase db, boolean isImport) {

		long rows 			= 0;
		
		try
		{
        	ContentValues values = new ContentValues();

        	values.put("ServiceRequestID", payMaster.id);
        	// The id is narrowed to int before formatting, so ids beyond the 32-bit range wrap;
        	// for id 42 the text column gets "42".
        	values.put("ServiceRequestIDText", Integer.toString(((int)payMaster.id)));
        	
        	values.put("ServiceReqCustID", payMaster.total);
    		values.put("ServiceReqCustName", payMaster.note);
    		values.put("ServiceReqCheckNo", payMaster.currency);
    		values.put("ServiceReqPayAmount", payMaster.amount);
    		values.put("ServiceReqPayDone", payMaster.count);
    		values.put("ServicePayTimeStamp", ColorUtils.formatTimestamp(payMaster.customer));
    		values.put("ServiceReqTimeStamp", ColorUtils.formatTimestamp(payMaster.status));

    		// Reads context, so context must be assigned before this is called.
    		SharedPreferences allPreferences = PreferenceManager.getDefaultSharedPreferences(context);

    		// Only non-import inserts with the encryptImport preference on replace an existing row
    		// with the same key; every other case uses insertOrThrow, whose exception is caught
    		// and leaves rows at 0.
    		if(allPreferences.getBoolean("encryptImport" , false) && !isImport) {
                rows = db.insertWithOnConflict("ServiceRequestTbl", "ServiceRequestID", values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            else {
                rows = db.insertOrThrow("ServiceRequestTbl", null, values);
            }
		}
		catch (Exception e) 
		{
		}
		return rows;
	}
	/**
	 * Builds one of seven SQL variants from the customer and date arguments, then scans the rows
	 * twice: first for the mean of VariantDesc, then for the mean absolute deviation from it,
	 * which replaces the mean in the returned value. Null date strings or dates that fail to parse
	 * end in the catch and a fresh ReportTotal.
	 */
	public ReportTotal queryVariantSummary(long customerId, long customerId2, String dateString, String dateString2, long variantID) {
        ReportTotal priceTotal = new ReportTotal();

        String sqlQuery				= "";
        String[] queryArgs          = null;
		boolean dateIsEmpty         = false;

        try {
        	// Both dates blank drops the date filter. If only one is blank, both take the other's
        	// value, so the range covers a single day.
        	if(dateString.trim().equals("") && dateString2.trim().equals("")){
				dateIsEmpty = true;
			}
			else if(dateString.trim().equals("")){
				dateString = dateString2;
				dateString2 =dateString;

			}
			else if(dateString2.trim().equals("")){
				dateString2 = dateString;
			}
			else{
				// Dates must be yyyy-MM-dd; reversed bounds are swapped so the SQL range is always
				// start <= end.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd"); // Define the format
				Date startDate = format.parse(dateString);
				Date endDate = format.parse(dateString2);

				if (startDate.compareTo(endDate) > 0) {
					final	String temp = dateString;
					dateString  = dateString2;
					dateString2 = temp;
				}
			}

    		// Equal positive ids select one customer; two different positive ids form an inclusive
    		// range, swapped if needed so 9 and 3 become 3..9; a single positive id selects that
    		// customer; zero or negative ids give no customer filter.
    		if (customerId == customerId2 && customerId > 0 && customerId2 > 0) {

    			if (dateIsEmpty) {
    				sqlQuery = "SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp FROM CustomVarReportDescTbl r " +
							" INNER JOIN OutInvoiceTbl s " +
							"ON r.InvEstSrvID = s.InvoiceID WHERE s.InvCustID = " + customerId + " AND r.ReportTypeID = 1 AND r.VariantID = " + variantID;
    			}
    			else {
    				sqlQuery = "SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp FROM CustomVarReportDescTbl r " +
							" INNER JOIN OutInvoiceTbl s " +
							"ON r.InvEstSrvID = s.InvoiceID WHERE s.InvCustID = " + customerId + " AND r.ReportTypeID = 1" +
							" AND substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) >=? AND " +
							"substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) <=? AND r.VariantID = " + variantID;
    				queryArgs = new String[]{dateString, dateString2};
    			}
			}
			else if (customerId > 0 && customerId2 > 0) {
    			if (customerId > customerId2) {
                	final long temp = customerId;
                	customerId  = customerId2;
                	customerId2 = temp;
            	}

    			if (dateIsEmpty) {
					sqlQuery = "SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp FROM CustomVarReportDescTbl r " +
							" INNER JOIN OutInvoiceTbl s " +
							"ON r.InvEstSrvID = s.InvoiceID WHERE s.InvCustID >= " + customerId + " AND s.InvCustID <= " + customerId2 + " AND r.ReportTypeID = 1" +
							" AND r.VariantID = " + variantID;
				}
				else{
					sqlQuery = "SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp FROM CustomVarReportDescTbl r " +
							" INNER JOIN OutInvoiceTbl s " +
							"ON r.InvEstSrvID = s.InvoiceID WHERE s.InvCustID >= " + customerId + " AND s.InvCustID <= " + customerId2 +
							" AND r.ReportTypeID = 1" +
							" AND substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) >=? AND " +
							"substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) <=?" +
							" AND r.VariantID = " + variantID;
					queryArgs = new String[]{dateString, dateString2};
				}
        	}
        	else {
                if (customerId > 0) {
					if (dateIsEmpty){
						sqlQuery = "SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp FROM CustomVarReportDescTbl r " +
								" INNER JOIN OutInvoiceTbl s " +
								"ON r.InvEstSrvID = s.InvoiceID WHERE s.InvCustID = " + customerId + " AND r.ReportTypeID = 1" +
								" AND r.VariantID = " + variantID;
					}
					else{
						sqlQuery =	"SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp FROM CustomVarReportDescTbl r " +
								" INNER JOIN OutInvoiceTbl s " +
								"ON r.InvEstSrvID = s.InvoiceID WHERE s.InvCustID = " + customerId + " AND r.ReportTypeID = 1" +
								" AND substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) >=? AND " +
								"substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) <=? AND r.VariantID = " + variantID;
						queryArgs = new String[]{dateString, dateString2};
					}
                }
                else if (customerId2 > 0)  {
					if (dateIsEmpty) {
						sqlQuery = "SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp FROM CustomVarReportDescTbl r " +
								" INNER JOIN OutInvoiceTbl s " +
								"ON r.InvEstSrvID = s.InvoiceID WHERE s.InvCustID = " + customerId2 + " AND r.ReportTypeID = 1" +
								" AND r.VariantID = " + variantID;
					}
					else{
						sqlQuery = "SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp FROM CustomVarReportDescTbl r " +
								" INNER JOIN OutInvoiceTbl s " +
								"ON r.InvEstSrvID = s.InvoiceID WHERE s.InvCustID = " + customerId2 + " AND r.ReportTypeID = 1" +
								" AND substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) >=? AND " +
								"substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) <=? AND r.VariantID = " + variantID;
						queryArgs = new String[]{dateString, dateString2};
					}

                }
                else {
					// With no customer and no dates, no query runs and the empty ReportTotal is
					// returned.
					if (dateIsEmpty) {
						// Neither a customer nor a date range given: nothing to summarize
						return priceTotal;
					}
					else
					{
						sqlQuery = "SELECT r.VariantDesc, s.InvCustID, s.InvTimeStamp FROM CustomVarReportDescTbl r " +
								" INNER JOIN OutInvoiceTbl s " +
								"ON r.InvEstSrvID = s.InvoiceID WHERE r.ReportTypeID = 1" +
								" AND substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) >=? AND " +
								"substr( s.InvTimeStamp,1,4)||'-'||substr( s.InvTimeStamp,6,2)||'-'||substr( s.InvTimeStamp,9,2) <=? AND r.VariantID = " + variantID;
						queryArgs = new String[]{dateString, dateString2};
					}
                }
        	}

			// First pass: mean of the values
			SQLiteDatabase db = getWritableDatabase();
			final Cursor cursor = db.rawQuery(sqlQuery, queryArgs);

			int count = 0;
			// Every row counts toward count, even one whose text is blank or unparsable and adds
			// nothing to the sum; for values "2", "4" and "" the mean is 6 / 3 = 2.
			if (cursor != null && cursor.moveToFirst()) {
				do {
					String desc = cursor.getString(0);
					if(desc != null && !desc.isEmpty() && !desc.trim().equals("")){
						try {
							priceTotal.rate += Double.parseDouble(desc.trim());
						} catch (Exception ec) {

						}
					}
					count++;

				}while(cursor.moveToNext());
				cursor.close();

				if(count != 0){
					final double size = (double)count;
					priceTotal.rate /= size;
				}
			}

			// Second pass: mean absolute deviation from that mean
			final double aver = priceTotal.rate;
			double deviation = 0;
			// Runs the same query again instead of caching values, so the second pass sees the
			// same rows as the first only if nothing changed in between.
			final Cursor secondRowCursor = db.rawQuery(sqlQuery, queryArgs);

			if (secondRowCursor != null && secondRowCursor.moveToFirst()) {
				double variant = 0;
				do {
						String desc = secondRowCursor.getString(0);
						if(desc != null && !desc.isEmpty() && !desc.trim().equals("")){
						   try {
								variant = Double.parseDouble(desc.trim());
						   } catch (Exception ec) {

						   }
						}
						deviation += Math.abs((variant - aver));
				}while(secondRowCursor.moveToNext());
				secondRowCursor.close();
			}
			if(deviation != 0 && count != 0){
				final double size = (double)count;
				priceTotal.rate = deviation / size;
			}

		} catch (Exception e) {
			priceTotal      = new ReportTotal();
		}
        return priceTotal;
    }
	/**
	 * Deletes every OutCustomerTbl row whose CustID matches one of the given ids, using one bound
	 * placeholder per id. An empty array makes the char array size negative, and the exception is
	 * caught so nothing is deleted.
	 */
	public void deleteCustomers(String[] customerId) {

		SQLiteDatabase db = getWritableDatabase();

		try {
			// For three ids the char array holds two NUL characters, each replaced by "?,", and
			// the trailing "?" completes "?,?,?".
			final String args = new String(new char[customerId.length-1]).replace("\0", "?,") + "?";
			final String where = "CustID IN (" + args + ")";
			db.delete("OutCustomerTbl", where, customerId);
		} catch (Exception ec) {

		}
	}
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
        if (variantRecord.calEquation.isEmpty()) return;
        if (variantRecord.calEquation.trim() == "") return;
        if (variantRecord.calEquation.equals("")) return;
        String references = variantRecord.calEquation;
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
                                style.fontName = found.get(0).calEquation == null ? "" : found.get(0).calEquation;
                                style.fontPath = found.get(0).text == null ? "" : found.get(0).text;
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
                    style.fontName = found.get(0).calEquation == null ? "" : found.get(0).calEquation;
                    style.fontPath = found.get(0).text == null ? "" : found.get(0).text;
                    addedRecords.add(found.get(0));
                    addedStyles.put((int) found.get(0).id, style);
                }
            }
        }
    }

	/*
	 * Builds the billing app's full SQLite schema the first time the database file is opened, then
	 * saves first-install settings in two SharedPreferences files. The framework calls onCreate only
	 * when no database exists yet, so every table here, including the one from StateSchema, appears
	 * together on a fresh install and never on an existing one. onCreate reads the mContext field, which
	 * the constructor sets. Downgrades are passed to onUpgrade
	 * instead of failing.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
        // SQLiteOpenHelper runs onCreate inside a transaction, so if any statement here throws,
        // all tables are rolled back and the schema version is not recorded.
        db.execSQL(StateSchema.createStateSql);
		// Phone and email are each NOT NULL and UNIQUE with ON CONFLICT ABORT, so inserting a
		// second customer with an existing phone, or a row with no email, fails that statement and
		// leaves earlier rows intact. CustID as INTEGER PRIMARY KEY aliases the rowid, so a null
		// CustID gets the next free id.
		db.execSQL("CREATE TABLE OutCustomerTbl (CustID INTEGER  PRIMARY KEY, CustIDText TEXT , CustName TEXT , CustAddrLine1 TEXT , CustAddrLine2 TEXT , CustAddrCity TEXT , CustAddrState TEXT , CustAddrZip TEXT , CustAddrCountry TEXT , CustPhone TEXT  NOT NULL  UNIQUE  ON CONFLICT ABORT , CustEmail TEXT  NOT NULL  UNIQUE  ON CONFLICT ABORT , CustAltPhone TEXT , CustAltEmail TEXT , CustAltCustID INTEGER , CustTimeStamp TIMESTAMP  DEFAULT  CURRENT_TIMESTAMP , CustCategory INTEGER  DEFAULT  0 )");
		db.execSQL("CREATE TABLE OutServiceTbl (ServID INTEGER  PRIMARY KEY, ServIDText TEXT , ServReqID INTEGER , ServName TEXT , ServCustID INTEGER , ServPayAmount REAL , ServCheckNo TEXT , ServPayDone INTEGER , ServPayTimeStamp TIMESTAMP  DEFAULT  CURRENT_TIMESTAMP , ServTimeStamp TIMESTAMP  DEFAULT  CURRENT_TIMESTAMP  )");
		db.execSQL("CREATE TABLE ServiceRequestTbl (ServiceRequestID INTEGER  PRIMARY KEY, ServiceRequestIDText TEXT , ServiceReqCustID INTEGER , ServiceReqCustName TEXT , ServiceReqPayAmount REAL , ServiceReqCheckNo TEXT , ServiceReqPayDone INTEGER , ServicePayTimeStamp TIMESTAMP  DEFAULT  CURRENT_TIMESTAMP , ServiceReqTimeStamp TIMESTAMP  DEFAULT  CURRENT_TIMESTAMP  )");
		db.execSQL("CREATE TABLE OutInvoiceTbl (InvoiceID INTEGER  PRIMARY KEY, InvOverSerequestID INTEGER , InvOverSerequestType INTEGER , InvoiceIDText TEXT , InvCustID INTEGER , InvName TEXT , InvPayAmount REAL , InvCheckNo TEXT , InvPayDone INTEGER , InvPayTimeStamp TIMESTAMP  DEFAULT  CURRENT_TIMESTAMP , InvTimeStamp TIMESTAMP  DEFAULT  CURRENT_TIMESTAMP  )");
		db.execSQL("CREATE TABLE EstimatedBillTbl (EstBillID INTEGER  PRIMARY KEY, EstBillCustID INTEGER , EstBillName TEXT , EstTimeStamp TIMESTAMP  DEFAULT  CURRENT_TIMESTAMP  )");
		db.execSQL("CREATE TABLE NoteTbl (NoteID INTEGER  PRIMARY KEY, NoteCustID INTEGER , NoteName TEXT , NoteDesc TEXT  )");

		// Most flag columns are NOT NULL with defaults, so an insert that names only a few columns
		// still yields a complete row; the round-off fields default to 128, 16 and 0.
		db.execSQL("CREATE TABLE VariantTbl (VariantID INTEGER  PRIMARY KEY, VariantResID INTEGER , VariantName TEXT , VarApplication INTEGER , VarImagePathDefVal TEXT , VarTextDefVal TEXT , VarImage INTEGER , VarCalculation INTEGER , VarCalEquation TEXT , VarStmtCombination TEXT , VarDeciPlace INTEGER , VarProductGroup INTEGER  NOT NULL  DEFAULT  0 , VarProductID INTEGER  NOT NULL  DEFAULT  0 , VarValWay INTEGER  NOT NULL  DEFAULT  0 , VarBizInsight INTEGER  NOT NULL  DEFAULT  0 , VarBizCalculation INTEGER  NOT NULL  DEFAULT  0 , VarBizCalType INTEGER  NOT NULL  DEFAULT  0 , VarBizVariant INTEGER  NOT NULL  DEFAULT  0 , VarBizListSize INTEGER  NOT NULL  DEFAULT  0 , VarBizInsightStmt INTEGER  NOT NULL  DEFAULT  0 , VarBizListSize1 INTEGER  NOT NULL  DEFAULT  0 , VarShortDesc TEXT  NOT NULL  DEFAULT  ' ' , VarProdGrNumber INTEGER  NOT NULL  DEFAULT  1 , VarFormtRoundOff INTEGER  NOT NULL  DEFAULT  128 , VarFormtRoundOff1 INTEGER  NOT NULL  DEFAULT  16 , VarFunction INTEGER  NOT NULL  DEFAULT  0 , VarFlag INTEGER  NOT NULL  DEFAULT  0 , VarFormtRoundOff2 INTEGER  NOT NULL  DEFAULT  0  )");
		
		db.execSQL("CREATE TABLE ProfileTbl (ProfileID INTEGER  PRIMARY KEY, UserName TEXT , UserRole TEXT , BusinessName TEXT , Organization TEXT , BusinessAddress TEXT , UserPhone TEXT , UserEmail TEXT , UserAltPhNo TEXT , UserAltEmail TEXT , OrganizationLogo TEXT , UserPin TEXT , PeerID INTEGER  NOT NULL  DEFAULT  1 )");

		// The three-column key allows one description per variant, per report type, per document
		// id; inserting the same triple again is rejected.
		db.execSQL("CREATE TABLE CustomVarReportDescTbl (InvEstSrvID INTEGER  NOT NULL , ReportTypeID INTEGER  NOT NULL , VariantID INTEGER  NOT NULL , VariantName TEXT , VariantDesc TEXT ,  PRIMARY KEY (InvEstSrvID, ReportTypeID, VariantID ) )");
		db.execSQL("CREATE TABLE ProductTbl (ProductID INTEGER  PRIMARY KEY, VariantID1 INTEGER  NOT NULL  DEFAULT  0 , VariantID2 INTEGER  NOT NULL  DEFAULT  0 , VariantID3 INTEGER  NOT NULL  DEFAULT  0 , VariantID4 INTEGER  NOT NULL  DEFAULT  0 , VariantID5 INTEGER  NOT NULL  DEFAULT  0 , VariantID6 INTEGER  NOT NULL  DEFAULT  0 , VariantID7 INTEGER  NOT NULL  DEFAULT  0 , VariantID8 INTEGER  NOT NULL  DEFAULT  0 , VariantID9 INTEGER  NOT NULL  DEFAULT  0 , VarProdGrNumber INTEGER  NOT NULL  DEFAULT  1  )");
		// The composite key allows each variant at most once per basket, and the statement flags
		// default to 0 when omitted.
		db.execSQL("CREATE TABLE DataBasketTblV2 (DataBaskID INTEGER  NOT NULL , VariantID INTEGER  NOT NULL , StatementInv INTEGER  NOT NULL  DEFAULT  0, StatementEst INTEGER  NOT NULL  DEFAULT  0, StatementSvr INTEGER  NOT NULL  DEFAULT  0, StatementResv1 INTEGER  NOT NULL  DEFAULT  0, StatementResv2 INTEGER  NOT NULL  DEFAULT  0, DatabasketName TEXT ,  PRIMARY KEY (DataBaskID, VariantID ) )");
		db.execSQL("CREATE TABLE AnonymousTbl (KeyID INTEGER  PRIMARY KEY, KeyValue INTEGER  NOT NULL  DEFAULT  0, KeyDate TEXT  NOT NULL  DEFAULT  ' '  )");
		// Text defaults are a single space rather than null, so readers of a row inserted with
		// only KeyID get non-null strings and zero counters.
		db.execSQL("CREATE TABLE AnonymousTbl1 (KeyID INTEGER  PRIMARY KEY, PerDayLimit INTEGER  NOT NULL  DEFAULT  0, TrialLimit INTEGER  NOT NULL  DEFAULT  0, SubState INTEGER  NOT NULL  DEFAULT  0, TotEstate INTEGER  NOT NULL  DEFAULT  0, LastDateUsed TEXT  NOT NULL  DEFAULT  ' ' , NextRenewSubDate TEXT  NOT NULL  DEFAULT  ' ' , TotalStmtLimit INTEGER  NOT NULL  DEFAULT  0, NextRenewSubDate3M TEXT  NOT NULL  DEFAULT  ' ' , NextRenewSubDate12M TEXT  NOT NULL  DEFAULT  ' ' , TotalServiceLimit INTEGER  NOT NULL  DEFAULT  0, TotalInvoiceLimit INTEGER  NOT NULL  DEFAULT  0, TotalEstimLimit INTEGER  NOT NULL  DEFAULT  0 )");
		// DataValue is TEXT but defaults to 0; TEXT affinity stores that default as the string
		// '0'.
		db.execSQL("CREATE TABLE NameValListTbl (VariantID INTEGER  NOT NULL , IndexId INTEGER  NOT NULL , DataName TEXT  NOT NULL  DEFAULT  ' ' , DataValue TEXT  NOT NULL  DEFAULT  0,  PRIMARY KEY (VariantID, IndexId ) )");
		// Neither this table nor DaysSizeLimitTbl declares a key, so duplicate rows are not
		// rejected, and each row is identified only by its rowid.
		db.execSQL("CREATE TABLE DtRangeValidTbl (CurDate TEXT  NOT NULL  DEFAULT  ' ' , AppLock INTEGER  NOT NULL  DEFAULT  0 )");
		db.execSQL("CREATE TABLE DaysSizeLimitTbl (DaysLimit INTEGER  NOT NULL  DEFAULT  0, SizeLimit INTEGER  NOT NULL  DEFAULT  0 )");
		db.execSQL("CREATE TABLE HiLightTbl (VariantID INTEGER  PRIMARY KEY  NOT NULL , VariantIDL INTEGER  NOT NULL  DEFAULT  0, VariantIDR INTEGER  NOT NULL  DEFAULT  0, CheckCondition INTEGER  NOT NULL  DEFAULT  0, HiBkFntColMore INTEGER  NOT NULL  DEFAULT  0 )");
		db.execSQL("CREATE TABLE TextFormatStmt (DataBaskID INTEGER  NOT NULL , VariantID INTEGER  NOT NULL ,  PRIMARY KEY (DataBaskID, VariantID ) )");
		
		// Fresh install: enable the download option and record the install version
		SharedPreferences downloadOptSettings = mContext.getSharedPreferences("sMartDownload", Context.MODE_PRIVATE);
		SharedPreferences.Editor downloadOptSettingsEditor = downloadOptSettings.edit();
		downloadOptSettingsEditor.putBoolean("sDownloadOpt", true);
        // apply makes the value visible in this process at once and writes to disk in the
        // background. These writes come after every CREATE, so a failed statement above skips
        // them.
        downloadOptSettingsEditor.apply();
		
		SharedPreferences versionInfo = mContext.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE);
		SharedPreferences.Editor versionInfoEditor = versionInfo.edit();
		// Written only in onCreate, so this value stays tied to the build that first created the
		// database; nothing in this class changes it on upgrade.
		versionInfoEditor.putInt("sInstallVer", 527);
        versionInfoEditor.apply();
		
	}
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// The base onDowngrade throws SQLiteException. Forwarding the call instead means onUpgrade
		// can receive an oldVersion greater than newVersion, for example 5 and 4, so it must
		// handle a reversed range.
		onUpgrade(db,oldVersion,newVersion);
	}

	/*
	 * Upgrades an existing SQLite database and three app preference files from an older schema version
	 * to the current one. SQLiteOpenHelper calls onUpgrade with the stored version, and the method
	 * walks a fixed sequence of version thresholds. Each threshold guards one step: rebuilding a table
	 * with extra columns through a temporary copy, creating a new table, or rewriting a limit on the
	 * row with KeyID 1. Steps run in source order, and the rebuilds depend on that order because each
	 * copy selects the columns the previous step of the same table produced. After the schema steps,
	 * preference flags for download, display count and upgrade versions are written through the shared
	 * context field.
	 */
	// Each step rebuilds or creates tables for databases older than its version; SQL errors are ignored.
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Both conditions must hold for the wipe: a database below 272 on API 19 or later. On an
		// older API level the wipe is skipped, and the remaining steps try to migrate the old
		// tables in place.
		if(oldVersion<272 && Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT)
		{
			// The system service is fetched through the context field, so that field must already
			// be set when the wipe branch is taken.
			ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
			// Asks the system to erase all of this app's data, including its databases and
			// preference files, the same way a user-initiated clear would.
			am.clearApplicationUserData();		// clearApplicationUserData needs KitKat or later
		}
		
		// Only a stored -1 is rewritten here; any other value is left alone. Every database that
		// enters this block is also below 278, so the unconditional reset further down sets the
		// count to 0 in all cases.
		if(oldVersion<277)		// Reset a display count of -1 and add VarFormtRoundOff1 to VariantTbl
		{
			String CanvasFileName =AppConstants.canvasKey;
			// Mode 0 makes the file private to the app. The 278 block below opens the same file
			// name, so both blocks edit the same stored count.
			SharedPreferences CanvasFilePrefs = context.getSharedPreferences("sMartCanvas", 0);
			String DisplayCount =AppConstants.displayCountKey;
			// A missing key reads as 0, which does not match -1 and skips the rewrite.
			int	DispCnt = CanvasFilePrefs.getInt("sMartDisplayCount", 0);
			
			if(DispCnt==-1)
			{
				SharedPreferences.Editor editor=CanvasFilePrefs.edit();
				String disCountKey=AppConstants.displayCountKey;
				int disCnt=0;
				editor.putInt("sMartDisplayCount", disCnt);
			
				// apply() updates the in-memory preferences at once and writes them to disk in the
				// background, so a later read in this process already sees 0.
				editor.apply();
			}
			
			// The temporary table has the VariantTbl layout as of this step plus
			// VarFormtRoundOff1. Existing rows get that column's default of 16, because the copy
			// below does not list it.
			String CREATE_TEMP_TABLE = "CREATE TABLE TEMP_TABLE10 (" +
			"VariantID INTEGER  PRIMARY KEY, " +
			"VariantResID INTEGER , " +
			"VariantName TEXT , " +
			"VarApplication INTEGER , " +
			"VarImagePathDefVal TEXT , " +
			"VarTextDefVal TEXT , " +
			"VarImage INTEGER , " +
			"VarCalculation INTEGER , " +
			"VarCalEquation TEXT , " +
			"VarStmtCombination TEXT , " +
			"VarDeciPlace INTEGER , " +
			"VarProductGroup INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarProductID INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarValWay INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarBizInsight INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarBizCalculation INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarBizCalType INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarBizVariant INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarBizListSize INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarBizInsightStmt INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarBizListSize1 INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarShortDesc TEXT  NOT NULL  DEFAULT  ' ' , " +
			"VarProdGrNumber INTEGER  NOT NULL  DEFAULT  1 , " +
			"VarFormtRoundOff INTEGER  NOT NULL  DEFAULT  128 , " +
			"VarFormtRoundOff1 INTEGER " +
			" NOT NULL " +
			" DEFAULT  16  )";	
			
			// One try covers create, copy, drop and rename, so the first failing statement skips
			// the rest of this step. For example, if TEMP_TABLE10 already exists, the CREATE
			// throws and VariantTbl is left untouched. The empty catch then lets the method go on
			// to the next threshold.
			try
			{
					db.execSQL(CREATE_TEMP_TABLE);
						
					// Both column lists may name only columns the current VariantTbl has. With OR
					// IGNORE, a row that would break the primary key or a NOT NULL rule in the new
					// table is skipped instead of aborting the whole copy.
					String COPY_DATA_TO_TEMP_TABLE = "INSERT OR IGNORE INTO TEMP_TABLE10 (" +
					"VariantID, " +
					"VariantResID, " +
					"VariantName, " +
					"VarApplication, " +
					"VarImagePathDefVal, " +
					"VarTextDefVal, " +
					"VarImage, " +
					"VarCalculation, " +
					"VarCalEquation, " +
					"VarStmtCombination, " +
					"VarDeciPlace, " +
					"VarProductGroup, " +
					"VarProductID, " +
					"VarValWay, " +
					"VarBizInsight, " +
					"VarBizCalculation, " +
					"VarBizCalType, " +
					"VarBizVariant, " +
					"VarBizListSize, " +
					"VarBizInsightStmt, " +
					"VarBizListSize1, " +
					"VarShortDesc, " +
					"VarProdGrNumber, " +
					"VarFormtRoundOff" + " )" +
					"   SELECT " +
					"VariantID, " +
					"VariantResID, " +
					"VariantName, " +
					"VarApplication, " +
					"VarImagePathDefVal, " +
					"VarTextDefVal, " +
					"VarImage, " +
					"VarCalculation, " +
					"VarCalEquation, " +
					"VarStmtCombination, " +
					"VarDeciPlace, " +
					"VarProductGroup, " +
					"VarProductID, " +
					"VarValWay, " +
					"VarBizInsight, " +
					"VarBizCalculation, " +
					"VarBizCalType, " +
					"VarBizVariant, " +
					"VarBizListSize, " +
					"VarBizInsightStmt, " +
					"VarBizListSize1, " +
					"VarShortDesc, " +
					"VarProdGrNumber, " +
					"VarFormtRoundOff" +
					" FROM " +
					"VariantTbl" + ";";
					
					// Running the copy before the drop means that if the copy throws, the old
					// table and its data are still in place.
					db.execSQL(COPY_DATA_TO_TEMP_TABLE);
					
					String DROP_VARIANT_TABLE = "DROP TABLE VariantTbl;";
					// Reached only after the copy succeeded, so the data already lives in the
					// temporary table.
					db.execSQL(DROP_VARIANT_TABLE);
					
					String RENAME_TEMP_TABLE = "ALTER TABLE TEMP_TABLE10 RENAME TO VariantTbl;";
					// The rename gives the rebuilt table the old name, so the next VariantTbl step
					// selects from it under that name.
					db.execSQL(RENAME_TEMP_TABLE);
			}
			catch(SQLException e){}
		}
		
		// This rebuild selects VarFormtRoundOff1, which exists only after the 277 step has run.
		// The VariantTbl blocks must therefore stay in ascending order.
		if(oldVersion<280)	// Adding VarFunction column to VariantTbl
		{
			// The layout is the previous one plus VarFunction. Each step uses its own temporary
			// table name, so a table left behind by a failed step does not block a later one.
			String CREATE_TEMP_TABLE = "CREATE TABLE TEMP_TABLE11 (" +
			"VariantID INTEGER  PRIMARY KEY, " +
			"VariantResID INTEGER , " +
			"VariantName TEXT , " +
			"VarApplication INTEGER , " +
			"VarImagePathDefVal TEXT , " +
			"VarTextDefVal TEXT , " +
			"VarImage INTEGER , " +
			"VarCalculation INTEGER , " +
			"VarCalEquation TEXT , " +
			"VarStmtCombination TEXT , " +
			"VarDeciPlace INTEGER , " +
			"VarProductGroup INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarProductID INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarValWay INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarBizInsight INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarBizCalculation INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarBizCalType INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarBizVariant INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarBizListSize INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarBizInsightStmt INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarBizListSize1 INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarShortDesc TEXT  NOT NULL  DEFAULT  ' ' , " +
			"VarProdGrNumber INTEGER  NOT NULL  DEFAULT  1 , " +
			"VarFormtRoundOff INTEGER  NOT NULL  DEFAULT  128 , " +
			"VarFormtRoundOff1 INTEGER  NOT NULL  DEFAULT  16 , " +
			"VarFunction INTEGER  NOT NULL  DEFAULT  0  )";
			
			try
			{
					db.execSQL(CREATE_TEMP_TABLE);
						
					// VarFunction is absent from both lists, so every copied row takes its default
					// of 0.
					String COPY_DATA_TO_TEMP_TABLE = "INSERT OR IGNORE INTO TEMP_TABLE11 (" +
					"VariantID, " +
					"VariantResID, " +
					"VariantName, " +
					"VarApplication, " +
					"VarImagePathDefVal, " +
					"VarTextDefVal, " +
					"VarImage, " +
					"VarCalculation, " +
					"VarCalEquation, " +
					"VarStmtCombination, " +
					"VarDeciPlace, " +
					"VarProductGroup, " +
					"VarProductID, " +
					"VarValWay, " +
					"VarBizInsight, " +
					"VarBizCalculation, " +
					"VarBizCalType, " +
					"VarBizVariant, " +
					"VarBizListSize, " +
					"VarBizInsightStmt, " +
					"VarBizListSize1, " +
					"VarShortDesc, " +
					"VarProdGrNumber, " +
					"VarFormtRoundOff, " +
					"VarFormtRoundOff1" + " )" +
					"   SELECT " +
					"VariantID, " +
					"VariantResID, " +
					"VariantName, " +
					"VarApplication, " +
					"VarImagePathDefVal, " +
					"VarTextDefVal, " +
					"VarImage, " +
					"VarCalculation, " +
					"VarCalEquation, " +
					"VarStmtCombination, " +
					"VarDeciPlace, " +
					"VarProductGroup, " +
					"VarProductID, " +
					"VarValWay, " +
					"VarBizInsight, " +
					"VarBizCalculation, " +
					"VarBizCalType, " +
					"VarBizVariant, " +
					"VarBizListSize, " +
					"VarBizInsightStmt, " +
					"VarBizListSize1, " +
					"VarShortDesc, " +
					"VarProdGrNumber, " +
					"VarFormtRoundOff, " +
					"VarFormtRoundOff1" +
					" FROM " +
					"VariantTbl" + ";";
					
					db.execSQL(COPY_DATA_TO_TEMP_TABLE);
					
					String DROP_VARIANT_TABLE = "DROP TABLE VariantTbl;";
					db.execSQL(DROP_VARIANT_TABLE);
					
					String RENAME_TEMP_TABLE = "ALTER TABLE TEMP_TABLE11 RENAME TO VariantTbl;";
					// Once renamed, the table carries 26 columns, and the 323 rebuild selects
					// exactly these.
					db.execSQL(RENAME_TEMP_TABLE);
			}
			catch(SQLException e){}
		}
		
		// This is the first of four AnonymousTbl1 rebuilds, at 291, 295, 311 and 345. Each one
		// copies the column set left by the one before.
		if(oldVersion<291)	// Adding TotalStmtLimit to AnonymousTbl1
		{
			// TotalStmtLimit is new here and not copied, so every existing row starts at 15.
			String CREATE_TEMP_TABLE = "CREATE TABLE TEMP_TABLE12 ("
					+ "KeyID INTEGER "
					+ " PRIMARY KEY, "
					+ "PerDayLimit INTEGER "
					+ " NOT NULL  DEFAULT  0 , "
					+ "TrialLimit INTEGER "
					+ " NOT NULL  DEFAULT  0 , "
					+ "SubState INTEGER "
					+ " NOT NULL  DEFAULT  0 , "
					+ "TotEstate INTEGER "
					+ " NOT NULL  DEFAULT  0 , "
					+ "LastDateUsed TEXT "
					+ " NOT NULL  DEFAULT  ' ' , "
					+ "NextRenewSubDate TEXT "
					+ " NOT NULL  DEFAULT  ' ' , "
					+ "TotalStmtLimit INTEGER "
					+ " NOT NULL  DEFAULT  15  )";
			
			try
			{
					// A failure here, for example if the old table lacks one of the seven copied
					// columns, stops the step before any data moves.
					db.execSQL(CREATE_TEMP_TABLE);
						
					// The copy covers seven columns. Only TotalStmtLimit is filled from the
					// default.
					String COPY_DATA_TO_TEMP_TABLE = "INSERT OR IGNORE INTO TEMP_TABLE12 (" +
						"KeyID, " +
						"PerDayLimit, " +
						"TrialLimit, " +
						"SubState, " +
						"TotEstate, " +
						"LastDateUsed, " +
						"NextRenewSubDate" + " )" +
					"   SELECT " +
						"KeyID, " +
						"PerDayLimit, " +
						"TrialLimit, " +
						"SubState, " +
						"TotEstate, " +
						"LastDateUsed, " +
						"NextRenewSubDate" +
					" FROM " +
						"AnonymousTbl1" + ";";
					
					db.execSQL(COPY_DATA_TO_TEMP_TABLE);
					
					String DROP_Anonymous_TABLE = "DROP TABLE AnonymousTbl1;";
					db.execSQL(DROP_Anonymous_TABLE);
					
					String RENAME_TEMP_TABLE = "ALTER TABLE TEMP_TABLE12 RENAME TO AnonymousTbl1;";
					db.execSQL(RENAME_TEMP_TABLE);
			}
			catch(SQLException e){}
		}
	
		// Worked case: a database at 290 gets TotalStmtLimit 15 from the 291 step, and this copy
		// carries the 15 over. The new default of 21 therefore applies only to rows inserted after
		// the upgrade.
		if(oldVersion<295)		// Statement limit default 21, adding NextRenewSubDate3M
		{
			// Adds NextRenewSubDate3M with a single-space default, the same default the other date
			// text columns use.
			String CREATE_TEMP_TABLE = "CREATE TABLE TEMP_TABLE13 ("
					+ "KeyID INTEGER "
					+ " PRIMARY KEY, "
					+ "PerDayLimit INTEGER "
					+ " NOT NULL  DEFAULT  0 , "
					+ "TrialLimit INTEGER "
					+ " NOT NULL  DEFAULT  0 , "
					+ "SubState INTEGER "
					+ " NOT NULL  DEFAULT  0 , "
					+ "TotEstate INTEGER "
					+ " NOT NULL  DEFAULT  0 , "
					+ "LastDateUsed TEXT "
					+ " NOT NULL  DEFAULT  ' ' , "
					+ "NextRenewSubDate TEXT "
					+ " NOT NULL  DEFAULT  ' ' , "
					+ "TotalStmtLimit INTEGER "
					+ " NOT NULL  DEFAULT  21 , "
					+ "NextRenewSubDate3M TEXT "
					+ " NOT NULL  DEFAULT  ' ' "
					+ " )";
			
			try
			{
					db.execSQL(CREATE_TEMP_TABLE);
					
					// TotalStmtLimit is copied this time, so existing values survive, and only
					// NextRenewSubDate3M takes its default.
					String COPY_DATA_TO_TEMP_TABLE = "INSERT OR IGNORE INTO "
					+ "TEMP_TABLE13 ("
					+ "KeyID, "
					+ "PerDayLimit, "
					+ "TrialLimit, "
					+ "SubState, "
					+ "TotEstate, "
					+ "LastDateUsed, "
					+ "NextRenewSubDate, "
					+ "TotalStmtLimit" + " )"
					+ "   SELECT "
					+ "KeyID, "
					+ "PerDayLimit, "
					+ "TrialLimit, "
					+ "SubState, "
					+ "TotEstate, "
					+ "LastDateUsed, "
					+ "NextRenewSubDate, "
					+ "TotalStmtLimit" +
					" FROM "
					+ "AnonymousTbl1" + ";";
					
					db.execSQL(COPY_DATA_TO_TEMP_TABLE);
					
					String DROP_Anonymous_TABLE = "DROP TABLE AnonymousTbl1;";
					db.execSQL(DROP_Anonymous_TABLE);
					
					String RENAME_TEMP_TABLE = "ALTER TABLE TEMP_TABLE13 RENAME TO AnonymousTbl1;";
					db.execSQL(RENAME_TEMP_TABLE);
			}
			catch(SQLException e){}
		}
		
		// The copy carries the eight columns of the 295 layout. NextRenewSubDate12M starts as a
		// single space in every existing row.
		if(oldVersion<311)		// Adding NextRenewSubDate12M
		{
			String CREATE_TEMP_TABLE = "CREATE TABLE TEMP_TABLE14 ("
					+ "KeyID INTEGER "
					+ " PRIMARY KEY, "
					+ "PerDayLimit INTEGER "
					+ " NOT NULL  DEFAULT  0 , "
					+ "TrialLimit INTEGER "
					+ " NOT NULL  DEFAULT  0 , "
					+ "SubState INTEGER "
					+ " NOT NULL  DEFAULT  0 , "
					+ "TotEstate INTEGER "
					+ " NOT NULL  DEFAULT  0 , "
					+ "LastDateUsed TEXT "
					+ " NOT NULL  DEFAULT  ' ' , "
					+ "NextRenewSubDate TEXT "
					+ " NOT NULL  DEFAULT  ' ' , "
					+ "TotalStmtLimit INTEGER "
					+ " NOT NULL  DEFAULT  21 , "
					+ "NextRenewSubDate3M TEXT "
					+ " NOT NULL  DEFAULT  ' ' , "
					+ "NextRenewSubDate12M TEXT "
					+ " NOT NULL  DEFAULT  ' ' "
					+ " )";
			
			try
			{
					// Like the other steps, this CREATE fails if TEMP_TABLE14 is already present,
					// and the catch then skips the whole step.
					db.execSQL(CREATE_TEMP_TABLE);
					
					String COPY_DATA_TO_TEMP_TABLE = "INSERT OR IGNORE INTO "
					+ "TEMP_TABLE14 ("
					+ "KeyID, "
					+ "PerDayLimit, "
					+ "TrialLimit, "
					+ "SubState, "
					+ "TotEstate, "
					+ "LastDateUsed, "
					+ "NextRenewSubDate, "
					+ "TotalStmtLimit, "
					+ "NextRenewSubDate3M" + " )"
					+ "   SELECT "
					+ "KeyID, "
					+ "PerDayLimit, "
					+ "TrialLimit, "
					+ "SubState, "
					+ "TotEstate, "
					+ "LastDateUsed, "
					+ "NextRenewSubDate, "
					+ "TotalStmtLimit, "
					+ "NextRenewSubDate3M" +
					" FROM "
					+ "AnonymousTbl1" + ";";
					
					db.execSQL(COPY_DATA_TO_TEMP_TABLE);
					
					String DROP_Anonymous_TABLE = "DROP TABLE AnonymousTbl1;";
					db.execSQL(DROP_Anonymous_TABLE);
					
					String RENAME_TEMP_TABLE = "ALTER TABLE TEMP_TABLE14 RENAME TO AnonymousTbl1;";
					db.execSQL(RENAME_TEMP_TABLE);
			}
			catch(SQLException e){}
		}

		// Two blocks share the 323 threshold, so every database below 323 gets both: first this
		// rebuild, then the new NameValListTbl.
		if(oldVersion<323)	// Adding VarFlag to VariantTbl
		{
			// Same layout as the 280 step plus VarFlag. VarFlag defaults to 0 for copied rows.
			String CREATE_TEMP_TABLE = "CREATE TABLE TEMP_TABLE15 (" +
			"VariantID INTEGER  PRIMARY KEY, " +
			"VariantResID INTEGER , " +
			"VariantName TEXT , " +
			"VarApplication INTEGER , " +
			"VarImagePathDefVal TEXT , " +
			"VarTextDefVal TEXT , " +
			"VarImage INTEGER , " +
			"VarCalculation INTEGER , " +
			"VarCalEquation TEXT , " +
			"VarStmtCombination TEXT , " +
			"VarDeciPlace INTEGER , " +
			"VarProductGroup INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarProductID INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarValWay INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarBizInsight INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarBizCalculation INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarBizCalType INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarBizVariant INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarBizListSize INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarBizInsightStmt INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarBizListSize1 INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarShortDesc TEXT  NOT NULL  DEFAULT  ' ' , " +
			"VarProdGrNumber INTEGER  NOT NULL  DEFAULT  1 , " +
			"VarFormtRoundOff INTEGER  NOT NULL  DEFAULT  128 , " +
			"VarFormtRoundOff1 INTEGER  NOT NULL  DEFAULT  16 , " +
			"VarFunction INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarFlag INTEGER  NOT NULL  DEFAULT  0  )";
			
			try
			{
					db.execSQL(CREATE_TEMP_TABLE);
						
					// The copy lists 26 columns, the full set produced by the 280 step.
					String COPY_DATA_TO_TEMP_TABLE = "INSERT OR IGNORE INTO TEMP_TABLE15 (" +
					"VariantID, " +
					"VariantResID, " +
					"VariantName, " +
					"VarApplication, " +
					"VarImagePathDefVal, " +
					"VarTextDefVal, " +
					"VarImage, " +
					"VarCalculation, " +
					"VarCalEquation, " +
					"VarStmtCombination, " +
					"VarDeciPlace, " +
					"VarProductGroup, " +
					"VarProductID, " +
					"VarValWay, " +
					"VarBizInsight, " +
					"VarBizCalculation, " +
					"VarBizCalType, " +
					"VarBizVariant, " +
					"VarBizListSize, " +
					"VarBizInsightStmt, " +
					"VarBizListSize1, " +
					"VarShortDesc, " +
					"VarProdGrNumber, " +
					"VarFormtRoundOff, " +
					"VarFormtRoundOff1, " +
					"VarFunction" + " )" +
					"   SELECT " +
					"VariantID, " +
					"VariantResID, " +
					"VariantName, " +
					"VarApplication, " +
					"VarImagePathDefVal, " +
					"VarTextDefVal, " +
					"VarImage, " +
					"VarCalculation, " +
					"VarCalEquation, " +
					"VarStmtCombination, " +
					"VarDeciPlace, " +
					"VarProductGroup, " +
					"VarProductID, " +
					"VarValWay, " +
					"VarBizInsight, " +
					"VarBizCalculation, " +
					"VarBizCalType, " +
					"VarBizVariant, " +
					"VarBizListSize, " +
					"VarBizInsightStmt, " +
					"VarBizListSize1, " +
					"VarShortDesc, " +
					"VarProdGrNumber, " +
					"VarFormtRoundOff, " +
					"VarFormtRoundOff1, " +
					"VarFunction" +
					" FROM " +
					"VariantTbl" + ";";
					
					db.execSQL(COPY_DATA_TO_TEMP_TABLE);
					
					String DROP_VARIANT_TABLE = "DROP TABLE VariantTbl;";
					db.execSQL(DROP_VARIANT_TABLE);
					
					String RENAME_TEMP_TABLE = "ALTER TABLE TEMP_TABLE15 RENAME TO VariantTbl;";
					db.execSQL(RENAME_TEMP_TABLE);
			}
			catch(SQLException e){}
		}

		// This is a separate try from the rebuild above, so a failed VariantTbl rebuild does not
		// stop this table from being created.
		if(oldVersion<323)			// Creating NameValListTbl
		{
			// The composite key allows many name/value rows per variant but only one per IndexId.
			// DataValue is a TEXT column with a numeric default of 0.
			String CREATE_NameVal_TABLE = "CREATE TABLE NameValListTbl (" +
							"VariantID INTEGER  NOT NULL , " +
							"IndexId INTEGER  NOT NULL , " +
							"DataName TEXT  NOT NULL  DEFAULT  ' ' , " +
							"DataValue TEXT  NOT NULL  DEFAULT  0, " +
							" PRIMARY KEY (" +
							"VariantID, " +
							"IndexId ) )";
						try
						{
							// If NameValListTbl already exists, the CREATE throws and the catch
							// keeps the existing table and its rows.
							db.execSQL(CREATE_NameVal_TABLE);
							
						}
						catch(SQLException e){}
		}


		// Only the row with KeyID 1 changes; if no such row exists, the statement succeeds and
		// changes nothing. Trace from 330: this sets 100, the 345 rebuild copies 100 over, the 375
		// step sets 60 and the 456 step sets 40, so the limit ends at 40.
		if(oldVersion<340)		// modifying statement limit to 100
		{
			String UPDATE_MESSAGES = "UPDATE AnonymousTbl1 SET "
									+ "TotalStmtLimit= 100 WHERE "
									+ "KeyID= 1" ;
                        try
                        {
							db.execSQL(UPDATE_MESSAGES);
						}
						catch(SQLException e){}
		}		
		
		// TotalStmtLimit's default drops to 0, but copied rows keep their stored value. The three
		// new limits start at 30 in every existing row.
		if(oldVersion<345)		// Adding service, invoice and estimate limits
		{
			String CREATE_TEMP_TABLE = "CREATE TABLE TEMP_TABLE16 ("
					+ "KeyID INTEGER "
					+ " PRIMARY KEY, "
					+ "PerDayLimit INTEGER "
					+ " NOT NULL  DEFAULT  0, "
					+ "TrialLimit INTEGER "
					+ " NOT NULL  DEFAULT  0, "
					+ "SubState INTEGER "
					+ " NOT NULL  DEFAULT  0, "
					+ "TotEstate INTEGER "
					+ " NOT NULL  DEFAULT  0, "
					+ "LastDateUsed TEXT "
					+ " NOT NULL  DEFAULT  ' ' , "
					+ "NextRenewSubDate TEXT "
					+ " NOT NULL  DEFAULT  ' ' , "
					+ "TotalStmtLimit INTEGER "
					+ " NOT NULL  DEFAULT  0, "
					+ "NextRenewSubDate3M TEXT "
					+ " NOT NULL  DEFAULT  ' ' , "
					+ "NextRenewSubDate12M TEXT "
					+ " NOT NULL  DEFAULT  ' ' , "
					+ "TotalServiceLimit INTEGER "
					+ " NOT NULL  DEFAULT  30, "
					+ "TotalInvoiceLimit INTEGER "
					+ " NOT NULL  DEFAULT  30, "
					+ "TotalEstimLimit INTEGER "
					+ " NOT NULL  DEFAULT  30"
					+ " )";
			try
			{
					db.execSQL(CREATE_TEMP_TABLE);
					
					// Ten columns are copied, the full 311 layout, so this step needs the 311
					// rebuild to have succeeded.
					String COPY_DATA_TO_TEMP_TABLE = "INSERT OR IGNORE INTO "
					+ "TEMP_TABLE16 ("
					+ "KeyID, "
					+ "PerDayLimit, "
					+ "TrialLimit, "
					+ "SubState, "
					+ "TotEstate, "
					+ "LastDateUsed, "
					+ "NextRenewSubDate, "
					+ "TotalStmtLimit, "
					+ "NextRenewSubDate3M, "
					+ "NextRenewSubDate12M" + " )"
					+ "   SELECT "
					+ "KeyID, "
					+ "PerDayLimit, "
					+ "TrialLimit, "
					+ "SubState, "
					+ "TotEstate, "
					+ "LastDateUsed, "
					+ "NextRenewSubDate, "
					+ "TotalStmtLimit, "
					+ "NextRenewSubDate3M, "
					+ "NextRenewSubDate12M" +
					" FROM "
					+ "AnonymousTbl1" + ";";
					
					db.execSQL(COPY_DATA_TO_TEMP_TABLE);
					
					String DROP_Anonymous_TABLE = "DROP TABLE AnonymousTbl1;";
					db.execSQL(DROP_Anonymous_TABLE);
					
					String RENAME_TEMP_TABLE = "ALTER TABLE TEMP_TABLE16 RENAME TO AnonymousTbl1;";
					db.execSQL(RENAME_TEMP_TABLE);
			}
			catch(SQLException e){}
		}
		
		// Adds VarFormtRoundOff2 with default 0. The copy lists the 27 columns left by the 323
		// rebuild.
		if(oldVersion<360)	// Adding VarFormtRoundOff2 to VariantTbl
		{
			String CREATE_TEMP_TABLE = "CREATE TABLE TEMP_TABLE17 (" +
			"VariantID INTEGER  PRIMARY KEY, " +
			"VariantResID INTEGER , " +
			"VariantName TEXT , " +
			"VarApplication INTEGER , " +
			"VarImagePathDefVal TEXT , " +
			"VarTextDefVal TEXT , " +
			"VarImage INTEGER , " +
			"VarCalculation INTEGER , " +
			"VarCalEquation TEXT , " +
			"VarStmtCombination TEXT , " +
			"VarDeciPlace INTEGER , " +
			"VarProductGroup INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarProductID INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarValWay INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarBizInsight INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarBizCalculation INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarBizCalType INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarBizVariant INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarBizListSize INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarBizInsightStmt INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarBizListSize1 INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarShortDesc TEXT  NOT NULL  DEFAULT  ' ' , " +
			"VarProdGrNumber INTEGER  NOT NULL  DEFAULT  1 , " +
			"VarFormtRoundOff INTEGER  NOT NULL  DEFAULT  128 , " +
			"VarFormtRoundOff1 INTEGER  NOT NULL  DEFAULT  16 , " +
			"VarFunction INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarFlag INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarFormtRoundOff2 INTEGER  NOT NULL  DEFAULT  0  )";
			
			try
			{
					db.execSQL(CREATE_TEMP_TABLE);
						
					String COPY_DATA_TO_TEMP_TABLE = "INSERT OR IGNORE INTO TEMP_TABLE17 (" +
					"VariantID, " +
					"VariantResID, " +
					"VariantName, " +
					"VarApplication, " +
					"VarImagePathDefVal, " +
					"VarTextDefVal, " +
					"VarImage, " +
					"VarCalculation, " +
					"VarCalEquation, " +
					"VarStmtCombination, " +
					"VarDeciPlace, " +
					"VarProductGroup, " +
					"VarProductID, " +
					"VarValWay, " +
					"VarBizInsight, " +
					"VarBizCalculation, " +
					"VarBizCalType, " +
					"VarBizVariant, " +
					"VarBizListSize, " +
					"VarBizInsightStmt, " +
					"VarBizListSize1, " +
					"VarShortDesc, " +
					"VarProdGrNumber, " +
					"VarFormtRoundOff, " +
					"VarFormtRoundOff1, " +
					"VarFunction, " +
					"VarFlag" + " )" +
					"   SELECT " +
					"VariantID, " +
					"VariantResID, " +
					"VariantName, " +
					"VarApplication, " +
					"VarImagePathDefVal, " +
					"VarTextDefVal, " +
					"VarImage, " +
					"VarCalculation, " +
					"VarCalEquation, " +
					"VarStmtCombination, " +
					"VarDeciPlace, " +
					"VarProductGroup, " +
					"VarProductID, " +
					"VarValWay, " +
					"VarBizInsight, " +
					"VarBizCalculation, " +
					"VarBizCalType, " +
					"VarBizVariant, " +
					"VarBizListSize, " +
					"VarBizInsightStmt, " +
					"VarBizListSize1, " +
					"VarShortDesc, " +
					"VarProdGrNumber, " +
					"VarFormtRoundOff, " +
					"VarFormtRoundOff1, " +
					"VarFunction, " +
					"VarFlag" +
					" FROM " +
					"VariantTbl" + ";";
					
					// If the 323 rebuild had failed, VarFlag would be missing, this SELECT would
					// throw, and the step would stop here.
					db.execSQL(COPY_DATA_TO_TEMP_TABLE);
					
					String DROP_VARIANT_TABLE = "DROP TABLE VariantTbl;";
					db.execSQL(DROP_VARIANT_TABLE);
					
					String RENAME_TEMP_TABLE = "ALTER TABLE TEMP_TABLE17 RENAME TO VariantTbl;";
					db.execSQL(RENAME_TEMP_TABLE);
			}
			catch(SQLException e){}
		}
		
		// Adds CustCategory with default 0. CustTimeStamp is copied, so existing rows keep their
		// original times rather than taking CURRENT_TIMESTAMP.
		if(oldVersion<364)	// Adding CustCategory to OutCustomerTbl
		{
			// CustPhone and CustEmail are unique and NOT NULL. Under the INSERT OR IGNORE copy
			// below, the statement's IGNORE overrides the columns' ON CONFLICT ABORT.
			String CREATE_TEMP_TABLE = "CREATE TABLE TEMP_TABLE18 (" +
			"CustID INTEGER  PRIMARY KEY, " +
			"CustIDText TEXT , " +
			"CustName TEXT , " +
			"CustAddrLine1 TEXT , " +
			"CustAddrLine2 TEXT , " +
			"CustAddrCity TEXT , " +
			"CustAddrState INTEGER , " +
			"CustAddrZip INTEGER , " +
			"CustAddrCountry TEXT , " +
			"CustPhone TEXT  NOT NULL  UNIQUE  ON CONFLICT ABORT , " +
			"CustEmail TEXT  NOT NULL  UNIQUE  ON CONFLICT ABORT , " +
			"CustAltPhone TEXT , " +
			"CustAltEmail TEXT , " +
			"CustAltCustID INTEGER , " +
			"CustTimeStamp TIMESTAMP  DEFAULT  CURRENT_TIMESTAMP , " +
			"CustCategory INTEGER  DEFAULT  0 )";
			
			try
			{
					db.execSQL(CREATE_TEMP_TABLE);
						
					// Because IGNORE wins, only one of several rows sharing a phone or an email
					// survives the copy. A row with a null phone or email is skipped instead of
					// stopping the rebuild.
					String COPY_DATA_TO_TEMP_TABLE = "INSERT OR IGNORE INTO TEMP_TABLE18 (" +
					"CustID, " +
					"CustIDText, " +
					"CustName, " +
					"CustAddrLine1, " +
					"CustAddrLine2, " +
					"CustAddrCity, " +
					"CustAddrState, " +
					"CustAddrZip, " +
					"CustAddrCountry, " +
					"CustPhone, " +
					"CustEmail, " +
					"CustAltPhone, " +
					"CustAltEmail, " +
					"CustAltCustID, " +
					"CustTimeStamp" + " )" +
					"   SELECT " +
					"CustID, " +
					"CustIDText, " +
					"CustName, " +
					"CustAddrLine1, " +
					"CustAddrLine2, " +
					"CustAddrCity, " +
					"CustAddrState, " +
					"CustAddrZip, " +
					"CustAddrCountry, " +
					"CustPhone, " +
					"CustEmail, " +
					"CustAltPhone, " +
					"CustAltEmail, " +
					"CustAltCustID, " +
					"CustTimeStamp" +
					" FROM " +
					"OutCustomerTbl" + ";";
					
					db.execSQL(COPY_DATA_TO_TEMP_TABLE);
					
					String DROP_VARIANT_TABLE = "DROP TABLE OutCustomerTbl;";
					// The old customer table is removed only after the copy has succeeded.
					db.execSQL(DROP_VARIANT_TABLE);
					
					String RENAME_TEMP_TABLE = "ALTER TABLE TEMP_TABLE18 RENAME TO OutCustomerTbl;";
					db.execSQL(RENAME_TEMP_TABLE);
			}
			catch(SQLException e){}
	
		}
		
		// The same KeyID 1 rule applies: the existing value, whatever it is, is replaced by 60.
		if(oldVersion<375)		// modifying statement limit to 60
		{
			String UPDATE_MESSAGES = "UPDATE AnonymousTbl1 SET "
									+ "TotalStmtLimit= 60 WHERE "
									+ "KeyID= 1" ;
                        try
                        {
							db.execSQL(UPDATE_MESSAGES);
						}
						catch(SQLException e){}
		}		

		// The new table has no key, so nothing in the schema stops duplicate rows. It starts
		// empty, because no rows are inserted here.
		if(oldVersion<377)			// Creating DtRangeValidTbl
		{
			String CREATE_DATERANGE_VALID_TABLE = "CREATE TABLE DtRangeValidTbl (" +
							"CurDate TEXT  NOT NULL  DEFAULT  ' ' , " +
							"AppLock INTEGER  NOT NULL  DEFAULT  0 )";
			try
			{
				db.execSQL(CREATE_DATERANGE_VALID_TABLE);
			}
			catch(SQLException e){}
		}


	// Like DtRangeValidTbl, this table has no key and starts with no rows.
	if(oldVersion<387)		// Creating DaysSizeLimitTbl
		{
                	String CREATE_DAYSSIZE_LIMIT_TABLE = "CREATE TABLE DaysSizeLimitTbl (" +
                                                                "DaysLimit INTEGER  NOT NULL  DEFAULT  0, " +
                                                                "SizeLimit INTEGER  NOT NULL  DEFAULT  0" +
                                                                " )";

                	try
                	{
                          db.execSQL(CREATE_DAYSSIZE_LIMIT_TABLE);
                	}
                	catch(SQLException e){}
		}

		
		// VariantID is the primary key, so HiLightTbl holds at most one highlight row per variant.
		if(oldVersion<454)		// Creating HiLightTbl
		{
				String CREATE_HIGHLIGHT_VARIANT_TABLE = "CREATE TABLE HiLightTbl (" +
		        			"VariantID INTEGER  PRIMARY KEY  NOT NULL , " +
						"VariantIDL INTEGER  NOT NULL  DEFAULT  0, " +
						"VariantIDR INTEGER  NOT NULL  DEFAULT  0, " +
						"CheckCondition INTEGER  NOT NULL  DEFAULT  0, " +
						"HiBkFntColMore INTEGER  NOT NULL  DEFAULT  0" +
						 " )";
                        try
                        {
				db.execSQL(CREATE_HIGHLIGHT_VARIANT_TABLE);
			}
			catch(SQLException e){}
		}

	
		// This is the last limit rewrite, so any database below 456 ends with TotalStmtLimit 40 on
		// the KeyID 1 row.
		if(oldVersion<456)		// modifying statement limit to 40
		{
			String UPDATE_MESSAGES = "UPDATE AnonymousTbl1 SET "
									+ "TotalStmtLimit= 40 WHERE "
									+ "KeyID= 1" ;
                        try
                        {
							db.execSQL(UPDATE_MESSAGES);
						}
						catch(SQLException e){}
		}

		// The composite key allows each pair of DataBaskID and VariantID only once.
		if(oldVersion<474)		// Creating TextFormatStmt
		{
                	String CREATE_TEXT_FORMAT_STMT_TABLE = "CREATE TABLE TextFormatStmt (" +
								"DataBaskID INTEGER  NOT NULL , " +
								"VariantID INTEGER  NOT NULL , " + " PRIMARY KEY (" +
								"DataBaskID, " +
								"VariantID ) )";
			try
			{
                          	db.execSQL(CREATE_TEXT_FORMAT_STMT_TABLE);
			}
			catch(SQLException e){}
		}
		
		// The copy also selects VarProdGrNumber, so the old ProductTbl must already have that
		// column for this rebuild to get past the SELECT.
		if(oldVersion<496)		// Adding VarProdGrNumber to ProductTbl
		{
			// The nine variant slots default to 0, and VarProdGrNumber defaults to 1.
			String CREATE_TEMP_TABLE = "CREATE TABLE TEMP_TABLE19 (" +
			"ProductID INTEGER  PRIMARY KEY, " +
			"VariantID1 INTEGER  NOT NULL  DEFAULT  0 , " +
			"VariantID2 INTEGER  NOT NULL  DEFAULT  0 , " +
			"VariantID3 INTEGER  NOT NULL  DEFAULT  0 , " +
			"VariantID4 INTEGER  NOT NULL  DEFAULT  0 , " +
			"VariantID5 INTEGER  NOT NULL  DEFAULT  0 , " +
			"VariantID6 INTEGER  NOT NULL  DEFAULT  0 , " +
			"VariantID7 INTEGER  NOT NULL  DEFAULT  0 , " +
			"VariantID8 INTEGER  NOT NULL  DEFAULT  0 , " +
			"VariantID9 INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarProdGrNumber INTEGER  NOT NULL  DEFAULT  1  )";
			
			try
			{
					db.execSQL(CREATE_TEMP_TABLE);
					
					String COPY_DATA_TO_TEMP_TABLE = "INSERT OR IGNORE INTO TEMP_TABLE19 (" +
					"ProductID, " +
					"VariantID1, " +
					"VariantID2, " +
					"VariantID3, " +
					"VariantID4, " +
					"VariantID5, " +
					"VariantID6, " +
					"VariantID7, " +
					"VariantID8, " +
					"VariantID9, " +
					"VarProdGrNumber" + " )" +									
					"   SELECT " +
					"ProductID, " +
					"VariantID1, " +
					"VariantID2, " +
					"VariantID3, " +
					"VariantID4, " +
					"VariantID5, " +
					"VariantID6, " +
					"VariantID7, " +
					"VariantID8, " +
					"VariantID9, " +
					"VarProdGrNumber" +
					" FROM " +
					"ProductTbl" + ";";
					
					db.execSQL(COPY_DATA_TO_TEMP_TABLE);
					
					String DROP_VARIANT_TABLE = "DROP TABLE ProductTbl;";
					db.execSQL(DROP_VARIANT_TABLE);
					
					String RENAME_TEMP_TABLE = "ALTER TABLE TEMP_TABLE19 RENAME TO ProductTbl;";
					// This is the last schema change. Everything after it only writes preference
					// values.
					db.execSQL(RENAME_TEMP_TABLE);
			}
			catch(SQLException e){}
		}
		///	------------------------ end of actual upgrades, only flags upgrades below.
		if(oldVersion<398)		// new download option
		{
			// Placed after the 496 step but guarding a lower version. Only preference writes
			// follow, so their order relative to the schema steps does not change the result.
			String PrefFileName = AppConstants.downloadKey;
			SharedPreferences myPrefs = context.getSharedPreferences("sMartDownload", // name
						        0); // mode

			SharedPreferences.Editor editor=myPrefs.edit();
			String downloadOptKey = AppConstants.downloadOptionKey;
			// Every database below 398 gets the download option set to true, whatever was stored
			// before.
			editor.putBoolean("sDownloadOpt",true);
			editor.apply();
		}

		// Runs for any database below 278 without reading the stored count, so the count ends at 0
		// even where the 277 block found a value other than -1.
		if(oldVersion<278)		// Reset the display count
		{
			String CanvasFileName =AppConstants.canvasKey;
			SharedPreferences CanvasFilePrefs = context.getSharedPreferences("sMartCanvas", 0);

			SharedPreferences.Editor editor=CanvasFilePrefs.edit();
			String disCountKey=AppConstants.displayCountKey;
			int disCnt=0;
			editor.putInt("sMartDisplayCount", disCnt);
			
			editor.apply();
		}
		

		// The version bookkeeping below runs on every upgrade, whatever oldVersion is.
		String CurVersionPrefs = AppConstants.versionKey;

						SharedPreferences currentVersionPrefs = context.getSharedPreferences("sMartVersion", // name
							        0); // mode
									String versKey=AppConstants.firstUpgradeVersionKey;
									
									// Reading 0 means the key is absent or was stored as 0; either
									// way 527 is written. The first-upgrade value is therefore set
									// once and kept on later upgrades.
									int oldFirstUpgradeVersion = currentVersionPrefs.getInt("sFirstUpgradeVer",0);
									if(0==oldFirstUpgradeVersion)
									{
										SharedPreferences.Editor editor=currentVersionPrefs.edit();

										String firstUpKey=AppConstants.firstUpgradeVersionKey;
										int firstUpVers=527;

										editor.putInt("sFirstUpgradeVer", firstUpVers);
										editor.apply();
									}

									// The last-upgrade value is overwritten on every upgrade.
									// After two upgrades, the first key still holds what the first
									// upgrade wrote, while this key holds the latest write.
									SharedPreferences.Editor editor=currentVersionPrefs.edit();

									String lastUpKey=AppConstants.lastUpgradeVersionKey;
									int lastUpVers=527;

									// apply() makes the new value visible in memory right away,
									// and the disk write finishes in the background.
									editor.putInt("sLastUpgradeVer", lastUpVers);
									editor.apply();
	}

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
        // on every call that passes the id check, outside a transaction (SQLite refuses it inside).
        if (!db.inTransaction()) db.execSQL("vacuum");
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
                    record.addressLine1 = cursor.getString(3);
                    record.addressLine2 = cursor.getString(4);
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
                    record.addressLine1 = cursor.getString(3);
                    record.addressLine2 = cursor.getString(4);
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
                    String custIdStr = Integer.toString((int)recordList.get(i).total);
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
            values.put("ServPayTimeStamp", DateUtils.formatTimestamp(serviceRecord.payTimeStamp));
            values.put("ServTimeStamp", DateUtils.formatTimestamp(serviceRecord.timeStamp));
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
                        record.stmtCombination = cursor.getString(9);
                        record.bizInsightStmt = cursor.getInt(19);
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
                    record.resId = cursor.getInt(1);
                    record.name = cursor.getString(2);
                    record.application = cursor.getInt(3);
                    record.imagePath = cursor.getString(4);
                    record.text = cursor.getString(5);

                    record.image = cursor.getInt(6);
                    record.calculation = cursor.getInt(7);
                    record.calEquation = cursor.getString(8);
                    record.bizInsight = cursor.getInt(14);
                    record.shortDesc = cursor.getString(21);
                    record.groupNumber = cursor.getInt(22);

                    // Only the columns listed here are copied; the others stay at their defaults
                    // in VariantRecord.
                    record.function = cursor.getInt(25);
                    record.flag = cursor.getInt(26);
                    // A new document starts with the default value, as the style's fontPath does.
                    record.value = record.text != null ? record.text : "";

                    if (styleMap != null) {

                        TextStyle style = new TextStyle();
                        // Any nonzero flag means bold. A null font name or path becomes an empty
                        // string, so styles never hold null strings.
                        style.bold = record.calculation != 0 ? true : false;
                        style.fontName = record.calEquation != null ? record.calEquation : "";
                        style.fontPath = record.text != null ? record.text : "";
                        style.size = record.function;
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

	/*
	 * Stores and reads billing data in SQLite. saveDataBasket is the only writer: inside one
	 * transaction it deletes a basket's rows, inserts one row per selected variant plus a VariantID 0
	 * row, and copies each selected variant's statement fields into VariantTbl. It then clears the
	 * matching statement flags on every other basket and passes the list to
	 * updateStatementCombinations. The readers map result columns by position and return null, not an
	 * empty list, when nothing is found.
	 */
	/**
	 * Reads MaxOutInvID from StateTbl. If several rows exist, the loop overwrites maxId each time,
	 * so the last row's value wins. It returns 0 when the table is empty or the query throws.
	 */
	public int getMaxOutInvId() {
		SQLiteDatabase db = this.getWritableDatabase();
		int maxId = 0;
		try {
			Cursor cursor = db.rawQuery("SELECT MaxOutInvID FROM StateTbl", null);
			if (cursor == null) {
				return maxId;
			}
			if (cursor.moveToFirst()) {
				do {
					maxId = cursor.getInt(0);
				} while (cursor.moveToNext());
				cursor.close();
			}
		} catch (Exception e) {
			// keeps the last value read
		}
		return maxId;
	}
	/**
	 * Returns 0 without touching the database for a null or empty list, and 1 otherwise, including
	 * when an SQLException is caught.
	 */
	public int saveDataBasket(DataBasket dataBasketTemplate,
			List<VariantRecord> list) {
		int result = 0;

		if (list == null || list.size() <= 0) {
			result = 0;
		} else {
			SQLiteDatabase db = this.getWritableDatabase();
			db.beginTransaction();
			try {

				// Removing the old rows first makes a repeated save replace the basket's contents
				// instead of adding duplicate rows.
				db.execSQL("delete from DataBasketTblV2 WHERE DataBaskID=" + dataBasketTemplate.id);

				for (int i = 0; i < (int) list.size(); i++) {

					// Only selected variants get a row, so a variant that was deselected since the
					// last save disappears with the delete above.
					if (list.get(i).selected) {

						ContentValues values = new ContentValues();
						values.put("DataBaskID", Long.valueOf(dataBasketTemplate.id));
						values.put("VariantID", Long.valueOf(list.get(i).id));
						values.put("DatabasketName", dataBasketTemplate.name);
						values.put("StatementEst", Long.valueOf(dataBasketTemplate.statementEst));
						values.put("StatementInv", Long.valueOf(dataBasketTemplate.statementInv));
						values.put("StatementSvr", Long.valueOf(dataBasketTemplate.statementSvr));
						values.put("StatementResv1", Long.valueOf(dataBasketTemplate.statementResv1));
						db.insert("DataBasketTblV2", null, values);
						db.execSQL("UPDATE VariantTbl SET VarStmtCombination=?, VarBizInsightStmt=? WHERE VariantID=?",
								new Object[] { list.get(i).stmtCombination, list.get(i).bizInsightStmt, list.get(i).id });
					}

				}
				// summary row with VariantID 0
				ContentValues values = new ContentValues();
				values.put("DataBaskID", Long.valueOf(dataBasketTemplate.id));
				// This row is written even when no variant is selected, so every saved basket
				// keeps its name and statement flags.
				values.put("VariantID", Integer.valueOf(0));
				values.put("DatabasketName", dataBasketTemplate.name);
				values.put("StatementEst", Long.valueOf(dataBasketTemplate.statementEst));
				values.put("StatementInv", Long.valueOf(dataBasketTemplate.statementInv));
				values.put("StatementSvr", Long.valueOf(dataBasketTemplate.statementSvr));
				values.put("StatementResv1", Long.valueOf(dataBasketTemplate.statementResv1));

				db.insert("DataBasketTblV2", null, values);

				// Runs on the same db handle, so it joins this transaction and is rolled back with
				// it if endTransaction runs without success being marked.
				updateDataBasketStatements((int) dataBasketTemplate.id, dataBasketTemplate.statementEst, dataBasketTemplate.statementSvr, dataBasketTemplate.statementInv, dataBasketTemplate.statementResv1, db);

				updateStatementCombinations(list, db, dataBasketTemplate.statementEst, dataBasketTemplate.statementSvr, dataBasketTemplate.statementInv, dataBasketTemplate.statementResv1);

				result = 1;
				// Marking success before endTransaction is what makes the writes commit.
				db.setTransactionSuccessful();
			} catch (SQLException e) {
				// the work done so far is still committed
				result = 1;
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
		return result;
	}
	/**
	 * Columns are read by index 0 to 4, so this depends on the column order of
	 * CustomVarReportDescTbl.
	 */
	public List<Task> getCustomVarReportDescs(int reportType) {
		List<Task> customVarReportDescs = new ArrayList<Task>();
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			Cursor cursor = db.rawQuery("SELECT * FROM CustomVarReportDescTbl WHERE ReportTypeID=" + reportType, null);
			if (cursor == null) {
				return null;
			}
			if (cursor.moveToFirst()) {
				do {
					Task tempCustomVarReportDesc = new Task();
					tempCustomVarReportDesc.id = cursor.getInt(0);
					tempCustomVarReportDesc.priority = cursor.getInt(1);
					tempCustomVarReportDesc.dueDate = cursor.getInt(2);
					tempCustomVarReportDesc.subject = cursor.getString(3);
					tempCustomVarReportDesc.details = cursor.getString(4);
					customVarReportDescs.add(tempCustomVarReportDesc);
				} while (cursor.moveToNext());
				cursor.close();
			}
		} catch (Exception e) {
			// returns what was read so far
		}
		// An empty result becomes null, so callers must check for null rather than for an empty
		// list.
		if (customVarReportDescs.size() == 0) {
			customVarReportDescs = null;
		}
		return customVarReportDescs;
	}
	/**
	 * Same pattern as above: positional columns 0 to 5 of OutInvoiceTbl, filtered by InvCustID,
	 * and null when there are no rows.
	 */
	public List<InvoiceRecord> getOutInvoices(int customerId) {
		List<InvoiceRecord> list = new ArrayList<InvoiceRecord>();
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			Cursor cursor = db.rawQuery("SELECT * FROM OutInvoiceTbl WHERE InvCustID=" + customerId, null);
			if (cursor == null) {
				return null;
			}
			if (cursor.moveToFirst()) {
				do {
					InvoiceRecord invoice = new InvoiceRecord();
					invoice.id = cursor.getInt(0);
					invoice.requestId = cursor.getInt(1);
					invoice.requestType = cursor.getInt(2);
					invoice.idText = cursor.getString(3);
					invoice.customerId = cursor.getInt(4);
					invoice.name = cursor.getString(5);
					list.add(invoice);
				} while (cursor.moveToNext());
				cursor.close();
			}
		} catch (Exception e) {
			// returns what was read so far
		}
		if (list.size() == 0) {
			list = null;
		}
		return list;
	}
	/**
	 * Clears a statement flag on every basket except dataBasketId, so only this basket keeps it.
	 * For example, est=1, inv=1 and id 7 set StatementEst and StatementInv to 0 on all rows whose
	 * DataBaskID is not 7.
	 */
	public final int updateDataBasketStatements(int dataBasketId, long est,
			long svr, long inv, long resv, SQLiteDatabase db) {
		boolean success = false;
		String query = "UPDATE DataBasketTblV2 SET ";
		// Only a value of exactly 1 adds a SET clause; 0 or any other value leaves that column
		// untouched.
		if (est == 1) {
			query = "UPDATE DataBasketTblV2 SET StatementEst= 0 ";
			success = true;
		}
		if (svr == 1) {
			// success marks that a clause already exists, so a comma is added before each clause
			// after the first.
			if (success) {
				query = StringUtils.concat(query, ", ");
			}
			query = StringUtils.concat(query, "StatementSvr= 0 ");
			success = true;
		}
		if (inv == 1) {
			if (success) {
				query = StringUtils.concat(query, ", ");
			}
			query = StringUtils.concat(query, "StatementInv= 0 ");
			success = true;
		}
		if (resv == 1) {
			if (success) {
				query = StringUtils.concat(query, ", ");
			}
			query = StringUtils.concat(query, "StatementResv1= 0 ");
			success = true;
		}
		query = query + " WHERE DataBaskID<>" + dataBasketId;
		// When no flag is 1, the query would have no SET clause, so nothing is executed.
		if (success) {
			db.execSQL(query);
		}
		// Always returns 0, whatever was updated.
		return 0;
	}
}
