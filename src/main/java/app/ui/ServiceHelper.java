package app.ui;

/**
 * Type of ServiceActivity.serviceHelper. The screen keeps the field but reads no member of it.
 */
public class ServiceHelper {
}
