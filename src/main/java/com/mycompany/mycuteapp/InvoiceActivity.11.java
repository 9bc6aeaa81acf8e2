/*
 * Declares an activity that acts as a navigation-menu, touch and sensor listener and holds an
 * adapter reference alongside a list of variant records.
 */
package com.mycompany.mycuteapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.os.Environment;
import android.view.View;

import app.ui.ItemListAdapter4;
import app.model.VariantRecord;

import androidx.appcompat.app.AppCompatActivity;

import com.abillcompany.abilldemo.R;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class InvoiceActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnTouchListener, SensorEventListener {

    /**
     * Starts as null, so any code that reads it must check for null first.
     */
    public ItemListAdapter4 helper = null;
    /**
     * Starts as an empty list rather than null; being public, it can be changed or replaced from
     * outside this class.
     */
    public List<VariantRecord> allRows = new ArrayList<VariantRecord>();
}
