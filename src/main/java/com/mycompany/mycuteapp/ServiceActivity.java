package com.mycompany.mycuteapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.CustomListAdapter;
import app.ui.CustomerListAdapter;
import app.ui.HighlightListAdapter;
import app.ui.ItemListAdapter4;
import app.main.core.ServiceAdapter;
import app.ui.VariantListAdapter;
import app.config.AppConstants;
import app.ui.BillingDatabaseHelper;
import app.text.layout.Attribute;
import app.text.layout.Bookmarks;
import app.text.layout.Caption;
import app.text.layout.Glyph;
import app.text.layout.LayoutResult;
import app.text.layout.StaticTextLayout;
import app.text.layout.TextStyle;
import app.text.layout.Thumbnail;
import app.model.CustomerRecord;
import app.model.DataBasket;
import app.model.Login;
import app.model.ServiceRecord;
import app.model.Task;
import app.model.Transaction;
import app.model.VariantRecord;
import app.main.core.template.TemplateLoader;
import app.usage.UsageLimits;
import lib.util.graphics.draw.ColorUtils;

import b.a.k.j;
import b.a.k.k;

import com.google.android.material.navigation.NavigationView;
import com.mycompany.mycuteapp.UtilClasses.VariantEnabledEditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ServiceActivity extends k implements NavigationView.OnNavigationItemSelectedListener, View.OnTouchListener,
        SensorEventListener {

    public interface Callback {
    }

    /**
     * These static fields are shared by every instance of the activity.
     */
    public static ProgressDialog progressDialog;
    public static Map<String, String> blankRowValues = new HashMap<>();
    public static Map<String, Integer> integerSettings = new HashMap<>();

    public static String defaultMarker = "b";


    public String currentName = "";
    public String currentCode = "";

    public EditText amountEdit = null;
    public VariantEnabledEditText dateField = null;
    public EditText inputEditText = null;
    public EditText addressEdit = null;
    public Button actionButton = null;
    public Button cancelButton = null;


    public ItemListAdapter4 firstRecord = null;
    public ItemListAdapter4 dataHelper = null;
    public CustomerListAdapter dataHelper2 = null;
    public ServiceAdapter serviceAdapter = null;
    public ItemListAdapter4 dataHolder = null;
    public CustomListAdapter customListAdapter = null;


    public boolean busy = false;

    public boolean enabled = false;

    public boolean isEditing = false;
    public boolean hasSelection = false;
    public boolean isDirty = false;
    public boolean deleteMode = false;
    public boolean isSaved = false;
    public boolean active = false;
    public boolean dirty = false;
    public boolean active2 = false;

    public ListView listView = null;
    public RecyclerView recyclerView = null;


    public List<CustomerRecord> basketItems = null;
    public List<ServiceRecord> rowListSecondary = null;
    public List<Transaction> customItems = null;

    public CustomerRecord selectedCustomer = null;
    public ServiceRecord selectedItem = null;
    public Transaction currentGroup = null;


    public List<ServiceRecord> cachedItems = null;
    public List<Transaction> customerRequests = null;

    public List<ServiceRecord> filteredItems = null;


    public View rootView = null;
    public EditText searchEdit = null;


    public Spinner customerSpinner;

    public CustomerRecord[] basketItemsArray = null;
    public CustomerRecord[] itemsByAmount = null;
    public CustomerRecord[] itemsByName = null;

    public Transaction[] entryArray = null;
    public VariantRecord[] adapterRows = null;


    public boolean[] checkedFlags = null;
    public String[] checkedCodes = null;
    public long[] customerIds = null;
    public boolean[] selectedFlags = null;
    public String[] entryLabels = null;
    public String[] entryValues = null;

    public long[] longArraySecondary = null;

    public ServiceRecord[] categoryArray = null;
    public Transaction[] categoryItemArray = null;
    public Activity activity = null;
    public ServiceActivity parentActivity = null;

    public BillingDatabaseHelper repository = null;
    public int countA = 0;
    public int countB = 0;
    public j.a_2 countC = null;
    public String itemName = "";
    public String itemDescription = "";
    public String itemUrl = "";
    public String itemPassword = "";
    public CustomerRecord itemBasket = null;
    public ServiceRecord itemService = null;
    public Transaction itemCustom = null;

    public int indexA = 0;
    public int colorState = 0;
    public List<ServiceRecord> rowListQuinary = null;
    public List<Transaction> customSnapshot = null;
    public List<ServiceRecord> categoryList = null;

    public boolean flagA = false;
    public boolean changed;

    public DrawerLayout drawerLayout = null;

    public String itemTitle = "";
    public VariantListAdapter listAdapter = null;
    public SensorManager sensorManager;
    public long lastEventTime;
    public long firstShakeTime = 0L;
    public int countD = 0;
    public float lastX = 0.0F;
    public float fontScale = 0.0F;
    public float lastZ = 0.0F;
    public j.a_2 choiceA = null;
    public j.a_2 choiceB = null;
    public j.a_2 choiceC = null;

    public Button attachButton = null;
    public ListView dropdownList = null;

    public List<Caption> itemsFound = new ArrayList<>();
    public boolean firstResume = true;
    public Bookmarks fontSettings = new Bookmarks();
    public Map<Integer, String> fontNames = new HashMap<>();
    public Map<Integer, String> codeMap = new HashMap<>();
    public Map<Integer, String> labelById = new HashMap<>();

    public List<VariantRecord> items = new ArrayList<>();
    public List<VariantRecord> backupItems = new ArrayList<>();

    public List<VariantRecord> itemsC = new ArrayList<>();
    public List<Task> rulesList = null;
    public Task[] rulesArray = null;
    /**
     * Keyed by image group id. exportTemplateImage looks up glyph.imageGroupId here and picks the
     * picture by index.
     */
    public Map<Integer, ArrayList<Thumbnail>> bitmapsByKey = new HashMap<>();
    public String lastServiceName = "";
    public String imageName = "";
    public String imageFolder = "";
    public File cacheFile = null;
    public Glyph[] operatorArray = null;
    /**
     * Reused for every image glyph, so no Rect is allocated inside the drawing loop.
     */
    public Rect clipBounds = new Rect(0, 0, 0, 0);
    public Rect targetRect = new Rect(0, 0, 0, 0);

    public boolean dirty2 = false;
    public boolean drawText = false;
    public int defaultCount = 0;
    public Map<Integer, String> labelsById = null;
    public Map<Integer, ArrayList<String>> pageItemsMap = null;
    public Set<Integer> selectedIds = new HashSet<>();
    public Map<Integer, TextStyle> customerVariantMap = new HashMap<>();

    public Map<Integer, TextStyle> backupValues = new HashMap<>();
    public List<VariantRecord> extraItems = new ArrayList<>();
    public List<VariantRecord> computedItems = new ArrayList<>();
    public Map<Integer, TextStyle> extraValues = new HashMap<>();
    public Map<Integer, TextStyle> cellValues = new HashMap<>();
    public ImageButton addButton = null;
    public boolean hasImage = false;
    public DataBasket[] elementArray = null;
    public List<DataBasket> elementList = null;
    public DataBasket currentStatus = null;
    public boolean elementFlag = false;
    public HighlightListAdapter formAdapter = null;
    public j.a_2 printChoice = null;

    public List<Login> categories = null;
    public Login[] categoriesArray = null;
    /**
     * SimpleDateFormat is not thread-safe, so each of these formatters must be used from one
     * thread at a time. They use the default locale.
     */
    public SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    public ArrayList<Attribute> currentOptions = null;
    public int savedCount = 0;

    public ServiceRecord emptyRow = new ServiceRecord();

    // Renders the current template to a bitmap and saves it as a JPEG; returns the file path,
    // "" when nothing was written, or null when a usage limit was hit.
    public String exportTemplateImage() {
        String templateName = fontSettings.templateName;
        lastServiceName = templateName;
        // A null, empty or whitespace-only template name returns "" before any folder, quota or
        // drawing work. lastServiceName is overwritten on every call, even with such a name.
        if (templateName != null && !templateName.isEmpty() && !lastServiceName.trim().equals("")) {
            File appFolder;
            // From API 30 the app folder sits under the public Documents directory; before that it
            // sits at the external storage root. The output folder below repeats this choice and
            // must stay in step with it.
            if (Build.VERSION.SDK_INT >= 30) {
                appFolder = new File(String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)) + File.separator + "smartfree");
            } else {
                appFolder = new File(String.valueOf(Environment.getExternalStorageDirectory()) + File.separator + "smartfree");
            }
            String templatePath;
            // With the smart-template preference on and dirty2 false, the fixed "~temp" file is
            // read instead of "<name>.atl".
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("smartTemplateFeature", false) && !dirty2) {
                templatePath = appFolder.getPath() + File.separator + "Template" + File.separator + "~temp";
            } else {
                templatePath = appFolder.getPath() + File.separator + "Template" + File.separator + lastServiceName + ".atl";
            }
            LayoutResult layoutResult = TemplateLoader.load(templatePath, fontSettings, repository, bitmapsByKey, blankRowValues, labelById);
            // A null result leaves operatorArray as it was, so the glyphs from the previous call
            // are drawn again.
            if (layoutResult != null) {
                operatorArray = layoutResult.glyphs;
            }
            // Only the Default edition is checked. When operatorArray is null, no check runs and
            // no quota is used.
            if (UsageLimits.edition == UsageLimits.Edition.Default) {
                Glyph[] loadedGlyphs = operatorArray;
                if (loadedGlyphs != null) {
                    // Example: savedCount 0 refuses any template that has at least one glyph.
                    if (loadedGlyphs.length > savedCount) {
                        showSnackbar(activity.getString(com.abillcompany.abilldemo.R.string.no_of_customer_valid), activity.getString(com.abillcompany.abilldemo.R.string.action_other_products));
                        return null;
                    }
                    if (repository != null && UsageLimits.remainingQuota(repository) == 0L) {
                        showSnackbar(activity.getString(com.abillcompany.abilldemo.R.string.total_mini_estate_quota), activity.getString(com.abillcompany.abilldemo.R.string.action_other_products));
                        return null;
                    }
                    // Quota is used before drawing and writing, so it counts even when the image
                    // name is empty or the write fails.
                    if (repository != null) {
                        UsageLimits.consumeQuota(repository);
                    }
                }
            }
            // Every template coordinate, border and font size is multiplied by scale. Example: a
            // 100x150 page at scale 4 gives a 400x600 bitmap, about 960,000 bytes at 4 bytes per
            // pixel.
            int scale = AppConstants.scaleFactor;
            int pageWidth = AppConstants.pageWidth;
            int pageHeight = AppConstants.pageHeight;
            Glyph[] glyphs = operatorArray;
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            paint.setAntiAlias(true);
            // Colour 0 is fully transparent. Each glyph restores the colour, alignment, typeface
            // and style at its end, so every glyph starts from this base.
            paint.setColor(0);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(0.5F);
            StaticTextLayout textLayout = new StaticTextLayout(paint);
            Bitmap bitmap = Bitmap.createBitmap(pageWidth * scale, pageHeight * scale, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            if (glyphs != null) {
                for (int i = 0; i < glyphs.length; i++) {
                    Glyph glyph = glyphs[i];
                    if (glyph != null && glyph.bounds != null) {
                        int color = paint.getColor();
                        Rect rect = new Rect();
                        rect.top = glyph.bounds.top * scale;
                        rect.bottom = glyph.bounds.bottom * scale;
                        rect.left = glyph.bounds.left * scale;
                        rect.right = glyph.bounds.right * scale;
                        canvas.drawRect(rect, paint);
                        Paint.Style style = paint.getStyle();
                        // Fill first, then borders, so the borders are painted over the fill.
                        paint.setStyle(Paint.Style.FILL_AND_STROKE);
                        paint.setColor(glyph.fillColor);
                        canvas.drawRect(rect, paint);
                        paint.setColor(glyph.borderColor);
                        if (glyph.topBorder > 0.0F) {
                            ColorUtils.drawTopBorder(canvas, rect, glyph.topBorder * scale, paint);
                        }
                        if (glyph.leftBorder > 0.0F) {
                            ColorUtils.drawLeftBorder(canvas, rect, glyph.leftBorder * scale, paint);
                        }
                        if (glyph.rightBorder > 0.0F) {
                            ColorUtils.drawRightBorder(canvas, rect, glyph.rightBorder * scale, paint);
                        }
                        if (glyph.bottomBorder > 0.0F) {
                            ColorUtils.drawBottomBorder(canvas, rect, glyph.bottomBorder * scale, paint);
                        }
                        // The text area is the cell minus its borders and the padding left beyond them
                        float extraLeft = glyph.paddingLeft - glyph.leftBorder > 0.0F ? glyph.paddingLeft - glyph.leftBorder : 0.0F;
                        // The (int) casts drop fractions before scaling, so a 1.5 border counts as
                        // 1. Example: left 10, border 2, padding 5, scale 3 gives extraLeft 3 and
                        // left = 9 + (6 + 30) = 45. AppConstants.textBounds is a single static
                        // Rect rewritten for each glyph, so two exports must not run at the same
                        // time.
                        AppConstants.textBounds.left = (int) extraLeft * scale + ((int) glyph.leftBorder * scale + glyph.bounds.left * scale);
                        float extraRight = glyph.paddingRight - glyph.rightBorder > 0.0F ? glyph.paddingRight - glyph.rightBorder : 0.0F;
                        AppConstants.textBounds.right = glyph.bounds.right * scale - (int) glyph.rightBorder * scale - (int) extraRight * scale;
                        float extraTop = glyph.paddingTop - glyph.topBorder > 0.0F ? glyph.paddingTop - glyph.topBorder : 0.0F;
                        AppConstants.textBounds.top = (int) extraTop * scale + ((int) glyph.topBorder * scale + glyph.bounds.top * scale);
                        float extraBottom = glyph.paddingBottom - glyph.bottomBorder > 0.0F ? glyph.paddingBottom - glyph.bottomBorder : 0.0F;
                        AppConstants.textBounds.bottom = glyph.bounds.bottom * scale - (int) glyph.bottomBorder * scale - (int) extraBottom * scale;
                        paint.setColor(glyph.textColor);
                        float textSize = paint.getTextSize() * scale;
                        Paint.Align textAlign = paint.getTextAlign();
                        paint.setTextAlign(ColorUtils.toTextAlign(glyph.textAlignment));
                        // fontSizes holds numbers as strings. A non-numeric entry or an index out
                        // of range throws, and nothing here catches it.
                        paint.setTextSize(Integer.parseInt(AppConstants.fontSizes[glyph.fontSizeIndex]) * scale);
                        Typeface typeface = paint.getTypeface();
                        // glyph.fontStyle is a Typeface style constant, such as Typeface.BOLD.
                        paint.setTypeface(Typeface.create(AppConstants.fontFamilies[glyph.fontFamilyIndex], glyph.fontStyle));
                        if (!glyph.hidden) {
                            // Type 0 is text and type 1 is an image. Any other type gets only its
                            // fill and borders.
                            if (glyph.contentType == 0L) {
                                if (glyph.rotation != 0.0F) {
                                    canvas.save();
                                    // Positive angles turn clockwise about the top-right corner of
                                    // the text area. Negative angles turn about its bottom-left
                                    // corner. Width and height are swapped in prepare because the
                                    // text runs along the turned side.
                                    if (glyph.rotation > 0.0F) {
                                        canvas.rotate(glyph.rotation, AppConstants.textBounds.left + AppConstants.textBounds.width(), AppConstants.textBounds.top);
                                        textLayout.prepare(glyph.text, AppConstants.textBounds.height(), AppConstants.textBounds.width());
                                        textLayout.draw(canvas, AppConstants.textBounds.left + AppConstants.textBounds.width(), AppConstants.textBounds.top);
                                    } else {
                                        canvas.rotate(glyph.rotation, AppConstants.textBounds.left, AppConstants.textBounds.top + AppConstants.textBounds.height());
                                        textLayout.prepare(glyph.text, AppConstants.textBounds.height(), AppConstants.textBounds.width());
                                        textLayout.draw(canvas, AppConstants.textBounds.left, AppConstants.textBounds.top + AppConstants.textBounds.height());
                                    }
                                    // Undoes the rotation so later glyphs are drawn upright.
                                    canvas.restore();
                                } else {
                                    textLayout.prepare(glyph.text, AppConstants.textBounds.width(), AppConstants.textBounds.height());
                                    textLayout.draw(canvas, AppConstants.textBounds.left, AppConstants.textBounds.top);
                                }
                            } else if (glyph.contentType == 1L) {
                                // Only the first thumbnail whose index matches is used. The search
                                // stops there even when that thumbnail has no bitmap.
                                if (bitmapsByKey != null && bitmapsByKey.containsKey(glyph.imageGroupId)) {
                                    ArrayList<Thumbnail> thumbnails = bitmapsByKey.get(glyph.imageGroupId);
                                    if (thumbnails != null) {
                                        for (int index = 0; index < thumbnails.size(); index++) {
                                            // Image glyphs reuse the rotation value as the picture index
                                            if (thumbnails.get(index).index == glyph.rotation) {
                                                if (thumbnails.get(index).bitmap != null) {
                                                    // The whole source bitmap is stretched to fill the
                                                    // text area, so its aspect ratio is not kept.
                                                    clipBounds.left = 0;
                                                    clipBounds.top = 0;
                                                    clipBounds.right = thumbnails.get(index).bitmap.getWidth();
                                                    clipBounds.bottom = thumbnails.get(index).bitmap.getHeight();
                                                    targetRect.top = AppConstants.textBounds.top;
                                                    targetRect.left = AppConstants.textBounds.left;
                                                    targetRect.right = AppConstants.textBounds.left + AppConstants.textBounds.width();
                                                    targetRect.bottom = AppConstants.textBounds.top + AppConstants.textBounds.height();
                                                    canvas.drawBitmap(thumbnails.get(index).bitmap, clipBounds, targetRect, null);
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Restore the paint so the next glyph starts from the same colour,
                        // alignment, typeface and style.
                        paint.setColor(color);
                        paint.setTextSize(textSize);
                        paint.setTextAlign(textAlign);
                        paint.setTypeface(typeface);
                        paint.setStyle(style);
                    }
                }
            }
            File outputFolder;
            if (Build.VERSION.SDK_INT >= 30) {
                outputFolder = new File(String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)) + File.separator + "smartfree");
            } else {
                outputFolder = new File(String.valueOf(Environment.getExternalStorageDirectory()) + File.separator + "smartfree");
            }
            String imagePath;
            // With no image name the bitmap is drawn but never written, and "" is returned.
            if (!imageName.isEmpty() && !imageName.equals("")) {
                // imageFolder is taken relative to the app folder and must already exist.
                // Otherwise the stream throws, the exception is swallowed, and this path is still
                // returned.
                imagePath = outputFolder.getPath() + File.separator + imageFolder + File.separator + imageName + ".jpg";
                try {
                    File imageFile = new File(imagePath);
                    FileOutputStream stream = new FileOutputStream(imageFile);
                    bitmap.compress(AppConstants.imageFormat, 100, stream);
                    stream.flush();
                    stream.close();
                    // The bitmap can't be drawn or read after recycle.
                    bitmap.recycle();
                } catch (IOException exception) {
                }
            } else {
                imagePath = "";
            }
            return imagePath;
        }
        return "";
    }

    /**
     * An inner class, so each task holds its ServiceActivity. The constructor is private, so only
     * ServiceActivity creates it, and activity must be set before execute.
     */
    public class LoadTask extends AsyncTask {
        public Activity activity = null;

        private LoadTask() {
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public Object doInBackground(Object[] strArr) {
            try {
                // Reset on each run, so a failure from an earlier run cannot show the dialog
                // again. Any exception thrown by createAppFolders, unchecked ones included, marks
                // failure.
                ServiceActivity.this.active2 = false;
                ServiceActivity.this.createAppFolders(this.activity);
            } catch (Exception exception) {
                ServiceActivity.this.active2 = true;
            }
            // onPostExecute ignores this value and reads only active2.
            return "Executed";
        }

        @Override
        public void onPostExecute(Object infoMessage) {
            // Runs on the UI thread, so the dialog can be shown here and not from doInBackground.
            if (ServiceActivity.this.active2) {
                ServiceActivity.this.showBlankFolderDialog();
                // Cleared after the dialog, so the failure is reported only once.
                ServiceActivity.this.active2 = false;
            }
        }
    }

}
