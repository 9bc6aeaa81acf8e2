/*
 * Dialog button handler that deletes a fixed set of image files and then closes the dialog. The
 * camera1 to camera3 and draw1 to draw3 images are removed from both the activity's shareOutPath
 * and its variantResPath, while gal1 to gal3 are removed from variantResPath only. Each path is
 * built by StringUtils.appendAndBuild from a folder, File.separator and a file name. After the
 * deletions, the activity's checkPendingRecreate is called and only then is the dialog cancelled.
 */
package app.ui;

import android.content.DialogInterface;

import com.mycompany.mycuteapp.CameraDrawActivity;

import java.io.File;
import app.util.StringUtils;

public class CameraFilesClearListener implements DialogInterface.OnClickListener {
    public final CameraDrawActivity activity;

    public CameraFilesClearListener(CameraDrawActivity a) {
        activity = a;
    }

    public void onClick(DialogInterface dialog, int which) {
        File f3;

        // Each file name is handled as a pair: p1 points into the share output folder and p2 into
        // the variant resource folder.
        String p1 = StringUtils.appendAndBuild(new StringBuilder().append(activity.shareOutPath), File.separator, "camera1.png");
        String p2 = StringUtils.appendAndBuild(new StringBuilder().append(activity.variantResPath), File.separator, "camera1.png");
        f3 = new File(p1);
        // A file that does not exist is skipped, and the boolean result of delete is not read, so
        // the handler always continues to the next file.
        if (f3.exists()) {
            f3.delete();
        }
        f3 = new File(p2);
        if (f3.exists()) {
            f3.delete();
        }

        p1 = StringUtils.appendAndBuild(new StringBuilder().append(activity.shareOutPath), File.separator, "camera2.png");
        p2 = StringUtils.appendAndBuild(new StringBuilder().append(activity.variantResPath), File.separator, "camera2.png");
        f3 = new File(p1);
        if (f3.exists()) {
            f3.delete();
        }
        f3 = new File(p2);
        if (f3.exists()) {
            f3.delete();
        }

        p1 = StringUtils.appendAndBuild(new StringBuilder().append(activity.shareOutPath), File.separator, "camera3.png");
        p2 = StringUtils.appendAndBuild(new StringBuilder().append(activity.variantResPath), File.separator, "camera3.png");
        f3 = new File(p1);
        if (f3.exists()) {
            f3.delete();
        }
        f3 = new File(p2);
        if (f3.exists()) {
            f3.delete();
        }

        p1 = StringUtils.appendAndBuild(new StringBuilder().append(activity.shareOutPath), File.separator, "draw1.png");
        p2 = StringUtils.appendAndBuild(new StringBuilder().append(activity.variantResPath), File.separator, "draw1.png");
        f3 = new File(p1);
        if (f3.exists()) {
            f3.delete();
        }
        f3 = new File(p2);
        if (f3.exists()) {
            f3.delete();
        }

        p1 = StringUtils.appendAndBuild(new StringBuilder().append(activity.shareOutPath), File.separator, "draw2.png");
        p2 = StringUtils.appendAndBuild(new StringBuilder().append(activity.variantResPath), File.separator, "draw2.png");
        f3 = new File(p1);
        if (f3.exists()) {
            f3.delete();
        }
        f3 = new File(p2);
        if (f3.exists()) {
            f3.delete();
        }

        p1 = StringUtils.appendAndBuild(new StringBuilder().append(activity.shareOutPath), File.separator, "draw3.png");
        p2 = StringUtils.appendAndBuild(new StringBuilder().append(activity.variantResPath), File.separator, "draw3.png");
        f3 = new File(p1);
        if (f3.exists()) {
            f3.delete();
        }
        f3 = new File(p2);
        if (f3.exists()) {
            f3.delete();
        }

        // The gal images are looked up only in variantResPath, so no share-folder path is built
        // for them.
        p2 = StringUtils.appendAndBuild(new StringBuilder().append(activity.variantResPath), File.separator, "gal1.png");
        f3 = new File(p2);
        if (f3.exists()) {
            f3.delete();
        }
        p2 = StringUtils.appendAndBuild(new StringBuilder().append(activity.variantResPath), File.separator, "gal2.png");
        f3 = new File(p2);
        if (f3.exists()) {
            f3.delete();
        }
        p2 = StringUtils.appendAndBuild(new StringBuilder().append(activity.variantResPath), File.separator, "gal3.png");
        f3 = new File(p2);
        if (f3.exists()) {
            f3.delete();
        }
        // This call comes after every delete, so any check it makes sees the files already gone.
        activity.checkPendingRecreate();
        dialog.cancel();
    }
}
