package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Base64;
import android.util.TypedValue;

import androidx.appcompat.app.AlertDialog;

import com.abillcompany.abilldemo.R;

import app.billing.core.model.FileEntry;
import app.calc.ui.ShareFileBuilder;
import app.config.AppConstants;
import app.db.BillingDatabaseHelper;
import app.model.Contact;
import app.model.Login;
import app.usage.UsageLimits;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * App-wide helpers: SQL text escaping, the VM policy, screen units, the app's folders and files,
 * images, the purchase signature check and the rating prompt.
 */
public class AppUtils {

    /** Context of the running task; the folder helpers read the app's folder choice through it. */
    public static Context appContext;

    /** Doubles each single quote so the text can stand between quotes in SQL; null stays null. */
    public static String escapeSql(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("'", "''");
    }

    /**
     * From Android 7 (API 24) the default VM policy forbids handing file:// URIs to other apps;
     * the app shares its files that way, so it installs a plain VM policy.
     */
    public static void relaxStrictMode() {
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }

    /** Density-independent pixels to pixels of this display. */
    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * A folder of the app ("smartfree/<name>"): under the public Documents folder from API 30 or
     * when the app was moved there (preference sNewAppFolder), else under the storage root.
     */
    public static File appFolder(String name) {
        boolean documents = Build.VERSION.SDK_INT >= 30 || (appContext != null
                && appContext.getSharedPreferences("sMartVersion", 0).getInt("sNewAppFolder", 0) != 0);
        File root = documents
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                : Environment.getExternalStorageDirectory();
        return new File(root + File.separator + "smartfree" + File.separator + name);
    }

    /** The entries of a folder; null when it does not exist or cannot be read. */
    public static File[] listFilesIn(String folderPath) {
        return new File(folderPath).listFiles();
    }

