package com.mycompany.mycuteapp;

import android.app.Activity;
import android.hardware.SensorEventListener;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import b.a.k.k;
import app.db.BillingDatabaseHelper;
import app.model.VariantRecord;
import app.text.layout.Bookmarks;
import app.text.layout.Attribute;
import app.text.layout.Segment;
import app.text.layout.TextStyle;
import app.ui.ItemListAdapter4;
import app.usage.UsageLimits;

import com.google.android.material.navigation.NavigationView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Activity that also evaluates stored formulas: a formula is tokenized into a list of segments,
 * which evaluate then reduces in place.
 */
public class BusinessInsightActivity extends k implements NavigationView.OnNavigationItemSelectedListener, View.OnTouchListener, SensorEventListener {

    public boolean cacheModIndexComputed = false;
    // Text given to segments that have already been folded into a neighbouring result.
    public static String defaultMode;
    public boolean isReady;
    public int currentPosition = 0;
    public ItemListAdapter4 customerOneAdapter = null;
    public ListView reportListView = null;
    public String lastInput = "";
    public BillingDatabaseHelper dbHelper = null;
    public String customerName = "";
    public boolean dataChanged = false;
    public boolean isEditing = false;
    public boolean isSearching = false;
    public Bookmarks dataSource;

    public Map<Integer, TextStyle> alignMap;
    public ArrayList<Attribute> buttonItems;
    public int errorCode;

    public SimpleDateFormat dateFormat;

    /**
     * Creates the app folders off the main thread; a failure is only recorded here and reported
     * once the task finishes.
     */
    public class LoadInsightTask extends AsyncTask<String, Void, String> {

        /**
         * Null until the caller assigns it; it is passed unchanged to createAppFolders.
         */
        public Activity activity = null;

        private LoadInsightTask() {
        }

        @Override // android.os.AsyncTask
        public void onPreExecute() {
        }

        @Override // android.os.AsyncTask
        public String doInBackground(String... params) {
            try {
                // Cleared before each attempt so that a failure from an earlier run is not
                // reported again.
                hasError = false;
                createAppFolders(this.activity);
            } catch (Exception e) {
                hasError = true;
            }
            return "Executed";
        }

        @Override // android.os.AsyncTask
        public void onPostExecute(String result) {
            // onPostExecute runs on the main thread, so the dialog is shown here rather than in
            // doInBackground. The flag is reset afterwards so the dialog appears once per failure.
            if (hasError) {
                showFolderDialog();
                hasError = false;
            }
        }

    }

