package com.mycompany.mycuteapp;

import android.app.Activity;
import android.hardware.SensorEventListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import b.a.k.j;
import b.a.k.k;
import app.ui.VariantCancelListener;
import app.ui.VariantDialogListener;
import app.db.BillingDatabaseHelper;
import app.ui.VariantCheckListener;
import app.ui.IdIncrementCheckListener;
import app.util.StringUtils;

import com.abillcompany.abilldemo.R;

import com.google.android.material.navigation.NavigationView;

public class VariantActivity extends k implements NavigationView.a_2, View.OnTouchListener, SensorEventListener {

    // The parent activity to work on
    public Activity hostActivity = null;

    // Data helper to access records
    public BillingDatabaseHelper dataHelper = null;

}
