/*
 * Tracks position from a Bluetooth GPS receiver on a Java ME phone and logs it to files on the
 * phone, to a web service, or to both. Start runs a Bluetooth inquiry. The discovery callbacks
 * remember the address of a device whose friendly name is exactly "BT GPS". When the inquiry ends,
 * a background thread runs parti on that address. parti loops record by record: it opens a serial
 * connection, takes eight NMEA $GPRMC fixes spaced across the chosen interval, writes them to a
 * text file and a KML file, and sends them as query parameters through an HttpConnector. The
 * options list sets traccia and frequenza, which parti reads while it runs, and destroyApp
 * finishes and closes the files.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class iter extends MIDlet
 implements DiscoveryListener, CommandListener
{
	private Display mDisplay;
	private Form mForm;
	private List l1;
	private Gauge gauge;
	
	/**
	 * Not read anywhere in this class; the web addresses are passed to HttpConnector directly in
	 * parti.
	 */
	public static String url="";
	
	String numero_cell="";
	
    int valore_gauge;
    /**
     * Seconds covered by one record. parti spreads its eight readings across this interval and
     * rereads it on every sleep, so a change in the options list takes effect on the next reading.
     */
    int frequenza = 30;
	/**
	 * Recording mode: 1 is files only, 2 is web only, 3 is both. The code tests traccia>1 for
	 * sending to the web and traccia!=2 for writing the files.
	 */
	int traccia=1;
	
	
    TextField sf;
    /**
     * Set by deviceDiscovered once the GPS is found; from then on, the options list no longer lets
     * the recording mode change.
     */
    boolean bt_gps_trovato=false;
    String indirizzo_dispositivo;
    
    
	/**
	 * f1 receives the raw NMEA latitude/longitude plus a timestamp (.txt); f2 receives decimal
	 * "lon,lat" pairs between a KML header and tail (.kml). Both stay null in web-only mode.
	 */
	file f1;
	file f2;
	


	private Command start, opzioni,esci, indietro;
	/**
	 * Summary shown in the settings alert; the initial text goes with the default traccia of 1.
	 */
	private String mess="Registr. solo su file";
  
	public void startApp()
	{
	    mDisplay = Display.getDisplay(this);
		mForm = new Form("GBTutor GPS SW");
		start = new Command("Start", Command.SCREEN, 0);
		opzioni = new Command("Opzioni", Command.SCREEN, 0);
		esci = new Command("Esci", Command.EXIT, 0);
  		indietro = new Command("Indietro", Command.BACK, 0);


		mForm.addCommand(start);
		mForm.addCommand(opzioni);
		mForm.addCommand(esci);

		l1 = new List("Opzioni",List.IMPLICIT);
		
		l1.append("Solo su tel.", null);	
		l1.append("Solo su Web", null);		
		l1.append("Su Web e tel.", null);		
		
		l1.append("30 sec.", null);
		l1.append("60 sec.", null);
		l1.append("120 sec.", null);
		l1.append("5 min.", null);
		l1.append("Impostaz. correnti", null);		

		l1.addCommand(indietro);
		l1.setCommandListener(this);
		
		
		mForm.addCommand(esci);
		mForm.setCommandListener(this);
		mDisplay.setCurrent(mForm);
		

	}

	public void pauseApp() {}
  
	public void destroyApp(boolean unconditional) 
	{

		// Only finishes the files when parti actually created them; the KML tail must be written
		// before f2 is closed.
		if(!(traccia==2) && f1!=null && f2!=null)
		{
			f2.appendi_coda_kml();
			f1.chiudi();
			f2.chiudi();
		}
		
		notifyDestroyed();
	}
	
	public void commandAction(Command c, Displayable s)
	{
		if (c == esci) 
		{
			destroyApp(true);
		}
		
		if (c == opzioni) 
		{
			mDisplay.setCurrent(l1);
		}
		
		if (c == start) 
		{
			
			// cerca i dispositivi vicini
		    try 
		    {
			       DiscoveryAgent discoverAgent = LocalDevice.getLocalDevice().
			       getDiscoveryAgent();
			       // GIAC inquiry reports every discoverable device through deviceDiscovered and
			       // then calls inquiryCompleted. The gauge is appended only if the inquiry
			       // started without throwing.
			       discoverAgent.startInquiry(DiscoveryAgent.GIAC, this);
				   gauge = new Gauge("Ricerca Dispositivi...", false,
				   		Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING);
				   mForm.append(gauge);
		    } 
		    catch (Exception ex) 
		    {
				Alert alert = new Alert("Errore!",ex.getMessage(), null,AlertType.ERROR);
				mDisplay.setCurrent(alert);
				return;
		    }
		    
		    
			
		}
		
		   
		if (c == indietro) 
		{
			mDisplay.setCurrent(mForm);
		}
		
		if (c == List.SELECT_COMMAND) 
		{
			
	    	int index = l1.getSelectedIndex();
			
			 	// Mode entries (0–2) are ignored after the GPS has been found, because parti has
			 	// already decided whether to open files and connectors. Interval entries (3–6)
			 	// apply at any time.
			 	if(index==0 && !bt_gps_trovato)
				{
					mess="Reg. solo su telefono";
					traccia=1;
				};
				if(index==1 && !bt_gps_trovato)
				{
					mess="Reg. solo su Web";
					traccia=2;
				};
				if(index==2 && !bt_gps_trovato)
				{
					mess="Reg. su telefono e su Web";
					traccia=3;
				};

				if(index==3)
				{
					frequenza=30;
				};
				if(index==4)
				{
					frequenza=60;
				};
				if(index==5)
				{
					frequenza=120;
				};
				if(index==6)
				{
					frequenza=300;
				};
				if(index==7)
				{
					 Alert alert = new Alert("Impostazioni","Freq.="+frequenza+" sec.\n"+mess,null,AlertType.INFO);
					 mDisplay.setCurrent(alert);
				};
				
				// For every selection, the form comes back and an info alert summarising the
				// current interval and mode is shown over it, so entry 7 only adds one more
				// identical alert.
				mDisplay.setCurrent(mForm);
				 Alert alert = new Alert("Impostazioni","Freq.="+frequenza+" sec.\n"+mess,null,AlertType.INFO);
				 mDisplay.setCurrent(alert);
		 }
	}
    
	public void deviceDiscovered(RemoteDevice remote, DeviceClass deviceClass) 
	{
   	
		try 
		{
			// Passing true makes the stack ask the remote device for its name rather than use a
			// cached one. If several devices are named "BT GPS", the last one reported wins.
			String deviceName = remote.getFriendlyName(true);
			mForm.append(deviceName+ " "+remote.getBluetoothAddress()+"\n");
			
			if(deviceName.compareTo("BT GPS")==0)
			{
				indirizzo_dispositivo=remote.getBluetoothAddress();
				mForm.append("GPS trovato \n");
				bt_gps_trovato=true;
			}
		
		} catch (Exception ex) 
		{

			Alert alert = new Alert("Errore!",ex.getMessage(), null,AlertType.ERROR);
		 	mDisplay.setCurrent(alert);
		}
	}
	

   	public void inquiryCompleted(int discType) 
    {
        switch (discType) 
        {
            // Normal completion and cancellation are handled alike. On an inquiry error, or when
            // no GPS was found, nothing changes and Start stays available for another try.
            case DiscoveryListener.INQUIRY_COMPLETED:
            case DiscoveryListener.INQUIRY_TERMINATED:
				if(bt_gps_trovato)
				{
					mForm.append("Fine enquiry \n");
					// The form is empty before Start, so index 0 is the searching gauge appended
					// there; the device lines follow it.
					mForm.delete(0);
					
					mForm.removeCommand(start);
					
					mForm.append("\nInizio rilevazione coordinate:\n");
					mForm.append("- Frequenza: "+frequenza+"sec. \n- "+mess);
					
					// la rilevazione non blocca il thread della ricerca
					new Thread()
					{
						public void run() {parti(indirizzo_dispositivo);}
					}.start();
				}
				
                break;
            case DiscoveryListener.INQUIRY_ERROR:
                break;
            default:
                break;
          }
    }
   
   	public void servicesDiscovered(int transID, ServiceRecord[] record) {}

   	public void serviceSearchCompleted(int transID, int response) {}

 
   	/**
   	 * Runs on its own thread and only returns after 100000 records. Each record is one query
   	 * string with parameters p0..p15, holding eight lat/lon pairs.
   	 */
   	public void parti(String indirizzo)	
   	{
   		   
   		StreamConnection sc = null;
   		            
   		 HttpConnector connettore=null;
   		 
   	   	int contatore_record=0;
  	   	
   	   	String dati_grezzi;
   	   	
   		if(traccia>1)
   		{
   	        // Starting a connector before the loop also guarantees that connettore is non-null
   	        // when the first isAlive check runs in web mode.
   	        connettore=new HttpConnector(mDisplay,"http://www.gps-tracker.example/gps/elimina_file.aspx");
   	        connettore.start();
   		}
   	
   		if(!(traccia==2))
   		{
   		
   	  		Data d=new Data();
   	  		// Both files get the same date/time stem from one Data object, so the text and KML
   	  		// logs of a session pair up by name.
   	  		f1=new file("C:/predefgallery/predefrecordings/"+d.giorno_mese_anno()+"_"+d.ore_min_sec()+".txt");
   	  		f2=new file("C:/predefgallery/predefrecordings/"+d.giorno_mese_anno()+"_"+d.ore_min_sec()+".kml");
   	  		f1.start();
   	  		f2.start();
   	  		// Waits 10 seconds after starting both file objects, then reports on the form if
   	  		// either out is still null before writing the KML header.
   	  		try {Thread.sleep(10000);} catch (InterruptedException e) {};
   	  		if(f1.out==null || f2.out==null) mForm.append("Errore! File non aperti\n");
   	  		f2.appendi_testata_kml();
   		}
   	
   	    
		double orario_precedente=1.0;
		
   	
   	while(contatore_record<100000)
   	{
   		
   		if(traccia>1)
   		{
   	    
    		try {Thread.sleep(2000);} catch (InterruptedException e) {};
    
    		if(connettore.isAlive())
    		{
    			mForm.append("Ancora attivo thread prec.. Attendo...\n");
    			// attende la fine dell'invio precedente
    			while(connettore.isAlive())
    			{}
    		}
    		
   		}

   	  	dati_grezzi="http://www.gps-tracker.example/gps/da_tel_a_file.aspx?";
   	  	int lettura=0;
   	  	
		try
		{
			sc = connetti_a_bluetooth(indirizzo);
   	
   			String dati_da_gps="";
   			// lettura goes 0, 2, 4 … 14, so reading i fills p(2i) with latitude and p(2i+1) with
   			// longitude. Each pair is followed by "&".
   			for(int i=0;i<8;i++)
   			{
   				dati_da_gps=  leggi_latlong(sc,lettura);
     	  	
   				dati_grezzi=dati_grezzi + dati_da_gps +"&";
   				lettura=lettura+2;

   				mForm.append("Lettura "+contatore_record+"."+i+" su 8 da GPS\n");
				// Divides the interval into eight sleeps; for example, frequenza 30 gives 30000/8
				// = 3750 ms between readings.
				try {Thread.sleep((1000*frequenza)/8);} catch (InterruptedException e) {};
   			} 
   			// Only close can throw IOException here, since the connect and read helpers catch
   			// their own exceptions. A failed close still lets the record be sent.
   			if(sc!=null) sc.close();
		}
   		catch (IOException e2) {}
   		
   		// Drops the trailing "&" left by the last pair.
   		dati_grezzi=dati_grezzi.substring(0,dati_grezzi.length()-1);

   		mForm.append("Record n."+contatore_record+"\n");
   		contatore_record++;
   		
   		if(traccia>1)
   		{
   			connettore=new HttpConnector(mDisplay,dati_grezzi);
   			connettore.start(); 
   		}
   	}	
 }
   	
    public StreamConnection connetti_a_bluetooth(String indirizzo)
    {
    	
    	StreamConnection connessione = null;
		
    	
    	try 
    	{
    		// RFCOMM serial port on channel 1 without authentication or encryption. On any failure
    		// the exception is printed and null is returned, which leggi_latlong then reports on
    		// the form.
    		connessione=(StreamConnection)
    		Connector.open("btspp://" + indirizzo + ":1;authenticate=false;encrypt=false;master=false");
    		                  

    
    	} catch (Exception e) {System.out.println(e);}
    
    	return connessione;

    
    }
 
    
    /**
     * Reads one fix from the open connection, logs it to the files when they are in use, and
     * returns "pN=lat&pN+1=lon" for the upload. Blank values are returned when no usable sentence
     * arrived.
     */
    public String leggi_latlong(StreamConnection connessione,int parametro)
    {
    int z=0;

	String f="";
    String s="";
    String lon="";
    String lat="";
    
    
    
	try
	{

		int fine_rmc=0;
		int inizio_rmc=0;
		
        DataInputStream dis = new DataInputStream(connessione.openInputStream());
       
        boolean terminato=false;
        
        // Keeps reading chunks until a usable $GPRMC sentence is parsed or the stream ends or
        // fails (z<0).
        while(terminato==false && z>=0)
        {
        
	        int count=0;
	        f="";
	        try
	        {
	        	while ((z =dis.read())>= 0 )
	        	{
	             	char c = (char) z;
	             	if(c=='$') count++;
 
	             	f=f+String.valueOf(c);
	             
	             	// A chunk ends right after its tenth '$', so any sentence found before that
	             	// '$' has a following '$' that marks its end.
	             	if (count>=10) break;  
	        	}
	        } catch (IOException e) {z=-1;}

	        inizio_rmc=f.indexOf("$GPRMC");
	        
	       
			// Requires the sentence to start past position 0, so a chunk that begins with $GPRMC
			// is discarded and another chunk is read.
			if(inizio_rmc>0)
			{
				fine_rmc=f.indexOf("$",inizio_rmc+1);
				s=f.substring(inizio_rmc,fine_rmc);
				
				// Sentences of 60 characters or fewer are treated as having no fix. In $GPRMC,
				// comma field 3 is latitude ddmm.mmmm and field 5 is longitude dddmm.mmmm.
				if(s.length()>60)
				{
					// latitudine e longitudine dalla frase $GPRMC
					lat=split(s,",")[3];
					lon=split(s,",")[5];
					
					terminato=true;
				}
	
			}    
        }
        
		dis.close();
		
		} catch (Exception w) {
	        
			mForm.append(w.toString());
		}
    

		if(lat.length()==0 || lon.length()==0) mForm.append("Nmea nulla\n");
		
	        
		Data d=new Data();
		
		
		s=d.toString();
		// Picks fixed character ranges out of Data's string form (11–18, 0–2, 4–6 and the last
		// four), so it depends on that exact layout.
		String r=s.substring(11,19);

		
		r=r+" "+s.substring(0,3);
		r=r+" "+s.substring(4,7);
		r=r + " "+s.substring(s.length()-4,s.length());


		if(!(traccia==2)) f1.appendi_stringa(lat+" , "+lon+" , "+r);
		
		lon=da_gradi_a_decimale(lon,"lon");
		lat=da_gradi_a_decimale(lat,"lat");
		
 		// KML coordinates are written longitude first.
 		if(!(traccia==2)) f2.appendi_stringa(lon+","+lat);
		
		if(lon.length()>0 && lat.length()>0) 
		{
			return "p"+parametro+"="+lat+"&"+"p"+(parametro+1)+"="+lon;
		}
		else
		{
			return "p"+parametro+"= "+"&"+"p"+(parametro+1)+"= ";
		}

        
    }
    
    /**
     * Converts NMEA degrees-and-minutes to decimal degrees. For "4610.4530": ad = 46 and the
     * minutes are 10.4530, giving 46 + 10.4530/60 = 46.1742166…, cut to its first 11 characters,
     * "46.17421666". Input of 7 characters or fewer, including empty, yields "".
     */
    String da_gradi_a_decimale(String l)
	{
    	
    
    	if(l.length()>7)
    	{
    		
    		double ll=Double.valueOf(l).doubleValue();
    		
    		double ad=Math.floor(ll/100);
    		ll=ll-ad*100;
    		double gradi_decimali=ad+ll/60;

    		String lr=Double.toString(gradi_decimali);
    		if(lr.length()>10) lr=lr.substring(0,11);
       	
    		return lr;
    		
    			
    	}
    		return "";
	}
    
    /**
     * Same conversion as the one-argument form, with the same 11-character cut. This is the form
     * used by leggi_latlong.
     */
    String da_gradi_a_decimale(String l, String lat_lon)
	{

    	
    	if(l.length()>7)
    	{
    		
    		double ll=Double.valueOf(l).doubleValue();
    		
    		
	 		double ad=Math.floor(ll/100);
	 		ll=ll-ad*100;
	 		double gradi_decimali=ad+ll/60;

	 		if(lat_lon.compareTo("lon")==0) gradi_decimali=gradi_decimali-0.00000;
	 		else                            gradi_decimali=gradi_decimali+0.00000;
    		
    		String lr=Double.toString(gradi_decimali);
    		if(lr.length()>10) lr=lr.substring(0,11);
       	
    		return lr;
    		
    			
    	}
    		return "";
	}
    
    /**
     * Builds a parameter pair from fixed ddmm.mmmm values shifted by conto, without any Bluetooth
     * input.
     */
    public String leggi_latlong(int parametro, double conto)
    {
	 		double val = Double.valueOf("4610.4530").doubleValue();
	 		double ad=Math.floor(val/100);
	 		val=val-ad*100;
	 		// troncato a 5 decimali
	 		double lat_decimale=(long)((ad+val/60+conto/9000+0.000005)*100000.0)/100000.0;
	 		String lat="p"+parametro+"="+Double.toString(lat_decimale);

	 		double val2 = Double.valueOf("00952.8329").doubleValue();
	 		double ad2=Math.floor(val2/100);
	 		val2=val2-ad2*100;
	 		// For example, parametro 0 and conto 2 add 2/1000: 9 + 52.8329/60 = 9.8805483 becomes
	 		// 9.8825483.
	 		double lon_decimale=ad2+val2/60+conto/((parametro+1)*1000);
	 		        
	 		    
	 		
	 		String lon="&p"+(parametro+1)+"="+Double.toString(lon_decimale);
	 		
	 		
      	    return lat+lon;
      
    }
    
   
    /**
     * Reads exactly 1024 bytes in one pass, splits them at '$' and keeps the last RMC time,
     * latitude, longitude and date plus the GGA altitude (field 9). Any error, such as a fragment
     * shorter than five characters, is printed and ends the method.
     */
    public void leggi_da_gps(String indirizzo)
    {
    	StreamConnection connessione = null;
    	String ora="";
    	String data="";
    	String longitudine="";
    	String latitudine="";
    	String altezza="";
    	String s="";  
    	
        try 
        {
        	connessione=(StreamConnection)
        	Connector.open("btspp://" + indirizzo + ":1;authenticate=false;encrypt=false;master=false");
            
            DataInputStream dis = new DataInputStream(connessione.openInputStream());
            int count=0;
            
            
            do
            {
                 char c = (char) dis.read();
                 count++;
                 s=s+c;
            }
            while (count<1024);
            
            
            String[] results=split(s,"$");
            
         for(int t=1;t<results.length;t++)
         {
            
            if(results[t].substring(0, 5).compareTo("GPRMC")==0)
            {
	            ora=split(results[t],",")[1];
	            latitudine=split(results[t],",")[3];
	            longitudine=split(results[t],",")[5];
	            data=split(results[t],",")[9];
            }
     
            if(results[t].substring(0, 5).compareTo("GPGGA")==0)
            {
             	altezza=split(results[t],",")[9];
            }
                
         }
         
         
         mForm.append("Data="+data.substring(0, 2)+"/"+data.substring(2, 4)+"/"+data.substring(4, 6)+"\n");
         // The NMEA time is hhmmss.ss, so index 6 is the dot, and characters 7–8 are the
         // hundredths.
         mForm.append("Ora (Greenwich)="+ora.substring(0, 2)+":"+ora.substring(2, 4)+":"+ora.substring(4, 6)+"."+ora.substring(7, 9)+"\n");
         mForm.append("Long="+longitudine+"\n");
         mForm.append("Lat="+latitudine+"\n");
         mForm.append("Alt="+altezza+"\n");

     	String informazioni="Data="+data.substring(0, 2)+"/"+data.substring(2, 4)+"/"+data.substring(4, 6)+"\n";
        	
     	        informazioni=informazioni+"Ora= (Greenwich)"+ora.substring(0, 2)+":"+ora.substring(2, 4)+":"+ora.substring(4, 6)+"."+ora.substring(7, 9)+"\n";
     	   informazioni=informazioni+"Long="+longitudine+"\n";
     	   informazioni=informazioni+"Lat="+latitudine+"\n";
     	   informazioni=informazioni+"Alt="+altezza+"\n";
     	   
     	   mForm.append(informazioni);
     	        
     	    
            } catch (Exception e) {System.out.println(e);}
    }
    
    /**
     * Splits on every occurrence of the delimiter and keeps empty fields, so "a,,b" gives
     * {"a","","b"} and a trailing delimiter gives a trailing "". The result always has at least
     * one element.
     */
    private String[] split(String str, String delimiter) 
    {

        int delimiterIndex = str.indexOf(delimiter);
        Vector result = new Vector();

        while (delimiterIndex >= 0) 
        {
            result.addElement(str.substring(0, delimiterIndex));
            str = str.substring(delimiterIndex + delimiter.length());
            delimiterIndex = str.indexOf(delimiter);
        }

        result.addElement(str);

        String[] returnString = new String[result.size()];

        if (result.size() > 0) {
            for (int i = 0; i < result.size(); i++) {
                returnString[i] = (String) result.elementAt(i);
            }
        }

        result.removeAllElements();

        return returnString;
    }

      
}
