// Stand-in for the ABSSolute platform's report engine (maker's library not available): renders a plain text document instead of a report.
package obvatia.newprintingengine;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.server.Store;

/**
 * One report to print: its name (e.g. "SoilReasonability.rpt") and its parameters. render() gives a
 * text document listing the report, its parameters and the stored ReportParam rows of its run
 * (parameter {?PARAM_REPORT_RUN_ID}, or all rows when the report has no such parameter).
 */
public class ReportEngineNew {

    private static final String PARAM_REPORT_RUN_ID = "{?PARAM_REPORT_RUN_ID}";

    private final String reportName;
    private final Map<String, String> parameters = new LinkedHashMap<>();

    public ReportEngineNew(String reportName) {
        this.reportName = reportName;
    }

    public void setParameter(String name, String value) {
        parameters.put(name, value);
    }

    /** The rendered document. */
    public byte[] render() {
        PrintingEngineManager pem = PrintingEngineManager.getInstance();
        StringBuilder sb = new StringBuilder();
        sb.append("Report: ").append(reportName).append('\n');
        sb.append("Printed: ").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date())).append('\n');
        PrintingEngineManager.DbLoggingInfo info = pem.getDbLoggingInfo();
        if (info != null) {
            sb.append("User: ").append(info.getUserName())
                    .append(", workstation: ").append(info.getWorkstationCode())
                    .append(", business unit: ").append(info.getBusinessUnitCode()).append('\n');
        }
        sb.append('\n').append("Parameters:").append('\n');
        parameters.forEach((name, value) -> sb.append("  ").append(name).append(" = ").append(value).append('\n'));

        Long runId = runId();
        List<ReportParam> rows = Store.get().all(ReportParam.class);
        sb.append('\n').append("Report parameter rows").append(runId == null ? "" : " of run " + runId).append(':').append('\n');
        for (ReportParam rp : rows) {
            if (runId != null && rp.getReportRunID() != runId) {
                continue;
            }
            sb.append("  ID=").append(rp.getID())
                    .append(" numberValue=").append(rp.getNumberValue())
                    .append(" number1Value=").append(rp.getNumber1Value())
                    .append(" number2Value=").append(rp.getNumber2Value())
                    .append(" number3Value=").append(rp.getNumber3Value())
                    .append(" number4Value=").append(rp.getNumber4Value())
                    .append(" dateValue1=").append(rp.getDateValue1())
                    .append(" stringValue=").append(rp.getStringValue()).append('\n');
        }
        return sb.toString().getBytes(charset());
    }

    /** text/plain with the engine's charset. */
    public String getContentType() {
        return "text/plain; charset=" + charset().name();
    }

    /** The report's name with .txt instead of .rpt (e.g. SoilReasonability.txt). */
    public String getFileName() {
        String base = reportName.endsWith(".rpt") ? reportName.substring(0, reportName.length() - 4) : reportName;
        return base + ".txt";
    }

    private Long runId() {
        String value = parameters.get(PARAM_REPORT_RUN_ID);
        try {
            return value == null ? null : Long.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Charset charset() {
        String name = PrintingEngineManager.getInstance().getEngineCharset();
        try {
            return name == null ? StandardCharsets.UTF_8 : Charset.forName(name);
        } catch (RuntimeException e) {
            return StandardCharsets.UTF_8;
        }
    }
}
