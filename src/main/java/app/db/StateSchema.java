/*
 * Holds the CREATE TABLE statement for StateTbl, a table of counter columns. Each column defaults
 * to one of the starting values kept as constants here, stored as decimal strings so they can be
 * spliced into the SQL text.
 */
package app.db;

public final class StateSchema {
	/**
	 * For example, maxOutCustId is "11000000", so a StateTbl row inserted without MaxOutCustID
	 * gets 11000000.
	 */
	public static final String maxOutCustId = Integer.toString(11000000);
	public static final String maxOutServId = Integer.toString(51000000);
	public static final String maxOutInvId = Integer.toString(71000000);
	public static final String maxEstBillId = Integer.toString(31000000);
	public static final String maxOutAppoId = Integer.toString(1);
	public static final String maxOutNoteId = Integer.toString(1);
	public static final String maxTemplateId = Integer.toString(1);
	public static final String maxVariantId = Integer.toString(10000);
	public static final String maxAppVariantId = Integer.toString(1);
	public static final String maxProfileId = Integer.toString(1);
	public static final String maxServReqId = Integer.toString(91000000);
	public static final String maxProductId = Integer.toString(1000);
	public static final String maxDataBaskId = Integer.toString(100);
	
	/**
	 * Produces "CREATE TABLE StateTbl (MaxOut INTEGER  PRIMARY KEY, MaxOutCustID INTEGER  DEFAULT
	 * 11000000, ..., MaxDataBaskID INTEGER  DEFAULT  100 )". The doubled spaces do not matter to
	 * SQLite, and MaxOut, as INTEGER PRIMARY KEY, becomes an alias for the rowid.
	 */
	public final static String createStateSql = 
		new StringBuilder("CREATE TABLE ").
		append("StateTbl").
		append(" (").
		append("MaxOut").append(" INTEGER  PRIMARY KEY, ").
		append("MaxOutCustID").append(" INTEGER  DEFAULT  ").
		append(maxOutCustId).append(", ").
		append("MaxOutServID").append(" INTEGER ").
		append(" DEFAULT ").append(" ").
		append(maxOutServId).append(", ").
		append("MaxOutInvID").append(" INTEGER ").
		append(" DEFAULT ").append(" ").
		append(maxOutInvId).append(", ").
		append("MaxEstBillID").append(" INTEGER ").
		append(" DEFAULT ").append(" ").
		append(maxEstBillId).append(", ").
		append("MaxOutNoteID").append(" INTEGER ").
		append(" DEFAULT ").append(" ").
		append(maxOutNoteId).append(", ").
		append("MaxOutAppoID").append(" INTEGER ").
		append(" DEFAULT ").append(" ").
		append(maxOutAppoId).append(", ").
		append("MaxTemplateID").append(" INTEGER ").
		append(" DEFAULT ").append(" ").
		append(maxTemplateId).append(", ").
		append("MaxVariantID").append(" INTEGER ").
		append(" DEFAULT ").append(" ").
		append(maxVariantId).append(", ").
		append("MaxAppVariantID").append(" INTEGER ").
		append(" DEFAULT ").append(" ").
		append(maxAppVariantId).append(", ").
		append("MaxProfileID").append(" INTEGER ").
		append(" DEFAULT ").append(" ").
		append(maxProfileId).append(", ").
		append("MaxServReqID").append(" INTEGER ").
		append(" DEFAULT ").append(" ").
		append(maxServReqId).append(", ").
		append("MaxProductID").append(" INTEGER ").
		append(" DEFAULT ").append(" ").
		append(maxProductId).append(", ").
		append("MaxDataBaskID").append(" INTEGER ").
		append(" DEFAULT ").append(" ").
		append(maxDataBaskId).append(" )").toString();
}
