/*
 * Keeps address-to-"latitude,longitude" pairs in the properties file sitmaps.positions in the
 * working directory and mirrors them into the public static cache map. loadPositions creates the
 * file if needed, reads it as UTF-8 and copies every pair into cache; savePosition loads first
 * when nothing has been loaded, rewrites the whole file, then reloads.
 */
package app.maps;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

public final class PositionStore
{
	/**
	 * Stays null until loadPositions runs; savePosition uses that to trigger the first load.
	 */
	private static Properties props = null;
	private static final String FILE_NAME = "sitmaps.positions";

  /**
   * Filled only by loadPositions, so it stays empty until the first load.
   */
  public static HashMap<String, String> cache = new HashMap<String, String>();

  public static void loadPositions()
  {
		try {
			File f = new File(FILE_NAME);

			// An empty file lets the first run load zero entries instead of failing to open.
			if(!f.exists())
			{
				f.createNewFile();
			}

			// *** Content Laden ***

			props = new Properties();
			BufferedReader inFile = new BufferedReader(new InputStreamReader(new FileInputStream(FILE_NAME), "UTF-8"));
			props.load(inFile);
      inFile.close();

      Enumeration e = props.keys();

      while (e.hasMoreElements()) {
        String Adresse = (String) e.nextElement();
        String Long_Lat = props.getProperty(Adresse);
        // A key already in cache is overwritten with the file's value.
        cache.put(Adresse, Long_Lat);

          System.out.println("Load Config: " + Adresse + "=" + Long_Lat);
      }
		}
		catch (Exception ex){
      ex.printStackTrace();
    }
  }

  public static void savePosition(String adresse, String long_lat) {
    try{
      if(props == null){
          loadPositions();
      }

      props.setProperty(adresse, long_lat);
      FileOutputStream out = new FileOutputStream(FILE_NAME);
      OutputStreamWriter outFile = new OutputStreamWriter(out,"UTF-8");

      Enumeration e = props.keys();

      while (e.hasMoreElements()) {
        String Adresse = (String) e.nextElement();
        String Long_Lat = props.getProperty(Adresse);
        // Every stored pair is rewritten as a plain key=value line, which props.load reads back.
        outFile.write(Adresse + "=" + Long_Lat + "\n");
      }

      outFile.close();
      out.close();

      // Reloads so cache includes the pair just saved.
      loadPositions();
    } catch (Exception ex){
      ex.printStackTrace();
    }

  }
}
