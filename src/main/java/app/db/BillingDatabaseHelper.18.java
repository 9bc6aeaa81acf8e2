/*
 * Builds the billing app's full SQLite schema the first time the database file is opened, then
 * saves first-install settings in two SharedPreferences files. The framework calls onCreate only
 * when no database exists yet, so every table here, including the one from StateSchema, appears
 * together on a fresh install and never on an existing one. onCreate reads the mContext field, so
 * that field must be assigned before the first database open. Downgrades are passed to onUpgrade
 * instead of failing.
 */
package app.db;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BillingDatabaseHelper extends SQLiteOpenHelper {
	public static String sharedText = "";
	/**
	 * Starts null and onCreate reads it, so callers must set it before getWritableDatabase or
	 * getReadableDatabase first creates the file; otherwise the getSharedPreferences call throws
	 * NullPointerException.
	 */
	public Context mContext = null;

	@Override
	public void onCreate(SQLiteDatabase db)
	{
        // SQLiteOpenHelper runs onCreate inside a transaction, so if any statement here throws,
        // all tables are rolled back and the schema version is not recorded.
        db.execSQL(StateSchema.createStateSql);
		// Phone and email are each NOT NULL and UNIQUE with ON CONFLICT ABORT, so inserting a
		// second customer with an existing phone, or a row with no email, fails that statement and
		// leaves earlier rows intact. CustID as INTEGER PRIMARY KEY aliases the rowid, so a null
		// CustID gets the next free id.
		db.execSQL("CREATE TABLE OutCustomerTbl (CustID INTEGER  PRIMARY KEY, CustIDText TEXT , CustName TEXT , CustAddrLine1 TEXT , CustAddrLine2 TEXT , CustAddrCity TEXT , CustAddrState TEXT , CustAddrZip TEXT , CustAddrCountry TEXT , CustPhone TEXT  NOT NULL  UNIQUE  ON CONFLICT ABORT , CustEmail TEXT  NOT NULL  UNIQUE  ON CONFLICT ABORT , CustAltPhone TEXT , CustAltEmail TEXT , CustAltCustID INTEGER , CustTimeStamp TIMESTAMP  DEFAULT  CURRENT_TIMESTAMP , CustCategory INTEGER  DEFAULT  0 )");
		db.execSQL("CREATE TABLE OutServiceTbl (ServID INTEGER  PRIMARY KEY, ServIDText TEXT , ServReqID INTEGER , ServName TEXT , ServCustID INTEGER , ServPayAmount REAL , ServCheckNo TEXT , ServPayDone INTEGER , ServPayTimeStamp TIMESTAMP  DEFAULT  CURRENT_TIMESTAMP , ServTimeStamp TIMESTAMP  DEFAULT  CURRENT_TIMESTAMP  )");
		db.execSQL("CREATE TABLE ServiceRequestTbl (ServiceRequestID INTEGER  PRIMARY KEY, ServiceRequestIDText TEXT , ServiceReqCustID INTEGER , ServiceReqCustName TEXT , ServiceReqPayAmount REAL , ServiceReqCheckNo TEXT , ServiceReqPayDone INTEGER , ServicePayTimeStamp TIMESTAMP  DEFAULT  CURRENT_TIMESTAMP , ServiceReqTimeStamp TIMESTAMP  DEFAULT  CURRENT_TIMESTAMP  )");
		db.execSQL("CREATE TABLE OutInvoiceTbl (InvoiceID INTEGER  PRIMARY KEY, InvOverSerequestID INTEGER , InvOverSerequestType INTEGER , InvoiceIDText TEXT , InvCustID INTEGER , InvName TEXT , InvPayAmount REAL , InvCheckNo TEXT , InvPayDone INTEGER , InvPayTimeStamp TIMESTAMP  DEFAULT  CURRENT_TIMESTAMP , InvTimeStamp TIMESTAMP  DEFAULT  CURRENT_TIMESTAMP  )");
		db.execSQL("CREATE TABLE EstimatedBillTbl (EstBillID INTEGER  PRIMARY KEY, EstBillCustID INTEGER , EstBillName TEXT , EstTimeStamp TIMESTAMP  DEFAULT  CURRENT_TIMESTAMP  )");
		db.execSQL("CREATE TABLE NoteTbl (NoteID INTEGER  PRIMARY KEY, NoteCustID INTEGER , NoteName TEXT , NoteDesc TEXT  )");

		// Most flag columns are NOT NULL with defaults, so an insert that names only a few columns
		// still yields a complete row; the round-off fields default to 128, 16 and 0.
		db.execSQL("CREATE TABLE VariantTbl (VariantID INTEGER  PRIMARY KEY, VariantResID INTEGER , VariantName TEXT , VarApplication INTEGER , VarImagePathDefVal TEXT , VarTextDefVal TEXT , VarImage INTEGER , VarCalculation INTEGER , VarCalEquation TEXT , VarStmtCombination TEXT , VarDeciPlace INTEGER , VarProductGroup INTEGER  NOT NULL  DEFAULT  0 , VarProductID INTEGER  NOT NULL  DEFAULT  0 , VarValWay INTEGER  NOT NULL  DEFAULT  0 , VarBizInsight INTEGER  NOT NULL  DEFAULT  0 , VarBizCalculation INTEGER  NOT NULL  DEFAULT  0 , VarBizCalType INTEGER  NOT NULL  DEFAULT  0 , VarBizVariant INTEGER  NOT NULL  DEFAULT  0 , VarBizListSize INTEGER  NOT NULL  DEFAULT  0 , VarBizInsightStmt INTEGER  NOT NULL  DEFAULT  0 , VarBizListSize1 INTEGER  NOT NULL  DEFAULT  0 , VarShortDesc TEXT  NOT NULL  DEFAULT  ' ' , VarProdGrNumber INTEGER  NOT NULL  DEFAULT  1 , VarFormtRoundOff INTEGER  NOT NULL  DEFAULT  128 , VarFormtRoundOff1 INTEGER  NOT NULL  DEFAULT  16 , VarFunction INTEGER  NOT NULL  DEFAULT  0 , VarFlag INTEGER  NOT NULL  DEFAULT  0 , VarFormtRoundOff2 INTEGER  NOT NULL  DEFAULT  0  )");
		
		db.execSQL("CREATE TABLE ProfileTbl (ProfileID INTEGER  PRIMARY KEY, UserName TEXT , UserRole TEXT , BusinessName TEXT , Organization TEXT , BusinessAddress TEXT , UserPhone TEXT , UserEmail TEXT , UserAltPhNo TEXT , UserAltEmail TEXT , OrganizationLogo TEXT , UserPin TEXT , PeerID INTEGER  NOT NULL  DEFAULT  1 )");

		// The three-column key allows one description per variant, per report type, per document
		// id; inserting the same triple again is rejected.
		db.execSQL("CREATE TABLE CustomVarReportDescTbl (InvEstSrvID INTEGER  NOT NULL , ReportTypeID INTEGER  NOT NULL , VariantID INTEGER  NOT NULL , VariantName TEXT , VariantDesc TEXT ,  PRIMARY KEY (InvEstSrvID, ReportTypeID, VariantID ) )");
		db.execSQL("CREATE TABLE ProductTbl (ProductID INTEGER  PRIMARY KEY, VariantID1 INTEGER  NOT NULL  DEFAULT  0 , VariantID2 INTEGER  NOT NULL  DEFAULT  0 , VariantID3 INTEGER  NOT NULL  DEFAULT  0 , VariantID4 INTEGER  NOT NULL  DEFAULT  0 , VariantID5 INTEGER  NOT NULL  DEFAULT  0 , VariantID6 INTEGER  NOT NULL  DEFAULT  0 , VariantID7 INTEGER  NOT NULL  DEFAULT  0 , VariantID8 INTEGER  NOT NULL  DEFAULT  0 , VariantID9 INTEGER  NOT NULL  DEFAULT  0 , VarProdGrNumber INTEGER  NOT NULL  DEFAULT  1  )");
		// The composite key allows each variant at most once per basket, and the statement flags
		// default to 0 when omitted.
		db.execSQL("CREATE TABLE DataBasketTblV2 (DataBaskID INTEGER  NOT NULL , VariantID INTEGER  NOT NULL , StatementInv INTEGER  NOT NULL  DEFAULT  0, StatementEst INTEGER  NOT NULL  DEFAULT  0, StatementSvr INTEGER  NOT NULL  DEFAULT  0, StatementResv1 INTEGER  NOT NULL  DEFAULT  0, StatementResv2 INTEGER  NOT NULL  DEFAULT  0, DatabasketName TEXT ,  PRIMARY KEY (DataBaskID, VariantID ) )");
		db.execSQL("CREATE TABLE AnonymousTbl (KeyID INTEGER  PRIMARY KEY, KeyValue INTEGER  NOT NULL  DEFAULT  0, KeyDate TEXT  NOT NULL  DEFAULT  ' '  )");
		// Text defaults are a single space rather than null, so readers of a row inserted with
		// only KeyID get non-null strings and zero counters.
		db.execSQL("CREATE TABLE AnonymousTbl1 (KeyID INTEGER  PRIMARY KEY, PerDayLimit INTEGER  NOT NULL  DEFAULT  0, TrialLimit INTEGER  NOT NULL  DEFAULT  0, SubState INTEGER  NOT NULL  DEFAULT  0, TotEstate INTEGER  NOT NULL  DEFAULT  0, LastDateUsed TEXT  NOT NULL  DEFAULT  ' ' , NextRenewSubDate TEXT  NOT NULL  DEFAULT  ' ' , TotalStmtLimit INTEGER  NOT NULL  DEFAULT  0, NextRenewSubDate3M TEXT  NOT NULL  DEFAULT  ' ' , NextRenewSubDate12M TEXT  NOT NULL  DEFAULT  ' ' , TotalServiceLimit INTEGER  NOT NULL  DEFAULT  0, TotalInvoiceLimit INTEGER  NOT NULL  DEFAULT  0, TotalEstimLimit INTEGER  NOT NULL  DEFAULT  0 )");
		// DataValue is TEXT but defaults to 0; TEXT affinity stores that default as the string
		// '0'.
		db.execSQL("CREATE TABLE NameValListTbl (VariantID INTEGER  NOT NULL , IndexId INTEGER  NOT NULL , DataName TEXT  NOT NULL  DEFAULT  ' ' , DataValue TEXT  NOT NULL  DEFAULT  0,  PRIMARY KEY (VariantID, IndexId ) )");
		// Neither this table nor DaysSizeLimitTbl declares a key, so duplicate rows are not
		// rejected, and each row is identified only by its rowid.
		db.execSQL("CREATE TABLE DtRangeValidTbl (CurDate TEXT  NOT NULL  DEFAULT  ' ' , AppLock INTEGER  NOT NULL  DEFAULT  0 )");
		db.execSQL("CREATE TABLE DaysSizeLimitTbl (DaysLimit INTEGER  NOT NULL  DEFAULT  0, SizeLimit INTEGER  NOT NULL  DEFAULT  0 )");
		db.execSQL("CREATE TABLE HiLightTbl (VariantID INTEGER  PRIMARY KEY  NOT NULL , VariantIDL INTEGER  NOT NULL  DEFAULT  0, VariantIDR INTEGER  NOT NULL  DEFAULT  0, CheckCondition INTEGER  NOT NULL  DEFAULT  0, HiBkFntColMore INTEGER  NOT NULL  DEFAULT  0 )");
		db.execSQL("CREATE TABLE TextFormatStmt (DataBaskID INTEGER  NOT NULL , VariantID INTEGER  NOT NULL ,  PRIMARY KEY (DataBaskID, VariantID ) )");
		
		// Fresh install: enable the download option and record the install version
		SharedPreferences downloadOptSettings = mContext.getSharedPreferences("sMartDownload", Context.MODE_PRIVATE);
		SharedPreferences.Editor downloadOptSettingsEditor = downloadOptSettings.edit();
		downloadOptSettingsEditor.putBoolean("sDownloadOpt", true);
        // apply makes the value visible in this process at once and writes to disk in the
        // background. These writes come after every CREATE, so a failed statement above skips
        // them.
        downloadOptSettingsEditor.apply();
		
		SharedPreferences versionInfo = mContext.getSharedPreferences("sMartVersion", Context.MODE_PRIVATE);
		SharedPreferences.Editor versionInfoEditor = versionInfo.edit();
		// Written only in onCreate, so this value stays tied to the build that first created the
		// database; nothing in this class changes it on upgrade.
		versionInfoEditor.putInt("sInstallVer", 527);
        versionInfoEditor.apply();
		
	}
	
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// The base onDowngrade throws SQLiteException. Forwarding the call instead means onUpgrade
		// can receive an oldVersion greater than newVersion, for example 5 and 4, so it must
		// handle a reversed range.
		onUpgrade(db,oldVersion,newVersion);
	}
}
