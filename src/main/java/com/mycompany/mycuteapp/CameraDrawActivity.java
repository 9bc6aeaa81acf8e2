package com.mycompany.mycuteapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.config.AppConstants;
import app.ui.CameraDrawClickListener;
import app.ui.CameraDrawFinishListener;
import app.ui.CameraFilesClearListener;
import app.ui.CancelDialogListener3;
import app.util.AppUtils;

import com.abillcompany.abilldemo.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Locale;

/**
 * The images of a document: three camera slots, three drawing slots and three gallery slots.
 * The camera writes ShareOut/cameraN.png, a drawing slot opens DrawingActivity, which saves
 * VariantRes/drawN.png, and a gallery slot keeps the picked picture. Saving writes the camera and
 * gallery pictures as VariantRes/cameraN.png and VariantRes/galN.png, the files the image fields
 * point to, and goes back to the screen given by the extra "act" (4 invoice, 13 business
 * insight).
 */
public class CameraDrawActivity extends AppCompatActivity {
    public Context context = null;
    public Activity activity = null;
    public int actIndex = 0;
    public int pageIndex = 0;
    public String shareOutPath = "";
    public String variantResPath = "";
    public static ProgressDialog progressDialog = null;
    // Pictures picked from the gallery for slots 1-3, saved as gal1-3.png by SaveImagesTask.
    public Uri[] galleryUris = new Uri[3];
    public ImageButton[] cameraButtons = new ImageButton[3];
    public ImageButton[] drawButtons = new ImageButton[3];
    public ImageButton[] galleryButtons = new ImageButton[3];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String language = "en";
        String currentLang = prefs.getString("listPref", "en");
        String[] AllLangArray = {"ar", "bn", "da", "de", "en", "es", "fa", "fr", "iw", "hi", "in", "it", "ja", "ko", "nl", "nn",
                "pl", "pt", "ru", "sv", "tr", "zh", "ur"};
        for (int i = 0; i < AllLangArray.length; i++) {
            if (currentLang.trim().equals(AllLangArray[i])) {
                language = currentLang.trim();
                break;
            }
        }
        Configuration config = new Configuration();
        config.locale = new Locale(language);
        getResources().updateConfiguration(config, null);
        // A pending noSelection value is used once and then reset, as on the other screens.
        if (AppConstants.noSelection != -1) {
            pageIndex = AppConstants.noSelection;
            AppConstants.noSelection = -1;
        } else {
            pageIndex = AppConstants.selectedIndex++;
        }

        setContentView(R.layout.activity_camera_draw);
        context = this;
        activity = this;
        // The camera app is handed a file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { AppUtils.relaxStrictMode(); }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            actIndex = bundle.getInt("act", 0);

        String basePath;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            basePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator;
        else
            basePath = Environment.getExternalStorageDirectory() + File.separator;
        shareOutPath = basePath + AppConstants.freeSuffix + File.separator + AppConstants.shareOutFolder;
        variantResPath = basePath + AppConstants.freeSuffix + File.separator + AppConstants.variantResFolder;

        cameraButtons[0] = (ImageButton) findViewById(R.id.imageButtonCamera1);
        cameraButtons[1] = (ImageButton) findViewById(R.id.imageButtonCamera2);
        cameraButtons[2] = (ImageButton) findViewById(R.id.imageButtonCamera3);
        drawButtons[0] = (ImageButton) findViewById(R.id.imageButtonDraw1);
        drawButtons[1] = (ImageButton) findViewById(R.id.imageButtonDraw2);
        drawButtons[2] = (ImageButton) findViewById(R.id.imageButtonDraw3);
        galleryButtons[0] = (ImageButton) findViewById(R.id.imageButtonGallery1);
        galleryButtons[1] = (ImageButton) findViewById(R.id.imageButtonGallery2);
        galleryButtons[2] = (ImageButton) findViewById(R.id.imageButtonGallery3);

