package app.model;

/**
 * The id counters of StateTbl that renumberStateIds rewrites.
 */
public class StateIds {
    public long maxOut;
    public long maxOutCustId;
    public long maxOutServId;
    public long maxOutInvId;
    public long maxEstBillId;
    public long maxServReqId;
}
