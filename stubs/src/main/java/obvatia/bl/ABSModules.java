// Stand-in for the ABSSolute platform's licensed module list (maker's library not available).
package obvatia.bl;

/** The licence modules the web client asks about with hasModule(...). */
public enum ABSModules {
    AUSCUSTOM,
    BILLINGMETHOD6,
    RAS,
    ROUTEASSISTANTCONTRACT,
    UNFCUSTOM,
    UNIQUEITEMSERVICE,
    VERTEXTAX,
    WEARERINVENTORYCONTROL,
    WEBRCIARDEBT,
    WEBRCICASHINSUMMARY,
    WEBRCICONTACTS,
    WEBRCISOILCOUNT,
    WEBRCIWEBORDERAPPROVAL
}
