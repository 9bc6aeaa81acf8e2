package app.ui;

/**
 * Type of ServiceActivity.serviceState. The screen keeps the field but reads no member of it.
 */
public class ServiceState {
}
