/*
 * Upgrades an existing SQLite database and three app preference files from an older schema version
 * to the current one. SQLiteOpenHelper calls onUpgrade with the stored version, and the method
 * walks a fixed sequence of version thresholds. Each threshold guards one step: rebuilding a table
 * with extra columns through a temporary copy, creating a new table, or rewriting a limit on the
 * row with KeyID 1. Steps run in source order, and the rebuilds depend on that order because each
 * copy selects the columns the previous step of the same table produced. After the schema steps,
 * preference flags for download, display count and upgrade versions are written through the shared
 * context field.
 */
package app.db;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import app.config.AppConstants;

/**
 * As a SQLiteOpenHelper subclass, onUpgrade is called by the framework with the stored and the
 * requested version whenever the database is opened at a higher version than it holds.
 */
public class BillingDatabaseHelper extends SQLiteOpenHelper {
	
	static public String defaultText = "";
	/**
	 * Must be assigned before the database is opened for an upgrade, because onUpgrade reaches the
	 * activity manager and three preference files through it; a null here throws on the first step
	 * that uses it and ends the upgrade there.
	 */
	public Context context = null;
	
	// Each step rebuilds or creates tables for databases older than its version; SQL errors are ignored.
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Both conditions must hold for the wipe: a database below 272 on API 19 or later. On an
		// older API level the wipe is skipped, and the remaining steps try to migrate the old
		// tables in place.
		if(oldVersion<272 && Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT)
		{
			// The system service is fetched through the context field, so that field must already
			// be set when the wipe branch is taken.
			ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
			// Asks the system to erase all of this app's data, including its databases and
			// preference files, the same way a user-initiated clear would.
			am.clearApplicationUserData();		// clearApplicationUserData needs KitKat or later
		}
		
		// Only a stored -1 is rewritten here; any other value is left alone. Every database that
		// enters this block is also below 278, so the unconditional reset further down sets the
		// count to 0 in all cases.
		if(oldVersion<277)		// Reset a display count of -1 and add VarFormtRoundOff1 to VariantTbl
		{
			String CanvasFileName =AppConstants.canvasKey;
			// Mode 0 makes the file private to the app. The 278 block below opens the same file
			// name, so both blocks edit the same stored count.
			SharedPreferences CanvasFilePrefs = context.getSharedPreferences("sMartCanvas", 0);
			String DisplayCount =AppConstants.displayCountKey;
			// A missing key reads as 0, which does not match -1 and skips the rewrite.
			int	DispCnt = CanvasFilePrefs.getInt("sMartDisplayCount", 0);
			
			if(DispCnt==-1)
			{
				SharedPreferences.Editor editor=CanvasFilePrefs.edit();
				String disCountKey=AppConstants.displayCountKey;
				int disCnt=0;
				editor.putInt("sMartDisplayCount", disCnt);
			
				// apply() updates the in-memory preferences at once and writes them to disk in the
				// background, so a later read in this process already sees 0.
				editor.apply();
			}
			
			// The temporary table has the VariantTbl layout as of this step plus
			// VarFormtRoundOff1. Existing rows get that column's default of 16, because the copy
			// below does not list it.
			String CREATE_TEMP_TABLE = "CREATE TABLE TEMP_TABLE10 (" +
			"VariantID INTEGER  PRIMARY KEY, " +
			"VariantResID INTEGER , " +
			"VariantName TEXT , " +
			"VarApplication INTEGER , " +
			"VarImagePathDefVal TEXT , " +
			"VarTextDefVal TEXT , " +
			"VarImage INTEGER , " +
			"VarCalculation INTEGER , " +
			"VarCalEquation TEXT , " +
			"VarStmtCombination TEXT , " +
			"VarDeciPlace INTEGER , " +
			"VarProductGroup INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarProductID INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarValWay INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarBizInsight INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarBizCalculation INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarBizCalType INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarBizVariant INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarBizListSize INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarBizInsightStmt INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarBizListSize1 INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarShortDesc TEXT  NOT NULL  DEFAULT  ' ' , " +
			"VarProdGrNumber INTEGER  NOT NULL  DEFAULT  1 , " +
			"VarFormtRoundOff INTEGER  NOT NULL  DEFAULT  128 , " +
			"VarFormtRoundOff1 INTEGER " +
			" NOT NULL " +
			" DEFAULT  16  )";	
			
			// One try covers create, copy, drop and rename, so the first failing statement skips
			// the rest of this step. For example, if TEMP_TABLE10 already exists, the CREATE
			// throws and VariantTbl is left untouched. The empty catch then lets the method go on
			// to the next threshold.
			try
			{
					db.execSQL(CREATE_TEMP_TABLE);
						
					// Both column lists may name only columns the current VariantTbl has. With OR
					// IGNORE, a row that would break the primary key or a NOT NULL rule in the new
					// table is skipped instead of aborting the whole copy.
					String COPY_DATA_TO_TEMP_TABLE = "INSERT OR IGNORE INTO TEMP_TABLE10 (" +
					"VariantID, " +
					"VariantResID, " +
					"VariantName, " +
					"VarApplication, " +
					"VarImagePathDefVal, " +
					"VarTextDefVal, " +
					"VarImage, " +
					"VarCalculation, " +
					"VarCalEquation, " +
					"VarStmtCombination, " +
					"VarDeciPlace, " +
					"VarProductGroup, " +
					"VarProductID, " +
					"VarValWay, " +
					"VarBizInsight, " +
					"VarBizCalculation, " +
					"VarBizCalType, " +
					"VarBizVariant, " +
					"VarBizListSize, " +
					"VarBizInsightStmt, " +
					"VarBizListSize1, " +
					"VarShortDesc, " +
					"VarProdGrNumber, " +
					"VarFormtRoundOff" + " )" +
					"   SELECT " +
					"VariantID, " +
					"VariantResID, " +
					"VariantName, " +
					"VarApplication, " +
					"VarImagePathDefVal, " +
					"VarTextDefVal, " +
					"VarImage, " +
					"VarCalculation, " +
					"VarCalEquation, " +
					"VarStmtCombination, " +
					"VarDeciPlace, " +
					"VarProductGroup, " +
					"VarProductID, " +
					"VarValWay, " +
					"VarBizInsight, " +
					"VarBizCalculation, " +
					"VarBizCalType, " +
					"VarBizVariant, " +
					"VarBizListSize, " +
					"VarBizInsightStmt, " +
					"VarBizListSize1, " +
					"VarShortDesc, " +
					"VarProdGrNumber, " +
					"VarFormtRoundOff" +
					" FROM " +
					"VariantTbl" + ";";
					
					// Running the copy before the drop means that if the copy throws, the old
					// table and its data are still in place.
					db.execSQL(COPY_DATA_TO_TEMP_TABLE);
					
					String DROP_VARIANT_TABLE = "DROP TABLE VariantTbl;";
					// Reached only after the copy succeeded, so the data already lives in the
					// temporary table.
					db.execSQL(DROP_VARIANT_TABLE);
					
					String RENAME_TEMP_TABLE = "ALTER TABLE TEMP_TABLE10 RENAME TO VariantTbl;";
					// The rename gives the rebuilt table the old name, so the next VariantTbl step
					// selects from it under that name.
					db.execSQL(RENAME_TEMP_TABLE);
			}
			catch(SQLException e){}
		}
		
