/*
 * Reads and updates an SQLite billing store. It averages numeric report values joined to invoices,
 * reads a stored size limit, writes profile fields together with their matching default values,
 * and counts variants flagged for business insight. Each read opens a cursor and walks every row,
 * either summing values or keeping the last one. On failure or no rows it returns zero or an empty
 * ReportTotal instead of throwing. saveProfile runs eleven statements inside one transaction on a
 * single writable handle.
 */
package app.db;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.model.ProfileData;
import app.db.ReportTotal;

import app.util.AppUtils;
import com.abillcompany.abilldemo.R;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BillingDatabaseHelper extends SQLiteOpenHelper {

    public static int maxItemsPerPage = 100;
    public static int dbVersion2 = 1;

    public static String defaultText = "";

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
                            reportTotal.total += Double.parseDouble(value.trim());
                        } catch (Exception ignored) {
                        }
                    }
                    count++;
                } while (cursor.moveToNext());
                cursor.close();
                if (count != 0) {
                    double total = reportTotal.total;
                    double rowCount = (double) count;
                    reportTotal.total = total / rowCount;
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
            String userName = AppUtils.escapeSql(profileData.userName);
            String userRole = AppUtils.escapeSql(profileData.userRole);
            String businessName = AppUtils.escapeSql(profileData.businessName);
            String organization = AppUtils.escapeSql(profileData.organization);
            String businessAddress = AppUtils.escapeSql(profileData.businessAddress);
            String userPhone = AppUtils.escapeSql(profileData.userPhone);
            String userEmail = AppUtils.escapeSql(profileData.userEmail);
            String userAltPhone = AppUtils.escapeSql(profileData.userAltPhone);
            String userAltEmail = AppUtils.escapeSql(profileData.userAltEmail);
            String organizationLogo = AppUtils.escapeSql(profileData.organizationLogo);
            String userPin = AppUtils.escapeSql(profileData.userPin);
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
            sb.append(profileData.profileId);
            sb.append("  WHERE ProfileID=");
            sb.append(String.valueOf(profileData.profileId));
            writableDatabase.execSQL(sb.toString());
            // VariantTbl rows are selected by the integer value of an R.string resource id, which
            // ties each default value to one profile field.
            writableDatabase.execSQL("UPDATE VariantTbl SET VarTextDefVal='" + userName + "'  WHERE VariantResID=" + R.string.text_ContactName);
            writableDatabase.execSQL("UPDATE VariantTbl SET VarTextDefVal='" + userRole + "'  WHERE VariantResID=" + R.string.text_RoleDesignation);
            writableDatabase.execSQL("UPDATE VariantTbl SET VarTextDefVal='" + businessName + "'  WHERE VariantResID=" + R.string.hint_Business_Name);
            writableDatabase.execSQL("UPDATE VariantTbl SET VarTextDefVal='" + organization + "'  WHERE VariantResID=" + R.string.contact_Header_Organization_Info);
            writableDatabase.execSQL("UPDATE VariantTbl SET VarTextDefVal='" + businessAddress + "'  WHERE VariantResID=" + R.string.text_ContactAddress);
            writableDatabase.execSQL("UPDATE VariantTbl SET VarTextDefVal='" + userPhone + "'  WHERE VariantResID=" + R.string.Change_phone);
            writableDatabase.execSQL("UPDATE VariantTbl SET VarTextDefVal='" + userEmail + "'  WHERE VariantResID=" + R.string.Change_email);
            writableDatabase.execSQL("UPDATE VariantTbl SET VarTextDefVal='" + userAltPhone + "'  WHERE VariantResID=" + R.string.Change_phone_Alt);
            writableDatabase.execSQL("UPDATE VariantTbl SET VarTextDefVal='" + userAltEmail + "'  WHERE VariantResID=" + R.string.Change_email_Alt);
            // The logo path is written to VarImagePathDefVal rather than VarTextDefVal.
            writableDatabase.execSQL("UPDATE VariantTbl SET VarImagePathDefVal='" + organizationLogo + "'  WHERE VariantResID=" + R.string.text_Add_logo);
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
}
