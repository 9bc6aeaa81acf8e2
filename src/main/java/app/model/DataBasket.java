package app.model;

/**
 * One data basket of DataBasketTblV2: its variant ids as a comma list and the statement flags.
 */
public class DataBasket {
    public long id;
    public String name;
    public String variantIds;
    public long statementInv;
    public long statementEst;
    public long statementSvr;
    public long statementResv1;
}
