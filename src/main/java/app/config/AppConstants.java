/*
 * Holds app-wide shared state as static members: key strings for stored values, folder names and
 * file extensions, default screen geometry, number formats, list adapters and name arrays that
 * start null, and the enums for record kinds and screens. Nothing here is instance state, so a
 * value one part of the app assigns is seen by every other part that reads the class.
 * createColumns builds the field definition table and stores it in columnDefs, which stays null
 * until that method has run.
 */
package app.config;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.widget.ArrayAdapter;

import app.ui.OptionSpinnerAdapter;
import app.db.DictionaryStore;
import com.abillcompany.abilldemo.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AppConstants {


	/**
	 * Starts false on every process start, since a static field is reset only when the class is
	 * loaded again.
	 */
	public static boolean loaded = false;
	/**
	 * Changing any of these key strings means a value stored under the old string is no longer
	 * found by lookups that use the new one.
	 */
	public static final String displayCountKey = "sMartDisplayCount";
	public static final String fillColorKey = "sFillCol";
	public static final String selectColorKey = "sSelCol";
	public static final String penStyleKey = "sPenStl";
	public static final String penLengthKey = "sPenLen";
	public static final String grayKey = "sGray";

	/**
	 * Not final, so it can be reassigned at run time; readers always see the current value.
	 */
	public static String dbVersionKey = "dbversion";

	public static String shareText = "... \n\nFree limited, download now! https://play.google.com/store/apps/details?id=com.example.invoiceapp";

	public static final String downloadKey = "sMartDownload";
	public static final String downloadOptionKey = "sDownloadOpt";
	public static final String rewardsKey = "sMartRewards";
	public static final String pointsKey = "sPoints";
	public static final String customersKey = "sCustomers";
	public static final String blocksKey = "sBlocks";
	public static final String customDataKey = "sCustomData";
	public static final String tempKey = "sSmartTemp";
	public static final String calculationKey = "sCalculation";
	public static final String latestDateNoKey = "sLatestDateNo";
	public static final String grossPointKey = "sGrossPoint";

	public static final String versionKey = "sMartVersion";
	public static final String installVersionKey = "sInstallVer";
	public static final String firstUpgradeVersionKey = "sFirstUpgradeVer";
	public static final String lastUpgradeVersionKey = "sLastUpgradeVer";
	public static final String pinChangedKey = "sPinChanged";
	public static final String newAppFolderKey = "sNewAppFolder";

	/**
	 * Holds two slash characters, so a path built as a + pathSeparator + b has a doubled slash
	 * between the parts.
	 */
	public static String pathSeparator = "//";	
	
	public static final String serviceLabel = "Service";
	public static final String freeSuffix = "smartfree";
	public static final String invoiceLabel = "Invoice";
	public static final String payReceiptLabel =  "PayReceipt";
	
	// All folder names use singular values.
	public static final String serviceFolder = "Service";
	public static final String invoiceFolder = "Invoice";
	public static final String estimatedBillFolder = "EstimatedBill";
	public static final String templateFolder = "Template";
	public static final String tutorialFolder = "Tutorial";

	public static final String shareOutFolder = "ShareOut";
	public static final String variantResFolder = "VariantRes";
	
	/**
	 * Matches imageFormat below, which compresses as JPEG, so a file written with that format and
	 * named with this extension agree.
	 */
	public static final String jpgExtension = ".jpg";
	public static final String supportEmail = "help@vendor.example";
	public static final String ablCode = "abl";
	public static final String aigCode = "aig";
	
	public static final String logoName = "logo";
	public static final String csvCode = "csv";
	
	public static final String atlCode = "atl";
	public static final String atlExtension = ".atl";

	public static final String ablExtension = ".abl";
	public static final String aigExtension = ".aig";
	public static final String zipExtension = ".zip";
	
	
	public static final String tempSuffix = "~temp";
	

	public static final String prefsName = "sMartPref";
	
	public static final String bluetoothKey = "bluetooth";
	public static final String canvasKey = "sMartCanvas";
	public static final String widthKey = "sMartWidth";
	public static final String heightKey = "sMartHeight";

	public static final Bitmap.CompressFormat imageFormat = Bitmap.CompressFormat.JPEG;
	public static int selectedIndex = 0;
	public static int currentIndex = 0;
	/**
	 * -1 cannot be a list position, so it marks that nothing is chosen; selectedIndex and
	 * currentIndex start at 0, the first item.
	 */
	public static int noSelection = -1;
	public static boolean proUnlocked = false;
	
	/**
	 * Stays 0 until assigned; a float division by it before then gives infinity or NaN rather than
	 * an exception.
	 */
	public static float scaleFactor = 0;
	
	public static String currencyKey = "Currency";
	public static String countryKey = "Country";

	public static int fontSize = 12;
	
	public static final String modeKey = "MODE";
	public static final String newMode = "NEW";
	public static final String updateMode = "UPDATE";
	/**
	 * Has Java's default of 0 until assigned.
	 */
	public static int currentMode;

	public static Rect clipRect = new Rect(); // it is initialized to (0,0,0,0), not null
	/**
	 * Defaults of 540 by 854 that hold until code assigns other values; both fields, and
	 * gridColumns, are mutable.
	 */
	public static int screenWidth = 540;
	public static int screenHeight = 854;
	public static int gridColumns = 3;
	/**
	 * Null until createColumns runs, then an array of 51 entries indexed 0 to 50, so index it only
	 * after that call.
	 */
	public static Layout columnDefs[] = null;
	
	/**
	 * Patterns made of fixed zero digits print exactly that many decimals and no grouping
	 * separators: twoDecimalFormat turns 3 into 3.00 and 1234.5 into 1234.50. DecimalFormat is not
	 * synchronized, so each shared instance should be used from one thread at a time.
	 */
	public static final DecimalFormat oneDecimalFormat = new DecimalFormat("0.0");
	public static final DecimalFormat twoDecimalFormat = new DecimalFormat("0.00");
	public static final DecimalFormat threeDecimalFormat = new DecimalFormat("0.000");
	public static final DecimalFormat fourDecimalFormat = new DecimalFormat("0.0000");
	
	/**
	 * These adapters start null and must be assigned before use.
	 */
	public static OptionSpinnerAdapter customerDialog = null;
	public static OptionSpinnerAdapter serviceDialog = null;
	public static OptionSpinnerAdapter invoiceDialog = null;

	/**
	 * Each adapter starts null; a reader that runs before assignment gets null.
	 */
	public static ArrayAdapter<String> customerNameAdapter  = null; 
	public static ArrayAdapter<String> typeAdapter  = null; 
	public static ArrayAdapter<String> statusAdapter  = null; 
	public static ArrayAdapter<String> unitAdapter  = null; 
	public static ArrayAdapter<String> currencyAdapter  = null; 
	public static ArrayAdapter<String> countryAdapter  = null; 
	public static ArrayAdapter<String> categoryAdapter  = null; 
	public static ArrayAdapter<String> sortAdapter  = null; 
	public static ArrayAdapter<String> filterAdapter  = null; 

	/**
	 * The name arrays, like currentSettings below, start null.
	 */
	public static String customerNames [] = null;
	public static String serviceNames [] = null;
	public static String invoiceNames [] = null;

	public static DictionaryStore currentSettings = null;

	public static final String featureNamesPrefs = "featureNames";
	public static final String featureName1Key = "featureName1";
	public static final String featureName2Key = "featureName2";
	public static final String featureName3Key = "featureName3";
	public static final String featureName4Key = "featureName4";
	public static final String featureName5Key = "featureName5";
	public static final String featureName6Key = "featureName6";
	public static final String featureName7Key = "featureName7";
	public static final String featureName8Key = "featureName8";
	public static final String featureName9Key = "featureName9";

	/**
	 * Equals the number of featureNameNKey strings above, numbered 1 to 9.
	 */
	public static final int	featureCount = 9;
	/**
	 * Has featureCount slots, indexed 0 to 8, each null until filled.
	 */
	public static String[] featureLabels = new String[featureCount];
	
	/**
	 * Nine record kinds; any code that stores ordinal() or relies on declaration order sees a
	 * different meaning if values are reordered or inserted, and the same holds for the fifteen
	 * Screen values.
	 */
	public enum RecordType {
		Customer, Service, ServiceRequest, Invoice, Appointment, Note, EstimatedBill, Template,
		Variant
	}

	public enum Screen {
		Main, Appointment, Contact, EstimateBill, Invoice, NewCustomer, Note, PreTemplate, Profile,
		Service, Variant, Product, DataBasket, Insight, BizAccount
	}
	
	// Builds the field definitions: label resource and kind (1 for image fields, 0 otherwise).
	public static void createColumns(){
		// Each step fills whatever object the previous insertColumn call returned, then passes it on with
		// the next index.
		ArrayList<Layout> columns = new ArrayList<Layout>();
		// Only this first entry is created directly; each later one comes from insertColumn, so
		// every index gets its own Layout object and later assignments never alter an entry
		// already in the list.
		Layout col = new Layout();
		// Despite the field names, width carries the label's string resource id and height carries
		// the kind, while margin is left at 0 for every entry.
		col.width = R.string.cust_name;
		col.height = 0;
		// Indices must rise by one from 0: ArrayList.add(index, e) appends when index equals the
		// current size, but an index past the size throws IndexOutOfBoundsException.
		col = insertColumn(columns, 0, col);
		col.width = R.string.customer_id;
		col.height = 0;
		col = insertColumn(columns, 1, col);
		col.width = R.string.cust_phone_no;
		col.height = 0;
		col = insertColumn(columns, 2, col);
		col.width = R.string.email;
		col.height = 0;
		col = insertColumn(columns, 3, col);
		col.width = R.string.address;
		col.height = 0;
		col = insertColumn(columns, 4, col);
		col.width = R.string.service_id;
		col.height = 0;
		col = insertColumn(columns, 5, col);
		col.width = R.string.currency;
		col.height = 0;
		col = insertColumn(columns, 6, col);
		col.width = R.string.check_no;
		col.height = 0;
		col = insertColumn(columns, 7, col);
		col.width = R.string.service_name;
		col.height = 0;
		col = insertColumn(columns, 8, col);
		col.width = R.string.your_name_text;
		col.height = 0;
		col = insertColumn(columns, 9, col);
		col.width = R.string.your_role_text;
		col.height = 0;
		col = insertColumn(columns, 10, col);
		col.width = R.string.business_name_text;
		col.height = 0;
		col = insertColumn(columns, 11, col);
		col.width = R.string.organization_name;
		col.height = 0;
		col = insertColumn(columns, 12, col);
		col.width = R.string.your_address;
		col.height = 0;
		col = insertColumn(columns, 13, col);
		col.width = R.string.text_phone_no;
		col.height = 0;
		col = insertColumn(columns, 14, col);
		col.width = R.string.text_email_id;
		col.height = 0;
		col = insertColumn(columns, 15, col);
		col.width = R.string.text_alt_ph_no;
		col.height = 0;
		col = insertColumn(columns, 16, col);
		col.width = R.string.text_alt_email;
		col.height = 0;
		col = insertColumn(columns, 17, col);
		col.width = R.string.organization_logo;
		// Index 18, the logo, is the only entry with height 1 before the attachment block, making
		// ten such entries in all.
		col.height = 1;
		col = insertColumn(columns, 18, col);
		col.width = R.string.invoice_id;
		col.height = 0;
		col = insertColumn(columns, 19, col);
		col.width = R.string.payment_amount;
		col.height = 0;
		col = insertColumn(columns, 20, col);
		col.width = R.string.country;
		col.height = 0;
		col = insertColumn(columns, 21, col);
		col.width = R.string.current_date;
		col.height = 0;
		col = insertColumn(columns, 22, col);
		col.width = R.string.current_date_time;
		col.height = 0;
		col = insertColumn(columns, 23, col);
		col.width = R.string.sales_service_request_id;
		col.height = 0;
		col = insertColumn(columns, 24, col);
		col.width = R.string.estimated_bill_id;
		col.height = 0;
		col = insertColumn(columns, 25, col);
		col.width = R.string.estimated_bill_name;
		col.height = 0;
		col = insertColumn(columns, 26, col);
		col.width = R.string.invoice_name;
		col.height = 0;
		col = insertColumn(columns, 27, col);
		col.width = R.string.total_pay_received_today;
		col.height = 0;
		col = insertColumn(columns, 28, col);
		col.width = R.string.biz_report_customer_1;
		col.height = 0;
		col = insertColumn(columns, 29, col);
		col.width = R.string.biz_report_customer_2;
		col.height = 0;
		col = insertColumn(columns, 30, col);
		col.width = R.string.biz_report_date_1;
		col.height = 0;
		col = insertColumn(columns, 31, col);
		col.width = R.string.biz_report_date_2;
		col.height = 0;
		col = insertColumn(columns, 32, col);
		col.width = R.string.biz_report_reply_cust_date;
		col.height = 0;
		col = insertColumn(columns, 33, col);
		col.width = R.string.data_cur_mon_word;
		col.height = 0;
		col = insertColumn(columns, 34, col);
		col.width = R.string.data_cur_mon_no;
		col.height = 0;
		col = insertColumn(columns, 35, col);
		col.width = R.string.data_cur_week_day;
		col.height = 0;
		col = insertColumn(columns, 36, col);
		col.width = R.string.data_cur_time_ampm;
		col.height = 0;
		col = insertColumn(columns, 37, col);
		col.width = R.string.data_cur_time_hour;
		col.height = 0;
		col = insertColumn(columns, 38, col);
		col.width = R.string.data_cur_day_mon;
		col.height = 0;
		col = insertColumn(columns, 39, col);
		col.width = R.string.data_cur_year;
		col.height = 0;
		col = insertColumn(columns, 40, col);
		col.width = R.string.data_product_item_sold;
		col.height = 0;
		col = insertColumn(columns, 41, col);
		// Entries 42 to 50 are the nine attachment fields, camera, drawing and image, each with
		// height 1.
		col.width = R.string.latest2_attach_cam1;
		col.height = 1;
		col = insertColumn(columns, 42, col);
		col.width = R.string.latest2_attach_cam2;
		col.height = 1;
		col = insertColumn(columns, 43, col);
		col.width = R.string.latest2_attach_cam3;
		col.height = 1;
		col = insertColumn(columns, 44, col);
		col.width = R.string.latest2_attach_draw1;
		col.height = 1;
		col = insertColumn(columns, 45, col);
		col.width = R.string.latest2_attach_draw2;
		col.height = 1;
		col = insertColumn(columns, 46, col);
		col.width = R.string.latest2_attach_draw3;
		col.height = 1;
		col = insertColumn(columns, 47, col);
		col.width = R.string.latest2_attach_image1;
		col.height = 1;
		col = insertColumn(columns, 48, col);
		col.width = R.string.latest2_attach_image2;
		col.height = 1;
		col = insertColumn(columns, 49, col);
		col.width = R.string.latest2_attach_image3;
		col.height = 1;
		// The last entry is added directly instead of through insertColumn, so no spare Layout is
		// made after it; the list ends with 51 entries, indices 0 to 50.
		columns.add(50, col);
		// Replaces columnDefs with a new array, so calling createColumns again rebuilds all 51
		// entries rather than adding to the old ones.
		columnDefs = columns.toArray(new Layout[columns.size()]);
	}

	// Puts the entry at the index of the list and returns a fresh entry for the next index.
	private static Layout insertColumn(ArrayList<Layout> list, int index, Layout entry) {
		list.add(index, entry);
		// Returning a new object rather than entry keeps list elements distinct; if entry itself
		// came back, the caller's next assignments would overwrite the element just stored.
		return new Layout();
	}

}
