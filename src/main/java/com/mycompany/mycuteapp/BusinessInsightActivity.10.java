package com.mycompany.mycuteapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.os.Environment;
import android.view.View;

import app.compat.ui.BaseActivity;
import app.config.AppConstants;

import com.abillcompany.abilldemo.R;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Activity that also handles navigation item selection, touch events and sensor events. This part
 * sets up the app's folders on external storage.
 */
public class BusinessInsightActivity
		extends BaseActivity
		implements NavigationView.OnNavigationItemSelectedListener,
		View.OnTouchListener, SensorEventListener {

	public int status=0;

	// Creates the app folder and its sub folders, then marks the sub folders with .nomedia files.
	@SuppressLint("NewApi")
	public void createAppFolders(Activity activity) throws Exception {
		File file=null;
		// From API 30 the stored preference is not read, and the Documents folder is always used.
		if(Build.VERSION.SDK_INT>=30)
			file=new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).append(File.separator).append(AppConstants.freeSuffix).append(AppConstants.pathSeparator).toString());
		else {
			// Each path below repeats this lookup. They all read the same key, so they pick the
			// same base unless the preference changes during the call.
			SharedPreferences sharedPreferences=activity.getSharedPreferences(AppConstants.versionKey, Context.MODE_PRIVATE);
			String key=AppConstants.newAppFolderKey;
			int newAppFolder=sharedPreferences.getInt(key, 0);
			// A missing key reads as 0, which selects the old location at the top of external
			// storage. Any other value selects the Documents folder, the same as on API 30 and
			// above.
			if(newAppFolder==0)
				file=new File(new StringBuilder().append(Environment.getExternalStorageDirectory()).append(File.separator).append(AppConstants.freeSuffix).append(AppConstants.pathSeparator).toString());
			else
				file=new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).append(File.separator).append(AppConstants.freeSuffix).append(AppConstants.pathSeparator).toString());
		}
		boolean createSuccess=true;
		if(!file.exists()) {
			// mkdir() makes only the root itself, so its parent (Documents or the top of storage)
			// must already exist. On failure no subfolder is tried and the mask stays at 255.
			createSuccess=file.mkdir();
		}
		// If the root path is taken by a plain file, that file is deleted and a directory is made
		// in its place. If the delete fails, mkdir() returns false and the method throws.
		if(createSuccess) {
			if(!file.isDirectory()) {
				if(file.isFile()) {
					file.delete();
					createSuccess=file.mkdir();
				}
			}
		}
		// Bit mask of subfolders still missing: 1 variantResFolder, 2 payReceiptLabel, 4
		// serviceFolder, 8 templateFolder, 16 invoiceFolder, 32 estimatedBillFolder, 64
		// tutorialFolder, 128 shareOutFolder. All eight set gives 255. Each bit is flipped at most
		// once, so XOR here only ever clears. Example: if only the invoice and tutorial folders
		// fail, 16 + 64 = 80 is left and the method throws.
		int isAnyDirectoryIssue;
		if(createSuccess) {
			// Each sub folder that exists or could be created clears its bit.
			isAnyDirectoryIssue=255;
			// Subfolder paths follow the same base rule as the root, so a subfolder is only
			// attempted once its parent has been found or made.
			if(Build.VERSION.SDK_INT>=30)
				file=new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.variantResFolder).append(AppConstants.pathSeparator).toString());
			else {
				SharedPreferences sharedPreferences=activity.getSharedPreferences(AppConstants.versionKey, Context.MODE_PRIVATE);
				String key=AppConstants.newAppFolderKey;
				int newAppFolder=sharedPreferences.getInt(key, 0);
				if(newAppFolder==0)
					file=new File(new StringBuilder().append(Environment.getExternalStorageDirectory()).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.variantResFolder).append(AppConstants.pathSeparator).toString());
				else
					file=new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.variantResFolder).append(AppConstants.pathSeparator).toString());
			}
			// exists() is also true when a plain file has the folder's name, so that case clears
			// the bit as well. mkdir() makes only the last path element, which is why the root has
			// to be in place before this point.
			if(file.exists() || file.mkdir())
				isAnyDirectoryIssue^=1;
			if(Build.VERSION.SDK_INT>=30)
				file=new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.payReceiptLabel).append(AppConstants.pathSeparator).toString());
			else {
				SharedPreferences sharedPreferences=activity.getSharedPreferences(AppConstants.versionKey, Context.MODE_PRIVATE);
				String key=AppConstants.newAppFolderKey;
				int newAppFolder=sharedPreferences.getInt(key, 0);
				if(newAppFolder==0)
					file=new File(new StringBuilder().append(Environment.getExternalStorageDirectory()).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.payReceiptLabel).append(AppConstants.pathSeparator).toString());
				else
					file=new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.payReceiptLabel).append(AppConstants.pathSeparator).toString());
			}
			if(file.exists() || file.mkdir())
				isAnyDirectoryIssue^=2;
			if(Build.VERSION.SDK_INT>=30)
				file=new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.serviceFolder).append(AppConstants.pathSeparator).toString());
			else {
				SharedPreferences sharedPreferences=activity.getSharedPreferences(AppConstants.versionKey, Context.MODE_PRIVATE);
				String key=AppConstants.newAppFolderKey;
				int newAppFolder=sharedPreferences.getInt(key, 0);
				if(newAppFolder==0)
					file=new File(new StringBuilder().append(Environment.getExternalStorageDirectory()).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.serviceFolder).append(AppConstants.pathSeparator).toString());
				else
					file=new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.serviceFolder).append(AppConstants.pathSeparator).toString());
			}
			if(file.exists() || file.mkdir())
				isAnyDirectoryIssue^=4;
			if(Build.VERSION.SDK_INT>=30)
				file=new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.templateFolder).append(AppConstants.pathSeparator).toString());
			else {
				SharedPreferences sharedPreferences=activity.getSharedPreferences(AppConstants.versionKey, Context.MODE_PRIVATE);
				String key=AppConstants.newAppFolderKey;
				int newAppFolder=sharedPreferences.getInt(key, 0);
				if(newAppFolder==0)
					file=new File(new StringBuilder().append(Environment.getExternalStorageDirectory()).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.templateFolder).append(AppConstants.pathSeparator).toString());
				else
					file=new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.templateFolder).append(AppConstants.pathSeparator).toString());
			}
			if(file.exists() || file.mkdir())
				isAnyDirectoryIssue^=8;
			if(Build.VERSION.SDK_INT>=30)
				file=new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.invoiceFolder).append(AppConstants.pathSeparator).toString());
			else {
				SharedPreferences sharedPreferences=activity.getSharedPreferences(AppConstants.versionKey, Context.MODE_PRIVATE);
				String key=AppConstants.newAppFolderKey;
				int newAppFolder=sharedPreferences.getInt(key, 0);
				if(newAppFolder==0)
					file=new File(new StringBuilder().append(Environment.getExternalStorageDirectory()).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.invoiceFolder).append(AppConstants.pathSeparator).toString());
				else
					file=new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.invoiceFolder).append(AppConstants.pathSeparator).toString());
			}
			if(file.exists() || file.mkdir())
				isAnyDirectoryIssue^=16;
			if(Build.VERSION.SDK_INT>=30)
				file=new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.estimatedBillFolder).append(AppConstants.pathSeparator).toString());
			else {
				SharedPreferences sharedPreferences=activity.getSharedPreferences(AppConstants.versionKey, Context.MODE_PRIVATE);
				String key=AppConstants.newAppFolderKey;
				int newAppFolder=sharedPreferences.getInt(key, 0);
				if(newAppFolder==0)
					file=new File(new StringBuilder().append(Environment.getExternalStorageDirectory()).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.estimatedBillFolder).append(AppConstants.pathSeparator).toString());
				else
					file=new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.estimatedBillFolder).append(AppConstants.pathSeparator).toString());
			}
			if(file.exists() || file.mkdir())
				isAnyDirectoryIssue^=32;
			if(Build.VERSION.SDK_INT>=30)
				file=new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.tutorialFolder).append(AppConstants.pathSeparator).toString());
			else {
				SharedPreferences sharedPreferences=activity.getSharedPreferences(AppConstants.versionKey, Context.MODE_PRIVATE);
				String key=AppConstants.newAppFolderKey;
				int newAppFolder=sharedPreferences.getInt(key, 0);
				if(newAppFolder==0)
					file=new File(new StringBuilder().append(Environment.getExternalStorageDirectory()).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.tutorialFolder).append(AppConstants.pathSeparator).toString());
				else
					file=new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.tutorialFolder).append(AppConstants.pathSeparator).toString());
			}
			if(file.exists() || file.mkdir())
				isAnyDirectoryIssue^=64;
			if(Build.VERSION.SDK_INT>=30)
				file=new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.shareOutFolder).append(AppConstants.pathSeparator).toString());
			else {
				SharedPreferences sharedPreferences=activity.getSharedPreferences(AppConstants.versionKey, Context.MODE_PRIVATE);
				String key=AppConstants.newAppFolderKey;
				int newAppFolder=sharedPreferences.getInt(key, 0);
				if(newAppFolder==0)
					file=new File(new StringBuilder().append(Environment.getExternalStorageDirectory()).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.shareOutFolder).append(AppConstants.pathSeparator).toString());
				else
					file=new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.shareOutFolder).append(AppConstants.pathSeparator).toString());
			}
			if(file.exists() || file.mkdir())
				isAnyDirectoryIssue^=128;
		} else
			isAnyDirectoryIssue=255;
		// A failed root or any bit still set stops here, before any .nomedia file is written.
		if(!createSuccess || isAnyDirectoryIssue!=0) {
			// The message comes from this activity's own resources, not from the activity passed
			// in.
			String string=getString(R.string.err_folderCreationFailed);
			throw new Exception(string);
		}
		// Marking is best effort. Any exception here is caught and dropped, and the method still
		// returns normally. The folders after the one that failed stay unmarked. Only six folders
		// get a .nomedia file: templateFolder and tutorialFolder are not marked.
		try {
			if(Build.VERSION.SDK_INT>=30)
				file=new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.variantResFolder).toString());
			else {
				SharedPreferences sharedPreferences=activity.getSharedPreferences(AppConstants.versionKey, Context.MODE_PRIVATE);
				String key=AppConstants.newAppFolderKey;
				int newAppFolder=sharedPreferences.getInt(key, 0);
				if(newAppFolder==0)
					file=new File(new StringBuilder().append(Environment.getExternalStorageDirectory()).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.variantResFolder).toString());
				else
					file=new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.variantResFolder).toString());
			}
			// The result of mkdir() is not checked. The exists() test below means a folder that
			// still cannot be made is skipped without an error.
			if(!file.exists())
				file.mkdir();
			if(file.exists()) {
				StringBuilder stringBuilder=new StringBuilder();
				stringBuilder.append(file).append(File.separator).append(".nomedia");
				File noMedia=new File(stringBuilder.toString());
				// An existing .nomedia is left as it is, so repeated calls change nothing here.
				if(noMedia.exists())
					;
				else {
					// A zero-length file is enough, because the media scanner skips any folder
					// holding a .nomedia file. Opening and closing the stream writes no bytes.
					noMedia.createNewFile();
					FileOutputStream fos=new FileOutputStream(noMedia);
					fos.flush();
					fos.close();
				}
			}
			if(Build.VERSION.SDK_INT>=30)
				file=new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.payReceiptLabel).toString());
			else {
				SharedPreferences sharedPreferences=activity.getSharedPreferences(AppConstants.versionKey, Context.MODE_PRIVATE);
				String key=AppConstants.newAppFolderKey;
				int newAppFolder=sharedPreferences.getInt(key, 0);
				if(newAppFolder==0)
					file=new File(new StringBuilder().append(Environment.getExternalStorageDirectory()).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.payReceiptLabel).toString());
				else
					file=new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.payReceiptLabel).toString());
			}
			if(!file.exists())
				file.mkdir();
			if(file.exists()) {
				StringBuilder stringBuilder=new StringBuilder();
				stringBuilder.append(file).append(File.separator).append(".nomedia");
				File noMedia=new File(stringBuilder.toString());
				if(noMedia.exists())
					;
				else {
					noMedia.createNewFile();
					FileOutputStream fos=new FileOutputStream(noMedia);
					fos.flush();
					fos.close();
				}
			}
			if(Build.VERSION.SDK_INT>=30)
				file=new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.serviceFolder).toString());
			else {
				SharedPreferences sharedPreferences=activity.getSharedPreferences(AppConstants.versionKey, Context.MODE_PRIVATE);
				String key=AppConstants.newAppFolderKey;
				int newAppFolder=sharedPreferences.getInt(key, 0);
				if(newAppFolder==0)
					file=new File(new StringBuilder().append(Environment.getExternalStorageDirectory()).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.serviceFolder).toString());
				else
					file=new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.serviceFolder).toString());
			}
			if(!file.exists())
				file.mkdir();
			if(file.exists()) {
				StringBuilder stringBuilder=new StringBuilder();
				stringBuilder.append(file).append(File.separator).append(".nomedia");
				File noMedia=new File(stringBuilder.toString());
				if(noMedia.exists())
					;
				else {
					noMedia.createNewFile();
					FileOutputStream fos=new FileOutputStream(noMedia);
					fos.flush();
					fos.close();
				}
			}
			if(Build.VERSION.SDK_INT>=30)
				file=new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.invoiceFolder).toString());
			else {
				SharedPreferences sharedPreferences=activity.getSharedPreferences(AppConstants.versionKey, Context.MODE_PRIVATE);
				String key=AppConstants.newAppFolderKey;
				int newAppFolder=sharedPreferences.getInt(key, 0);
				if(newAppFolder==0)
					file=new File(new StringBuilder().append(Environment.getExternalStorageDirectory()).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.invoiceFolder).toString());
				else
					file=new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.invoiceFolder).toString());
			}
			if(!file.exists())
				file.mkdir();
			if(file.exists()) {
				StringBuilder stringBuilder=new StringBuilder();
				stringBuilder.append(file).append(File.separator).append(".nomedia");
				File noMedia=new File(stringBuilder.toString());
				if(noMedia.exists())
					;
				else {
					noMedia.createNewFile();
					FileOutputStream fos=new FileOutputStream(noMedia);
					fos.flush();
					fos.close();
				}
			}
			if(Build.VERSION.SDK_INT>=30)
				file=new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.estimatedBillFolder).toString());
			else {
				SharedPreferences sharedPreferences=activity.getSharedPreferences(AppConstants.versionKey, Context.MODE_PRIVATE);
				String key=AppConstants.newAppFolderKey;
				int newAppFolder=sharedPreferences.getInt(key, 0);
				if(newAppFolder==0)
					file=new File(new StringBuilder().append(Environment.getExternalStorageDirectory()).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.estimatedBillFolder).toString());
				else
					file=new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.estimatedBillFolder).toString());
			}
			if(!file.exists())
				file.mkdir();
			if(file.exists()) {
				StringBuilder stringBuilder=new StringBuilder();
				stringBuilder.append(file).append(File.separator).append(".nomedia");
				File noMedia=new File(stringBuilder.toString());
				if(noMedia.exists())
					;
				else {
					noMedia.createNewFile();
					FileOutputStream fos=new FileOutputStream(noMedia);
					fos.flush();
					fos.close();
				}
			}
			if(Build.VERSION.SDK_INT>=30)
				file=new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.shareOutFolder).toString());
			else {
				SharedPreferences sharedPreferences=activity.getSharedPreferences(AppConstants.versionKey, Context.MODE_PRIVATE);
				String key=AppConstants.newAppFolderKey;
				int newAppFolder=sharedPreferences.getInt(key, 0);
				if(newAppFolder==0)
					file=new File(new StringBuilder().append(Environment.getExternalStorageDirectory()).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.shareOutFolder).toString());
				else
					file=new File(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).append(File.separator).append(AppConstants.freeSuffix).append(File.separator).append(AppConstants.shareOutFolder).toString());
			}
			if(!file.exists())
				file.mkdir();
			if(file.exists()) {
				StringBuilder stringBuilder=new StringBuilder();
				stringBuilder.append(file).append(File.separator).append(".nomedia");
				File noMedia=new File(stringBuilder.toString());
				if(noMedia.exists())
					;
				else {
					noMedia.createNewFile();
					FileOutputStream fos=new FileOutputStream(noMedia);
					fos.flush();
					fos.close();
				}
			}
		} catch(Exception e) {
		}
	}

}
