import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sending runs in its own thread; note the constructor takes the message first, then the
 * recipient.
 */
class SMSSender extends Thread
{
    String destinatario, messaggio;
    
    public SMSSender(String messaggio,String destinatario)
    {
        this.destinatario = destinatario;
        this.messaggio = messaggio;
    }

    public void run()
    {
        MessageConnection conn = null;
        
        try
        {
            conn = (MessageConnection) Connector.open("sms://" + destinatario);
            TextMessage tmsg=(TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
			tmsg.setPayloadText(messaggio);
			conn.send(tmsg);
        }
        
        catch (IOException e) { e.printStackTrace(); }        
        finally
        {
            // Closes whether or not the send succeeded; conn stays null if open failed.
            try { if (conn != null) conn.close(); }
            catch (IOException e) { e.printStackTrace(); }
        }
    }
}
