package com.mycompany.mycuteapp;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.os.Environment;
import android.view.View;

import b.a.k.k;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Activity that also handles navigation item, touch and sensor events.
 */
public class VariantActivity extends k implements NavigationView.OnNavigationItemSelectedListener, View.OnTouchListener, SensorEventListener {

    public float accelZ = 0f;

    @SuppressLint("NewApi")
    public void createFolders(Activity activity) throws Exception {
        File testFolder;
        // API 30 and above always uses Documents/smartfree. Below that, "sNewAppFolder" in
        // "sMartVersion" picks the external storage root when it is 0 or unset, otherwise
        // Documents. Every path below repeats this choice and must keep the same branches, or the
        // markers land in a different tree from the folders checked.
        if (android.os.Build.VERSION.SDK_INT >= 30) {
            testFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree//");
        } else {
            SharedPreferences preferences = activity.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE);
            if (preferences.getInt("sNewAppFolder",0) == 0) {
                // File drops the trailing slashes, so this names the same directory as the
                // slash-free paths in the marker section.
                testFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree//");
            } else {
                testFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree//");
            }
        }

        boolean success = true;
        if (!testFolder.exists()) {
            // mkdir makes one level only, so the parent of smartfree must already exist. The sub
            // folders below depend on this root being made first.
            success = testFolder.mkdir();
        }
        // This branch runs when the root name is held by a plain file. In that case exists() was
        // true, so success stayed true. The file is deleted and a directory made in its place; if
        // the delete fails, mkdir fails too and success turns false.
        if (success && !testFolder.isDirectory() && testFolder.isFile()) {
            testFolder.delete();
            success = testFolder.mkdir();
        }
        // one bit per sub folder, cleared once that folder exists
        int k = 0x0000ff;
        if (success) {//check success
            File testFolder0;
            if (android.os.Build.VERSION.SDK_INT >= 30) {
                testFolder0 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "VariantRes//");
            } else {
                SharedPreferences preferences = activity.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE);
                if (preferences.getInt("sNewAppFolder",0) == 0) {
                    testFolder0 = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "VariantRes//");
                } else {
                    testFolder0 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "VariantRes//");
                }
            }
            // exists() is also true for a plain file of this name, so such a file clears the bit
            // as well. mkdir runs only when nothing is at the path.
            boolean folderReady = testFolder0.exists() || testFolder0.mkdir();
            // Each mask is all ones except its folder's bit, so a failure leaves k unchanged and
            // never touches other bits. Bit 0 is VariantRes, then PayReceipt, Service, Template,
            // Invoice, EstimatedBill and Tutorial, up to ShareOut at bit 7.
            k = k&((folderReady)?0b11111110:0b11111111);
            File testFolder1;
            if (android.os.Build.VERSION.SDK_INT >= 30) {
                testFolder1 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "PayReceipt//");
            } else {
                SharedPreferences preferences = activity.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE);
                if (preferences.getInt("sNewAppFolder",0) == 0) {
                    testFolder1 = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "PayReceipt//");
                } else {
                    testFolder1 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "PayReceipt//");
                }
            }
            folderReady = testFolder1.exists() || testFolder1.mkdir();
            k = k&((folderReady)?0b11111101:0b11111111);
            File testFolder2;
            if (android.os.Build.VERSION.SDK_INT >= 30) {
                testFolder2 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Service//");
            } else {
                SharedPreferences preferences = activity.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE);
                if (preferences.getInt("sNewAppFolder",0) == 0) {
                    testFolder2 = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "Service//");
                } else {
                    testFolder2 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Service//");
                }
            }
            folderReady = testFolder2.exists() || testFolder2.mkdir();
            k = k&((folderReady)?0b11111011:0b11111111);
            File testFolder3;
            if (android.os.Build.VERSION.SDK_INT >= 30) {
                testFolder3 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Template//");
            } else {
                SharedPreferences preferences = activity.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE);
                if (preferences.getInt("sNewAppFolder",0) == 0) {
                    testFolder3 = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "Template//");
                } else {
                    testFolder3 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Template//");
                }
            }
            folderReady = testFolder3.exists() || testFolder3.mkdir();
            k = k&((folderReady)?0b11110111:0b11111111);
            File testFolder4;
            if (android.os.Build.VERSION.SDK_INT >= 30) {
                testFolder4 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Invoice//");
            } else {
                SharedPreferences preferences = activity.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE);
                if (preferences.getInt("sNewAppFolder",0) == 0) {
                    testFolder4 = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "Invoice//");
                } else {
                    testFolder4 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Invoice//");
                }
            }
            folderReady = testFolder4.exists() || testFolder4.mkdir();
            k = k&((folderReady)?0b11101111:0b11111111);
            File testFolder5;
            if (android.os.Build.VERSION.SDK_INT >= 30) {
                testFolder5 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "EstimatedBill//");
            } else {
                SharedPreferences preferences = activity.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE);
                if (preferences.getInt("sNewAppFolder",0) == 0) {
                    testFolder5 = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "EstimatedBill//");
                } else {
                    testFolder5 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "EstimatedBill//");
                }
            }
            folderReady = testFolder5.exists() || testFolder5.mkdir();
            k = k&((folderReady)?0b11011111:0b11111111);
            File testFolder6;
            if (android.os.Build.VERSION.SDK_INT >= 30) {
                testFolder6 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Tutorial//");
            } else {
                SharedPreferences preferences = activity.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE);
                if (preferences.getInt("sNewAppFolder",0) == 0) {
                    testFolder6 = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "Tutorial//");
                } else {
                    testFolder6 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Tutorial//");
                }
            }
            folderReady = testFolder6.exists() || testFolder6.mkdir();
            k = k&((folderReady)?0b10111111:0b11111111);
            File testFolder7;
            if (android.os.Build.VERSION.SDK_INT >= 30) {
                testFolder7 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "ShareOut//");
            } else {
                SharedPreferences preferences = activity.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE);
                if (preferences.getInt("sNewAppFolder",0) == 0) {
                    testFolder7 = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "ShareOut//");
                } else {
                    testFolder7 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "ShareOut//");
                }
            }
            folderReady = testFolder7.exists() || testFolder7.mkdir();
            k = k&((folderReady)?0b01111111:0b11111111);
        }
        // k is zero only when all eight sub folders exist. If the root failed, the block above
        // never ran and k is still 0xff, so both cases throw. Example: only PayReceipt missing
        // leaves k at 0b10 = 2. The message comes from this activity's resources, not from the
        // activity argument.
        if (!success || k != 0b00000000) {//check success
            String errInfo = getString(com.abillcompany.abilldemo.R.string.err_folderCreationFailed);
            throw new Exception(errInfo);
        }

        //no-media files
        try {
            File variantResFolder = null;
            if (android.os.Build.VERSION.SDK_INT >= 30) {
                variantResFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)+File.separator+"smartfree"+File.separator+"VariantRes");
            } else {
                SharedPreferences preferences = activity.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE);
                if (preferences.getInt("sNewAppFolder",0) == 0) {
                    variantResFolder = new File(Environment.getExternalStorageDirectory()+File.separator+"smartfree"+File.separator+"VariantRes");
                } else {
                    variantResFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)+File.separator+"smartfree"+File.separator+"VariantRes");
                }
            }
            // This is normally a no-op, because the check above already required this folder to
            // exist.
            if (!variantResFolder.exists()) variantResFolder.mkdir();
            if(variantResFolder.exists()){
                File mediaFile = new File(variantResFolder+File.separator+".nomedia");
                if(!mediaFile.exists()){//file does not exists, then create it.
                    mediaFile.createNewFile();
                    // FileOutputStream truncates, so the marker stays at zero bytes. Only its
                    // presence matters: the media scanner skips folders that hold a .nomedia file.
                    FileOutputStream fo = new FileOutputStream(mediaFile);
                    fo.flush();
                    fo.close();
                }
            }

            File payReceiptFolder = null;
            if (android.os.Build.VERSION.SDK_INT >= 30) {
                payReceiptFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)+File.separator+"smartfree"+File.separator+"PayReceipt");
            } else {
                SharedPreferences preferences = activity.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE);
                if (preferences.getInt("sNewAppFolder",0) == 0) {
                    payReceiptFolder = new File(Environment.getExternalStorageDirectory()+File.separator+"smartfree"+File.separator+"PayReceipt");
                } else {
                    payReceiptFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)+File.separator+"smartfree"+File.separator+"PayReceipt");
                }
            }

            if (!payReceiptFolder.exists()) payReceiptFolder.mkdir();
            if(payReceiptFolder.exists()){
                File mediaFile = new File(payReceiptFolder+File.separator+".nomedia");
                if(!mediaFile.exists()){//file does not exists, then create it.
                    mediaFile.createNewFile();
                    FileOutputStream fo = new FileOutputStream(mediaFile);
                    fo.flush();
                    fo.close();
                }
            }

            File serviceFolder = null;
            if (android.os.Build.VERSION.SDK_INT >= 30) {
                serviceFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)+File.separator+"smartfree"+File.separator+"Service");
            } else {
                SharedPreferences preferences = activity.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE);
                if (preferences.getInt("sNewAppFolder",0) == 0) {
                    serviceFolder = new File(Environment.getExternalStorageDirectory()+File.separator+"smartfree"+File.separator+"Service");
                } else {
                    serviceFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)+File.separator+"smartfree"+File.separator+"Service");
                }
            }

            if (!serviceFolder.exists()) serviceFolder.mkdir();
            if(serviceFolder.exists()){
                File mediaFile = new File(serviceFolder+ File.separator+".nomedia");
                if(!mediaFile.exists()){//file does not exists, then create it.
                    mediaFile.createNewFile();
                    FileOutputStream fo = new FileOutputStream(mediaFile);
                    fo.flush();
                    fo.close();
                }
            }

            File invoiceFolder = null;
            if (android.os.Build.VERSION.SDK_INT >= 30) {
                invoiceFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)+File.separator+"smartfree"+File.separator+"Invoice");
            } else {
                SharedPreferences preferences = activity.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE);
                if (preferences.getInt("sNewAppFolder",0) == 0) {
                    invoiceFolder = new File(Environment.getExternalStorageDirectory()+File.separator+"smartfree"+File.separator+"Invoice");
                } else {
                    invoiceFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)+File.separator+"smartfree"+File.separator+"Invoice");
                }
            }

            if (!invoiceFolder.exists()) invoiceFolder.mkdir();
            if(invoiceFolder.exists()){
                File mediaFile = new File(invoiceFolder+File.separator+".nomedia");
                if(!mediaFile.exists()){//file does not exists, then create it.
                    mediaFile.createNewFile();
                    FileOutputStream fo = new FileOutputStream(mediaFile);
                    fo.flush();
                    fo.close();
                }
            }

            File estimatedBillFolder = null;
            if (android.os.Build.VERSION.SDK_INT >= 30) {
                estimatedBillFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)+File.separator+"smartfree"+File.separator+"EstimatedBill");
            } else {
                SharedPreferences preferences = activity.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE);
                if (preferences.getInt("sNewAppFolder",0) == 0) {
                    estimatedBillFolder = new File(Environment.getExternalStorageDirectory()+File.separator+"smartfree"+File.separator+"EstimatedBill");
                } else {
                    estimatedBillFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)+File.separator+"smartfree"+File.separator+"EstimatedBill");
                }
            }

            if (!estimatedBillFolder.exists()) estimatedBillFolder.mkdir();
            if(estimatedBillFolder.exists()){
                File mediaFile = new File(estimatedBillFolder+File.separator+".nomedia");
                if(!mediaFile.exists()){//file does not exists, then create it.
                    mediaFile.createNewFile();
                    FileOutputStream fo = new FileOutputStream(mediaFile);
                    fo.flush();
                    fo.close();
                }
            }

            File shareOutFolder = null;
            if (android.os.Build.VERSION.SDK_INT >= 30) {
                shareOutFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)+File.separator+"smartfree"+File.separator+"ShareOut");
            } else {
                SharedPreferences preferences = activity.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE);
                if (preferences.getInt("sNewAppFolder",0) == 0) {
                    shareOutFolder = new File(Environment.getExternalStorageDirectory()+File.separator+"smartfree"+File.separator+"ShareOut");
                } else {
                    shareOutFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)+File.separator+"smartfree"+File.separator+"ShareOut");
                }
            }

            if (!shareOutFolder.exists()) shareOutFolder.mkdir();
            if(shareOutFolder.exists()){
                File mediaFile = new File(shareOutFolder+File.separator+".nomedia");
                if(!mediaFile.exists()){//file does not exists, then create it.
                    mediaFile.createNewFile();
                    FileOutputStream fo = new FileOutputStream(mediaFile);
                    fo.flush();
                    fo.close();
                }
            }
        } catch (Exception ignored) {}

    }



}
