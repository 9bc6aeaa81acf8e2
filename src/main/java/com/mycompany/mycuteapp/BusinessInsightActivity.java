package com.mycompany.mycuteapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import b.a.k.j;
import b.a.k.k;

import common.graphics.DrawUtils;

import app.PreviewHelper;
import app.ShareHelper;
import app.SummaryAdapter;
import app.ui.VariantListAdapter;
import app.config.AppConstants;
import app.db.BillingDatabaseHelper;
import app.text.layout.Attribute;
import app.text.layout.Bookmarks;
import app.text.layout.Glyph;
import app.text.layout.LayoutResult;
import app.text.layout.StaticTextLayout;
import app.text.layout.TextStyle;
import app.text.layout.Thumbnail;
import app.model.CustomerRecord;
import app.model.DataBasket;
import app.model.Tax;
import app.model.VariantRecord;
import app.calc.ui.ShareFileBuilder;
import app.usage.UsageLimits;

import com.abillcompany.abilldemo.R;
import com.google.android.material.navigation.NavigationView;
import com.mycompany.mycuteapp.UtilClasses.VariantEnabledEditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessInsightActivity extends k implements NavigationView.OnNavigationItemSelectedListener, View.OnTouchListener, SensorEventListener {


    public double accumulated = 0;
    public int counter = 0;
    public long lastUpdateTime = 0;
    public int count = 0;

    public float accelX = 0,accelY = 0,accelZ = 0;


    public boolean flagI = false, flagK = false, flagL = false;

    public boolean hasError = false;
    public Activity hostActivity = null;
    public int errorCode ;
    public String customerName = "";
    public String draftValue = "";
    public List<VariantRecord> entryList = null;
    public DataBasket selectedEntry;

    public VariantListAdapter insightAdapter = null;


    public String templateName;

	public Bookmarks dataSource;

    public String exportName;
    public String receiptFolderName;

    public Map<Integer, String> labelMap ;
    public Map<Integer, TextStyle> alignMap ;
    public Map<Integer, TextStyle> editedFlags;

    public List<DataBasket> entryList2;
    public boolean hasChanges;
    public DataBasket[] fieldArray;
    public static String defaultMode;

    public static Map<String,String> templateParams =  new HashMap<String, String>();

    static {
        new HashMap<>();
        defaultMode = "b";
    }

    public static ProgressDialog progressDialog;

    public BillingDatabaseHelper dbHelper = null;
    public ArrayList<Attribute> buttonItems;
    public SensorManager sensorManager;
    public long lastSensorTime;
    public View contentView = null;

    public DrawerLayout drawerLayout = null;

    public boolean flagH = false;
    public boolean flagJ;
    public boolean sensorTriggered = false;
    public ArrayList<String> nameList;
    public EditText firstInput = null;
    public EditText secondInput = null;
    public EditText thirdInput = null;
    public EditText fourthInput = null;
    public VariantEnabledEditText variantInput = null;
    public VariantListAdapter secondaryAdapter = null;
    public ListView listView = null;
    public RecyclerView recyclerView = null;
    public VariantRecord selectedVariant = null;
    public VariantRecord previousVariant = null;
    public String currentText = "";
    public VariantRecord[] variantArray = null;
    public boolean[] checkedStates = null;
    public String[] labels = null;
    public String[] values = null;
    public j.a_2 dialogBuilder = null;
    public boolean isFirstLoad = true;
    public BusinessInsightActivity instance = null;
    public String primaryText = "";
    public String secondaryText = "";
    public String extraText = "";
    public String detailText = "";
    public String summaryText = "";
    public VariantRecord sourceVariant = null;
    public VariantRecord targetVariant = null;
    public SummaryAdapter summaryAdapter = null;
    public int selectedIndex = 0;
    public int pageIndex = 0;
    public boolean dataLoaded;
    public boolean filterApplied;
    public Tax[] taxes;
    public Button actionButton;
    public boolean isExporting;
    public EditText searchInput;
    public PreviewHelper previewHelper;
    public Map<Integer, String> valueMap;
    public List<Tax> taxList;
    public Map<Integer, String> hintMap;
    public List<Tax> inputTaxes;
    public List<Tax> outputTaxes;
    public List<Tax> pendingTaxes;
    public List<Tax> appliedTaxes;
    public List<Tax> otherTaxes;
    public Map<Integer, String> formatMap;
    public File exportFile;
    public boolean imageSaved;
    public Map<Integer, TextStyle> styleMap;
    public Map<Integer, TextStyle> defaultStyles;
    public ShareHelper shareHelper;
    public List<CustomerRecord> customerList;
    public CustomerRecord[] customerArray;
    public SimpleDateFormat dateFormat;
    public SimpleDateFormat timeFormat;
    public SimpleDateFormat displayFormat;

    /**
     * Creates the app folders off the UI thread. The activity field must be set before execute()
     * because it is passed to createAppFolders.
     */
    public class LoadInsightTask extends AsyncTask<String, String, String> {

        public Activity activity = null;
        @Override
        public void onPreExecute() {
        }


        @Override
        public String doInBackground(String... args) {
            try {

                // hasError belongs to the outer activity, so it is cleared before each run and set
                // again only if folder creation throws.
                hasError = false;
                createAppFolders(activity);
            } catch (Exception e) {
                hasError = true;
            }
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
            // onPostExecute runs on the UI thread, so the dialog is shown here rather than from
            // doInBackground. The flag is cleared afterwards so the next run starts clean.
            if(hasError){
                showFolderDialog();
                hasError = false;
            }



        }

    }


    /**
     * Loads the EstimateBill screen settings in the background. Any exception is swallowed, and
     * the result string is always "Executed".
     */
    public class EstimateBillTask extends AsyncTask<String, String, String> {

        @Override
        public void onPreExecute() {
        }


        @Override
        public String doInBackground(String... args) {
            try {
                AppConstants.currentSettings.initialize();
                AppConstants.currentSettings.loadScreen(AppConstants.Screen.EstimateBill);
            } catch (Exception e) {
            }
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {


        }

    }

    public Glyph[] layoutBlocks;
    /**
     * Keyed by a block's weight. Within each list, a thumbnail is picked when its scale equals the
     * block's ratio.
     */
    public Map<Integer, ArrayList<Thumbnail>> imageMap ;

    /**
     * Reused for every image draw in saveTemplateImage, so both must be assigned before that
     * method runs.
     */
    public Rect  srcRect ;
    public Rect _dstRect ;

	// Renders the template blocks into a bitmap and saves it as a JPEG.
	// Returns the saved path, "" when nothing is saved, or null when a usage limit blocks it.
	public String saveTemplateImage(){

        String template = dataSource.prefix;
        templateName = template;
        if(templateName ==null ||templateName.isEmpty() ||templateName.trim().equals("")){
            return "";
        }

        File smartFolder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            smartFolder = new File( Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_DOCUMENTS)+ File.separator+"smartfree");
        } else {
            smartFolder = new File(Environment.getExternalStorageDirectory()+ File.separator+"smartfree");
        }
        String templatePath = smartFolder.getPath() + File.separator+ "Template" + File.separator+templateName+".atl";

        // layoutBlocks is replaced only when a layout comes back. A null result leaves the
        // previous blocks in place.
        LayoutResult layoutResult = ShareFileBuilder.buildLayout(templatePath,dataSource, dbHelper, imageMap, templateParams, hintMap);
		if(layoutResult !=null){
			layoutBlocks = layoutResult.glyphs;
		}

        // Limits apply only on the Default plan. The block count is checked before any quota is
        // consumed. The per-day limit is consumed only after the total limit returns nonzero. With
        // no dbHelper, neither quota is consumed.
        if(UsageLimits.plan == UsageLimits.Plan.Default) {

            if (layoutBlocks != null) {
                // More blocks than errorCode stops the save with a dialog and returns null. No
                // image is rendered in that case.
                if(layoutBlocks.length >errorCode) {
                    showCaptureDialog(hostActivity.getString(R.string.no_of_customer_valid), hostActivity.getString(R.string.action_other_products));
                    return null;
                } else {
                    if(dbHelper != null){
                        long stamped = UsageLimits.consumeTotalStmtLimit(dbHelper);

                        if (stamped ==0){
                            showCaptureDialog(hostActivity.getString(R.string.total_mini_estate_quota), hostActivity.getString(R.string.action_other_products));
                            return null;
                        }
                    }

                        if(dbHelper != null) {
			UsageLimits.consumePerDayLimit(dbHelper);
                        }
                }
            }
        }

		int factor = AppConstants.gridColumns;
		int width2= AppConstants.screenWidth;
		int height2= AppConstants.screenHeight;
		Glyph[] blocks = layoutBlocks;
		Paint _paint = new Paint(Paint.FILTER_BITMAP_FLAG );
		_paint.setAntiAlias(true);
		_paint.setColor(Color.TRANSPARENT);
		_paint.setStyle(Paint.Style.STROKE);
		_paint.setStrokeJoin(Paint.Join.ROUND);
		_paint.setStrokeWidth(0.5f);
		Bitmap.Config conf = Bitmap.Config.ARGB_8888;
		StaticTextLayout _tl = new StaticTextLayout(_paint);
		// The bitmap is scaled by gridColumns. For example, factor 2 on a 1080x1920 screen gives
		// 2160x3840 ARGB_8888, which is 33,177,600 bytes. It is allocated even when there are no
		// blocks.
		Bitmap bmp = Bitmap.createBitmap(factor * width2,factor * height2, conf);
		Canvas canvas = new Canvas(bmp);
		if(blocks!=null){
			for (int b = 0; b < blocks.length; b++) {
				if (blocks[b] != null && blocks[b].bounds != null) {
					// Color, style, align and typeface are saved per block and put back after
					// drawing, so each block starts from the same paint settings.
					int old = _paint.getColor();

					Rect destRect = new Rect();
					// Block bounds are in unscaled units. For example, left 10 with factor 2 draws
					// at 20.
					destRect.top = blocks[b].bounds.top * factor;
					destRect.bottom = blocks[b].bounds.bottom * factor;
					destRect.left = blocks[b].bounds.left * factor;
					destRect.right = blocks[b].bounds.right * factor;

					canvas.drawRect(destRect, _paint);

					Paint.Style prevStyle = _paint.getStyle();
					_paint.setStyle(Paint.Style.FILL_AND_STROKE);
					// The block is filled with its column color. The span color then applies to
					// the edge strokes below.
					_paint.setColor(blocks[b].column);
					canvas.drawRect(destRect, _paint);
					_paint.setColor(blocks[b].span);

					if (blocks[b].rightEdge > 0) {
						DrawUtils.drawRightEdge(canvas, destRect, blocks[b].rightEdge* factor, _paint);
					}

					if (blocks[b].leftEdge > 0) {
						DrawUtils.drawLeftEdge(canvas, destRect, blocks[b].leftEdge* factor, _paint);
					}

					if (blocks[b].topEdge > 0) {
						DrawUtils.drawTopEdge(canvas, destRect, blocks[b].topEdge* factor, _paint);
					}

					if (blocks[b].bottomEdge > 0) {
						DrawUtils.drawBottomEdge(canvas, destRect, blocks[b].bottomEdge* factor, _paint);
					}

					// The content area is inset by the edge width plus any extra beyond it. Each
					// value is truncated to int before scaling. For example, left 10, leftEdge 1,
					// scaleX 3 and factor 2 give diffX 2 and left 20 + 2 + 4 = 26. A leftEdge of
					// 1.5 counts as 1.
					float diffX = blocks[b].scaleX - blocks[b].leftEdge > 0 ? blocks[b].scaleX - blocks[b].leftEdge : 0;
					// AppConstants.clipRect is shared state, so it is overwritten for every block.
					AppConstants.clipRect.left = blocks[b].bounds.left * factor + (int) blocks[b].leftEdge * factor + (int) diffX * factor;

					float diffY = blocks[b].scaleY - blocks[b].topEdge > 0 ? blocks[b].scaleY - blocks[b].topEdge : 0;
					AppConstants.clipRect.right =  blocks[b].bounds.right * factor - (int) blocks[b].topEdge * factor - (int) diffY * factor;

					float diffX2 = blocks[b].skewX - blocks[b].rightEdge > 0 ? blocks[b].skewX - blocks[b].rightEdge : 0;
					AppConstants.clipRect.top = blocks[b].bounds.top * factor + (int) blocks[b].rightEdge * factor + (int) diffX2 * factor;

					float diffY2 = blocks[b].skewY - blocks[b].bottomEdge > 0 ? blocks[b].skewY - blocks[b].bottomEdge : 0;
					AppConstants.clipRect.bottom = blocks[b].bounds.bottom * factor - (int) blocks[b].bottomEdge * factor - (int) diffY2 * factor;

					_paint.setColor(blocks[b].color);
					float pixelSize = _paint.getTextSize() * factor;
					Paint.Align prevAlign = _paint.getTextAlign();
					_paint.setTextAlign(DrawUtils.toPaintAlign(blocks[b].padding));
					// The invoiceNames entry chosen by align must parse as an integer. Otherwise
					// parseInt throws and the save stops.
					_paint.setTextSize(Integer.parseInt(AppConstants.invoiceNames[blocks[b].align]) * factor);
					Typeface typeface = _paint.getTypeface();
					// The family comes from customerNames by flagsA, and flagsB is passed as the
					// typeface style.
					_paint.setTypeface(Typeface.create(AppConstants.customerNames[blocks[b].flagsA], blocks[b].flagsB));

					// Text or image content is drawn only for blocks whose visible flag is false.
					// Other blocks get only their fill and edges.
					if (!blocks[b].visible) {
						// stamp 0 draws the block's text, stamp 1 draws its image
						if (blocks[b].stamp == 0L) {
							// A nonzero ratio rotates the text. save/restore keeps the rotation
							// from leaking into later blocks.
							if (blocks[b].ratio != 0) {
								canvas.save();
								// A positive ratio pivots on the clip's top-right corner, and a
								// negative one on its bottom-left. Width and height are swapped
								// for layout in both cases.
								if (blocks[b].ratio > 0) {
									canvas.rotate(blocks[b].ratio, AppConstants.clipRect.left + AppConstants.clipRect.width(), AppConstants.clipRect.top);
									_tl.layoutText(blocks[b].label, AppConstants.clipRect.height(), AppConstants.clipRect.width());
									_tl.drawLines(canvas, AppConstants.clipRect.left + AppConstants.clipRect.width(), AppConstants.clipRect.top);
								} else {
									canvas.rotate(blocks[b].ratio, AppConstants.clipRect.left, AppConstants.clipRect.top + AppConstants.clipRect.height());
									_tl.layoutText(blocks[b].label, AppConstants.clipRect.height(), AppConstants.clipRect.width());
									_tl.drawLines(canvas, AppConstants.clipRect.left, AppConstants.clipRect.top + AppConstants.clipRect.height());
								}
								canvas.restore();
							} else {
								_tl.layoutText(blocks[b].label, AppConstants.clipRect.width(), AppConstants.clipRect.height());
								_tl.drawLines(canvas, AppConstants.clipRect.left, AppConstants.clipRect.top);
							}
						} else if (blocks[b].stamp == 1L) {
							if (imageMap != null && imageMap.containsKey(blocks[b].weight)) {
								ArrayList<Thumbnail> thumbnails = imageMap.get(blocks[b].weight);
								if (thumbnails != null) {
									for (int t = 0; t < thumbnails.size(); t++) {
										// Only the first thumbnail whose scale matches is used.
										// The loop stops there even if its bitmap is null.
										if (thumbnails.get(t).scale == blocks[b].ratio) {
											if (thumbnails.get(t).bitmap != null) {
												// The whole thumbnail is stretched to fill the clip
												// area.
												srcRect.left = 0;
												srcRect.top = 0;
												srcRect.right = thumbnails.get(t).bitmap.getWidth();
												srcRect.bottom = thumbnails.get(t).bitmap.getHeight();
												_dstRect.top = AppConstants.clipRect.top;
												_dstRect.left = AppConstants.clipRect.left;
												_dstRect.right = AppConstants.clipRect.left + AppConstants.clipRect.width();
												_dstRect.bottom = AppConstants.clipRect.top + AppConstants.clipRect.height();
												canvas.drawBitmap(thumbnails.get(t).bitmap, srcRect, _dstRect, null);
											}
											break;
										}
									}
								}

							}
						}
					}

					_paint.setColor(old);
					_paint.setTextSize(pixelSize);
					_paint.setTextAlign(prevAlign);
					_paint.setTypeface(typeface);
					_paint.setStyle(prevStyle);

				}
			}
		}
        File smartFolder2;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            smartFolder2 = new File( Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_DOCUMENTS)+ File.separator+"smartfree");
        } else {
            smartFolder2 = new File(Environment.getExternalStorageDirectory()+ File.separator+"smartfree");
        }

        String fName="";

        // exportName must be non-null. When it is empty, "" is returned after rendering and no
        // file is written. Any quota above has already been consumed by then.
        if (exportName.isEmpty() || exportName.equals("")) return fName;
        String dest = smartFolder2.getPath() +File.separator+ receiptFolderName +File.separator+ exportName+ ".jpg";
        // The path is set before writing. An IOException is caught, so this path is returned even
        // when the write fails, and the bitmap is then not recycled.
        fName = dest;
        try {
            File fisDest = new File(dest);

            FileOutputStream fos = new FileOutputStream(fisDest);
            // A quality of 100 keeps the highest compression quality for lossy formats.
            bmp.compress(AppConstants.imageFormat,100, fos);
            fos.flush();
            fos.close();
            // The bitmap is unusable after recycle, so it must not be touched after a successful
            // save.
            bmp.recycle();
        } catch (IOException ioe) {

        }
		return fName;
	}

}
