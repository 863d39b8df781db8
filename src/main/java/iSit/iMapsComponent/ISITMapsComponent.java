/*
 * Declares a maps component's public calls. The config_ methods set the map's center, size, type,
 * zoom and markers, and getMapPanel returns a Swing panel that shows the map and may throw.
 */
package iSit.iMapsComponent;

import javax.swing.JPanel;

public interface ISITMapsComponent {

	public void config_centerSetAddress(String streetAndNumber, String zipCode, String city);
	public void config_centerSetLongLat(String longitude, String latitude);
	public void config_mapHeight(int newMapHeight);
	public void config_mapType(int newMapType);
	public void config_mapWidth(int newMapWidth);
	public void config_mapZoom(int newMapZoom);
	public void config_markerAddAddress(String streetAndNumber, String zipCode, String city, String markerText, String markerType);
	public void config_markerAddLongLat(String longitude, String latitude, String markerText, String markerType);
	public void config_markersClear();

	/**
	 * Declared to throw any Exception; callers must handle a failed build.
	 */
	public JPanel getMapPanel() throws Exception;
}
