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
		Telefono.premi("Opzioni");
		Telefono.attendiSchermo("Opzioni");
		Telefono.scegli("Su Web e tel.");
		Telefono.attendiSchermo("Impostazioni");
		Telefono.premi("OK");
		Telefono.attendiSchermo("GBTutor GPS SW");
		Telefono.premi("Opzioni");
		Telefono.attendiSchermo("Opzioni");
		Telefono.scegli("60 sec.");
		Telefono.attendiSchermo("Impostazioni");
		assertEquals("Freq.=60 sec.\nReg. su telefono e su Web", Telefono.testo(Telefono.schermo()));
		Telefono.premi("OK");
		Telefono.attendiSchermo("GBTutor GPS SW");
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
		assertTrue(Telefono.schermo() instanceof Alert);
		Telefono.premi("OK");
	}
}
