/*
 * Provides SQLite storage for the billing app's services, variants, products and the counters in
 * StateTbl. insertOutService and insertVariant take a caller-supplied database, cap how many rows
 * the default edition may hold, and use the "encryptImport" preference to choose between a strict
 * insert and a replace-on-conflict insert. resetDatabase and resetOutCustomerIds clear tables and
 * reseed counters inside one transaction. The two renumber methods read ids first, then rewrite
 * the second digit of each id from an old app id to a new one in a separate transaction.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;

import app.edition.EditionInfo;
import app.model.OutService;
import app.model.StateIds;
import app.model.VariantRecord;
import app.util.DateUtil;

import java.io.File;
import java.util.ArrayList;

public class BillingDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Must be set before insertOutService or insertVariant runs, because both read default
	 * SharedPreferences through it.
	 */
	public Context context = null;

	public static int schemaVersion = 1;
	public static String appVersion = "";

	public static int idStep = 10000;

	public static int customerIdBase = 91000000;

	public static String defaultText = "";

	/**
	 * Deletes products, unapplied variants (VarApplication 0) and every NameValListTbl row, then
	 * sets MaxVariantID back to 10000.
	 */
	public void resetDatabase() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		try {
			// A product cleanup failure is caught here, so variant and list cleanup still run.
			try {
				db.execSQL("delete from ProductTbl");
				bumpMaxProductId(db,1000);
			} catch (Exception e) {
				// a failed product cleanup does not stop the rest of the reset
			}

			db.execSQL("delete from VariantTbl WHERE VarApplication= 0");
			db.execSQL("UPDATE StateTbl SET MaxVariantID=" + 10000);
			SQLiteDatabase dbw = this.getWritableDatabase();
			dbw.execSQL("delete from NameValListTbl");
			dbw.execSQL("vacuum");
			db.setTransactionSuccessful();
		} catch (Exception e) {
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Returns the new row id, or 0 when the edition limit blocks the insert or any step throws.
	 */
	public long insertOutService(OutService service,
							  SQLiteDatabase db, boolean isOutreach) {
		long result = 0l;

		// the default edition limits how many services may be stored
		if (EditionInfo.mode == EditionInfo.Mode.Default
				&& (getServiceCount() >= 30 || EditionInfo.check(this) == 0l)) {
			return 0l;
		}
		try {
			ContentValues values = new ContentValues();
			values.put("ServID",service.id);
			// The id is also stored as text after a cast to int.
			values.put("ServIDText",	Integer.toString((int)service.id));
			values.put("ServReqID", service.requestId);
			values.put("ServCustID", service.customerId);

			values.put("ServName", service.name);
			values.put("ServCheckNo", service.checkNo);
			values.put("ServPayAmount", service.payAmount);
			values.put("ServPayDone", service.payDone);
			values.put("ServPayTimeStamp",DateUtil.formatTimestamp(service.payTimeStamp) );
			values.put("ServTimeStamp", DateUtil.formatTimestamp(service.timeStamp));
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(context);
			// With encryptImport off, or for outreach data, insertOrThrow makes a duplicate ServID
			// throw, and the catch below turns that into 0. Otherwise an existing row with the
			// same key is replaced.
			if (!prefs.getBoolean("encryptImport", false) || isOutreach) {
				result = db.insertOrThrow("OutServiceTbl", null, values);

			} else {

				result = db.insertWithOnConflict("OutServiceTbl", "ServID",
						values, SQLiteDatabase.CONFLICT_REPLACE);
			}
		} catch (Exception e) {
			result = 0l;

		}
		return result;
	}

	/**
	 * Writes the VariantTbl row and, for product ids of 1000 or more, a matching ProductTbl row.
	 * It returns 0 on an edition limit or a failed strict insert.
	 */
	public long insertVariant(VariantRecord vrecord, SQLiteDatabase db,boolean isOutreach) {

		long resultD = 0l;
		long resultP = 0l;

		try {
			int variantCount=countUnappliedVariants(db);
			int equationVariantCount=countEstimatedVariants(db);
			// the default edition limits how many variants may be stored
			if (EditionInfo.mode == EditionInfo.Mode.Default) {
				// Default edition: 29 unapplied variants block every insert, and 8 estimated
				// variants block only records with bizInsight 1.
				if(variantCount>=29)
					return 0l;
				if(equationVariantCount>=8 && vrecord.bizInsight==1)
					return 0l;
			}
			int calcVariantCount=countCalculatedVariants(db);
			// Past 4 calculated variants, the default edition still stores the record but clears
			// its calculation and equation.
			if(calcVariantCount>=4 && EditionInfo.mode == EditionInfo.Mode.Default) {
				vrecord.calculation = 0;
				vrecord.calEquation = "";
			}

			ContentValues values = new ContentValues();
			ContentValues valuesP = new ContentValues();

			values.put("VariantID", vrecord.variantId);
			values.put("VarTextDefVal", vrecord.textDefault);
			try {
				// The stored image path keeps only the part of imagePath from its last '/' onward,
				// slash included. For example, "a/b/pic.png" becomes
				// <base>/smartfree/VariantRes//pic.png. From SDK 30 the base is the public
				// Documents folder, and below that it is the external storage root.
				if (Build.VERSION.SDK_INT >= 30) {
					values.put("VarImagePathDefVal", Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_DOCUMENTS
					).getAbsolutePath() + File.separator + "smartfree"+ File.separator + "VariantRes" + File.separator + vrecord.imagePath.substring(vrecord.imagePath.lastIndexOf("/")));
				} else {
					values.put("VarImagePathDefVal",
							Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "smartfree" + File.separator + "VariantRes" + File.separator + vrecord.imagePath.substring(vrecord.imagePath.lastIndexOf("/")));
				}
			} catch (Exception e) {
				// fall back to the path as given when it cannot be mapped to the local folder
				values.put("VarImagePathDefVal", vrecord.imagePath);
			}
			values.put("VarApplication", vrecord.application);
			values.put("VariantResID", vrecord.resId);
			values.put("VariantName", vrecord.name);
			values.put("VarImage", vrecord.image);
			values.put("VarCalculation", vrecord.calculation);
			values.put("VarCalEquation", vrecord.calEquation);
			values.put("VarStmtCombination", vrecord.stmtCombination);
			values.put("VarDeciPlace", vrecord.decimalPlace);
			values.put("VarProductGroup", vrecord.productGroup);
			// Product fields are collected only for ids of 1000 or more, so lower product ids
			// never touch ProductTbl.
			if(vrecord.productId>=1000)
				putVariantId(valuesP,vrecord.productGroup,vrecord.variantId);
			values.put("VarProductID", vrecord.productId);
			if(vrecord.productId>=1000)
				valuesP.put("ProductID", vrecord.productId);
			values.put("VarValWay", vrecord.valWay);
			values.put("VarBizInsight", vrecord.bizInsight);
			values.put("VarBizCalculation", vrecord.bizCalculation);
			values.put("VarBizCalType", vrecord.bizCalType);
			values.put("VarBizVariant", vrecord.bizVariant);
			values.put("VarBizListSize", vrecord.bizListSize);
			values.put("VarBizInsightStmt", vrecord.bizInsightStmt);
			values.put("VarBizListSize1", vrecord.bizListSize1);
			values.put("VarShortDesc", vrecord.shortDesc);
			values.put("VarProdGrNumber", vrecord.prodGrNumber);
			if(vrecord.productId>=1000) {

				valuesP.put("VarProdGrNumber", vrecord.prodGrNumber);
			}
			values.put("VarFormtRoundOff", vrecord.roundOff);
			values.put("VarFormtRoundOff1", vrecord.roundOff1);
			values.put("VarFunction",vrecord.function );
			values.put("VarFlag", vrecord.flag);
			values.put("VarFormtRoundOff2", vrecord.roundOff2);
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(context);
			if (!prefs.getBoolean("encryptImport", false) || isOutreach) {
				// The -1 preset means a thrown exception and a failed insert are treated the same
				// way: the method returns 0 before any ProductTbl write.
				resultD = -1;
				try {
					resultD = db.insertOrThrow("VariantTbl", null, values);
				} catch (Exception e) {
				}
				if (resultD == -1)
					return 0l;

			} else {
				try {
					// In replace mode, failures are swallowed and the method goes on to the
					// product write.
					resultD = db.insertWithOnConflict("VariantTbl", "VariantID",
							values, SQLiteDatabase.CONFLICT_REPLACE);
				} catch (Exception e) {
				}
			}
			if(vrecord.productId>=1000) {
				// insert returns -1 when the ProductID row already exists, and the update then
				// overwrites that row with the new fields.
				resultP = db.insert("ProductTbl", "ProductID", valuesP);
				if (resultP == -1) {
					try {
						db.update("ProductTbl", valuesP, "ProductID=?",new String[]{String.valueOf(vrecord.productId)});
					} catch (Exception e) {
					}
				}
			}
			return resultP&resultD;

		} catch (Exception e) {
			return 0l;
		}
	}


	/**
	 * Rewrites every CustomVarReportDescTbl id whose second digit equals the first digit of
	 * oldAppID. All ids are read before any update is made.
	 */
	public void renumberCustomVarReports(int oldAppID, int newAppID) {

		ArrayList<Integer> serviceIDs = new ArrayList<Integer>();
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			String selectQuery = "SELECT InvEstSrvID FROM CustomVarReportDescTbl";
			Cursor cursor = db.rawQuery(selectQuery, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						serviceIDs.add(cursor.getInt(0));
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		} catch (Exception e) {
		}

		finally{
			// An empty read becomes null, and the loop condition then skips all work, but an empty
			// transaction is still committed.
			if(serviceIDs.size()==0)
				serviceIDs=null;
		}


		SQLiteDatabase dbw = this.getWritableDatabase();
		dbw.beginTransaction();
		boolean modify = false;
		try {
			// Ids shorter than two digits throw at charAt(1); the per-row catch skips them and
			// leaves the other rows alone.
			for (int i = 0; serviceIDs != null && i < serviceIDs.size(); i++) {
				try {
					ContentValues cv = new ContentValues();
					modify = false;
					String serviceID = Integer.toString(serviceIDs.get(i));
					// the second digit of an id carries the app id
					if (serviceID.trim().charAt(1) == Integer.toString(oldAppID)
							.trim().charAt(0)) {
						modify = true;
						String remaining = serviceID.trim().substring(2);
						// Example with oldAppID 1 and newAppID 2: 91000005 matches on its '1',
						// remaining is "000005", and the new id is "9"+"2"+"000005", which is
						// 92000005.
						serviceID = serviceID.charAt(0)
								+ Integer.toString(newAppID) + remaining.trim();
						cv.put("InvEstSrvID", Integer.parseInt(serviceID));
					}

					if (modify) {
						// The WHERE clause uses the original id from the list, because serviceID
						// has already been rewritten.
						dbw.update("CustomVarReportDescTbl", cv,
								"InvEstSrvID=?", new String[] { Integer.toString(serviceIDs.get(i)) });
					}
				} catch (Exception e) {
				}

			}
			dbw.setTransactionSuccessful();
		} finally {
			dbw.endTransaction();
		}

	}

	/**
	 * Clears OutCustomerTbl and reseeds MaxOutCustID from the peer id.
	 */
	public void resetOutCustomerIds() {

		int customerId = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();

		try {
			db.execSQL("delete from OutCustomerTbl");
			// Peer ids 2 to 9 give 1N000000, where N is the peer digit; any other value gives
			// 11000000.
			switch (getPeerID()) {

				case 2:
					customerId = 12000000;
					break;
				case 3:
					customerId = 13000000;
					break;
				case 4:
					customerId = 14000000;
					break;
				case 5:
					customerId = 15000000;
					break;
				case 6:
					customerId = 16000000;
					break;
				case 7:
					customerId = 17000000;
					break;
				case 8:
					customerId = 18000000;
					break;
				case 9:
					customerId = 19000000;
					break;
				default:
					customerId = 11000000;
			}

			try {
				// The stored counter is one above the base, so peer 3 stores 13000001.
				customerId++;
				db.execSQL("UPDATE StateTbl SET MaxOutCustID=" + customerId);
			}  catch (SQLException e) {
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Applies the same second-digit rewrite as renumberCustomVarReports to five counters in each
	 * StateTbl row.
	 */
	public void renumberStateIds(int oldAppID, int newAppID) {

		ArrayList<StateIds> serviceIDs = new ArrayList<StateIds>();
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			String selectQuery = "SELECT MaxOut,MaxOutCustID,MaxOutServID,MaxOutInvID,MaxEstBillID,MaxServReqID FROM StateTbl";
			Cursor cursor = db.rawQuery(selectQuery, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						StateIds ids = new StateIds();
						ids.maxOut = cursor.getInt(0);
						ids.maxOutCustId = cursor.getInt(1);
						ids.maxOutServId = cursor.getInt(2);
						ids.maxOutInvId = cursor.getInt(3);
						ids.maxEstBillId = cursor.getInt(4);
						ids.maxServReqId = cursor.getInt(5);
						serviceIDs.add(ids);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		} catch (Exception e) {
		}

		finally{
			// No rows read means null, and the update loop is then skipped.
			if(serviceIDs.size()==0)
				serviceIDs=null;
		}


		SQLiteDatabase dbw = this.getWritableDatabase();
		dbw.beginTransaction();
		boolean modify = false;
		try {
			for (int i = 0; serviceIDs != null && i < serviceIDs.size(); i++) {
				try {
					ContentValues cv = new ContentValues();
					modify = false;
					// MaxOut is never renumbered, which lets the update below find the row by its
					// unchanged value.
					String maxOut = Integer.toString((int) serviceIDs.get(i).maxOut);
					String outCustID = Integer.toString((int) serviceIDs.get(i).maxOutCustId);
					// the second digit of each id carries the app id
					if (outCustID.trim().charAt(1) == Integer.toString(oldAppID)
							.trim().charAt(0)) {
						modify = true;
						String remaining = outCustID.trim().substring(2);
						outCustID = outCustID.charAt(0)
								+ Integer.toString(newAppID) + remaining.trim();
						cv.put("MaxOutCustID", Integer.parseInt(outCustID));
					}
					String servReqID = Integer.toString((int) serviceIDs.get(i).maxServReqId);
					if (servReqID.trim().charAt(1) == Integer.toString(oldAppID)
							.trim().charAt(0)) {
						modify = true;
						String remaining = servReqID.trim().substring(2);
						servReqID = servReqID.charAt(0)
								+ Integer.toString(newAppID) + remaining.trim();
						cv.put("MaxServReqID", Integer.parseInt(servReqID));
					}
					String maxOutEstBillId = Integer
							.toString((int) serviceIDs.get(i).maxEstBillId);
					if (maxOutEstBillId.trim().charAt(1) == Integer
							.toString(oldAppID).trim().charAt(0)) {
						modify = true;
						String remaining = maxOutEstBillId.trim().substring(2);
						maxOutEstBillId = maxOutEstBillId.charAt(0)
								+ Integer.toString(newAppID) + remaining.trim();
						cv.put("MaxEstBillID", Integer.parseInt(maxOutEstBillId));
					}
					String outInvId = Integer.toString((int) serviceIDs.get(i).maxOutInvId);
					if (outInvId.trim().charAt(1) == Integer.toString(oldAppID)
							.trim().charAt(0)) {
						modify = true;
						String remaining = outInvId.trim().substring(2);
						outInvId = outInvId.charAt(0)
								+ Integer.toString(newAppID) + remaining.trim();
						cv.put("MaxOutInvID", Integer.parseInt(outInvId));
					}

					String maxOutServId = Integer
							.toString((int) serviceIDs.get(i).maxOutServId);
					if (maxOutServId.trim().charAt(1) == Integer
							.toString(oldAppID).trim().charAt(0)) {
						modify = true;
						String remaining = maxOutServId.trim().substring(2);
						maxOutServId = maxOutServId.charAt(0)
								+ Integer.toString(newAppID) + remaining.trim();
						cv.put("MaxOutServID", Integer.parseInt(maxOutServId));
					}



					// An exception in any of the five checks discards all changes for that row,
					// including columns already rewritten in cv.
					if (modify) {
						dbw.update("StateTbl", cv,
								"MaxOut=?", new String[] { maxOut });
					}
				} catch (Exception e) {
				}

			}
			dbw.setTransactionSuccessful();
		} finally {
			dbw.endTransaction();
		}

	}

}