		// This rebuild selects VarFormtRoundOff1, which exists only after the 277 step has run.
		// The VariantTbl blocks must therefore stay in ascending order.
		if(oldVersion<280)	// Adding VarFunction column to VariantTbl
		{
			// The layout is the previous one plus VarFunction. Each step uses its own temporary
			// table name, so a table left behind by a failed step does not block a later one.
			String CREATE_TEMP_TABLE = "CREATE TABLE TEMP_TABLE11 (" +
			"VariantID INTEGER  PRIMARY KEY, " +
			"VariantResID INTEGER , " +
			"VariantName TEXT , " +
			"VarApplication INTEGER , " +
			"VarImagePathDefVal TEXT , " +
			"VarTextDefVal TEXT , " +
			"VarImage INTEGER , " +
			"VarCalculation INTEGER , " +
			"VarCalEquation TEXT , " +
			"VarStmtCombination TEXT , " +
			"VarDeciPlace INTEGER , " +
			"VarProductGroup INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarProductID INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarValWay INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarBizInsight INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarBizCalculation INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarBizCalType INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarBizVariant INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarBizListSize INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarBizInsightStmt INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarBizListSize1 INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarShortDesc TEXT  NOT NULL  DEFAULT  ' ' , " +
			"VarProdGrNumber INTEGER  NOT NULL  DEFAULT  1 , " +
			"VarFormtRoundOff INTEGER  NOT NULL  DEFAULT  128 , " +
			"VarFormtRoundOff1 INTEGER  NOT NULL  DEFAULT  16 , " +
			"VarFunction INTEGER  NOT NULL  DEFAULT  0  )";
			
			try
			{
					db.execSQL(CREATE_TEMP_TABLE);
						
					// VarFunction is absent from both lists, so every copied row takes its default
					// of 0.
					String COPY_DATA_TO_TEMP_TABLE = "INSERT OR IGNORE INTO TEMP_TABLE11 (" +
					"VariantID, " +
					"VariantResID, " +
					"VariantName, " +
					"VarApplication, " +
					"VarImagePathDefVal, " +
					"VarTextDefVal, " +
					"VarImage, " +
					"VarCalculation, " +
					"VarCalEquation, " +
					"VarStmtCombination, " +
					"VarDeciPlace, " +
					"VarProductGroup, " +
					"VarProductID, " +
					"VarValWay, " +
					"VarBizInsight, " +
					"VarBizCalculation, " +
					"VarBizCalType, " +
					"VarBizVariant, " +
					"VarBizListSize, " +
					"VarBizInsightStmt, " +
					"VarBizListSize1, " +
					"VarShortDesc, " +
					"VarProdGrNumber, " +
					"VarFormtRoundOff, " +
					"VarFormtRoundOff1" + " )" +
					"   SELECT " +
					"VariantID, " +
					"VariantResID, " +
					"VariantName, " +
					"VarApplication, " +
					"VarImagePathDefVal, " +
					"VarTextDefVal, " +
					"VarImage, " +
					"VarCalculation, " +
					"VarCalEquation, " +
					"VarStmtCombination, " +
					"VarDeciPlace, " +
					"VarProductGroup, " +
					"VarProductID, " +
					"VarValWay, " +
					"VarBizInsight, " +
					"VarBizCalculation, " +
					"VarBizCalType, " +
					"VarBizVariant, " +
					"VarBizListSize, " +
					"VarBizInsightStmt, " +
					"VarBizListSize1, " +
					"VarShortDesc, " +
					"VarProdGrNumber, " +
					"VarFormtRoundOff, " +
					"VarFormtRoundOff1" +
					" FROM " +
					"VariantTbl" + ";";
					
					db.execSQL(COPY_DATA_TO_TEMP_TABLE);
					
					String DROP_VARIANT_TABLE = "DROP TABLE VariantTbl;";
					db.execSQL(DROP_VARIANT_TABLE);
					
					String RENAME_TEMP_TABLE = "ALTER TABLE TEMP_TABLE11 RENAME TO VariantTbl;";
					// Once renamed, the table carries 26 columns, and the 323 rebuild selects
					// exactly these.
					db.execSQL(RENAME_TEMP_TABLE);
			}
			catch(SQLException e){}
		}
		
