/*
 * Application-scoped named bean that serves fixed grid settings to views: filter delay, match
 * mode, row counts, paginator layout and a translated record-count footer. Only the rows-per-page
 * option list is read at call time, from the servlet init params.
 */
package obvatia.x.util;

import obvatia.x.model.ServletInitParams;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.inject.Named;

import java.io.Serializable;

@Named
@ApplicationScoped
public class UtilTable implements Serializable {

  public long getFilterDelay() {
    return 1000L;
  }

  public String getFilterMatchMode() {
    return "contains";
  }

  public int getGridRowsCust() {
    return 12;
  }

  public int getGridRows() {
    return 10;
  }

  public String getRowsPerPage() {
	  return ServletInitParams.getInstance().getRowsPerPageForGrids();
  }

  public String getPaginatorTemplate() {
    return "{CurrentPageReport}  {FirstPageLink} {PreviousPageLink} {PageLinks} {NextPageLink} {LastPageLink} {RowsPerPageDropdown}";
  }

  public String getPageReportTemplate() {
    // The label is translated, but {totalRecords} stays a literal token, giving a string such as
    // "Records: {totalRecords} ".
    return UtilResources.translate("WebClientX_General_Res", "grid.footer.records") + ": {totalRecords} ";
  }

}
