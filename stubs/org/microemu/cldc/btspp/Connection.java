/*
 * Stand-in: btspp for MicroEmulator, which has no JSR-82 of its own. MicroEmulator's
 * Connector finds this class by the scheme and it hands the URL to BlueCove.
 * BlueCove gives a connection one input stream; here each openInputStream is a new
 * stream over the one link, and its close leaves the link open, as the GCF allows and
 * iter.leggi_latlong expects. Closing the connection closes the link, streams included.
 */
package org.microemu.cldc.btspp;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.StreamConnection;

import org.microemu.cldc.ClosedConnection;

import com.intel.bluetooth.MicroeditionConnector;

public class Connection implements ClosedConnection, StreamConnection
{
	private StreamConnection collegamento;
	private InputStream ingresso;

	public javax.microedition.io.Connection open(String nome) throws IOException
	{
		Connection c = new Connection();
		c.collegamento = (StreamConnection) MicroeditionConnector.open(nome);
		return c;
	}

	public synchronized InputStream openInputStream() throws IOException
	{
		if (ingresso == null) ingresso = collegamento.openInputStream();
		return new FilterInputStream(ingresso)
		{
			public void close() {}
		};
	}

	public DataInputStream openDataInputStream() throws IOException
	{
		return new DataInputStream(openInputStream());
	}

	public OutputStream openOutputStream() throws IOException
	{
		return collegamento.openOutputStream();
	}

	public DataOutputStream openDataOutputStream() throws IOException
	{
		return collegamento.openDataOutputStream();
	}

	public synchronized void close() throws IOException
	{
		if (ingresso != null) ingresso.close();
		collegamento.close();
	}
}