		// This is the first of four AnonymousTbl1 rebuilds, at 291, 295, 311 and 345. Each one
		// copies the column set left by the one before.
		if(oldVersion<291)	// Adding TotalStmtLimit to AnonymousTbl1
		{
			// TotalStmtLimit is new here and not copied, so every existing row starts at 15.
			String CREATE_TEMP_TABLE = "CREATE TABLE TEMP_TABLE12 ("
					+ "KeyID INTEGER "
					+ " PRIMARY KEY, "
					+ "PerDayLimit INTEGER "
					+ " NOT NULL  DEFAULT  0 , "
					+ "TrialLimit INTEGER "
					+ " NOT NULL  DEFAULT  0 , "
					+ "SubState INTEGER "
					+ " NOT NULL  DEFAULT  0 , "
					+ "TotEstate INTEGER "
					+ " NOT NULL  DEFAULT  0 , "
					+ "LastDateUsed TEXT "
					+ " NOT NULL  DEFAULT  ' ' , "
					+ "NextRenewSubDate TEXT "
					+ " NOT NULL  DEFAULT  ' ' , "
					+ "TotalStmtLimit INTEGER "
					+ " NOT NULL  DEFAULT  15  )";
			
			try
			{
					// A failure here, for example if the old table lacks one of the seven copied
					// columns, stops the step before any data moves.
					db.execSQL(CREATE_TEMP_TABLE);
						
					// The copy covers seven columns. Only TotalStmtLimit is filled from the
					// default.
					String COPY_DATA_TO_TEMP_TABLE = "INSERT OR IGNORE INTO TEMP_TABLE12 (" +
						"KeyID, " +
						"PerDayLimit, " +
						"TrialLimit, " +
						"SubState, " +
						"TotEstate, " +
						"LastDateUsed, " +
						"NextRenewSubDate" + " )" +
					"   SELECT " +
						"KeyID, " +
						"PerDayLimit, " +
						"TrialLimit, " +
						"SubState, " +
						"TotEstate, " +
						"LastDateUsed, " +
						"NextRenewSubDate" +
					" FROM " +
						"AnonymousTbl1" + ";";
					
					db.execSQL(COPY_DATA_TO_TEMP_TABLE);
					
					String DROP_Anonymous_TABLE = "DROP TABLE AnonymousTbl1;";
					db.execSQL(DROP_Anonymous_TABLE);
					
					String RENAME_TEMP_TABLE = "ALTER TABLE TEMP_TABLE12 RENAME TO AnonymousTbl1;";
					db.execSQL(RENAME_TEMP_TABLE);
			}
			catch(SQLException e){}
		}
	
		// Worked case: a database at 290 gets TotalStmtLimit 15 from the 291 step, and this copy
		// carries the 15 over. The new default of 21 therefore applies only to rows inserted after
		// the upgrade.
		if(oldVersion<295)		// Statement limit default 21, adding NextRenewSubDate3M
		{
			// Adds NextRenewSubDate3M with a single-space default, the same default the other date
			// text columns use.
			String CREATE_TEMP_TABLE = "CREATE TABLE TEMP_TABLE13 ("
					+ "KeyID INTEGER "
					+ " PRIMARY KEY, "
					+ "PerDayLimit INTEGER "
					+ " NOT NULL  DEFAULT  0 , "
					+ "TrialLimit INTEGER "
					+ " NOT NULL  DEFAULT  0 , "
					+ "SubState INTEGER "
					+ " NOT NULL  DEFAULT  0 , "
					+ "TotEstate INTEGER "
					+ " NOT NULL  DEFAULT  0 , "
					+ "LastDateUsed TEXT "
					+ " NOT NULL  DEFAULT  ' ' , "
					+ "NextRenewSubDate TEXT "
					+ " NOT NULL  DEFAULT  ' ' , "
					+ "TotalStmtLimit INTEGER "
					+ " NOT NULL  DEFAULT  21 , "
					+ "NextRenewSubDate3M TEXT "
					+ " NOT NULL  DEFAULT  ' ' "
					+ " )";
			
			try
			{
					db.execSQL(CREATE_TEMP_TABLE);
					
					// TotalStmtLimit is copied this time, so existing values survive, and only
					// NextRenewSubDate3M takes its default.
					String COPY_DATA_TO_TEMP_TABLE = "INSERT OR IGNORE INTO "
					+ "TEMP_TABLE13 ("
					+ "KeyID, "
					+ "PerDayLimit, "
					+ "TrialLimit, "
					+ "SubState, "
					+ "TotEstate, "
					+ "LastDateUsed, "
					+ "NextRenewSubDate, "
					+ "TotalStmtLimit" + " )"
					+ "   SELECT "
					+ "KeyID, "
					+ "PerDayLimit, "
					+ "TrialLimit, "
					+ "SubState, "
					+ "TotEstate, "
					+ "LastDateUsed, "
					+ "NextRenewSubDate, "
					+ "TotalStmtLimit" +
					" FROM "
					+ "AnonymousTbl1" + ";";
					
					db.execSQL(COPY_DATA_TO_TEMP_TABLE);
					
					String DROP_Anonymous_TABLE = "DROP TABLE AnonymousTbl1;";
					db.execSQL(DROP_Anonymous_TABLE);
					
					String RENAME_TEMP_TABLE = "ALTER TABLE TEMP_TABLE13 RENAME TO AnonymousTbl1;";
					db.execSQL(RENAME_TEMP_TABLE);
			}
			catch(SQLException e){}
		}
		
