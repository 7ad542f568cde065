import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.UUID;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

import org.junit.Test;

import com.intel.bluetooth.EmulatorTestsHelper;
import com.intel.bluetooth.MicroeditionConnector;

/** A phone without the recordings folder, and a GPS that does not answer, then drops its link. */
public class GpsSpentoTest
{
	@Test
	public void rilevazioneSenzaGps() throws Exception
	{
		EmulatorTestsHelper.startInProcessServer();
		// The receiver at RicevitoreGPS.INDIRIZZO is discoverable at once, but it offers its
		// serial port only after gps.interrupt(). It then takes one link and drops it a second
		// later, before any fix.
		Thread gps = new Thread()
		{
			public void run()
			{
				try
				{
					EmulatorTestsHelper.useThreadLocalEmulator(null, RicevitoreGPS.INDIRIZZO);
					LocalDevice.getLocalDevice().setDiscoverable(DiscoveryAgent.GIAC);
					// its serial port opens when woken
					try { Thread.sleep(600000); } catch (InterruptedException e) {}
					StreamConnectionNotifier servizio = (StreamConnectionNotifier)
						MicroeditionConnector.open("btspp://localhost:" + new UUID(0x1101) + ";name=GPS");
					StreamConnection collegamento = servizio.acceptAndOpen();
					Thread.sleep(1000);
					collegamento.close();
				}
				catch (Exception e) {}
			}
		};
		gps.start();
		Telefono.accendiConBluetooth();
		// This runs after accendiConBluetooth has emptied the folder, so removing the folder
		// itself makes the record's files fail to open.
		Telefono.CARTELLA.delete();
		Telefono.premi("Start");
		Telefono.attendi("Errore! File non aperti", 40);
		Telefono.attendi("Lettura 0.0", 10);
		// This ends the 600 s sleep, so the serial port opens only once the phone has already
		// shown its first reading.
		gps.interrupt();
		// no link: the record still ends; a link dropped before a fix: the readings go on
		Telefono.attendi("Record n.0", 45);
		Telefono.attendi("Lettura 1.0", 10);
	}
}
