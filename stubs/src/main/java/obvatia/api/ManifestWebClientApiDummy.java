// Stand-in for the ABSSolute platform's web client API jar marker class (maker's library not available).
package obvatia.api;

/** Loaded at start-up to make sure the web client API is on the class path; does nothing. */
public class ManifestWebClientApiDummy {
}
