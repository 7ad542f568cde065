/*
 * Drives iter on one phone, started once in accendi on a Bluetooth air that holds the GPS stub and
 * a second discoverable device. The tests run in name order. letturaDaGps calls the MIDlet's GPS
 * reader through reflection. regoleDellaTraccia checks iter's coordinate and Data conversions.
 * rilevazioneSuTelefono presses Start, then checks the screen and the .txt and .kml files in
 * CARTELLA against the $GPRMC positions of stubs/percorso.nmea, and the closing tags written on
 * Esci.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.intel.bluetooth.EmulatorTestsHelper;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GpsTest
{
	/**
	 * Bluetooth address of the second device. The thread sets altro to that device's friendly name
	 * and this address, the entry rilevazioneSuTelefono looks for on the search screen. accendi
	 * waits until altro is no longer null, so the device is on the air before the phone starts.
	 */
	static final String ALTRO = "0B1000000010";
	static String altro;

	@BeforeClass
	public static void accendi() throws Exception
	{
		Avvio.avvia();
		// a second device in range, which the air reports after the GPS
		new Thread()
		{
			public void run()
			{
				try
				{
					EmulatorTestsHelper.useThreadLocalEmulator(null, ALTRO);
					LocalDevice.getLocalDevice().setDiscoverable(DiscoveryAgent.GIAC);
					altro = LocalDevice.getLocalDevice().getFriendlyName() + " " + ALTRO;
					Thread.sleep(600000);
				}
				catch (Exception e) {}
			}
		}.start();
		while (altro == null) Thread.sleep(100);
		Telefono.accendiConBluetooth();
	}

	@Test
	public void letturaDaGps() throws Exception
	{
		// getMethod finds only public methods, so leggi_da_gps must stay public and take a single
		// String. Any exception from the call is swallowed, which leaves the screen check below as
		// the real test.
		final Method leggi = Telefono.midlet.getClass().getMethod("leggi_da_gps", String.class);
		// its own Bluetooth stack: leggi_da_gps leaves its link open
		EmulatorTestsHelper.runNewEmulatorStack(new Runnable()
		{
			public void run()
			{
				try { leggi.invoke(Telefono.midlet, RicevitoreGPS.INDIRIZZO); } catch (Exception e) {}
			}
		}).join();
		String form = Telefono.testo(Telefono.schermo());
		// The form must show the fix as the GPS sends it: date, UTC time, and longitude and
		// latitude still in degrees and minutes, each on its own newline-ended line.
		assertTrue(form, form.contains("Data=11/12/26\nOra (Greenwich)=08:30:04.00\nLong=00952.8877\nLat=4610.4978\nAlt=315.4\n"));
	}

	@Test
	public void regoleDellaTraccia() throws Exception
	{
		iter i = new iter();
		// 4610.4530 is 46 + 10.4530/60 = 46.174216666…, which iter truncates rather than rounds,
		// to 46.17421666. The shorter inputs 4610.45 and 952.832 give the empty string.
		assertEquals("46.17421666", i.da_gradi_a_decimale("4610.4530"));
		assertEquals("9.880548333", i.da_gradi_a_decimale("00952.8329", "lon"));
		assertEquals("46.17421666", i.da_gradi_a_decimale("4610.4530", "lat"));
		assertEquals("", i.da_gradi_a_decimale("4610.45"));
		assertEquals("", i.da_gradi_a_decimale("952.832", "lon"));
		// Expected query fragments for readings 0 and 4, which use the p2k=lat&p2k+1=lon naming
		// that SitoTracking parses.
		assertEquals("p0=46.17422&p1=9.880548333333333", i.leggi_latlong(0, 0));
		assertEquals("p4=46.17522&p5=9.882348333333333", i.leggi_latlong(4, 9));

		Data d = new Data();
		assertEquals(new SimpleDateFormat("HH.mm.ss").format(d.dt), d.ore_min_sec());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(d.dt), d.anno_mese_giorno());
		assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(d.dt), d.giorno_mese_anno());
	}

	@Test
	public void rilevazioneSuTelefono() throws Exception
	{
		Telefono.premi("Start");
		Telefono.attendi("Inizio rilevazione coordinate", 30);
		// the record goes on where it was set at Start
		assertEquals("Freq.=30 sec.\nRegistr. solo su file", Telefono.opzione("Solo su Web"));
		String form = Telefono.attendi("Lettura 0.7", 90);
		// On the search screen, the GPS must be reported as found before the second device's entry
		// appears.
		assertTrue(form, form.indexOf("BT GPS " + RicevitoreGPS.INDIRIZZO + "\nGPS trovato") < form.indexOf(altro));
		// the search's callback has returned
		for (StackTraceElement[] pila : Thread.getAllStackTraces().values())
			for (int i = 0; i < pila.length; i++) assertNotEquals("inquiryCompleted", pila[i].getMethodName());

		String posizioni = "";
		// Builds "lat , lon" lines from fields 3 and 5 of each $GPRMC sentence, the same form the
		// .txt file uses.
		List frasi = Files.readAllLines(Paths.get("stubs/percorso.nmea"));
		for (int i = 0; i < frasi.size(); i++)
		{
			String[] campi = ((String) frasi.get(i)).split(",");
			if (campi[0].equals("$GPRMC")) posizioni += campi[3] + " , " + campi[5] + "\n";
		}
		List txt = Files.readAllLines(file(".txt").toPath());
		List kml = Files.readAllLines(file(".kml").toPath());
		// Eight readings. The .txt has one "lat , lon" line per reading. The .kml has 17 header
		// lines, then one decimal "lon,lat" pair per reading, which makes 25 lines while the
		// record is still open.
		assertEquals(8, txt.size());
		assertEquals("<coordinates>", kml.get(16));
		assertEquals(17 + 8, kml.size());
		assertEquals("9.880548333,46.17421666", kml.get(17));
		for (int i = 0; i < 8; i++)
		{
			String[] riga = ((String) txt.get(i)).split(" , ");
			assertTrue(riga[0], posizioni.contains(riga[0] + " , " + riga[1] + "\n"));
			String[] gradi = ((String) kml.get(17 + i)).split(",");
			// Each kml pair must match its txt line converted by gradi, within 1e-8, with the two
			// values swapped.
			assertEquals(gradi(riga[1]), Double.parseDouble(gradi[0]), 1e-8);
			assertEquals(gradi(riga[0]), Double.parseDouble(gradi[1]), 1e-8);
		}
		assertTrue((String) txt.get(0), ((String) txt.get(0)).startsWith("4610.4530 , 00952.8329 , "));

		Telefono.premi("Esci");
		String fine = "";
		// After Esci the kml gets its closing tags. This polls up to 25 times, 200 ms apart, which
		// is about five seconds.
		for (int i = 0; i < 25 && !fine.endsWith("</kml>\r\n"); i++, Thread.sleep(200)) fine = new String(Files.readAllBytes(file(".kml").toPath()));
		assertTrue(fine, fine.endsWith("</coordinates>\r\n</LineString>\r\n</Placemark>\r\n</Folder>\r\n</Document>\r\n</kml>\r\n"));
	}

	/**
	 * Converts degrees and minutes to decimal degrees. For 4610.4530: floor(46.104530) = 46, plus
	 * 10.4530/60 = 0.17421666…, giving 46.17421666…, the reference for the kml values.
	 */
	static double gradi(String ggmm)
	{
		double v = Double.parseDouble(ggmm);
		return Math.floor(v / 100) + (v % 100) / 60;
	}

	/**
	 * Returns the first file in CARTELLA with the given ending, or fails the test if there is
	 * none. accendiConBluetooth empties the folder first, so only this run's files are found.
	 */
	static File file(String estensione)
	{
		File[] f = Telefono.CARTELLA.listFiles();
		for (int i = 0; i < f.length; i++) if (f[i].getName().endsWith(estensione)) return f[i];
		throw new AssertionError("Nessun file " + estensione);
	}
}
