package com.mycompany.mycuteapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.shared.lang.util.StringUtils;
import lib.ui.display.util.ColorUtils;
import app.model.CustomerRecord;
import app.model.VariantRecord;
import app.config.AppConstants;
import app.text.layout.Attribute;

import com.abillcompany.abilldemo.R;
import com.google.android.material.navigation.NavigationView;
import com.mycompany.mycuteapp.UtilClasses.VariantEnabledEditText;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Insight screen: calculator fields, date and number helpers, and a drawer and options menu that
 * route to the other screens.
 */
public class BusinessInsightActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnTouchListener, SensorEventListener {
    /**
     * Static, so one dialog is shared by every instance. onPause, onStop and onDestroy all dismiss
     * it so it doesn't outlive the window.
     */
    public static ProgressDialog progressDialog;
    public boolean isBusy;
    public ArrayList<String> matches;
    public SensorManager sensorManager;
    public float acceleration = 0.0f;
    public EditText calculatorEdit1 = null;
    public EditText calculatorEdit2 = null;
    public EditText edtAddress = null;
    public EditText edtInitialAmount = null;
    public VariantEnabledEditText edtCompute = null;
    public boolean isProcessing = false;
    public boolean isEditMode = false;
    public boolean isListShown = false;
    public ListView listView = null;
    public RecyclerView recyclerView = null;
    public List<CustomerRecord> bizList = null;
    public CustomerRecord sItem = null;
    public CustomerRecord newItem = null;
    public String contactPersonName = "";
    public String[] insightArray = null;
    public boolean inFlag = true;
    public boolean paramFillTo = false;
    public Activity homeCtx = null;
    public DrawerLayout drawer = null;
    /**
     * Bit set of the drawer entries chosen, filled by onNavigationItemSelected.
     */
    public int pagetocall = 0;
    public EditText resultField;
    public List<VariantRecord> varRcrds;
    public SimpleDateFormat dateFormat;
    public SimpleDateFormat dateFormat1;
    public SimpleDateFormat dateFormat2;
    public ArrayList<Attribute> hlrtngs;