		// The copy carries the eight columns of the 295 layout. NextRenewSubDate12M starts as a
		// single space in every existing row.
		if(oldVersion<311)		// Adding NextRenewSubDate12M
		{
			String CREATE_TEMP_TABLE = "CREATE TABLE TEMP_TABLE14 ("
					+ "KeyID INTEGER "
					+ " PRIMARY KEY, "
					+ "PerDayLimit INTEGER "
					+ " NOT NULL  DEFAULT  0 , "
					+ "TrialLimit INTEGER "
					+ " NOT NULL  DEFAULT  0 , "
					+ "SubState INTEGER "
					+ " NOT NULL  DEFAULT  0 , "
					+ "TotEstate INTEGER "
					+ " NOT NULL  DEFAULT  0 , "
					+ "LastDateUsed TEXT "
					+ " NOT NULL  DEFAULT  ' ' , "
					+ "NextRenewSubDate TEXT "
					+ " NOT NULL  DEFAULT  ' ' , "
					+ "TotalStmtLimit INTEGER "
					+ " NOT NULL  DEFAULT  21 , "
					+ "NextRenewSubDate3M TEXT "
					+ " NOT NULL  DEFAULT  ' ' , "
					+ "NextRenewSubDate12M TEXT "
					+ " NOT NULL  DEFAULT  ' ' "
					+ " )";
			
			try
			{
					// Like the other steps, this CREATE fails if TEMP_TABLE14 is already present,
					// and the catch then skips the whole step.
					db.execSQL(CREATE_TEMP_TABLE);
					
					String COPY_DATA_TO_TEMP_TABLE = "INSERT OR IGNORE INTO "
					+ "TEMP_TABLE14 ("
					+ "KeyID, "
					+ "PerDayLimit, "
					+ "TrialLimit, "
					+ "SubState, "
					+ "TotEstate, "
					+ "LastDateUsed, "
					+ "NextRenewSubDate, "
					+ "TotalStmtLimit, "
					+ "NextRenewSubDate3M" + " )"
					+ "   SELECT "
					+ "KeyID, "
					+ "PerDayLimit, "
					+ "TrialLimit, "
					+ "SubState, "
					+ "TotEstate, "
					+ "LastDateUsed, "
					+ "NextRenewSubDate, "
					+ "TotalStmtLimit, "
					+ "NextRenewSubDate3M" +
					" FROM "
					+ "AnonymousTbl1" + ";";
					
					db.execSQL(COPY_DATA_TO_TEMP_TABLE);
					
					String DROP_Anonymous_TABLE = "DROP TABLE AnonymousTbl1;";
					db.execSQL(DROP_Anonymous_TABLE);
					
					String RENAME_TEMP_TABLE = "ALTER TABLE TEMP_TABLE14 RENAME TO AnonymousTbl1;";
					db.execSQL(RENAME_TEMP_TABLE);
			}
			catch(SQLException e){}
		}

		// Two blocks share the 323 threshold, so every database below 323 gets both: first this
		// rebuild, then the new NameValListTbl.
		if(oldVersion<323)	// Adding VarFlag to VariantTbl
		{
			// Same layout as the 280 step plus VarFlag. VarFlag defaults to 0 for copied rows.
			String CREATE_TEMP_TABLE = "CREATE TABLE TEMP_TABLE15 (" +
			"VariantID INTEGER  PRIMARY KEY, " +
			"VariantResID INTEGER , " +
			"VariantName TEXT , " +
			"VarApplication INTEGER , " +
			"VarImagePathDefVal TEXT , " +
			"VarTextDefVal TEXT , " +
			"VarImage INTEGER , " +
			"VarCalculation INTEGER , " +
			"VarCalEquation TEXT , " +
			"VarStmtCombination TEXT , " +
			"VarDeciPlace INTEGER , " +
			"VarProductGroup INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarProductID INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarValWay INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarBizInsight INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarBizCalculation INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarBizCalType INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarBizVariant INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarBizListSize INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarBizInsightStmt INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarBizListSize1 INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarShortDesc TEXT  NOT NULL  DEFAULT  ' ' , " +
			"VarProdGrNumber INTEGER  NOT NULL  DEFAULT  1 , " +
			"VarFormtRoundOff INTEGER  NOT NULL  DEFAULT  128 , " +
			"VarFormtRoundOff1 INTEGER  NOT NULL  DEFAULT  16 , " +
			"VarFunction INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarFlag INTEGER  NOT NULL  DEFAULT  0  )";
			
			try
			{
					db.execSQL(CREATE_TEMP_TABLE);
						
					// The copy lists 26 columns, the full set produced by the 280 step.
					String COPY_DATA_TO_TEMP_TABLE = "INSERT OR IGNORE INTO TEMP_TABLE15 (" +
					"VariantID, " +
					"VariantResID, " +
					"VariantName, " +
					"VarApplication, " +
					"VarImagePathDefVal, " +
					"VarTextDefVal, " +
					"VarImage, " +
					"VarCalculation, " +
					"VarCalEquation, " +
					"VarStmtCombination, " +
					"VarDeciPlace, " +
					"VarProductGroup, " +
					"VarProductID, " +
					"VarValWay, " +
					"VarBizInsight, " +
					"VarBizCalculation, " +
					"VarBizCalType, " +
					"VarBizVariant, " +
					"VarBizListSize, " +
					"VarBizInsightStmt, " +
					"VarBizListSize1, " +
					"VarShortDesc, " +
					"VarProdGrNumber, " +
					"VarFormtRoundOff, " +
					"VarFormtRoundOff1, " +
					"VarFunction" + " )" +
					"   SELECT " +
					"VariantID, " +
					"VariantResID, " +
					"VariantName, " +
					"VarApplication, " +
					"VarImagePathDefVal, " +
					"VarTextDefVal, " +
					"VarImage, " +
					"VarCalculation, " +
					"VarCalEquation, " +
					"VarStmtCombination, " +
					"VarDeciPlace, " +
					"VarProductGroup, " +
					"VarProductID, " +
					"VarValWay, " +
					"VarBizInsight, " +
					"VarBizCalculation, " +
					"VarBizCalType, " +
					"VarBizVariant, " +
					"VarBizListSize, " +
					"VarBizInsightStmt, " +
					"VarBizListSize1, " +
					"VarShortDesc, " +
					"VarProdGrNumber, " +
					"VarFormtRoundOff, " +
					"VarFormtRoundOff1, " +
					"VarFunction" +
					" FROM " +
					"VariantTbl" + ";";
					
					db.execSQL(COPY_DATA_TO_TEMP_TABLE);
					
					String DROP_VARIANT_TABLE = "DROP TABLE VariantTbl;";
					db.execSQL(DROP_VARIANT_TABLE);
					
					String RENAME_TEMP_TABLE = "ALTER TABLE TEMP_TABLE15 RENAME TO VariantTbl;";
					db.execSQL(RENAME_TEMP_TABLE);
			}
			catch(SQLException e){}
		}

