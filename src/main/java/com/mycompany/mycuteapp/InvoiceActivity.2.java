package com.mycompany.mycuteapp;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.SensorEventListener;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.VariantListAdapter;
import app.config.AppConstants;
import app.ui.BillingDatabaseHelper;
import app.billing.core.grid.GridCell;
import app.billing.core.grid.LabelIndex;
import app.model.CustomerRecord;
import app.model.DataBasket;
import app.model.InvoiceRecord;
import app.model.Login;
import app.model.Payment;
import app.model.VariantRecord;

import b.a.k.k;

import com.google.android.material.navigation.NavigationView;

import data.local.store.helper.ColorUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InvoiceActivity extends k implements NavigationView.OnNavigationItemSelectedListener, View.OnTouchListener, SensorEventListener {
	public Button button = null;
	public boolean firstFlag = false;
	public boolean secondFlag = false;
	public boolean thirdFlag = false;
	public RecyclerView recyclerView = null;
	public List<CustomerRecord> billItems = null;
	public List<InvoiceRecord> entries = null;
	public List<Payment> discounts = null;
	public Payment[] currentItems = null;
	public InvoiceRecord[] invoiceArray = null;
	public EditText filterEdit = null;
	public CustomerRecord[] billArrayByTitle = null;
	public CustomerRecord[] billArrayByAmount = null;
	public CustomerRecord[] billArrayByName = null;
	public VariantRecord[] invoiceArray3 = null;
	public boolean[] checkedFlags = null;
	public String[] labels = null;
	public BillingDatabaseHelper dataManager = null;
	public int pageIndex = 0;
	public VariantListAdapter itemAdapter = null;
	public LabelIndex labelIndex = new LabelIndex();
	public Map<Integer, String> statusNames = null;
	public List<VariantRecord> currentTokens = new ArrayList<>();
	public File outputFile = null;
	public boolean fourthFlag = false;
	public int counter = 0;
	public Set<Integer> idSet = new HashSet<>();
	public Map<Integer, GridCell> currentCells = new HashMap<>();
	public List<VariantRecord> excludedInvoices = new ArrayList<>();
	public List<VariantRecord> allRows = new ArrayList<>();
	public Map<Integer, GridCell> itemsByKey = new HashMap<>();
	public DataBasket[] fieldArray2 = null;
	public List<DataBasket> serviceRequests = null;
	public DataBasket selectedServiceRequest = null;
	public List<Login> taskList = null;
	public Login[] taskArray = null;

	public void reloadData() {
		// True only when the bit for pageIndex is already set in currentIndex, e.g. currentIndex 5
		// (binary 101) with pageIndex 2 gives 5 | 4 == 5 and restarts, while pageIndex 1 gives 7
		// and does not. pageIndex must stay within 0..31 for the shift to hit its own bit.
		if(AppConstants.currentIndex == (AppConstants.currentIndex | (1 << this.pageIndex))) {
			// clear this page's bit and restart the activity
			AppConstants.currentIndex = AppConstants.currentIndex & (~(1 << this.pageIndex));
			AppConstants.noSelection = this.pageIndex;
			Intent headerIntent = this.getIntent();
			// The activity is relaunched with its own intent, but the rest of this method still
			// runs on this instance after finish().
			this.finish();
			this.startActivity(headerIntent);
		}
		
		// taskArray is replaced only by a non-empty list. Otherwise the previous array is kept and
		// sorted again.
		this.taskList = ColorUtils.loadLogins();
		if ( this.taskList != null ) {
			if (this.taskList.size() > 0) {
				Login[] taskArray2 = new Login[this.taskList.size()];
				taskArray2 = (Login[]) this.taskList.toArray(taskArray2);
				this.taskArray = taskArray2;
			}
		}
		if (this.taskArray != null) {
			// Sorts by user, so every Login must have a non-null user.
			Arrays.sort(this.taskArray, new Comparator() { 
				
				public int compare(Object obj1, Object  obj2) {
					
					Login a1 = (Login)obj1;
					Login a2 = (Login)obj2;
					return a1.user.compareTo(a2.user);
					
				};
			});
		}
		// Cleared up front so that any source that loads nothing leaves its array null instead of
		// holding data from an earlier reload.
		this.billArrayByTitle = null;
		this.billArrayByAmount = null;
		this.billArrayByName = null;
		this.invoiceArray3 = null;
		this.currentItems = null;
		this.invoiceArray = null; 
		this.fieldArray2 = null;
		this.checkedFlags = null;
		this.labels = null;
		if (this.dataManager != null) {
			this.billItems = this.dataManager.loadCustomers();
			BillingDatabaseHelper handler = this.dataManager;
			if (handler == null) throw null;
			List<Payment> discountList = new ArrayList<Payment>();
			SQLiteDatabase db = handler.getWritableDatabase();
			Cursor cursor = null;
			try {
				cursor = db.rawQuery("SELECT * FROM OutServiceTbl", null);
				if ((cursor!=null) && cursor.moveToFirst()) {
					String str = null;
					int col0 = cursor.getColumnIndex("ServName");
					int col1 = cursor.getColumnIndex("ServCustID");
					do {
						Payment discount = new Payment();
						int id = cursor.getInt(0);
						discount.id = id;
						
						str = cursor.getString(1);
						
						int custId  = cursor.getInt(col1);
						discount.quantity = custId;
						String label = cursor.getString(col0);
						discount.label = label;
						discount.memo = BillingDatabaseHelper.defaultServiceName;
						discount.memo = label;
						
						// The status records the source table of each merged row: 1 here, 2 for
						// service requests, 3 for estimated bills.
						discount.status = 1;
						
						discountList.add(discount);
					} while (cursor.moveToNext());
					
					cursor.close();
				}
			}  
			catch (Exception e) { } 
			// An empty result becomes null, so the merge below handles "no rows" and "query threw"
			// the same way.
			if (discountList.size() == 0) {
				discountList = null;
			}
			
			List<Payment> serviceRequestList = new ArrayList<Payment>();
			db = handler.getWritableDatabase();
			
			try {
				cursor = db.rawQuery("SELECT * FROM ServiceRequestTbl", null);
				if ((cursor!=null) && cursor.moveToFirst()) {
					int col1 = cursor.getColumnIndex("ServiceReqCustID");
					do {
						Payment  servreques = new Payment ();
						int id = cursor.getInt(0);
						
						servreques.id = id;
						
						String str = cursor.getString(1);
						
						int custId  = cursor.getInt(col1);
						servreques.quantity = custId;
						
						servreques.memo = BillingDatabaseHelper.defaultText;
						servreques.status = 2;
						
						serviceRequestList.add(servreques);
					} while (cursor.moveToNext());
					
					cursor.close();
				}
			}  
			catch (Exception e) { } 
			if (serviceRequestList.size() == 0) {
				serviceRequestList = null;
			}
			
			List<Payment> estimatedBillList = new ArrayList<Payment>();
			db = handler.getWritableDatabase();
			
			try {
				cursor = db.rawQuery("SELECT * FROM EstimatedBillTbl", null);
				if ((cursor!=null) && cursor.moveToFirst()) {
					String str = null;
					int col1 = cursor.getColumnIndex("EstBillCustID");
					int col0 = cursor.getColumnIndex("EstBillName");
					do {
						Payment  estbill = new Payment ();
						long id = cursor.getInt(0);
						
						estbill.id = id;
						long d = estbill.id;
						str = Long.toString(d);
						
						int custId  = cursor.getInt(col1);
						estbill.quantity = custId;
						
						str = cursor.getString(col0);
						estbill.memo = str;
						estbill.status = 3;
						
						estimatedBillList.add(estbill);
					} while (cursor.moveToNext());
					
					cursor.close();
				}
			}  
			catch (Exception e) { } 
			if (estimatedBillList.size() == 0) {
				estimatedBillList = null;
			}
			
			List<Payment> obs = null;
			// Merge order is always OutServiceTbl rows, then ServiceRequestTbl, then
			// EstimatedBillTbl, appended into the first non-null list. With 2, 0 and 3 rows this
			// takes the third branch and gives 5 entries. If all three are null, discounts ends up
			// null.
			if ((discountList != null) && (serviceRequestList != null) && (estimatedBillList != null))  {
				discountList.addAll(serviceRequestList);
				discountList.addAll(estimatedBillList);
				obs = discountList;
			}
			else if ((discountList != null) && (serviceRequestList != null) && (estimatedBillList == null)) {
				discountList.addAll(serviceRequestList);
				obs = discountList;
			}
			else if ((discountList != null) && (estimatedBillList != null) && (serviceRequestList == null)) {
				discountList.addAll(estimatedBillList);
				obs = discountList;
			}
			else if ((discountList == null) && (estimatedBillList != null) && (serviceRequestList != null)) {
				serviceRequestList.addAll(estimatedBillList);
				obs = serviceRequestList;
			}
			else if (discountList == null) {
				if (serviceRequestList == null) {
					if (estimatedBillList != null) {
						obs = estimatedBillList;
					}
				}
				else {
					obs = serviceRequestList;
				}
			}
			else obs = discountList;
			
			this.discounts = obs;
			this.serviceRequests = this.dataManager.getCustomerItems();
			handler = dataManager;

			DataBasket spec = new DataBasket();
			db = handler.getWritableDatabase();
			
			cursor = null;
			boolean processed = false;
			try {
				// Only the first row with StatementInv = 1 is used. processed stays false when
				// there is no such row, and then both selectedServiceRequest and statusNames
				// become null.
				cursor = db.rawQuery("SELECT *  FROM DataBasketTblV2 WHERE StatementInv= 1", null);
				if ((cursor != null) ) if (cursor.moveToFirst()) {
					// only the first row is read
					processed = true;
					int inum = 0;
					do {
						if(inum == 1) break;
						else {
							int itemId = cursor.getInt(0);
							spec.id = itemId;
							itemId = cursor.getInt(2);
							spec.column2 = itemId;
							itemId = cursor.getInt(3);
							spec.column3 = itemId;
							inum++;
							itemId   = cursor.getInt(4);
							int itemId1 = 0;
							spec.column4 = itemId;
							spec.column5 = cursor.getInt(5);
							itemId1   = cursor.getInt(6);
							spec.name = cursor.getString(7);
						}
					} while (cursor.moveToNext());
					
					cursor.close();
				}
			}
			catch (Exception e) { } 


			if(!processed) spec  = null;
			this.selectedServiceRequest = spec;
			if (this.selectedServiceRequest != null) {
				
				// The basket id is narrowed to int for the lookup.
				this.statusNames = dataManager.getBasketVariantIds((int)this.selectedServiceRequest.id);
			}
			else this.statusNames = null;
			
			this.currentTokens = this.dataManager.loadVariants(this.currentCells, null, "1", this.itemsByKey, this.excludedInvoices);
			this.entries = this.dataManager.loadInvoices();
		}
		if (this.billItems != null) {
			// Three separate copies of the same records, so each one can be sorted by its own key
			// below.
			this.billArrayByTitle = this.billItems.toArray(new CustomerRecord[this.billItems.size()]);
			this.billArrayByAmount = this.billItems.toArray(new CustomerRecord[this.billItems.size()]);
			this.billArrayByName = this.billItems.toArray(new CustomerRecord[this.billItems.size()]);
		}
		
		if (this.entries != null) {
			this.labels = new String[this.entries.size()];
			// checkedFlags has one slot more than entries. With 3 entries, labels has length 3 and
			// checkedFlags length 4, and the loop leaves iNum at 3 so that the extra slot gets
			// cleared as well.
			this.checkedFlags = new boolean[this.entries.size() +1];
		}
		
		if (this.entries != null) {
			this.invoiceArray = new InvoiceRecord[this.entries.size()];
			this.invoiceArray = (InvoiceRecord[]) this.entries.toArray(this.invoiceArray);
			int iNum = 0;
			for (iNum =0; iNum < this.entries.size(); iNum++) {
				this.labels[iNum] = "0";
				
				this.checkedFlags[iNum] = false; 
				
			};
			
			this.checkedFlags[iNum] = false;
		}
		
		if (this.serviceRequests != null) {
			this.fieldArray2 = this.serviceRequests.toArray(new DataBasket[this.serviceRequests.size()]);
		}
		
		if (this.discounts != null)  {
			this.currentItems = this.discounts.toArray(new Payment[this.discounts.size()]);
		} 
		
		if (this.currentTokens  != null)  {
			
			// The adapter is rebuilt on every reload, so recyclerView must already be set before
			// reloadData runs.
			this.invoiceArray3 = this.currentTokens.toArray(new VariantRecord[this.currentTokens.size()]);
			
			// create an adapter for the variant records
			this.itemAdapter = new VariantListAdapter(this.currentTokens,this.getResources());
			//set adapter with recycler view
			this.recyclerView.setAdapter(this.itemAdapter);
			
		}
		
		//sort
		if (this.billArrayByTitle != null) {
			Arrays.sort(this.billArrayByTitle, new Comparator() { 
				
				public int compare(Object obj1, Object  obj2) {
					
					CustomerRecord a1 = (CustomerRecord)obj1;
					CustomerRecord a2 = (CustomerRecord)obj2;
					return a1.title.compareTo(a2.title);
				};
			});
		}
		
		if (this.fieldArray2 != null) {
			
			Arrays.sort(this.fieldArray2, new Comparator() { 
				
				public int compare(Object obj1, Object  obj2) {
					
					DataBasket a1 = (DataBasket)obj1;
					DataBasket a2 = (DataBasket)obj2;
					return a1.name.compareTo(a2.name);
					
				};
			});
		}
		
		if (this.billArrayByAmount != null) {
			Arrays.sort(this.billArrayByAmount, new Comparator() { 
				
				public int compare(Object obj1, Object  obj2) {
					
					CustomerRecord a1 = (CustomerRecord)obj1;
					CustomerRecord a2 = (CustomerRecord)obj2;
					long id1 = a1.id;
					long id2 = a2.id;
					int num = 0;
					// Compares explicitly rather than subtracting the long ids, which could
					// overflow an int result. Order is ascending by id.
					if (id2 > id1) num = -1;
					else if (id2 == id1) num = 0;
					else num = 1;
					
					return num;
				};
			});
		}
		if (this.billArrayByName != null) {
			Arrays.sort(this.billArrayByName, new Comparator() { 
				
				public int compare(Object obj1, Object  obj2) {
					
					CustomerRecord a1 = (CustomerRecord)obj1;
					CustomerRecord a2 = (CustomerRecord)obj2;
					return a1.name.compareTo(a2.name);
					
				};
			});
		}
		
		if (this.currentItems != null) {
			// The array is reordered by ascending id, so the table-origin order survives only in
			// the discounts list.
			Arrays.sort(this.currentItems, new Comparator() { 
				
				public int compare(Object obj1, Object  obj2) {
					
					Payment a1 = (Payment)obj1;
					Payment a2 = (Payment)obj2;
					long id1 = a1.id;
					long id2 = a2.id;
					int num = 0;
					if (id2 > id1) num = -1;
					else if (id2 == id1) num = 0;
					else num = 1;
					
					return num;
				};
			});
		}
		
		// Settings are loaded and the Invoice screen selected off the UI thread. Any exception is
		// swallowed and the task still returns "Executed". filterEdit must be non-null.
		DataLoadTask loadTask = new DataLoadTask();
		loadTask.execute(new String[]{""});
		this.filterEdit.setText("");
	}

	/**
	 * Non-static inner class, so each running task holds a reference to this activity.
	 */
	public class DataLoadTask extends AsyncTask<String, String, String> {

	  @Override
	  public void onPreExecute() {
		  // this is run on UI thread
	  }

	  @Override
	  public String doInBackground( String[] name) {
 		  
		  try {
			  // this is run on background thread
			  AppConstants.currentSettings.load();
			  AppConstants.currentSettings.select(AppConstants.Screen.Invoice);
		  }
		  catch (Exception ex) { }
		  return "Executed";
	  }

	  @Override
	  public void onPostExecute(String result) {
	    // this is run on UI thread
	  }
	} 
	
	public void populateLabels() {

		// Registers these keys with empty titles.
		this.labelIndex.titlesById.put(1 ,"");
		this.labelIndex.titlesById.put(2,"");
		this.labelIndex.titlesById.put(3,"");
		this.labelIndex.titlesById.put(4,"");
		this.labelIndex.titlesById.put(5,"");
		this.labelIndex.titlesById.put(6,"");
		this.labelIndex.titlesById.put(25,"");
		this.labelIndex.titlesById.put(23,"");
		this.labelIndex.titlesById.put(24,"");
		this.labelIndex.titlesById.put(20,"");
		this.labelIndex.titlesById.put(28,"");
		this.labelIndex.titlesById.put(26,"");  
		
	}
	
	public void rebuildLabelIndex() {
		
		// Rebuilt from scratch on each call. A later row with the same id overwrites an earlier
		// one, and ids are narrowed to int.
		this.labelIndex.pageTitles.clear();
		if (this.allRows != null) {
			for ( int i = 0; i < this.allRows.size(); i++) {
				this.labelIndex.pageTitles.put((int)this.allRows.get(i).id, this.allRows.get(i).label);
			}
		}
	}
	

}
