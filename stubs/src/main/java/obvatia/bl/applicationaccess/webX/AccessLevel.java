// Stand-in for the ABSSolute platform's web dialog access level (maker's library not available).
package obvatia.bl.applicationaccess.webX;

public enum AccessLevel {
    FULL,
    READ_ONLY
}