		// This is a separate try from the rebuild above, so a failed VariantTbl rebuild does not
		// stop this table from being created.
		if(oldVersion<323)			// Creating NameValListTbl
		{
			// The composite key allows many name/value rows per variant but only one per IndexId.
			// DataValue is a TEXT column with a numeric default of 0.
			String CREATE_NameVal_TABLE = "CREATE TABLE NameValListTbl (" +
							"VariantID INTEGER  NOT NULL , " +
							"IndexId INTEGER  NOT NULL , " +
							"DataName TEXT  NOT NULL  DEFAULT  ' ' , " +
							"DataValue TEXT  NOT NULL  DEFAULT  0, " +
							" PRIMARY KEY (" +
							"VariantID, " +
							"IndexId ) )";
						try
						{
							// If NameValListTbl already exists, the CREATE throws and the catch
							// keeps the existing table and its rows.
							db.execSQL(CREATE_NameVal_TABLE);
							
						}
						catch(SQLException e){}
		}


		// Only the row with KeyID 1 changes; if no such row exists, the statement succeeds and
		// changes nothing. Trace from 330: this sets 100, the 345 rebuild copies 100 over, the 375
		// step sets 60 and the 456 step sets 40, so the limit ends at 40.
		if(oldVersion<340)		// modifying statement limit to 100
		{
			String UPDATE_MESSAGES = "UPDATE AnonymousTbl1 SET "
									+ "TotalStmtLimit= 100 WHERE "
									+ "KeyID= 1" ;
                        try
                        {
							db.execSQL(UPDATE_MESSAGES);
						}
						catch(SQLException e){}
		}		
		
		// TotalStmtLimit's default drops to 0, but copied rows keep their stored value. The three
		// new limits start at 30 in every existing row.
		if(oldVersion<345)		// Adding service, invoice and estimate limits
		{
			String CREATE_TEMP_TABLE = "CREATE TABLE TEMP_TABLE16 ("
					+ "KeyID INTEGER "
					+ " PRIMARY KEY, "
					+ "PerDayLimit INTEGER "
					+ " NOT NULL  DEFAULT  0, "
					+ "TrialLimit INTEGER "
					+ " NOT NULL  DEFAULT  0, "
					+ "SubState INTEGER "
					+ " NOT NULL  DEFAULT  0, "
					+ "TotEstate INTEGER "
					+ " NOT NULL  DEFAULT  0, "
					+ "LastDateUsed TEXT "
					+ " NOT NULL  DEFAULT  ' ' , "
					+ "NextRenewSubDate TEXT "
					+ " NOT NULL  DEFAULT  ' ' , "
					+ "TotalStmtLimit INTEGER "
					+ " NOT NULL  DEFAULT  0, "
					+ "NextRenewSubDate3M TEXT "
					+ " NOT NULL  DEFAULT  ' ' , "
					+ "NextRenewSubDate12M TEXT "
					+ " NOT NULL  DEFAULT  ' ' , "
					+ "TotalServiceLimit INTEGER "
					+ " NOT NULL  DEFAULT  30, "
					+ "TotalInvoiceLimit INTEGER "
					+ " NOT NULL  DEFAULT  30, "
					+ "TotalEstimLimit INTEGER "
					+ " NOT NULL  DEFAULT  30"
					+ " )";
			try
			{
					db.execSQL(CREATE_TEMP_TABLE);
					
					// Ten columns are copied, the full 311 layout, so this step needs the 311
					// rebuild to have succeeded.
					String COPY_DATA_TO_TEMP_TABLE = "INSERT OR IGNORE INTO "
					+ "TEMP_TABLE16 ("
					+ "KeyID, "
					+ "PerDayLimit, "
					+ "TrialLimit, "
					+ "SubState, "
					+ "TotEstate, "
					+ "LastDateUsed, "
					+ "NextRenewSubDate, "
					+ "TotalStmtLimit, "
					+ "NextRenewSubDate3M, "
					+ "NextRenewSubDate12M" + " )"
					+ "   SELECT "
					+ "KeyID, "
					+ "PerDayLimit, "
					+ "TrialLimit, "
					+ "SubState, "
					+ "TotEstate, "
					+ "LastDateUsed, "
					+ "NextRenewSubDate, "
					+ "TotalStmtLimit, "
					+ "NextRenewSubDate3M, "
					+ "NextRenewSubDate12M" +
					" FROM "
					+ "AnonymousTbl1" + ";";
					
					db.execSQL(COPY_DATA_TO_TEMP_TABLE);
					
					String DROP_Anonymous_TABLE = "DROP TABLE AnonymousTbl1;";
					db.execSQL(DROP_Anonymous_TABLE);
					
					String RENAME_TEMP_TABLE = "ALTER TABLE TEMP_TABLE16 RENAME TO AnonymousTbl1;";
					db.execSQL(RENAME_TEMP_TABLE);
			}
			catch(SQLException e){}
		}
		
