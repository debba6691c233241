// Stand-in for the ABSSolute platform's web dialog interface (maker's library not available).
package obvatia.bl.applicationaccess.webX;

public interface IWebDialog {
    String getCode();
}
