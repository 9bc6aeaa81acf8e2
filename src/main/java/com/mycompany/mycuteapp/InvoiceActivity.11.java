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

    // Creates the app's working folders and a hidden .nomedia marker file in most of them.
    @SuppressLint("NewApi")
    public void createFolders(Activity instance) throws Exception {
        boolean isProgFolderCreated = true;

        File mainFolder;
        // From Android 11 (R) up, the main folder is always Documents/smartfree. Below that, the
        // "sNewAppFolder" int in the "sMartVersion" prefs picks it: 0, which is also the default
        // when the key is unset, means the shared storage root, and any other value means
        // Documents. Every path below repeats this same test, so all copies must change together
        // or sub folders end up outside the main folder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The "//" suffix is harmless because java.io.File drops trailing and doubled
            // separators. This path and the plain "smartfree" form used in the marker pass name
            // the same folder.
            mainFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree//");
        } else {
            if (instance.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE).getInt("sNewAppFolder", 0) == 0)
                mainFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree//");
            else
                mainFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree//");
        }
        if (!mainFolder.exists()) {
            // mkdir creates only one level, so the parent (the storage root or Documents) must
            // already exist. Otherwise this returns false and the method throws.
            isProgFolderCreated = mainFolder.mkdir();
        }
        // exists() is also true for a regular file named smartfree, so a file holding that name is
        // deleted and replaced by a folder. If the delete fails, the file is still there, mkdir
        // returns false and the method throws.
        if (isProgFolderCreated && !mainFolder.isDirectory() && mainFolder.isFile()) {
            mainFolder.delete();
            isProgFolderCreated = mainFolder.mkdir();
        }
        // One bit per sub folder; stays non-zero if any of them could not be created.
        int isSubFolderCreated = 0;
        if (isProgFolderCreated) {
            File variantResFolder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                variantResFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "VariantRes//");
            } else {
                if (instance.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE).getInt("sNewAppFolder", 0) == 0)
                    variantResFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "VariantRes//");
                else
                    variantResFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "VariantRes//");
            }
            if (variantResFolder.exists() || variantResFolder.mkdir()) {
                // This plain assignment seeds the mask, so the VariantRes check has to stay first.
                // 254 is 0xFE: bits 1 to 7 are set, one for each folder checked below, and bit 0
                // is clear. Each folder that exists or is made flips its own bit off, so if all
                // seven succeed the mask ends at 0.
                isSubFolderCreated = 254;
            } else {
                // 255 also sets bit 0, and no later step clears it. A missing VariantRes folder
                // therefore leaves the mask at 1 or more even when every other folder succeeds.
                isSubFolderCreated = 255;
            }
            File payReceiptFolder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                payReceiptFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "PayReceipt//");
            } else {
                if (instance.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE).getInt("sNewAppFolder", 0) == 0)
                    payReceiptFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "PayReceipt//");
                else
                    payReceiptFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "PayReceipt//");
            }
            if (payReceiptFolder.exists() || payReceiptFolder.mkdir()) {
                // Each later folder owns one bit (2, 4, 8 up to 0x80), and XOR clears it only
                // because the seed set it. A ninth folder would need bit 0x100 and a seed of
                // 0x1FE; otherwise its XOR would set a bit instead of clearing it, and the method
                // would always throw.
                isSubFolderCreated ^= 2;
            }
            File serviceFolder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                serviceFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Service//");
            } else {
                if (instance.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE).getInt("sNewAppFolder", 0) == 0)
                    serviceFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "Service//");
                else
                    serviceFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Service//");
            }
            if (serviceFolder.exists() || serviceFolder.mkdir()) {
                isSubFolderCreated ^= 4;
            }
            File templateFolder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                templateFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Template//");
            } else {
                if (instance.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE).getInt("sNewAppFolder", 0) == 0)
                    templateFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "Template//");
                else
                    templateFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Template//");
            }
            if (templateFolder.exists() || templateFolder.mkdir()) {
                isSubFolderCreated ^= 8;
            }
            File invoiceFolder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                invoiceFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Invoice//");
            } else {
                if (instance.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE).getInt("sNewAppFolder", 0) == 0)
                    invoiceFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "Invoice//");
                else
                    invoiceFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Invoice//");
            }
            if (invoiceFolder.exists() || invoiceFolder.mkdir()) {
                isSubFolderCreated ^= 0x10;
            }
            File estimatedBillFolder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                estimatedBillFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "EstimatedBill//");
            } else {
                if (instance.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE).getInt("sNewAppFolder", 0) == 0)
                    estimatedBillFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "EstimatedBill//");
                else
                    estimatedBillFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "EstimatedBill//");
            }
            if (estimatedBillFolder.exists() || estimatedBillFolder.mkdir()) {
                isSubFolderCreated ^= 0x20;
            }
            File tutorialFolder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                tutorialFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Tutorial//");
            } else {
                if (instance.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE).getInt("sNewAppFolder", 0) == 0)
                    tutorialFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "Tutorial//");
                else
                    tutorialFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Tutorial//");
            }
            if (tutorialFolder.exists() || tutorialFolder.mkdir()) {
                isSubFolderCreated ^= 0x40;
            }
            File shareOutFolder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                shareOutFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "ShareOut//");
            } else {
                if (instance.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE).getInt("sNewAppFolder", 0) == 0)
                    shareOutFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "ShareOut//");
                else
                    shareOutFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "ShareOut//");
            }
            if (shareOutFolder.exists() || shareOutFolder.mkdir()) {
                isSubFolderCreated ^= 0x80;
            }
        } else {
            isSubFolderCreated = 255;
        }
        // This throws when the main folder or any of the eight sub folders is missing. The message
        // comes from this activity's resources, not from instance. The marker pass below runs only
        // after every folder check has passed.
        if (!isProgFolderCreated || isSubFolderCreated != 0) {
            throw new Exception(getString(R.string.err_folderCreationFailed));
        } else {
            // This second pass puts an empty .nomedia file in each folder, so the Android media
            // scanner skips its contents. Only six folders get one; Template and Tutorial get no
            // marker. Any exception ends the pass without reaching the caller. Folders after the
            // failing one get no marker on this call, and a later call retries them because
            // existing markers are skipped.
            try {
                File variantResFolder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    variantResFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "VariantRes");
                } else {
                    if (instance.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE).getInt("sNewAppFolder", 0) == 0)
                        variantResFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "VariantRes");
                    else
                        variantResFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "VariantRes");
                }
                // After a successful first pass this mkdir does nothing. The exists() check that
                // follows keeps a missing folder from reaching createNewFile.
                if (!variantResFolder.exists()) {
                    variantResFolder.mkdir();
                }
                if (variantResFolder.exists()) {
                    File file = new File(variantResFolder + File.separator + ".nomedia");
                    // An existing marker is left as it is, so repeated calls only create the ones
                    // still missing.
                    if (!file.exists()) {
                        file.createNewFile();
                        // The stream writes nothing, so opening and closing it leaves the new
                        // marker at zero bytes.
                        FileOutputStream fosvf = new FileOutputStream(file);
                        fosvf.flush();
                        fosvf.close();
                    }
                }
                File payReceiptFolder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    payReceiptFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "PayReceipt");
                } else {
                    if (instance.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE).getInt("sNewAppFolder", 0) == 0)
                        payReceiptFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "PayReceipt");
                    else
                        payReceiptFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "PayReceipt");
                }
                if (!payReceiptFolder.exists()) {
                    payReceiptFolder.mkdir();
                }
                if (payReceiptFolder.exists()) {
                    File file = new File(payReceiptFolder + File.separator + ".nomedia");
                    if (!file.exists()) {
                        file.createNewFile();
                        FileOutputStream fosvf = new FileOutputStream(file);
                        fosvf.flush();
                        fosvf.close();
                    }
                }
                File serviceFolder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    serviceFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Service");
                } else {
                    if (instance.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE).getInt("sNewAppFolder", 0) == 0)
                        serviceFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "Service");
                    else
                        serviceFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Service");
                }
                if (!serviceFolder.exists()) {
                    serviceFolder.mkdir();
                }
                if (serviceFolder.exists()) {
                    File file = new File(serviceFolder + File.separator + ".nomedia");
                    if (!file.exists()) {
                        file.createNewFile();
                        FileOutputStream fosvf = new FileOutputStream(file);
                        fosvf.flush();
                        fosvf.close();
                    }
                }
                File invoiceFolder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    invoiceFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Invoice");
                } else {
                    if (instance.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE).getInt("sNewAppFolder", 0) == 0)
                        invoiceFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "Invoice");
                    else
                        invoiceFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "Invoice");
                }
                if (!invoiceFolder.exists()) {
                    invoiceFolder.mkdir();
                }
                if (invoiceFolder.exists()) {
                    File file = new File(invoiceFolder + File.separator + ".nomedia");
                    if (!file.exists()) {
                        file.createNewFile();
                        FileOutputStream fosvf = new FileOutputStream(file);
                        fosvf.flush();
                        fosvf.close();
                    }
                }
                File estimatedBillFolder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    estimatedBillFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "EstimatedBill");
                } else {
                    if (instance.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE).getInt("sNewAppFolder", 0) == 0)
                        estimatedBillFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "EstimatedBill");
                    else
                        estimatedBillFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "EstimatedBill");
                }
                if (!estimatedBillFolder.exists()) {
                    estimatedBillFolder.mkdir();
                }
                if (estimatedBillFolder.exists()) {
                    File file = new File(estimatedBillFolder + File.separator + ".nomedia");
                    if (!file.exists()) {
                        file.createNewFile();
                        FileOutputStream fosvf = new FileOutputStream(file);
                        fosvf.flush();
                        fosvf.close();
                    }
                }
                File shareOutFolder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    shareOutFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "ShareOut");
                } else {
                    if (instance.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE).getInt("sNewAppFolder", 0) == 0)
                        shareOutFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "smartfree" + File.separator + "ShareOut");
                    else
                        shareOutFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "smartfree" + File.separator + "ShareOut");
                }
                if (!shareOutFolder.exists()) {
                    shareOutFolder.mkdir();
                }
                if (shareOutFolder.exists()) {
                    File file = new File(shareOutFolder + File.separator + ".nomedia");
                    if (!file.exists()) {
                        file.createNewFile();
                        FileOutputStream fosvf = new FileOutputStream(file);
                        fosvf.flush();
                        fosvf.close();
                    }
                }
            } catch (Exception e) {
                // If creating .nomedia files fails, don't crash the app
            }
        }
    }

    /**
     * Starts null; check it before calling into it.
     */
    public ItemListAdapter4 helper = null;
    /**
     * Starts as an empty list, so reading it before any rows are added gives no rows rather than
     * null.
     */
    public List<VariantRecord> allRows = new ArrayList<VariantRecord>();
}
