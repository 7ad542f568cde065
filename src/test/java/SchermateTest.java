/*
 * Checks iter's screens with no Bluetooth air: the main screen's commands, an Options round trip,
 * and the error Alert that Start gives when no Bluetooth stack is present.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;

import org.junit.BeforeClass;
import org.junit.Test;

/** No Bluetooth air here: the phone alone. */
public class SchermateTest
{
	@BeforeClass
	public static void accendi() throws Exception
	{
		Telefono.accendi();
	}

	@Test
	public void avvio() throws Exception
	{
		Telefono.attendiSchermo("GBTutor GPS SW");
		assertTrue(Telefono.comandi().containsAll(java.util.Arrays.asList("Start", "Opzioni", "Esci")));
	}

	@Test
	public void opzioni() throws Exception
	{
		Telefono.attendiSchermo("GBTutor GPS SW");
		Telefono.opzione("Su Web e tel.");
		assertEquals("Freq.=60 sec.\nReg. su telefono e su Web", Telefono.opzione("60 sec."));
		Telefono.premi("Opzioni");
		Telefono.attendiSchermo("Opzioni");
		Telefono.premi("Indietro");
		Telefono.attendiSchermo("GBTutor GPS SW");
	}

	@Test
	public void startSenzaBluetooth() throws Exception
	{
		Telefono.attendiSchermo("GBTutor GPS SW");
		Telefono.premi("Start");
		Telefono.attendiSchermo("Errore!");
		// Start must fail with an Alert rather than a Form, and OK then dismisses it.
		assertTrue(Telefono.schermo() instanceof Alert);
		Telefono.premi("OK");
	}
}
