/*
 * Stand-in: what the phone finds around it, started on this machine before MicroEmulator:
 * the phone's folder C:/predefgallery/predefrecordings, the tracking web site (SitoTracking),
 * BlueCove's emulated Bluetooth air with the GPS receiver (RicevitoreGPS) on it; then the
 * phone's own Bluetooth stack on that air and MicroEmulator's window with the arguments given.
 */
import java.io.File;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;

public class Avvio
{
	public static void main(String[] args) throws Exception
	{
		avvia();
		telefono();
		org.microemu.app.Main.main(args);
	}

	/** The phone's Bluetooth stack on the air: the one of each thread that has none of its own, as on a phone. */
	public static void telefono() throws Exception
	{
		EmulatorTestsHelper.useThreadLocalEmulator();
		BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
	}

	public static void avvia() throws Exception
	{
		new File(System.getProperty("user.home"), ".microemulator/filesystem/C:/predefgallery/predefrecordings").mkdirs();
		SitoTracking.avvia();
		EmulatorTestsHelper.startInProcessServer();
		new RicevitoreGPS(null).start();
	}
}
