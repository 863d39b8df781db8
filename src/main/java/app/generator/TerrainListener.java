/*
 * Switches the shown map to terrain when the button is pressed. It writes map type 4, which
 * loadMapImage turns into the terrain type, and only then refreshes the given panel so the new
 * type is used.
 */
package app.generator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TerrainListener implements ActionListener {
	/**
	 * Applies the map type "terrain" to active map
	 */
	final MapPanel mapPanel;
	final StaticMapGenerator mapGenerator;
	
	TerrainListener(StaticMapGenerator mapGenerator, MapPanel mapPanel){
		this.mapGenerator = mapGenerator;
		this.mapPanel = mapPanel;
	}

	public void actionPerformed(ActionEvent actionEvent) {
		mapGenerator.mapConfigWriter.setMapType(4);
		mapGenerator.refreshMap(mapPanel);
	}
	
}