    /** The extension with its dot (".png"), or "" when the name has none. */
    public static String getExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }

    /** The extension without its dot ("csv"), or "" when the name has none. */
    public static String getFileExtension(File file) {
        String extension = getExtension(file);
        return extension.isEmpty() ? extension : extension.substring(1);
    }

    /**
     * The saved templates (*.atl in the Template folder): user is the name without the
     * extension, pass the folder.
     */
    public static List<Login> listTemplates() {
        List<Login> templates = new ArrayList<Login>();
        File folder = appFolder("Template");
        File[] files = folder.listFiles();
        if (files == null) {
            return templates;
        }
        for (File file : files) {
            String name = file.getName();
            if (file.isFile() && name.endsWith(".atl")) {
                Login template = new Login();
                template.user = name.substring(0, name.length() - ".atl".length());
                template.pass = folder.getPath();
                templates.add(template);
            }
        }
        return templates;
    }

    /**
     * The documents saved in an app folder for one customer (file names hold "_c_<customer id>",
     * as "Service_abc_c_5_sr_7.jpg"; "" lists all): name is the file name without extension,
     * address its date, phone the file name and email the folder, as the statement list reads
     * them.
     */
    public static List<Contact> listDocuments(String folderName, String customerId) {
        List<Contact> documents = new ArrayList<Contact>();
        File folder = appFolder(folderName);
        File[] files = folder.listFiles();
        if (files == null) {
            return documents;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (File file : files) {
            String name = file.getName();
            if (file.isFile() && !name.startsWith(".") && forCustomer(name, customerId)) {
                Contact document = new Contact();
                int dot = name.lastIndexOf('.');
                document.name = dot > 0 ? name.substring(0, dot) : name;
                document.address = dateFormat.format(new Date(file.lastModified()));
                document.phone = name;
                document.email = folder.getPath();
                documents.add(document);
            }
        }
        return documents;
    }

    private static boolean forCustomer(String fileName, String customerId) {
        if (customerId.isEmpty()) {
            return true;
        }
        String tag = "_c_" + customerId;
        for (int at = fileName.indexOf(tag); at >= 0; at = fileName.indexOf(tag, at + 1)) {
            int next = at + tag.length();
            if (next == fileName.length() || !Character.isDigit(fileName.charAt(next))) {
                return true;
            }
        }
        return false;
    }

    /** The image files of the VariantRes folder, by name and folder. */
    public static List<FileEntry> listAppFiles() {
        List<FileEntry> entries = new ArrayList<FileEntry>();
        File folder = appFolder("VariantRes");
        File[] files = folder.listFiles();
        if (files == null) {
            return entries;
        }
        for (File file : files) {
            if (file.isFile() && !file.getName().startsWith(".")) {
                FileEntry entry = new FileEntry();
                entry.name = file.getName();
                entry.folderPath = folder.getPath();
                entries.add(entry);
            }
        }
        return entries;
    }

    /**
     * Writes the image at sourcePath into folder/fileName, scaled down (keeping its shape) to fit
     * maxWidth by maxHeight, as PNG for a .png name and JPEG otherwise. Returns the new path, or
     * "" when the source is no image or the copy cannot be written.
     */
    public static String copyImageToFolder(String sourcePath, String folder, String fileName, int maxWidth, int maxHeight) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sourcePath, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (bounds.outWidth / (options.inSampleSize * 2) >= maxWidth
                || bounds.outHeight / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(sourcePath, options);
        if (bitmap == null) {
            return "";
        }
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        File target = new File(folder, fileName);
        boolean png = fileName.toLowerCase().endsWith(".png");
        try {
            FileOutputStream out = new FileOutputStream(target);
            try {
                bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return "";
        }
        return target.getPath();
    }

    /**
     * Checks a purchase's signature (SHA1withRSA) against the app's Base64 public key. Returns a
     * set of bits; bit 2 (value 4) is set when the signature is valid. A key that cannot be read
     * counts as invalid.
     */
    public static int verifyPurchase(String base64PublicKey, String signedData, String signature) throws IOException {
        if (signedData == null || signature == null) {
            return 0;
        }
        try {
            byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT)) ? 4 : 0;
        } catch (IllegalArgumentException e) {
            return 0;
        } catch (java.security.GeneralSecurityException e) {
            return 0;
        }
    }

    /**
     * Asks the user, on the activity's UI thread, to rate the app with the given number of stars
     * in the store; "Rate now" opens the store page (the web page when no store app is there).
     */
    public static void showRatePrompt(final Activity activity, final int stars) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.rate_prompt_title)
                        .setMessage(activity.getString(R.string.rate_prompt_message, stars))
                        .setPositiveButton(R.string.rate_prompt_now, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String id = activity.getPackageName();
                                try {
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
                                } catch (ActivityNotFoundException e) {
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("http://play.google.com/store/apps/details?id=" + id)));
                                }
                            }
                        })
                        .setNegativeButton(R.string.review_later, null)
                        .show();
            }
        });
    }

    // ---- import of the app's own export files (ShareFileBuilder's CSV) from the Downloads folder ----

    /** The row kinds of the settings export (the variant file); every other kind is data. */
    static final List<String> SETTINGS_KINDS = Arrays.asList("variant", "basket", "option", "highlight", "format");

    /** The tutorial folder (smartfree/Tutorial, where the task looks for Tutorial.pdf). */
    static File tutorialFolder() {
        File root = Build.VERSION.SDK_INT >= 30
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                : Environment.getExternalStorageDirectory();
        return new File(root + File.separator + AppConstants.freeSuffix + File.separator + AppConstants.tutorialFolder);
    }

    /** Makes the tutorial folder the sample's guide is copied into. */
    public static void prepareTutorial() {
        tutorialFolder().mkdirs();
    }

    /**
     * The downloaded sample: copies Downloads/Tutorial.pdf into the tutorial folder and imports
     * every row of the export files in Downloads, read with the PIN.
     */
    public static void importTutorialData(Activity activity, BillingDatabaseHelper db, String pin, boolean sendCopy,
                                          boolean overwrite) throws IOException {
        File guide = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Tutorial.pdf");
        if (guide.isFile()) {
            FileInputStream in = new FileInputStream(guide);
            FileOutputStream out;
            try {
                out = new FileOutputStream(new File(tutorialFolder(), guide.getName()));
            } catch (IOException e) {
                in.close();
                throw e;
            }
            try {
                byte[] buffer = new byte[8192];
                for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
        }
        importDownloads(db, pin, true, true);
    }

    /** Imports the settings rows (variants, baskets, options, highlights, formats) of the export files in Downloads. */
    public static void importSettings(Activity activity, BillingDatabaseHelper db, String pin, boolean sendCopy,
                                      boolean overwrite) throws IOException {
        importDownloads(db, pin, true, false);
    }

    /** Imports the data rows (customers, services, requests, reports, invoices, notes) of the export files in Downloads. */
    public static void importData(Activity activity, BillingDatabaseHelper db, String pin, boolean sendCopy,
                                  boolean overwrite) throws IOException {
        importDownloads(db, pin, false, true);
    }

    /** Saves the settings another device exported (in Downloads) before its data is imported. */
    public static void saveRemoteSettings(Activity activity, BillingDatabaseHelper db, String pin, boolean sendCopy,
                                          boolean overwrite) throws IOException {
        importSettings(activity, db, pin, sendCopy, overwrite);
    }

    /**
     * Reads every CSV export in Downloads (an encrypted one with the PIN; one the PIN does not open
     * is skipped) and writes its rows of the chosen kinds, one transaction a file.
     */
    static void importDownloads(BillingDatabaseHelper db, String pin, boolean settings, boolean data) throws IOException {
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
        if (db == null || files == null) {
            return;
        }
        for (File file : files) {
            if (!file.isFile() || !getFileExtension(file).equals(AppConstants.csvCode)) {
                continue;
            }
            String text = ShareFileBuilder.readText(file.getPath());
            if (text.startsWith(ShareFileBuilder.ENCRYPTED)) {
                text = ShareFileBuilder.decrypt(text.split("\n"), pin);
            }
            if (text == null) {
                continue;
            }
            SQLiteDatabase sql = db.getWritableDatabase();
            sql.beginTransaction();
            try {
                for (List<String> row : ShareFileBuilder.parse(text)) {
                    boolean setting = SETTINGS_KINDS.contains(row.get(0));
                    if (setting ? settings : data) {
                        try {
                            importRow(db, sql, row);
                        } catch (RuntimeException e) {
                            // a malformed row is skipped
                        }
                    }
                }
                sql.setTransactionSuccessful();
            } finally {
                sql.endTransaction();
            }
        }
    }

    /** The kinds ShareFileBuilder's import does not write: notes (free plan: at most 4), options, formats. */
    static void importRow(BillingDatabaseHelper db, SQLiteDatabase sql, List<String> row) {
        ContentValues values = new ContentValues();
        if (row.get(0).equals("note")) {
            if (UsageLimits.currentPlan == UsageLimits.Plan.Default && db.countNotes() >= 4) {
                return;
            }
            values.put("NoteID", Long.parseLong(row.get(1)));
            values.put("NoteCustID", Long.parseLong(row.get(2)));
            values.put("NoteName", row.get(3));
            values.put("NoteDesc", row.get(4));
            sql.insert("NoteTbl", null, values);
            // the next new note takes an ID above the imported ones
            sql.execSQL("UPDATE StateTbl SET MaxOutNoteID=MAX(MaxOutNoteID, ?)", new Object[]{Long.parseLong(row.get(1)) + 1});
        } else if (row.get(0).equals("option")) {
            values.put("VariantID", Long.parseLong(row.get(5)));
            values.put("IndexId", Long.parseLong(row.get(6)));
            values.put("DataName", row.get(7));
            values.put("DataValue", row.get(8));
            sql.insert("NameValListTbl", null, values);
        } else if (row.get(0).equals("format")) {
            values.put("DataBaskID", Long.parseLong(row.get(2)));
            values.put("VariantID", Long.parseLong(row.get(1)));
            sql.insert("TextFormatStmt", null, values);
        } else {
            ShareFileBuilder.importRow(db, sql, row);
        }
    }

    // Other names of operations above and in the sibling helpers.
    public static long daysSince(String date) { return DateUtils.daysSince(date); }
    public static int dp2px(Context context, int dp) { return dpToPx(context, dp); }
}
