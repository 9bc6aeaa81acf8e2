package com.mycompany.mycuteapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import app.ui.CustomerListAdapter;
import app.config.AppConstants;
import app.model.CustomerRecord;
import app.model.ServiceRecord;
import app.model.Transaction;
import app.model.VariantRecord;
import b.a.k.k;
import com.abillcompany.abilldemo.R;
import com.google.android.material.navigation.NavigationView;
import com.mycompany.mycuteapp.UtilClasses.VariantEnabledEditText;
import common.util.StringUtils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import support.util.ColorUtils;

public class ServiceActivity extends k implements NavigationView.OnNavigationItemSelectedListener, View.OnTouchListener, SensorEventListener {

    public ListView listView = null;
    public boolean isSaved;

    public boolean changed = false;
    public static Map<String, String> blankRowValues = new HashMap<String, String>();
    public EditText amountEdit = null;
    public VariantEnabledEditText dateField = null;
    public EditText inputEditText = null;
    public EditText addressEdit = null;
    public Button actionButton = null;
    public Spinner customerSpinner;

    public CustomerListAdapter dataHelper2 = null;
    public boolean deleteMode = false;
    public boolean dirty = false;
    public boolean active2 = false;
    public RecyclerView recyclerView = null;
    public List<CustomerRecord> customerList = null;
    public List<ServiceRecord> serviceList = null;
    public CustomerRecord selectedCustomerRecord = null;
    public ServiceRecord selectedServiceRecord = null;
    public Transaction transactionRecord = null;
    public List<ServiceRecord> transactionServiceList = null;
    public List<Transaction> customerTransactionList = null;
    public List<ServiceRecord> transactionServiceFilteredList = null;
    public EditText searchEdit = null;
    public boolean[] selections = null;
    public Activity activity = null;

    public int countA = 0;
    public int colorState = 0;

    public DrawerLayout drawer = null;
    public ListView listView1 = null;

    public List<VariantRecord> itemsC = new ArrayList<>();
    public List<VariantRecord> computedItems = new ArrayList<>();

