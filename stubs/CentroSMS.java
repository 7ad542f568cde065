/*
 * Stand-in: the SMS centre. Registered in MicroEmulator with --impl CentroSMS as the
 * sms: connection. Connector.open("sms://<number>") gives a MessageConnection whose text
 * messages are addressed to that number; send appends the line "<number> <text>" to
 * target/sms_inviati.txt, the outbox. A message with no number is refused.
 */
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.Map;

import javax.microedition.io.Connection;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.ConnectorAdapter;

public class CentroSMS extends ConnectorAdapter implements ImplementationInitialization
{
	public static final String INVIATI = "target/sms_inviati.txt";

	public void registerImplementation(Map parametri)
	{
		ImplFactory.registerGCF("sms", this);
	}

	public void notifyMIDletStart() {}

	public void notifyMIDletDestroyed() {}

	public Connection open(final String nome, int modo, boolean timeout) throws IOException
	{
		return new MessageConnection()
		{
			public Message newMessage(String tipo)
			{
				return newMessage(tipo, nome);
			}

			public Message newMessage(String tipo, final String indirizzo)
			{
				return new TextMessage()
				{
					String destinatario = indirizzo, testo;
					public String getAddress() { return destinatario; }
					public void setAddress(String a) { destinatario = a; }
					public Date getTimestamp() { return null; }
					public String getPayloadText() { return testo; }
					public void setPayloadText(String t) { testo = t; }
				};
			}

			public void send(Message messaggio) throws IOException
			{
				String numero = messaggio.getAddress().substring("sms://".length());
				if (numero.length() == 0) throw new IOException("SMS senza numero");
				FileWriter inviati = new FileWriter(INVIATI, true);
				inviati.write(numero + " " + ((TextMessage) messaggio).getPayloadText() + "\n");
				inviati.close();
			}

			// Always one segment in this stub, whatever the text length, whereas WMA counts the
			// segments the message needs.
			public int numberOfSegments(Message messaggio) { return 1; }

			public Message receive() throws IOException { throw new IOException("Solo invio"); }

			public void setMessageListener(MessageListener l) throws IOException { throw new IOException("Solo invio"); }

			// Does nothing here, so sends still work after close, unlike WMA, where a closed
			// connection throws IOException.
			public void close() {}
		};
	}
}