    @Override // android.app.Activity
    public void onStop() {
        super.onStop();
        ProgressDialog progressDialog2 = progressDialog;
        if (progressDialog2 != null && progressDialog2.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override // android.app.Activity
    public void onDestroy() {
        super.onDestroy();
        ProgressDialog progressDialog2 = progressDialog;
        if (progressDialog2 != null && progressDialog2.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override // android.app.Activity
    public void onPause() {
        super.onPause();
        // sensorManager must be set before the first pause. The listener is dropped so no sensor
        // events arrive while the screen is hidden.
        this.sensorManager.unregisterListener(this);
        ProgressDialog progressDialog2 = progressDialog;
        if (progressDialog2 != null && progressDialog2.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Both strings must parse with the same pattern, tried as dateFormat, then dateFormat1, then
     * dateFormat2; only the first attempt trims them. The result is right minus left, so it is
     * negative when right is earlier.
     */
    public final double dateDiff(String left, String right, int unit) throws Exception {
        long time;
        long divisor;
        Date date = null;
        boolean failed = false;
        Date date2 = null;
        boolean retry;
        try {
            date2 = this.dateFormat.parse(left.trim());
            date = this.dateFormat.parse(right.trim());
            retry = false;
        } catch (Exception e) {
            retry = true;
        }
        if (retry) {
            retry = true;
            try {
                date2 = this.dateFormat1.parse(left);
                date = this.dateFormat1.parse(right);
                retry = false;
            } catch (Exception e) {
            }
        }
        if (retry) {
            try {
                date2 = this.dateFormat2.parse(left);
                date = this.dateFormat2.parse(right);
            } catch (Exception e) {
                failed = true;
            }
        } else {
            failed = retry;
        }
        // unit: 1 days, 2 hours, 3 minutes, 4 seconds
        switch (unit) {
            case 1:
                if (failed) {
                    throw new Exception("Invalid Operator");
                }
                if (date2 == null || date == null) {
                    throw new Exception("Invalid Operator");
                }
                time = date.getTime() - date2.getTime();
                divisor = 86400000;
                break;
            case 2:
                if (failed) {
                    throw new Exception("Invalid Operator");
                }
                if (date2 == null || date == null) {
                    throw new Exception("Invalid Operator");
                }
                time = date.getTime() - date2.getTime();
                divisor = 3600000;
                break;
            case 3:
                if (failed) {
                    throw new Exception("Invalid Operator");
                }
                if (date2 == null || date == null) {
                    throw new Exception("Invalid Operator");
                }
                time = date.getTime() - date2.getTime();
                divisor = 60000;
                break;
            case 4:
                if (failed) {
                    throw new Exception("Invalid Operator");
                }
                if (date2 == null || date == null) {
                    throw new Exception("Invalid Operator");
                }
                time = date.getTime() - date2.getTime();
                divisor = 1000;
                break;
            default:
                throw new Exception("Invalid Operator");
        }
        // Long division truncates toward zero before widening to double: 36 hours with unit 1 is
        // 129600000 / 86400000 = 1, so 1.0, and minus 36 hours gives -1.0.
        return time / divisor;
    }

    /**
     * Uses the same parse order as dateDiff and returns "1" or "0" as a string. It throws for
     * operators outside 18 to 21, or when no pattern parses both sides.
     */
    public final String dateTimeCompare(String left, String right, int operator) throws Exception {
        boolean retry;
        Date date = null;
        // Starts true and is cleared only when one of the patterns parses both strings.
        boolean failed = true;
        Date date2 = null;
        try {
            date2 = this.dateFormat.parse(left.trim());
            date = this.dateFormat.parse(right.trim());
            retry = false;
        } catch (Exception e) {
            retry = true;
        }
        if (retry) {
            retry = true;
            try {
                date2 = this.dateFormat1.parse(left);
                date = this.dateFormat1.parse(right);
                retry = false;
            } catch (Exception e) {
            }
        }
        if (retry) {
            try {
                date2 = this.dateFormat2.parse(left);
                date = this.dateFormat2.parse(right);
                failed = false;
            } catch (Exception e) {
            }
        } else {
            failed = retry;
        }
        // 18 means right after left, 19 right before left, 20 right not before left, 21 right not
        // after left. Equal times give "0" for 18 and 19 and "1" for 20 and 21.
        switch (operator) {
            case 18:
                if (failed) {
                    throw new Exception("Invalid Operator");
                }
                if (date2 == null || date == null) {
                    throw new Exception("Invalid Operator");
                }
                if (date.getTime() - date2.getTime() > 0.0d) {
                    return "1";
                }
                return "0";
            case 19:
                if (failed) {
                    throw new Exception("Invalid Operator");
                }
                if (date2 == null || date == null) {
                    throw new Exception("Invalid Operator");
                }
                return date.getTime() - date2.getTime() < 0.0d ? "1" : "0";
            case 20:
                if (failed) {
                    throw new Exception("Invalid Operator");
                }
                if (date2 == null || date == null) {
                    throw new Exception("Invalid Operator");
                }
                return date.getTime() - date2.getTime() >= 0.0d ? "1" : "0";
            case 21:
                if (failed) {
                    throw new Exception("Invalid Operator");
                }
                if (date2 == null || date == null) {
                    throw new Exception("Invalid Operator");
                }
                return date.getTime() - date2.getTime() <= 0.0d ? "1" : "0";
            default:
                throw new Exception("Invalid Operator");
        }
    }

    /**
     * Operators 5 to 8 add days, hours, minutes or seconds (Calendar fields 5, 11, 12, 13) to
     * whichever side parses as a date. The other side is handed to StringUtils.addToCalendar as
     * the amount, and the result is formatted with the same pattern that parsed the date. Any
     * other operator gives "".
     */
    public final String addDate(String left, String right, int operator) throws Exception {
        if (operator >= 5 && operator <= 8) {
            // kind 1-3: parsed by dateFormat, dateFormat1 or dateFormat2; above 3: not a date
            int leftKind = 4;
            Date date;
            try {
                date = this.dateFormat.parse(left.trim());
                leftKind = 1;
            } catch (Exception e) {
                date = null;
            }
            if (leftKind != 1) {
                // Kinds 5 and 6 only mark failed attempts, so any kind above 3 counts as not a
                // date in the checks below.
                leftKind = 5;
                try {
                    date = this.dateFormat1.parse(left.trim());
                    leftKind = 2;
                } catch (Exception e) {
                }
            }
            if (leftKind != 2 && leftKind != 1) {
                leftKind = 6;
                try {
                    date = this.dateFormat2.parse(left.trim());
                    leftKind = 3;
                } catch (Exception e) {
                }
            }
            int rightKind = 4;
            Date date2;
            try {
                date2 = this.dateFormat.parse(right.trim());
                rightKind = 1;
            } catch (Exception e) {
                date2 = null;
            }
            if (rightKind != 1) {
                rightKind = 5;
                try {
                    date2 = this.dateFormat1.parse(right.trim());
                    rightKind = 2;
                } catch (Exception e) {
                }
            }
            if (rightKind != 2 && rightKind != 1) {
                rightKind = 6;
                try {
                    date2 = this.dateFormat2.parse(right.trim());
                    rightKind = 3;
                } catch (Exception e) {
                }
            }
            // exactly one side has to be a date
            if (leftKind <= 3 && rightKind <= 3) {
                throw new Exception("Invalid Operator");
            }
            if (leftKind >= 4 && rightKind >= 4) {
                throw new Exception("Invalid Operator");
            }
            SimpleDateFormat format;
            Date time;
            if (leftKind <= 3) {
                if (date == null) {
                    return "";
                }
                Calendar instance = Calendar.getInstance();
                instance.setTime(date);
                if (leftKind == 1) {
                    if (operator == 5) {
                        StringUtils.addToCalendar(right, instance, 5);
                    } else if (operator == 6) {
                        StringUtils.addToCalendar(right, instance, 11);
                    } else if (operator == 7) {
                        StringUtils.addToCalendar(right, instance, 12);
                    } else if (operator != 8) {
                        return "";
                    } else {
                        StringUtils.addToCalendar(right, instance, 13);
                    }
                    format = this.dateFormat;
                } else if (leftKind == 2) {
                    // A date matched by dateFormat1 only takes day arithmetic; any other operator
                    // gives "".
                    if (operator != 5) {
                        return "";
                    }
                    StringUtils.addToCalendar(right, instance, 5);
                    format = this.dateFormat1;
                } else {
                    if (leftKind != 3) {
                        return "";
                    }
                    // A date matched by dateFormat2 takes hours, minutes and seconds but not days,
                    // so operator 5 ends in "".
                    if (operator == 6) {
                        StringUtils.addToCalendar(right, instance, 11);
                    } else if (operator == 7) {
                        StringUtils.addToCalendar(right, instance, 12);
                    } else if (operator != 8) {
                        return "";
                    } else {
                        StringUtils.addToCalendar(right, instance, 13);
                    }
                    format = this.dateFormat2;
                }
                time = instance.getTime();
            } else {
                if (leftKind < 4 || date2 == null) {
                    return "";
                }
                Calendar instance2 = Calendar.getInstance();
                instance2.setTime(date2);
                if (rightKind == 1) {
                    if (operator == 5) {
                        StringUtils.addToCalendar(left, instance2, 5);
                    } else if (operator == 6) {
                        StringUtils.addToCalendar(left, instance2, 11);
                    } else if (operator == 7) {
                        StringUtils.addToCalendar(left, instance2, 12);
                    } else if (operator != 8) {
                        return "";
                    } else {
                        StringUtils.addToCalendar(left, instance2, 13);
                    }
                    format = this.dateFormat;
                } else if (rightKind == 2) {
                    if (operator != 5) {
                        return "";
                    }
                    StringUtils.addToCalendar(left, instance2, 5);
                    format = this.dateFormat1;
                } else {
                    if (rightKind != 3) {
                        return "";
                    }
                    if (operator == 6) {
                        StringUtils.addToCalendar(left, instance2, 11);
                    } else if (operator == 7) {
                        StringUtils.addToCalendar(left, instance2, 12);
                    } else if (operator != 8) {
                        return "";
                    } else {
                        StringUtils.addToCalendar(left, instance2, 13);
                    }
                    format = this.dateFormat2;
                }
                time = instance2.getTime();
            }
            return format.format(time);
        }
        return "";
    }

    /**
     * '%' takes right percent of left: 200 % 15 is 200 * 15 / 100 = 30. Division by zero follows
     * double rules and gives infinity or NaN instead of throwing.
     */
    public final double compute(double left, char operator, double right) throws Exception {
        if (operator == '%') {
            return (left * right) / 100.0d;
        }
        if (operator == '*') {
            return left * right;
        }
        if (operator == '+') {
            return left + right;
        }
        if (operator == '-') {
            return left - right;
        }
        if (operator == '/') {
            return left / right;
        }
        throw new Exception("Invalid Operator");
    }

    public final double operNo(char operator) {
        if (operator != '/') {
            return 0.0d;
        }
        return 1.0d;
    }

    /**
     * Every edit field and varRcrds must be non-null. varRcrds is emptied in place, so any other
     * holder of the same list sees it cleared.
     */
    public void initialize() {
        this.calculatorEdit1.setText("");
        this.calculatorEdit2.setText("");
        this.edtAddress.setText("");
        this.edtInitialAmount.setText("");
        this.edtCompute.setText("");
        this.resultField.setText("");
        this.sItem = null;
        this.newItem = null;
        this.varRcrds.clear();
    }

    /**
     * The loop stops once the summed measured heights reach 250 px, so a long list is not measured
     * in full. Below that the list wraps its content; otherwise it is fixed at 250 dp. The width
     * is always 220 dp.
     */
    public void setListViewHeightBasedOnChildren(BaseAdapter baseAdapter, Context context) {
        int totalHeight = 0;
        for (int position = 0; position < baseAdapter.getCount(); position++) {
            View view = baseAdapter.getView(position, null, this.listView);
            // measure(0, 0) is an UNSPECIFIED spec, so each row reports its natural height.
            view.measure(0, 0);
            totalHeight += view.getMeasuredHeight();
            if (totalHeight >= 250) {
                break;
            }
        }
        ViewGroup.LayoutParams layoutParams = this.listView.getLayoutParams();
        layoutParams.width = ColorUtils.dpToPx(context, 220);
        if (totalHeight < 250) {
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT.
            layoutParams.height = -2;
        } else {
            layoutParams.height = ColorUtils.dpToPx(context, 250);
        }
        this.listView.setLayoutParams(layoutParams);
    }

    public void disableListView() {
        // 4 is View.INVISIBLE, so the list keeps its space in the layout.
        this.listView.setVisibility(4);
        this.isListShown = false;
    }

    /**
     * Blank or non-numeric input gives "". An operator other than * + - / leaves result at 0 and
     * returns "0.0". Results go through Double.toString, so 1 + 1 gives "2.0".
     */
    public String evalExp(String left, String right, char operator) {
        if (left.trim().equals("") || right.trim().equals("")) {
            return "";
        }
        double result = 0.0d;
        try {
            double parseDouble = Double.parseDouble(left);
            double parseDouble2 = Double.parseDouble(right);
            if (operator == '*') {
                result = parseDouble * parseDouble2;
            } else if (operator == '+') {
                result = parseDouble + parseDouble2;
            } else if (operator == '-') {
                result = parseDouble - parseDouble2;
            } else if (operator == '/') {
                result = parseDouble / parseDouble2;
            }
            return ("" + result).trim();
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * Needs homeCtx set. When no app can handle the send intent, a snackbar is shown instead of
     * failing.
     */
    public void contactHome() {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("message/rfc822");
        intent.putExtra("android.intent.extra.EMAIL", new String[]{AppConstants.supportEmail});
        try {
            startActivity(Intent.createChooser(intent, this.homeCtx.getString(R.string.send_mail)));
        } catch (ActivityNotFoundException e) {
            showSnackbar(this.homeCtx.getString(R.string.no_email_client));
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // 8388611 is Gravity.START, the side the navigation drawer opens from.
        if (this.drawer.isDrawerOpen(8388611)) {
            this.drawer.closeDrawer(8388611);
        }
        // each drawer entry sets its own bit in pagetocall
        int itemId = menuItem.getItemId();
        int pages;
        if (itemId == R.id.nav_admin) {
            pages = this.pagetocall | 2;
        } else if (itemId == R.id.nav_manage) {
            pages = this.pagetocall | 4;
        } else if (itemId == R.id.nav_contact) {
            pages = this.pagetocall | 0x20;
        } else if (itemId == R.id.nav_help) {
            pages = this.pagetocall | 0x40;
        } else if (itemId == R.id.nav_visit_site) {
            pages = this.pagetocall | 0x80;
        } else if (itemId == R.id.nav_products) {
            pages = this.pagetocall | 0x100;
        } else if (itemId == R.id.nav_privacy) {
            pages = this.pagetocall | 0x200;
        } else if (itemId == R.id.nav_trouble) {
            pages = this.pagetocall | 0x10;
        } else {
            // An unknown item leaves pagetocall unchanged but still returns true.
            if (itemId != R.id.nav_app_update) {
                return true;
            }
            pages = this.pagetocall | 0x400;
        }
        // Bits are only ever added here, never cleared; no item sets 1 or 8.
        this.pagetocall = pages;
        return true;
    }

    @Override // android.app.Activity
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // -1 is Activity.RESULT_OK; other results and request codes go straight to super.
        if (requestCode == 1010 && resultCode == -1) {
            this.matches = intent.getStringArrayListExtra("android.speech.extra.RESULTS");
            String text = this.edtCompute.getText().toString().trim();
            // Existing text gets a trailing space through StringUtils.ensureSuffix so the first
            // match doesn't run into it. Each later match is appended to the trimmed text of the
            // field.
            if (text != null && !text.trim().equals("")) {
                text = StringUtils.ensureSuffix(text, " ");
            }
            for (int index = 0; index < this.matches.size(); index++) {
                this.edtCompute.setText(StringUtils.toBuilder(text).append(this.matches.get(index)).toString());
                text = this.edtCompute.getText().toString().trim();
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View view, MotionEvent motionEvent) {
        disableListView();
        // Returning false leaves the touch unconsumed, so the view still handles it after the list
        // is hidden.
        return false;
    }

    @Override // android.app.Activity
    public void onBackPressed() {
        DrawerLayout layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (layout.isDrawerOpen(8388611)) {
            layout.closeDrawer(8388611);
        } else {
            finish();
        }
    }

    @Override // android.app.Activity
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // This screen already is BusinessInsightActivity, so its own entry is disabled.
        menu.findItem(R.id.Insight).setEnabled(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override // android.app.Activity
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override // android.app.Activity
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.DeviceID:
                showDeviceIdDialog();
                return true;
            case R.id.EstimateBill:
                // EstimateBill and PaymentReceipt only show a message and then fall through to
                // super.
                showMessage(this.homeCtx.getString(R.string.no_more_in_use));
                break;
            case R.id.Insight:
                startActivity(new Intent(this, BusinessInsightActivity.class));
                this.inFlag = false;
                return true;
            case R.id.InsightAcc:
                startActivity(new Intent(this, BizAccountingActivity.class));
                this.inFlag = false;
                return true;
            case R.id.Intimate:
                startActivity(new Intent(this, ContactActivity.class));
                this.inFlag = false;
                return true;
            case R.id.Note:
                startActivity(new Intent(this, NoteActivity.class));
                this.inFlag = false;
                return true;
            case R.id.NewCustomer:
                startActivity(new Intent(this, NewCustomerActivity.class));
                this.inFlag = true;
                return true;
            case R.id.PaymentReceipt:
                showMessage(this.homeCtx.getString(R.string.no_more_in_use));
                break;
            case R.id.Databasket:
                startActivity(new Intent(this, DataBasketActivity.class));
                this.inFlag = false;
                return true;
            case R.id.Invoice:
                startActivity(new Intent(this, InvoiceActivity.class));
                this.inFlag = false;
                return true;
            case R.id.Products:
                startActivity(new Intent(this, ProductActivity.class));
                this.inFlag = true;
                return true;
            case R.id.Service:
                startActivity(new Intent(this, ServiceActivity.class));
                this.inFlag = false;
                return true;
            case R.id.Statement:
                // Statement leaves inFlag as it was.
                startActivity(new Intent(this, StatementActivity.class));
                return true;
            case R.id.Template:
                // homeCtx, not this, is the context for this one intent.
                startActivity(new Intent(this.homeCtx, PreTemplateActivity.class));
                this.inFlag = true;
                return true;
            case R.id.Variants:
                startActivity(new Intent(this, VariantActivity.class));
                this.inFlag = true;
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override // android.hardware.SensorEventListener
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
