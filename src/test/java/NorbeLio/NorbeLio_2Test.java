/*
 * Tests NorbeLio_2 through ISITMapsComponent against a loopback HTTP server that the JVM's http
 * proxy properties point at. The server records every request target in requests. It answers
 * static-map requests with a 1x1 PNG and geocoder requests from geoAnswers. Before each test,
 * forgetPositions resets the position file, PositionStore's cache and both shared collections, so
 * no test sees another's state. Most assertions compare the last recorded URL with an expected
 * string.
 */
package NorbeLio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.maps.PositionStore;

import iSit.iMapsComponent.ISITMapsComponent;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.JSlider;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of the maps component, through new NorbeLio_2() as MapViewer joins it.
 * Google's services are answered by a server on 127.0.0.1 that the JVM's proxy settings point at.
 */
public class NorbeLio_2Test {

	static final String MAP = "/staticmap?";
	static final String TAIL = "&key=YOUR_API_KEY&sensor=false";
	static final String GEO = "/maps/geo?output=csv&q=";

	/**
	 * Written by the server thread and read by the test thread; Vector's methods are synchronized.
	 */
	static final Vector<String> requests = new Vector<String>();
	static final Map<String, String> geoAnswers = new HashMap<String, String>();
	static byte[] png;

	@BeforeClass
	public static void startServer() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), "png", bytes);
		png = bytes.toByteArray();
		// Port 0 takes any free port, bound to loopback only.
		final ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread thread = new Thread(() -> {
			while (true) {
				try (Socket socket = server.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
					String target = in.readLine().split(" ")[1].replace("http://maps.google.com", "");
					// Skips headers up to the blank line; a connection closed early gives null,
					// and the exception is caught below.
					while (!in.readLine().isEmpty()) { }
					// Recorded before the answer is written, so it is in the list by the time the
					// component's call returns.
					requests.add(target);
					byte[] body = png;
					// The geoAnswers key is the query after GEO without the key, e.g.
					// "Hauptstr.+1+". Unknown addresses get "602,0,0,0", which the tests treat as
					// "not found".
					if (target.startsWith(GEO))
						body = geoAnswers.getOrDefault(target.substring(GEO.length()).replace("&key=YOUR_API_KEY", ""), "602,0,0,0").getBytes();
					OutputStream out = socket.getOutputStream();
					// Content-Length plus Connection: close lets the client read exactly the body.
					out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes());
					out.write(body);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Daemon thread, so the endless accept loop does not keep the JVM alive.
		thread.setDaemon(true);
		thread.start();
		// Set only once the server listens; HttpURLConnection then sends every http request to it.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getLocalPort());
	}

	@Before
	public void forgetPositions() {
		new File("sitmaps.positions").delete();
		PositionStore.cache.clear();
		requests.clear();
		geoAnswers.clear();
	}

	/**
	 * Depth-first and recursive: each child is listed before its own descendants, so firstElement
	 * is the first match in that order.
	 */
	static <T extends Component> Vector<T> find(Container container, Class<T> type) {
		Vector<T> found = new Vector<T>();
		for (Component child : container.getComponents()) {
			if (type.isInstance(child)) found.add(type.cast(child));
			if (child instanceof Container) found.addAll(find((Container) child, type));
		}
		return found;
	}

	/**
	 * Returns the first button with exactly this text; throws AssertionError if there is none.
	 */
	static AbstractButton button(JPanel panel, String text) {
		for (AbstractButton button : find(panel, AbstractButton.class))
			if (button.getText().equals(text)) return button;
		throw new AssertionError("no button " + text);
	}

	static String lastRequest() {
		return requests.lastElement();
	}

	/**
	 * Longitude comes before latitude here, but the request lists latitude first:
	 * center=52.5323,13.3846.
	 */
	static ISITMapsComponent berlin() {
		ISITMapsComponent component = new NorbeLio_2();
		component.config_centerSetLongLat("13.3846", "52.5323");
		return component;
	}

	/**
	 * With no markers configured, the center itself is sent as the marker, and the size defaults
	 * to 640x640.
	 */
	static final String BERLIN = "center=52.5323,13.3846&markers=52.5323,13.3846&size=640x640";

	@Test
	public void viewerShowsMapSliderAndButtons() throws Exception {
		JPanel panel = berlin().getMapPanel();
		// Without a configured zoom no zoom parameter is sent; the map type defaults to roadmap.
		assertEquals(MAP + BERLIN + "&maptype=roadmap" + TAIL, lastRequest());
		JSlider slider = find(panel, JSlider.class).firstElement();
		assertEquals(0, slider.getMinimum());
		assertEquals(18, slider.getMaximum());
		for (String text : new String[] { "Karte", "Satellit", "Hybrid" })
			assertNotNull(button(panel, text));
	}

	@Test
	public void releasingTheSliderReloadsWithThatZoom() throws Exception {
		JPanel panel = berlin().getMapPanel();
		find(panel, JSlider.class).firstElement().setValue(7);
		// Exactly one reload: the initial request plus the one with zoom=7.
		assertEquals(MAP + BERLIN + "&zoom=7&maptype=roadmap" + TAIL, lastRequest());
		assertEquals(2, requests.size());
	}

	@Test
	public void buttonsReloadWithTheirMapType() throws Exception {
		JPanel panel = berlin().getMapPanel();
		// Button texts map to types: Karte to terrain, Satellit to satellite, Hybrid to hybrid.
		button(panel, "Karte").doClick();
		assertEquals(MAP + BERLIN + "&maptype=terrain" + TAIL, lastRequest());
		button(panel, "Satellit").doClick();
		assertEquals(MAP + BERLIN + "&maptype=satellite" + TAIL, lastRequest());
		button(panel, "Hybrid").doClick();
		assertEquals(MAP + BERLIN + "&maptype=hybrid" + TAIL, lastRequest());
	}

	@Test
	public void configurationShowsInTheRequest() throws Exception {
		ISITMapsComponent component = berlin();
		// The width of 800 is sent as 640, while the height of 300 is kept.
		component.config_mapWidth(800);
		component.config_mapHeight(300);
		// Type 2 is sent as maptype=mobile.
		component.config_mapType(2);
		component.config_mapZoom(12);
		component.config_markerAddLongLat("13.40", "52.52", "a", "midred");
		// The marker is sent as lat,lng,type+text. "midred" and "a" give "midreda"; null type and
		// empty text give "52.51,13.37,". Markers are joined by "|", and the center is then not a
		// marker.
		component.config_markerAddLongLat("13.37", "52.51", "", null);
		component.getMapPanel();
		assertEquals(MAP + "center=52.5323,13.3846&markers=52.52,13.40,midreda|52.51,13.37,&size=640x300&zoom=12&maptype=mobile" + TAIL, lastRequest());

		component.config_markersClear();
		// A zoom of -1 leaves the zoom parameter out again.
		component.config_mapZoom(-1);
		component.getMapPanel();
		assertEquals(MAP + "center=52.5323,13.3846&markers=52.5323,13.3846&size=640x300&maptype=mobile" + TAIL, lastRequest());

		// markers alone: no center sent
		ISITMapsComponent markersOnly = new NorbeLio_2();
		// Without a center, only the markers are sent.
		markersOnly.config_markerAddLongLat("13.40", "52.52", "a", "midred");
		markersOnly.getMapPanel();
		assertEquals(MAP + "markers=52.52,13.40,midreda&size=640x640&maptype=roadmap" + TAIL, lastRequest());
	}

	@Test
	public void addressesFallBackAndAreKeptInThePositionFile() throws Exception {
		// Each address part is followed by "+". On failure the lookup drops the city, then the
		// zip, so here three requests go out in that order.
		String full = "Hauptstr.+1+10115+Berlin+", streetZip = "Hauptstr.+1+10115+", street = "Hauptstr.+1+";
		geoAnswers.put(street, "200,6,52.53,13.38");
		ISITMapsComponent component = new NorbeLio_2();
		component.config_centerSetAddress("Hauptstr. 1", "10115", "Berlin");
		assertEquals(new Vector<String>(Arrays.asList(GEO + full + "&key=YOUR_API_KEY",
				GEO + streetZip + "&key=YOUR_API_KEY", GEO + street + "&key=YOUR_API_KEY")), requests);

		// same marker text and type as by long/lat; the street comes from the cache now
		requests.clear();
		component.config_markerAddAddress("Hauptstr. 1", "10115", "Berlin", "a", "midred");
		// Full and street+zip forms are asked again; the street form is answered from the cache.
		assertEquals(2, requests.size());
		// an address that the service does not know changes nothing
		component.config_centerSetAddress("Nirgendwo", "00000", "Xdorf");
		// Neither the unknown center nor marker b shows in the next request.
		component.config_markerAddAddress("Nirgendwo", "00000", "Xdorf", "b", "midblue");
		component.getMapPanel();
		assertEquals(MAP + "center=52.53,13.38&markers=52.53,13.38,midreda&size=640x640&maptype=roadmap" + TAIL, lastRequest());

		// after a new start the position comes from sitmaps.positions
		PositionStore.cache.clear();
		requests.clear();
		component = new NorbeLio_2();
		component.config_centerSetAddress("Hauptstr. 1", "10115", "Berlin");
		assertEquals(2, requests.size());
		assertTrue(requests.lastElement().contains(streetZip));
		component.getMapPanel();
		assertTrue(lastRequest().startsWith(MAP + "center=52.53,13.38&"));
	}

	/**
	 * Walks to the root cause and compares its message. fail's AssertionError is not an Exception,
	 * so it passes through the catch.
	 */
	static void assertFails(ISITMapsComponent component, String message) {
		try {
			component.getMapPanel();
			fail("no failure");
		} catch (Exception e) {
			Throwable cause = e;
			while (cause.getCause() != null) cause = cause.getCause();
			assertEquals(message, cause.getMessage());
		}
	}

	@Test
	public void checksRefuseMissingCenterAndSize() {
		ISITMapsComponent component = new NorbeLio_2();
		// A blank or whitespace coordinate sets nothing, and a marker with an empty longitude is
		// not added, so no center remains.
		component.config_centerSetLongLat("", "52.5323");
		component.config_centerSetLongLat("13.3846", " ");
		component.config_markerAddLongLat("", "52.52", "a", "midred");
		assertFails(component, "No map center given.");

		component = berlin();
		component.config_mapWidth(0);
		assertFails(component, "No map width given.");
		component = berlin();
		component.config_mapHeight(0);
		assertFails(component, "No map height given.");
		// The checks reject the configuration before any HTTP request is made.
		assertTrue(requests.isEmpty());
	}
}
