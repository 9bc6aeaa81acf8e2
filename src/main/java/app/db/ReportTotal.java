package app.db;

import app.model.Tax;

/**
 * A report figure: rate holds the value, unit the text of the report.
 */
public class ReportTotal extends Tax {
}
