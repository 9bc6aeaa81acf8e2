package com.mycompany.mycuteapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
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
import app.ui.CustomerItemAdapter;
import app.config.AppConstants;
import app.model.CustomerRecord;
import app.model.InvoiceRecord;
import app.model.Payment;
import app.model.Task;
import b.a.k.k;
import com.abillcompany.abilldemo.R;
import com.google.android.material.navigation.NavigationView;
import com.mycompany.mycuteapp.UtilClasses.VariantEnabledEditText;
import helper.StringUtils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import util.ColorUtils;

public class InvoiceActivity extends k implements NavigationView.OnNavigationItemSelectedListener, View.OnTouchListener, SensorEventListener {
    /**
     * Static, so it is shared by every instance of this activity and outlives any single one.
     */
    public static Map<String, String> emptyFieldMap = new HashMap<>();
    public Spinner categorySpinner;
    public boolean active;
    public EditText amountEditText = null;
    public VariantEnabledEditText addressInput = null;
    public EditText addressEdit = null;
    public EditText amountEditText2 = null;
    public Button actionButton = null;
    public CustomerItemAdapter printerSettings = null;
    public boolean hasChanges = false;
    public boolean dateSet = false;
    public boolean isTotalsShown = false;
    public boolean discountApplied = false;
    public ListView itemListView = null;
    public RecyclerView recyclerView = null;
    public List<CustomerRecord> billItems = null;
    public List<InvoiceRecord> lines = null;
    public List<Payment> discounts = null;
    public CustomerRecord currentCustomer = null;
    public Payment currentItem = null;
    public List<Payment> customerServices = null;
    public Payment currentInvoiceItem = null;
    public Payment[] currentItems = null;
    public InvoiceRecord currentClient = null;
    public List<InvoiceRecord> entries = null;
    public List<InvoiceRecord> filteredLines = null;
    public EditText filterEdit = null;
    public CustomerRecord[] billArrayByAmount = null;
    public Activity activity = null;
    public int menuFlags = 0;
    public int colorState = 0;
    public DrawerLayout drawerLayout = null;
    public ListView dropdownList = null;
    public int mode = 0;
    public List<Task> allRows = new ArrayList<>();
    /**
     * These formats follow the default locale and time zone. SimpleDateFormat keeps parse state,
     * so these shared instances must not be used from several threads at once.
     */
    public SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    /**
     * colorState records the button text colour: 1 for red, 2 for white and 3 for gray.
     */
    public void setRedText() {
        actionButton.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.coolestRed1)));
        colorState = 1;
    }

    public void setGrayText() {
        actionButton.setTextColor(ColorStateList.valueOf(Color.DKGRAY));
        colorState = 3;
    }

    public void setWhiteText() {
        actionButton.setTextColor(ColorStateList.valueOf(Color.WHITE));
        colorState = 2;
    }

    /**
     * Returns an empty string when id is zero or negative. An itemId of zero or less leaves the
     * item suffix off. The name includes the trimmed filter text, so it changes with whatever is
     * typed in filterEdit.
     */
    public String buildFileName(int id, int itemId) {
        if (id <= 0) {
            return "";
        }

        String regName = AppConstants.invoiceLabel;
        String tableName = StringUtils.concat("Invoice_" + filterEdit.getText().toString().trim() + "_", "c_")
                .append(Integer.toString(id)).toString();

        if (itemId <= 0) {
            return tableName;
        }

        return StringUtils.concat(tableName, "_i_").append(Integer.toString(itemId)).toString();
    }

    // Adds the numeric operand to the date operand; type 5 to 8 selects days, hours, minutes or seconds
    public final String adjustDateTime(String date1, String addString, int type) throws Exception {
        // Types outside 5 to 8 return an empty string before any parsing.
        if (type <= 4 || type > 8) {
            return "";
        }
        Date baseDate;
        Date dateToAdd;
        int datePattern1 = 4;
        int datePattern2 = 4;
        try {
            // The full date-time pattern is tried before the date-only one because parsing reads
            // only a leading match, so "yyyy-MM-dd" would also accept a date-time text and drop
            // its time. The second operand is tried in the same order.
            baseDate = dateTimeFormat.parse(date1.trim());
            datePattern1 = 1;
        } catch (Exception exp) {
            baseDate = null;
        }

        // After the three tries, a marker of 1, 2 or 3 means the text parsed as date-time, date or
        // time, and 6 means it did not parse at all.
        if (datePattern1 != 1) {
            datePattern1 = 5;
            try {
                baseDate = dateFormat.parse(date1.trim());
                datePattern1 = 2;
            } catch (Exception exp) {
            }

        }

        if (datePattern1 != 2 && datePattern1 != 1) {
            datePattern1 = 6;
            try {
                baseDate = timeFormat.parse(date1.trim());
                datePattern1 = 3;
            } catch (Exception exp) {
            }
        }

        try {
            dateToAdd = dateTimeFormat.parse(addString.trim());
            datePattern2 = 1;
        } catch (Exception exp) {
            dateToAdd = null;
        }

        if (datePattern2 != 1) {
            datePattern2 = 5;
            try {
                dateToAdd = dateFormat.parse(addString.trim());
                datePattern2 = 2;
            } catch (Exception exp) {
            }

        }

        if (datePattern2 != 2 && datePattern2 != 1) {
            datePattern2 = 6;
            try {
                dateToAdd = timeFormat.parse(addString.trim());
                datePattern2 = 3;
            } catch (Exception exp) {
            }

        }

        // Exactly one operand must parse as a date. Two dates, or two texts that are not dates,
        // throw an exception.
        if (datePattern1 <= 3 && datePattern2 <= 3) {
            throw new Exception("Invalid Operator");
        } else if (datePattern1 >= 4 && datePattern2 >= 4) {
            throw new Exception("Invalid Operator");
        } else if (datePattern1 <= 3) {
            if (baseDate == null) {
                return "";
            }

            SimpleDateFormat sqPat;
            Calendar c = Calendar.getInstance();
            c.setTime(baseDate);

            if (datePattern1 == 1) {
                if (type == 5) {
                    StringUtils.addToCalendar(addString, c, Calendar.DATE);
                } else if (type == 6) {
                    StringUtils.addToCalendar(addString, c, Calendar.HOUR_OF_DAY);
                } else if (type == 7) {
                    StringUtils.addToCalendar(addString, c, Calendar.MINUTE);
                } else if (type == 8) {
                    StringUtils.addToCalendar(addString, c, Calendar.SECOND);
                } else {
                    return "";
                }
                sqPat = dateTimeFormat;

            } else if (datePattern1 == 2) {
                // A date without time takes only a day offset (type 5). Types 6 to 8 give an empty
                // string.
                if (type == 5) {
                    StringUtils.addToCalendar(addString, c, Calendar.DATE);
                } else {
                    return "";
                }
                sqPat = dateFormat;

            } else if (datePattern1 == 3) {
                // A time-only value takes hours, minutes or seconds but not days.
                if (type == 6) {
                    StringUtils.addToCalendar(addString, c, Calendar.HOUR_OF_DAY);
                } else if (type == 7) {
                    StringUtils.addToCalendar(addString, c, Calendar.MINUTE);
                } else if (type == 8) {
                    StringUtils.addToCalendar(addString, c, Calendar.SECOND);
                } else {
                    return "";
                }
                sqPat = timeFormat;

            } else {
                return "";
            }
            // The result keeps the pattern the date operand was parsed with.
            return sqPat.format(c.getTime());

        } else if (datePattern1 >= 4) {
            // Here the first text was not a date, so the roles swap: the second text is the date
            // and the first is passed as the amount.
            if (dateToAdd == null) {
                return "";
            }

            SimpleDateFormat sqPat;
            Calendar c = Calendar.getInstance();
            c.setTime(dateToAdd);

            if (datePattern2 == 1) {
                if (type == 5) {
                    StringUtils.addToCalendar(date1, c, Calendar.DATE);
                } else if (type == 6) {
                    StringUtils.addToCalendar(date1, c, Calendar.HOUR_OF_DAY);
                } else if (type == 7) {
                    StringUtils.addToCalendar(date1, c, Calendar.MINUTE);
                } else if (type == 8) {
                    StringUtils.addToCalendar(date1, c, Calendar.SECOND);
                } else {
                    return "";
                }
                sqPat = dateTimeFormat;

            } else if (datePattern2 == 2) {
                if (type == 5) {
                    StringUtils.addToCalendar(date1, c, Calendar.DATE);
                } else {
                    return "";
                }
                sqPat = dateFormat;

            } else if (datePattern2 == 3) {
                if (type == 6) {
                    StringUtils.addToCalendar(date1, c, Calendar.HOUR_OF_DAY);
                } else if (type == 7) {
                    StringUtils.addToCalendar(date1, c, Calendar.MINUTE);
                } else if (type == 8) {
                    StringUtils.addToCalendar(date1, c, Calendar.SECOND);
                } else {
                    return "";
                }
                sqPat = timeFormat;

            } else {
                return "";
            }
            return sqPat.format(c.getTime());
        } else {
            return "";
        }
    }

    /**
     * Returns date2 minus date1 in whole units, with type 1 to 4 selecting days, hours, minutes or
     * seconds. Both texts must parse with the same pattern, otherwise an exception is thrown.
     */
    public final double dateDifference(String date1, String date2, int type) throws Exception {
        Date baseDate = null;
        Date dateToAdd = null;
        boolean datePattern1 = false;
        long dateDiff1;
        try {
            baseDate = dateTimeFormat.parse(date1.trim());
            dateToAdd = dateTimeFormat.parse(date2.trim());
            datePattern1 = false;
        } catch (Exception exp) {
            datePattern1 = true;
        }

        if (datePattern1) {
            try {
                baseDate = dateFormat.parse(date1);
                dateToAdd = dateFormat.parse(date2);
                datePattern1 = false;
            } catch (Exception exp) {
                datePattern1 = true;
            }

        }

        if (datePattern1) {
            try {
                baseDate = timeFormat.parse(date1);
                dateToAdd = timeFormat.parse(date2);
                datePattern1 = false;
            } catch (Exception exp) {
                datePattern1 = true;
            }

        }

        switch (type) {
            case 1:
                /*Difference in days*/
                if (datePattern1) {
                    throw new Exception("Invalid Operator");
                }
                if ((baseDate == null) || (dateToAdd == null)) {
                    throw new Exception("Invalid Operator");
                } else {
                    dateDiff1 = dateToAdd.getTime() - baseDate.getTime();
                    // Long division truncates toward zero before the double is returned. Two times
                    // 36 hours apart give 1 day, and minus 36 hours gives -1.
                    return (dateDiff1 / (24 * 60 * 60 * 1000));
                }

            case 2:
                /*Difference in hours*/
                if (datePattern1) {
                    throw new Exception("Invalid Operator");
                }
                if ((baseDate == null) || (dateToAdd == null)) {
                    throw new Exception("Invalid Operator");
                } else {
                    dateDiff1 = dateToAdd.getTime() - baseDate.getTime();
                    return (dateDiff1 / (60 * 60 * 1000));
                }


            case 3:
                /*Difference in minutes*/
                if (datePattern1) {
                    throw new Exception("Invalid Operator");
                }
                if ((baseDate == null) || (dateToAdd == null)) {
                    throw new Exception("Invalid Operator");
                } else {
                    dateDiff1 = dateToAdd.getTime() - baseDate.getTime();
                    return (dateDiff1 / (60 * 1000));
                }


            case 4:
                /*Difference in seconds*/
                if (datePattern1) {
                    throw new Exception("Invalid Operator");
                }
                if ((baseDate == null) || (dateToAdd == null)) {
                    throw new Exception("Invalid Operator");
                } else {
                    dateDiff1 = dateToAdd.getTime() - baseDate.getTime();
                    return (dateDiff1 / 1000);
                }


            default:

                throw new Exception("Invalid Operator");


        }
    }

    // Returns "1" or "0" for the comparison selected by type (18 to 21)
    public final String compareDates(String date1, String date2, int type) throws Exception {
        Date baseDate = null;
        Date dateToAdd = null;
        boolean datePattern1 = true;
        try {
            baseDate = dateTimeFormat.parse(date1.trim());
            dateToAdd = dateTimeFormat.parse(date2.trim());
            datePattern1 = false;
        } catch (Exception exp) {
            datePattern1 = true;
        }

        if (datePattern1) {
            try {
                baseDate = dateFormat.parse(date1);
                dateToAdd = dateFormat.parse(date2);
                datePattern1 = false;
            } catch (Exception exp) {
                datePattern1 = true;
            }

        }

        if (datePattern1) {
            try {
                baseDate = timeFormat.parse(date1);
                dateToAdd = timeFormat.parse(date2);
                datePattern1 = false;
            } catch (Exception exp) {
                datePattern1 = true;
            }

        }

        // Each case compares date2 with date1: 18 means later, 19 earlier, 20 later or equal, and
        // 21 earlier or equal.
        switch (type) {

            case 20:

                if (datePattern1) {
                    throw new Exception("Invalid Operator");
                }
                if ((baseDate == null) || (dateToAdd == null)) {
                    throw new Exception("Invalid Operator");
                } else if (((dateToAdd.getTime() - baseDate.getTime()) >= 0.0)) {
                    return "1";

                } else {
                    return "0";
                }


            case 19:
                if (datePattern1) {
                    throw new Exception("Invalid Operator");
                }
                if ((baseDate == null) || (dateToAdd == null)) {
                    throw new Exception("Invalid Operator");
                } else if (((dateToAdd.getTime() - baseDate.getTime()) < 0.0)) {
                    return "1";

                } else {
                    return "0";
                }


            case 18:
                if (datePattern1) {
                    throw new Exception("Invalid Operator");
                }
                if ((baseDate == null) || (dateToAdd == null)) {
                    throw new Exception("Invalid Operator");
                } else if (((dateToAdd.getTime() - baseDate.getTime()) > 0.0)) {
                    return "1";

                } else {
                    return "0";
                }


            case 21:
                if (datePattern1) {
                    throw new Exception("Invalid Operator");
                }
                if ((baseDate == null) || (dateToAdd == null)) {
                    throw new Exception("Invalid Operator");
                } else if (((dateToAdd.getTime() - baseDate.getTime()) <= 0.0)) {
                    return "1";

                } else {
                    return "0";
                }


            default:

                throw new Exception("Invalid Operator");


        }
    }

    public final double applyOperator(double op1, char op, double op2) throws Exception {
        double results = 0;
        switch (op) {
            case '+':
                results = op1 + op2;
                break;
            case '-':
                results = op1 - op2;
                break;
            case '*':
                results = op1 * op2;
                break;
            case '/':
                // Dividing a double by zero yields an infinity or NaN rather than an exception.
                results = op1 / op2;
                break;
            case '%':
                // '%' gives op2 percent of op1, so 200 and 15 give 30.
                results = op1 * op2 / 100;
                break;
            default:
                // Any other operator character throws.
                throw new Exception("Invalid Operator");

        }
        return (results);
    }

    /**
     * An unknown operator character gets 0.
     */
    public final double identityFor(char op) {
        double results = 0;
        switch (op) {
            case '+':
                results = 0;
                break;
            case '-':
                results = 0;
                break;
            case '*':
                results = 0;
                break;
            case '/':
                results = 1;
                break;
            case '%':
                results = 0;
                break;
            default:
        }
        return (results);
    }

    /**
     * Rebuilds the shared static map from scratch. It holds the ids of rows whose value is blank
     * after trimming, keyed by the id as decimal text. Rows with id 0 are left out.
     */
    public void resetEmptyFieldMap() {
        emptyFieldMap.clear();

        for (int i = 0; i < allRows.size(); i++) {
            long rowId = allRows.get(i).id;

            if ((allRows.get(i).value.trim().equals("") || allRows.get(i).value.trim().isEmpty()) && rowId != 0) {
                // The cast keeps only the low 32 bits of the long id.
                emptyFieldMap.put(Integer.toString((int) rowId), "");
            }
        }
    }

    /**
     * Only the inputs and the current selections are cleared. The list views, the adapters and the
     * boolean flags keep their state.
     */
    public void clearForm() {
        amountEditText.setText("");
        addressInput.setText("");
        addressEdit.setText("");
        amountEditText2.setText("");
        filterEdit.setText("");
        currentCustomer = null;
        currentClient = null;
        currentItem = null;
        entries = null;
        customerServices = null;
        filteredLines = null;
    }

    // Fits the list to its items, up to a height of 250
    public void sizeListView(BaseAdapter listAdapter, Context context) {
        int totalHeight = 0;
        int height = 250;
        View view = null;

        // Measuring stops once the running height reaches 250, so a long adapter does not have
        // every row inflated.
        for (int size = 0; size < listAdapter.getCount(); size++) {
            view = listAdapter.getView(size, null, itemListView);
            // Zero specs are UNSPECIFIED, which lets each row report its natural height.
            view.measure(0, 0);
            totalHeight += view.getMeasuredHeight();

            if (totalHeight >= height) {
                break;
            }
        }
        ViewGroup.LayoutParams lp = itemListView.getLayoutParams();

        // The width is fixed at 220 whatever the content.
        lp.width = ColorUtils.toPixels(context, 220);

        // Below the limit the list wraps its content. At or above it, the list is held at the
        // limit and scrolls.
        if (totalHeight < height) {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            lp.height = ColorUtils.toPixels(context, height);
        }
        itemListView.setLayoutParams(lp);

    }

    /**
     * Resets the spinner to its first entry and clears both flags, so the next time the list is
     * shown it starts unselected.
     */
    public void hideSuggestions() {
        itemListView.setVisibility(View.INVISIBLE);
        categorySpinner.setSelection(0);
        dateSet = false;
        isTotalsShown = false;
    }

    public void hideDropdown() {
        dropdownList.setVisibility(View.INVISIBLE);
    }

    /**
     * Empty or whitespace-only operands, and text that does not parse as a number, give an empty
     * string. An unknown operator gives "0.0". For example, "2" and "3" with '+' give "5.0", "1"
     * divided by "0" gives "Infinity", and "0" divided by "0" gives "NaN".
     */
    public String calculate(String op1, String op2, char op) {
        String result = "";
        if (op1.trim().equals("") || op2.trim().equals("")) {
            return result;
        }

        try {
            double value1 = Double.parseDouble(op1);
            double value2 = Double.parseDouble(op2);
            double finalValue;
            switch (op) {
                case '+':
                    finalValue = value1 + value2;
                    break;
                case '-':
                    finalValue = value1 - value2;
                    break;
                case '*':
                    finalValue = value1 * value2;
                    break;
                case '/':
                    finalValue = value1 / value2;
                    break;
                default:
                    finalValue = 0;
            }

            // The text form of a double always carries a decimal part or an exponent, as in "5.0".
            result = (finalValue + "").trim();

        } catch (NumberFormatException e) {

        }

        return result;
    }

    public void sendEmail() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // This MIME type narrows the chooser to mail apps. When none is installed, the exception
        // is caught and a message is shown instead of the activity crashing.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{AppConstants.supportEmail});
        try {
            startActivity(Intent.createChooser(intent, activity.getString(R.string.send_mail)));
        } catch (ActivityNotFoundException e) {
            showMessage(activity.getString(R.string.no_email_client));
        }
    }

    // Records the chosen drawer entry as a flag bit
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        if (drawerLayout.n(GravityCompat.START)) {
            drawerLayout.b(GravityCompat.START);
        }
        // Each entry sets its own bit in menuFlags. Bits are only added here and never cleared,
        // and 0x1 and 0x8 are not set by this handler. Unknown ids still return true.
        int id = item.getItemId();
        if (id == R.id.nav_admin) {
            menuFlags = menuFlags | (0x2);
            return true;
        } else if (id == R.id.nav_manage) {
            menuFlags = menuFlags | (0x4);
            return true;
        } else if (id == R.id.nav_contact) {
            menuFlags = menuFlags | (0x20);
            return true;
        } else if (id == R.id.nav_help) {
            menuFlags = menuFlags | (0x40);
            return true;
        } else if (id == R.id.nav_visit_site) {
            menuFlags = menuFlags | (0x80);
            return true;
        } else if (id == R.id.nav_products) {
            menuFlags = menuFlags | (0x100);
            return true;
        } else if (id == R.id.nav_privacy) {
            menuFlags = menuFlags | (0x200);
            return true;
        } else if (id == R.id.nav_trouble) {
            menuFlags = menuFlags | (0x10);
            return true;
        } else if (id == R.id.nav_app_update) {
            menuFlags = menuFlags | (0x400);
            return true;
        }
        return true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.n(GravityCompat.START)) {
            drawer.b(GravityCompat.START);
        } else {
            // The activity finishes directly here instead of going through super.onBackPressed().
            finish();
        }
    }
}
