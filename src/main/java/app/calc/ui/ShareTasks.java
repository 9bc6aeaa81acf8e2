/*
 * Runs the app's export, import and refresh jobs as AsyncTask subclasses. The caller configures
 * each task by setting its public fields before execute. Every task shows the shared static
 * spinner in onPreExecute on the UI thread and does file or database work in doInBackground on a
 * worker thread. Its onPostExecute then dismisses and clears the spinner and acts on the output
 * fields doInBackground left behind. Most export tasks first empty a share-out folder, write files
 * through ShareFileBuilder and hand the file URIs to a share chooser. The import and refresh tasks
 * instead load data and ask the calling screen to reload.
 */
package app.calc.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import app.config.AppConstants;
import app.db.BillingDatabaseHelper;
import app.model.Counter;
import app.model.CustomerRecord;
import app.model.DataBasket;
import app.model.HiLightRecord;
import app.model.InvoiceRecord;
import app.model.ItemRecord;
import app.model.Reminder;
import app.model.ServiceRecord;
import app.model.Task;
import app.model.Transaction;
import app.model.VariantRecord;
import app.util.AppUtils;

import com.abillcompany.abilldemo.R;
import com.mycompany.mycuteapp.BizAccountingActivity;
import com.mycompany.mycuteapp.BusinessInsightActivity;
import com.mycompany.mycuteapp.ContactActivity;
import com.mycompany.mycuteapp.DataBasketActivity;
import com.mycompany.mycuteapp.InvoiceActivity;
import com.mycompany.mycuteapp.NewCustomerActivity;
import com.mycompany.mycuteapp.NoteActivity;
import com.mycompany.mycuteapp.PreTemplateActivity;
import com.mycompany.mycuteapp.ProductActivity;
import com.mycompany.mycuteapp.ServiceActivity;
import com.mycompany.mycuteapp.VariantActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShareTasks {
    /**
     * Holds the spinner of whichever task ran onPreExecute last. Each task's onPreExecute replaces
     * it, and each onPostExecute dismisses it if showing and sets it back to null. It stays
     * untouched when a task's context is null.
     */
    public static ProgressDialog progressDialog = null;

    // True only on the dates from 2020-08-20 through 2020-09-13.
    public static boolean isWithinTrialPeriod() {
        // Only the formatted day string is compared. The format uses the device's default time
        // zone, so matching follows the local calendar day, and the hour, minute and second set
        // below do not change the outcome.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date today = new Date();
        today.setHours(0);
        today.setMinutes(0);
        today.setSeconds(0);

        try {
            // Each branch reformats the same Date and compares it with one fixed day string. The
            // first match returns true, and a day that matches none of them falls through to
            // false.
            if (dateFormat.format(today).trim().equals("2020-08-20")) {
                return true;
            } else if (dateFormat.format(today).trim().equals("2020-08-21")) {
                return true;
            } else if (dateFormat.format(today).trim().equals("2020-08-22")) {
                return true;
            } else if (dateFormat.format(today).trim().equals("2020-08-23")) {
                return true;
            } else if (dateFormat.format(today).trim().equals("2020-08-24")) {
                return true;
            } else if (dateFormat.format(today).trim().equals("2020-08-25")) {
                return true;
            } else if (dateFormat.format(today).trim().equals("2020-08-26")) {
                return true;
            } else if (dateFormat.format(today).trim().equals("2020-08-27")) {
                return true;
            } else if (dateFormat.format(today).trim().equals("2020-08-28")) {
                return true;
            } else if (dateFormat.format(today).trim().equals("2020-08-29")) {
                return true;
            } else if (dateFormat.format(today).trim().equals("2020-08-30")) {
                return true;
            } else if (dateFormat.format(today).trim().equals("2020-08-31")) {
                return true;
            } else if (dateFormat.format(today).trim().equals("2020-09-01")) {
                return true;
            } else if (dateFormat.format(today).trim().equals("2020-09-02")) {
                return true;
            } else if (dateFormat.format(today).trim().equals("2020-09-03")) {
                return true;
            } else if (dateFormat.format(today).trim().equals("2020-09-04")) {
                return true;
            } else if (dateFormat.format(today).trim().equals("2020-09-05")) {
                return true;
            } else if (dateFormat.format(today).trim().equals("2020-09-06")) {
                return true;
            } else if (dateFormat.format(today).trim().equals("2020-09-07")) {
                return true;
            } else if (dateFormat.format(today).trim().equals("2020-09-08")) {
                return true;
            } else if (dateFormat.format(today).trim().equals("2020-09-09")) {
                return true;
            } else if (dateFormat.format(today).trim().equals("2020-09-10")) {
                return true;
            } else if (dateFormat.format(today).trim().equals("2020-09-11")) {
                return true;
            } else if (dateFormat.format(today).trim().equals("2020-09-12")) {
                return true;
            } else if (dateFormat.format(today).trim().equals("2020-09-13")) {
                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {
            // Any exception during formatting is treated as outside the period rather than
            // propagated.
            return false;
        }
    }

    /**
     * Exports estimates with their details to one file and opens a multi-file share chooser
     * addressed to the first customer. Set context, estimates, details and customers before
     * execute. context must be non-null whenever a file is produced, because onPostExecute reads
     * strings from it and starts the chooser with it.
     */
    public static class EstimateMultiShareTask extends AsyncTask<String, Object, String> {
        /**
         * Passed through unchanged to ShareFileBuilder.exportEstimates; this task never reads it
         * itself.
         */
        public boolean sendCopy = false;
        public Context context = null;
        public ServiceRecord[] estimates = null;
        public Transaction[] items = null;
        public Task[] details = null;
        public CustomerRecord[] customers = null;

        /**
         * Path of the exported file, written by doInBackground and read by onPostExecute. It stays
         * null when the export throws, and a null or empty value suppresses sharing entirely.
         */
        public String pdfFileOut = null;
        /**
         * File URIs for EXTRA_STREAM. An AsyncTask instance can run only once, so the list gets at
         * most one entry per task here.
         */
        public ArrayList<Uri> uris = new ArrayList<Uri>();

        @Override
        public void onPreExecute() {
            // Without a context no spinner is created, and progressDialog keeps whatever value it
            // already had.
            if (context != null) {
                progressDialog = new ProgressDialog(context, R.style.MyThemeProgress);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(context.getString(R.string.please_wait_text));
                progressDialog.setIndeterminate(true);
                // Not cancelable, so the user cannot close it while files are being written; only
                // onPostExecute dismisses it.
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }

        /**
         * The varargs parameter is never read; all input comes from fields set before execute, and
         * every error below is swallowed.
         */
        public String doInBackground(String... file) {
            try {
                {
                    File dir;

                    // From API 30 on, the public Documents directory is the base; older versions
                    // use the root of external storage. Either way, the folder is base, then
                    // freeSuffix, then shareOutFolder.
                    if (Build.VERSION.SDK_INT >= 30) {
                        String dataPath = "" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) +
                                File.separator + AppConstants.freeSuffix + File.separator + AppConstants.shareOutFolder;

                        dir = new File(dataPath);
                    } else {
                        String dataPath = "" + Environment.getExternalStorageDirectory() +
                                File.separator + AppConstants.freeSuffix + File.separator + AppConstants.shareOutFolder;

                        dir = new File(dataPath);
                    }

                    // Plain files in the share-out folder are deleted before exporting, so the
                    // folder holds only this export. Subfolders are kept. If the folder does not
                    // exist, listFiles returns null and the cleanup is skipped.
                    File[] entries = dir.listFiles();
                    for (File fileEntry : entries != null ? entries : new File[0]) {
                        if (!fileEntry.isDirectory()) {
                            fileEntry.delete();
                        }
                    }
                }
                pdfFileOut = null;

                long transactionId = 0;
                long customerId = 0;
                long masterId = 0;

                // Only the first customer and the first estimate supply ids. A null or empty array
                // leaves the id at 0, and the exporter receives it that way.
                if (customers != null && customers.length > 0) {
                    customerId = customers[0].id;
                }

                if (estimates != null && estimates.length > 0) {
                    masterId = estimates[0].id;
                }

                if (items != null && items.length > 0) {
                    transactionId = items[0].id;
                }

                // The exporter gets the whole estimate and detail arrays plus the two
                // first-element ids, and its returned path becomes pdfFileOut.
                pdfFileOut = ShareFileBuilder.exportEstimates(estimates, details, customerId, masterId, context, sendCopy);
            } catch (Exception ex) {
            }

            // The same string is returned on success and on failure. onPostExecute tells the two
            // apart only through pdfFileOut.
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
            // The spinner is dismissed on every outcome, and before any chooser opens.
            if (progressDialog != null) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            // An empty path is treated like null, so no chooser appears and the user gets no
            // message.
            if (pdfFileOut != null && !pdfFileOut.equals("")){
                File file = new File(pdfFileOut);

                uris.add(Uri.fromFile(file));

		        Intent multishareIntent = new Intent();
		        multishareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
		        multishareIntent.setType("text/*");

                if (customers != null) {
                    if (customers.length > 0) {
                        // EXTRA_EMAIL takes an array of recipients; here it has one element. A
                        // null first customer yields an empty address instead of an exception.
                        multishareIntent.putExtra(Intent.EXTRA_EMAIL,
                                new String[]{customers[0] == null ? "" : customers[0].email});
                    }
                }

                if (customers != null) {
                    if (customers.length > 0) {
                        if (estimates != null) {
                            if (estimates.length > 0) {
                                // The subject is the customer-id label, a space, the customer id,
                                // a dash, the estimate label, a space and the estimate id. With
                                // customer 7 and estimate 12 it reads label 7-label 12. It is
                                // added only when both arrays are non-empty.
                                multishareIntent.putExtra(Intent.EXTRA_SUBJECT,
                                        context.getString(R.string.customer_id) + " " + (customers[0] == null ? "" : customers[0].id) + "-" + context.getString(R.string.action_estimatebill) + " " + (estimates[0] == null ? "" : estimates[0].id));
                            }
                        }
                    }
                }

		        // The chooser title comes from resources, and the chooser is launched from the
		        // task's context.
		        multishareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		        context.startActivity(Intent.createChooser(multishareIntent, context.getString(R.string.share_data_using)));
            }

            // Cleared after dismissal, so the shared field no longer refers to a closed dialog.
            progressDialog = null;
        }
    }

    /**
     * Exports services with their items and details to one file and the customers to a second
     * file, then shares both through one chooser. Both exports must return a path. If either is
     * null nothing is shared, even though the other file may already have been written.
     */
    public static class ServiceMultiShareTask extends AsyncTask<String, Object, String> {
        public Context context = null;
        public ServiceRecord[] services = null;
        public Transaction[] items = null;
        public Task[] details = null;
        public CustomerRecord[] customers = null;
        /**
         * One name is forwarded to both exporters.
         */
        public String fileName = "";
        public boolean sendCopy = false;
        /**
         * Forwarded as the numeric argument of both exportServices and exportCustomers.
         */
        public int count = 0;

        public String servicePath = null;
        public String billPath = null;
        public ArrayList<Uri> uris = new ArrayList<Uri>();

        @Override
        public void onPreExecute() {
            if (context != null) {
                progressDialog = new ProgressDialog(context, R.style.MyThemeProgress);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(context.getString(R.string.please_wait_text));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }

        public String doInBackground(String... file) {
            try {
                {
                    File dir;

                    if (Build.VERSION.SDK_INT >= 30) {
                        String dataPath = "" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) +
                                File.separator + AppConstants.freeSuffix + File.separator + AppConstants.shareOutFolder;

                        dir = new File(dataPath);
                    } else {
                        String dataPath = "" + Environment.getExternalStorageDirectory() +
                                File.separator + AppConstants.freeSuffix + File.separator + AppConstants.shareOutFolder;

                        dir = new File(dataPath);
                    }

                    // Same share-out cleanup as the estimate task: plain files are deleted,
                    // subfolders stay, and a missing folder is skipped.
                    File[] entries = dir.listFiles();
                    for (File fileEntry : entries != null ? entries : new File[0]) {
                        if (!fileEntry.isDirectory()) {
                            fileEntry.delete();
                        }
                    }
                }

                servicePath = null;
                billPath = null;
                // The service export runs first. If it throws, the customer export never runs and
                // billPath stays null, so onPostExecute shares nothing.
                servicePath = ShareFileBuilder.exportServices(this.services, this.items, this.details, this.fileName, this.count, this.sendCopy);
                billPath = ShareFileBuilder.exportCustomers(this.customers, this.fileName, this.count, this.sendCopy);
            } catch (Exception ex) {
            }

            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
            if (progressDialog != null) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            // The service file is added first, so EXTRA_STREAM lists the service file and then the
            // customer file.
            if (servicePath != null && billPath != null){
                File servFile = new File(servicePath);
                uris.add(Uri.fromFile(servFile));

                File customerFile = new File(billPath);
                uris.add(Uri.fromFile(customerFile));

                Intent multishareIntent = new Intent();
                multishareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                multishareIntent.setType("text/*");

                if (customers != null) {
                    if (customers.length > 0) {
                        multishareIntent.putExtra(Intent.EXTRA_EMAIL,
                                new String[]{customers[0] == null ? "" : customers[0].email});
                    }
                }

                if (customers != null) {
                    if (customers.length > 0) {
                        if (services != null) {
                            if (services.length > 0) {
                                // Same subject layout as the estimate task, with the service label
                                // and the first service id. For customer 7 and service 3 it reads
                                // label 7-label 3.
                                multishareIntent.putExtra(Intent.EXTRA_SUBJECT,
                                        context.getString(R.string.customer_id) + " " + (customers[0] == null ? "" : customers[0].id) + "-" + context.getString(R.string.action_service) + " " + (services[0] == null ? "" : services[0].id));
                            }
                        }
                    }
                }

                multishareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                context.startActivity(Intent.createChooser(multishareIntent, context.getString(R.string.share_data_using)));
            }

            progressDialog = null;
        }
    }

    /**
     * Exports invoices with their tasks to one file and the customers to a second file, then
     * shares both with the first customer as recipient. Both paths must be non-null for the
     * chooser to open.
     */
    public static class InvoiceMultiShareTask extends AsyncTask<String, Object, String> {
        public Context context = null;
        public boolean sendCopy = false;
        public InvoiceRecord[] invoices = null;
        public Task[] items = null;
        public CustomerRecord[] customers = null;
        public String fileName = "";
        /**
         * Forwarded as the numeric argument of both exportInvoices and exportCustomers.
         */
        public int type = 0;

        public String invoicePath = null;
        public String estimatePath = null;
        public ArrayList<Uri> uris = new ArrayList<Uri>();

        @Override
        public void onPreExecute() {
            if (context != null) {
                progressDialog = new ProgressDialog(context, R.style.MyThemeProgress);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(context.getString(R.string.please_wait_text));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }

        public String doInBackground(String... file) {
            try {
                {
                    File dir;

                    if (Build.VERSION.SDK_INT >= 30) {
                        String dataPath = "" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) +
                                File.separator + AppConstants.freeSuffix + File.separator + AppConstants.shareOutFolder;

                        dir = new File(dataPath);
                    } else {
                        String dataPath = "" + Environment.getExternalStorageDirectory() +
                                File.separator + AppConstants.freeSuffix + File.separator + AppConstants.shareOutFolder;

                        dir = new File(dataPath);
                    }

                    File[] entries = dir.listFiles();
                    for (File fileEntry : entries != null ? entries : new File[0]) {
                        if (!fileEntry.isDirectory()) {
                            fileEntry.delete();
                        }
                    }
                }
                invoicePath = null;
                estimatePath = null;

                // The invoice export runs first; a throw there also leaves estimatePath null,
                // which blocks the share.
                invoicePath = ShareFileBuilder.exportInvoices(this.invoices, this.items, this.fileName, this.type, this.sendCopy);
                estimatePath = ShareFileBuilder.exportCustomers(this.customers, this.fileName, this.type, this.sendCopy);
            } catch (Exception ex) {
            }

            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
            if (progressDialog != null) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            // The invoice file's URI goes first in EXTRA_STREAM and the customer file's URI
            // second.
            if (invoicePath != null && estimatePath != null) {
                File invoiceFile = new File(invoicePath);

                uris.add(Uri.fromFile(invoiceFile));

                File estimateFile = new File(estimatePath);

                uris.add(Uri.fromFile(estimateFile));

                Intent multishareIntent = new Intent();
                multishareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                multishareIntent.setType("text/*");

                if (customers != null) {
                    if (customers.length > 0) {
                        multishareIntent.putExtra(Intent.EXTRA_EMAIL,
                                new String[]{customers[0] == null ? "" : customers[0].email});
                    }
                }

                if (customers != null) {
                    if (customers.length > 0) {
                        if (invoices != null) {
                            if (invoices.length > 0) {
                                // The subject uses the invoice label and the first invoice id. It
                                // is omitted if either the customer or the invoice array is null
                                // or empty.
                                multishareIntent.putExtra(Intent.EXTRA_SUBJECT,
                                        context.getString(R.string.customer_id) + " " + (customers[0] == null ? "" : customers[0].id) + "-" + context.getString(R.string.action_invoice) + " " + (invoices[0] == null ? "" : invoices[0].id));
                            }
                        }
                    }
                }

                multishareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                context.startActivity(Intent.createChooser(multishareIntent, context.getString(R.string.share_data_using)));
            }

            progressDialog = null;
        }
    }

    /**
     * Exports variants, optionally with related lists read from the database, to one or more files
     * and shares them from a VariantActivity. The caller chooses the source. With settings set and
     * useDefaults false, the lists come from the database. With useDefaults true, the arrays set
     * on this task are used. With neither, no export happens and nothing is shared.
     */
    public static class VariantShareTask extends AsyncTask<String, Object, String> {
        public Context context = null;
        public boolean sendCopy = false;
        public VariantRecord[] variants = null;
        /**
         * variantItems, variantOptions and itemTaxes are read only when useDefaults is true.
         */
        public DataBasket[] variantItems = null;
        public ItemRecord[] variantOptions = null;
        public HiLightRecord[] itemTaxes = null;

        /**
         * includeImages and includeNotes reach the exporter only in the database branch; the
         * useDefaults branch always passes true for both.
         */
        public boolean includeImages = false;
        public boolean includeNotes = false;
        /**
         * When false, the database branch passes null in place of variants, so only the related
         * lists go to the exporter.
         */
        public boolean includeItems = false;
        /**
         * Gates all four database lists below. When it is false, each list stays null.
         */
        public boolean includeTaxes = false;
        public String fileName = "";

        /**
         * One path per file returned by the exporter; null means there is nothing to share.
         */
        public String[] resultPaths = null;
        public boolean useDefaults = false;
        public BillingDatabaseHelper settings = null;
        /**
         * Must be a VariantActivity whenever resultPaths ends up non-null, because onPostExecute
         * casts it to start the chooser for a result.
         */
        public Activity activity = null;

        @Override
        public void onPreExecute() {
            if (context != null) {
                progressDialog = new ProgressDialog(context, R.style.MyThemeProgress);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(context.getString(R.string.please_wait_text));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }

        public String doInBackground(String... dbFile) {
            try {
                {
                    File dir;

                    if (Build.VERSION.SDK_INT >= 30) {
                        String dataPath = "" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) +
                                File.separator + AppConstants.freeSuffix + File.separator + AppConstants.shareOutFolder;

                        dir = new File(dataPath);
                    } else {
                        String dataPath = "" + Environment.getExternalStorageDirectory() +
                                File.separator + AppConstants.freeSuffix + File.separator + AppConstants.shareOutFolder;

                        dir = new File(dataPath);
                    }

                    File[] entries = dir.listFiles();
                    for (File fileEntry : entries != null ? entries : new File[0]) {
                        if (!fileEntry.isDirectory()) {
                            fileEntry.delete();
                        }
                    }
                }
                resultPaths = null;

                // useDefaults takes priority: when it is true this branch is skipped even if
                // settings is set.
                if (settings != null && !useDefaults) {
                    // These locals shadow the fields of the same names, so this branch never reads
                    // the arrays the caller placed on the task.
                    DataBasket[] variantItems = null;

                    if (this.includeTaxes) {
                        List<DataBasket> itemList = settings.getDataBaskets();

                        // An empty list is treated like a null one, leaving the array null rather
                        // than zero-length. The same rule applies to the three lists that follow.
                        if (itemList != null && itemList.size() > 0) {
                            variantItems = itemList.toArray(new DataBasket[itemList.size()]);
                        }
                    }

                    ItemRecord[] variantOptions = null;

                    if (this.includeTaxes) {
                        List<ItemRecord> optionsList = settings.getNameValues();

                        if (optionsList != null && optionsList.size() > 0) {
                            variantOptions = optionsList.toArray(new ItemRecord[optionsList.size()]);
                        }
                    }

                    HiLightRecord[] hiLightList = null;

                    if (this.includeTaxes) {
                        List<HiLightRecord> hilights = settings.getHiLights();

                        if (hilights != null && hilights.size() > 0) {
                            hiLightList = hilights.toArray(new HiLightRecord[hilights.size()]);
                        }
                    }

                    // Only this branch supplies text formats; the useDefaults call passes null in
                    // that slot.
                    Counter[] formatList = null;

                    if (this.includeTaxes) {
                        List<Counter> taxFormats = settings.getTextFormats();

                        if (taxFormats != null && taxFormats.size() > 0) {
                            formatList = taxFormats.toArray(new Counter[taxFormats.size()]);
                        }
                    }

                    if (this.includeItems) {
                        resultPaths = ShareFileBuilder.exportVariants(this.variants, variantItems, variantOptions, hiLightList, formatList, this.fileName, this.sendCopy, this.includeImages, this.includeNotes);
                    } else {
                        resultPaths = ShareFileBuilder.exportVariants(null, variantItems, variantOptions, hiLightList, formatList, this.fileName, this.sendCopy, this.includeImages, this.includeNotes);
                    }
                } else if (useDefaults) {
                    // In this branch the caller's arrays go straight to the exporter, with images
                    // and notes forced on and no format list.
                    resultPaths = ShareFileBuilder.exportVariants(this.variants, this.variantItems, this.variantOptions, this.itemTaxes, null, this.fileName, this.sendCopy, true, true);
                }

            } catch (Exception ex) {
            }

            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
            if (progressDialog != null) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            if (resultPaths != null) {
                Intent multishareIntent = new Intent();
                multishareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                multishareIntent.setType("text/*");

                ArrayList<Uri> uris = new ArrayList<Uri>();

                if (resultPaths != null) {
                    if (resultPaths.length > 0) {
                        // Each returned path becomes a file URI, in the same order. A zero-length
                        // array still opens the chooser, with an empty stream list.
                        for (int i = 0; i < resultPaths.length; i++) {
                            File variantFile = new File(resultPaths[i]);

                            uris.add(Uri.fromFile(variantFile));
                        }
                    }
                }

                // The chooser is started for a result, so VariantActivity regains control with
                // request code 54321. If activity is some other type, the cast throws here,
                // outside any try.
                multishareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                ((VariantActivity) this.activity).startActivityForResult(Intent.createChooser(multishareIntent, context.getString(R.string.share_using)), 54321);
            }

            progressDialog = null;
        }
    }

    /**
     * Exports one array of customer records to a single file and shares it with ACTION_SEND.
     * Unlike most tasks here, it does not empty the share-out folder first, so older exports stay
     * in place.
     */
    public static class ItemShareTask extends AsyncTask<String, Object, String> {
        public Context context = null;
        public boolean sendCopy = false;
        public CustomerRecord[] items = null;
        public String fileName = "";
        public String itemPath = null;
        /**
         * Forwarded as the numeric argument of exportCustomers.
         */
        public int count = 0;

        @Override
        public void onPreExecute() {
            if (context != null) {
                progressDialog = new ProgressDialog(context, R.style.MyThemeProgress);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(context.getString(R.string.please_wait_text));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }

        public String doInBackground(String... file) {
            try {
                itemPath = null;
                // Reuses the customer exporter with items as its record array.
                itemPath = ShareFileBuilder.exportCustomers(this.items, this.fileName, this.count, this.sendCopy);
            } catch (Exception ex) {
            }

            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
            if (progressDialog != null) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            // Single-file share: one URI in EXTRA_STREAM, with no recipient or subject.
            if (itemPath != null) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/*");

                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(itemPath)));
                context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_using)));
            }

            progressDialog = null;
        }
    }

    /**
     * Exports reminders to one file and shares it with ACTION_SEND. Like ItemShareTask, it skips
     * the share-out folder cleanup.
     */
    public static class NoteShareTask extends AsyncTask<String, Object, String> {
        public Context context = null;
        public boolean sendCopy = false;
        public Reminder[] notes = null;
        public String fileName = "";
        public String notePath = null;

        @Override
        public void onPreExecute() {
            if (context != null) {
                progressDialog = new ProgressDialog(context, R.style.MyThemeProgress);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(context.getString(R.string.please_wait_text));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }

        public String doInBackground(String... file) {
            try {
                notePath = null;
                // A throw leaves notePath null, so no chooser opens.
                notePath = ShareFileBuilder.exportNotes(this.notes, this.fileName, this.sendCopy);
            } catch (Exception ex) {
            }

            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
            if (progressDialog != null) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            if (notePath != null) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/*");

                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(notePath)));
                context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_using)));
            }

            progressDialog = null;
        }
    }

    /**
     * Single-file counterpart of ServiceMultiShareTask. It empties the share-out folder, exports
     * services with items and details, and shares only that file, with no customer file, recipient
     * or subject.
     */
    public static class ServiceShareTask extends AsyncTask<String, Object, String> {
        public Context context = null;
        public boolean sendCopy = false;
        public ServiceRecord[] services = null;
        public Transaction[] items = null;
        public Task[] details = null;
        public String fileName = "";
        public int count = 0;

        public String servicePath = null;

        @Override
        public void onPreExecute() {
            if (context != null) {
                progressDialog = new ProgressDialog(context, R.style.MyThemeProgress);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(context.getString(R.string.please_wait_text));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }

        public String doInBackground(String... file) {
            try {
                {
                    File dir;

                    if (Build.VERSION.SDK_INT >= 30) {
                        String dataPath = "" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) +
                                File.separator + AppConstants.freeSuffix + File.separator + AppConstants.shareOutFolder;

                        dir = new File(dataPath);
                    } else {
                        String dataPath = "" + Environment.getExternalStorageDirectory() +
                                File.separator + AppConstants.freeSuffix + File.separator + AppConstants.shareOutFolder;

                        dir = new File(dataPath);
                    }

                    File[] entries = dir.listFiles();
                    for (File fileEntry : entries != null ? entries : new File[0]) {
                        if (!fileEntry.isDirectory()) {
                            fileEntry.delete();
                        }
                    }
                }
                servicePath = null;
                // Same exporter call and argument order as the multi-share version, so both
                // produce the same service file for the same input.
                servicePath = ShareFileBuilder.exportServices(this.services, this.items, this.details, this.fileName, this.count, this.sendCopy);
            } catch (Exception ex) {
            }

            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
            if (progressDialog != null) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            if (servicePath != null) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/*");

                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(servicePath)));
                context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_using)));
            }

            progressDialog = null;
        }
    }

    /**
     * Empties the share-out folder, exports the InvoiceRecord array held in contacts together with
     * its Task details through exportInvoices, and shares the one resulting file.
     */
    public static class CustomerShareTask extends AsyncTask<String, Object, String> {
        public Context context = null;
        public boolean sendCopy = false;
        public InvoiceRecord[] contacts = null;
        public Task[] details = null;
        public String fileName = "";
        public int count = 0;

        public String customerPath = null;

        @Override
        public void onPreExecute() {
            if (context != null) {
                progressDialog = new ProgressDialog(context, R.style.MyThemeProgress);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(context.getString(R.string.please_wait_text));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }

        public String doInBackground(String... file) {
            try {
                {
                    File dir;

                    if (Build.VERSION.SDK_INT >= 30) {
                        String dataPath = "" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) +
                                File.separator + AppConstants.freeSuffix + File.separator + AppConstants.shareOutFolder;

                        dir = new File(dataPath);
                    } else {
                        String dataPath = "" + Environment.getExternalStorageDirectory() +
                                File.separator + AppConstants.freeSuffix + File.separator + AppConstants.shareOutFolder;

                        dir = new File(dataPath);
                    }

                    File[] entries = dir.listFiles();
                    for (File fileEntry : entries != null ? entries : new File[0]) {
                        if (!fileEntry.isDirectory()) {
                            fileEntry.delete();
                        }
                    }
                }

                customerPath = null;
                // The numeric argument here is count, where InvoiceMultiShareTask passes its type
                // field.
                customerPath = ShareFileBuilder.exportInvoices(this.contacts, this.details, this.fileName, this.count, this.sendCopy);
            } catch (Exception ex) {
            }

            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
            if (progressDialog != null) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            if (customerPath != null) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/*");

                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(customerPath)));
                context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_using)));
            }

            progressDialog = null;
        }
    }

    /**
     * Saves settings through AppUtils, then imports the first CSV file in the public Downloads
     * directory that the importer accepts. Finally it asks a ServiceActivity to reload. Set
     * activity, settings, fileName, sendCopy, overwrite and actionType before execute.
     */
    public static class CsvImportTask extends AsyncTask<String, Object, String> {
        public Context context = null;
        public boolean sendCopy = false;
        public boolean overwrite = false;
        public String fileName = "";
        public BillingDatabaseHelper settings = null;
        public Activity activity = null;
        public AppConstants.Screen actionType;

        @Override
        public void onPreExecute() {
            if (context != null) {
                progressDialog = new ProgressDialog(context, R.style.MyThemeProgress);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(context.getString(R.string.please_wait_text));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }

        public String doInBackground(String... file) {
            try {
                {
                    File dir;

                    if (Build.VERSION.SDK_INT >= 30) {
                        String dataPath = "" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) +
                                File.separator + AppConstants.freeSuffix + File.separator + AppConstants.shareOutFolder;

                        dir = new File(dataPath);
                    } else {
                        String dataPath = "" + Environment.getExternalStorageDirectory() +
                                File.separator + AppConstants.freeSuffix + File.separator + AppConstants.shareOutFolder;

                        dir = new File(dataPath);
                    }

                    // The share-out folder is emptied here as well, before any settings are saved
                    // or CSV files are read.
                    File[] entries = dir.listFiles();
                    for (File fileEntry : entries != null ? entries : new File[0]) {
                        if (!fileEntry.isDirectory()) {
                            fileEntry.delete();
                        }
                    }
                }

                // Wrapped on its own, so a failure while saving settings still lets the CSV scan
                // below run.
                try {
                    AppUtils.saveRemoteSettings(this.activity, this.settings, this.fileName, this.sendCopy, this.overwrite);
                } catch (Exception ex) {
                }

                // The scan looks only in the public Downloads directory at every API level, unlike
                // the share-out folder, whose base switches at API 30.
                String dirPath = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                java.io.File[] dirFiles = null;

                if (dirPath != null) {
                    dirFiles = AppUtils.listFilesIn(dirPath);
                }

                // Files are tried in the order listFilesIn returns them, and any file whose
                // extension differs from csvCode is skipped.
                if (dirFiles != null && dirFiles.length > 0) {
                    for (int i = 0; i < dirFiles.length; i++) {
                        String extension = AppUtils.getFileExtension(dirFiles[i]);

                        if (extension.equals(AppConstants.csvCode)) {
                            // A result of 1 stops the scan, so at most one accepted CSV is
                            // imported per run; any other result moves on to the next file. For
                            // example, with three CSV files where the second returns 1, the third
                            // is never read.
                            if (ShareFileBuilder.importCsv(settings, dirFiles[i].getAbsolutePath()) == 1){
                                return "Executed";
                            }
                        }
                    }
                }
            } catch (Exception ex) {
            }

            // Reached when no CSV returned 1 or when something threw; the caller sees the same
            // result either way.
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
            if (progressDialog != null) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            // The try swallows failures from the screen callbacks, including a ClassCastException
            // when actionType names a screen other than the activity's real class.
            try {
                if (actionType == AppConstants.Screen.EstimateBill && activity != null) {
                } else if (actionType == AppConstants.Screen.Service && activity != null) {
                    ((ServiceActivity) this.activity).reloadData();
                    ((ServiceActivity) this.activity).initLabels();
                }
            } catch (Exception ex) {
            }

            progressDialog = null;
        }
    }

    /**
     * Imports either tutorial data or settings and data on a worker thread. It then calls the
     * reload methods of the screen named by actionType and, in tutorial mode, opens a tutorial PDF
     * if one exists. activity must be an instance of the class that matches actionType, or its
     * reload call fails silently.
     */
    public static class ActivityRefreshTask extends AsyncTask<String, Object, String> {
        public Context context = null;
        public boolean sendCopy = false;
        public boolean overwrite = false;
        public String fileName = "";
        public BillingDatabaseHelper settings = null;
        public Activity activity = null;
        public AppConstants.Screen actionType;
        /**
         * Selects tutorial mode, which changes the import path, forces overwrite off and opens the
         * tutorial PDF afterwards.
         */
        public boolean showTutorial = false;

        @Override
        public void onPreExecute() {
            if (context != null) {
                progressDialog = new ProgressDialog(context, R.style.MyThemeProgress);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(context.getString(R.string.please_wait_text));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }

        public String doInBackground(String... file) {
            try {
                // Assigned before any other AppUtils call so those helpers see this task's
                // context; note that it is set from the worker thread.
                AppUtils.appContext = context;

                // In tutorial mode, overwrite is forced to false after the tutorial is prepared,
                // which in turn makes the next block replace fileName.
                if (showTutorial) {
                    AppUtils.prepareTutorial();

                    boolean isInstalled = false;

                    this.overwrite = isInstalled;
                }

                // Whenever overwrite is false, the caller's fileName is replaced by a fixed name
                // before any import. Only with overwrite true and showTutorial false does the
                // caller's name reach the importers.
                if (!this.overwrite) {
                    this.fileName = "000000";
                }

                // Tutorial mode imports only tutorial data. Otherwise settings are imported first,
                // with their failures ignored, and the data import follows regardless.
                if (showTutorial) {
                    AppUtils.importTutorialData(this.activity, this.settings, this.fileName, this.sendCopy, this.overwrite);
                } else {
                    try {
                        AppUtils.importSettings(this.activity, this.settings, this.fileName, this.sendCopy, this.overwrite);
                    } catch (Exception ex) {
                    }

                    // An exception here ends the work silently; the screen refresh in
                    // onPostExecute still runs.
                    AppUtils.importData(this.activity, this.settings, this.fileName, this.sendCopy, this.overwrite);
                }
            } catch (Exception ex) {
            }

            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
            if (progressDialog != null) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            // Each screen type maps to one activity class and its reload methods. A null activity,
            // or a type not listed, refreshes nothing.
            try {
                if (actionType == AppConstants.Screen.Main && activity != null) {
                } else if (actionType == AppConstants.Screen.NewCustomer && activity != null) {
                    ((NewCustomerActivity) this.activity).reloadCustomers();
                } else if (actionType == AppConstants.Screen.Contact && activity != null) {
                    ((ContactActivity) this.activity).loadContacts();
                } else if (actionType == AppConstants.Screen.EstimateBill && activity != null) {
                } else if (actionType == AppConstants.Screen.Invoice && activity != null) {
                    ((InvoiceActivity) this.activity).reloadData();
                    ((InvoiceActivity) this.activity).populateLabels();
                } else if (actionType == AppConstants.Screen.Note && activity != null) {
                    ((NoteActivity) this.activity).reloadData();
                } else if (actionType == AppConstants.Screen.PreTemplate && activity != null) {
                    ((PreTemplateActivity) this.activity).loadTemplates();
                } else if (actionType == AppConstants.Screen.Service && activity != null) {
                    ((ServiceActivity) this.activity).reloadData();
                    ((ServiceActivity) this.activity).initLabels();
                } else if (actionType == AppConstants.Screen.Variant && activity != null) {
                    ((VariantActivity) this.activity).loadVariants();
                } else if (actionType == AppConstants.Screen.BizAccount && activity != null) {
                    ((BizAccountingActivity) this.activity).reloadVariants();
                } else if (actionType == AppConstants.Screen.Insight && activity != null) {
                    ((BusinessInsightActivity) this.activity).refreshInsightData();
                } else if (actionType == AppConstants.Screen.DataBasket && activity != null) {
                    ((DataBasketActivity) this.activity).reloadData();
                } else if (actionType == AppConstants.Screen.Product && activity != null) {
                    ((ProductActivity) this.activity).reloadProducts();
                }
            } catch (Exception ex) {
            }

            // Cleared before the viewer launches; the dialog itself was already dismissed above.
            progressDialog = null;

            // The PDF path follows the same API 30 base choice as the share-out folder, but uses
            // tutorialFolder and a fixed file name.
            if (showTutorial) {
                if (context != null) {
                    File dataPath;

                    if (Build.VERSION.SDK_INT >= 30) {
                        dataPath = new File("" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) +
                                File.separator + AppConstants.freeSuffix + File.separator + AppConstants.tutorialFolder + File.separator + "Tutorial.pdf");
                    } else {
                        dataPath = new File("" + Environment.getExternalStorageDirectory() +
                                File.separator + AppConstants.freeSuffix + File.separator + AppConstants.tutorialFolder + File.separator + "Tutorial.pdf");
                    }

                    // Nothing opens if the file is absent, for example when tutorial preparation
                    // did not write it.
                    if (dataPath.exists()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri uri = Uri.fromFile(dataPath);
                        intent.setDataAndType(uri, "application/pdf");
                        // FLAG_ACTIVITY_NO_HISTORY keeps the viewer out of the back stack once the
                        // user leaves it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        Intent displayIntent = Intent.createChooser(intent, context.getString(R.string.display_profile_title));

                        try {
                            // With no app able to show a PDF, startActivity throws
                            // ActivityNotFoundException, which is ignored, so the refresh still
                            // ends without an error shown.
                            context.startActivity(displayIntent);
                        } catch (ActivityNotFoundException ex) {
                        }
                    }
                }
            }
        }
    }
}
