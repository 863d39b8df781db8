/*
 * Switches the shown map to satellite when the button is pressed. It writes map type 3, which
 * loadMapImage turns into the satellite type, and only then refreshes the given panel so the new
 * type is used.
 */
package app.generator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SatelliteListener implements ActionListener {
	/**
	 * Applies the map type "satellite" to active map
	 */
	final MapPanel mapPanel;
	final StaticMapGenerator mapGenerator;
	
	SatelliteListener(StaticMapGenerator mapGenerator, MapPanel mapPanel){
		this.mapGenerator = mapGenerator;
		this.mapPanel = mapPanel;
	}

	public void actionPerformed(ActionEvent actionEvent) {
		mapGenerator.mapConfigWriter.setMapType(3);
		mapGenerator.refreshMap(mapPanel);
	}
	
}
