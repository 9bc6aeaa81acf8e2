package app.billing.core.model;

/**
 * A file of one of the app's folders: its name and the folder's path.
 */
public class FileEntry {
    public String name = "";
    public String folderPath = "";
}
