/*
 * Read side of the map configuration: center, size, type, zoom and the list of markers.
 */
package iSit.iMapsComponent.iConfig;

import java.util.Vector;

public interface ISITMapsConfigRead {

	public String getCenterLatitude();
	public String getCenterLongitude();
	public int getMapHeight();
	public int getMapWidth();
	public int getMapType();
	public int getMapZoom();
	/** Markers as String[]{"latitude,longitude", info, label} */
	public Vector<String[]> getMarkers();
}
