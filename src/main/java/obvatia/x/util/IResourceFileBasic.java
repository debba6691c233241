/*
 * Holds the general bundle's name, which other classes also pass as a literal.
 */
package obvatia.x.util;

public interface IResourceFileBasic {

	static final String GENERAL = "WebClientX_General_Res";

}
