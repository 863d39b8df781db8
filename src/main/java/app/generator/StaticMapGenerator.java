package app.generator;

import NorbeLio.NorbeLio_2;

import iSit.iMapsComponent.iConfig.ISITMapsConfigRead;
import iSit.iMapsComponent.iConfig.ISITMapsConfigWrite;
import iSit.iMapsComponent.iMapGenerator.ISITMapsMapGenerator;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSlider;

/**
 * Extends NorbeLio_2 only for bindImplementation and the public fields. Its constructor skips
 * init.
 */
public class StaticMapGenerator extends NorbeLio_2 implements ISITMapsMapGenerator { 
	public ISITMapsConfigRead 		configReader = null;
	public ISITMapsConfigWrite 		mapConfigWriter = null;
	
	public StaticMapGenerator() { }


	public JPanel createMapPanel() throws Exception {
		JPanel rootPanel = new JPanel(); // create root panel
		rootPanel.setLayout(new GridBagLayout()); // set root panel layout fixed 
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0; // set start field for child elements (actually root)
		constraints.gridy = 0; // set start field for child elements (actually root)
		constraints.weightx = 1; // set initial horizontal expand (actually root)
		constraints.weighty = 1; // set initial vertical expand (actually root)
		constraints.fill = GridBagConstraints.NONE; // set initial fill dimension (actually root)
		constraints.anchor = GridBagConstraints.NORTHWEST; // set initial anchor position (actually root)
		constraints.insets = new Insets(0, 0, 0, 0); // set initial insets (actually root)
		
		//add first component (map panel)
		MapPanel gmapPanel = new MapPanel(); // create panel for topmost child element (map panel)
		// The map panel is fixed at the configured size. The image is requested at most 640 wide
		// and high, so a width of 800 leaves 160 pixels blank.
		gmapPanel.setSize(new Dimension(configReader.getMapWidth(), configReader.getMapHeight()));
		gmapPanel.setPreferredSize(new Dimension(configReader.getMapWidth(), configReader.getMapHeight()));
		gmapPanel.setMinimumSize(new Dimension(configReader.getMapWidth(), configReader.getMapHeight()));
		gmapPanel.setMaximumSize(new Dimension(configReader.getMapWidth(), configReader.getMapHeight()));
		gmapPanel.setLayout(new GridBagLayout()); // set layout fixed
		rootPanel.add(gmapPanel, constraints);
		
		try {
				//MapPanel(COPY) with map as image used as child element for TOPMOST LEFT position
				GridBagConstraints zoomSliderGridBagConstraints = (GridBagConstraints)constraints.clone();
				zoomSliderGridBagConstraints.gridx = 0;
				zoomSliderGridBagConstraints.gridy = 0;
				zoomSliderGridBagConstraints.weightx = 0;
				zoomSliderGridBagConstraints.weighty = 1;
				zoomSliderGridBagConstraints.fill = GridBagConstraints.NONE;
				zoomSliderGridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
				zoomSliderGridBagConstraints.insets = new Insets(5, 5, 0, 0);
					// A failure here arrives already logged and wrapped by loadMapImage and is
					// wrapped once more below.
					gmapPanel.setImage(loadMapImage());
					JSlider zoomSlider = new JSlider(); // create menu level zoom component for topmost child element
					// The slider minimum stays at the JSlider default of 0. setValue clamps, so a
					// configured zoom of -1 shows as 0.
					zoomSlider.setMaximum(18); // set maximum zoom level
					zoomSlider.setValue(configReader.getMapZoom()); // set current zoom level
					zoomSlider.setSnapToTicks(true); // set discrete zoom level
					// The listener is added after setValue, so the initial value does not trigger
					// a second download.
					zoomSlider.addChangeListener(new ZoomListener(this, zoomSlider, gmapPanel)); // add event listener 
					gmapPanel.add(zoomSlider, zoomSliderGridBagConstraints); // add zoom component for map level
				
					//MapPanel(COPY) with map as image used as child element for TOPMOST MIDDLE left position
					GridBagConstraints menuBarGridBagConstraints = (GridBagConstraints)zoomSliderGridBagConstraints.clone(); // clone zoomSliderGridBagConstraints
					// Columns: slider 0, "Karte" 1, "Satellit" 2, "Hybrid" 3. Only column 1 takes
					// the spare width.
					menuBarGridBagConstraints.gridx++; // increment column position
					menuBarGridBagConstraints.weightx = 1; // set horizontal weight
				
						JButton terrainSelectorMap = new JButton("Karte"); // create button to open up terrain map
						terrainSelectorMap.setSize(new Dimension(100, 20));
						terrainSelectorMap.setPreferredSize(new Dimension(100, 20));
						terrainSelectorMap.setMinimumSize(new Dimension(100, 20));
						terrainSelectorMap.setMaximumSize(new Dimension(100, 20));
						terrainSelectorMap.addActionListener(new TerrainListener(this, gmapPanel)); // add event listener
						gmapPanel.add(terrainSelectorMap, menuBarGridBagConstraints); // add button to menu bar
						
						//MapPanel(COPY) with map as image used as child element for TOPMOST RIGHT position
						GridBagConstraints satelliteButtonGridBagConstraints = (GridBagConstraints)menuBarGridBagConstraints.clone();
						satelliteButtonGridBagConstraints.gridx++;
						satelliteButtonGridBagConstraints.weightx = 0;
						
						JButton terrainSelectorSatellite = new JButton("Satellit");
						terrainSelectorSatellite.setSize(new Dimension(100, 20));
						terrainSelectorSatellite.setPreferredSize(new Dimension(100, 20));
						terrainSelectorSatellite.setMinimumSize(new Dimension(100, 20));
						terrainSelectorSatellite.setMaximumSize(new Dimension(100, 20));
						terrainSelectorSatellite.addActionListener(new SatelliteListener(this, gmapPanel));
						gmapPanel.add(terrainSelectorSatellite, satelliteButtonGridBagConstraints);
						
						//MapPanel(COPY) with map as image used as child element for TOPMOST RIGHT position
						GridBagConstraints hybridButtonGridBagConstraints = (GridBagConstraints)satelliteButtonGridBagConstraints.clone();
						hybridButtonGridBagConstraints.gridx++;
						// The extra right inset keeps the last button off the map edge.
						hybridButtonGridBagConstraints.insets = new Insets(5, 5, 0, 5);
						
						JButton terrainSelectorHybrid = new JButton("Hybrid");
						terrainSelectorHybrid.setSize(new Dimension(100, 20));
						terrainSelectorHybrid.setPreferredSize(new Dimension(100, 20));
						terrainSelectorHybrid.setMinimumSize(new Dimension(100, 20));
						terrainSelectorHybrid.setMaximumSize(new Dimension(100, 20));
						terrainSelectorHybrid.addActionListener(new HybridListener(this, gmapPanel));
						gmapPanel.add(terrainSelectorHybrid, hybridButtonGridBagConstraints);
					
			} catch (Exception e) {
				System.out.println(e.getMessage());
				e.printStackTrace();
				throw new Exception(e);
			}
		return rootPanel;
	}
	
