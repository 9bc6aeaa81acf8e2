/*
 * Builds and queries a SQLite full-text index, an fts3 virtual table whose rows pair a searchable
 * word and definition with an object id and a type code. importSource stores the requested Screen
 * on the shared static helper and starts a HolderCallbackTask thread. loadEntries reads that
 * Screen and gathers text lines and matching key/type entries from the BillingDatabaseHelper
 * provider. It then inserts one row per usable line. search runs a prefix MATCH against the word
 * column, and clearEntries empties the table. Line i of the text is paired with entry i of the
 * list, so both must be built in the same order.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.text.TextUtils;
import android.util.Log;

import app.text.layout.StreamReader;
import app.config.AppConstants.Screen;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.SequenceInputStream;
import java.util.ArrayList;

public class DictionaryStore {

	/**
	 * The search selection spells the word column as the literal WORD, so it must stay in step
	 * with FIELD_WORD.
	 */
	private static final String TABLE_DICTIONARY = "FTS";
	private static final String FIELD_WORD = "WORD";
	private static final String FIELD_DEFINITION = "DEFINITION";
	private static final String FIELD_OBJ_ID = "IDVALUE";
	private static final String FIELD_OBJ_TYPE = "IDTYPE";	

	/**
	 * Static, yet assigned by the constructor, so building another DictionaryStore replaces the
	 * helper that every instance uses.
	 */
	public static DatabaseHelper helper;

	/**
	 * Owns the dictionary database file. It creates the table on first open and rebuilds it empty
	 * when the version changes in either direction.
	 */
	public static class DatabaseHelper extends SQLiteOpenHelper {
		private static final String databaseName = "sMartDemoREFERENCE";
		public SQLiteDatabase database;
		private static final int databaseVersion = 1 ;
		/**
		 * Screen whose data loadEntries indexes; importSource writes it.
		 */
		public Screen source;
		/**
		 * Supplies both the text streams and the id entries; when it is null, loadEntries inserts
		 * nothing.
		 */
		public BillingDatabaseHelper provider = null;

		public DatabaseHelper(Context context, BillingDatabaseHelper helper){
			super(context, databaseName, null, databaseVersion);
			this.provider = helper;
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Dropping the table discards every indexed row, so the recreated table is empty until
			// loadEntries fills it again.
			db.execSQL("DROP TABLE IF EXISTS "+TABLE_DICTIONARY);
			database = db;
			db.execSQL(CREATE_VIEW1);
		}


		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Same drop and recreate as onUpgrade, so opening with an older version number also
			// empties the index.
			db.execSQL("DROP TABLE IF EXISTS "+TABLE_DICTIONARY);
			database = db;
			db.execSQL(CREATE_VIEW1);
		}

		@Override
		public void onCreate(SQLiteDatabase database) {
			this.database = database;
			database.execSQL(CREATE_VIEW1);
		}

		/**
		 * fts3 ignores declared column types and indexes every column, so ids and type codes are
		 * kept as strings.
		 */
		static final String CREATE_VIEW1="CREATE VIRTUAL TABLE " + TABLE_DICTIONARY
		+ " USING fts3 ("+FIELD_WORD+", "+FIELD_DEFINITION+", "+FIELD_OBJ_ID +", " + FIELD_OBJ_TYPE + ")"; 


		/**
		 * Builds one input stream of "word - definition" lines and a parallel entry list for the
		 * chosen Screen, then inserts a row for each usable line. It runs on the calling thread
		 * and lets any failure escape unchecked.
		 */
		public static void loadEntries(DatabaseHelper helper) {
			try {
				StreamReader cStream = null, rStream = null, soStream = null, oiStream = null, eiStream = null;
				InputStream stream = null;
				ArrayList<StreamReader.Entry> entries = null;

				if (helper.provider != null) {

					InputStream streams[] = null;
					ArrayList<StreamReader.Entry> entriesArr[] = null;

					// Main chains four sources in this order: customer summary, request report,
					// out-service and out-invoice.
					if (helper.source == Screen.Main) {
						streams = new InputStream [4];
						entriesArr = new ArrayList[4];
						cStream = helper.provider.getCustomerSummary();
						streams[0] = cStream.input; 
						entriesArr[0] = cStream.entries;
						rStream = helper.provider.buildRequestReport();
						streams[1] = rStream.input;
						entriesArr[1] = rStream.entries;
						soStream = helper.provider.loadOutService();
						streams[2] = soStream.input;
						entriesArr[2] = soStream.entries;
						oiStream = helper.provider.getOutInvoiceBills();
						streams[3]= oiStream.input;
						entriesArr[3] = oiStream.entries;
						stream = streams[0];
						entries = entriesArr[0];
						// Folds later sources onto the first non-null one. A non-null stream is
						// chained after it, and its entries are appended to the accumulated list,
						// which is that first source's own list object. A source with a null
						// stream adds neither text nor entries. Example: streams {null, r, s,
						// null} give stream r then s, and entries r's list plus s's.
						for (int i=1; i< 4; i++) {
							if (streams[i] != null && stream != null) {
								stream = new SequenceInputStream(stream, streams[i]);
								entries.addAll(entriesArr[i]);
							} else if (streams[i] != null && stream == null) {
								stream = streams[i];
								entries = entriesArr[i];
							}
						}
					} else if (helper.source == Screen.Appointment) {

					} else if (helper.source == Screen.Contact || helper.source == Screen.NewCustomer) {
						// Contact and NewCustomer index only the customer summary.
						cStream = helper.provider.getCustomerSummary();
						stream = cStream.input; 
						entries = cStream.entries;
					} else if (helper.source == Screen.Note) {
						// Note indexes the customer summary followed by every row of the notes
						// table.
						streams = new InputStream [2];
						entriesArr = new ArrayList[2];
						cStream = helper.provider.getCustomerSummary();
						streams[0] = cStream.input; 
						entriesArr[0] = cStream.entries;

						InputStream nStream = null;
						ArrayList<StreamReader.Entry> nEntries = null;
						BillingDatabaseHelper dbHelper = helper.provider;
						if (dbHelper != null) {
							nEntries = new ArrayList<StreamReader.Entry>();
							SQLiteDatabase db = dbHelper.getWritableDatabase();
							ByteArrayInputStream tnoteStream1 = null, tnoteStream2 =null;
							try {
								StreamReader.Entry entry = null;

								String NoteData = null;
								String Note = null;


								// Columns are read by position, 0 as the note id and 2 as its
								// text, so this depends on NoteTbl's column order.
								Cursor cursor = db.rawQuery("SELECT * FROM "
										+TABLE_NOTES, null);
								if (cursor != null) {
									try {
									if (cursor.moveToFirst()) {
										do {							 
											int noteid = cursor.getInt(0);
											int notetype = cursor.getInt(1);
											Note =cursor.getString(2);
											// Carriage returns and newlines become spaces, so each
											// note is exactly one line and stays aligned with its
											// entry. The note text serves as both word and
											// definition.
											NoteData =(Note+" - "+Note).replace('\r', ' ').replace('\n', ' ')+"\n"; 
											entry = new StreamReader.Entry();
											entry.key = Integer.toString(noteid);
											// Every note row gets type code 5.
											entry.value = Integer.toString(5);
											nEntries.add(entry);								
											
											// With rows A, B and C, A becomes stream and B makes
											// nStream A then B. C is then appended, so nStream
											// ends as A, B, C.
											tnoteStream1 = new ByteArrayInputStream(NoteData.getBytes()); 
											if (nStream != null) {
												nStream = new SequenceInputStream(nStream,tnoteStream1);
											}										
											// the second note starts the chain, later ones are appended to it
											if (stream == null) {
												stream =  tnoteStream1;
											} else if (tnoteStream2 == null) {
												nStream = new SequenceInputStream(stream,tnoteStream1);
												tnoteStream2 = tnoteStream1;
											}
										} while (cursor.moveToNext());
									}
									} finally {
										cursor.close();
									}
								}
							} catch (Exception e) {
								// Query errors are logged and swallowed, keeping whatever was
								// gathered up to that point.
								Log.e("DictionaryStore", "Could not load notes", e);
							}
							// A single row never reaches the chaining branch, so its stream alone
							// becomes nStream; with no rows it stays null.
							if (nStream == null)
								nStream = tnoteStream1;
						}

						streams[1] = nStream;
						entriesArr[1] = nEntries;
						// Restarts from the customer summary so the notes follow it. The note
						// chain began from stream while it was still null, so it holds only note
						// lines.
						stream = streams[0];
						entries = entriesArr[0];
						for (int i=1; i< 2; i++) {
							if (streams[i] != null && stream != null) {
								stream = new SequenceInputStream(stream, streams[i]);
								entries.addAll(entriesArr[i]);
							} else if (streams[i] != null && stream == null) {
								stream = streams[i];
								entries = entriesArr[i];
							}
						}
					} else if (helper.source == Screen.Service) {
						// Service chains the first three sources used by Main.
						streams = new InputStream [3];
						entriesArr = new ArrayList[3];
						cStream = helper.provider.getCustomerSummary();
						streams[0] = cStream.input; 
						entriesArr[0] = cStream.entries;
						rStream = helper.provider.buildRequestReport();
						streams[1] = rStream.input;
						entriesArr[1] = rStream.entries;
						soStream = helper.provider.loadOutService();
						streams[2] = soStream.input;
						entriesArr[2] = soStream.entries;
						stream = streams[0];
						entries = entriesArr[0];
						for (int i=1; i< 3; i++) {
							if (streams[i] != null && stream != null) {
								stream = new SequenceInputStream(stream, streams[i]);
								entries.addAll(entriesArr[i]);
							} else if (streams[i] != null && stream == null) {
								stream = streams[i];
								entries = entriesArr[i];
							}
						}
					} else if (helper.source == Screen.Invoice) {
						// Invoice chains all five sources, adding estimated bills last.
						streams = new InputStream [5];
						entriesArr = new ArrayList[5];
						cStream = helper.provider.getCustomerSummary();
						streams[0] = cStream.input; 
						entriesArr[0] = cStream.entries;
						rStream = helper.provider.buildRequestReport();
						streams[1] = rStream.input;
						entriesArr[1] = rStream.entries;
						soStream = helper.provider.loadOutService();
						streams[2] = soStream.input;
						entriesArr[2] = soStream.entries;
						oiStream = helper.provider.getOutInvoiceBills();
						streams[3] = oiStream.input;
						entriesArr[3] = oiStream.entries;
						eiStream = helper.provider.getEstimatedBills();
						streams[4] = eiStream.input;
						entriesArr[4] = eiStream.entries;
						stream = streams[0];
						entries = entriesArr[0];
						for (int i=1; i< 5; i++) {
							if (streams[i] != null && stream != null) {
								stream = new SequenceInputStream(stream, streams[i]);
								entries.addAll(entriesArr[i]);
							} else if (streams[i] != null && stream == null) {
								stream = streams[i];
								entries = entriesArr[i];
							}
						}
					} else if (helper.source == Screen.EstimateBill) {
						// EstimateBill chains the customer summary and the estimated bills.
						streams = new InputStream [2];
						entriesArr = new ArrayList[2];
						cStream = helper.provider.getCustomerSummary();
						streams[0] = cStream.input; 
						entriesArr[0] = cStream.entries;
						eiStream = helper.provider.getEstimatedBills();
						streams[1] = eiStream.input;
						entriesArr[1] = eiStream.entries;
						stream = streams[0];
						entries = entriesArr[0];
						for (int i=1; i< 2; i++) {
							if (streams[i] != null && stream != null) {
								stream = new SequenceInputStream(stream, streams[i]);
								entries.addAll(entriesArr[i]);
							} else if (streams[i] != null && stream == null) {
								stream = streams[i];
								entries = entriesArr[i];
							}
						}
					} else if (helper.source == Screen.Variant) {

						// For variants 

						InputStream vStream = null;
						ArrayList<StreamReader.Entry> vEntries = null;
						BillingDatabaseHelper dbHelper = helper.provider;

						if (dbHelper != null) {

							vEntries = new ArrayList<StreamReader.Entry>();
							SQLiteDatabase db = dbHelper.getWritableDatabase();
							ByteArrayInputStream tvariantStream1 = null, tvariantStream2 =null;
							try {
								StreamReader.Entry entry = null;

								String VariantData = null;
								String Variant = null;
								int varStrId;


								// The C_VARIANT_* indexes are positions in the SELECT * output, so
								// they follow VariantTbl's column order.
								Cursor cursor = db.rawQuery("SELECT * FROM "
										+TABLE_VARIANT, null);
								if (cursor != null) {
									try {
									if (cursor.moveToFirst()) {
										do {							 
											int varid = cursor.getInt(C_VARIANT_ID);
											varStrId = cursor.getInt(C_VARIANT_STR);// To get String ressource
											Variant =cursor.getString(C_VARIANT_NAME);	
											// A nonzero resource id replaces the stored name with
											// the string from the provider's context.
											if(varStrId!=0){
												// for default Variant
												Variant=helper.provider.context.getString(varStrId);
											}
											
											// The variant name doubles as word and definition.
											VariantData =Variant+" - "+Variant+"\n"; 
											entry = new StreamReader.Entry();
											entry.key = Integer.toString(varid);
											// Every variant row gets type code 8.
											entry.value = Integer.toString(8);
											vEntries.add(entry);								
											
											tvariantStream1 = new ByteArrayInputStream(VariantData.getBytes()); 
											if (vStream != null) {
												vStream = new SequenceInputStream(vStream,tvariantStream1);
											}										
											// the second variant starts the chain, later ones are appended to it
											if (stream == null) {
												stream =  tvariantStream1;
											} else if (tvariantStream2 == null) {
												vStream = new SequenceInputStream(stream,tvariantStream1);
												tvariantStream2 = tvariantStream1;
											}
										} while (cursor.moveToNext());
									}
									} finally {
										cursor.close();
									}
								}
							} catch (Exception | StackOverflowError e) {
								Log.e("DictionaryStore", "Could not load variants", e);
							}
							if (vStream == null)
								vStream = tvariantStream1;
						}

						// Variants are indexed alone, without the customer summary.
						stream = vStream;
						entries = vEntries;						
					}

					// A null stream inserts nothing. This happens for Appointment and whenever no
					// source produced text.
					if (stream != null) {
						// Decodes with the platform default charset, the same one getBytes() used
						// for note and variant text.
						BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
						String line = null;
						String word = null, definition = null, id = null, type = null;
						String columns[] = null;
						int i = 0;
						try {
							while((line = reader.readLine()) != null) {
								// TextUtils.split treats "-" as a regex and returns an empty array
								// for an empty line. Only the first two pieces are kept, so "Acme
								// - 42 - x" stores word Acme and definition 42.
								columns = TextUtils.split(line, "-");
								// A skipped line does not advance i, so it consumes no entry.
								if (columns.length < 2) continue;
								word = columns[0].trim();
								definition = columns[1].trim();
								// If there are more usable lines than entries, this throws
								// IndexOutOfBoundsException, which propagates out of loadEntries.
								id = entries.get(i).key;
								type = entries.get(i).value;

								ContentValues values = new ContentValues();
								values.put(FIELD_WORD, word);
								values.put(FIELD_DEFINITION, definition);
								values.put(FIELD_OBJ_ID, id);
								values.put(FIELD_OBJ_TYPE, type);
								// After the first call, getWritableDatabase returns the database
								// already open. With no transaction around the loop, each insert
								// commits on its own.
								helper.getWritableDatabase().insert(TABLE_DICTIONARY, null, values);
								i++;
							}
						} finally {
							// Closing the reader closes the SequenceInputStream chain and every
							// stream it still holds.
							reader.close();
						}
					}
				}
			} catch (Throwable t) {
				// The original throwable, checked IOException included, leaves loadEntries with
				// its type unchanged.
				throw rethrow(t);
			}
		}

		// Rethrows any throwable, checked ones included, without declaring it
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

	public DictionaryStore(Context context, BillingDatabaseHelper helper){
		this.helper = new DatabaseHelper(context, helper);
	}

	/**
	 * Returns a cursor already on the first match, or null when nothing matches; the caller must
	 * close a returned cursor. The appended "*" makes a prefix query, so "ca" becomes "ca*" and
	 * matches any row with a word token starting with ca.
	 */
	public Cursor search(String query, String[] projection) {
		String selection = "WORD MATCH ?";
		String[] selectionArgs = {query + "*"};

		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables(TABLE_DICTIONARY);

		Cursor cursor = builder.query(helper.getReadableDatabase(), 
				new String[] {FIELD_WORD, FIELD_DEFINITION, FIELD_OBJ_ID, FIELD_OBJ_TYPE}, selection, 
				selectionArgs, null, null, null);
		if (cursor == null)
			return null;
		else if (!cursor.moveToFirst()) {
			cursor.close();
			return null;
		}
		return cursor;
	}

	/**
	 * Returns at once. source is written before start(), so the started thread sees the new value.
	 */
	public void importSource(Screen source) {

		helper.source = source;
		Thread t1 = new Thread(new HolderCallbackTask(helper));
		t1.start();
	}

	/**
	 * Deletes every row, then VACUUM rebuilds the file to give back the freed pages. The table
	 * itself stays for the next load.
	 */
	public void clearEntries() {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("delete from "+ TABLE_DICTIONARY);
		db.execSQL("vacuum");

	}
	
	/**
	 * Tables read from the provider's database during Note and Variant loads, and the column
	 * positions used for VariantTbl rows.
	 */
	private static final String TABLE_NOTES = "NoteTbl";
	private static final String TABLE_VARIANT = "VariantTbl";
	private static final int C_VARIANT_ID = 0;
	private static final int C_VARIANT_STR = 1;
	private static final int C_VARIANT_NAME = 2;

}
