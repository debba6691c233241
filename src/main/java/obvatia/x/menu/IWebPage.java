/*
 * Gives a page's name, its redirect outcome and its view file name.
 */
package obvatia.x.menu;

public interface IWebPage {

	String getName();

	String getNameRedirect();

	String getXhtmlName();

}
