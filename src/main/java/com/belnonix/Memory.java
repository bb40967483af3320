/*
 * Holds the app's data as static lists. The company/college directory and appointments are parsed
 * from XML assets, and user events are stored in SharedPreferences slots. load parses the assets,
 * then reads the agenda. parseXML must read both company files before coordinates, because
 * parseCoords matches map entries against companyList places. Events live under keys
 * eventName/Description/Date/End plus a slot index. eventNumber counts slots ever used, and a slot
 * whose name reads "-1" is empty.
 */
package com.belnonix;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.PointF;
import android.preference.PreferenceManager;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class Memory 
{
	/**
	 * Holds companies (type 0) and colleges (type 1), sorted by category then name.
	 */
	public static ArrayList<Company> companyList;
	public static ArrayList<Appointment> appointmentList;
	
	public static SharedPreferences sharedPref;
    public static SharedPreferences.Editor editor;
	
	/**
	 * Always sorted by date then end. EventManager depends on this order.
	 */
	public static ArrayList<Event> eventList;
	
	public static void load(Context context)
	{
		parseXML(context);
		loadAgenda(context);
	}
	
	/**
	 * One parser is reused for the four assets in a fixed order. An exception stops the remaining
	 * files and leaves the lists with what was parsed so far.
	 */
	public static void parseXML(Context ctx)
	{	
		companyList = new ArrayList<Company>();
		appointmentList = new ArrayList<Appointment>();
		AssetManager manager = ctx.getAssets();
		
		try 
		{
			XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
			XmlPullParser myparser = xmlFactoryObject.newPullParser();
			myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			{
			  InputStream companiesStream = new BufferedInputStream(manager.open("data/companies.xml"));
			  myparser.setInput(companiesStream, null);
			  
			  parseCompany(myparser,0);
			  companiesStream.close();
			}
			{
			  InputStream collegesStream = new BufferedInputStream(manager.open("data/colleges.xml"));
				myparser.setInput(collegesStream, null);
			  
			  parseCompany(myparser,1);
			  collegesStream.close();

			}
			
			{
			  InputStream coordinatesStream = new BufferedInputStream(manager.open("data/coordinates.xml"));
			  myparser.setInput(coordinatesStream, null);
			  parseCoords(myparser);
			  coordinatesStream.close();
			}
			
			{
			  InputStream appointmentsStream = new BufferedInputStream(manager.open("data/appointments.xml"));
			  myparser.setInput(appointmentsStream, null);
			  parseAppointments(myparser);
			  appointmentsStream.close();
			}
			
			
		}
		
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	

	
	/**
	 * Builds a Company when each company element closes. The list is re-sorted after every file,
	 * so it stays sorted once colleges are added.
	 */
	public static void parseCompany(XmlPullParser myParser, int type) throws Exception
	{
		int event = myParser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) 
		{
			String name=myParser.getName();
			
			switch (event)
			{
			case XmlPullParser.END_TAG:
			
				if(name.equals("company"))
				{
					Company company = new Company();
					company.name = myParser.getAttributeValue(null, "name");
					company.id = Integer.parseInt(myParser.getAttributeValue(null, "id"));
					company.logo = myParser.getAttributeValue(null, "logo");
					company.category = myParser.getAttributeValue(null, "category");
					// A non-null category is needed, since sortCompanyList calls equals and
					// compareTo on it.
					if(company.category==null) company.category = "undefined";
					company.place = myParser.getAttributeValue(null, "place");
					// A non-null place is needed, since parseCoords calls place.equals on every
					// company.
					if(company.place==null) company.place = "";
					company.description = myParser.getAttributeValue(null, "description");
					company.type = type;
					
					
					// Reads data0 to dataN-1, where N is the title count for this type. Any
					// missing value becomes "".
					for(int k=0;k<Company.titles[type].length;k++)
					{
						company.attributes[k] =  myParser.getAttributeValue(null, "data"+k);
						 if(company.attributes[k]==null) company.attributes[k] = "";
					}
					
					companyList.add(company);
					
				}
				break;
				
			}
			event = myParser.next();
		}
		
		sortCompanyList();
	}
	

	/**
	 * Works on a copy and removes each matched company, so one company gets at most one rectangle.
	 * A second entry for the same place goes to the next company with that place.
	 */
	public static void parseCoords(XmlPullParser myParser) throws Exception
	{
		ArrayList<Company> list = new ArrayList<Company>();
		list.addAll(companyList);
		int event = myParser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) 
		{
			String name=myParser.getName();
			
			switch (event)
			{
			case XmlPullParser.END_TAG:
			
				if(name.equals("company"))
				{
					String cname = myParser.getAttributeValue(null, "name");
					int id = -1;
					for(int k=0;k<list.size();k++) 
					{
						
						String place = (list.get(k)).place;
							
						if(place.equals(cname)){id = k;break;}
					}
					

					if(id!=-1)
					{
						float mult = 1;
						// The y scaling applies to numeric names above 100 and to non-numeric
						// names containing "E". For example, "120" and "E12" are scaled by
						// 0.847686, while "45" keeps 1.
						try{if(Integer.parseInt(cname)>100) mult = 0.847686f;}
						catch(Exception e){if(cname.contains("E")) mult = 0.847686f;}
						
						Company comp = list.remove(id);
						comp.coords = new float[4];
						comp.coords[0] = Float.valueOf(myParser.getAttributeValue(null, "x0"));
						comp.coords[1] = Float.valueOf(myParser.getAttributeValue(null, "y0"))*mult;
						comp.coords[2] = Float.valueOf(myParser.getAttributeValue(null, "x1"));
						comp.coords[3] = Float.valueOf(myParser.getAttributeValue(null, "y1"))*mult;
					}
					
					
				}
				break;
				
			}
			event = myParser.next();
		}
	}
	
	/**
	 * Used only in the log line of parseTime.
	 */
	static int appointmentCount = 1;
	
	public static void parseAppointments(XmlPullParser myParser) throws Exception
	{
		int event = myParser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) 
		{
			String name=myParser.getName();
			
			switch (event)
			{
			case XmlPullParser.END_TAG:
			
				if(name.equals("appointment"))
				{
					Appointment app = new Appointment();
					
					app.code =  myParser.getAttributeValue(null, "id");
					app.name = myParser.getAttributeValue(null, "type");
					app.description = "Place : "+myParser.getAttributeValue(null, "place");
					
					// The day attribute decides the day offset inside parseTime.
					app.parseTime(myParser.getAttributeValue(null, "time"),myParser.getAttributeValue(null, "day"));

					appointmentList.add(app);
				}
				break;
				
			}
			event = myParser.next();
		}
	}
	
	public static class Company
	{
		public static String[][] titles = {{"sector","centers in france","centers abroad","internships","message to students","recruiting process","job types","required profile","carriers possibilities","contact","","","turnover","workforce","average starting salary"},
				{"course of study","outlets","location","admission","message to studens","fees","global ranking","french ranking","contact","\n","figures","\n","\n","\n","\n"}};
		
		public int id;
		public String place;
		public String name;
		public String logo;
		public String category;
		public String description;
		public String[] attributes;
		public int type;
		
		//position on the map coordinates
		public float[] coords;
		
		public Company()
		{
			// Sized to the longer title row, so one array fits either type.
			attributes = new String[Math.max(titles[0].length,titles[1].length)];
		}
		
		public boolean clickHits(PointF pt) 
		{ 
			// The test is strict, with x0,y0 and x1,y1 as opposite corners. A company with no
			// coordinates never hits.
			return coords!=null && coords[0]<pt.x && coords[1]<pt.y && coords[2]>pt.x && coords[3] > pt.y ;
		}
		
	}
		

	public static class Appointment
	{
		public String code;
		public String name;
		public String description;
		
		public Long date;
		public Long end;
		

		/**
		 * Parses "HhM-HhM" into offsets from day start. For "9h30-10h15", date is 34,200,000 ms
		 * and end is 36,900,000. "jeudi" adds 86,400,000. An empty part counts as 0, and a null
		 * time leaves both fields null.
		 */
		public void parseTime(String time,String dayString)
		{
			if(time!=null)
			{
				long day = 0;
				// "jeudi" appointments fall one day after the others
				if(dayString.equals("jeudi"))day = 24*60*60*1000;
				 
				System.out.println("APP "+appointmentCount+" "+dayString+" "+((dayString.equals("jeudi")) ? 1 : 0));
				appointmentCount++;

				
				String startH = time.substring(0,(time.indexOf('h')));
				time = time.substring(time.indexOf('h')+1);
				String startM = time.substring(0,(time.indexOf('-')));
				time= time.substring(time.indexOf('-')+1);
				String endH = time.substring(0,(time.indexOf('h')));
				time = time.substring(time.indexOf('h')+1);
				String endM = time;
				
				int hourStart = 0;
				int minuteStart = 0;
				int hourEnd = 0;
				int minuteEnd = 0;
				
				if (startH.length()>0 ) hourStart = Integer.parseInt(startH);
				if (startM.length()>0 ) minuteStart = Integer.parseInt(startM);
				
				if (endH.length()>0 ) hourEnd = Integer.parseInt(endH);
				if (endM.length()>0 ) minuteEnd = Integer.parseInt(endM);
				
				date = day+1000L*(hourStart*3600+minuteStart*60);
				end = day+1000L*(hourEnd*3600+minuteEnd*60);
			}
		}
	}
	
	public static class Event
	{
		public int id= -1;
		
		public String name,description;
		public Long date,end;
	}
	
	public static void sortCompanyList()
	{
		Comparator<Company> comparator = new Comparator<Company>() 
		{
		    public int compare(Company d1, Company d2) 
		    {
		    	// Orders by category, then by name within a category.
		    	return d1.category.equals(d2.category)?d1.name.compareTo(d2.name): d1.category.compareTo(d2.category);
		    }
		};  
		Collections.sort(companyList,comparator);
		
	}
	
	// ************** SHARED PREFERENCES *****************
	
	public static int getInt(String key)
	{
		// 0 means the key is missing: the loadAgenda loop runs zero times and addEvent starts at
		// slot 0 on a first launch.
		return sharedPref.getInt(key, 0);
	}
	
	public static void putInt(String key,int val)
	{
		// commit writes synchronously, so a following getInt sees the new value.
		editor = sharedPref.edit();        
		editor.putInt(key, val);         
		editor.commit();   
	}
	
	public static String getStr(String key)
	{
		// "-1" is the empty-slot marker, returned for missing keys as well.
		return sharedPref.getString(key,"-1");
	}
	
	public static void putStr(String key,String val)
	{
		editor = sharedPref.edit();        
		editor.putString(key, val);         
		editor.commit();   
	}
	
	public static void removeStr(String key)
	{
		editor = sharedPref.edit();        
		editor.remove(key);
		editor.commit();
	}
	
	public static void loadAgenda(Context context)
	{
		sharedPref = PreferenceManager.getDefaultSharedPreferences(context);	  
		
		
		eventList = new ArrayList<Event>();
		// Skipped slots keep their index, so ev.id always equals the preference slot, even with
		// gaps.
		for(int k=0;k<getInt("eventNumber");k++)
		{
			if(getStr("eventName"+k).equals("-1")) continue;
			Event ev = new Event();
			ev.name = getStr("eventName"+k);
			ev.description = getStr("eventDescription"+k);
			ev.date = Long.parseLong(getStr("eventDate"+k));
			ev.end = Long.parseLong(getStr("eventEnd"+k));
			ev.id = k;
			eventList.add(ev);
		}
		
		sortEventList();
		
	}
	
	/**
	 * Reuses the first empty slot, otherwise appends. For example, with eventNumber 3 and slot 1
	 * empty, the event goes to slot 1. With no gaps it goes to slot 3, and eventNumber becomes 4.
	 * An event that already has an id overwrites its own slot and is not re-added to eventList.
	 */
	public static void addEvent(Event event)
	{
		int numb = getInt("eventNumber");
		
		//find first empty position
		for(int k=0;k<numb;k++)
		{
			if(getStr("eventName"+k).equals("-1"))
			{
				numb = k;
				break;
			}
		}
		//in case of overriding same existing event
		if(event.id!=-1) numb = event.id;
		
		putStr("eventName"+numb, event.name);	
		putStr("eventDescription"+numb, event.description);	
		putStr("eventDate"+numb, String.valueOf(event.date));
		putStr("eventEnd"+numb, String.valueOf(event.end));
		
		//increase counter in case we added in one of the new positions
		if(numb==getInt("eventNumber")) putInt("eventNumber",numb+1);
		
		if(numb!=event.id)
		{
			event.id = numb;
			eventList.add(event);
		}
			
		sortEventList();
	}
	
	public static void removeEvent(Event event)
	{
		// eventNumber is not lowered, so the freed slot reads as "-1" and addEvent refills it
		// later.
		removeStr("eventName"+event.id);
		removeStr("eventDescription"+event.id);
		removeStr("eventDate"+event.id);
		removeStr("eventEnd"+event.id);
				
		eventList.remove(event);
	}
	
	public static void sortEventList()
	{
		Comparator<Event> comparator = new Comparator<Event>() 
		{
		    public int compare(Event d1, Event d2) 
		    {
		    	if(!d1.date.equals(d2.date)) return (d1.date.compareTo(d2.date));
		    	else return d1.end.compareTo(d2.end);
		    }
		};  
		
		Collections.sort(eventList,comparator);
	}
	
}
