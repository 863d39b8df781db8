/*
 * Write side of the map configuration: sets the center by address or coordinates, size, type and
 * zoom, and adds or clears markers.
 */
package iSit.iMapsComponent.iConfig;

public interface ISITMapsConfigWrite {

	public void clearMarkers();
	public void setCenterSetAddress(String address, String postCode, String city);
	public void setCenterSetLongLat(String longitude, String latitude);
	public void setMapHeight(int height);
	public void setMapType(int type);
	public void setMapWidth(int width);
	public void setMapZoom(int zoom);
	public void setMarkerAddAddress(String address, String postCode, String city, String label, String info);
	public void setMarkerAddLongLat(String longitude, String latitude, String label, String info);
}