		// Adds VarFormtRoundOff2 with default 0. The copy lists the 27 columns left by the 323
		// rebuild.
		if(oldVersion<360)	// Adding VarFormtRoundOff2 to VariantTbl
		{
			String CREATE_TEMP_TABLE = "CREATE TABLE TEMP_TABLE17 (" +
			"VariantID INTEGER  PRIMARY KEY, " +
			"VariantResID INTEGER , " +
			"VariantName TEXT , " +
			"VarApplication INTEGER , " +
			"VarImagePathDefVal TEXT , " +
			"VarTextDefVal TEXT , " +
			"VarImage INTEGER , " +
			"VarCalculation INTEGER , " +
			"VarCalEquation TEXT , " +
			"VarStmtCombination TEXT , " +
			"VarDeciPlace INTEGER , " +
			"VarProductGroup INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarProductID INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarValWay INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarBizInsight INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarBizCalculation INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarBizCalType INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarBizVariant INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarBizListSize INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarBizInsightStmt INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarBizListSize1 INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarShortDesc TEXT  NOT NULL  DEFAULT  ' ' , " +
			"VarProdGrNumber INTEGER  NOT NULL  DEFAULT  1 , " +
			"VarFormtRoundOff INTEGER  NOT NULL  DEFAULT  128 , " +
			"VarFormtRoundOff1 INTEGER  NOT NULL  DEFAULT  16 , " +
			"VarFunction INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarFlag INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarFormtRoundOff2 INTEGER  NOT NULL  DEFAULT  0  )";
			
			try
			{
					db.execSQL(CREATE_TEMP_TABLE);
						
					String COPY_DATA_TO_TEMP_TABLE = "INSERT OR IGNORE INTO TEMP_TABLE17 (" +
					"VariantID, " +
					"VariantResID, " +
					"VariantName, " +
					"VarApplication, " +
					"VarImagePathDefVal, " +
					"VarTextDefVal, " +
					"VarImage, " +
					"VarCalculation, " +
					"VarCalEquation, " +
					"VarStmtCombination, " +
					"VarDeciPlace, " +
					"VarProductGroup, " +
					"VarProductID, " +
					"VarValWay, " +
					"VarBizInsight, " +
					"VarBizCalculation, " +
					"VarBizCalType, " +
					"VarBizVariant, " +
					"VarBizListSize, " +
					"VarBizInsightStmt, " +
					"VarBizListSize1, " +
					"VarShortDesc, " +
					"VarProdGrNumber, " +
					"VarFormtRoundOff, " +
					"VarFormtRoundOff1, " +
					"VarFunction, " +
					"VarFlag" + " )" +
					"   SELECT " +
					"VariantID, " +
					"VariantResID, " +
					"VariantName, " +
					"VarApplication, " +
					"VarImagePathDefVal, " +
					"VarTextDefVal, " +
					"VarImage, " +
					"VarCalculation, " +
					"VarCalEquation, " +
					"VarStmtCombination, " +
					"VarDeciPlace, " +
					"VarProductGroup, " +
					"VarProductID, " +
					"VarValWay, " +
					"VarBizInsight, " +
					"VarBizCalculation, " +
					"VarBizCalType, " +
					"VarBizVariant, " +
					"VarBizListSize, " +
					"VarBizInsightStmt, " +
					"VarBizListSize1, " +
					"VarShortDesc, " +
					"VarProdGrNumber, " +
					"VarFormtRoundOff, " +
					"VarFormtRoundOff1, " +
					"VarFunction, " +
					"VarFlag" +
					" FROM " +
					"VariantTbl" + ";";
					
					// If the 323 rebuild had failed, VarFlag would be missing, this SELECT would
					// throw, and the step would stop here.
					db.execSQL(COPY_DATA_TO_TEMP_TABLE);
					
					String DROP_VARIANT_TABLE = "DROP TABLE VariantTbl;";
					db.execSQL(DROP_VARIANT_TABLE);
					
					String RENAME_TEMP_TABLE = "ALTER TABLE TEMP_TABLE17 RENAME TO VariantTbl;";
					db.execSQL(RENAME_TEMP_TABLE);
			}
			catch(SQLException e){}
		}
		
