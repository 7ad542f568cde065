/*
 * Stand-in: the Bluetooth GPS receiver "BT GPS" (its name in bluecove.emulator.properties),
 * a device on BlueCove's emulated air with a serial-port service, its channel 1.
 * To each connection it sends the NMEA sentences of a file, one fix (up to $GPRMC) a second,
 * from the top of the file and again from the top at its end.
 * The file: -Dgps.nmea=<path>, else stubs/percorso.nmea.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.OutputStream;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.UUID;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

import com.intel.bluetooth.EmulatorTestsHelper;
import com.intel.bluetooth.MicroeditionConnector;

public class RicevitoreGPS extends Thread
{
	public static final String INDIRIZZO = "0B1000000001";

	private StreamConnection connessione;

	RicevitoreGPS(StreamConnection connessione)
	{
		this.connessione = connessione;
		setDaemon(true);
	}

	public void run()
	{
		try
		{
			if (connessione == null)
			{
				EmulatorTestsHelper.useThreadLocalEmulator(null, INDIRIZZO);
				LocalDevice.getLocalDevice().setDiscoverable(DiscoveryAgent.GIAC);
				StreamConnectionNotifier servizio = (StreamConnectionNotifier)
					MicroeditionConnector.open("btspp://localhost:" + new UUID(0x1101) + ";name=GPS");
				while (true) new RicevitoreGPS(servizio.acceptAndOpen()).start();
			}
			OutputStream out = connessione.openOutputStream();
			while (true)
			{
				BufferedReader nmea = new BufferedReader(new FileReader(System.getProperty("gps.nmea", "stubs/percorso.nmea")));
				String frase;
				while ((frase = nmea.readLine()) != null)
				{
					out.write((frase + "\r\n").getBytes());
					out.flush();
					if (frase.startsWith("$GPRMC")) Thread.sleep(1000);
				}
				nmea.close();
			}
		}
		catch (Exception e)
		{
			try { if (connessione != null) connessione.close(); } catch (Exception e2) {}
		}
	}
}
