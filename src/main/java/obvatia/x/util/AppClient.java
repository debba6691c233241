package obvatia.x.util;

import obvatia.util.ServerConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * The web application as a client of the ABSSolute server: the server configurations it may connect to.
 * Handed to every WebClientProxyAppServer.
 */
public final class AppClient {

	/**
	 * One instance for the whole application, created when the class loads.
	 */
	private static final AppClient INSTANCE = new AppClient();

	/**
	 * The setter replaces the list rather than filling it, and volatile makes the new list visible
	 * to every thread. The getter hands out the list itself.
	 */
	private volatile List<ServerConfiguration> availableServerConfigurations = new ArrayList<>();

	private AppClient() {
	}

	public static AppClient getInstance() {
		return INSTANCE;
	}

	public List<ServerConfiguration> getAvailableServerConfigurations() {
		return availableServerConfigurations;
	}

	public void setAvailableServerConfigurations(List<ServerConfiguration> availableServerConfigurations) {
		this.availableServerConfigurations = availableServerConfigurations;
	}

	@Override
	public String toString() {
		return "WebClientX " + availableServerConfigurations;
	}
}