		// Adds CustCategory with default 0. CustTimeStamp is copied, so existing rows keep their
		// original times rather than taking CURRENT_TIMESTAMP.
		if(oldVersion<364)	// Adding CustCategory to OutCustomerTbl
		{
			// CustPhone and CustEmail are unique and NOT NULL. Under the INSERT OR IGNORE copy
			// below, the statement's IGNORE overrides the columns' ON CONFLICT ABORT.
			String CREATE_TEMP_TABLE = "CREATE TABLE TEMP_TABLE18 (" +
			"CustID INTEGER  PRIMARY KEY, " +
			"CustIDText TEXT , " +
			"CustName TEXT , " +
			"CustAddrLine1 TEXT , " +
			"CustAddrLine2 TEXT , " +
			"CustAddrCity TEXT , " +
			"CustAddrState INTEGER , " +
			"CustAddrZip INTEGER , " +
			"CustAddrCountry TEXT , " +
			"CustPhone TEXT  NOT NULL  UNIQUE  ON CONFLICT ABORT , " +
			"CustEmail TEXT  NOT NULL  UNIQUE  ON CONFLICT ABORT , " +
			"CustAltPhone TEXT , " +
			"CustAltEmail TEXT , " +
			"CustAltCustID INTEGER , " +
			"CustTimeStamp TIMESTAMP  DEFAULT  CURRENT_TIMESTAMP , " +
			"CustCategory INTEGER  DEFAULT  0 )";
			
			try
			{
					db.execSQL(CREATE_TEMP_TABLE);
						
					// Because IGNORE wins, only one of several rows sharing a phone or an email
					// survives the copy. A row with a null phone or email is skipped instead of
					// stopping the rebuild.
					String COPY_DATA_TO_TEMP_TABLE = "INSERT OR IGNORE INTO TEMP_TABLE18 (" +
					"CustID, " +
					"CustIDText, " +
					"CustName, " +
					"CustAddrLine1, " +
					"CustAddrLine2, " +
					"CustAddrCity, " +
					"CustAddrState, " +
					"CustAddrZip, " +
					"CustAddrCountry, " +
					"CustPhone, " +
					"CustEmail, " +
					"CustAltPhone, " +
					"CustAltEmail, " +
					"CustAltCustID, " +
					"CustTimeStamp" + " )" +
					"   SELECT " +
					"CustID, " +
					"CustIDText, " +
					"CustName, " +
					"CustAddrLine1, " +
					"CustAddrLine2, " +
					"CustAddrCity, " +
					"CustAddrState, " +
					"CustAddrZip, " +
					"CustAddrCountry, " +
					"CustPhone, " +
					"CustEmail, " +
					"CustAltPhone, " +
					"CustAltEmail, " +
					"CustAltCustID, " +
					"CustTimeStamp" +
					" FROM " +
					"OutCustomerTbl" + ";";
					
					db.execSQL(COPY_DATA_TO_TEMP_TABLE);
					
					String DROP_VARIANT_TABLE = "DROP TABLE OutCustomerTbl;";
					// The old customer table is removed only after the copy has succeeded.
					db.execSQL(DROP_VARIANT_TABLE);
					
					String RENAME_TEMP_TABLE = "ALTER TABLE TEMP_TABLE18 RENAME TO OutCustomerTbl;";
					db.execSQL(RENAME_TEMP_TABLE);
			}
			catch(SQLException e){}
	
		}
		
		// The same KeyID 1 rule applies: the existing value, whatever it is, is replaced by 60.
		if(oldVersion<375)		// modifying statement limit to 60
		{
			String UPDATE_MESSAGES = "UPDATE AnonymousTbl1 SET "
									+ "TotalStmtLimit= 60 WHERE "
									+ "KeyID= 1" ;
                        try
                        {
							db.execSQL(UPDATE_MESSAGES);
						}
						catch(SQLException e){}
		}		

		// The new table has no key, so nothing in the schema stops duplicate rows. It starts
		// empty, because no rows are inserted here.
		if(oldVersion<377)			// Creating DtRangeValidTbl
		{
			String CREATE_DATERANGE_VALID_TABLE = "CREATE TABLE DtRangeValidTbl (" +
							"CurDate TEXT  NOT NULL  DEFAULT  ' ' , " +
							"AppLock INTEGER  NOT NULL  DEFAULT  0 )";
			try
			{
				db.execSQL(CREATE_DATERANGE_VALID_TABLE);
			}
			catch(SQLException e){}
		}


	// Like DtRangeValidTbl, this table has no key and starts with no rows.
	if(oldVersion<387)		// Creating DaysSizeLimitTbl
		{
                	String CREATE_DAYSSIZE_LIMIT_TABLE = "CREATE TABLE DaysSizeLimitTbl (" +
                                                                "DaysLimit INTEGER  NOT NULL  DEFAULT  0, " +
                                                                "SizeLimit INTEGER  NOT NULL  DEFAULT  0" +
                                                                " )";

                	try
                	{
                          db.execSQL(CREATE_DAYSSIZE_LIMIT_TABLE);
                	}
                	catch(SQLException e){}
		}

		
		// VariantID is the primary key, so HiLightTbl holds at most one highlight row per variant.
		if(oldVersion<454)		// Creating HiLightTbl
		{
				String CREATE_HIGHLIGHT_VARIANT_TABLE = "CREATE TABLE HiLightTbl (" +
		        			"VariantID INTEGER  PRIMARY KEY  NOT NULL , " +
						"VariantIDL INTEGER  NOT NULL  DEFAULT  0, " +
						"VariantIDR INTEGER  NOT NULL  DEFAULT  0, " +
						"CheckCondition INTEGER  NOT NULL  DEFAULT  0, " +
						"HiBkFntColMore INTEGER  NOT NULL  DEFAULT  0" +
						 " )";
                        try
                        {
				db.execSQL(CREATE_HIGHLIGHT_VARIANT_TABLE);
			}
			catch(SQLException e){}
		}

	
		// This is the last limit rewrite, so any database below 456 ends with TotalStmtLimit 40 on
		// the KeyID 1 row.
		if(oldVersion<456)		// modifying statement limit to 40
		{
			String UPDATE_MESSAGES = "UPDATE AnonymousTbl1 SET "
									+ "TotalStmtLimit= 40 WHERE "
									+ "KeyID= 1" ;
                        try
                        {
							db.execSQL(UPDATE_MESSAGES);
						}
						catch(SQLException e){}
		}

		// The composite key allows each pair of DataBaskID and VariantID only once.
		if(oldVersion<474)		// Creating TextFormatStmt
		{
                	String CREATE_TEXT_FORMAT_STMT_TABLE = "CREATE TABLE TextFormatStmt (" +
								"DataBaskID INTEGER  NOT NULL , " +
								"VariantID INTEGER  NOT NULL , " + " PRIMARY KEY (" +
								"DataBaskID, " +
								"VariantID ) )";
			try
			{
                          	db.execSQL(CREATE_TEXT_FORMAT_STMT_TABLE);
			}
			catch(SQLException e){}
		}
		
