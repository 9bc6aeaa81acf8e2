/*
 * Declares a screen (an AppCompatActivity) that can also serve as its own handler for
 * navigation-menu selections, touch events and sensor events, and that keeps two public arrays of
 * customer records and an activity reference as fields.
 */
package com.mycompany.mycuteapp;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.hardware.SensorEventListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.abillcompany.abilldemo.R;

import app.util.ColorUtils;
import app.util.StringUtils;
import app.ui.BillingDatabaseHelper;
import app.ui.InvoiceCancelListener;
import app.ui.InvoiceExportDialogListener;
import app.model.Payment;
import app.model.InvoiceRecord;
import app.model.CustomerRecord;
import app.ui.InvoiceFieldToggleListener;
import core.billing.app.InvoiceBoxToggleListener;
import app.ui.InvoiceDialogCancelListener;
import app.ui.InvoiceConfirmListener;
import app.text.layout.Bookmarks;
import app.ui.InvoiceSubscriptionListener;
import app.ui.InvoiceSubscription3mListener;
import app.ui.OpenInvoiceWebsiteListener;
import app.usage.UsageLimits;

import com.google.android.material.navigation.NavigationView;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Because the class implements all three listener interfaces, an instance can be registered
 * directly as the listener wherever each of those callback types is expected.
 */
public class InvoiceActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener , View.OnTouchListener , SensorEventListener
{

    /**
     * Both arrays start as null and are public, so any reader must check for null before indexing.
     */
    public CustomerRecord[] billArrayByTitle = null;
    public CustomerRecord[] billArrayByName = null;

    /**
     * Stays null until some code assigns it.
     */
    public Activity activity = null;

}
