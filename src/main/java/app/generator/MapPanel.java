package app.generator;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Paints one image at its own size from the top-left corner, without scaling. Child components are
 * drawn over it.
 */
public class MapPanel   extends JPanel  
{
	/**
	 * Draws a picture from a specified <code>Map</code> and
	 * displays it in a <code>Panel</code>.
	 */

	private static final long serialVersionUID = -4739367309305051625L;
	// ---------------------------------------------------------------------------------------------------------------//
	//The image to display.

	private Image image = null;

	// ---------------------------------------------------------------------------------------------------------------//

	/**
	 * Constructor for the <code>MapPanel</code> class.
	 */
	
	public MapPanel(){}

	public MapPanel( String  fileName )   {
		// Create a Image class instance
		image = ( new ImageIcon(fileName)).getImage();
		
	}

	// ---------------------------------------------------------------------------------------------------------------//
/**
 * open   Method paintComponent
 *
 *
 @param g
 *
 */
protected void paintComponent( Graphics g )  {

	// This clears the opaque background first, so a null image leaves an empty panel and no trace
	// of the old one.
	super.paintComponent(g);

	// if the image is not null, 
	if( image != null )
	// Draw the image in the panel.
	g.drawImage( image, 0,0,image.getWidth(null),image.getHeight(null), this );
	
	
	
	}
	
	public Image  getImage() {return image;}
		
	/**
	 * This does not repaint. Callers repaint themselves, as refreshMap does.
	 */
	public void setImage(Image image) {this.image = image;}
	
	
	

}
