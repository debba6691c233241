/*
 * Caches plant logos by plant ID for the whole application and keeps each session's current logo
 * in the session attribute currentPlantImage, from which it is streamed.
 */
package obvatia.x.controller;

import obvatia.bl.plant.BusinessUnit;
import obvatia.util.ExceptionHandler;
import obvatia.util.InternalImage;
import obvatia.x.util.Utils;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.inject.Named;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.primefaces.model.DefaultStreamedContent;
import org.primefaces.model.StreamedContent;

@Named
@ApplicationScoped
public class LogoPlantsController implements Serializable {

	/**
	 * Shared by all sessions, hence the concurrent map; a null result is never stored, so a
	 * missing logo is fetched again on each call.
	 */
	Map<Long, InternalImage> logoMap = new ConcurrentHashMap<>();

	public InternalImage getLogo(BusinessUnit bu) {
		InternalImage logo = logoMap.get(bu.getPlant().getID());
		if (logo == null) {
			logo = getImageFromDB(bu.getPlant().getID());
			if (logo != null) {
				logoMap.put(bu.getPlant().getID(), logo);
			}
		}
		return logo;
	}

	/**
	 * Any exception is logged and turns into null.
	 */
	private InternalImage getImageFromDB(long plantID) {
		InternalImage plantLogo = null;
		try {
			plantLogo = Utils.getProxy().getSessionlessApplicationAccessMgr().getPlantLogo(plantID);
		} catch (Exception e) {
			ExceptionHandler.handleWithLogOnly(e, "Error reading logo image!");
		}
		return plantLogo;
	}

	/**
	 * Looks up the logo for the unit's plant, through the cache, and makes it the session's
	 * current image.
	 */
	void refreshLogo(BusinessUnit currentBU) {
		setCurrentPlantImage(getLogo(currentBU));
	}

	public InternalImage getCurrentPlantImage() {
		return (InternalImage) Utils.getHttpSessionAttr("currentPlantImage");
	}

	public void setCurrentPlantImage(InternalImage currentPlantImage) {
		Utils.setHttpSessionAttr("currentPlantImage", currentPlantImage);
	}

	/**
	 * The supplier reads the session attribute again and wraps its bytes in a new stream each time
	 * it runs.
	 */
	public StreamedContent getCurrentPlantLogoImageStream() {
		if (getCurrentPlantImage() == null) {
			return null;
		}
		return DefaultStreamedContent.builder()
				.stream(() -> new ByteArrayInputStream(getCurrentPlantImage().getInternalImageData())).build();
	}

}
