/*
 * Runs iter headless in MicroEmulator and lets tests use its folder, read its current screen,
 * press commands and choose list entries. Every action goes through the MIDlet kept in midlet, so
 * accendi must run first. The waiting helpers poll every 200 ms and fail with an AssertionError
 * that names what is missing.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/** The phone as its user sees it: iter started in MicroEmulator, its screen, its keys. */
class Telefono
{
	/**
	 * The same recordings folder that Avvio.avvia creates.
	 */
	static final File CARTELLA = new File(System.getProperty("user.home"), ".microemulator/filesystem/C:/predefgallery/predefrecordings");
	static MIDlet midlet;

	static void accendi() throws Exception
	{
		// Registers the file system and the CentroSMS sms: connection, then starts the iter
		// MIDlet.
		Headless.main(new String[] { "--quiet", "--impl", "org.microemu.cldc.file.FileSystem", "--impl", "CentroSMS", "iter" });
		midlet = MIDletBridge.getCurrentMIDlet();
		while (display().getCurrentUI() == null) Thread.sleep(100);
	}

	/** The phone with its own Bluetooth stack on the air, its recordings folder emptied. */
	static void accendiConBluetooth() throws Exception
	{
		// Must run before accendi: it makes this thread's Bluetooth stack the default for threads
		// without their own, which covers the MIDlet's threads.
		Avvio.telefono();
		accendi();
		File[] vecchi = CARTELLA.listFiles();
		// listFiles gives null when the folder is missing, as after GpsSpentoTest deletes it,
		// hence the null check.
		for (int i = 0; vecchi != null && i < vecchi.length; i++) vecchi[i].delete();
	}

	static DisplayAccess display()
	{
		return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	static Displayable schermo()
	{
		return display().getCurrent();
	}

	static Vector comandi()
	{
		Vector etichette = new Vector();
		Vector ui = display().getCurrentUI().getCommandsUI();
		for (int i = 0; i < ui.size(); i++) etichette.addElement(((CommandUI) ui.elementAt(i)).getCommand().getLabel());
		return etichette;
	}

	static void premi(String etichetta)
	{
		Vector ui = display().getCurrentUI().getCommandsUI();
		for (int i = 0; i < ui.size(); i++)
		{
			Command c = ((CommandUI) ui.elementAt(i)).getCommand();
			// Uses the first command with this label and sends it to the current screen, as a key
			// press would.
			if (c.getLabel().equals(etichetta)) { display().commandAction(c, schermo()); return; }
		}
		throw new AssertionError("Nessun comando " + etichetta + " su " + schermo().getTitle());
	}

	static void scegli(String voce)
	{
		List l = (List) schermo();
		// The screen must be a List. Every entry with this text is selected, then the List's
		// select command is fired.
		for (int i = 0; i < l.size(); i++) if (l.getString(i).equals(voce)) l.setSelectedIndex(i, true);
		display().commandAction(List.SELECT_COMMAND, l);
	}

	/** Opzioni, a choice, then OK on the settings shown: gives their text. */
	static String opzione(String voce) throws InterruptedException
	{
		premi("Opzioni");
		attendiSchermo("Opzioni");
		scegli(voce);
		attendiSchermo("Impostazioni");
		String impostazioni = testo(schermo());
		premi("OK");
		attendiSchermo("GBTutor GPS SW");
		return impostazioni;
	}

	static String testo(Displayable d)
	{
		if (d instanceof Alert) return ((Alert) d).getString();
		String t = "";
		Form f = (Form) d;
		// An Alert gives its text. Any other screen must be a Form, and only its StringItems
		// count, joined with no separator.
		for (int i = 0; i < f.size(); i++) if (f.get(i) instanceof StringItem) t += ((StringItem) f.get(i)).getText();
		return t;
	}

	static void attendiSchermo(String titolo) throws InterruptedException
	{
		// Waits up to 50 × 200 ms, about ten seconds, then asserts the title.
		for (int i = 0; i < 50 && !titolo.equals(schermo().getTitle()); i++) Thread.sleep(200);
		assertEquals(titolo, schermo().getTitle());
	}

	/** Waits up to secondi for the screen to show parola, and gives the screen's text. */
	static String attendi(String parola, int secondi) throws InterruptedException
	{
		// secondi × 5 polls of 200 ms, so 40 seconds means 200 polls. The screen is read again for
		// the returned text.
		for (int i = 0; i < secondi * 5; i++)
		{
			if (testo(schermo()).indexOf(parola) >= 0) return testo(schermo());
			Thread.sleep(200);
		}
		throw new AssertionError("Manca '" + parola + "' in: " + testo(schermo()));
	}
}
