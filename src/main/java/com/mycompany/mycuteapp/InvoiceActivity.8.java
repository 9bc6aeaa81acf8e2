package com.mycompany.mycuteapp;
import android.hardware.SensorEventListener;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import androidx.recyclerview.widget.RecyclerView;
import b.a.k.k;
import app.ui.BillingDatabaseHelper;
import app.model.CustomerRecord;
import app.model.InvoiceRecord;
import app.model.VariantRecord;
import app.text.layout.Bookmarks;
import app.text.layout.Segment;
import app.text.layout.TextStyle;
import app.usage.UsageLimits;

import com.google.android.material.navigation.NavigationView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InvoiceActivity extends k
        implements
        NavigationView.OnNavigationItemSelectedListener,
        View.OnTouchListener,
        SensorEventListener{

    public BillingDatabaseHelper dataManager = null;
    /**
     * Caches label text by reference number so the database is read once per number.
     */
    public Bookmarks labelIndex = new Bookmarks();
    /**
     * Any token whose text is exactly this marker counts as a consumed slot, in both the pair scan
     * and the survivor count.
     */
    public static String blankMarker = "b";

    /**
     * Keyed by the number that follows '@' in a token. italic, bold, fontPath, fontName and size
     * decide how that reference resolves.
     */
    public Map<Integer, TextStyle> allCells =
            new HashMap<Integer, TextStyle>(); //formats array

   public boolean active;

    public Button actionButton                    = null;
    public boolean idMode = false;

    public ListView itemListView     = null;
    public RecyclerView recyclerView = null;

    public List<CustomerRecord>billItems        = null;
    public List<InvoiceRecord> entries        = null;
    public InvoiceRecord[] invoiceArray       = null;
    public String[] labels                    = null;

    public boolean dirty = false;

    public List<VariantRecord> allRows = new ArrayList<>();

    /**
     * Applies operator o to each operand pair in tokens; the result replaces the right
     * operand and the consumed tokens become blank markers. A single token is resolved
     * instead ('@' starts a cell reference) and given the one-argument function.
     */
    public final double evaluate(
            char o,
            ArrayList<Segment> tokens,
            int function
    ){
        // Nested formulas are reduced with one pass per symbol in this order, so / binds before %,
        // *, - and +. For example, "2 + 3 * 4" becomes 2 + b b 12 after the * pass and then 14
        // after the + pass.
        char[] symbols = { '/', '%', '*', '-', '+' };
        if (tokens.size() == 1) {
            Segment s1 = (Segment)tokens.get(0);
            // A blank token is written back as "0.0".
            String value = "0.0";
            if (s1.text.charAt(0) == '@') {
                int invoiceNumber = 0;
                // The '@' is stripped in place. A non-integer after it makes parseInt throw out of
                // this method, and nested passes catch that and return 0.
                s1.text = s1.text.substring(1);
                invoiceNumber = Integer.parseInt(s1.text);

                // References 1 to 9999 on a subscription resolve to a stored label. Any other
                // number, or any number without a subscription, resolves through allCells.
                if (invoiceNumber > 0
                        && invoiceNumber < 10000
                        && UsageLimits.getPlan() ==  UsageLimits.Plan.Subscription) {
                    buildInvoicePlaceholders();
                    List<VariantRecord> vList = null;

                    // Labels are cached by number. A number with no stored defaults is not cached,
                    // so it is queried again on every use.
                    if (labelIndex.getTitlesById().get(invoiceNumber) == null) {
                        vList = dataManager.getVariantDefaults(invoiceNumber,
                                dataManager.getDb());
                        if (vList != null && vList.size() > 0) {
                            s1.text = ((VariantRecord)vList.get(0)).text;
                            labelIndex.getTitlesById().put(
                                    invoiceNumber,
                                    s1.text);
                        } else {
                            s1.text = "";
                        }
                    } else {
                        s1.text =
                                (String) labelIndex.getTitlesById().get(invoiceNumber);
                    }
                } else {
                    if(allCells.containsKey(invoiceNumber)) {
                        // An italic or non-bold cell supplies fontPath as a literal value. Only a
                        // bold, non-italic cell has its fontName evaluated as a formula.
                        if((allCells.get(invoiceNumber).italic)
                                || !allCells.get(invoiceNumber).bold) {
                            s1.text = allCells.get(invoiceNumber).fontPath;
                        } else {
                            String invoiceStr = allCells.get(invoiceNumber).fontName;

                            ArrayList<Segment> tokens2 = new ArrayList();
                            tokenizeExpression(invoiceStr.trim(), tokens2);
                            int scale = 0;
                            // The cell's size is passed on as the function code of the nested
                            // evaluation. Without a subscription it stays 0, so nested formulas
                            // use only the plain operators.
                            if(UsageLimits.getPlan()==UsageLimits.Plan.Subscription) scale = allCells.get(invoiceNumber).size;

                            try {
                                // A failure in the nested reduction returns 0.0 before tokens[0]
                                // is replaced, so the token keeps its text with the '@' removed.
                                for (int j = 0; j < symbols.length; j++) {
                                    evaluate(symbols[j], tokens2, scale);
                                }
                            } catch (StackOverflowError soe) {
                                return 0.0;
                            } catch (Exception e) {
                                return 0.0;
                            }

                            int ctSegments = 0;
                            String txt = "";
                            for (int rt2i = 0; rt2i < tokens2.size(); rt2i++) {
                                String str = ((Segment) tokens2.get(rt2i)).text.trim();
                                if (!str.equals(blankMarker)) {
                                    txt = str;
                                    ctSegments++;
                                }
                            }
                            // Exactly one non-blank token means the formula reduced fully. Zero or
                            // several survivors fall back to the cell's fontPath.
                            if(ctSegments==1) {
                                s1.text = txt;
                            }else{
                                s1.text = allCells.get(invoiceNumber).fontPath;
                            }
                        }
                    }else{
                        // A reference to an unknown cell reads as "0".
                        s1.text = "0";
                    }
                }

                // One-argument functions apply only on a subscription. Text that is not a number
                // becomes "0.0".
                if(!s1.text.trim().equals("")) {
                    try {
                        if (function == 9
                                && UsageLimits.getPlan() ==  UsageLimits.Plan.Subscription) {
                            s1.text = ("" + Math.sqrt(Double.parseDouble(s1.text)));
                        } else if (function == 10
                                && UsageLimits.getPlan() ==  UsageLimits.Plan.Subscription) {
                            s1.text = ("" + Math.cbrt(Double.parseDouble(s1.text)));
                        }else if(function==14
                                && UsageLimits.getPlan() ==  UsageLimits.Plan.Subscription){
                            // The cast truncates toward zero, so "-3.7" gives "-3".
                            int iv = (int)Double.parseDouble(s1.text);
                            s1.text = (""+iv);
                        }else if(function==15
                                && UsageLimits.getPlan() ==  UsageLimits.Plan.Subscription){
                            // The fraction keeps the sign: "3.75" gives 0.75 and "-3.75" gives
                            // -0.75.
                            double guageVolume = Double.parseDouble(s1.text);
                            double intPart = (int)Double.parseDouble(s1.text);
                            double decimals = guageVolume - intPart;
                            s1.text = (""+decimals);
                        }
                    } catch (Exception ex) {
                        s1.text = "0.0";
                    }
                    value = s1.text;
                }
            } else if (!s1.text.trim().equals("")) {
                value = s1.text;
            }
            // A fresh Segment is stored, so fields of the original token other than text are not
            // carried over.
            Segment single = new Segment();
            single.text = value;
            tokens.set(0, single);
            return 0.0;
        }

        // The loop walks left/operator/right triples over the slots. A result overwrites the right
        // slot, so chains run left to right. For example, 2 - 3 - 4 gives -1 in slot 2 and then -5
        // in slot 4.
        int offset = 0;
        int opIndex = 1;
        int rightIndex = 2;
        while (rightIndex < tokens.size()) {
            Segment item = (Segment)tokens.get(offset);
            // A consumed left slot shifts the whole triple one step right.
            if (item.text.equals(blankMarker)) {
                offset++;
            } else {
                Segment symbol2 = (Segment)tokens.get(opIndex);
                if (!symbol2.text.equals(blankMarker)) {
                    Segment item2 = (Segment)tokens.get(rightIndex);
                    // Blank right slots are skipped by moving only rightIndex. For example, 5 + b
                    // b 6 pairs slot 0 with slot 4 and gives 11 there.
                    if (item2.text.equals(blankMarker)) {
                        rightIndex++;
                        continue;
                    }
                    // Operators that belong to other passes are stepped over unchanged by the
                    // reassignment below.
                    if (o ==
                            symbol2.text.charAt(0))
                    {
                        // A left reference follows the cell rules of the single-token path and
                        // never consults labels.
                        if(item.text.charAt(0)=='@')
                        {
                            int invoiceNumber = 0;
                            item.text = item.text.substring(1);
                            invoiceNumber = Integer.parseInt(item.text);
                            if(allCells.containsKey(invoiceNumber)) {
                                String invoiceStr = allCells.get(invoiceNumber).fontName;
                                int scale = 0;
                                if(UsageLimits.getPlan()==UsageLimits.Plan.Subscription) scale = allCells.get(invoiceNumber).size;
                                if((allCells.get(invoiceNumber).italic)
                                        || !allCells.get(invoiceNumber).bold) {
                                    item.text = allCells.get(invoiceNumber).fontPath;
                                } else {
                                    ArrayList<Segment> tokens2 = new ArrayList();
                                    tokenizeExpression(invoiceStr.trim(), tokens2);

                                    try {
                                        for (int j = 0; j < symbols.length; j++) {
                                            evaluate(symbols[j], tokens2, scale);
                                        }
                                    } catch (StackOverflowError soe) {
                                       return 0;
                                    } catch (Exception e) {
                                        return 0;
                                    }

                                    int ctSegments = 0;
                                    String txt = "";
                                    for (int rt2i = 0; rt2i < tokens2.size(); rt2i++) {
                                        String str = ((Segment) tokens2.get(rt2i)).text.trim();
                                        if (!str.equals(blankMarker)) {
                                            txt = str;
                                            ctSegments++;
                                        }
                                    }
                                    if (ctSegments == 1) {
                                        item.text = txt;
                                    } else {
                                        item.text = allCells.get(invoiceNumber).fontPath;
                                    }
                                }
                            }else{
                                    item.text = "0";
                            }
                        }
                        if(item2.text.charAt(0)=='@')
                        {
                            int invoiceNumber = 0;
                            item2.text = item2.text.substring(1);
                            invoiceNumber = Integer.parseInt(item2.text);

                                // A right reference resolves the same way: unknown gives "0",
                                // italic or non-bold gives fontPath, bold gives the evaluated
                                // fontName.
                                if (!allCells.containsKey(invoiceNumber)) {
                                    item2.text = "0";
                                } else if (allCells.get(invoiceNumber).italic) {
                                    item2.text = allCells.get(invoiceNumber).fontPath;
                                } else if (allCells.get(invoiceNumber).bold) {
                                    String invoiceStr = allCells.get(invoiceNumber).fontName;
                                    int scale = 0;
                                    if (UsageLimits.getPlan() == UsageLimits.Plan.Subscription)
                                        scale = allCells.get(invoiceNumber).size;

                                    ArrayList<Segment> tokens2 = new ArrayList();
                                    tokenizeExpression(invoiceStr.trim(), tokens2);

                                    try {
                                        for (int j = 0; j < symbols.length; j++) {
                                            evaluate(symbols[j], tokens2, scale);
                                        }
                                    } catch (StackOverflowError soe) {
                                        return 0.0;
                                    } catch (Exception e) {
                                        return 0.0;
                                    }

                                    int ctSegments = 0;
                                    String txt = "";
                                    for (int rt2i = 0; rt2i < tokens2.size(); rt2i++) {
                                        String str = ((Segment) tokens2.get(rt2i)).text.trim();
                                        if (!str.equals(blankMarker)) {
                                            txt = str;
                                            ctSegments++;
                                        }
                                    }
                                    if (ctSegments == 1) {
                                        item2.text = txt;
                                    } else {
                                        item2.text = allCells.get(invoiceNumber).fontPath;
                                    }
                                } else {
                                    item2.text = allCells.get(invoiceNumber).fontPath;
                                }
                            }

                        // The three slots are blanked before the result is computed, so every
                        // early return below leaves the pair consumed with no result written in
                        // its place.
                        Segment blankItem = new Segment();
                        blankItem.text = blankMarker;
                        tokens.set(offset, blankItem);

                        Segment blankSymbol = new Segment();
                        blankSymbol.text = blankMarker;
                        tokens.set(opIndex, blankSymbol);

                        Segment blankItem2 = new Segment();
                        blankItem2.text = blankMarker;
                        tokens.set(rightIndex, blankItem2);

                        // set when an operand could not be read as a number
                        boolean leftFailed = true;
                        boolean rightFailed = false;

                        // Operand offset 1 means the value came from a failed read. Functions work
                        // on the raw text, so with any function set the left side is not parsed
                        // and ad stays 0.
                        double ad = 0.0D;
                        try {
                            if (item.offset == 1 || function>0)
                            {
                                ad = 0.0D;
                            }
                            else
                            {
                                ad = Double.parseDouble(item.text);
                            }
                            leftFailed = false;
                        }
                        catch (StackOverflowError soe)   { ad = 0.0D; }
                        catch (Exception exception) { ad = 0.0D; }

                        double ab = 0.0D;
                        try {
                            if (item2.offset == 1)
                            {
                                ab = identityFor(o);
                            }
                            else if(function>0)
                            {
                                ab = 0.0D;
                            }
                            else
                            {
                                ab = Double.parseDouble(item2.text);
                            }
                        }
                        catch (StackOverflowError | Exception exception1) {
                            // An unreadable right operand falls back to identityFor(o) and flags
                            // the result. If that also throws, the whole call returns 0.0.
                            try {
                                ab = identityFor(o);
                                rightFailed = true;
                            } catch (StackOverflowError | Exception fallbackError) {
                                return 0.0;
                            }
                        }

                        String str = "1";
                        try {
                        // ad and ab are used only by the plain operator branch at the end. Every
                        // function reads the operand text instead.
                        if (function > 0 && function < 5//date difference
                                ) {
                            double x = dateDifference(item.text, item2.text, function);
                            str = "" + x;
                        }else if (function >= 5 && function <= 8//date adjustment
                               ) {
                            str = "" + adjustDateTime(item.text, item2.text, function);
                        }else if (function==11//exponential function
                                ) {
                            double x = Math.pow(Double.parseDouble(item.text),
                                    Double.parseDouble(item2.text));
                            str = "" + x;
                        }else if (function==12//minimum
                                ) {
                            double x = Math.min(Double.parseDouble(item.text),
                                    Double.parseDouble(item2.text));
                            str = "" + x;
                        }else if (function==13//maximum
                                ) {
                            double x = Math.max(Double.parseDouble(item.text),
                                    Double.parseDouble(item2.text));
                            str = "" + x;
                        }else if (function==16//exact match (strings)
                                ) {
                            // Text is compared first and numbers second, so "2" and "2.0" give
                            // "1".
                            if(item.text.trim().equals(item2.text.trim())) str = "1";
                            else {
                                try{
                                    if(Double.parseDouble(item.text)==Double.parseDouble(item2.text)) str = "1";
                                    else str = "0";
                                }catch(NumberFormatException npe){
                                    str = "0";
                                }
                            }
                        }else if (function==17//not equal
                                ) {
                            // The result starts at "1" and drops to "0" on equal text or equal
                            // numbers, so "2" against "2.0" gives "0".
                            if(item.text.trim().equals(item2.text.trim()))str = "0";
                            try{
                                if(Double.parseDouble(item.text)==Double.parseDouble(item2.text)) str = "0";
                            }catch(NumberFormatException npe){
                            }
                        }else if (function==18//greater than
                                ) {
                            int doubleErr = 1;
                            try{
                                // Comparisons 18 to 21 are numeric when both sides parse.
                                // Otherwise compareText decides, and "0" is used if it throws.
                                if(Double.parseDouble(item.text)>Double.parseDouble(item2.text)) str = "1";
                                else str = "0";
                                doubleErr = 0;
                            }catch(NumberFormatException npe){
                            }

                            if(doubleErr!=0) {
                                try {
                                    str = compareText(item.text, item2.text, function);
                                } catch (Exception ex) {
                                    str = "0";
                                }
                            }
                        }else if (function==19//less than
                                ) {
                            int doubleErr = 1;
                            try{
                                if(Double.parseDouble(item.text)<Double.parseDouble(item2.text)) str = "1";
                                else str = "0";
                                doubleErr = 0;
                            }catch(NumberFormatException npe){
                            }

                            if(doubleErr!=0) {
                                try {
                                    str = compareText(item.text, item2.text, function);
                                } catch (Exception ex) {
                                    str = "0";
                                }
                            }
                        }else if (function==20//greater than or equal
                                ) {
                            int doubleErr = 1;
                            try{
                                if(Double.parseDouble(item.text)>=Double.parseDouble(item2.text)) str = "1";
                                else str = "0";
                                doubleErr = 0;
                            }catch(NumberFormatException npe){
                            }

                            if(doubleErr!=0) {
                                try {
                                    str = compareText(item.text, item2.text, function);
                                } catch (Exception ex) {
                                    str = "0";
                                }
                            }
                        } else if (function==21//less than or equal
                                ) {
                            int doubleErr = 1;
                            try{
                                if(Double.parseDouble(item.text)<=Double.parseDouble(item2.text)) str = "1";
                                else str = "0";
                                doubleErr = 0;
                            }catch(NumberFormatException npe){
                            }

                            if(doubleErr!=0){
                                try {
                                    str = compareText(item.text, item2.text, function);
                                } catch (Exception ex) {
                                    str = "0";
                                }
                            }
                        }else if (function==22//append
                                ) {
                            StringBuilder str3 = new StringBuilder();
                            str3.append(item.text);
                            str3.append(item2.text);
                            str = str3.toString();
                        } else if (function==23//single space append
                               ) {
                            StringBuilder str3 = new StringBuilder();
                            str3.append(item.text);
                            str3.append(" ");
                            str3.append(item2.text);
                            str = str3.toString();
                        } else if (function==24//substring - first X characers
                                ) {
                            // "invoice" with 3 gives "inv".
                            int charCount = (int)Double.parseDouble(item2.text);
                            str = item.text.substring(0, charCount);
                        } else if (function==25//substring - except first X characters
                                ) {
                            int charCount = (int)Double.parseDouble(item2.text);
                            int max = item.text.length();
                            // "invoice" with 3 gives "oice".
                            str = item.text.substring(charCount, max);
                        } else if (function==27//words upto a count
                                ) {
                            // Each word is followed by a space, so "a b c" with 2 gives "a b ". A
                            // count above the word count returns the whole text.
                            int charCount = (int)Double.parseDouble(item2.text);
                            String[] vect = item.text.split("\\s+");
                            if(vect!=null && charCount<=vect.length) {
                                str = "";
                                for (int i2 = 0; i2 < charCount; i2++) {
                                    str = str + vect[i2] + " ";
                                }
                            }else str = item.text;
                        } else if (function==28//words from a count
                                ) {
                            // A count above the word count yields the blank marker, so the result
                            // reads as a consumed slot.
                            int charCount = (int)Double.parseDouble(item2.text);
                            String[] vect = item.text.split("\\s+");
                            if(vect!=null && charCount<=vect.length) {
                                str = "";
                                for (int i2 = 0; i2 < vect.length; i2++) {
                                    if(i2<charCount)continue;
                                    str = str + vect[i2] + " ";
                                }
                            }else str = blankMarker;
                        } else if (function==29//lines upto a count
                                ) {
                            // Lines are split on runs of newlines and each kept line ends with
                            // "\n". A count above the line count returns the whole text.
                            int charCount = (int)Double.parseDouble(item2.text);
                            String[] vect = item.text.split("\\n+");
                            if(vect!=null && charCount<=vect.length) {
                                str = "";
                                for (int i2 = 0; i2 < charCount; i2++) {
                                    str = str + vect[i2] + "\n";
                                }
                            }else str = item.text;
                        } else if (function==30//lines from a count
                                ) {
                            // A count above the line count yields the blank marker.
                            int charCount = (int)Double.parseDouble(item2.text);
                            String[] vect = item.text.split("\\n+");
                            if(vect!=null && charCount<=vect.length) {
                                str = "";
                                for (int i2 = 0; i2 < vect.length; i2++) {
                                    if(i2<charCount)continue;
                                    str = str + vect[i2] + "\n";
                                }
                            }else str = blankMarker;
                        }else if (function==31//new line append
                            ) {
                        StringBuilder str3 = new StringBuilder();
                        str3.append(item.text);
                        str3.append("\n");
                        str3.append(item2.text);
                        str = str3.toString();
                        }else if (function==32//character at a position
                                ) {
                            str = "";
                            try {
                                int charCount = (int)Double.parseDouble(item2.text);
                                // Positions are 1-based: "abc" with 2 gives "b". An out-of-range
                                // or unreadable position gives "".
                                str = "" + item.text.charAt(charCount - 1);
                            } catch (Exception ex) {
                            }
                        }else if (function==33//word at a position
                                ) {
                            str = "";
                            try {
                                int charCount = (int)Double.parseDouble(item2.text);
                                String[] vect = item.text.split("\\s+");
                                if(vect!=null && charCount<=vect.length) {
                                    for (int i2 = 0; i2 < vect.length; i2++) {
                                        // Positions are 1-based. A position past the last word
                                        // leaves "".
                                        if(i2==charCount-1)
                                        {
                                            str = vect[i2];
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                            }
                        } else if (function==34//line at a position
                                ) {
                            str = "";
                            try {
                                int charCount = (int)Double.parseDouble(item2.text);
                                String[] vect = item.text.split("\\n+");
                                if(vect!=null && charCount<=vect.length) {
                                    for (int i2 = 0; i2 < vect.length; i2++) {
                                        if(i2==charCount-1)
                                        {
                                            str = vect[i2];
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                            }
                        }else{
                            try {
                                double result = applyOperator(ad, symbol2.text.charAt(0), ab);
                                str = "" + result;
                            } catch (StackOverflowError soe) {
                                return 0.0;
                            } catch (Exception exc) {
                                return 0.0;
                            }
                        }
                        } catch (StackOverflowError functionOverflow) {
                            // Any failure inside a function returns 0.0 here, leaving the left,
                            // operator and right slots blank.
                            return 0.0;
                        } catch (Exception functionError) {
                            return 0.0;
                        }

                        item2 = new Segment();
                        item2.text = str;
                        // The offset flag marks a value built from an unreadable operand. In the
                        // next pair, a flagged left operand reads as 0 and a flagged right operand
                        // takes identityFor(o), so the failure carries along the chain.
                        if (leftFailed || rightFailed) {
                            item2.offset = 1;
                        }
                        tokens.set(rightIndex, item2);
                    }
                    // the right operand becomes the left operand of the next pair
                    opIndex = rightIndex + 1;
                    offset = rightIndex;
                    rightIndex = opIndex + 1;
                    continue;
                }
            }
            // This is reached only when the operator slot is blank. offset stays put so the left
            // operand meets the next live operator.
            opIndex++;
            rightIndex++;
        }
        // The return value is always 0.0. Results are passed back through the token list.
        return 0.0;
    }
}
