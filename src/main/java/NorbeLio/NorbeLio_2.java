/*
 * Builds a map component at construction and exposes it through ISITMapsComponent. The constructor
 * runs init, which loads stored positions and creates a StaticMapGenerator and one MapComponent.
 * It then injects them by reflection through bindImplementation into the public interface-typed
 * fields of the generator and of this object. The config_ methods forward to the bound writer, and
 * getMapPanel asks the bound generator to build the panel, so config calls must come first to show
 * in the first image.
 */
package NorbeLio;

import app.generator.StaticMapGenerator;
import app.maps.MapComponent;
import app.maps.PositionStore;

import iSit.iMapsComponent.ISITMapsComponent;
import iSit.iMapsComponent.iConfig.ISITMapsConfigRead;
import iSit.iMapsComponent.iConfig.ISITMapsConfigWrite;
import iSit.iMapsComponent.iMapGenerator.ISITMapsMapGenerator;

import java.lang.reflect.Field;

import javax.swing.JPanel;

public class NorbeLio_2 implements ISITMapsComponent {
	
	public ISITMapsMapGenerator 	mapGenerator = null;
	public ISITMapsConfigWrite 		configWriter = null;
	

	/**
	 * StaticMapGenerator extends this class, so the simple-name check keeps init from running for
	 * it; otherwise each generator made in init would run init again without end.
	 */
	public NorbeLio_2() {
		//Auto init each new instance of root class
		if(this.getClass().getSimpleName().equals(NorbeLio_2.class.getSimpleName())) 
			init();
	}
	
	private void init() {
		PositionStore.loadPositions();
		
	    StaticMapGenerator mapGenerator = new StaticMapGenerator();
	    MapComponent mapConfigurator = new MapComponent();
	    
	    // On the generator, the writer binding fills every public field of type
	    // ISITMapsConfigWrite, inherited ones included, because the field loop does not stop after
	    // a match.
	    mapGenerator.bindImplementation(ISITMapsConfigRead.class.getSimpleName(), mapConfigurator);
	    mapGenerator.bindImplementation(ISITMapsConfigWrite.class.getSimpleName(), mapConfigurator);
	    
	    this.bindImplementation(ISITMapsMapGenerator.class.getSimpleName(), mapGenerator);
	    this.bindImplementation(ISITMapsConfigWrite.class.getSimpleName(), mapConfigurator);
	}
	
	/**
	 * A field is set only when the last dotted segment of its type name equals interfaceName and
	 * the implementation's own class declares that interface, since getInterfaces leaves out those
	 * of superclasses. Fields that match nothing stay null, and any reflection error is printed
	 * before the loop goes on.
	 */
	public void bindImplementation(String interfaceName, Object implementation) {
		Class<?>[] implementedInterfaces = implementation.getClass().getInterfaces();
		int implementedInterfacesLength = implementedInterfaces.length;
		for(Field field : this.getClass().getFields()) {
			if(field.getType().isInterface())
			try {
				String simpleName = ""; 
				try {
					String[] splittedName = field.getType().getName().split("\\.");
					simpleName = splittedName[splittedName.length-1];
				} catch(Exception e) {
					e.printStackTrace();
				}
				if(simpleName.equals(interfaceName)) {
					for(int i=0; i<implementedInterfacesLength; i++) {
						if(field.getType().equals(implementedInterfaces[i])) {
							field.set(this, implementation);
							System.out.println("Implementation bound - Interface: " + interfaceName + " Impl: " + implementation.getClass().getName());
							break;
						}
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Each config_ method forwards to configWriter, so it throws NullPointerException if init
	 * bound no writer.
	 */
	public void config_centerSetAddress(String streetAndNumber, String zipCode, String city){ configWriter.setCenterSetAddress(streetAndNumber, zipCode, city); }
	public void config_centerSetLongLat(String longitude, String latitude)                  { configWriter.setCenterSetLongLat(longitude, latitude); }
	public void config_mapHeight(int newMapHeight)											{ configWriter.setMapHeight(newMapHeight); }
	public void config_mapType(int newMapType) 												{ configWriter.setMapType(newMapType); }
	public void config_mapWidth(int newMapWidth)											{ configWriter.setMapWidth(newMapWidth); }
	public void config_mapZoom(int newMapZoom)												{ configWriter.setMapZoom(newMapZoom); }
	public void config_markerAddAddress(String streetAndNumber, String zipCode, String city, String markerText, String markerType) { 
		configWriter.setMarkerAddAddress(streetAndNumber, zipCode, city, markerText, markerType);
	}
	public void config_markerAddLongLat(String longitude, String latitude, String markerText, String markerType) { 
		configWriter.setMarkerAddLongLat(longitude, latitude, markerText, markerType);
	}
	public void config_markersClear()														{ configWriter.clearMarkers(); }
	
	public JPanel getMapPanel() throws Exception {
		return mapGenerator.createMapPanel();
	}
	
}
