// Stand-in for the ABSSolute platform's route transaction entity (maker's library not available).
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Plpc;
import obvatia.bl.garment.MobileDevice;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerInventory;

import java.sql.Date;

/** A change recorded on a route: adjustment, order, contract change or service. */
public class RouteTransaction extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private RouteTransactionType routeTransactionType;
    private RouteControl routeControl;
    private Stop stop;
    private InvoiceHeader invoiceHeader;
    private InvoiceLine invoiceLine;
    private ReasonCode reasonCode;
    private Plpc plpc;
    private Wearer wearer;
    private WearerInventory wearerInventory;
    private MobileDevice mobileDevice;
    private int approvalStatus;
    private int processStatus;
    private boolean rebill;
    private long creationSystemUserID;
    private long approvedBySystemUserID;
    private long processedBySystemUserID;
    private long numberValue1;
    private long numberValue2;
    private long numberValue3;
    private long numberValue4;
    private long numberValue5;
    private long numberValue6;
    private long numberValue7;
    private long numberValue8;
    private long numberValue9;
    private long numberValue10;
    private long numberValue12;
    private long numberValue13;
    private long numberValue14;
    private long numberValue15;
    private long wicNumberValue1OrigQty;
    private double doubleValue1;
    private double doubleValue3;
    private double doubleValue9;
    private double doubleValue10;
    private double doubleValue11;
    private String stringValue1;
    private String stringValue7;
    private String stringValue9;
    private Date dateValue1;
    private String qualityGradeDesc;

    public RouteTransactionType getRouteTransactionType() {
        return routeTransactionType;
    }

    public void setRouteTransactionType(RouteTransactionType routeTransactionType) {
        this.routeTransactionType = routeTransactionType;
    }

    public RouteControl getRouteControl() {
        return routeControl;
    }

    public void setRouteControl(RouteControl routeControl) {
        this.routeControl = routeControl;
    }

    public Stop getStop() {
        return stop;
    }

    public void setStop(Stop stop) {
        this.stop = stop;
    }

    public InvoiceHeader getInvoiceHeader() {
        return invoiceHeader;
    }

    public void setInvoiceHeader(InvoiceHeader invoiceHeader) {
        this.invoiceHeader = invoiceHeader;
    }

    public InvoiceLine getInvoiceLine() {
        return invoiceLine;
    }

    public void setInvoiceLine(InvoiceLine invoiceLine) {
        this.invoiceLine = invoiceLine;
    }

    public ReasonCode getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(ReasonCode reasonCode) {
        this.reasonCode = reasonCode;
    }

    public Plpc getPlpc() {
        return plpc;
    }

    public void setPlpc(Plpc plpc) {
        this.plpc = plpc;
    }

    public Wearer getWearer() {
        return wearer;
    }

    public void setWearer(Wearer wearer) {
        this.wearer = wearer;
    }

    public WearerInventory getWearerInventory() {
        return wearerInventory;
    }

    public void setWearerInventory(WearerInventory wearerInventory) {
        this.wearerInventory = wearerInventory;
    }

    public MobileDevice getMobileDevice() {
        return mobileDevice;
    }

    public int getApprovalStatus() {
        return approvalStatus;
    }

    public void setApprovalStatus(int approvalStatus) {
        this.approvalStatus = approvalStatus;
    }

    public int getProcessStatus() {
        return processStatus;
    }

    public void setProcessStatus(int processStatus) {
        this.processStatus = processStatus;
    }

    public boolean isRebill() {
        return rebill;
    }

    public void setRebill(boolean rebill) {
        this.rebill = rebill;
    }

    public long getCreationSystemUserID() {
        return creationSystemUserID;
    }

    public void setCreationSystemUserID(long creationSystemUserID) {
        this.creationSystemUserID = creationSystemUserID;
    }

    public long getApprovedBySystemUserID() {
        return approvedBySystemUserID;
    }

    public void setApprovedBySystemUserID(long approvedBySystemUserID) {
        this.approvedBySystemUserID = approvedBySystemUserID;
    }

    public long getProcessedBySystemUserID() {
        return processedBySystemUserID;
    }

    public long getNumberValue1() {
        return numberValue1;
    }

    public void setNumberValue1(long numberValue1) {
        this.numberValue1 = numberValue1;
    }

    public long getNumberValue2() {
        return numberValue2;
    }

    public void setNumberValue2(long numberValue2) {
        this.numberValue2 = numberValue2;
    }

    public long getNumberValue3() {
        return numberValue3;
    }

    public long getNumberValue4() {
        return numberValue4;
    }

    public long getNumberValue5() {
        return numberValue5;
    }

    public long getNumberValue6() {
        return numberValue6;
    }

    public long getNumberValue7() {
        return numberValue7;
    }

    public void setNumberValue7(long numberValue7) {
        this.numberValue7 = numberValue7;
    }

    public long getNumberValue8() {
        return numberValue8;
    }

    public void setNumberValue8(long numberValue8) {
        this.numberValue8 = numberValue8;
    }

    public long getNumberValue9() {
        return numberValue9;
    }

    public void setNumberValue9(long numberValue9) {
        this.numberValue9 = numberValue9;
    }

    public long getNumberValue10() {
        return numberValue10;
    }

    public long getNumberValue12() {
        return numberValue12;
    }

    public long getNumberValue13() {
        return numberValue13;
    }

    public long getNumberValue14() {
        return numberValue14;
    }

    public long getNumberValue15() {
        return numberValue15;
    }

    public long getWicNumberValue1OrigQty() {
        return wicNumberValue1OrigQty;
    }

    public void setWicNumberValue1OrigQty(long wicNumberValue1OrigQty) {
        this.wicNumberValue1OrigQty = wicNumberValue1OrigQty;
    }

    public double getDoubleValue1() {
        return doubleValue1;
    }

    public void setDoubleValue1(double doubleValue1) {
        this.doubleValue1 = doubleValue1;
    }

    public double getDoubleValue3() {
        return doubleValue3;
    }

    public double getDoubleValue9() {
        return doubleValue9;
    }

    public double getDoubleValue10() {
        return doubleValue10;
    }

    public double getDoubleValue11() {
        return doubleValue11;
    }

    public String getStringValue1() {
        return stringValue1;
    }

    public String getStringValue7() {
        return stringValue7;
    }

    public String getStringValue9() {
        return stringValue9;
    }

    public void setStringValue9(String stringValue9) {
        this.stringValue9 = stringValue9;
    }

    public Date getDateValue1() {
        return dateValue1;
    }

    public void setDateValue1(Date dateValue1) {
        this.dateValue1 = dateValue1;
    }

    public String getQualityGradeDesc() {
        return qualityGradeDesc;
    }

    /** Linked to an existing invoice line: a new adjustment carries a temporary line with ID -1. */
    public boolean isRouteTransactionLinkedToExistingInvoiceLine() {
        return invoiceLine != null && invoiceLine.getID() > 0;
    }

    /** Whether the transaction type decreases the wearer's inventory (types 301, 303, 306 and 308). */
    public static boolean hasDecreased(long routeTransactionTypeID) {
        return routeTransactionTypeID == 301L || routeTransactionTypeID == 303L
                || routeTransactionTypeID == 306L || routeTransactionTypeID == 308L;
    }
}
