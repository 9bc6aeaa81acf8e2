package com.mycompany.mycuteapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import java.io.File;
import org.robolectric.Robolectric;

/** The picture gallery of the tests and the runner: one picked picture, found by its file path in "_data". */
public class Gallery extends ContentProvider {
    protected static File picture;

    /** Serves the given picture to every query of the "media" authority. */
    public static void offer(File file) {
        offer(file, Gallery.class);
    }

    /** The same through the given gallery. */
    public static void offer(File file, Class<? extends Gallery> gallery) {
        picture = file;
        Robolectric.buildContentProvider(gallery).create("media");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor row = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
        row.addRow(new Object[] {picture.getPath()});
        return row;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
