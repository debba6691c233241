// Stand-in for the ABSSolute platform's report parameter row (maker's library not available).
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

import java.util.Date;

/** One row handed to a report; rows of one print share reportRunID. */
public class ReportParam extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private long reportRunID;
    private long numberValue;
    private long number1Value;
    private long number2Value;
    private long number3Value;
    private long number4Value;
    private Date dateValue1;
    private String stringValue;

    public ReportParam() {
    }

    public ReportParam(long id) {
        super(id);
    }

    public long getReportRunID() {
        return reportRunID;
    }

    public void setReportRunID(long reportRunID) {
        this.reportRunID = reportRunID;
    }

    public long getNumberValue() {
        return numberValue;
    }

    public void setNumberValue(long numberValue) {
        this.numberValue = numberValue;
    }

    public long getNumber1Value() {
        return number1Value;
    }

    public void setNumber1Value(long number1Value) {
        this.number1Value = number1Value;
    }

    public long getNumber2Value() {
        return number2Value;
    }

    public void setNumber2Value(long number2Value) {
        this.number2Value = number2Value;
    }

    public long getNumber3Value() {
        return number3Value;
    }

    public void setNumber3Value(long number3Value) {
        this.number3Value = number3Value;
    }

    public long getNumber4Value() {
        return number4Value;
    }

    public void setNumber4Value(long number4Value) {
        this.number4Value = number4Value;
    }

    public Date getDateValue1() {
        return dateValue1;
    }

    public void setDateValue1(Date dateValue1) {
        this.dateValue1 = dateValue1;
    }

    public String getStringValue() {
        return stringValue;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }
}
