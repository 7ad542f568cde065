import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

/**
 * Started with start(), so the blocking open and read run off the caller's thread.
 */
class HttpConnector extends Thread
{
	private Display display = null;
	String URL;
	private Form f = null;

	public HttpConnector(Display display,String url)
    {
        this.display = display;
		this.URL=url;
    }

	/**
	 * Performs an HTTP GET on the URL in a separate thread and
	 * reads the whole response body when the server answers 200.
	 **/
	public void run()
    {
		HttpConnection conn = null;
		InputStream is = null;
		int result = -1;
		try
        {
			conn = (HttpConnection)Connector.open(this.URL);
			// Only a 200 answer is read; any other code ends the thread with no output.
			if(conn.getResponseCode() == HttpConnection.HTTP_OK)
            {
				//store the result
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				is = conn.openInputStream();
				// Reads one byte at a time until read() returns -1 at end of stream.
				while ((result = is.read()) != -1)
                {
					bout.write(result);
				}
                
				bout.close();
				is.close();
				conn.close();
			}
		}
        catch (IOException e)
        {
			// Errors are only printed; the user sees nothing.
			e.printStackTrace();
		}
	}

	/**
	 * Display the result string in a separate form which will contain
	 * a single read-only text item.
	 **/
	private void displayResult(String results)
    {
		// Each call builds a new form that replaces the current screen.
		f  = new Form("Result:");
		f.append(results);
		this.display.setCurrent(f);
	}

	private void displayResult(StringBuffer results){}
}
