/*
 * Switches the shown map to hybrid when the button is pressed. It writes map type 5, which
 * loadMapImage turns into the hybrid type, and only then refreshes the given panel so the new type
 * is used.
 */
package app.generator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HybridListener implements ActionListener {
	/**
	 * Applies the map type "hybrid" to active map
	 */
	final MapPanel mapPanel;
	final StaticMapGenerator mapGenerator;
	
	HybridListener(StaticMapGenerator mapGenerator, MapPanel mapPanel){
		this.mapGenerator = mapGenerator;
		this.mapPanel = mapPanel;
	}

	public void actionPerformed(ActionEvent actionEvent) {
		mapGenerator.mapConfigWriter.setMapType(5);
		mapGenerator.refreshMap(mapPanel);
    }
	
}
