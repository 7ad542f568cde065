/*
 * Stand-in: what the phone finds around it, started on this machine before MicroEmulator:
 * the phone's folder C:/predefgallery/predefrecordings, the tracking web site (SitoTracking),
 * BlueCove's emulated Bluetooth air with the GPS receiver (RicevitoreGPS) on it; then the
 * phone's own Bluetooth stack on that air and MicroEmulator's window with the arguments given.
 */
import java.awt.EventQueue;
import java.io.File;

import com.intel.bluetooth.EmulatorTestsHelper;

public class Avvio
{
	public static void main(String[] args) throws Exception
	{
		avvia();
		// the window's commands run on the event thread, which inherits no stack: the phone's is made there
		EventQueue.invokeAndWait(new Runnable()
		{
			public void run()
			{
				try { EmulatorTestsHelper.useThreadLocalEmulator(); } catch (Exception e) { throw new RuntimeException(e); }
			}
		});
		org.microemu.app.Main.main(args);
	}

	public static void avvia() throws Exception
	{
		new File(System.getProperty("user.home"), ".microemulator/filesystem/C:/predefgallery/predefrecordings").mkdirs();
		SitoTracking.avvia();
		EmulatorTestsHelper.startInProcessServer();
		new RicevitoreGPS(null).start();
	}
}
