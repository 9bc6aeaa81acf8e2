package com.mycompany.mycuteapp;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.hardware.SensorEventListener;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import androidx.recyclerview.widget.RecyclerView;

import b.a.k.k;
import app.ui.VariantListAdapter;
import app.config.AppConstants;
import app.ui.BillingDatabaseHelper;
import app.text.layout.Bookmarks;
import app.text.layout.Glyph;
import app.text.layout.TextStyle;
import app.model.CustomerRecord;
import app.model.DataBasket;
import app.model.Login;
import app.model.ServiceRecord;
import app.model.Transaction;
import app.model.VariantRecord;
import app.text.edit.util.StringUtils;
import base.common.shared.util.ColorUtils;

import com.google.android.material.navigation.NavigationView;
import com.mycompany.mycuteapp.UtilClasses.VariantEnabledEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen that loads customers, services, transactions and variants, keeps sorted views of them,
 * and saves the entered form.
 */
public class ServiceActivity
        extends k
        implements NavigationView.OnNavigationItemSelectedListener, View.OnTouchListener, SensorEventListener
{
   public Activity activity;
   public BillingDatabaseHelper repository;
   public Spinner serviceSpinner;
   public EditText amountEdit;
   public VariantEnabledEditText dateField;
   public EditText inputEditText;
   public EditText addressEdit;
   public Button actionButton;
   public boolean enabled;
   public boolean isEditing;
   public boolean hasSelection;
   public boolean deleteMode;
   public boolean active;
   public ListView listView;
   public RecyclerView recyclerView;
   public List<CustomerRecord> basketItems;
   public List<ServiceRecord> rowListSecondary;
   public List<Transaction> customItems;
   public CustomerRecord selectedCustomer;
   public ServiceRecord selectedItem;
   public Transaction currentGroup;
   public List<ServiceRecord> cachedItems;
   public List<Transaction> customerRequests;
   public List<ServiceRecord> filteredItems;
   public EditText searchEdit;
   public CustomerRecord[] basketItemsArray;
   public CustomerRecord[] itemsByAmount;
   public CustomerRecord[] itemsByName;
   public Transaction[] entryArray;
   public VariantRecord[] adapterRows;
   public boolean[] checkedFlags;
   public String[] checkedCodes;
   public long[] customerIds;
   public boolean[] selectedFlags;
   public String[] entryLabels;
   public String[] entryValues;
   public long[] longArraySecondary;
   public ServiceRecord[] categoryArray;
   public Transaction[] categoryItemArray;
   public int countB;
   public String itemName;
   public String itemDescription;
   public String itemUrl;
   public String itemPassword;
   public CustomerRecord itemBasket;
   public ServiceRecord itemService;
   public Transaction itemCustom;
   public List<ServiceRecord> rowListQuinary;
   public List<Transaction> customSnapshot;
   public List<ServiceRecord> categoryList;
   public boolean flagA;
   public int indexA;
   public int selectedIndex;
   public String itemTitle;
   public VariantListAdapter listAdapter;
   public Bookmarks fontSettings;
   public Map<Integer, String> labelById;
   public Map<Integer, TextStyle> customerVariantMap;
   public Map<Integer, TextStyle> backupValues;
   public List<VariantRecord> items;
   public List<VariantRecord> backupItems;
   public File dataFile;
   public Glyph[] operatorArray;
   public boolean dirty2;
   public boolean drawText;
   public List<VariantRecord> extraItems;
   public List<VariantRecord> computedItems;
   public Map<Integer, TextStyle> extraValues;
   public int defaultCount;
   public Map<Integer, String> labelsById;
   public DataBasket[] elementArray;
   public List<DataBasket> elementList;
   public DataBasket currentStatus;
   public List<Login> categories;
   public Login[] categoriesArray;

   /**
    * Maps, lists and fontSettings are created here because later code clears or fills them without
    * null checks; the other collections stay null until reloadData.
    */
   public ServiceActivity()
   {
      this.amountEdit = null;
      this.dateField = null;
      this.inputEditText = null;
      this.addressEdit = null;
      this.actionButton = null;
      this.enabled = false;
      this.isEditing = false;
      this.hasSelection = false;
      this.deleteMode = false;
      this.active = false;
      this.listView = null;
      this.recyclerView = null;
      this.basketItems = null;
      this.rowListSecondary = null;
      this.customItems = null;
      this.selectedCustomer = null;
      this.selectedItem = null;
      this.currentGroup = null;
      this.cachedItems = null;
      this.customerRequests = null;
      this.filteredItems = null;
      this.searchEdit = null;
      this.basketItemsArray = null;
      this.itemsByAmount = null;
      this.itemsByName = null;
      this.entryArray = null;
      this.adapterRows = null;
      this.checkedFlags = null;
      this.checkedCodes = null;
      this.customerIds = null;
      this.selectedFlags = null;
      this.entryLabels = null;
      this.entryValues = null;
      this.longArraySecondary = null;
      this.categoryArray = null;
      this.categoryItemArray = null;
      this.activity = null;
      this.repository = null;
      this.countB = 0;
      this.itemName = "";
      this.itemDescription = "";
      this.itemUrl = "";
      this.itemPassword = "";
      this.itemBasket = null;
      this.itemService = null;
      this.itemCustom = null;
      this.rowListQuinary = null;
      this.customSnapshot = null;
      this.categoryList = null;
      this.flagA = false;
      this.itemTitle = "";
      this.listAdapter = null;
      this.fontSettings = new Bookmarks();
      this.labelById = new HashMap();
      this.items = new ArrayList();
      this.backupItems = new ArrayList();
      this.dataFile = null;
      this.operatorArray = null;
      this.customerVariantMap = new HashMap();
      this.backupValues = new HashMap();
      this.extraItems = new ArrayList();
      this.computedItems = new ArrayList();
      this.extraValues = new HashMap();
      this.elementArray = null;
      this.currentStatus = null;
      this.categories = null;
      this.categoriesArray = null;
   }

   /**
    * Reloads every list from repository and rebuilds the parallel arrays that are indexed
    * alongside them.
    */
   public void reloadData() {
      // Bit countB of AppConstants.currentIndex is a one-shot restart request. XOR runs only after
      // the test finds the bit set, so it only clears that bit (0b0110 with countB 2 becomes
      // 0b0010). finish() does not return, so the rest of this method still runs before the
      // restart.
      if((AppConstants.currentIndex & (1 << countB)) != 0) {
         AppConstants.currentIndex = (AppConstants.currentIndex ^ (1 << countB));
         AppConstants.noSelection = countB;
         Intent intent = getIntent();
         finish();
         startActivity(intent);
      }
  
      categories = ColorUtils.getLogins();
      // categoriesArray is replaced only for a non-empty list; otherwise the previous array is
      // kept and sorted again.
      if(categories != null && categories.size() > 0) {
         categoriesArray = categories.toArray(new Login[categories.size()]);
      }
      if(categoriesArray != null) {
         Arrays.sort(categoriesArray, new Comparator() {
         
            public int compare(Object left, Object right) {
               Login temp_left = (Login)left;
               Login temp_right = (Login)right;
               return temp_left.name.compareTo(temp_right.name);//Ascending Order
            }
         
         });
      }
  
   	
      // Most derived arrays are cleared first, so a source that comes back null leaves them null
      // rather than holding the previous load.
      itemsByName = null;
      itemsByAmount = null;
   	basketItemsArray = null;
      categoryArray = null;
      categoryItemArray = null;
      adapterRows = null;
   	
      elementArray = null;
      entryArray = null;
      checkedFlags = null;
      checkedCodes = null;
      entryLabels = null;
      longArraySecondary = null;
      selectedFlags = null;
   	customerIds = null;
    	
      int totalSize = 0;
   	
      if(repository != null) {
      	
         basketItems = repository.getCustomers();
         rowListSecondary = repository.getServices();
         customItems = repository.getTransactions();
         elementList = repository.getDataBaskets();
      
         SQLiteOpenHelper db_helper_instance = repository;
      
         DataBasket item = new DataBasket();
      	SQLiteDatabase db = db_helper_instance.getWritableDatabase();
         Cursor cursor = null;
      	int i = 0;
         try {
            cursor = db.rawQuery("SELECT *  FROM DataBasketTblV2 WHERE StatementSvr= 1",null);
            if(cursor != null ) {
               if(cursor.moveToFirst()) {
                  // Only the first row with StatementSvr = 1 is read: the second pass hits i == 1
                  // and stops. Column 1 is skipped and column 6 is read but unused.
                  do {
                     if(i == 1)
                     {
                        break;
                     }
                     i++;
                     item.id = cursor.getInt(0);
                     item.type = cursor.getInt(2);
                     item.mode = cursor.getInt(3);
                     item.sortOrder = cursor.getInt(4);
                     item.status = cursor.getInt(5);
                     cursor.getInt(6);
                     item.name = cursor.getString(7);
                  
                  } while(cursor.moveToNext());
               }
               cursor.close();
            }
         
         } catch (Exception e) {
            // a failed query keeps whatever was read so far
         }
      
         // No matching row leaves currentStatus null, which also makes labelsById null. A row that
         // fails partway still counts, because i was already incremented.
         if(i == 0) {
            item = null;
         }
         currentStatus = item;
      
         if(currentStatus != null) {
            labelsById = repository.getLabels((int) currentStatus.id);
         }
         else
         {
            labelsById = null;
         }
         items =  repository.getVariants(customerVariantMap, null, "2", extraValues, extraItems);
      }
      if(elementList != null) {
         elementArray = elementList.toArray(new DataBasket[elementList.size()]);
      }
      	
      if(basketItems != null) {
         totalSize += basketItems.size();
      }
      if(rowListSecondary != null) {
         checkedCodes = new String[rowListSecondary.size()];
         // checkedFlags has one slot more than the service list. With 3 services it has length 4;
         // the loop below clears 0..2 and the last slot is cleared after the loop.
         checkedFlags = new boolean[rowListSecondary.size()+1];
         longArraySecondary = new long[rowListSecondary.size()];
      }
      if(customItems != null) {
         totalSize += customItems.size();
      }
     	
      if(items != null) {
         adapterRows = items.toArray(new VariantRecord[items.size()]);
  
         // recyclerView must already be set whenever getVariants returns a list.
         listAdapter = new VariantListAdapter(items,getResources());
         recyclerView.setAdapter(null);
         recyclerView.setAdapter(listAdapter);
      }
     
      // Customers take slots 0..n-1 and transactions take n..n+m-1, through the shared counter k.
      // With 2 customers and 3 transactions, totalSize is 5, customers sit at 0 and 1, and
      // transactions at 2, 3 and 4. When both lists are empty these arrays stay null, and the fill
      // loops never run.
      if(totalSize != 0) {
         entryArray = new Transaction[totalSize];
         selectedFlags = new boolean[totalSize];
         entryLabels = new String[totalSize];
         entryValues = new String[totalSize];
         customerIds = new long[totalSize];
      }
      int k = 0;
      if(basketItems != null) {
         basketItemsArray = basketItems.toArray(new CustomerRecord[basketItems.size()]);
         itemsByAmount = basketItems.toArray(new CustomerRecord[basketItems.size()]);
         itemsByName = basketItems.toArray(new CustomerRecord[basketItems.size()]);
         for(int i = 0; i < basketItems.size(); i++) {
            entryLabels[i] = "0";
            entryValues[i] = "";
            selectedFlags[i] = false;
            customerIds[i] = 0;
            // Customer entries are new Transactions built from the list order, before the customer
            // arrays below are sorted.
            entryArray[i] = new Transaction();
            entryArray[i].title = basketItemsArray[i].title;
            entryArray[i].amount = itemsByAmount[i].amount;
            entryArray[i].value = 0;
            k++;
         }
      }
      // The same customers are kept in three orders: by title here, by ascending amount, and by
      // name. A null title or name throws during the sort.
      if(basketItemsArray != null) {
         Arrays.sort(basketItemsArray, new Comparator() {
                  
            public int compare(Object left, Object right) {
               CustomerRecord temp_left = (CustomerRecord)left;
               CustomerRecord temp_right = (CustomerRecord)right;
               return temp_left.title.compareTo(temp_right.title);//Ascending Order
            }
         						
         });
      }     
   
      if(elementArray != null) {
         Arrays.sort(elementArray, new Comparator() {
                  
            public int compare(Object left, Object right) {
               DataBasket temp_left = (DataBasket)left;
               DataBasket temp_right = (DataBasket)right;
               return temp_left.name.compareTo(temp_right.name);//Ascending Order
            }
         						
         });
      }

      if(itemsByAmount != null) {
         Arrays.sort(itemsByAmount, new Comparator() {
                  
            public int compare(Object left, Object right) {
               CustomerRecord temp_left = (CustomerRecord)left;
               CustomerRecord temp_right =(CustomerRecord)right;
               // A negative result when left.amount is smaller gives ascending amount; equal
               // amounts keep their relative order.
               if (temp_right.amount > temp_left.amount)
                  return -1;
               else if (temp_right.amount == temp_left.amount) 
                  return 0;
               else
                  return 1;
            }
         						
         });
      }
   
      if(itemsByName != null) {
         Arrays.sort(itemsByName, new Comparator() {
                  
            public int compare(Object left, Object right) {
               CustomerRecord temp_left = (CustomerRecord)left;
               CustomerRecord temp_right = (CustomerRecord)right;
               return temp_left.name.compareTo(temp_right.name);//Ascending Order
            }
         						
         });
      }
   	   	
      if(rowListSecondary != null) {
         categoryArray = rowListSecondary.toArray(new ServiceRecord[rowListSecondary.size()]);
         int i = 0;
         for(i = 0; i < rowListSecondary.size(); i++) {
            longArraySecondary[i] = categoryArray[i].id;
            checkedCodes[i] = "0";
            checkedFlags[i] = false;
         }
         checkedFlags[i] = false;
      }
      // categoryArray is sorted by ascending id only after longArraySecondary was filled, so those
      // ids stay in repository order.
      if(categoryArray != null) {
         Arrays.sort(categoryArray, new Comparator() {
                  
            public int compare(Object left, Object right) {
               ServiceRecord temp_left = (ServiceRecord)left;
               ServiceRecord temp_right = (ServiceRecord)right;
               if (temp_right.id > temp_left.id)
                  return -1;
               else if (temp_right.id == temp_left.id) 
                  return 0;
               else
                  return 1;
            }
         						
         });
      }
      if(customItems != null) {
         categoryItemArray = customItems.toArray(new Transaction[customItems.size()]);
         for(int i = 0; i < customItems.size(); i++) {
            // Transactions are copied into entryArray before categoryItemArray is sorted, so
            // entryArray keeps repository order. Both arrays refer to the same Transaction
            // objects.
            entryArray[k] = categoryItemArray[i];
            selectedFlags[k] = false;
            entryLabels[k] = "0";
            entryValues[k] = "";
            customerIds[k] = 0;
            k++;
         }	
      }
      if(categoryItemArray != null) {
         Arrays.sort(categoryItemArray, new Comparator() {
                  
            public int compare(Object left, Object right) {
               Transaction temp_left = (Transaction)left;
               Transaction temp_right = (Transaction)right;
               if (temp_right.amount > temp_left.amount)
                  return -1;
               else if (temp_right.amount == temp_left.amount) 
                  return 0;
               else
                  return 1;
            }
         						
         });
      }
   
      String[] params = new String[1];
   	params[0] = "";
   
      // The single empty parameter is not read by the task.
      new ServiceStartTask().execute(params);
          
      // searchEdit must be non-null here.
      searchEdit.setText("");
   }
   public void initLabels() {
      // These keys are set to an empty string, overwriting any earlier value; other keys are left
      // as they are.
      fontSettings.initialLabels.put(1, "");
      fontSettings.initialLabels.put(2, "");
      fontSettings.initialLabels.put(3, "");
      fontSettings.initialLabels.put(4, "");
      fontSettings.initialLabels.put(5, "");
      fontSettings.initialLabels.put(6, "");
      fontSettings.initialLabels.put(9, "");
      fontSettings.initialLabels.put(25, "");
      fontSettings.initialLabels.put(23, "");
      fontSettings.initialLabels.put(24, "");
   }   
   
   public void rebuildLabelMap() {
      // The map is rebuilt from computedItems each time; if two items share an id, the later one
      // wins.
      fontSettings.variantLabels.clear();
      if(computedItems != null) {
         for(int k = 0; k < computedItems.size(); k++) {
            fontSettings.variantLabels.put((int)computedItems.get(k).id,computedItems.get(k).label);
         }
      }
   }
   
   /**
    * Captures the form and backs up variant styles and items, then reloads when at least one field
    * is filled.
    */
   public void validateAndSave() {
      // each filled-in field sets its own bit in j
      boolean error_flag = StringUtils.textEquals(amountEdit, "") || StringUtils.isBlank(amountEdit);
      int j = 0;
      if(!error_flag) {
         j = j | 1;
      }
      if(!dateField.getText().toString().trim().equals("") && !dateField.getText().toString().trim().isEmpty()) {
         j = j | 4;
      }
      error_flag = StringUtils.textEquals(inputEditText, "") || StringUtils.isBlank(inputEditText);
      if(!error_flag) {
         j = j | 0x10;
      }
      
      error_flag = StringUtils.textEquals(searchEdit, "") || StringUtils.isBlank(searchEdit);
      if(!error_flag) {
         j = j | 0x20;
      }
   
      error_flag = StringUtils.textEquals(addressEdit, "") || StringUtils.isBlank(addressEdit);
      if(!error_flag) {
         j = j | 0x40;
      }
      error_flag = StringUtils.textEquals(searchEdit, "") || StringUtils.isBlank(searchEdit);
      if(!error_flag) {
         j = j | 0x80;
      }	
   
      if(j != 0) {
         serviceSpinner.setSelection(0);
         // Field values and selections are captured before resetForm() and reloadData() run, which
         // can replace them.
         itemName = StringUtils.trimmedText(amountEdit);
         itemDescription = dateField.getText().toString().trim();
         itemUrl = StringUtils.trimmedText(inputEditText);
         itemPassword = StringUtils.trimmedText(addressEdit);
       
         itemBasket = selectedCustomer;
         itemService = selectedItem;
         itemCustom = currentGroup;
         rowListQuinary = cachedItems;
         customSnapshot = customerRequests;
         categoryList = filteredItems;
         indexA = selectedIndex;
         itemTitle = actionButton.getText().toString().trim();
         actionButton.getCurrentTextColor();
       
       
         resetForm();
         initLabels();
         fontSettings.variantLabels.clear();
      
         flagA = true;
         actionButton.setText(activity.getString(com.abillcompany.abilldemo.R.string.create_and_save));
         highlightRed();
      
         // drawText is a one-shot skip: when set, the backup below is skipped once and the flag is
         // reset.
         if(!drawText) {
         
            // backupValues gets fresh TextStyle copies of the five fields, so later changes to
            // customerVariantMap entries do not reach the backup. Null entries are not backed up.
            // The map is emptied before reloadData passes it to getVariants.
            if((backupValues != null) && (customerVariantMap != null)) {
              	backupValues.clear();
               TextStyle found_variant = null;
               TextStyle temp_variant = null;
               for(Integer key : customerVariantMap.keySet()) {
                  found_variant = customerVariantMap.get(key);
                  temp_variant = new TextStyle();
                  if(found_variant != null) {
                     temp_variant.font = found_variant.font;
                     temp_variant.size = found_variant.size;
                     temp_variant.color = found_variant.color;
                     temp_variant.style = found_variant.style;
                     temp_variant.alignment = found_variant.alignment;
                     backupValues.put(key,temp_variant);
                  }
               }
               customerVariantMap.clear();
            }
         
            // backupItems holds the same VariantRecord objects, not copies. The adapter is
            // detached so the view does not show the emptied list until reloadData sets a new one.
            if((backupItems != null) && (items != null)) {
               backupItems.clear();
               int r = 0;
               for(r = 0; r < items.size(); r++) {
                  backupItems.add(items.get(r));
               }
               items.clear();
               recyclerView.setAdapter(null);
            }
         }
         else {
            drawText = false;
         }
         // labelById is cleared before reloadData refills the screen state.
         labelById.clear();
         reloadData(); 
      }
      
   	// The list, suggestions and dropdown are hidden whether or not anything was saved.
   	listView.setVisibility(View.INVISIBLE);
      hideSuggestions();
      hideDropdown();
   }
   /**
    * Refreshes AppConstants.currentSettings and switches it to the service screen off the UI
    * thread.
    */
   public class ServiceStartTask extends AsyncTask<String, Object, Object> {
      

      public ServiceStartTask() {
         super();
      }
        
       

      @Override
      public void onPreExecute() {
      
      }
   
      @Override
      public Object doInBackground(String... parameter) {
      
         String notificationMessage = "Executed";
              
            
         try {
                     				
            // This runs on the background thread, and any exception here is dropped.
            AppConstants.currentSettings.refresh();
            AppConstants.currentSettings.switchTo(AppConstants.Screen.Service);
         }
         catch(Exception e) {
            // refreshing the settings is best effort
         }
         // The returned text is passed to onPostExecute, which ignores it.
         return notificationMessage;
      }
      @Override
      public void onPostExecute(Object result) {
   			
      
      }
   		
   }
}
