package com.mycompany.mycuteapp;
import android.hardware.SensorEventListener;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import androidx.recyclerview.widget.RecyclerView;
import b.a.k.k;
import app.ui.BillingDatabaseHelper;
import app.usage.UsageLimits;
import app.model.CustomerRecord;
import app.model.ServiceRecord;
import app.model.VariantRecord;
import app.text.layout.Bookmarks;
import app.text.layout.Glyph;
import app.text.layout.Segment;
import app.text.layout.TextStyle;

import com.google.android.material.navigation.NavigationView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ServiceActivity extends k
        implements NavigationView.OnNavigationItemSelectedListener,
                   View.OnTouchListener,
                   SensorEventListener {

    public boolean changed;
    /**
     * Text that marks a segment as already consumed. It is compared by equality, so a real operand
     * with this exact text is skipped as well.
     */
    public static String defaultMarker = "b";
    public Button                         actionButton = null;
    public boolean                       isDirty = false;
    public boolean                                        active2  = false;
    public ListView    	                                listView = null;
    public RecyclerView	                        recyclerView = null;
    public List<CustomerRecord>                       basketItems = null;
    public List<ServiceRecord>                       filteredItems = null;
    public String[]                                     entryLabels = null;
    public BillingDatabaseHelper  repository = null;
    public Bookmarks fontSettings = new Bookmarks();
    public Glyph[] operatorArray = null;
    public Map<Integer, ArrayList<String>> pageItemsMap = null;
    /**
     * For each referenced id, bold without italic means fontName holds a formula and size holds
     * its operation code. Otherwise fontPath holds the value itself.
     */
    public Map<Integer, TextStyle>   cellValues = new HashMap<Integer, TextStyle>();

    /**
     * Reduces retList in place and always returns 0.0, so the result must be read from retList.
     * With one segment it resolves that value. With more segments it folds each "left ch right"
     * triple whose operator starts with ch and writes the result into the right slot. Callers run
     * it once per operator in the order / % * - +, and that order sets the precedence.
     */
    public final double evaluateTokens(char ch, ArrayList<Segment> retList, int sz) {
            UsageLimits.Plan plan = UsageLimits.Plan.Subscription;

            // A single segment must have non-empty text, or charAt(0) throws. Lists of zero or two
            // segments take the else branch and are left unchanged.
            if(retList.size() == 1) {
                Segment element = retList.get(0);
                char ch0 = element.text.charAt(0);
                String value = "0.0";
                if(ch0 == '@') {
                    element.text = element.text.substring(1);
                    // The text after "@" must be an integer. Otherwise a NumberFormatException
                    // propagates to the caller.
                    int i1 = Integer.parseInt(element.text);
                    // Under the Subscription plan, ids 1 to 9999 are looked up as titles and never
                    // read from cellValues. Any other id, or any id under another plan, reads
                    // cellValues.
                    if (i1 > 0 && i1 < 10000 && UsageLimits.getPlan() == plan) {
                        this.buildServiceValues();
                        // Titles are cached in fontSettings by id. An id with no variant default
                        // gets empty text and is not cached, so the repository is queried again on
                        // the next lookup.
                        if (this.fontSettings.getTitlesById().get(i1) == null) {
                            BillingDatabaseHelper rep = this.repository;
                            List<VariantRecord> sd = rep.getVariantDefaults(i1, rep.getDb());
                            if (sd != null && sd.size() > 0) {
                                String tmp = sd.get(0).title;
                                element.text = tmp;
                                this.fontSettings.getTitlesById().put(i1, element.text);
                            } else {
                                element.text = "";
                            }
                        } else {

                            String tmp = (String) this.fontSettings.getTitlesById().get(i1);
                            element.text = tmp;
                        }
                    } else {
                        if(!this.cellValues.containsKey(i1)) {
                            element.text = "0";
                        }
                        else {
                            // A cell is evaluated as a formula only when it is bold and not
                            // italic. Otherwise fontPath is used as its literal value.
                            if(!this.cellValues.get(i1).italic && this.cellValues.get(i1).bold) {
                                String formulaString = this.cellValues.get(i1).fontName;
                                ArrayList<Segment> retList1 = new ArrayList<Segment>();
                                //evaluate the tokens
                                tokenize(formulaString.trim(), retList1);
                                // The cell's own size is the operation code only under the
                                // Subscription plan. Under any other plan the formula runs with
                                // code 0, so its operands are parsed and combined by calculate.
                                int sz4 = UsageLimits.getPlan() == plan ? this.cellValues.get(i1).size : 0;
                                try {
                                    //finally evaluate the tokens
                                    evaluateTokens('/', retList1, sz4);
                                    evaluateTokens('%', retList1, sz4);
                                    evaluateTokens('*', retList1, sz4);
                                    evaluateTokens('-', retList1, sz4);
                                    evaluateTokens('+', retList1, sz4);
                                } catch(StackOverflowError | Exception ex) {
                                    return 0.0;
                                }
                                // The formula's value is taken only if exactly one non-marker
                                // segment remains. Any other count, including zero, falls back to
                                // fontPath.
                                int count1 = 0;
                                Iterator<Segment> i2 = retList1.iterator();
                                while (i2.hasNext()) {
                                    Segment element12 = i2.next();
                                    String str12 = element12.text.trim();
                                    if(!str12.equals(defaultMarker)) {
                                        element.text = str12;
                                        count1++;
                                    }
                                }

                                if(count1 != 1)
                                    element.text = this.cellValues.get(i1).fontPath;
                            }
                            else {
                                element.text = this.cellValues.get(i1).fontPath;
                            }
                        }
                    }

                    // The unary codes 9, 10, 14 and 15 apply only to a resolved reference, never
                    // to a literal single segment, and only under the Subscription plan. A value
                    // that does not parse becomes "0.0".
                    if(!element.text.trim().equals("")) {
                        try {
                            if(sz == 9 && UsageLimits.getPlan() == plan) {
                                // The square root of a negative number gives "NaN", which is kept
                                // as text.
                                element.text = "" + Math.sqrt(Double.parseDouble(element.text));
                            } else if(sz == 10 && UsageLimits.getPlan() == plan) {
                                element.text = "" + Math.cbrt(Double.parseDouble(element.text));
                            } else if(sz == 14 && UsageLimits.getPlan() == plan) {
                                // Truncates toward zero: "3.9" gives "3" and "-3.9" gives "-3".
                                // Values outside the int range clamp to Integer.MIN_VALUE or
                                // Integer.MAX_VALUE.
                                element.text = "" + (int) Double.parseDouble(element.text);
                            } else if(sz == 15 && UsageLimits.getPlan() == plan) {
                                double dbl = Double.parseDouble(element.text);
                                // Keeps the fractional part with the sign of the input: "-2.75"
                                // gives "-0.75".
                                dbl -= (int)dbl;

                                element.text = "" + dbl;
                            }
                        }
                        //make this 0.0
                        catch (Exception ex) {
                            element.text = "0.0";
                        }
                        value = element.text;
                    }
                }
                else if(!element.text.trim().equals("")) {
                    value = element.text;
                }

                // A blank literal or a blank resolved value becomes "0.0".
                Segment element1 = new Segment();
                element1.text = value;
                retList.set(0, element1); //finally set the value here
            }
            else {
                // Example with ch '*' on segments [2, +, 3, *, 4]: the first triple does not
                // match, so the scan moves on to 3 * 4. It marks slots 2 to 4 and stores the
                // product in slot 4. A later '+' pass skips the markers in slots 2 and 3 and adds
                // 2 to slot 4.
                int id0 = 0, id1 = 1, id2 = 2;
                // markers are skipped: the left operand, the operator and the right operand each advance on their own
                while (id2 < retList.size()) {
                    Segment element0 = retList.get(id0);
                    if(element0.text.equals(defaultMarker)) {
                        id0++;
                        id1++;
                        id2++;
                        continue;
                    }

                    String test = retList.get(id1).text;
                    if(test.equals(defaultMarker)) {
                        id1++;
                        id2++;
                        continue;
                    }
                    Segment element2 = retList.get(id2);
                    if(element2.text.equals(defaultMarker)) {
                        id2++;
                        continue;
                    }

                    if(ch == test.charAt(0)) {
                        // References on either side follow the same bold and italic rule as the
                        // single-segment case, but they never go through the title lookup,
                        // whatever the plan or id.
                        if (element0.text.charAt(0) == '@') {
                            element0.text = element0.text.substring(1);
                            int i1 = Integer.parseInt(element0.text);
                            if(!this.cellValues.containsKey(i1)) {
                                element0.text = "0";
                            }
                            else {
                                String formulaString = this.cellValues.get(i1).fontName;
                                int sz4 = UsageLimits.getPlan() == plan ? this.cellValues.get(i1).size : 0;
                                if(!this.cellValues.get(i1).italic && this.cellValues.get(i1).bold) {
                                    ArrayList<Segment> retList1 = new ArrayList<Segment>();
                                    //evaluate the tokens
                                    tokenize(formulaString.trim(), retList1);
                                    try {
                                        //finally evaluate the tokens
                                        evaluateTokens('/', retList1, sz4);
                                        evaluateTokens('%', retList1, sz4);
                                        evaluateTokens('*', retList1, sz4);
                                        evaluateTokens('-', retList1, sz4);
                                        evaluateTokens('+', retList1, sz4);
                                    }catch(StackOverflowError | Exception ex) {
                                        return 0.0;
                                    }
                                    int count1 = 0;
                                    Iterator<Segment> i2 = retList1.iterator();
                                    while (i2.hasNext()) {
                                        Segment element12 = i2.next();
                                        String str12 = element12.text.trim();
                                        if(!str12.equals(defaultMarker)) {
                                            element0.text = str12;
                                            count1++;
                                        }
                                    }

                                    if(count1 != 1)
                                        element0.text = this.cellValues.get(i1).fontPath;
                                }
                                else {
                                    element0.text = this.cellValues.get(i1).fontPath;
                                }
                            }
                        }
                        if (element2.text.charAt(0) == '@') {
                            element2.text = element2.text.substring(1);
                            int i1 = Integer.parseInt(element2.text);
                            if(!this.cellValues.containsKey(i1)) {
                                element2.text = "0";
                            }
                            else {
                                String formulaString = this.cellValues.get(i1).fontName;
                                int sz4 = UsageLimits.getPlan() == plan ? this.cellValues.get(i1).size : 0;
                                if(this.cellValues.get(i1).italic) {
                                    element2.text = this.cellValues.get(i1).fontPath;
                                }
                                else if(this.cellValues.get(i1).bold) {
                                    ArrayList<Segment> retList1 = new ArrayList<Segment>();
                                    //evaluate the tokens
                                    tokenize(formulaString.trim(), retList1);
                                    try {
                                        //finally evaluate the tokens
                                        evaluateTokens('/', retList1, sz4);
                                        evaluateTokens('%', retList1, sz4);
                                        evaluateTokens('*', retList1, sz4);
                                        evaluateTokens('-', retList1, sz4);
                                        evaluateTokens('+', retList1, sz4);
                                    }catch(StackOverflowError | Exception ex) {
                                        return 0.0;
                                    }
                                    int count1 = 0;
                                    Iterator<Segment> i2 = retList1.iterator();
                                    while (i2.hasNext()) {
                                        Segment element12 = i2.next();
                                        String str12 = element12.text.trim();
                                        if(!str12.equals(defaultMarker)) {
                                            element2.text = str12;
                                            count1++;
                                        }
                                    }

                                    if(count1 != 1)
                                        element2.text = this.cellValues.get(i1).fontPath;
                                }
                                else {
                                    element2.text = this.cellValues.get(i1).fontPath;
                                }
                            }
                        }

                        String text = defaultMarker;
                        //mark the operands and the operator as consumed
                        try {
                            // Fresh segments are stored instead of editing the old ones, so
                            // element0 and element2 keep their resolved text for the operation
                            // below. Once these slots are markers, any early return leaves this
                            // triple with no result in retList.
                            Segment element3 = new Segment();
                            element3.text = text;
                            retList.set(id0, element3);
                            Segment element5 = new Segment();
                            element5.text = text;
                            retList.set(id1, element5);
                            Segment element6 = new Segment();
                            element6.text = text;
                            retList.set(id2, element6);
                        }catch(StackOverflowError | Exception ex) {
                            return 0.0;
                        }
                        // leftFailed starts true and is cleared only once the left value is
                        // settled, so a failed parse keeps it true. rightFailed is set only when
                        // the right text does not parse and operatorFactor supplies the value.
                        boolean leftFailed = true;
                        boolean rightFailed = false;

                        double valueLong = 0, valueLong1 = 0;

                        try {
                            // A left operand flagged by an earlier failed operation (offset 1), or
                            // any positive code, counts as 0.0 without parsing. The coded
                            // operations read the operand text instead.
                            if(element0.offset == 1 || sz > 0 )
                                valueLong = 0.0;
                            else
                                valueLong = Double.parseDouble(element0.text);
                            leftFailed = false;
                        }
                        catch(StackOverflowError | Exception ex) {
                            valueLong = 0.0;
                        }

                        try {
                            // A flagged right operand is replaced by operatorFactor(ch), and the
                            // same value stands in when its text does not parse.
                            if(element2.offset == 1)
                                valueLong1 = operatorFactor(ch);
                            else if(sz > 0 )
                                valueLong1 = 0.0;
                            else
                                valueLong1 = Double.parseDouble(element2.text);
                        }
                        catch(StackOverflowError | Exception ex) {
                            try {
                                valueLong1 = operatorFactor(ch);
                                rightFailed = true;
                            }
                            catch(StackOverflowError ex_i) {
                                return 0.0;
                            }
                            catch(Exception ex_i) {
                                return 0.0;
                            }
                        }

                        String text1 = "1";
                        try {
                            StringBuilder value2 = new StringBuilder();
                            // Codes 1 to 4 go to numericOperation and 5 to 8 to textOperation.
                            // Codes 11 to 13 are pow, min and max, and 16 to 21 compare and yield
                            // "1" or "0". Codes 22, 23 and 31 join the operands with nothing, a
                            // space or a newline. Codes 24 to 30 and 32 to 34 cut by character,
                            // word or line. Any other code, including 9, 10, 14 and 15, falls
                            // through to calculate with the left operand at 0.0.
                            if(sz > 0 && sz < 5) {
                                value2.append(this.numericOperation(element0.text, element2.text, sz));
                                text1 = value2.toString();
                            }
                            else if(sz >= 5 && sz <= 8) {
                                value2.append(this.textOperation(element0.text, element2.text, sz));
                                text1 = value2.toString();
                            }
                            else if(sz == 11) {
                                text1 = "";
                                double dbl= Math.pow(Double.parseDouble(element0.text), Double.parseDouble(element2.text));
                                text1 = text1 + dbl;
                            }
                            else if(sz == 12) {
                                text1 = "";
                                double dbl = Math.min(Double.parseDouble(element0.text), Double.parseDouble(element2.text));
                                text1 = text1 + dbl;
                            }
                            else if(sz == 13) {
                                text1 = "";
                                double dbl = Math.max(Double.parseDouble(element0.text), Double.parseDouble(element2.text));
                                text1 = text1 + dbl;
                            }
                            else if(sz == 16) //equal
                            {
                                text1 = "0";
                                if(element0.text.trim().equals(element2.text.trim()))
                                    text1 = "1";
                                else {
                                    try {
                                        // "2" and "2.0" count as equal here although their texts
                                        // differ.
                                        if(Double.parseDouble(element0.text) == Double.parseDouble(element2.text))
                                            text1 = "1";
                                    } catch (NumberFormatException  ex) {
                                    }
                                }
                            }
                            else if(sz == 17) //not equal
                            {
                                text1 = "1";
                                if(element0.text.trim().equals(element2.text.trim()))
                                    text1 = "0";
                                else {
                                    try {
                                        if(Double.parseDouble(element0.text) == Double.parseDouble(element2.text))
                                            text1 = "0";
                                    } catch (NumberFormatException ex) {
                                    }
                                }
                            }
                            else if(sz == 18) //greater than
                            {
                                text1 = "0";
                                try {
                                    // When either side is not numeric, the comparison falls back
                                    // to compareText, and any failure there gives "0".
                                    if(Double.parseDouble(element0.text) > Double.parseDouble(element2.text))
                                        text1 = "1";
                                } catch (NumberFormatException ex) {
                                    try {
                                        text1 = compareText(element0.text, element2.text, sz);
                                    } catch (Exception ex1) {
                                        text1 = "0";
                                    }
                                }
                            }
                            else if(sz == 19) //lesser than
                            {
                                text1 = "0";

                                try {
                                    if(Double.parseDouble(element0.text) < Double.parseDouble(element2.text))
                                        text1 = "1";
                                } catch (NumberFormatException ex) {
                                    try {
                                        text1 = compareText(element0.text, element2.text, sz);
                                    } catch (Exception ex1) {
                                        text1 = "0";
                                    }
                                }
                            }
                            else if(sz == 20) //more than equal to
                            {
                                text1 = "0";

                                try {
                                    if(Double.parseDouble(element0.text) >= Double.parseDouble(element2.text))
                                        text1 = "1";
                                } catch (NumberFormatException ex) {
                                    try {
                                        text1 = compareText(element0.text, element2.text, sz);
                                    } catch (Exception ex1) {
                                        text1 = "0";
                                    }
                                }
                            }
                            else if(sz == 21) //less than equal to
                            {
                                text1 = "0";

                                try {
                                    if(Double.parseDouble(element0.text) <= Double.parseDouble(element2.text))
                                        text1 = "1";
                                } catch (NumberFormatException ex) {
                                    try {
                                        text1 = compareText(element0.text, element2.text, sz);
                                    } catch (Exception ex1) {
                                        text1 = "0";
                                    }
                                }
                            }
                            else if(sz == 22) {
                                value2.append(element0.text);
                                value2.append(element2.text);
                                text1 = value2.toString();
                            }
                            else if(sz == 23) {
                                value2.append(element0.text);
                                value2.append(" ");
                                value2.append(element2.text);
                                text1 = value2.toString();
                            }
                            else if(sz == 24) {
                                int req0 = (int)Double.parseDouble(element2.text);
                                // Keeps the first n characters: "hello" with 3 gives "hel". An n
                                // that is negative or past the length throws, and the method
                                // returns 0.0.
                                text1 = element0.text.substring(0, req0);
                            }
                            else if(sz == 25) {
                                int req0 = (int)Double.parseDouble(element2.text);
                                int req1 = element0.text.length();
                                // Drops the first n characters: "hello" with 2 gives "llo".
                                text1 = element0.text.substring(req0, req1);
                            }
                            else if(sz == 27) {
                                int req0 = (int)Double.parseDouble(element2.text);
                                // Keeps the first n words, each followed by one space: "a b c"
                                // with 2 gives "a b ". If n exceeds the word count, the text is
                                // kept whole. Text that starts with whitespace yields an empty
                                // first word.
                                String[] arr = element0.text.split("\\s+");
                                boolean value3 = true;
                                if(arr == null || req0 > arr.length)
                                    value3 = false;

                                if(value3) {
                                    text1 = "";
                                    for (int j = 0; j < req0; j++) {
                                        text1 = text1 + arr[j] + " ";
                                    }
                                }
                                else
                                    text1 = element0.text;
                            }
                            else if(sz == 28) {
                                int req0 = (int)Double.parseDouble(element2.text);
                                // Keeps the words from index n on. If n exceeds the word count,
                                // the result is the marker itself, so later scans treat the slot
                                // as consumed.
                                String[] arr = element0.text.split("\\s+");
                                boolean value3 = true;
                                if(arr == null || req0 > arr.length)
                                    value3 = false;

                                if(value3) {
                                    text1 = "";
                                    for (int j = 0; j < arr.length; j++) {
                                        if(j >= req0) {
                                            text1 = text1 + arr[j] + " ";
                                        }
                                    }
                                }
                                else
                                    text1 = text;
                            }
                            else if(sz == 29) {
                                int req0 = (int)Double.parseDouble(element2.text);
                                // Same as code 27 but by lines, each followed by "\n". Runs of
                                // newlines count as a single separator.
                                String[] arr = element0.text.split("\\n+");
                                boolean value3 = true;
                                if(arr == null || req0 > arr.length)
                                    value3 = false;

                                if(value3) {
                                    text1 = "";
                                    for (int j = 0; j < req0; j++) {
                                        text1 = text1 + arr[j] + "\n";
                                    }
                                }
                                else
                                    text1 = element0.text;
                            }
                            else if(sz == 30) {
                                int req0 = (int)Double.parseDouble(element2.text);
                                // Same as code 28 but by lines, with the same marker result when n
                                // is too large.
                                String[] arr = element0.text.split("\\n+");
                                boolean value3 = true;
                                if(arr == null || req0 > arr.length)
                                    value3 = false;

                                if(value3) {
                                    text1 = "";
                                    for (int j = 0; j < arr.length; j++) {
                                        if(j >= req0) {
                                            text1 = text1 + arr[j] + "\n";
                                        }
                                    }
                                }
                                else
                                    text1 = text;
                            }
                            else if(sz == 31) {
                                value2.append(element0.text);
                                value2.append("\n");
                                value2.append(element2.text);
                                text1 = value2.toString();
                            }
                            else if(sz == 32 || sz == 33 || sz == 34) {
                                text1 = "";
                                //a failed lookup leaves the result empty
                                try {
                                    if(sz == 32) {
                                        int req0 = (int)Double.parseDouble(element2.text);
                                        // Codes 32 to 34 count from 1: "hello" with 2 gives "e".
                                        // An index of 0 or past the end leaves the result empty.
                                        text1 = "" + element0.text.charAt(req0 - 1);
                                    }
                                    else if(sz == 33) {
                                        int req0 = (int)Double.parseDouble(element2.text);
                                        String[] arr = element0.text.split("\\s+");
                                        if(arr != null && req0 <= arr.length) {
                                            for (int j = 0; j < arr.length; j++) {
                                                if(j ==  (req0 - 1)) {
                                                    text1 = arr[j];
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    else {
                                        int req0 = (int)Double.parseDouble(element2.text);
                                        String[] arr = element0.text.split("\\n+");
                                        if(arr != null && req0 <= arr.length) {
                                            for (int j = 0; j < arr.length; j++) {
                                                if(j ==  (req0 - 1)) {
                                                    text1 = arr[j];
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception ex) {
                                }
                            }
                            else
                                text1 = "" + this.calculate(valueLong, test.charAt(0), valueLong1);
                        }
                        catch(StackOverflowError ex) {
                            return 0.0;
                        }
                        catch(Exception ex) {
                            return 0.0;
                        }

                        Segment element4 = new Segment();
                        element4.text = text1;
                        // The failure flag travels with the result, so a later operation takes
                        // this value as failed instead of parsing it.
                        if(leftFailed || rightFailed)
                            element4.offset = 1;
                        retList.set(id2, element4); //finally set the value here
                    }
                    // The scan resumes with the right slot as the next left operand, whether or
                    // not the triple matched. A chain of the same operator therefore folds left to
                    // right in one pass.
                    id0 = id2;
                    id1 = id2 + 1;
                    id2 = id1 + 1;
                }

            }

        return 0.0;
    }

}
