package com.mycompany.mycuteapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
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
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.BillingDatabaseHelper;
import app.ui.InvoiceAdapter;
import app.ui.VariantListAdapter;
import app.ui.ItemListAdapter4;
import app.ui.HighlightListAdapter;
import app.ui.CustomerItemAdapter;
import app.ui.ItemDetailAdapter;
import app.model.CustomerRecord;
import app.model.DataBasket;
import app.model.InvoiceRecord;
import app.model.Login;
import app.model.Payment;
import app.model.Task;
import app.model.VariantRecord;
import app.calc.ui.ShareFileBuilder;
import app.text.layout.Attribute;
import app.text.layout.Bookmarks;
import app.text.layout.Caption;
import app.text.layout.Glyph;
import app.text.layout.LayoutResult;
import app.text.layout.StaticTextLayout;
import app.text.layout.TextStyle;
import app.text.layout.Thumbnail;
import app.usage.UsageLimits;
import app.graphics.ColorUtils;

import com.abillcompany.abilldemo.R;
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

public class InvoiceActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener,
        View.OnTouchListener, SensorEventListener {

    public class LoadInvoiceTask extends AsyncTask<String, Integer, String> {

        public Activity activity = null;

        public LoadInvoiceTask(){

        }

        @Override
        public String doInBackground(String... param) {

            try {
                // doInBackground runs off the UI thread and reports through the outer loadFailed
                // flag, which onPostExecute then reads on the UI thread.
                loadFailed=false;
                // createFolders receives this task's activity field, which stays null unless it is
                // set before execute.
                createFolders(activity);
            } catch (Exception e){

               loadFailed=true;

            }
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {

            if (loadFailed==true) {

                // The flag is cleared after the dialog so a later run starts clean.
                showFolderDialog();
                loadFailed=false;

            }

        }

        @Override
        public void onPreExecute() {

        }

    }

    public interface ItemClickListener {
    }

    public static ProgressDialog progressDialog;
    /**
     * This map is static, so every instance shares it; loadTemplate receives it along with the
     * other maps.
     */
    public static Map<String,String> emptyFieldMap=new HashMap<String,String>();
    public static Map<String,Integer> idByNumber=new HashMap<String,Integer>();
    public static String blankMarker="b";

    public Spinner categorySpinner;
    public SensorManager sensorManager;
    public long lastShakeTime;
    public boolean active;

    public String customerName = "";
    public String customerAddress = "";

    public EditText amountEditText=null;
    public VariantEnabledEditText addressInput=null;
    public EditText addressEdit=null;
    public EditText amountEditText2=null;
    public Button actionButton=null;
    public Button cancelButton=null;

    public ItemListAdapter4 idListAdapter = null;
    public ItemListAdapter4 helper=null;
    public VariantListAdapter itemAdapter = null;
    public ItemDetailAdapter invoiceListAdapter = null;
    public ItemListAdapter4 invoiceBuilder=null;
    public CustomerItemAdapter printerSettings=null;

    public View headerView = null;

    public boolean changed = false;
    public boolean isDirty = false;
    public boolean isEditing=false;
    public boolean idMode=false;
    public boolean hasChanges = false;
    public boolean dateSet = false;
    public boolean isTotalsShown = false;
    public boolean busy=false;
    public boolean discountApplied=false;

    public ListView itemListView = null;
    public RecyclerView recyclerView = null;

    public List<CustomerRecord> billItems = null;
    public List<InvoiceRecord> entries = null;
    public List<Payment> discounts = null;
    public CustomerRecord selectedCustomer = null;
    public Payment currentItem = null;
    public List<Payment> customerServices = null;
    public Payment currentInvoiceItem = null;
    public Payment[] currentItems = null;
    public InvoiceRecord currentClient = null;
    public InvoiceRecord[] invoiceArray = null;
    public List<InvoiceRecord> lines = null;
    public List<InvoiceRecord> filteredLines = null;

    public boolean enabled = true;
    public boolean loadFailed=false;

    public EditText filterEdit = null;

    public CustomerRecord[] billArrayByTitle = null;
    public CustomerRecord[] billArrayByAmount = null;
    public CustomerRecord[] billArrayByName = null;
    public VariantRecord[] invoiceArray3 = null;
    public boolean[] checkedFlags = null;
    public String[] itemNames = null;

    public Activity activity=null;
    public InvoiceActivity self = null;
    public BillingDatabaseHelper dataManager=null;

    public int menuFlags=0;
    public int pageIndex = 0;

    public AlertDialog.Builder deleteDialog = null;

    public String backupNameText = "";
    public String backupDateText = "";
    public String backupAddressText = "";
    public String backupNoteText = "";
    public int backupIndex=0;
    public int colorState=0;
    public CustomerRecord backupInvoice = null;
    public InvoiceRecord backupLine = null;
    public Payment backupItem = null;

    public List<InvoiceRecord> backupLines=null;
    public List<Payment> backupItems=null;
    public List<InvoiceRecord> backupOriginalLines=null;

    public boolean createMode = false;

    public DrawerLayout drawerLayout=null;

    public String lastName="";

    public InvoiceAdapter invoiceDetails=null;

    public boolean firstTouch = true;
    public long firstTouchTime = 0L;
    public int shakeCount = 0;
    public float lastX = 0.0F;
    public float lastY = 0.0F;
    public float lastZ = 0.0F;

    public AlertDialog.Builder alertDialogBuilder = null;
    public AlertDialog.Builder overwriteDialog = null;
    public AlertDialog.Builder smsDialog = null;

    public Button attachDetachButton = null;
    public ListView dropdownList = null;

    public List<Caption> searchResults = new ArrayList<>();

    public Bookmarks labelIndex=new Bookmarks();

    public Map<Integer,String> reportFields= new HashMap<Integer,String>();
    public Map<Integer,String> reportFieldNames= new HashMap<Integer,String>();
    public Map<Integer,String> statusNames=null;
    public Map<Integer,String> changedValues=new HashMap<Integer, String>();

    public List<VariantRecord> excludedInvoices = new ArrayList<VariantRecord>();
    public List<VariantRecord> currentTokens = new ArrayList<VariantRecord>();

    public List<Task> invoiceList = null;
    public Task[] invoiceArray2 = null;

    public Map<Integer,ArrayList<Thumbnail>> customFieldGroups = new HashMap<Integer,ArrayList<Thumbnail>>();

    public String lastLabel="";
    public String exportName="";
    public String folderName="";

    public File exportFile =null;

    public Glyph[] fieldArray = null;
    public Rect clipBounds=new Rect(0,0,0,0);
    public Rect bounds=new Rect(0,0,0,0);

    public boolean suppressReload=false;
    public boolean hasBeenTouched=false;
    public int freeItemCount=0;

    public Map<Integer,ArrayList<String>> groupedNumbers = null;
    public Set<Integer> selectedIds=new HashSet<Integer>();

    public Map<Integer,TextStyle> currentCells=new HashMap<Integer,TextStyle>();
    public Map<Integer,TextStyle> legacyCache=new HashMap<Integer,TextStyle>();
    public List<VariantRecord> invoiceRowsBackup = new ArrayList<VariantRecord>();
    public List<VariantRecord> allRows=new ArrayList<VariantRecord>();
    public Map<Integer,TextStyle> itemsByKey=new HashMap<Integer, TextStyle>();
    public Map<Integer,TextStyle> allCells=new HashMap<Integer,TextStyle>();

    public DataBasket[] invoiceArray4=null;
    public List<DataBasket> reversePaymentBuffer=null;
    public DataBasket selectedReversePayment=null;

    public boolean popUpMenuActive = false;

    public HighlightListAdapter highlightAdapter = null;

    public ImageButton addButton=null;

    public boolean needsLoad=false;

    public List<Login> loginList = null;
    public Login[] loginArray = null;

    public SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    public InvoiceRecord invoiceSummary=new InvoiceRecord();

    public ArrayList<Attribute> buttonOptions=null;

    public int recordCount=0;

    // Renders the selected template into a bitmap and saves it as a JPEG; returns its path,
    // "" when nothing was written and null when a usage limit is reached.
    public String exportInvoiceImage(){

        lastLabel=labelIndex.prefix;

        // null is tested first so the other checks never see it. A blank label returns "" before
        // any quota is consumed.
        if  (lastLabel==null || lastLabel.isEmpty() || lastLabel.trim().equals("")) //no template selected
        {

            return "";
        }
        String res ="";

        File mediaStorageDir ;

        // From Android 11 (R) the folder lives under the public Documents directory, and earlier
        // versions use the external storage root. The same choice is repeated before saving.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOCUMENTS)+ File.separator +"smartfree");
        }
        else {

            mediaStorageDir = new File(Environment.getExternalStorageDirectory()
                    + File.separator + "smartfree");
        }

        String templatePath;

        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isSmartTemplateFeatureEnabled = mPrefs.getBoolean("smartTemplateFeature",false);

        // With the smart template feature on, the working copy "~temp" is loaded instead of the
        // selected label's .atl file. suppressReload forces the saved file.
        if (isSmartTemplateFeatureEnabled==true && suppressReload == false ){

            templatePath = mediaStorageDir.getPath() + File.separator
                    + "Template" + File.separator + "~temp";
        }
        else {

            templatePath = mediaStorageDir.getPath() + File.separator
                    + "Template" + File.separator + lastLabel
                    + ".atl";
        }

        LayoutResult _textLayoutResult = ShareFileBuilder.loadTemplate(templatePath, labelIndex,dataManager,customFieldGroups,emptyFieldMap,changedValues);

        if(_textLayoutResult!=null) {

            // On a null result fieldArray keeps the fields from the previous call, so an earlier
            // template can still be drawn.
            fieldArray = _textLayoutResult.glyphs;

        }

        // Only the Default plan is metered, and only when a template produced fields. More fields
        // than recordCount stops the export. Otherwise the total quota is consumed first, and the
        // per-day quota only when that call returned nonzero.
        if(UsageLimits.currentPlan == UsageLimits.Plan.Default &&
                fieldArray!=null) {
            if (fieldArray.length > recordCount) {

                showSnackbar(activity.getString(R.string.no_of_customer_valid), activity.getString(R.string.action_other_products));

                return null;

            }

            else if (dataManager != null) {

                if(UsageLimits.consumeTotalStmtLimit(dataManager)==0)

                {

                   showSnackbar(activity.getString(R.string.total_mini_estate_quota), activity.getString(R.string.action_other_products));

                    return null;

                }
                else
                {
                    if (dataManager != null) {

                        UsageLimits.consumePerDayLimit(dataManager);}

                }
            }

        }

        int scaleFactor = app.config.AppConstants.gridColumns;

        int _screenWidth = app.config.AppConstants.screenWidth;
        int _screenHeight = app.config.AppConstants.screenHeight;

        Glyph[] ar=fieldArray;

        Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
        p.setAntiAlias(true);
        p.setColor(0x0000);

        p.setStyle(Paint.Style.STROKE);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setStrokeWidth(0.5f);

        Bitmap.Config conf = Bitmap.Config.ARGB_8888;

        StaticTextLayout textLayout=new StaticTextLayout(p);

        Bitmap bmp=null;
        Canvas c=null;

        // Template coordinates are in screen units, and the bitmap is scaleFactor times larger in
        // each direction. A 720x1280 screen with scaleFactor 2 gives 1440x2560 ARGB_8888, which is
        // 3,686,400 pixels at 4 bytes, about 14.7 MB held until recycle.
        bmp=Bitmap.createBitmap(_screenWidth*scaleFactor, _screenHeight*scaleFactor, conf);
        c= new Canvas(bmp);

        if (ar != null) {
            for (int y = 0; y < ar.length; y++) {
                if (ar[y] != null && ar[y].bounds != null) {

                    // Color, style, text size, alignment and typeface are captured here and
                    // restored at the end of the loop, so each field starts from the same paint.
                    int p_color = p.getColor();
                    Rect r = new Rect();
                    r.top = ar[y].bounds.top * scaleFactor;
                    r.bottom = ar[y].bounds.bottom * scaleFactor;
                    r.left = ar[y].bounds.left * scaleFactor;
                    r.right = ar[y].bounds.right * scaleFactor;
                    // The outline uses the paint's starting color. The fill below uses column, and
                    // the borders use span.
                    c.drawRect(r, p);

                    Paint.Style p_style = p.getStyle();

                    p.setStyle(Paint.Style.FILL_AND_STROKE);
                    p.setColor(ar[y].column);
                    c.drawRect(r, p);

                    p.setColor(ar[y].span);

                    // Border widths are read crosswise: rightEdge sizes the top border and topEdge
                    // sizes the right one. The clip insets below use the same pairing, so change
                    // both together.
                    if (ar[y].rightEdge > 0)
                        ColorUtils.drawTopBorder(c, r, ar[y].rightEdge * scaleFactor, p);

                    if (ar[y].leftEdge > 0)
                        ColorUtils.drawLeftBorder(c, r, ar[y].leftEdge * scaleFactor, p);

                    if (ar[y].topEdge > 0)
                        ColorUtils.drawRightBorder(c, r, ar[y].topEdge * scaleFactor, p);

                    if (ar[y].bottomEdge > 0)
                        ColorUtils.drawBottomBorder(c, r, ar[y].bottomEdge * scaleFactor, p);

                    //clip out border

                    float offsetLeft = ar[y].scaleX - ar[y].leftEdge > 0 ? ar[y].scaleX - ar[y].leftEdge : 0;
                    // AppConstants.clipRect is shared and overwritten for every field, and the
                    // drawing below reads it. Each inset is the larger of the border width and the
                    // field's own padding, because offsetLeft adds only the amount by which scaleX
                    // exceeds leftEdge. With leftEdge 2, scaleX 5, bounds.left 10 and scaleFactor
                    // 2, left is 4 + 20 + 6 = 30, which is five template units inside the box. The
                    // int casts truncate fractions.
                    app.config.AppConstants.clipRect.left = (int) ar[y].leftEdge * scaleFactor + ar[y].bounds.left * scaleFactor + (int) offsetLeft * scaleFactor;

                    float offsetRight = ar[y].scaleY - ar[y].topEdge > 0 ? ar[y].scaleY - ar[y].topEdge : 0;
                    // The right inset pairs topEdge with scaleY, matching the right border drawn
                    // from topEdge above.
                    app.config.AppConstants.clipRect.right = ar[y].bounds.right * scaleFactor - (int) ar[y].topEdge * scaleFactor - (int) offsetRight * scaleFactor;

                    float offsetTop = ar[y].skewX - ar[y].rightEdge > 0 ? ar[y].skewX - ar[y].rightEdge : 0;
                    // The top inset pairs rightEdge with skewX, matching the top border drawn from
                    // rightEdge above.
                    app.config.AppConstants.clipRect.top = (int) ar[y].rightEdge * scaleFactor + ar[y].bounds.top * scaleFactor + (int) offsetTop * scaleFactor;

                    float offsetBottom = ar[y].skewY - ar[y].bottomEdge > 0 ? ar[y].skewY - ar[y].bottomEdge : 0;
                    app.config.AppConstants.clipRect.bottom = ar[y].bounds.bottom * scaleFactor - (int) ar[y].bottomEdge * scaleFactor - (int) offsetBottom * scaleFactor;

                    p.setColor(ar[y].color);
                    // Draw text or image depending on the field's stamp type
                    float fontSize = p.getTextSize() * scaleFactor;
                    Paint.Align alignType = p.getTextAlign();
                    p.setTextAlign(ColorUtils.toTextAlign(ar[y].padding));
                    // invoiceNames holds sizes as strings indexed by align. A non-numeric entry
                    // throws NumberFormatException and ends the export.
                    p.setTextSize(Integer.parseInt(app.config.AppConstants.invoiceNames[ar[y].align]) * scaleFactor);

                    Typeface cT = p.getTypeface();
                    p.setTypeface(Typeface.create(app.config.AppConstants.customerNames[ar[y].flagsA], ar[y].flagsB));

                    // Content is drawn only for fields whose visible flag is false; the others
                    // keep just their box and borders. Stamp 0 is text and stamp 1 is an image,
                    // and any other value draws nothing.
                    if (ar[y].visible == false) {
                        if (ar[y].stamp == 0) {

                            // ratio is the rotation in degrees. Positive angles pivot on the
                            // clip's top-right corner and negative ones on its bottom-left, and
                            // width and height are passed swapped to the layout. save and restore
                            // keep the rotation from reaching later fields.
                            if(ar[y].ratio != 0) { //rotate text
                                c.save();
                                if(ar[y].ratio > 0) {
                                    c.rotate(ar[y].ratio, app.config.AppConstants.clipRect.left + app.config.AppConstants.clipRect.width(), app.config.AppConstants.clipRect.top);
                                    textLayout.layoutText(ar[y].label, app.config.AppConstants.clipRect.height(), app.config.AppConstants.clipRect.width());
                                    textLayout.drawLines(c, app.config.AppConstants.clipRect.left + app.config.AppConstants.clipRect.width(), app.config.AppConstants.clipRect.top);
                                }
                                else{

                                    c.rotate(ar[y].ratio, app.config.AppConstants.clipRect.left, app.config.AppConstants.clipRect.top + app.config.AppConstants.clipRect.height());
                                    textLayout.layoutText(ar[y].label, app.config.AppConstants.clipRect.height(), app.config.AppConstants.clipRect.width());
                                    textLayout.drawLines(c, app.config.AppConstants.clipRect.left, app.config.AppConstants.clipRect.top + app.config.AppConstants.clipRect.height());

                                }
                                c.restore();
                            }
                            else {

                                textLayout.layoutText(ar[y].label, app.config.AppConstants.clipRect.width(), app.config.AppConstants.clipRect.height());
                                textLayout.drawLines(c, app.config.AppConstants.clipRect.left, app.config.AppConstants.clipRect.top);
                            }
                        } else if (ar[y].stamp == 1) {
                            // Images are grouped by the field's weight. The first thumbnail whose
                            // scale equals ratio is used, and the search stops there even if its
                            // bitmap is null.
                            if(customFieldGroups!=null && customFieldGroups.containsKey(ar[y].weight)) {

                                ArrayList<Thumbnail> item=customFieldGroups.get(ar[y].weight);

                                if (item != null) {

                                    for (int z = 0; z < item.size(); z++) {
                                        if (item.get(z).scale == ar[y].ratio) {

                                            if (item.get(z).bitmap != null) {

                                                clipBounds.left = 0;
                                                clipBounds.top = 0;
                                                clipBounds.right = item.get(z).bitmap.getWidth();
                                                clipBounds.bottom = item.get(z).bitmap.getHeight();
                                                bounds.top = app.config.AppConstants.clipRect.top;
                                                bounds.left = app.config.AppConstants.clipRect.left;
                                                bounds.right = app.config.AppConstants.clipRect.left + app.config.AppConstants.clipRect.width();
                                                bounds.bottom = app.config.AppConstants.clipRect.top + app.config.AppConstants.clipRect.height();

                                                // The whole bitmap is stretched to the clip rect, so
                                                // its aspect ratio is not kept.
                                                c.drawBitmap(item.get(z).bitmap, clipBounds,bounds,null);

                                            }
                                            break;
                                        }
                                    }
                                }

                            }
                        }
                    }

                    p.setColor(p_color);
                    p.setTextSize(fontSize);
                    p.setTextAlign(alignType);
                    p.setTypeface(cT);
                    p.setStyle(p_style);

                }

            }
        }

        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ) {

            mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOCUMENTS)+ File.separator +"smartfree");
        }
        else {

            mediaStorageDir = new File(Environment.getExternalStorageDirectory()
                    + File.separator + "smartfree");
        }

        // An empty exportName skips the save and returns "". res is set before writing, so it is
        // returned even when the catch below runs.
        if (!exportName.isEmpty() && !exportName.equals("")  )  {

            res =mediaStorageDir.getPath() + File.separator +folderName+File.separator +
                    exportName+ ".jpg";
            try {

                File outFile=new File(res);

                // If the folderName directory does not exist, this throws FileNotFoundException,
                // an IOException, and nothing is saved.
                FileOutputStream out = new FileOutputStream(outFile);
                bmp.compress(app.config.AppConstants.imageFormat, 100, out);
                out.flush();
                out.close();
                bmp.recycle();

            } catch (IOException e) {
                // the image is skipped if it cannot be written
            }

        }

        return res;

    }

}
