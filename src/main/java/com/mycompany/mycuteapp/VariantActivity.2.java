/*
 * Declares an activity that can be registered to receive navigation-menu selections, touch events
 * and sensor events, and that holds a host activity and a billing database helper for its work.
 */
package com.mycompany.mycuteapp;

import android.app.Activity;
import android.hardware.SensorEventListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import app.ui.VariantCancelListener;
import app.ui.VariantDialogListener;
import app.db.BillingDatabaseHelper;
import app.ui.VariantCheckListener;
import app.ui.IdIncrementCheckListener;
import app.util.StringUtils;

import com.abillcompany.abilldemo.R;

import com.google.android.material.navigation.NavigationView;

/**
 * Both public fields start as null and nothing here assigns them, so other code must set them
 * before any use; otherwise dereferencing them throws a NullPointerException.
 */
public class VariantActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnTouchListener, SensorEventListener {

    // The parent activity to work on
    public Activity hostActivity = null;

    // Data helper to access records
    public BillingDatabaseHelper dataHelper = null;

}
