package app.calc.ui;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.config.AppConstants;
import app.db.BillingDatabaseHelper;
import app.db.SingletonHolder;
import app.main.core.template.TemplateLoader;
import app.model.Counter;
import app.model.CustomerRecord;
import app.model.DataBasket;
import app.model.HiLightRecord;
import app.model.InvoiceRecord;
import app.model.ItemRecord;
import app.model.Reminder;
import app.model.ServiceRecord;
import app.model.Task;
import app.model.Transaction;
import app.model.VariantRecord;
import app.text.layout.Bookmarks;
import app.text.layout.Glyph;
import app.text.layout.LayoutResult;
import app.text.layout.Thumbnail;

/**
 * Writes the files the app shares and reads them back: CSV exports of its records (into
 * smartfree/ShareOut), the CSV import, and the template files (.atl, through TemplateLoader).
 *
 * Export files are CSV, one record a row, the first column naming the kind of record (customer,
 * service, request, report, invoice, note, variant, basket, option, highlight, format) and the
 * others holding its fields in the model's order. With encrypt set, the file holds the line "#AES",
 * the IV and the AES-encrypted CSV (both Base64), keyed by the SHA-256 of the PIN.
 */
public class ShareFileBuilder {

    /**
     * Set by the template editor before saveLayout.
     */
    public static Context context = null;

    public static final String ENCRYPTED = "#AES";

    // ---- templates ----

    public static LayoutResult loadLayout(String path, Bookmarks bookmarks, BillingDatabaseHelper db,
                                          Map<Integer, ArrayList<Thumbnail>> images, Map<String, String> blankRows,
                                          Map<Integer, String> changedValues) {
        return TemplateLoader.load(path, bookmarks, db, images, blankRows, changedValues);
    }

    public static LayoutResult loadTemplate(String path, Bookmarks bookmarks, BillingDatabaseHelper db,
                                            Map<Integer, ArrayList<Thumbnail>> images, Map<String, String> blankRows,
                                            Map<Integer, String> changedValues) {
        return TemplateLoader.load(path, bookmarks, db, images, blankRows, changedValues);
    }

    public static LayoutResult buildLayout(String path, Bookmarks bookmarks, BillingDatabaseHelper db,
                                           Map<Integer, ArrayList<Thumbnail>> images, Map<String, String> blankRows,
                                           Map<Integer, String> changedValues) {
        return TemplateLoader.load(path, bookmarks, db, images, blankRows, changedValues);
    }

    public static boolean saveLayout(String path, Glyph[] cells, int canvasWidth, int canvasHeight, int viewportX, int viewportY) {
        return TemplateLoader.write(path, cells, canvasWidth, canvasHeight, viewportX, viewportY);
    }

    /**
     * Writes the "~temp" working copy of the template at path, next to it: the smart template of
     * the current document. Cells of variants (ids from 10000 up) whose id is in no list of groups
     * under a key of selectedGroups (the variants that hold a value) are emptied; all other cells
     * are kept as they are. Returns the written path, or null when the template can't be read.
     */
    public static String exportTemplate(String path, BillingDatabaseHelper db, Map<Integer, ArrayList<String>> groups,
                                        Set<Integer> selectedGroups) {
        LayoutResult layout = TemplateLoader.read(path);
        if (layout == null) {
            return null;
        }
        Set<String> filled = new HashSet<>();
        if (groups != null && selectedGroups != null) {
            for (Integer group : selectedGroups) {
                if (groups.get(group) != null) {
                    filled.addAll(groups.get(group));
                }
            }
        }
        if (layout.glyphs != null) {
            for (Glyph glyph : layout.glyphs) {
                if (glyph != null && glyph.stamp == 0 && glyph.weight >= 10000
                        && !filled.contains(Integer.toString(glyph.weight))) {
                    glyph.label = "";
                    glyph.weight = 0;
                }
            }
        }
        String tempPath = new File(path).getParent() + File.separator + "~temp";
        return TemplateLoader.write(tempPath, layout.glyphs, layout.width, layout.height, layout.width, layout.height)
                ? tempPath : null;
    }

    // ---- exports ----

    public static String exportEstimates(ServiceRecord[] estimates, Task[] details, long customerId, long masterId,
                                         Context context, boolean encrypt) throws IOException {
        StringBuilder csv = new StringBuilder();
        appendServices(csv, estimates);
        appendReports(csv, details);
        BillingDatabaseHelper db = SingletonHolder.instance;
        return write("estimate_" + customerId + "_" + masterId, csv, encrypt, db == null ? "000000" : db.getUserPin());
    }