    public void highlightRed() {
        actionButton.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.coolestRed1)));
        // colorState records the last colour applied: 1 for red, 2 for white, and 0 before either
        // call.
        colorState = 1;
    }

    public void highlightWhite() {
        actionButton.setTextColor(ColorStateList.valueOf((Color.WHITE)));
        colorState = 2;
    }

    /**
     * Builds "Service_<search text>_c_<customer>_sr_<transaction>_s_<service>" and stops at the
     * first id that is 0 or negative. Search text "abc" with ids 5, 7, 0 gives
     * "Service_abc_c_5_sr_7", and customerID 0 gives "".
     */
    public String buildServiceName(int customerID, int transactionID, int serviceID) {
        String serviceName = "";
        if (customerID <= 0) { return serviceName; }
        String serviceLabel = AppConstants.serviceLabel;
        serviceName = "Service_";
        serviceName += searchEdit.getText().toString().trim();
        serviceName += "_c_";
        serviceName += Integer.toString(customerID);
        if (transactionID <= 0) { return serviceName; }
        serviceName += "_sr_";
        serviceName += Integer.toString(transactionID);
        if (serviceID <= 0) { return serviceName; }
        serviceName += "_s_";
        serviceName += Integer.toString(serviceID);
        return serviceName;
    }

    /**
     * These formatters use the default locale and time zone and are shared by every date method of
     * this activity. SimpleDateFormat keeps parse state, so call these methods from one thread
     * only.
     */
    public SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    /**
     * Accepts operator 5 to 8 only (days, hours, minutes, seconds); anything else returns "".
     * Exactly one argument must parse as a datetime, date or time. The other is handed to
     * StringUtils.addToField as the amount, and the result keeps the format of the argument that
     * parsed.
     */
    public final String addToDate(String arg1, String arg2, int operator) throws Exception{
        if ((operator <= 4) || (operator > 8)) { return ""; }
        Date first = null, second = null;
        // argType values 1 to 3 mean the argument parsed. 4, 5 and 6 mean the datetime, date or
        // time attempt was the last to fail, so any value of 4 or more means the argument is not a
        // date.
        int argType1 = 4;
        // 1 = DateTime, 2 = Date, 3 = Time
        try {
            // Datetime is tried before date because SimpleDateFormat.parse accepts a matching
            // prefix, so "2024-05-01 10:30:00" would also parse as a date and silently lose its
            // time.
            first = dateTimeFormat.parse(arg1.trim());
            argType1 = 1;
        }
        catch(Exception e) {
        }
        if (argType1 != 1) {
            argType1 = 5;
            try {
                first = dateFormat.parse(arg1.trim());
                argType1 = 2;
            }
            catch(Exception e) {
            }
        }
        if ((argType1 != 2) && (argType1 != 1)) {
            argType1 = 6;
            try {
                first = timeFormat.parse(arg1.trim());
                argType1 = 3;
            }
            catch(Exception e) {
            }
        }
        int argType2 = 4;
        // 1 = DateTime, 2 = Date, 3 = Time
        try {
            second = dateTimeFormat.parse(arg2.trim());
            argType2 = 1;
        } catch(Exception e) {
        }
        if (argType2 != 1) {
            argType2 = 5;
            try {
                second = dateFormat.parse(arg2.trim());
                argType2 = 2;
            }
            catch(Exception e) {
            }
        }
        if ((argType2 != 2) && (argType2 != 1)) {
            argType2 = 6;
            try {
                second = timeFormat.parse(arg2.trim());
                argType2 = 3;
            }
            catch(Exception e) {
            }
        }
        // Exactly one argument has to be a date / time and the other one the interval to add;
        // if both or neither of them are dates, we return an error
        if ((argType1 <= 3) && (argType2 <= 3)) {
            // Two dates, not allowed in this method
            throw new Exception("Invalid Operator");
        } else if ((argType1 >= 4) && (argType2 >= 4)) {
            // No date, not allowed in this method
            throw new Exception("Invalid Operator");
        } else if (argType1 <= 3) {
            // Check that first is not null
            if (first == null) { return ""; }
            // The date is arg1, the interval is arg2
            Calendar c = Calendar.getInstance();
            c.setTime(first);
            if (argType1 == 1) {
                if (operator == 5) { StringUtils.addToField(arg2, c, Calendar.DAY_OF_MONTH); }
                else if (operator == 6) { StringUtils.addToField(arg2, c, Calendar.HOUR_OF_DAY); }
                else if (operator == 7) { StringUtils.addToField(arg2, c, Calendar.MINUTE); }
                else if (operator == 8) { StringUtils.addToField(arg2, c, Calendar.SECOND); }
                else { return ""; }
                return dateTimeFormat.format(c.getTime());
            } else if (argType1 == 2) {
                // A date-only value has no time part, so only day addition (operator 5) is allowed
                // here.
                if (operator != 5) { return ""; }
                StringUtils.addToField(arg2, c, Calendar.DAY_OF_MONTH);
                return dateFormat.format(c.getTime());
            } else if (argType1 == 3) {
                // A time-only value accepts hours, minutes and seconds but not days.
                if (operator == 6) { StringUtils.addToField(arg2, c, Calendar.HOUR_OF_DAY); }
                else if (operator == 7) { StringUtils.addToField(arg2, c, Calendar.MINUTE); }
                else if (operator == 8) { StringUtils.addToField(arg2, c, Calendar.SECOND); }
                else { return ""; }
                return timeFormat.format(c.getTime());
            }
        } else if (argType2 <= 3) {
            // Check that second is not null
            if (argType1 < 4) { return ""; }
            if (second == null) { return ""; }
            // The date is arg2, the interval is arg1
            Calendar c = Calendar.getInstance();
            c.setTime(second);
            if (argType2 == 1) {
                if (operator == 5) { StringUtils.addToField(arg1, c, Calendar.DAY_OF_MONTH); }
                else if (operator == 6) { StringUtils.addToField(arg1, c, Calendar.HOUR_OF_DAY); }
                else if (operator == 7) { StringUtils.addToField(arg1, c, Calendar.MINUTE); }
                else if (operator == 8) { StringUtils.addToField(arg1, c, Calendar.SECOND); }
                else { return ""; }
                return dateTimeFormat.format(c.getTime());
            } else if (argType2 == 2) {
                if (operator != 5) { return ""; }
                StringUtils.addToField(arg1, c, Calendar.DAY_OF_MONTH);
                return dateFormat.format(c.getTime());
            } else if (argType2 == 3) {
                if (operator == 6) { StringUtils.addToField(arg1, c, Calendar.HOUR_OF_DAY); }
                else if (operator == 7) { StringUtils.addToField(arg1, c, Calendar.MINUTE); }
                else if (operator == 8) { StringUtils.addToField(arg1, c, Calendar.SECOND); }
                else { return ""; }
                return timeFormat.format(c.getTime());
            }
        }
        return "";
    }

    /**
     * Returns arg2 minus arg1 in the unit chosen by operator: 1 is days, 2 is hours, 3 is minutes
     * and 4 is seconds. Other operators and unparseable input throw.
     */
    public final double dateDifference(String arg1, String arg2, int operator) throws Exception {
        Date first = null, second = null;
        boolean error = false;
        try {
            first = dateTimeFormat.parse(arg1.trim());
            second = dateTimeFormat.parse(arg2.trim());
        } catch(Exception e) {
            error = true;
        }
        if (error) {
            error = false;
            try {
                // Both arguments must parse with the same format. Date parsing accepts a prefix,
                // so a datetime paired with a date reaches this step, and both are then compared
                // at midnight of their days.
                first = dateFormat.parse(arg1);
                second = dateFormat.parse(arg2);
            } catch(Exception e) {
                error = true;
            }
        }
        if (error) {
            error = false;
            try {
                first = timeFormat.parse(arg1);
                second = timeFormat.parse(arg2);
            } catch(Exception e) {
                error = true;
            }
        }
        switch (operator) {
            case 1: // d
                if (error) { throw new Exception("Invalid Operator"); }
                if (first == null) { throw new Exception("Invalid Operator"); }
                if (second == null) { throw new Exception("Invalid Operator"); }
                // Long division truncates toward zero before the result widens to double. Two
                // datetimes 36 hours apart give 1.0 days, and -36 hours give -1.0.
                return ((second.getTime() - first.getTime()) / (86400 * 1000));
            case 2: // h
                if (error) { throw new Exception("Invalid Operator"); }
                if (first == null) { throw new Exception("Invalid Operator"); }
                if (second == null) { throw new Exception("Invalid Operator"); }
                return ((second.getTime() - first.getTime()) / (3600 * 1000));
            case 3: // m
                if (error) { throw new Exception("Invalid Operator"); }
                if (first == null) { throw new Exception("Invalid Operator"); }
                if (second == null) { throw new Exception("Invalid Operator"); }
                return ((second.getTime() - first.getTime()) / (60 * 1000));
            case 4: // s
                if (error) { throw new Exception("Invalid Operator"); }
                if (first == null) { throw new Exception("Invalid Operator"); }
                if (second == null) { throw new Exception("Invalid Operator"); }
                return ((second.getTime() - first.getTime()) / 1000);
            default:
                break;
        }
        throw new Exception("Invalid Operator");
    }

    /**
     * Returns "1" or "0" as a string, with arg1 on the left. 18 is arg1 < arg2, 19 is arg1 > arg2,
     * 20 is arg1 <= arg2 and 21 is arg1 >= arg2. Other operators and unparseable input throw.
     */
    public final String compareDateStrings(String arg1, String arg2, int operator) throws Exception {
        Date first = null, second = null;
        boolean error = true;
        try {
            first = dateTimeFormat.parse(arg1.trim());
            second = dateTimeFormat.parse(arg2.trim());
            error = false;
        }
        catch(Exception e) {
            error = true;
        }
        if (error) {
            error = true;
            try {
                first = dateFormat.parse(arg1);
                second = dateFormat.parse(arg2);
                error = false;
            }
            catch(Exception e) {
                error = true;
            }
        }
        if (error) {
            try {
                first = timeFormat.parse(arg1);
                second = timeFormat.parse(arg2);
                error = false;
            }
            catch(Exception e) {
                error = true;
            }
        }
        switch (operator) {
            case 18:
                if (error) { throw new Exception("Invalid Operator");}
                if (first == null) { throw new Exception("Invalid Operator");}
                if (second == null) { throw new Exception("Invalid Operator");}
                if ((second.getTime() - first.getTime()) > 0) { return "1"; }
                else { return "0"; }
            case 19:
                if (error) { throw new Exception("Invalid Operator");}
                if (first == null) { throw new Exception("Invalid Operator");}
                if (second == null) { throw new Exception("Invalid Operator");}
                if ((second.getTime() - first.getTime()) < 0) { return "1"; }
                else { return "0"; }
            case 20:
                if (error) { throw new Exception("Invalid Operator");}
                if (first == null) { throw new Exception("Invalid Operator");}
                if (second == null) { throw new Exception("Invalid Operator");}
                if ((second.getTime() - first.getTime()) >= 0) { return "1"; }
                else { return "0"; }
            case 21:
                if (error) { throw new Exception("Invalid Operator");}
                if (first == null) { throw new Exception("Invalid Operator");}
                if (second == null) { throw new Exception("Invalid Operator");}
                if ((second.getTime() - first.getTime()) <= 0) { return "1"; }
                else { return "0"; }
            default:
                break;
        }
        throw new Exception("Invalid Operator");
    }

    public final double calculate(double arg1, char operator, double arg2) throws Exception{
        switch (operator) {
            case '+':
                return (arg1 + arg2);
            case '-':
                return (arg1 - arg2);
            case '*':
                return (arg1 * arg2);
            case '/':
                // Division by zero follows double rules and yields Infinity or NaN, not an
                // exception.
                return (arg1 / arg2);
            case '%':
                // '%' takes arg1 percent of arg2, so calculate(15, '%', 200) gives 30.0.
                return (arg1 * arg2) / 100;
            default:
                break;
        }
        throw new Exception("Invalid Operator");
    }
    /**
     * Returns 1 only for '/' and 0 for every other character.
     */
    public final double operatorFactor(char operator) {
        switch (operator) {
            case '+':
            case '-':
            case '*':
                break;
            case '/':
                return 1;
            case '%':
            default:
                break;
        }
        return 0;
    }
    /**
     * blankRowValues is static, so every instance shares it, and each call rebuilds it from
     * computedItems. It ends up holding the service ids, as strings, of items whose value is blank
     * after trimming. Items with serviceId 0 are never added.
     */
    public void resetBlankValues() {
        blankRowValues.clear();
        for (int i = 0; i < computedItems.size(); i++) {
            long serviceID = computedItems.get(i).serviceId;
            if (((computedItems.get(i).value.trim().equals("")) || (computedItems.get(i).value.trim().isEmpty())) && (serviceID != 0)) {
                blankRowValues.put(Integer.toString((int) serviceID), "");
            }
        }
    }
    public void clearFields() {

        amountEdit.setText("");
        dateField.setText("");
        inputEditText.setText("");
        addressEdit.setText("");
        searchEdit.setText("");

        selectedCustomerRecord = null;
        selectedServiceRecord = null;
        transactionRecord = null;
        transactionServiceList = null;
        customerTransactionList = null;
        transactionServiceFilteredList = null;

        // customerList and serviceList are kept. Only the form fields, the selection and the
        // transaction state are reset.
        itemsC.clear();

    }
    // Sizes the list to its content, capped at 250 px of measured height
    public void resizeListView(BaseAdapter baseAdapter, Context context) {
        int totalHeight = 0;
        View v;
        for (int i = 0; i < baseAdapter.getCount(); i++) {
            // Passing null as convertView makes the adapter build a new row for each measurement.
            v = baseAdapter.getView(i, null, this.listView);
            // measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports its
            // natural height.
            v.measure(0, 0);
            totalHeight += v.getMeasuredHeight();
            if (totalHeight >= 250) { break; }
        }
        ViewGroup.LayoutParams params = this.listView.getLayoutParams();
        params.width = ColorUtils.dpToPx(context, 220);
        params.height = (totalHeight >= 250)? ColorUtils.dpToPx(context, 250) : ViewGroup.LayoutParams.WRAP_CONTENT;
        this.listView.setLayoutParams(params);
    }
    public void hideSuggestions() {
        this.listView.setVisibility(View.INVISIBLE);
        // Hiding the suggestions also resets the spinner to its first entry and clears deleteMode
        // and dirty.
        this.customerSpinner.setSelection(0);
        this.deleteMode = false;
        this.dirty = false;
    }
    public void hideDropdown() {
        this.listView1.setVisibility(View.INVISIBLE);
    }
    public String calculateValues(String r1, String r2, char operator) {

        // Blank or non-numeric input yields "" rather than an exception.
        if (r1.trim().equals("") || r2.trim().equals("")) { return ""; }
        double rezDouble = 0.0, firstDouble, secondDouble;

        try {
            firstDouble = ((Double) Double.parseDouble(r1));
            secondDouble = ((Double) Double.parseDouble(r2));
        }
        catch (NumberFormatException nfe) {
            return "";
        }
        // Unlike calculate, this switch handles no '%'. That operator and any unknown one leave
        // the result at 0.0.
        switch (operator) {
            case '+':
                rezDouble = firstDouble + secondDouble;
                break;
            case '-':
                rezDouble = firstDouble - secondDouble;
                break;
            case '*':
                rezDouble = firstDouble * secondDouble;
                break;
            case '/':
                rezDouble = firstDouble / secondDouble;
                break;
            default:
                break;
        }
        // Double concatenation gives the decimal form: "1" and "2" with '+' return "3.0". Division
        // by zero returns "Infinity" or "NaN".
        return (rezDouble + "").trim();
    }

    public void sendEmail() {
        Intent sendMail = new Intent(Intent.ACTION_SEND);
        sendMail.setType("message/rfc822");
        // The "message/rfc822" type limits the chooser to apps that handle email. With none
        // installed, the catch below shows a message instead of letting the exception escape.
        sendMail.putExtra(Intent.EXTRA_EMAIL, new String[]{AppConstants.supportEmail});
        try {
            startActivity(Intent.createChooser(sendMail, activity.getString(R.string.send_mail)));
        }
        catch (ActivityNotFoundException ex) {
            showSnackbar(activity.getString(R.string.no_email_client));
        }
    }
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        if (this.drawer.isDrawerOpen(Gravity.START)) {
            this.drawer.closeDrawer(Gravity.START);
        }
        // The selected item is recorded as a flag in countA
        if (id == R.id.nav_admin) {
            // Flags accumulate with OR and this method never clears them, so several selections
            // leave several bits set. The values 1 and 8 are not assigned here.
            this.countA |= 2;
        } else if (id == R.id.nav_manage) {
            this.countA |= 4;
        } else if (id == R.id.nav_contact) {
            this.countA |= 32;
        } else if (id == R.id.nav_help) {
            this.countA |= 64;
        } else if (id == R.id.nav_visit_site) {
            this.countA |= 128;
        } else if (id == R.id.nav_products) {
            this.countA |= 256;
        } else if (id == R.id.nav_privacy) {
            this.countA |= 512;
        } else if (id == R.id.nav_trouble) {
            this.countA |= 16;
        } else if (id == R.id.nav_app_update) {
            this.countA |= 1024;
        }
        // Returning true marks the item as handled and selected.
        return true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer. Only with the drawer closed does it finish the
        // activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            finish();
        }
    }
}