        for (int i = 0; i < 3; i++) {
            final int slot = i + 1;
            // Request codes 1-3 are the camera slots, 11-13 the gallery slots.
            cameraButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new File(shareOutPath).mkdirs();
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(shareOutPath + File.separator + "camera" + slot + ".png")));
                    try {
                        startActivityForResult(intent, slot);
                    } catch (ActivityNotFoundException e) {
                        //no camera app
                    } catch (RuntimeException e) {
                        // The file could not be handed over: the camera returns its small picture
                        // instead, saved in onActivityResult.
                        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), slot);
                    }
                }
            });
            drawButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, DrawingActivity.class);
                    intent.putExtra("FILE", "draw" + slot + ".png");
                    startActivity(intent);
                }
            });
            galleryButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 10 + slot);
                    } catch (ActivityNotFoundException e) {
                        //no gallery app
                    }
                }
            });
        }

        Button saveButton = (Button) findViewById(R.id.buttonSave);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog(R.string.camera_draw_save_message, new CameraDrawClickListener(CameraDrawActivity.this));
            }
        });
        Button clearButton = (Button) findViewById(R.id.buttonClear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog(R.string.camera_draw_clear_message, new CameraFilesClearListener(CameraDrawActivity.this) {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener deletes the saved gallery pictures; the picked ones go too.
                        Arrays.fill(galleryUris, null);
                        super.onClick(dialog, which);
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A drawing saved by DrawingActivity shows when this screen comes back.
        checkPendingRecreate();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode >= 11 && requestCode <= 13 && data != null && data.getData() != null)
                galleryUris[requestCode - 11] = data.getData();
            if (requestCode >= 1 && requestCode <= 3 && data != null && data.getExtras() != null
                    && data.getExtras().get("data") instanceof Bitmap) {
                new File(shareOutPath).mkdirs();
                saveImage((Bitmap) data.getExtras().get("data"), new File(shareOutPath + File.separator + "camera" + requestCode + ".png"));
            }
            loadImages();
        }
    }

    @Override
    public void onBackPressed() {
        showConfirmDialog(R.string.camera_draw_leave_message, new CameraDrawFinishListener(this));
    }

    public void showConfirmDialog(int messageId, DialogInterface.OnClickListener yesListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(getString(messageId));
        builder.setCancelable(true);
        builder.setPositiveButton(getString(R.string.string_yes), yesListener);
        builder.setNegativeButton(getString(R.string.string_no), new CancelDialogListener3(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Restarts the screen when a changed setting is pending for it, as the other screens do;
     * otherwise shows the images as they now are on disk.
     */
    public void checkPendingRecreate() {
        if ((AppConstants.currentIndex & (1 << pageIndex)) != 0) {
            AppConstants.currentIndex = AppConstants.currentIndex ^ (1 << pageIndex);
            AppConstants.noSelection = pageIndex;
            Intent intent = getIntent();
            finish();
            startActivity(intent);
            return;
        }
        loadImages();
    }

    /**
     * Opens the screen this one was started from: "act" 4 is the invoice screen, 13 the business
     * insight screen. Both finished themselves when they opened this one.
     */
    public void openActivityForIndex(int index) {
        Intent intent = null;
        switch (index) {
            case 4:
                intent = new Intent(activity, InvoiceActivity.class);
                break;
            case 13:
                intent = new Intent(activity, BusinessInsightActivity.class);
                break;
            default:
                break;
        }
        if (intent != null)
            startActivity(intent);
    }

    public void loadImages() {
        for (int i = 0; i < 3; i++) {
            String name = (i + 1) + ".png";
            // A new camera picture waits in ShareOut until it is saved.
            File camera = new File(shareOutPath + File.separator + "camera" + name);
            if (!camera.exists())
                camera = new File(variantResPath + File.separator + "camera" + name);
            showImage(cameraButtons[i], camera.exists() ? Uri.fromFile(camera) : null, android.R.drawable.ic_menu_camera);
            File draw = new File(variantResPath + File.separator + "draw" + name);
            showImage(drawButtons[i], draw.exists() ? Uri.fromFile(draw) : null, android.R.drawable.ic_menu_edit);
            File gal = new File(variantResPath + File.separator + "gal" + name);
            if (galleryUris[i] != null)
                showImage(galleryButtons[i], galleryUris[i], android.R.drawable.ic_menu_gallery);
            else
                showImage(galleryButtons[i], gal.exists() ? Uri.fromFile(gal) : null, android.R.drawable.ic_menu_gallery);
        }
    }

    public void showImage(ImageButton button, Uri uri, int placeholder) {
        Bitmap bitmap = uri != null ? decodeImage(uri, 200) : null;
        if (bitmap != null)
            button.setImageBitmap(bitmap);
        else
            button.setImageResource(placeholder);
    }

    public InputStream openImage(Uri uri) throws Exception {
        if ("file".equals(uri.getScheme()))
            return new FileInputStream(uri.getPath());
        return getContentResolver().openInputStream(uri);
    }

    /**
     * Decodes a picture at a power-of-two reduction that keeps both sides under twice maxSize;
     * null when it cannot be read.
     */
    public Bitmap decodeImage(Uri uri, int maxSize) {
        InputStream in = null;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            in = openImage(uri);
            BitmapFactory.decodeStream(in, null, bounds);
            in.close();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (bounds.outWidth / (options.inSampleSize * 2) >= maxSize
                    || bounds.outHeight / (options.inSampleSize * 2) >= maxSize) {
                options.inSampleSize *= 2;
            }
            in = openImage(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            try {
                if (in != null)
                    in.close();
            } catch (Exception e1) {
                //do nothing
            }
            return null;
        }
    }

    public void saveImage(Bitmap bitmap, File file) {
        if (bitmap == null)
            return;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            try {
                if (out != null)
                    out.close();
            } catch (Exception e1) {
                //do nothing
            }
        }
    }

    /**
     * Saves the camera and gallery pictures into VariantRes as PNG, then closes this screen and
     * opens the one it came from.
     */
    public class SaveImagesTask extends AsyncTask<String, String, String> {
        public Context context = null;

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

        @Override
        public String doInBackground(String... aurl) {
            new File(variantResPath).mkdirs();
            for (int i = 0; i < 3; i++) {
                String name = (i + 1) + ".png";
                File camera = new File(shareOutPath + File.separator + "camera" + name);
                if (camera.exists())
                    saveImage(decodeImage(Uri.fromFile(camera), 800), new File(variantResPath + File.separator + "camera" + name));
                if (galleryUris[i] != null)
                    saveImage(decodeImage(galleryUris[i], 800), new File(variantResPath + File.separator + "gal" + name));
            }
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
            finish();
            openActivityForIndex(actIndex);
        }
    }
}