    public static String exportServices(ServiceRecord[] services, Transaction[] requests, Task[] details, String pin,
                                        int count, boolean encrypt) throws IOException {
        StringBuilder csv = new StringBuilder();
        appendServices(csv, services);
        if (requests != null) {
            for (Transaction t : requests) {
                if (t != null) {
                    row(csv, "request", t.id, t.code, t.total, t.note, t.amount, t.currency, t.count, t.customer, t.status);
                }
            }
        }
        appendReports(csv, details);
        return write("service_" + count, csv, encrypt, pin);
    }

    public static String exportCustomers(CustomerRecord[] customers, String pin, int count, boolean encrypt) throws IOException {
        StringBuilder csv = new StringBuilder();
        if (customers != null) {
            for (CustomerRecord c : customers) {
                if (c != null) {
                    row(csv, "customer", c.id, c.idText, c.name, c.addressLine1, c.addressLine2, c.city, c.state, c.zip,
                            c.country, c.phone, c.email, c.altPhone, c.altEmail, c.altCustId, c.timeStamp, c.colorId);
                }
            }
        }
        return write("customer_" + count, csv, encrypt, pin);
    }

    public static String exportInvoices(InvoiceRecord[] invoices, Task[] details, String pin, int count, boolean encrypt) throws IOException {
        StringBuilder csv = new StringBuilder();
        if (invoices != null) {
            for (InvoiceRecord i : invoices) {
                if (i != null) {
                    row(csv, "invoice", i.id, i.requestId, i.requestType, i.idText, i.customerId, i.name, i.payAmount,
                            i.checkNo, i.payDone, i.payTimeStamp, i.timeStamp, i.text);
                }
            }
        }
        appendReports(csv, details);
        return write("invoice_" + count, csv, encrypt, pin);
    }

    public static String exportNotes(Reminder[] notes, String pin, boolean encrypt) throws IOException {
        StringBuilder csv = new StringBuilder();
        if (notes != null) {
            for (Reminder n : notes) {
                if (n != null) {
                    row(csv, "note", n.type, n.dateTime, n.title, n.body);
                }
            }
        }
        return write("note", csv, encrypt, pin);
    }

    /**
     * Writes the variants (when given) with the baskets, highlights and formats; the name-value
     * options only with includeNotes. With includeImages the picture files of the variants that
     * have one are returned after the CSV.
     */
    public static String[] exportVariants(VariantRecord[] variants, DataBasket[] baskets, ItemRecord[] options,
                                          HiLightRecord[] highlights, Counter[] formats, String pin, boolean encrypt,
                                          boolean includeImages, boolean includeNotes) throws IOException {
        StringBuilder csv = new StringBuilder();
        List<String> paths = new ArrayList<>();
        if (variants != null) {
            for (VariantRecord v : variants) {
                if (v != null) {
                    row(csv, "variant", v.id, v.resId, v.name, v.application, v.imagePath, v.text, v.image, v.calculation,
                            v.calEquation, v.stmtCombination, v.decimalPlace, v.productGroup, v.productId, v.valWay,
                            v.bizInsight, v.bizCalculation, v.bizCalType, v.bizVariant, v.bizListSize, v.bizInsightStmt,
                            v.bizListSize1, v.shortDesc, v.groupNumber, v.formatRoundOff, v.formatRoundOff1, v.function,
                            v.flag, v.formatRoundOff2);
                    if (includeImages && v.imagePath != null && new File(v.imagePath).isFile()) {
                        paths.add(v.imagePath);
                    }
                }
            }
        }
        if (baskets != null) {
            for (DataBasket b : baskets) {
                if (b != null) {
                    row(csv, "basket", b.id, b.name, b.variantIds, b.statementInv, b.statementEst, b.statementSvr, b.statementResv1);
                }
            }
        }
        if (includeNotes && options != null) {
            for (ItemRecord o : options) {
                if (o != null) {
                    row(csv, "option", o.type, o.dateTime, o.title, o.body, o.id, o.listId, o.name, o.value);
                }
            }
        }
        if (highlights != null) {
            for (HiLightRecord h : highlights) {
                if (h != null) {
                    row(csv, "highlight", h.variantId, h.leftVariantId, h.rightVariantId, h.checkCondition, h.bkFontColorMore);
                }
            }
        }
        if (formats != null) {
            for (Counter f : formats) {
                if (f != null) {
                    row(csv, "format", f.count, f.timestamp);
                }
            }
        }
        paths.add(0, write("variant", csv, encrypt, pin));
        return paths.toArray(new String[0]);
    }

    // ---- import ----

