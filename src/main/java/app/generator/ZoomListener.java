/*
 * Applies the zoom slider's value to the map by writing it to the generator's config writer and
 * then having the given panel fetch a new image. Changes are ignored while the slider is still
 * being dragged, so one drag causes a single fetch.
 */
package app.generator;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ZoomListener implements ChangeListener
{
	/**
	 *  applies zoom factor to the current active map
	 */
	final JSlider slider;
	final MapPanel mapPanel;
	final StaticMapGenerator mapGenerator;
	
	ZoomListener(StaticMapGenerator mapGenerator, JSlider slider, MapPanel mapPanel){
		this.mapGenerator = mapGenerator;
		this.slider = slider;
		this.mapPanel = mapPanel;
	}
	
	 public void stateChanged(ChangeEvent e)
    {
       if (!slider.getValueIsAdjusting())
       {
          mapGenerator.mapConfigWriter.setMapZoom(this.slider.getValue());
          mapGenerator.refreshMap(mapPanel);
       }
    }
}
