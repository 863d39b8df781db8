/*
 * Holds the settings of a map view (size, zoom, type, center and a list of markers), written
 * through one interface and read back through the other. Address-based setters resolve text to
 * coordinates with geocode, which checks PositionStore.cache first and otherwise asks the Google
 * geocoding service, then persists each hit through PositionStore.savePosition. Coordinates travel
 * as one "latitude,longitude" string. Every setter catches and prints its own exceptions, so a
 * failed lookup leaves the existing state unchanged.
 */
package app.maps;

import NorbeLio.NorbeLio_2;

import iSit.iMapsComponent.iConfig.ISITMapsConfigRead;
import iSit.iMapsComponent.iConfig.ISITMapsConfigWrite;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Vector;

public class MapComponent extends NorbeLio_2 implements ISITMapsConfigRead, ISITMapsConfigWrite {

	/**
	 * Starts at -1 until setMapZoom is called, which stores any value without a range check.
	 */
	private int mapZoom = -1;
	private int mapHeight = 640;		// Pixel
	private int mapWidth = 640;			// Pixel
	private int mapType = 1;
	/**
	 * Each entry is {"latitude,longitude", info, label} in that order; getMarkers returns this
	 * same vector, so callers see and can change the live list.
	 */
	private Vector<String[]> markers = new Vector<String[]>();
	private String centerLatitude = "";
	private String centerLongitude = "";

	@Override
	public String getCenterLatitude() {
		return centerLatitude;
	}

	@Override
	public String getCenterLongitude() {
		return centerLongitude;
	}

	@Override
	public int getMapHeight() {
		return mapHeight;
	}

	@Override
	public int getMapWidth() {
		return mapWidth;
	}

	@Override
	public Vector<String[]> getMarkers() {
		return markers;
	}

	@Override
	public int getMapType() {
		return mapType;
	}

	@Override
	public int getMapZoom() {
		return mapZoom;
	}

	@Override
	public void clearMarkers() {
		markers.clear();
	}

	/**
	 * Geocodes the address, falling back to fewer address parts if nothing is found.
	 */
	@Override
	public void setCenterSetAddress(String address, String postCode, String city) {
		try {
			String l_lat = null;

		    // Tries the full address, then drops the city, then the post code; e.g. "Main St 5",
		    // "12345", "Town" queries "Main St 5 12345 Town", then "Main St 5 12345", then "Main
		    // St 5". If all three miss, the center keeps its previous value.
		    l_lat = geocode(address + " " + postCode + " " + city);
        if(l_lat == null)
        {
          l_lat = geocode(address + " " + postCode);
        }
        if(l_lat == null)
        {
          l_lat = geocode(address);
        } 
        if(l_lat == null)
        {
          return;
        }
  
      // geocode returns "latitude,longitude", so index 0 is latitude and index 1 is longitude.
      centerLatitude = l_lat.split(",")[0];
		  centerLongitude = l_lat.split(",")[1];
		} catch (Exception e) {
      e.printStackTrace();
		}
	}

	@Override
	public void setCenterSetLongLat(String longitude, String latitude) {
		try {
			// A null or blank coordinate leaves both center values untouched; the strings are
			// otherwise stored as given.
			if (longitude == null || longitude.trim().equals(""))
				return;
			if (latitude == null || latitude.trim().equals(""))
				return;

			centerLatitude = latitude;
			centerLongitude = longitude;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setMapHeight(int height) {
		// Parameter checken
		if (height > 640)
			height = 640;

		// Only values above 640 are capped; zero or negative heights are stored unchanged.
		this.mapHeight = height;
	}

	@Override
	public void setMapType(int type) {
		this.mapType = type;
	}

	@Override
	public void setMapWidth(int width) {
		// Parameter checken
		if (width > 640)
			width = 640;

		// Same cap as the height: 700 becomes 640, anything at or below 640 passes through.
		this.mapWidth = width;
	}

	@Override
	public void setMapZoom(int zoom) {
		this.mapZoom = zoom;
	}

	@Override
	public void setMarkerAddAddress(String address, String postCode, String city, String label, String info) {
		try {
		  String l_lat = null;

		    l_lat = geocode(address + " " + postCode + " " + city);
        if(l_lat == null)
        {
          l_lat = geocode(address + " " + postCode);
        }
        if(l_lat == null)
        {
          l_lat = geocode(address);
        } 
        if(l_lat == null)
        {
          return;
        }
        // Null or blank info and label become empty strings, so the marker array holds no nulls.
        if(info == null || info.trim().equals(""))
          info = "";
        if(label == null || label.trim().equals(""))
          label = "";
        
        String[] marker = new String[]{l_lat,info,label};
        
        markers.add(marker);
		    
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setMarkerAddLongLat(String longitude, String latitude, String label, String info) {
    try {
      if (longitude == null || longitude.trim().equals(""))
        return;
      if (latitude == null || latitude.trim().equals(""))
        return;
      if(info == null || info.trim().equals(""))
        info = "";
      if(label == null || label.trim().equals(""))
        label = ""; 
        
      // Longitude is the first parameter, yet the stored pair puts latitude first to match what
      // geocode produces.
      String marker[] = new String[] {latitude+","+longitude,info,label};
      markers.add(marker);         
    }
    catch (Exception e) {
      e.printStackTrace();
    }
	}

	/**
	 * Returns "latitude,longitude" for the address, from the cache or the geocoding service, or null.
	 */
	private static String geocode(String address) {
		try {

      // The key is the query with all spaces removed, so "Main St 5" and "MainSt 5" share one
      // cache entry.
      if(PositionStore.cache.containsKey(address.replace(" ", "")))
      {
        return PositionStore.cache.get(address.replace(" ", ""));
      }

      String l_lat = null;

      // Rejoining the tokens adds a trailing space; URLEncoder then turns spaces into plus signs.
      String addressTemp[] = address.split(" ");
      String addressComp = "";

      String googleApiURL = "http://maps.google.com/maps/geo?output=csv&q=";

      for (int i = 0; i < addressTemp.length; i++)
      {
        addressComp += addressTemp[i] + " ";
      }

      addressComp = URLEncoder.encode(addressComp, "UTF-8");

      googleApiURL += addressComp;

      String googleApiURLKey = googleApiURL + "&key=YOUR_API_KEY";

      URL url = new URL(googleApiURLKey);
      URLConnection connection = url.openConnection();
      connection.setConnectTimeout(10000);

      BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
      // Only the first line of the CSV reply is read.
      String response = in.readLine();

      in.close();

      // Any status other than 200 returns null, so the caller falls back to a shorter query.
      if (!response.startsWith("200,"))
      {
        return null;
      }

      // Fields 2 and 3 form the result, e.g. "200,8,52.5,13.4" yields "52.5,13.4".
      l_lat = response.split(",")[2] + "," + response.split(",")[3];

      // Saved under the same space-free key the lookup uses, so a repeated query skips the
      // network.
      PositionStore.savePosition(address.replace(" ", ""), l_lat);
      return l_lat;
		}
    catch (Exception e){
      e.printStackTrace();
    }

		// Reached after any exception, including a null reply failing at startsWith.
		return null;
	}
}