    /**
     * Imports an export file into db: customers, services, requests, reports, invoices, variants,
     * baskets and highlights through the helper's import writers, in one transaction. An encrypted
     * file is read with the user's PIN, or the default PIN "000000". Returns 1 when at least one
     * row was written, else 0.
     */
    public static int importCsv(BillingDatabaseHelper db, String path) {
        if (db == null || path == null) {
            return 0;
        }
        String text;
        try {
            text = readText(path);
            if (text.startsWith(ENCRYPTED)) {
                String[] lines = text.split("\n");
                String plain = decrypt(lines, db.getUserPin());
                text = plain != null ? plain : decrypt(lines, "000000");
            }
        } catch (IOException e) {
            return 0;
        }
        if (text == null) {
            return 0;
        }
        int written = 0;
        SQLiteDatabase sql = db.getWritableDatabase();
        sql.beginTransaction();
        try {
            for (List<String> f : parse(text)) {
                try {
                    written += importRow(db, sql, f) > 0 ? 1 : 0;
                } catch (RuntimeException e) {
                    // a malformed row is skipped
                }
            }
            sql.setTransactionSuccessful();
        } finally {
            sql.endTransaction();
        }
        return written > 0 ? 1 : 0;
    }

    public static long importRow(BillingDatabaseHelper db, SQLiteDatabase sql, List<String> f) {
        switch (f.get(0)) {
            case "customer": {
                CustomerRecord c = new CustomerRecord();
                c.id = lng(f, 1); c.idText = f.get(2); c.name = f.get(3); c.addressLine1 = f.get(4); c.addressLine2 = f.get(5);
                c.city = f.get(6); c.state = f.get(7); c.zip = f.get(8); c.country = f.get(9); c.phone = f.get(10);
                c.email = f.get(11); c.altPhone = f.get(12); c.altEmail = f.get(13); c.altCustId = lng(f, 14);
                c.timeStamp = f.get(15); c.colorId = lng(f, 16);
                return db.insertCustomer(c, sql, true);
            }
            case "service": {
                ServiceRecord s = new ServiceRecord();
                s.id = lng(f, 1); s.idText = f.get(2); s.requestId = lng(f, 3); s.name = f.get(4); s.customerId = lng(f, 5);
                s.payAmount = Double.parseDouble(f.get(6)); s.checkNo = f.get(7); s.payDone = (int) lng(f, 8);
                s.payTimeStamp = f.get(9); s.timeStamp = f.get(10); s.feature = f.get(11);
                return db.insertOutService(s, sql, false);
            }
            case "request": {
                Transaction t = new Transaction();
                t.id = lng(f, 1); t.code = f.get(2); t.total = lng(f, 3); t.note = f.get(4); t.amount = Double.parseDouble(f.get(5));
                t.currency = f.get(6); t.count = (int) lng(f, 7); t.customer = f.get(8); t.status = f.get(9);
                return db.insertServiceRequest(t, sql, true);
            }
            case "report": {
                Task t = new Task();
                t.id = lng(f, 1); t.priority = (int) lng(f, 2); t.dueDate = lng(f, 3); t.subject = f.get(4); t.details = f.get(5);
                return db.saveVariantRecord(t, sql, false);
            }
            case "invoice": {
                InvoiceRecord i = new InvoiceRecord();
                i.id = (int) lng(f, 1); i.requestId = (int) lng(f, 2); i.requestType = (int) lng(f, 3); i.idText = f.get(4);
                i.customerId = (int) lng(f, 5); i.name = f.get(6); i.payAmount = Double.parseDouble(f.get(7)); i.checkNo = f.get(8);
                i.payDone = (int) lng(f, 9); i.payTimeStamp = f.get(10); i.timeStamp = f.get(11); i.text = f.get(12);
                return db.insertInvoice(i, sql, true);
            }
            case "variant": {
                VariantRecord v = new VariantRecord();
                v.id = lng(f, 1); v.resId = lng(f, 2); v.name = f.get(3); v.application = lng(f, 4); v.imagePath = f.get(5);
                v.text = f.get(6); v.image = lng(f, 7); v.calculation = lng(f, 8); v.calEquation = f.get(9);
                v.stmtCombination = f.get(10); v.decimalPlace = lng(f, 11); v.productGroup = lng(f, 12); v.productId = lng(f, 13);
                v.valWay = lng(f, 14); v.bizInsight = lng(f, 15); v.bizCalculation = lng(f, 16); v.bizCalType = lng(f, 17);
                v.bizVariant = lng(f, 18); v.bizListSize = lng(f, 19); v.bizInsightStmt = lng(f, 20); v.bizListSize1 = lng(f, 21);
                v.shortDesc = f.get(22); v.groupNumber = (int) lng(f, 23); v.formatRoundOff = (int) lng(f, 24);
                v.formatRoundOff1 = (int) lng(f, 25); v.function = (int) lng(f, 26); v.flag = (int) lng(f, 27); v.formatRoundOff2 = (int) lng(f, 28);
                return db.insertVariant(v, sql, false);
            }
            case "basket": {
                DataBasket b = new DataBasket();
                b.id = lng(f, 1); b.name = f.get(2); b.variantIds = f.get(3); b.statementInv = lng(f, 4);
                b.statementEst = lng(f, 5); b.statementSvr = lng(f, 6); b.statementResv1 = lng(f, 7);
                return db.insertDataBasket(b, sql, true);
            }
            case "highlight": {
                HiLightRecord h = new HiLightRecord();
                h.variantId = lng(f, 1); h.leftVariantId = lng(f, 2); h.rightVariantId = lng(f, 3);
                h.checkCondition = lng(f, 4); h.bkFontColorMore = lng(f, 5);
                return db.saveHighlight(h, sql, false);
            }
            default:
                return 0;
        }
    }

