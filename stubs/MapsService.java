// MapsService: a plain stand-in for the two retired Google map services that the component asks,
// the static map (/staticmap) and the CSV geocoder (/maps/geo); not their behaviour in full.
// It draws a simple map of its own from the request and looks addresses up in places.properties beside it.
// Start: java stubs/MapsService.java [PORT] (default 8089), then run the component with
// -Dhttp.proxyHost=localhost -Dhttp.proxyPort=PORT: the request line then carries the whole URL.
// It reads the request line from a plain ServerSocket, as the component sends an unencoded "|" between markers.

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.imageio.ImageIO;

public class MapsService {

	static final Properties places = new Properties();

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		Path source = Path.of(MapsService.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		places.load(Files.newBufferedReader(source.resolveSibling("places.properties"), StandardCharsets.UTF_8));
		System.setProperty("java.awt.headless", "true");
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		System.out.println("MapsService (stand-in) listening on 127.0.0.1:" + port);
		while (true) {
			try (Socket socket = server.accept()) {
				answer(socket);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	static void answer(Socket socket) throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
		String requestLine = in.readLine();
		if (requestLine == null) return;
		for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) { }

		// "GET http://maps.google.com/staticmap?... HTTP/1.1" through the proxy settings, "GET /staticmap?..." directly
		String target = requestLine.split(" ")[1].replaceFirst("^https?://[^/]*", "");
		String path = target.split("\\?")[0];
		Map<String, String> query = new HashMap<>();
		if (target.contains("?"))
			for (String pair : target.substring(target.indexOf('?') + 1).split("&")) {
				String[] keyValue = pair.split("=", 2);
				query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
			}

		int status = 200;
		String type = "text/plain";
		byte[] body;
		if (path.equals("/staticmap")) {
			body = staticMap(query);
			if (body == null) { status = 400; body = "size and center or markers needed\n".getBytes(); }
			else type = "image/png";
		} else if (path.equals("/maps/geo")) {
			body = (geocode(query.getOrDefault("q", "")) + "\n").getBytes();
		} else {
			status = 404;
			body = "unknown service\n".getBytes();
		}
		System.out.println(status + " " + target);

		OutputStream out = socket.getOutputStream();
		out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type
				+ "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		out.write(body);
		out.flush();
	}

	/** "200,6,LAT,LNG" for the first word of the address that places.properties knows, else "602,0,0,0". */
	static String geocode(String address) {
		for (String word : address.split(" +")) {
			String position = places.getProperty(word);
			// The real geocoder reads the whole address, while this one answers for the first word
			// found in places.properties.
			if (position != null) return "200,6," + position.trim();
		}
		return "602,0,0,0";
	}

	/** A PNG of the requested size with the markers at their Web-Mercator positions, or null for a bad request. */
	static byte[] staticMap(Map<String, String> query) throws Exception {
		String size = query.get("size");
		if (size == null || !size.matches("\\d+x\\d+")) return null;
		int width = Integer.parseInt(size.split("x")[0]);
		int height = Integer.parseInt(size.split("x")[1]);

		// markers: lat,lng,STYLE separated by "|"
		Vector<double[]> positions = new Vector<>();
		Vector<String> styles = new Vector<>();
		for (String marker : query.getOrDefault("markers", "").split("\\|")) {
			String[] parts = marker.split(",", 3);
			if (parts.length < 2) continue;
			positions.add(new double[] { Double.parseDouble(parts[0]), Double.parseDouble(parts[1]) });
			styles.add(parts.length > 2 ? parts[2] : "");
		}
		double[] center;
		if (query.containsKey("center")) {
			String[] parts = query.get("center").split(",");
			center = new double[] { Double.parseDouble(parts[0]), Double.parseDouble(parts[1]) };
		} else if (!positions.isEmpty()) {
			center = new double[2];
			for (double[] position : positions) { center[0] += position[0] / positions.size(); center[1] += position[1] / positions.size(); }
		} else return null;

		int zoom;
		if (query.containsKey("zoom")) zoom = Integer.parseInt(query.get("zoom"));
		else for (zoom = 18; zoom > 0; zoom--) {
			boolean fits = true;
			for (double[] position : positions) {
				double[] pixel = pixel(position, center, zoom, width, height);
				fits &= pixel[0] >= 0 && pixel[0] < width && pixel[1] >= 0 && pixel[1] < height;
			}
			if (fits) break;
		}

		String mapType = query.getOrDefault("maptype", "roadmap");
		Color background = switch (mapType) {
			case "mobile" -> new Color(235, 235, 220);
			case "satellite" -> new Color(40, 60, 40);
			case "terrain" -> new Color(205, 220, 170);
			case "hybrid" -> new Color(70, 90, 60);
			default -> new Color(240, 238, 230);
		};
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(background);
		g.fillRect(0, 0, width, height);
		for (int i = 0; i < positions.size(); i++) {
			double[] pixel = pixel(positions.get(i), center, zoom, width, height);
			// Every marker is a red dot with its style written beside it. The real service used
			// the style to pick the marker's size, colour and letter.
			g.setColor(Color.RED);
			g.fillOval((int) pixel[0] - 5, (int) pixel[1] - 5, 10, 10);
			g.setColor(Color.BLACK);
			g.drawString(styles.get(i), (int) pixel[0] + 8, (int) pixel[1] + 4);
		}
		g.drawString("center " + center[0] + "," + center[1] + "  zoom " + zoom + "  maptype " + mapType, 5, height - 8);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	/** Pixel of a lat,lng position on a map of the given size around the center, Web Mercator at the zoom. */
	static double[] pixel(double[] position, double[] center, int zoom, int width, int height) {
		double[] world = world(position, zoom), middle = world(center, zoom);
		return new double[] { width / 2.0 + world[0] - middle[0], height / 2.0 + world[1] - middle[1] };
	}

	static double[] world(double[] position, int zoom) {
		double scale = 256 * Math.pow(2, zoom);
		double sinLat = Math.sin(Math.toRadians(position[0]));
		return new double[] { (position[1] + 180) / 360 * scale,
				(0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI)) * scale };
	}
}
