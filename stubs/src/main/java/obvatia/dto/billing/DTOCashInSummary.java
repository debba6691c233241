// Stand-in for the ABSSolute platform's route's cash-in summary (maker's library not available).
package obvatia.dto.billing;

import java.io.Serializable;

public class DTOCashInSummary implements Serializable {
    private static final long serialVersionUID = 1L;

    private double cashDelayCOD;
    private double paidInAdvanceCOD;
    private double totalCashCollectedCOD;
    private double totalCashCollectedCharge;
    private double totalCashCollectedTotals;
    private double totalCollectedCOD;
    private double totalCollectedCharge;
    private double totalCollectedTotals;

    public double getCashDelayCOD() {
        return cashDelayCOD;
    }

    public void setCashDelayCOD(double cashDelayCOD) {
        this.cashDelayCOD = cashDelayCOD;
    }

    public double getPaidInAdvanceCOD() {
        return paidInAdvanceCOD;
    }

    public void setPaidInAdvanceCOD(double paidInAdvanceCOD) {
        this.paidInAdvanceCOD = paidInAdvanceCOD;
    }

    public double getTotalCashCollectedCOD() {
        return totalCashCollectedCOD;
    }

    public void setTotalCashCollectedCOD(double totalCashCollectedCOD) {
        this.totalCashCollectedCOD = totalCashCollectedCOD;
    }

    public double getTotalCashCollectedCharge() {
        return totalCashCollectedCharge;
    }

    public void setTotalCashCollectedCharge(double totalCashCollectedCharge) {
        this.totalCashCollectedCharge = totalCashCollectedCharge;
    }

    public double getTotalCashCollectedTotals() {
        return totalCashCollectedTotals;
    }

    public void setTotalCashCollectedTotals(double totalCashCollectedTotals) {
        this.totalCashCollectedTotals = totalCashCollectedTotals;
    }

    public double getTotalCollectedCOD() {
        return totalCollectedCOD;
    }

    public void setTotalCollectedCOD(double totalCollectedCOD) {
        this.totalCollectedCOD = totalCollectedCOD;
    }

    public double getTotalCollectedCharge() {
        return totalCollectedCharge;
    }

    public void setTotalCollectedCharge(double totalCollectedCharge) {
        this.totalCollectedCharge = totalCollectedCharge;
    }

    public double getTotalCollectedTotals() {
        return totalCollectedTotals;
    }

    public void setTotalCollectedTotals(double totalCollectedTotals) {
        this.totalCollectedTotals = totalCollectedTotals;
    }
}