	/**
	 * Errors are only logged. If loading fails, setImage is skipped and the previous image stays.
	 */
	protected void refreshMap(MapPanel mapPanel) {
		try {
			mapPanel.setImage(loadMapImage());
			mapPanel.validate();
			mapPanel.repaint();
		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
	}
	
	protected BufferedImage loadMapImage() throws Exception {
		try {
			// --------------------------------------------------------------------------------------------
			// Retrieve relevant parameters from config and bring into right format [START]
			// --------------------------------------------------------------------------------------------
			int mapHeight = configReader.getMapHeight();
			int mapWidth = configReader.getMapWidth();
			
			// Clamping runs before the zero checks: 800x300 requests 640x300.
			if(mapHeight > 640) mapHeight = 640;
			if(mapWidth > 640) mapWidth = 640;
			
			if(mapHeight == 0) throw new Exception("No map height given.");
			if(mapWidth == 0) throw new Exception("No map width given.");
			
			String latitude =  	configReader.getCenterLatitude();  	// Breitengrad ( y-Achse )
			String longitude = 	configReader.getCenterLongitude();		// Längengrad  ( x-Achse )
			String center = "";
			// A center needs both values, written latitude first. A null value throws, and the
			// exception is wrapped below.
			if(!latitude.equals("") && !"".equals(longitude)) center = latitude + "," + longitude;	
			
			String markersConfig = "";
			// Entries are joined with "|", with no leading separator.
			for(String marker[] : configReader.getMarkers()) {
				if(!markersConfig.equals("")) markersConfig += "|";
				markersConfig += marker[0] + "," + marker[1] + marker[2];
			}
		
			if(center.equals("") && markersConfig.equals("")) throw new Exception("No map center given.");
			// Without markers, the center itself becomes the single marker, so the URL always has
			// one.
			if(markersConfig.equals("")) markersConfig = center;
			
			int mapZoom = configReader.getMapZoom();
			int mapType = configReader.getMapType();
			
			// UI Map Type -> Google Map Type
			String googleMapType = "roadmap";
			if(mapType == 1) { googleMapType = "roadmap"; } 	// 1=Google Roadmap
			else if(mapType == 2) { googleMapType = "mobile"; } // 2=Google Maps for Smartphone
			else if(mapType == 3) { googleMapType = "satellite"; } // 3=Google Satellite
			else if(mapType == 4) { googleMapType = "terrain"; } // 4=Google Terrain (physische Landschaft, Strassen, Gewaesser, etc.)
			else if(mapType == 5) { googleMapType = "hybrid"; } // 5=Google Satellite-Landschaft-Hybrid
			// --------------------------------------------------------------------------------------------
			// Retrieve relevant parameters from config and bring into right format [END]
			// --------------------------------------------------------------------------------------------
			
				//Construct url query
				String url = "http://maps.google.com/staticmap?"; // construct main part of query url
				if(!center.equals("")) 
					url +=  "center=" + center + "&markers=" + markersConfig; // add center and markers to query url
				else // add markers to query url
					url +=  "markers=" + markersConfig; 
				url += "&size=" + mapWidth + "x" + mapHeight; // add size param for width and height to query url
				// A zoom of -1 leaves the parameter out of the URL.
				if(mapZoom!=-1) // set zoom param only if zoom != -1
					url += "&zoom=" + mapZoom; // add zoom param to query url
				url += "&maptype=" + googleMapType; // set maptype param
				url += "&key=YOUR_API_KEY"; // set developer key
				url += "&sensor=false"; //set no sensor
				// ImageIO.read returns null when no reader decodes the response. The panel then
				// paints nothing.
				return ImageIO.read(new URL(url));
		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
			throw new Exception(e);
		}
	}
	
}
