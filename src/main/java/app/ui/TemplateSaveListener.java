/*
 * Dialog button handler that saves the given file as a named template. The trimmed input text
 * becomes a .atl file name under Documents/smartfree/Template. An empty name only cancels the
 * dialog, and an existing template only shows a snackbar. Otherwise the file is copied unless the
 * name contains '~'. Any exception from the copy is shown as a snackbar, and the template list is
 * reloaded either way.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.EditText;

import app.util.StringUtils;

import com.abillcompany.abilldemo.R;
import com.mycompany.mycuteapp.PreTemplateActivity;

import java.io.File;

public class TemplateSaveListener implements DialogInterface.OnClickListener{
    public final EditText input;
    public final File file;
    public final PreTemplateActivity activity;

    public TemplateSaveListener(PreTemplateActivity activity, EditText input, File file) {
        this.activity = activity;
        this.input = input;
        this.file = file;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String m_Text = StringUtils.textOf(input);
        if(m_Text.isEmpty() || m_Text.equals("")){
            dialog.cancel();
            return;
        }

        String templatePathName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator +
                "smartfree" + File.separator + "Template" + File.separator +
                m_Text.trim() + ".atl";
        // This is the target template file, not a directory; its existence decides whether to
        // copy.
        File wTemplateDirectory = new File(templatePathName);

        if(!wTemplateDirectory.exists()) {
            try {
                // A name containing '~' skips the copy but still reloads the list.
                if (m_Text.indexOf('~') < 0) {
                    PreTemplateActivity.copyFile(file, wTemplateDirectory);
                }
            } catch (Exception e) {
                activity.showSnackbar(e.toString());
            }
            activity.loadTemplates();
        }else{
            activity.showSnackbar(activity.hostActivity.getString(R.string.template_exists));
        }
    }
}
