/*
 * Fetches a URL with an HTTP GET on the caller's thread and shows the response body on a new form,
 * or an error alert when an IOException occurs. start() reads the body byte by byte only when the
 * status is 200, then hands the decoded string to displayResult, which replaces the current
 * screen.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

class HttpConnector_no_thread
{
	private Display display = null;
	String URL;
	private Form f = null;

	public HttpConnector_no_thread(Display display,String url)
    {
        this.display = display;
		this.URL = url;
    }

	/**
	 * Performs an HTTP GET on the URL in the calling thread; on
	 * error an alert is shown.
	 **/
	public void start()
    {
		HttpConnection conn = null;
		InputStream is = null;
		int result = -1;
		
        try
        {
			conn = (HttpConnection)Connector.open(this.URL);
			// Any status other than 200 produces neither a form nor an alert.
			if(conn.getResponseCode() == HttpConnection.HTTP_OK)
            {
				//store the result
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				is = conn.openInputStream();
				while ((result = is.read()) != -1)
                {
					bout.write(result);
				}
				//convert it to a string and give it to the client
				String httpResult = new String(bout.toByteArray());
                
				bout.close();
				is.close();
                conn.close();
                
				displayResult(httpResult);
			}
		}
        catch (IOException e)
        {
			e.printStackTrace();
	      // The alert text is the exception's own toString().
	      Alert err = new Alert("Errore!",e.toString(),null,AlertType.ERROR);
  		  display.setCurrent(err);
		}
	}

	private void displayResult(String results)
    {
		f  = new Form("Result:");
		f.append(results);
		this.display.setCurrent(f);
	}

	private void displayResult(StringBuffer results){}
}
