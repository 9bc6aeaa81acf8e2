package app.model;

/**
 * One row of HiLightTbl.
 */
public class HiLightRecord {
    public long variantId;
    public long leftVariantId;
    public long rightVariantId;
    public long checkCondition;
    public long bkFontColorMore;
}