    /**
     * Works on segs in place and always returns 0.0; the caller reads the outcome from segs. With
     * one segment, that segment is resolved to a value and the modIndex function is applied to it.
     * With more, each "left operator right" triple whose operator equals operator is folded into
     * one value. modIndex selects a date, text, comparison or math function in place of plain
     * arithmetic.
     */
    public final double evaluate(char operator, ArrayList<Segment> segs, int modIndex) {
        int idOne;
        UsageLimits.Plan PlanOne = UsageLimits.Plan.Subscription;
        if (segs.size() == 1) {
            String strResult = "0.0";
            Segment seg1 = segs.get(0);
            // "@id" refers to a stored value or to another formula
            if (seg1.self.charAt(0) == '@') {
                // The '@' is removed from the segment object itself. A non-numeric id throws
                // NumberFormatException out of this method.
                seg1.self = seg1.self.substring(1);
                int id = Integer.parseInt(seg1.self);
                boolean variantLookup = false;
                if (id > 0) {
                    int bulkId = BillingDatabaseHelper.idBulk;
                    // Stored variant titles are looked up only for ids from 1 to 9999 and only on
                    // the Subscription plan. Every other id falls through to alignMap.
                    variantLookup = id < 10000 && UsageLimits.getPlan() == PlanOne;
                }
                if (variantLookup) {
                    buildReportValues();
                    // Titles are cached by id in dataSource, so the database is queried once per
                    // id.
                    if (dataSource.getTitlesById().get(id) != null) {
                        seg1.self = dataSource.getTitlesById().get(id);
                    } else {
                        List<VariantRecord> items = dbHelper.getVariantDefaults(id, dbHelper.getDb());
                        // An id with no stored default becomes empty, and an empty value leaves
                        // the result at "0.0".
                        if (items == null || items.size() <= 0) {
                            seg1.self = "";
                        } else {
                            seg1.self = items.get(0).title;
                            dataSource.getTitlesById().put(id, seg1.self);
                        }
                    }
                } else if (alignMap.containsKey(id)) {
                    // Only an entry that is bold and not italic holds a formula in fontName. Every
                    // other entry uses its stored fontPath value.
                    if (!alignMap.get(id).italic && alignMap.get(id).bold) {
                        ArrayList<Segment> computeArray = new ArrayList<>();
                        tokenize(alignMap.get(id).fontName.trim(), computeArray);
                        int curPlan = 0;
                        // The nested formula applies its own mode (size) only on the Subscription
                        // plan; otherwise it is plain arithmetic.
                        if (UsageLimits.getPlan() == PlanOne) {
                            curPlan = alignMap.get(id).size;
                        }
                        // One pass per operator, in this order, so / and % fold before *, then -,
                        // and + last. Each pass works left to right.
                        try {
                            evaluate('/', computeArray, curPlan);
                            evaluate('%', computeArray, curPlan);
                            evaluate('*', computeArray, curPlan);
                            evaluate('-', computeArray, curPlan);
                            evaluate('+', computeArray, curPlan);
                        } catch (StackOverflowError | Exception e) {
                            return 0.0d;
                        }
                        // Exactly one segment still in use means the nested formula reduced to a
                        // single value. Any other count falls back to fontPath. When several are
                        // in use, the last one read is overwritten anyway.
                        int idOneCount = 0;
                        for (int indexOne = 0; indexOne < computeArray.size(); indexOne++) {
                            Segment computing = computeArray.get(indexOne);
                            if (!computing.self.trim().equals(BusinessInsightActivity.defaultMode)) {
                                seg1.self = computing.self.trim();
                                idOneCount++;
                            }
                        }
                        if (idOneCount != 1) {
                            seg1.self = alignMap.get(id).fontPath;
                        }

                    } else {
                        seg1.self = alignMap.get(id).fontPath;
                    }
                } else {
                    // An id that is not in alignMap reads as "0".
                    seg1.self = "0";
                }
                if (!seg1.self.trim().equals("")) {
                    try {
                        // The single-value functions (9 square root, 10 cube root, 14 whole part,
                        // 15 fractional part) apply only on the Subscription plan. On other plans
                        // the value passes through unchanged.
                        if (modIndex == 9 && UsageLimits.getPlan() == PlanOne) {
                            seg1.self = "" + Math.sqrt(Double.parseDouble(seg1.self));
                        } else if (modIndex == 10 && UsageLimits.getPlan() == PlanOne) {
                            seg1.self = "" + Math.cbrt(Double.parseDouble(seg1.self));
                        } else if (modIndex == 14 && UsageLimits.getPlan() == PlanOne) {
                            // The int cast truncates toward zero, so -2.7 gives "-2". Magnitudes
                            // beyond the int range clamp to the int limits.
                            seg1.self = "" + ((int) Double.parseDouble(seg1.self));
                        } else if (modIndex == 15 && UsageLimits.getPlan() == PlanOne) {
                            // Fractional part keeps the sign: 3.75 gives 0.75 and -3.75 gives
                            // -0.75.
                            double tempOne = Double.parseDouble(seg1.self);
                            double tempSecond = (double) ((int) Double.parseDouble(seg1.self));
                            double dblCopy = tempOne - tempSecond;
                            seg1.self = "" + (dblCopy);
                        }
                    } catch (Exception e) {
                        seg1.self = "0.0";
                    }
                    strResult = seg1.self;
                }
            } else if (!seg1.self.trim().equals("")) {
                strResult = seg1.self;
            }

            // A new segment replaces the old one, so the old segment's factor is not carried into
            // the result.
            Segment segresult = new Segment();
            segresult.self = strResult;
            segs.set(0, segresult);
        } else {
            // Folds each "left operator right" triple whose operator matches, skipping consumed segments
            int j = 0;
            int k = 1;
            int l = 2;
            // For [2, *, 3, +, 4] and operator '*': (0,1,2) matches, indexes 0 and 1 become
            // consumed and the product goes to index 2. The window then jumps to (2,3,4), where
            // '+' does not match, then to (4,5,6), which ends the loop.
            while (l < segs.size()) {
                Segment temp1 = segs.get(j);
                // Consumed left operand: the whole window moves right by one.
                if (temp1.self.equals(BusinessInsightActivity.defaultMode)) {
                    j++;
                } else {
                    String strOne = segs.get(k).self;
                    if (!strOne.equals(BusinessInsightActivity.defaultMode)) {
                        Segment temp2 = segs.get(l);
                        // Consumed right operand: keep the same left operand and operator and look
                        // one further right.
                        if (temp2.self.equals(BusinessInsightActivity.defaultMode)) {
                            l++;
                            continue;
                        }
                        // Only the first character of the operator segment is compared.
                        if (operator == strOne.charAt(0)) {
                            if (temp1.self.charAt(0) == '@') {
                                temp1.self = temp1.self.substring(1);
                                idOne = Integer.parseInt(temp1.self);
                                if (alignMap.containsKey(idOne)) {
                                    String name = alignMap.get(idOne).fontName;
                                    int plan = 0;
                                    if (UsageLimits.getPlan() == PlanOne) {
                                        plan = alignMap.get(idOne).size;
                                    }
                                    // As in the single-segment case, only an entry that is bold
                                    // and not italic is evaluated as a formula.
                                    if (alignMap.get(idOne).italic || !alignMap.get(idOne).bold) {
                                        temp1.self = alignMap.get(idOne).fontPath;
                                    } else {
                                        ArrayList<Segment> computeArray2 = new ArrayList<>();
                                        tokenize(name.trim(), computeArray2);
                                        try {
                                            evaluate('/', computeArray2, plan);
                                            evaluate('%', computeArray2, plan);
                                            evaluate('*', computeArray2, plan);
                                            evaluate('-', computeArray2, plan);
                                            evaluate('+', computeArray2, plan);
                                        } catch (StackOverflowError | Exception e2) {
                                            return 0.0d;
                                        }
                                        int idOneCount2 = 0;
                                        for (int indexOne2 = 0; indexOne2 < computeArray2.size(); indexOne2++) {
                                            Segment computing2 = computeArray2.get(indexOne2);
                                            if (!computing2.self.trim().equals(BusinessInsightActivity.defaultMode)) {
                                                temp1.self = computing2.self.trim();
                                                idOneCount2++;
                                            }
                                        }
                                        if (idOneCount2 != 1) {
                                            temp1.self = alignMap.get(idOne).fontPath;
                                        }

                                    }
                                } else {
                                    temp1.self = "0";
                                }
                            }
                            if (temp2.self.charAt(0) == '@') {
                                temp2.self = temp2.self.substring(1);
                                int idTwo = Integer.parseInt(temp2.self);
                                if (alignMap.containsKey(idTwo)) {
                                    String name2 = alignMap.get(idTwo).fontName;
                                    int plan2 = 0;
                                    if (UsageLimits.getPlan() == PlanOne) {
                                        plan2 = alignMap.get(idTwo).size;
                                    }
                                    if (alignMap.get(idTwo).italic) {
                                        temp2.self = alignMap.get(idTwo).fontPath;
                                    } else if (alignMap.get(idTwo).bold) {
                                        ArrayList<Segment> computeArray3 = new ArrayList<>();
                                        tokenize(name2.trim(), computeArray3);
                                        try {
                                            evaluate('/', computeArray3, plan2);
                                            evaluate('%', computeArray3, plan2);
                                            evaluate('*', computeArray3, plan2);
                                            evaluate('-', computeArray3, plan2);
                                            evaluate('+', computeArray3, plan2);
                                        } catch (StackOverflowError | Exception e3) {
                                            return 0.0d;
                                        }
                                        int idOneCount3 = 0;
                                        for (int indexOne3 = 0; indexOne3 < computeArray3.size(); indexOne3++) {
                                            Segment computing3 = computeArray3.get(indexOne3);
                                            if (!computing3.self.trim().equals(BusinessInsightActivity.defaultMode)) {
                                                temp2.self = computing3.self.trim();
                                                idOneCount3++;
                                            }
                                        }
                                        if (idOneCount3 != 1) {
                                            temp2.self = alignMap.get(idTwo).fontPath;
                                        }

                                    } else {
                                        temp2.self = alignMap.get(idTwo).fontPath;
                                    }
                                } else {
                                    temp2.self = "0";
                                }
                            }
                            String strOne2 = BusinessInsightActivity.defaultMode;
                            int deviderFlag = 1;
                            boolean dividerFlagTwo = true;
                            // The three slots are marked consumed before the result is computed.
                            // Any early return below leaves them consumed and drops the pass.
                            try {
                                Segment t1 = new Segment();
                                t1.self = BusinessInsightActivity.defaultMode;
                                segs.set(j, t1);
                                Segment t2 = new Segment();
                                t2.self = BusinessInsightActivity.defaultMode;
                                segs.set(k, t2);
                                Segment zeroSeg = new Segment();
                                zeroSeg.self = strOne2;
                                segs.set(l, zeroSeg);
                            } catch (StackOverflowError e4) {
                                return 0.0d;
                            } catch (Exception e5) {
                                return 0.0d;
                            }

                            double fvOne = 0.0d;
                            try {
                                // The left operand is read as a number only for plain arithmetic
                                // (modIndex <= 0) and only when it is not marked with factor 1;
                                // otherwise it stays 0.0. deviderFlag remains 1 only when this
                                // parse throws.
                                if (temp1.factor != 1 && modIndex <= 0) {
                                    fvOne = Double.parseDouble(temp1.self);
                                }
                                deviderFlag = 0;
                            } catch (StackOverflowError | Exception e6) {
                            }

                            double fvTwo;
                            try {
                                // A right operand marked with factor 1 is replaced by
                                // divideFactor(operator) instead of its text.
                                if (temp2.factor == 1) {
                                    fvTwo = divideFactor(operator);
                                } else if (modIndex <= 0) {
                                    fvTwo = Double.parseDouble(temp2.self);
                                } else {
                                    fvTwo = 0.0d;
                                }
                                dividerFlagTwo = false;
                            } catch (StackOverflowError | Exception e7) {
                                // An unreadable right operand also falls back to
                                // divideFactor(operator), and the result is marked.
                                try {
                                    fvTwo = divideFactor(operator);
                                    dividerFlagTwo = true;
                                } catch (StackOverflowError e8) {
                                    return 0.0d;
                                } catch (Exception e9) {
                                    return 0.0d;
                                }
                            }

                            // modIndex 1-4 and 5-8 go to the date helpers; 11-34 are math,
                            // comparison and text functions. Any other value, including 0 and
                            // negatives, uses applyOperator on the numeric operands.
                            String strResult2 = "1";
                            try {
                                if (modIndex > 0 && modIndex < 5) {
                                    strResult2 = "" + (dateDifference(temp1.self, temp2.self, modIndex));
                                } else if (modIndex >= 5 && modIndex <= 8) {
                                    strResult2 = "" + (dateArithmetic(temp1.self, temp2.self, modIndex));
                                } else if (modIndex == 11) {
                                    strResult2 = "" + (Math.pow(Double.parseDouble(temp1.self), Double.parseDouble(temp2.self)));
                                } else if (modIndex == 12) {
                                    strResult2 = "" + (Math.min(Double.parseDouble(temp1.self), Double.parseDouble(temp2.self)));
                                } else if (modIndex == 13) {
                                    strResult2 = "" + (Math.max(Double.parseDouble(temp1.self), Double.parseDouble(temp2.self)));
                                } else if (modIndex == 16) {
                                    // Equal text or equal numbers both count as equal: "2" and
                                    // "2.0" give "1". Text that differs and is not numeric gives
                                    // "0".
                                    if (!temp1.self.trim().equals(temp2.self.trim())) {
                                        try {
                                            if (Double.parseDouble(temp1.self.trim()) == Double.parseDouble(temp2.self.trim())) {
                                                strResult2 = "1";
                                            } else {
                                                strResult2 = "0";
                                            }
                                        } catch (NumberFormatException e11) {
                                            strResult2 = "0";
                                        }
                                    } else {
                                        strResult2 = "1";
                                    }
                                } else if (modIndex == 17) {
                                    if (temp1.self.trim().equals(temp2.self.trim())) {
                                        strResult2 = "0";
                                    } else {
                                        try {
                                            if (Double.parseDouble(temp1.self.trim()) == Double.parseDouble(temp2.self.trim())) {
                                                strResult2 = "0";
                                            } else {
                                                strResult2 = "1";
                                            }
                                        } catch (NumberFormatException e12) {
                                            strResult2 = "1";
                                        }
                                    }
                                } else if (modIndex == 18) {
                                    // When either side is not a number, the order comparisons fall
                                    // back to compareDates. A failure there gives "0".
                                    try {
                                        if (Double.parseDouble(temp1.self.trim()) > Double.parseDouble(temp2.self.trim())) {
                                            strResult2 = "1";
                                        } else {
                                            strResult2 = "0";
                                        }
                                    } catch (NumberFormatException e13) {
                                        try {
                                            strResult2 = compareDates(temp1.self, temp2.self, modIndex);
                                        } catch (Exception e14) {
                                            strResult2 = "0";
                                        }
                                    }
                                } else if (modIndex == 19) {
                                    try {
                                        if (Double.parseDouble(temp1.self.trim()) < Double.parseDouble(temp2.self.trim())) {
                                            strResult2 = "1";
                                        } else {
                                            strResult2 = "0";
                                        }
                                    } catch (NumberFormatException e15) {
                                        try {
                                            strResult2 = compareDates(temp1.self, temp2.self, modIndex);
                                        } catch (Exception e16) {
                                            strResult2 = "0";
                                        }
                                    }
                                } else if (modIndex == 20) {
                                    try {
                                        if (Double.parseDouble(temp1.self.trim()) >= Double.parseDouble(temp2.self.trim())) {
                                            strResult2 = "1";
                                        } else {
                                            strResult2 = "0";
                                        }
                                    } catch (NumberFormatException e17) {
                                        try {
                                            strResult2 = compareDates(temp1.self, temp2.self, modIndex);
                                        } catch (Exception e18) {
                                            strResult2 = "0";
                                        }
                                    }
                                } else if (modIndex == 21) {
                                    try {
                                        if (Double.parseDouble(temp1.self.trim()) <= Double.parseDouble(temp2.self.trim())) {
                                            strResult2 = "1";
                                        } else {
                                            strResult2 = "0";
                                        }
                                    } catch (NumberFormatException e19) {
                                        try {
                                            strResult2 = compareDates(temp1.self, temp2.self, modIndex);
                                        } catch (Exception e20) {
                                            strResult2 = "0";
                                        }
                                    }
                                } else if (modIndex == 22) {
                                    strResult2 = temp1.self + temp2.self;
                                } else if (modIndex == 23) {
                                    strResult2 = temp1.self + " " + temp2.self;
                                } else if (modIndex == 24) {
                                    // A count outside the text length throws. The outer catch then
                                    // returns 0.0 with the three slots left consumed.
                                    strResult2 = temp1.self.substring(0, (int) Double.parseDouble(temp2.self));
                                } else if (modIndex == 25) {
                                    strResult2 = temp1.self.substring((int) Double.parseDouble(temp2.self), temp1.self.length());
                                } else if (modIndex == 27) {
                                    // First n words, each followed by a space: "a b c" with 2
                                    // gives "a b ". When n exceeds the word count, the text is
                                    // kept whole. Leading whitespace counts as an empty first
                                    // word.
                                    int wdCount = (int) Double.parseDouble(temp2.self);
                                    String[] wdArray = temp1.self.split("\\s+");
                                    boolean isArray = false;
                                    if (wdArray != null) {
                                        isArray = true;
                                    }
                                    if (!isArray || wdCount > wdArray.length) {
                                        strResult2 = temp1.self;
                                    } else {
                                        String uStr = "";
                                        int wdItr = 0;
                                        while (wdItr < wdCount) {
                                            uStr = uStr + wdArray[wdItr] + " ";
                                            wdItr++;
                                        }
                                        strResult2 = uStr;
                                    }
                                } else if (modIndex == 28) {
                                    // Words after the first n: "a b c" with 1 gives "b c ". When n
                                    // exceeds the word count, the result is the consumed marker
                                    // itself.
                                    int wdFour = (int) Double.parseDouble(temp2.self);
                                    String[] wdFive = temp1.self.split("\\s+");
                                    boolean isArray2 = false;
                                    if (wdFive != null) {
                                        isArray2 = true;
                                    }
                                    if (!isArray2 || wdFour > wdFive.length) {
                                        strResult2 = strOne2;
                                    } else {
                                        String uStr2 = "";
                                        int wdItrOne = 0;
                                        while (wdItrOne < wdFive.length) {
                                            if (wdItrOne >= wdFour) {
                                                uStr2 = uStr2 + wdFive[wdItrOne] + " ";
                                            }
                                            wdItrOne++;
                                        }
                                        strResult2 = uStr2;
                                    }
                                } else if (modIndex == 29) {
                                    // Same as the word functions, but split on runs of newlines,
                                    // with each kept line followed by "\n".
                                    int wdSix = (int) Double.parseDouble(temp2.self);
                                    String[] wdFive2 = temp1.self.split("\\n+");
                                    boolean isArray3 = false;
                                    if (wdFive2 != null) {
                                        isArray3 = true;
                                    }
                                    if (!isArray3 || wdSix > wdFive2.length) {
                                        strResult2 = temp1.self;
                                    } else {
                                        String uStr3 = "";
                                        int wdItrTwo = 0;
                                        while (wdItrTwo < wdSix) {
                                            uStr3 = uStr3 + wdFive2[wdItrTwo] + "\n";
                                            wdItrTwo++;
                                        }
                                        strResult2 = uStr3;
                                    }
                                } else if (modIndex == 30) {
                                    int wdSeven = (int) Double.parseDouble(temp2.self);
                                    String[] wdFive3 = temp1.self.split("\\n+");
                                    boolean isArray4 = false;
                                    if (wdFive3 != null) {
                                        isArray4 = true;
                                    }
                                    if (!isArray4 || wdSeven > wdFive3.length) {
                                        strResult2 = strOne2;
                                    } else {
                                        String uStr4 = "";
                                        int wdItrThree = 0;
                                        while (wdItrThree < wdFive3.length) {
                                            if (wdItrThree >= wdSeven) {
                                                uStr4 = uStr4 + wdFive3[wdItrThree] + "\n";
                                            }
                                            wdItrThree++;
                                        }
                                        strResult2 = uStr4;
                                    }
                                } else if (modIndex == 31) {
                                    strResult2 = temp1.self + "\n" + temp2.self;
                                } else if (modIndex == 32) {
                                    try {
                                        // Positions are 1-based: "abc" with 2 gives "b". Out of
                                        // range gives an empty string.
                                        strResult2 = "" + temp1.self.charAt(((int) Double.parseDouble(temp2.self)) - 1);
                                    } catch (Exception e25) {
                                        strResult2 = "";
                                    }
                                } else if (modIndex == 33) {
                                    try {
                                        // n-th word, 1-based. Zero, negative or too large an n
                                        // gives an empty string.
                                        int wdSeven2 = (int) Double.parseDouble(temp2.self);
                                        String[] wdFive4 = temp1.self.split("\\s+");
                                        boolean isArray5 = false;
                                        if (wdFive4 != null) {
                                            isArray5 = true;
                                        }
                                        if (!isArray5 || wdSeven2 > wdFive4.length) {
                                            strResult2 = "";
                                        } else {
                                            String uStr5 = "";
                                            int wdItrFour = 0;
                                            while (wdItrFour < wdFive4.length) {
                                                if (wdItrFour == wdSeven2 - 1) {
                                                    uStr5 = wdFive4[wdItrFour];
                                                }
                                                wdItrFour++;
                                            }
                                            strResult2 = uStr5;
                                        }
                                    } catch (Exception e26) {
                                        strResult2 = "";
                                    }
                                } else if (modIndex == 34) {
                                    try {
                                        int wdSeven3 = (int) Double.parseDouble(temp2.self);
                                        String[] wdFive5 = temp1.self.split("\\n+");
                                        boolean isArray6 = false;
                                        if (wdFive5 != null) {
                                            isArray6 = true;
                                        }
                                        if (!isArray6 || wdSeven3 > wdFive5.length) {
                                            strResult2 = "";
                                        } else {
                                            String uStr6 = "";
                                            int wdItrFive = 0;
                                            while (wdItrFive < wdFive5.length) {
                                                if (wdItrFive == wdSeven3 - 1) {
                                                    uStr6 = wdFive5[wdItrFive];
                                                }
                                                wdItrFive++;
                                            }
                                            strResult2 = uStr6;
                                        }
                                    } catch (Exception e27) {
                                        strResult2 = "";
                                    }
                                } else {
                                    // For modIndex values with no case of their own above, both
                                    // operands are 0.0 here unless divideFactor supplied the right
                                    // one.
                                    try {
                                        strResult2 = "" + applyOperator(fvOne, operator, fvTwo);
                                    } catch (StackOverflowError e21) {
                                        return 0.0d;
                                    } catch (Exception e22) {
                                        return 0.0d;
                                    }
                                }
                            } catch (StackOverflowError e23) {
                                return 0.0d;
                            } catch (Exception e24) {
                                return 0.0d;
                            }

                            Segment segOne = new Segment();
                            segOne.self = strResult2;
                            // An operand that could not be read as a number marks the result
                            if (deviderFlag == 1 || dividerFlagTwo == true) {
                                segOne.factor = 1;
                            }
                            segs.set(l, segOne);
                        }
                        // The window always jumps past the right operand, so the next triple
                        // starts at that operand, which now holds the folded result.
                        k = l + 1;
                        j = l;
                        l = k + 1;
                        continue;
                    }
                }
                k++;
                l++;
            }
        }
        // Every path returns 0.0; the reduced value stays in segs.
        return 0.0d;
    }

}