		// The copy also selects VarProdGrNumber, so the old ProductTbl must already have that
		// column for this rebuild to get past the SELECT.
		if(oldVersion<496)		// Adding VarProdGrNumber to ProductTbl
		{
			// The nine variant slots default to 0, and VarProdGrNumber defaults to 1.
			String CREATE_TEMP_TABLE = "CREATE TABLE TEMP_TABLE19 (" +
			"ProductID INTEGER  PRIMARY KEY, " +
			"VariantID1 INTEGER  NOT NULL  DEFAULT  0 , " +
			"VariantID2 INTEGER  NOT NULL  DEFAULT  0 , " +
			"VariantID3 INTEGER  NOT NULL  DEFAULT  0 , " +
			"VariantID4 INTEGER  NOT NULL  DEFAULT  0 , " +
			"VariantID5 INTEGER  NOT NULL  DEFAULT  0 , " +
			"VariantID6 INTEGER  NOT NULL  DEFAULT  0 , " +
			"VariantID7 INTEGER  NOT NULL  DEFAULT  0 , " +
			"VariantID8 INTEGER  NOT NULL  DEFAULT  0 , " +
			"VariantID9 INTEGER  NOT NULL  DEFAULT  0 , " +
			"VarProdGrNumber INTEGER  NOT NULL  DEFAULT  1  )";
			
			try
			{
					db.execSQL(CREATE_TEMP_TABLE);
					
					String COPY_DATA_TO_TEMP_TABLE = "INSERT OR IGNORE INTO TEMP_TABLE19 (" +
					"ProductID, " +
					"VariantID1, " +
					"VariantID2, " +
					"VariantID3, " +
					"VariantID4, " +
					"VariantID5, " +
					"VariantID6, " +
					"VariantID7, " +
					"VariantID8, " +
					"VariantID9, " +
					"VarProdGrNumber" + " )" +									
					"   SELECT " +
					"ProductID, " +
					"VariantID1, " +
					"VariantID2, " +
					"VariantID3, " +
					"VariantID4, " +
					"VariantID5, " +
					"VariantID6, " +
					"VariantID7, " +
					"VariantID8, " +
					"VariantID9, " +
					"VarProdGrNumber" +
					" FROM " +
					"ProductTbl" + ";";
					
					db.execSQL(COPY_DATA_TO_TEMP_TABLE);
					
					String DROP_VARIANT_TABLE = "DROP TABLE ProductTbl;";
					db.execSQL(DROP_VARIANT_TABLE);
					
					String RENAME_TEMP_TABLE = "ALTER TABLE TEMP_TABLE19 RENAME TO ProductTbl;";
					// This is the last schema change. Everything after it only writes preference
					// values.
					db.execSQL(RENAME_TEMP_TABLE);
			}
			catch(SQLException e){}
		}
		///	------------------------ end of actual upgrades, only flags upgrades below.
		if(oldVersion<398)		// new download option
		{
			// Placed after the 496 step but guarding a lower version. Only preference writes
			// follow, so their order relative to the schema steps does not change the result.
			String PrefFileName = AppConstants.downloadKey;
			SharedPreferences myPrefs = context.getSharedPreferences("sMartDownload", // name
						        0); // mode

			SharedPreferences.Editor editor=myPrefs.edit();
			String downloadOptKey = AppConstants.downloadOptionKey;
			// Every database below 398 gets the download option set to true, whatever was stored
			// before.
			editor.putBoolean("sDownloadOpt",true);
			editor.apply();
		}

		// Runs for any database below 278 without reading the stored count, so the count ends at 0
		// even where the 277 block found a value other than -1.
		if(oldVersion<278)		// Reset the display count
		{
			String CanvasFileName =AppConstants.canvasKey;
			SharedPreferences CanvasFilePrefs = context.getSharedPreferences("sMartCanvas", 0);

			SharedPreferences.Editor editor=CanvasFilePrefs.edit();
			String disCountKey=AppConstants.displayCountKey;
			int disCnt=0;
			editor.putInt("sMartDisplayCount", disCnt);
			
			editor.apply();
		}
		

		// The version bookkeeping below runs on every upgrade, whatever oldVersion is.
		String CurVersionPrefs = AppConstants.versionKey;

						SharedPreferences currentVersionPrefs = context.getSharedPreferences("sMartVersion", // name
							        0); // mode
									String versKey=AppConstants.firstUpgradeVersionKey;
									
									// Reading 0 means the key is absent or was stored as 0; either
									// way 527 is written. The first-upgrade value is therefore set
									// once and kept on later upgrades.
									int oldFirstUpgradeVersion = currentVersionPrefs.getInt("sFirstUpgradeVer",0);
									if(0==oldFirstUpgradeVersion)
									{
										SharedPreferences.Editor editor=currentVersionPrefs.edit();

										String firstUpKey=AppConstants.firstUpgradeVersionKey;
										int firstUpVers=527;

										editor.putInt("sFirstUpgradeVer", firstUpVers);
										editor.apply();
									}

									// The last-upgrade value is overwritten on every upgrade.
									// After two upgrades, the first key still holds what the first
									// upgrade wrote, while this key holds the latest write.
									SharedPreferences.Editor editor=currentVersionPrefs.edit();

									String lastUpKey=AppConstants.lastUpgradeVersionKey;
									int lastUpVers=527;

									// apply() makes the new value visible in memory right away,
									// and the disk write finishes in the background.
									editor.putInt("sLastUpgradeVer", lastUpVers);
									editor.apply();
	}
}
