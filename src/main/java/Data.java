/*
 * Formats the moment captured at construction as time or date strings. It does this by slicing the
 * fixed layout of Date.toString(), which reads day name, month abbreviation, day, HH:mm:ss, zone
 * and four-digit year.
 */
import java.util.Date;

class Data extends java.util.Date
{
	Date dt;

	Data()
	{
		dt = new Date();
	}

	String ore_min_sec()
	{
		// Takes characters 11-12, 14-15 and 17-18, so a clock time shown as 05:30:12 becomes
		// 05.30.12.
		return  dt.toString().substring(11,13) + "." + dt.toString().substring(14,16) + "." + dt.toString().substring(17,19);
	}

	String anno_mese_giorno()
	{
		String arr_mesi [] = { "Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec" };
		String num_mese = "";
		String mese_ricevuto = dt.toString().substring(4,7);
		for (int x=0; x<12; x++)
		{
			if (arr_mesi[x].compareTo(mese_ricevuto)==0)
			{
				num_mese = ""+(x+1);
				break;
			}
		}
		// A match at index 7 gives "8", which is padded to "08"; if no abbreviation matches,
		// num_mese stays empty.
		if (num_mese.length()==1)
			num_mese = '0' + num_mese;
		return dt.toString().substring(dt.toString().length()-4,dt.toString().length())
				+ "-" + num_mese + "-" + dt.toString().substring(8,10);
	}

	String giorno_mese_anno()
	{
		String arr_mesi [] = { "Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec" };
		String num_mese = "";
		String mese_ricevuto = dt.toString().substring(4,7);
		for (int x=0; x<12; x++)
		{
			if (arr_mesi[x].compareTo(mese_ricevuto)==0)
			{
				num_mese = ""+(x+1);
				break;
			}
		}
		if (num_mese.length()==1)
			num_mese = '0' + num_mese;
		return  dt.toString().substring(8,10) + "-" + num_mese + "-" +  dt.toString().substring(dt.toString().length()-4,dt.toString().length());
	}
}
