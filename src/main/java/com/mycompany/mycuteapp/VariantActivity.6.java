/*
 * Declares an Android activity that can act as its own listener for navigation menu selections,
 * view touches and sensor events, and holds one public float field.
 */
package com.mycompany.mycuteapp;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Because it implements all three interfaces, an instance can be passed wherever a navigation,
 * touch or sensor listener is expected.
 */
public class VariantActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnTouchListener, SensorEventListener {

    /**
     * Public and mutable, so any class holding this activity can read or overwrite it directly. It
     * reads zero until something assigns it.
     */
    public float accelZ = 0f;



}
