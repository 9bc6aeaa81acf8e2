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
import com.common.ui.util.StringUtils;

import com.abillcompany.abilldemo.R;

import com.google.android.material.navigation.NavigationView;

public class VariantActivity extends k implements NavigationView.a_2, View.OnTouchListener, SensorEventListener {

    // The parent activity to work on
    public Activity hostActivity = null;

    // Data helper to access records
    public BillingDatabaseHelper dataHelper = null;

    public boolean dialogShown = false;

    // Shows the trouble-shoot dialog for cleaning up data and resetting ID start points
    public void showTroubleShootDialog() {

        // hostActivity and dataHelper must be set before this is called. Both start as null and
        // are used right away.
        LayoutInflater inflater = LayoutInflater.from(hostActivity);
        // The view is inflated without a parent because it is handed to the builder below instead
        // of being added to a layout here.
        View holder = inflater.inflate(R.layout.trouble_shoot, null);
        j.a_2 alertDialogBuilder = new j.a_2(hostActivity);

        final CheckBox checkBoxCleanUpAllDB = holder.findViewById(R.id.checkCleanUp);
        final CheckBox checkBoxResetIDStartPoints = holder.findViewById(R.id.checkIDIncrement);

        final TextView ServiceIDSet = holder.findViewById(R.id.ServiceIDSet);
        final TextView ServiceReqIDSet = holder.findViewById(R.id.ServiceReqIDSet);
        final TextView InvoiceIDSet = holder.findViewById(R.id.InvoiceIDSet);
        final TextView EstimateIDSet = holder.findViewById(R.id.EstimateIDSet);

        final EditText InvoiceStartIDEditText = holder.findViewById(R.id.editTextInvoiceID);
        final EditText EstimateStartIDEditText = holder.findViewById(R.id.editTextEstimateID);
        final EditText ServiceStartIDEditText = holder.findViewById(R.id.editTextServiceID);
        final EditText ServiceReqStartIDEditText = holder.findViewById(R.id.editTextServiceReqID);


        // The highest existing IDs are read once, before the dialog opens, and passed to the
        // confirm listener. The listener therefore works with the values from when the dialog was
        // built, even if records change before the user confirms.
        final int max_service = dataHelper.getMaxServiceId();
        final int max_servicereq = dataHelper.getMaxServiceReqId();
        final int max_invoice = dataHelper.getMaxInvoiceId();
        final int max_estimate = dataHelper.getMaxEstimateId();
        final int max_calcrec_number = dataHelper.getMaxCalcRecNumber();

        // Each checkbox listener gets the other checkbox and the same ID labels and fields. This
        // lets either listener change the other box's state and the shared inputs.
        checkBoxCleanUpAllDB.setOnCheckedChangeListener(new VariantCheckListener(this, checkBoxResetIDStartPoints,ServiceIDSet,ServiceReqIDSet, InvoiceIDSet, EstimateIDSet, ServiceStartIDEditText, ServiceReqStartIDEditText, InvoiceStartIDEditText, EstimateStartIDEditText));

        checkBoxResetIDStartPoints.setOnCheckedChangeListener(new IdIncrementCheckListener(this, checkBoxCleanUpAllDB,ServiceIDSet, ServiceReqIDSet, InvoiceIDSet, EstimateIDSet, ServiceStartIDEditText, ServiceReqStartIDEditText, InvoiceStartIDEditText, EstimateStartIDEditText));

        alertDialogBuilder.a.t = holder;
        alertDialogBuilder.a.s = 0;
        alertDialogBuilder.a.u = false;
        alertDialogBuilder.a.m = true;

        alertDialogBuilder.d(hostActivity.getString(R.string.string_yes), new VariantDialogListener(this, checkBoxCleanUpAllDB, checkBoxResetIDStartPoints, ServiceStartIDEditText, max_calcrec_number, ServiceReqStartIDEditText, InvoiceStartIDEditText, EstimateStartIDEditText, max_service, max_servicereq, max_invoice, max_estimate));
        alertDialogBuilder.c(hostActivity.getString(R.string.string_no), new VariantCancelListener(this));

        final j dialog = alertDialogBuilder.a();
        dialog.show();
        StringUtils.styleDialog(dialog, -2, -1, -1, -1);
    }
}
