// Stand-in for the ABSSolute platform's API jar marker class (maker's library not available).
package obvatia.api;

/** Loaded at start-up to make sure the platform API is on the class path; does nothing. */
public class ManifestApiDummy {
}
