/*
 * Sends an SMS through the CentroSMS stub and reads its outbox file. A second send with an empty
 * number is refused, so the outbox still holds only the first line.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class SmsTest
{
	@Test
	public void inviaSms() throws Exception
	{
		Telefono.accendi();
		File inviati = new File(CentroSMS.INVIATI);
		inviati.delete();
		SMSSender sms = new SMSSender("Partenza alle 10", "+393331234567");
		sms.start();
		sms.join();
		assertEquals("+393331234567 Partenza alle 10\n", new String(Files.readAllBytes(inviati.toPath())));
		sms = new SMSSender("Partenza alle 10", "");
		sms.start();
		sms.join();
		assertEquals("+393331234567 Partenza alle 10\n", new String(Files.readAllBytes(inviati.toPath())));
	}
}
