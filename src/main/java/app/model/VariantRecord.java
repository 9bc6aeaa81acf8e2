package app.model;

/**
 * One row of VariantTbl (fields in column order), plus the value stored for it in
 * CustomVarReportDescTbl and the selection marks of the screens that list variants.
 */
public class VariantRecord {
    public long id;
    public long resId;
    public String name;
    public long application;
    public String imagePath = "";
    public String text;
    public long image;
    public long calculation;
    public String calEquation = "";
    public String stmtCombination;
    public long decimalPlace;
    public long productGroup;
    public long productId;
    public long valWay;
    public long bizInsight;
    public long bizCalculation;
    public long bizCalType;
    public long bizVariant;
    public long bizListSize;
    public long bizInsightStmt;
    public long bizListSize1;
    public String shortDesc;
    public int groupNumber;
    public int formatRoundOff;
    public int formatRoundOff1;
    public int function;
    public int flag;
    public int formatRoundOff2;
    public String value;
    public double total;
    public boolean selected;
    public boolean imaged;
}
