/*
 * Holds account, sync, plan and display settings as public fields with no behavior of their own.
 * The constructor sets every string to empty, every boolean to false and every other long to 0,
 * and version to 1. The nine featureNVariantId fields are not assigned there and keep Java's
 * default of 0.
 */
package app.model;

public class Settings2 {
    public long   lastBackup;
    public long   lastSync;
    public String accountName;
    public boolean notifyEnabled;
    public long   expiry;
    public String ownerName;
    public boolean autoSave;
    public long   createdTime;
    public String deviceId;
    public boolean darkMode;
    public long   maxSize;
    public String region;
    public boolean syncOn;
    public long   launchCount;
    public String plan;
    public boolean premium;
    public long   trialEnd;
    public String email;
    public boolean vibrate;
    public long   uploadTime;
    public String token;
    public boolean pinLock;
    public long   seed;
    public String label;
    public boolean showHints;
    public long   timeout;
    public String sku;
    public boolean verified;
    public int    version;
    /**
     * Nine variant ids, the same count as AppConstants.featureCount; 0 is their value until one is
     * set.
     */
    public long   feature1VariantId;
    public long   feature2VariantId;
    public long   feature3VariantId;
    public long   feature4VariantId;
    public long   feature5VariantId;
    public long   feature6VariantId;
    public long   feature7VariantId;
    public long   feature8VariantId;
    public long   feature9VariantId;

    public Settings2(){
        lastBackup = 0L;
        lastSync = 0L;
        accountName = "";
        notifyEnabled = false;
        expiry = 0L;
        ownerName = "";
        autoSave = false;
        createdTime = 0L;
        deviceId = "";
        darkMode = false;
        maxSize = 0L;
        region = "";
        syncOn = false;
        launchCount = 0L;
        plan = "";
        premium = false;
        trialEnd = 0L;
        email = "";
        vibrate = false;
        uploadTime = 0L;
        token = "";
        pinLock = false;
        seed = 0L;
        label = "";
        showHints = false;
        timeout = 0L;
        sku = "";
        verified = false;
        // version is the only field the constructor starts at a nonzero value.
        version = 1;
    }
}