    // ---- CSV and files ----

    static void appendServices(StringBuilder csv, ServiceRecord[] services) {
        if (services != null) {
            for (ServiceRecord s : services) {
                if (s != null) {
                    row(csv, "service", s.id, s.idText, s.requestId, s.name, s.customerId, s.payAmount, s.checkNo, s.payDone,
                            s.payTimeStamp, s.timeStamp, s.feature);
                }
            }
        }
    }

    static void appendReports(StringBuilder csv, Task[] reports) {
        if (reports != null) {
            for (Task t : reports) {
                if (t != null) {
                    row(csv, "report", t.id, t.priority, t.dueDate, t.subject, t.details);
                }
            }
        }
    }

    static void row(StringBuilder csv, Object... values) {
        for (int i = 0; i < values.length; i++) {
            String v = values[i] == null ? "" : String.valueOf(values[i]);
            if (v.contains(",") || v.contains("\"") || v.contains("\n") || v.contains("\r")) {
                v = "\"" + v.replace("\"", "\"\"") + "\"";
            }
            csv.append(i == 0 ? "" : ",").append(v);
        }
        csv.append("\n");
    }

    public static List<List<String>> parse(String text) {
        List<List<String>> rows = new ArrayList<>();
        List<String> fields = new ArrayList<>();
        StringBuilder field = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (quoted) {
                if (c == '"' && i + 1 < text.length() && text.charAt(i + 1) == '"') {
                    field.append('"');
                    i++;
                } else if (c == '"') {
                    quoted = false;
                } else {
                    field.append(c);
                }
            } else if (c == '"') {
                quoted = true;
            } else if (c == ',') {
                fields.add(field.toString());
                field.setLength(0);
            } else if (c == '\n') {
                fields.add(field.toString());
                field.setLength(0);
                rows.add(fields);
                fields = new ArrayList<>();
            } else if (c != '\r') {
                field.append(c);
            }
        }
        if (field.length() > 0 || !fields.isEmpty()) {
            fields.add(field.toString());
            rows.add(fields);
        }
        return rows;
    }

    static long lng(List<String> f, int i) {
        return f.get(i).isEmpty() ? 0L : Long.parseLong(f.get(i));
    }

    /**
     * The share-out folder: Documents/smartfree/ShareOut from API 30, else smartfree/ShareOut at
     * the storage root.
     */
    public static File shareOutFolder() {
        File base = Build.VERSION.SDK_INT >= 30
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                : Environment.getExternalStorageDirectory();
        return new File(base + File.separator + AppConstants.freeSuffix + File.separator + AppConstants.shareOutFolder);
    }

    static String write(String name, StringBuilder csv, boolean encrypt, String pin) throws IOException {
        File folder = shareOutFolder();
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, name + "." + AppConstants.csvCode);
        String content = csv.toString();
        if (encrypt) {
            content = encrypt(content, pin);
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            writer.write(content);
        }
        return file.getPath();
    }

    public static String readText(String path) throws IOException {
        StringBuilder text = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
            char[] buffer = new char[4096];
            int n;
            while ((n = reader.read(buffer)) > 0) {
                text.append(buffer, 0, n);
            }
        }
        return text.toString();
    }

    static SecretKeySpec key(String pin) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest((pin == null ? "" : pin.trim()).getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }

    static String encrypt(String plain, String pin) throws IOException {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key(pin), new IvParameterSpec(iv));
            byte[] data = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return ENCRYPTED + "\n" + Base64.encodeToString(iv, Base64.NO_WRAP) + "\n"
                    + Base64.encodeToString(data, Base64.NO_WRAP) + "\n";
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /**
     * Null when the PIN does not open the file.
     */
    public static String decrypt(String[] lines, String pin) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key(pin), new IvParameterSpec(Base64.decode(lines[1].trim(), Base64.NO_WRAP)));
            return new String(cipher.doFinal(Base64.decode(lines[2].trim(), Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
