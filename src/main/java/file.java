import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

class file extends Thread
{
	String nome_file;
	FileConnection fc;
	OutputStream out;
	
	public file(String nome)
	{
		nome_file = nome;
	}

	public void run()
	{
		try 
		{  
		 	fc = (FileConnection) Connector.open("file:///"+nome_file);
			fc.create();
			out = fc.openOutputStream();
		} 
		catch (Exception e) {}
	}

	void appendi_stringa(String str)
	{
		try
		{
			out.write(str.getBytes());
			out.flush();
			// CR (13) then LF (10) follow each string, so every appended coordinate sits on its
			// own line.
			out.write(13);
			out.flush();
			out.write(10);
			out.flush();
		}
		catch (Exception e) {}
	}

	void appendi_testata_kml()
	{
		try
		{
			out.flush();
			out.write("<?xml version='1.0' encoding='UTF-8'?>".getBytes());
			out.write(13);
			out.write(10);
			out.write("<kml xmlns='http://earth.google.com/kml/2.1'>".getBytes());
			out.write(13);
			out.write(10);
			out.write("<Document>".getBytes());
			out.write(13);
			out.write(10);
			out.write("<name>2008-08-29T05_3</name>".getBytes());
			out.write(13);
			out.write(10);
			out.write("<description><![CDATA[DDAAXX TCX Converter<br/>]]></description>".getBytes());
			out.write(13);
			out.write(10);
			out.write("<Folder>".getBytes());
			out.write(13);
			out.write(10);
			out.write("<name>Tracks</name>".getBytes());
			out.write(13);
			out.write(10);
			out.write("<Placemark>".getBytes());
			out.write(13);
			out.write(10);
			out.write("<visibility>1</visibility>".getBytes());
			out.write(13);
			out.write(10);
			out.write("<name>Track  0</name>".getBytes());
			out.write(13);
			out.write(10);
			out.write("<description>Exported from GBTutor SW Converter</description>".getBytes());
			out.write(13);
			out.write(10);
			out.write("<Style>".getBytes());
			out.write(13);
			out.write(10);
			out.write("<geomColor>ff0000ff</geomColor>".getBytes());
			out.write(13);
			out.write(10);
			out.write("<geomScale>3</geomScale>".getBytes());
			out.write(13);
			out.write(10);
			out.write("</Style>".getBytes());
			out.write(13);
			out.write(10);
			out.write("<LineString>".getBytes());
			out.write(13);
			out.write(10);
			out.write("<coordinates>".getBytes());
			out.write(13);
			out.write(10);
			out.flush();
		}
		catch (Exception e) {}
	}

	/**
	 * Called after the last coordinate line, this closes the elements opened by the header, in
	 * reverse order.
	 */
	void appendi_coda_kml()
	{
		try
		{
			out.write("</coordinates>".getBytes());
			out.write(13);
			out.write(10);
			out.write("</LineString>".getBytes());
			out.write(13);
			out.write(10);
			out.write("</Placemark>".getBytes());
			out.write(13);
			out.write(10);
			out.write("</Folder>".getBytes());
			out.write(13);
			out.write(10);
			out.write("</Document>".getBytes());
			out.write(13);
			out.write(10);
			out.write("</kml>".getBytes());
			out.write(13);
			out.write(10);
			out.flush();
		}
		catch (Exception e) {}
	}

	/**
	 * Closes the stream before the connection; call this once writing is done.
	 */
	void chiudi()
	{
		try
		{
			out.close();
			fc.close();
		}
		catch (Exception e) {}
	}
}
