package com.mycompany.mycuteapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.os.Environment;
import android.view.View;

import app.ui.ItemListAdapter4;
import b.a.k.k;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;

public class ServiceActivity extends k
		implements NavigationView.OnNavigationItemSelectedListener, View.OnTouchListener, SensorEventListener {

	public ItemListAdapter4 dataHelper = null;
	public Map<Integer, ArrayList<String>> pageItemsMap = null;

	/**
	 * Creates the smartfree folder and its eight sub-folders, then adds an empty .nomedia file to
	 * six of them. Throws an Exception with the localized err_folderCreationFailed text if the
	 * base or any sub-folder is missing afterwards. Failures while writing .nomedia files never
	 * reach the caller.
	 */
	@SuppressLint("NewApi")
	public void createAppFolders(Activity activity) throws Exception {
		boolean baseFolderReady=false;

		File variantResFolder = null;
		File payReceiptFolder = null;
		File serviceFolder = null;
		File templateFolder = null;
		File invoiceFolder = null;
		File estimatedBillFolder = null;
		File tutorialFolder = null;
		File shareOutFolder = null;

		// One bit per sub-folder; each folder that exists or is created clears its bit,
		// so any bit left set means a folder could not be created.
		int folderCount = 0xFF;

		// On API 30 and up the base is always Documents/smartfree. Below that the "sNewAppFolder"
		// flag decides: 0, which is also the value when the flag was never written, means
		// smartfree at the storage root, and anything else means Documents/smartfree.
		if(Build.VERSION.SDK_INT >= 30)
			variantResFolder = new File(Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_DOCUMENTS) + File.separator
					+ "smartfree//");
		else {
			// This flag is read again for every path in this method. All reads must agree, or
			// sub-folders get checked and created under a different base than the one made here.
			if (activity.getSharedPreferences("sMartVersion", 0).
					getInt("sNewAppFolder", 0) == 0)
				variantResFolder = new File(Environment.getExternalStorageDirectory() +
						File.separator + "smartfree//");
			else
				variantResFolder = new File(Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_DOCUMENTS) + File.separator +
						"smartfree//");
		}

		if (!variantResFolder.exists()) {
			// mkdir creates only the last path element, so this fails if Documents or the storage
			// root does not exist.
			baseFolderReady = variantResFolder.mkdir();
		} else {
			baseFolderReady = true;
		}

		if(baseFolderReady) {
			// exists() is also true for a plain file, so a file named smartfree is deleted and
			// replaced by a directory. If that mkdir fails, the base counts as not ready.
			if (!variantResFolder.isDirectory() && variantResFolder.isFile()) {
				variantResFolder.delete();
				baseFolderReady = variantResFolder.mkdir();
			}
		}

		if (!baseFolderReady) {
			// Leaves every bit set so the check at the end throws.
			folderCount = 0xFF;
		} else {
			int created = 0;

			// From here the variable holds the VariantRes sub-folder; the base File is not kept.
			if(Build.VERSION.SDK_INT >= 30)
				variantResFolder = new File(Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_DOCUMENTS) + File.separator +
						"smartfree" + File.separator + "VariantRes//");
			else {
				if (activity.getSharedPreferences("sMartVersion", 0).
						getInt("sNewAppFolder", 0) == 0) {
					variantResFolder = new File(Environment.getExternalStorageDirectory() +
							File.separator + "smartfree" + File.separator +
							"VariantRes//");
				} else {
					variantResFolder = new File(Environment
							.getExternalStoragePublicDirectory(
									Environment.DIRECTORY_DOCUMENTS) +
							File.separator + "smartfree" +
							File.separator + "VariantRes//");
				}
			}

			// exists() is true for a plain file of the same name as well, and that case also
			// counts as present.
			if (!variantResFolder.exists()) {
				created = variantResFolder.mkdir() ? 1 : 0;
			} else {
				created = 1;
			}

			// Each sub-folder toggles its own bit exactly once: VariantRes 1, PayReceipt 2,
			// Service 4, Template 8, Invoice 16, EstimatedBill 32, Tutorial 64, ShareOut 128. A
			// second toggle of the same bit would set it again.
			if (created == 1)
				folderCount ^= 1;

			if(Build.VERSION.SDK_INT >= 30)
				payReceiptFolder = new File(Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_DOCUMENTS) + File.separator +
						"smartfree" + File.separator + "PayReceipt//");
			else {
				if (activity.getSharedPreferences("sMartVersion", 0).
						getInt("sNewAppFolder", 0) == 0) {
					payReceiptFolder = new File(Environment.getExternalStorageDirectory() +
							File.separator + "smartfree" + File.separator +
							"PayReceipt//");
				} else {
					payReceiptFolder = new File(Environment
							.getExternalStoragePublicDirectory(
									Environment.DIRECTORY_DOCUMENTS) +
							File.separator + "smartfree" +
							File.separator + "PayReceipt//");
				}
			}

			// created is assigned in both branches, so no result carries over from the previous
			// folder.
			if(!payReceiptFolder.exists()) {
				created = payReceiptFolder.mkdir() ? 1 : 0;
			}
			else {
				created = 1;
			}

			if(created == 1)
				folderCount ^= 2;

			if(Build.VERSION.SDK_INT >= 30)
				serviceFolder = new File(Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_DOCUMENTS) + File.separator +
						"smartfree" + File.separator + "Service//");
			else {
				if(activity.getSharedPreferences("sMartVersion", 0).
						getInt("sNewAppFolder", 0) == 0) {
					serviceFolder = new File(Environment.getExternalStorageDirectory() + File.separator +
							"smartfree" + File.separator + "Service//");
				} else {
					serviceFolder = new File(Environment.
							getExternalStoragePublicDirectory(
									Environment.DIRECTORY_DOCUMENTS) + File.separator +
							"smartfree" + File.separator +
							"Service//");
				}
			}

			if (!serviceFolder.exists()) {
				created = serviceFolder.mkdir() ? 1 : 0;
			} else {
				created = 1;
			}

			if (created == 1)
				folderCount ^= 4;

			if(Build.VERSION.SDK_INT >= 30)
				templateFolder = new File(Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_DOCUMENTS) + File.separator +
						"smartfree" + File.separator + "Template//");
			else {
				if(activity.getSharedPreferences("sMartVersion", 0).
						getInt("sNewAppFolder", 0) == 0) {
					templateFolder = new File(Environment.getExternalStorageDirectory() + File.separator +
							"smartfree" + File.separator + "Template//");
				} else {
					templateFolder = new File(Environment.
							getExternalStoragePublicDirectory(
									Environment.DIRECTORY_DOCUMENTS) + File.separator +
							"smartfree" + File.separator +
							"Template//");
				}
			}

			if (!templateFolder.exists()) {
				created = templateFolder.mkdir() ? 1 : 0;
			} else {
				created = 1;
			}

			if (created == 1)
				folderCount ^= 8;

			if(Build.VERSION.SDK_INT >= 30)
				invoiceFolder = new File(Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_DOCUMENTS) + File.separator +
						"smartfree" + File.separator + "Invoice//");
			else {
				if(activity.getSharedPreferences("sMartVersion", 0).
						getInt("sNewAppFolder", 0) == 0) {
					invoiceFolder = new File(Environment.getExternalStorageDirectory() + File.separator +
							"smartfree" + File.separator + "Invoice//");
				} else {
					invoiceFolder = new File(Environment.
							getExternalStoragePublicDirectory(
									Environment.DIRECTORY_DOCUMENTS) + File.separator +
							"smartfree" + File.separator +
							"Invoice//");
				}
			}

			if (!invoiceFolder.exists()) {
				created = invoiceFolder.mkdir() ? 1 : 0;
			} else {
				created = 1;
			}

			if (created == 1)
				folderCount ^= 16;

			if(Build.VERSION.SDK_INT >= 30)
				estimatedBillFolder = new File(Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_DOCUMENTS) + File.separator +
						"smartfree" + File.separator + "EstimatedBill//");
			else {
				if(activity.getSharedPreferences("sMartVersion", 0).
						getInt("sNewAppFolder", 0) == 0) {
					estimatedBillFolder = new File(Environment.getExternalStorageDirectory() + File.separator +
							"smartfree" + File.separator + "EstimatedBill//");
				} else {
					estimatedBillFolder = new File(Environment.
							getExternalStoragePublicDirectory(
									Environment.DIRECTORY_DOCUMENTS) + File.separator +
							"smartfree" + File.separator +
							"EstimatedBill//");
				}
			}

			if (!estimatedBillFolder.exists()) {
				created = estimatedBillFolder.mkdir() ? 1 : 0;
			} else {
				created = 1;
			}

			if (created == 1)
				folderCount ^= 32;

			if(Build.VERSION.SDK_INT >= 30)
				tutorialFolder = new File(Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_DOCUMENTS) + File.separator +
						"smartfree" + File.separator + "Tutorial//");
			else {
				if(activity.getSharedPreferences("sMartVersion", 0).
						getInt("sNewAppFolder", 0) == 0) {
					tutorialFolder = new File(Environment.getExternalStorageDirectory() + File.separator +
							"smartfree" + File.separator + "Tutorial//");
				} else {
					tutorialFolder = new File(Environment.
							getExternalStoragePublicDirectory(
									Environment.DIRECTORY_DOCUMENTS) + File.separator +
							"smartfree" + File.separator +
							"Tutorial//");
				}
			}

			if (!tutorialFolder.exists()) {
				created = tutorialFolder.mkdir() ? 1 : 0;
			} else {
				created = 1;
			}

			if (created == 1)
				folderCount ^= 64;

			if(Build.VERSION.SDK_INT >= 30)
				shareOutFolder = new File(Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_DOCUMENTS) + File.separator +
						"smartfree" + File.separator + "ShareOut//");
			else {
				if(activity.getSharedPreferences("sMartVersion", 0).
						getInt("sNewAppFolder", 0) == 0) {
					shareOutFolder = new File(Environment.getExternalStorageDirectory() + File.separator +
							"smartfree" + File.separator + "ShareOut//");
				} else {
					shareOutFolder = new File(Environment.
							getExternalStoragePublicDirectory(
									Environment.DIRECTORY_DOCUMENTS) + File.separator +
							"smartfree" + File.separator +
							"ShareOut//");
				}
			}

			if (!shareOutFolder.exists()) {
				created = shareOutFolder.mkdir() ? 1 : 0;
			} else {
				created = 1;
			}

			if (created == 1)
				folderCount ^= 128;
		}

		// For example, if only Invoice could not be made, folderCount ends at 16 and this throws.
		// It is 0 only when all eight bits were cleared. A missing base already leaves 0xFF, so
		// both tests agree.
		if (!baseFolderReady || folderCount != 0) {
			String err = getString(com.abillcompany.abilldemo.R.string.err_folderCreationFailed);
			throw new Exception(err);
		}

		// Hide the folders' contents from the media scanner.
		try {
			// These paths drop the trailing "//" but name the same directories as above. Template
			// and Tutorial get no .nomedia file. Any exception from here on stops the .nomedia
			// step for the remaining folders and is not passed to the caller.
			if (Build.VERSION.SDK_INT >= 30)
				variantResFolder = new File(Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_DOCUMENTS) + File.separator +
						"smartfree" + File.separator +
						"VariantRes");
			else {
				if (activity.getSharedPreferences("sMartVersion", 0).
						getInt("sNewAppFolder", 0) == 0) {
					variantResFolder = new File(Environment.getExternalStorageDirectory() +
							File.separator + "smartfree" +
							File.separator + "VariantRes");
				} else {
					variantResFolder = new File(Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) +
							File.separator + "smartfree" +
							File.separator + "VariantRes");
				}
			}

			// Recreates the folder if it has disappeared since the check above. If mkdir fails,
			// the exists() test below skips this folder.
			if (!variantResFolder.exists()) {
				variantResFolder.mkdir();
			}

			if (variantResFolder.exists()) {
				File noMediaFile = new File(variantResFolder + File.separator +
						".nomedia");

				if (!noMediaFile.exists()) {
					noMediaFile.createNewFile();

					// The marker only needs to exist. The stream writes nothing, so the file stays
					// empty.
					FileOutputStream outputStream = new FileOutputStream(noMediaFile);
					outputStream.flush();
					outputStream.close();
				}
			}

			if (Build.VERSION.SDK_INT >= 30)
				payReceiptFolder = new File(Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_DOCUMENTS) + File.separator +
						"smartfree" + File.separator + "PayReceipt");
			else {
				if (activity.getSharedPreferences("sMartVersion", 0).
						getInt("sNewAppFolder", 0) == 0) {
					payReceiptFolder = new File(Environment.getExternalStorageDirectory() +
							File.separator + "smartfree" +
							File.separator + "PayReceipt");

				} else {
					payReceiptFolder = new File(Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) +
							File.separator + "smartfree" +
							File.separator + "PayReceipt");
				}
			}

			if (!payReceiptFolder.exists()) {
				payReceiptFolder.mkdir();
			}

			if (payReceiptFolder.exists()) {
				File noMediaFile = new File(payReceiptFolder + File.separator +
						".nomedia");

				if (!noMediaFile.exists()) {
					noMediaFile.createNewFile();

					FileOutputStream outputStream = new FileOutputStream(noMediaFile);
					outputStream.flush();
					outputStream.close();
				}
			}

			if (Build.VERSION.SDK_INT >= 30)
				serviceFolder = new File(Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_DOCUMENTS) + File.separator +
						"smartfree" + File.separator + "Service");
			else {
				if (activity.getSharedPreferences("sMartVersion", 0).
						getInt("sNewAppFolder", 0) == 0) {
					serviceFolder = new File(Environment.getExternalStorageDirectory() + File.separator +
							"smartfree" + File.separator + "Service");

				} else {
					serviceFolder = new File(Environment.
							getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) +
							File.separator + "smartfree" + File.separator +
							"Service");
				}
			}

			if (!serviceFolder.exists()) {
				serviceFolder.mkdir();
			}

			if (serviceFolder.exists()) {
				File noMediaFile = new File(serviceFolder + File.separator +
						".nomedia");
				if (!noMediaFile.exists()) {
					noMediaFile.createNewFile();

					FileOutputStream outputStream = new FileOutputStream(noMediaFile);
					outputStream.flush();
					outputStream.close();
				}
			}

			if (Build.VERSION.SDK_INT >= 30)
				invoiceFolder = new File(Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_DOCUMENTS) + File.separator +
						"smartfree" + File.separator + "Invoice");
			else {
				if (activity.getSharedPreferences("sMartVersion", 0).
						getInt("sNewAppFolder", 0) == 0) {
					invoiceFolder = new File(Environment.getExternalStorageDirectory() + File.separator +
							"smartfree" + File.separator + "Invoice");

				} else {
					invoiceFolder = new File(Environment.
							getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) +
							File.separator + "smartfree" + File.separator +
							"Invoice");
				}
			}

			if (!invoiceFolder.exists()) {
				invoiceFolder.mkdir();
			}

			if (invoiceFolder.exists()) {
				File noMediaFile = new File(invoiceFolder + File.separator +
						".nomedia");

				if (!noMediaFile.exists()) {
					noMediaFile.createNewFile();

					FileOutputStream outputStream = new FileOutputStream(noMediaFile);
					outputStream.flush();
					outputStream.close();
				}
			}

			if (Build.VERSION.SDK_INT >= 30)
				estimatedBillFolder = new File(Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_DOCUMENTS) + File.separator +
						"smartfree" + File.separator +
						"EstimatedBill");
			else {
				if (activity.getSharedPreferences("sMartVersion", 0).
						getInt("sNewAppFolder", 0) == 0) {
					estimatedBillFolder = new File(Environment.getExternalStorageDirectory() +
							File.separator + "smartfree" + File.separator +
							"EstimatedBill");
				} else {
					estimatedBillFolder = new File(Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) +
							File.separator + "smartfree" + File.separator +
							"EstimatedBill");
				}
			}

			if (!estimatedBillFolder.exists()) {
				estimatedBillFolder.mkdir();
			}

			if (estimatedBillFolder.exists()) {
				File noMediaFile = new File(estimatedBillFolder + File.separator +
						".nomedia");

				if (!noMediaFile.exists()) {
					noMediaFile.createNewFile();

					FileOutputStream outputStream = new FileOutputStream(noMediaFile);
					outputStream.flush();
					outputStream.close();
				}
			}

			if (Build.VERSION.SDK_INT >= 30)
				shareOutFolder = new File(Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_DOCUMENTS) + File.separator +
						"smartfree" + File.separator + "ShareOut");
			else {
				if (activity.getSharedPreferences("sMartVersion", 0).
						getInt("sNewAppFolder", 0) == 0) {
					shareOutFolder = new File(Environment.getExternalStorageDirectory()
							+ File.separator + "smartfree" + File.separator +
							"ShareOut");

				} else {
					shareOutFolder = new File(Environment.
							getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) +
							File.separator + "smartfree" + File.separator +
							"ShareOut");
				}
			}

			if (!shareOutFolder.exists()) {
				shareOutFolder.mkdir();
			}

			if (shareOutFolder.exists()) {
				File noMediaFile = new File(shareOutFolder + File.separator +
						".nomedia");

				if (!noMediaFile.exists()) {
					noMediaFile.createNewFile();

					FileOutputStream outputStream = new FileOutputStream(noMediaFile);
					outputStream.flush();
					outputStream.close();
				}
			}
		}
		catch(Exception e) {
		}
	}
}
