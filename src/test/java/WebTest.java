/*
 * Runs iter with the tracking site and the GPS on the air. tracciaSulWeb records in web-only mode
 * and checks the site's track file. urlConRisultatoOErrore sends HTTP requests directly and checks
 * the result screen and the error screen. The tests run in name order.
 */
import static org.junit.Assert.*;

import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import javax.microedition.lcdui.Alert;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WebTest
{
	// the positions of stubs/percorso.nmea in degrees, lat,lon
	static final String POSIZIONI = "46.17421666,9.880548333 46.17440333,9.880776666 46.17459,9.881005 "
		+ "46.17477666,9.881233333 46.17496333,9.881461666 46.17515,9.881689999 ";

	@BeforeClass
	public static void accendi() throws Exception
	{
		Avvio.avvia();
		Telefono.accendiConBluetooth();
	}

	@Test
	public void tracciaSulWeb() throws Exception
	{
		// A stale line is written first. The first line checked is the first fix, so the track
		// must have been emptied before the new positions arrived.
		FileWriter vecchia = new FileWriter(SitoTracking.TRACCIA);
		vecchia.write("0,0\n");
		vecchia.close();
		Telefono.opzione("Solo su Web");
		Telefono.premi("Start");
		Telefono.attendi("Record n.0", 90);
		List traccia = Files.readAllLines(Paths.get(SitoTracking.TRACCIA));
		// Polls up to 50 × 200 ms for all eight lines to reach the file.
		for (int i = 0; i < 50 && traccia.size() < 8; i++)
		{
			Thread.sleep(200);
			traccia = Files.readAllLines(Paths.get(SitoTracking.TRACCIA));
		}
		assertEquals(8, traccia.size());
		assertEquals("46.17421666,9.880548333", traccia.get(0));
		for (int i = 0; i < 8; i++) assertTrue((String) traccia.get(i), POSIZIONI.contains(traccia.get(i) + " "));
		// Web-only mode must leave the recordings folder empty.
		assertEquals(0, Telefono.CARTELLA.listFiles().length);
	}

	@Test
	public void urlConRisultatoOErrore() throws Exception
	{
		// The site listens on the http.proxyPort port.
		String sito = "http://127.0.0.1:" + System.getProperty("http.proxyPort");
		new HttpConnector_no_thread(Telefono.display().getDisplay(), sito + "/gps/da_tel_a_file.aspx").start();
		Telefono.attendiSchermo("Result:");
		assertEquals("Posizioni registrate", Telefono.testo(Telefono.schermo()));
		// A request that cannot give a result must end on the error Alert.
		new HttpConnector_no_thread(Telefono.display().getDisplay(), "http://127.0.0.1:1/gps/").start();
		Telefono.attendiSchermo("Errore!");
		assertTrue(Telefono.schermo() instanceof Alert);
	}
}
