/*
 * Stand-in: the tracking web site www.gps-tracker.example, a small HTTP server on
 * 127.0.0.1 at the port of -Dhttp.proxyPort, which the JVM's http.proxyHost /
 * http.proxyPort send iter's URLs to. It keeps the track in target/traccia_web.txt:
 * /gps/elimina_file.aspx empties it; /gps/da_tel_a_file.aspx appends, for each pair
 * p2k, p2k+1 whose values are not blank, a line lat,lon.
 */
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class SitoTracking implements HttpHandler
{
	public static final String TRACCIA = "target/traccia_web.txt";

	public static void avvia() throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort").intValue()), 0);
		server.createContext("/gps/", new SitoTracking());
		server.start();
	}

	public synchronized void handle(HttpExchange scambio) throws IOException
	{
		String pagina = scambio.getRequestURI().getPath();
		String risposta = "Pagina non trovata";
		int codice = 404;
		if (pagina.endsWith("/gps/elimina_file.aspx"))
		{
			new FileWriter(TRACCIA).close();
			risposta = "File eliminato";
			codice = 200;
		}
		if (pagina.endsWith("/gps/da_tel_a_file.aspx"))
		{
			Map parametri = new HashMap();
			String query = scambio.getRequestURI().getRawQuery();
			String[] coppie = query == null ? new String[0] : query.split("&");
			for (int i = 0; i < coppie.length; i++)
			{
				int uguale = coppie[i].indexOf('=');
				if (uguale > 0) parametri.put(coppie[i].substring(0, uguale), coppie[i].substring(uguale + 1).trim());
			}
			FileWriter traccia = new FileWriter(TRACCIA, true);
			for (int k = 0; parametri.containsKey("p" + 2 * k); k++)
			{
				String lat = (String) parametri.get("p" + 2 * k);
				String lon = (String) parametri.get("p" + (2 * k + 1));
				if (lat.length() > 0 && lon != null && lon.length() > 0) traccia.write(lat + "," + lon + "\n");
			}
			traccia.close();
			risposta = "Posizioni registrate";
			codice = 200;
		}
		byte[] corpo = risposta.getBytes();
		scambio.sendResponseHeaders(codice, corpo.length);
		OutputStream out = scambio.getResponseBody();
		out.write(corpo);
		out.close();
	}
}
