import NorbeLio.NorbeLio_2;

import iSit.iMapsComponent.ISITMapsComponent;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class MapViewer extends JFrame {
	
	private static final long serialVersionUID = 1L;

	public static void main(String[] args) {
		new MapViewer(args);
	}

	public MapViewer(String... args) {
		//Create the component
		ISITMapsComponent sitMapComponent = new NorbeLio_2();
		
		//Set the center: LONGITUDE LATITUDE or "STREET NUMBER" ZIP CITY
		if(args.length == 2) sitMapComponent.config_centerSetLongLat(args[0], args[1]);
		// Any other argument count sets no center here; loading the map then needs a center or
		// markers from the configuration.
		if(args.length == 3) sitMapComponent.config_centerSetAddress(args[0], args[1], args[2]);
		
		//Get the panel
		JPanel mapPanel = null;
		try {
			mapPanel = sitMapComponent.getMapPanel();
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the frame is never sized, filled or shown.
			return;
		}
		
		this.setSize(640, 640);
		this.add(mapPanel);
		
		//Display your frame
		this.setVisible(true);
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}

}
