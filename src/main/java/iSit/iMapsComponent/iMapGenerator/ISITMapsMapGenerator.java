/*
 * Builds the Swing panel that shows the map.
 */
package iSit.iMapsComponent.iMapGenerator;

import javax.swing.JPanel;

public interface ISITMapsMapGenerator {

	public JPanel createMapPanel() throws Exception;
}
