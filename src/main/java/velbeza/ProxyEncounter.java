package velbeza;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;


/**
 * Keeps lookup maps built from the proxy tables. Loading only adds or replaces entries and never
 * clears a map, so a reload keeps keys that are no longer in the table.
 */
public class ProxyEncounter {
	

	
	private Map<Integer,Integer> m_ProxyEncounterHashMap = new HashMap<Integer,Integer>();
	private Map<Integer,Integer> m_NewProxyEncounterHashMap = new HashMap<Integer,Integer>();
	private Map<Integer,Integer> m_ProxyEncounterHashMap_ProxyAsKey = new HashMap<Integer,Integer>();
	
	/**
	 * Static, so setServerProperties changes it for every instance. getDBConn takes its own
	 * parameter and does not read this field.
	 */
	private static ServerProperties  m_oServerProperties = new ServerProperties();

	private Map<Integer,ProxyEncounterStruct> m_ProxyEncounterHashMap_ForObsFact = new HashMap<Integer,ProxyEncounterStruct>();
	
	/**
	 * Holds the struct built for the last row loaded, or the one found by the last successful
	 * getProxyEncounterValueFromMap_ForObsFact call.
	 */
	private ProxyEncounterStruct m_ProxyEncounterStruct = new ProxyEncounterStruct();
	
	
	public static void  setServerProperties(ServerProperties srvr)
	{
		m_oServerProperties = srvr;
	}
	
	public ServerProperties getServerProperties()
	{
		return m_oServerProperties;
	}
	
	/*
	 * Establish Database connection
	 */
	public  Connection getDBConn(ServerProperties oSP)
	{
		Connection conn = null ;
		try{
			
			Class.forName(oSP.getDriverName());    
			System.out.println("Driver for proxy table loaded successfully!" );
			
			String url =  oSP.getURL().trim() + "://"
					+ oSP.getServerIP().trim() + ":" + oSP.getPort()
					+ ";databaseName="
					+ oSP.getDatabaseName().trim() + ";";

			conn =  DriverManager.getConnection(url, oSP.getUserName().trim(), oSP.getPassword());
			
			
		}catch(Exception e){ 
			// Any failure, including a driver class that cannot be loaded, returns null. Callers
			// must check the result before using it.
			e.printStackTrace();
			System.err.println("Got Driver for proxy load exception! ");
			System.err.println(e.getMessage());
			conn=null;
		}
		
		return conn;
	}
	
	/* 	
	*	Use connection object and generate resultset 
	*	Parameters: 
	*	Connection
	*/
	public  ResultSet excuteProxyEncounterQuery(Connection con,  String sourcesystem)
	{
		ResultSet rs = null;
		System.out.println("sourcesystem"+sourcesystem);
		try{
			Statement st = con.createStatement();
			st.closeOnCompletion();
			
			// sourcesystem is only printed. Every row of the table is selected.
			String sSql =  "SELECT * FROM PROXY_ENCOUNTER";
			
			// The Statement closes when the returned ResultSet is closed.
			rs = st.executeQuery(sSql);
			System.out.println("Proxy_ENCOUNTER query Sucessfull");
		
		}
		catch (SQLException e) {	 
			System.err.println("Got SQL exception! ");
			System.err.println(e.getMessage());
			rs = null;
		}
		catch (Exception e) {	 
			System.err.println("Got an exception! ");
			System.err.println(e.getMessage());
			rs = null;
		}
		// Null on failure. The load methods catch the NullPointerException this causes, print an
		// error and throw it on.
		return rs;
	}
	
	public  ResultSet excuteProxyEncounterVisitDimQuery(Connection con)
	{
		ResultSet rs = null;
		
		try{
			Statement st = con.createStatement();
			st.closeOnCompletion();
			
			// Same query as ProxyMRNs.excuteProxyMRNPatientDimQuery. The alias ProxyMRNs is the
			// column name the PatientDim loader reads.
			String sSql = "SELECT a.ProxyMRNs ProxyMRNs,b.PATIENT_NUM,b.VITAL_STATUS_CD,b.BIRTH_DATE,b.DEATH_DATE,b.SEX_CD, b.AGE_IN_YEARS,b.LANGUAGE_CD,b.RACE_CD,b.MARITAL_STATUS_CD," ;
			sSql = sSql + "b.RELIGION_CD,b.ZIP_CD,b.City,b.SOURCESYSTEM_CD,b.UPLOAD_ID FROM PROXY_MRN a,PROXY_MRN_PATIENTDIM b where a.MRN=b.PATIENT_NUM"; 
			
			rs = st.executeQuery(sSql);
			System.out.println("PROXY_MRN_PatientDim query Sucessfull=" + sSql);
		
		}
		catch (SQLException e) {	 
			System.err.println("Got PROXY_MRN_PatientDim SQL exception! ");
			System.err.println(e.getMessage());
			rs = null;
		}
		catch (Exception e) {	 
			System.err.println("Got an PROXY_MRN_PatientDim exception! ");
			System.err.println(e.getMessage());
			rs = null;
		}
		return rs;
	}
	
	
	/*	
	* Put a zero entry into the Hashmap if it is not there yet
	* Parameter : Resultset (unused)
	* 
	*/
	public void populateProxyEncounterHashMap(  ResultSet rs) 
	{
		int ikeyEncounter = 0;
		int ivalueProxyEncounter = 0;

			// Ensures key 0 maps to 0. An existing entry for 0 is left untouched.
			if (m_ProxyEncounterHashMap.containsKey(ikeyEncounter) == false) {
			m_ProxyEncounterHashMap.put(ikeyEncounter, ivalueProxyEncounter);		
		}
		
		
	}
	
	

	/*
	 * Load Encounter/ProxyEncounter pairs to Hashmap
	 * Parameter : Resultset
	 * Key - Encounter & value - ProxyEncounter
	 */
	public void loadEncounterToHashMap(ResultSet rs)
	{	
		try{
			
			
			int iKey = 0;
			int iValue = 0;	

			
			// A later row with the same Encounter replaces the earlier one. getInt returns 0 for
			// SQL NULL, so a null column becomes key or value 0.
			while(rs.next())
			{
		
			    iKey = rs.getInt("Encounter");
				iValue = rs.getInt("ProxyEncounter");
				m_ProxyEncounterHashMap.put(iKey,iValue);
				 System.out.println("Proxy Encounter iKey,iValue!"+iKey +" & " +iValue);
				
			}
					    
			
			if( rs != null) rs.close();
			System.out.println("LoadProxyEncounterToHashMap Completed!");
		
			
		}
		catch(Exception e ){
			System.err.println("Got Load Encounter to HashMap exception! ");
			System.err.println(e.getMessage());
			rs = null ;
			throw new RuntimeException(e);

		}		
	}
	
	/*
	 * Return Hashmap 
	 */
	public Map getProxyEncounterHashMap()
	{		
		return m_ProxyEncounterHashMap;
	
	}
	
	
	public String getProxyDate(Date d)
	{
		// Returns 1 January of d's year, so any day in year Y gives "Y/01/01". A null d throws.
		DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		Calendar dColDate = Calendar.getInstance();
		dColDate.setTime(d);
		
		dColDate.set(Calendar.DATE, 1);
		dColDate.set(Calendar.MONTH, Calendar.JANUARY);
		
		return dateFormat.format(dColDate.getTime());
		
	}
	
	
	/*
	 * Load MRN/ProxyMRN pairs to Hashmap
	 * Parameter : Resultset
	 * Key - ProxyMRN & value - MRN
	 */
	public void loadMRNsToHashMap_ProxyAsKey(ResultSet rs)
	{	
		try{
			
			int iKey = 0;
			int iValue = 0;		

			 
			while(rs.next())
			{
				
				// When several MRNs share one ProxyMRN, only the MRN from the last row read is
				// kept.
				iValue = rs.getInt("MRN");
				iKey = rs.getInt("ProxyMRN");
				
				m_ProxyEncounterHashMap_ProxyAsKey.put(iKey,iValue);
				 System.out.println("iKey,iValue!"+iKey +" & " +iValue);
				
			}
					    
			
			if( rs != null) rs.close();
			System.out.println("LoadProxyMRNsToHashMap Completed!");
		
			
		}
		catch(Exception e ){
			System.err.println("Got Load MRNS to HashMap exception! ");
			System.err.println(e.getMessage());
			rs = null ;
			throw new RuntimeException(e);

		}		
	}
	
	/*
	 * Return Hashmap for ProxyMRN as key
	 */
	public Map getProxyMRNsHashMap_ProxyAsKey()
	{		
		return m_ProxyEncounterHashMap_ProxyAsKey;
	
	}
	

	/*
	 * Return the MRN of a ProxyMRN from the map with ProxyMRN as key, otherwise 0
	 * Parameter : Integer
	 */
	
	public int getProxyEncounterValueFromMap_ProxyAsKey(int key)
	{int iValue = 0;
		if(m_ProxyEncounterHashMap_ProxyAsKey.containsKey(key))
		{
			iValue = m_ProxyEncounterHashMap_ProxyAsKey.get(key);
		}
		return iValue;
	}
	
	
	/*
	 * Check key exists in the map of encounters;
	 * if not, record it as a new encounter
	 */
	public boolean isProxyEncounterKeyExist( int ikey,int ivalue)
	{
		if (m_ProxyEncounterHashMap.containsKey(ikey))
		{
			return true;
		}
		else 
		{
			// Returns false only the first time an unknown key is seen; that key is then stored
			// with ivalue. Later calls for the same key return true and ignore ivalue.
			if (putNewProxyEncounter(ikey, ivalue))
			{
				return true;
			}
			return false;
		}

	}
	
	
	public boolean putNewProxyEncounter(int ikey,int ivalue)
	{
		// Returns false when it inserts and true when the key was already there. An existing value
		// is never replaced.
		if (m_NewProxyEncounterHashMap.containsKey(ikey) == false)
		{
			m_NewProxyEncounterHashMap.put(ikey,ivalue);
			return false;
		}
		return true;
	}
	
	/*
	 * Get Value from Map based on the key
	 * Parameter : Integer
	 * return value, or 0 if not found
	 */
	
	public int getProxyEncounterValueFromMap(int key)
	{int iValue = 0;
		// A result of 0 can mean either an absent key or a key mapped to 0.
		if(m_ProxyEncounterHashMap.containsKey(key))
		{
			iValue = m_ProxyEncounterHashMap.get(key);
		}
		return iValue;
	}
	
	/*
	 * Pads the Id to 8 digits and checks that it is numeric
	 * Parameter : String
	 * return String 
	 */
	public String getOldProxyMRNsValueFromMap(String Id) 
	  {
		  
		   
	      // Always returns the literal "sVal", whatever Id holds. A null Id throws.
	      String sVal = "sVal";
	     
	      if (Id.length() <8)
	      {
	    	  
	      }
	      
	      // Left-pads to 8 digits, so "123" becomes "00000123". An Id of 8 or more characters is
	      // not changed.
	      int diff = 8 - (Id.length());
	      for (int i =0; i < diff;i++)
	      {
	    	  Id = "0" + Id;
	      }
	      // Throws NumberFormatException for non-digits or for values above 2147483647, such as
	      // "99999999999".
	      int iVal = Integer.parseInt(Id);
	      
	      return sVal;
	      
		  
	  }
	
	/*
	 * Load and populate key as MRN and value as ProxyMRN
	 * Parameter - Resultset
	 */
	public void loadEncountersToHashMap(ResultSet rs)
	{	
		try{
			
			int iKey = 0;
			int iValue = 0;		

			 
			while(rs.next())
			{
				
				// Writes into the same map that loadEncounterToHashMap fills. An MRN equal to an
				// Encounter number replaces that entry.
				iKey = rs.getInt("MRN");
				iValue = rs.getInt("ProxyMRN");
				m_ProxyEncounterHashMap.put(iKey,iValue);
				 System.out.println("iKey,iValue!"+iKey +" & " +iValue);
				
			}
					    
			
			if( rs != null) rs.close();
			System.out.println("LoadProxyMRNsToHashMap Completed!");
		
			
		}
		catch(Exception e ){
			System.err.println("Got Load MRNS to HashMap exception! ");
			System.err.println(e.getMessage());
			rs = null ;
			throw new RuntimeException(e);

		}		
	}
	
	
	
	/*
	 * Load and populate key as Encounter (or MRN) and value as the encounter structure
	 * Parameter - Resultset and whether Encounter is the key
	 */
	public void loadEncounterToHashMapForObsFact(ResultSet rs,boolean bEncounterAsKey)
	{	
		try{
			
			int iKey = 0;
			int iValue = 0;		
			
			while(rs.next())
			{   
				// A new struct for each row, so every map entry is a separate object.
				m_ProxyEncounterStruct =  new ProxyEncounterStruct();
				if(bEncounterAsKey == true)
				{
					iKey = rs.getInt("Encounter");
					iValue = rs.getInt("ProxyEncounter");
					m_ProxyEncounterStruct.setEncounter(iKey);
					m_ProxyEncounterStruct.setProxyEncounter(iValue);
					m_ProxyEncounterStruct.setMRN(rs.getInt("MRN"));
					m_ProxyEncounterStruct.setProxyMRN(rs.getInt("ProxyMRN"));
					
					m_ProxyEncounterHashMap_ForObsFact.put(iKey,m_ProxyEncounterStruct);
				}
				else
				{
					// The key is the MRN. Rows sharing an MRN leave only the last row's struct.
					iKey = rs.getInt("MRN");
					iValue = rs.getInt("ProxyEncounter");
					m_ProxyEncounterStruct.setEncounter(rs.getInt("Encounter"));
					m_ProxyEncounterStruct.setProxyEncounter(iValue);
					m_ProxyEncounterStruct.setMRN(rs.getInt("MRN"));
					m_ProxyEncounterStruct.setProxyMRN(rs.getInt("ProxyMRN"));
					
					m_ProxyEncounterHashMap_ForObsFact.put(iKey,m_ProxyEncounterStruct);
				}
			}
					    
			
			if( rs != null) rs.close();
			System.out.println("LoadProxyMRNsToHashMap Completed!");
		
			
		}
		catch(Exception e ){
			System.err.println("Got Load MRNS to HashMap exception! ");
			System.err.println(e.getMessage());
			rs = null ;
			throw new RuntimeException(e);

		}		
	}

	/*
	 * Return Hashmap 
	 */
	public Map getProxyEncounterHashMapForObsFact()
	{		
		return m_ProxyEncounterHashMap_ForObsFact;
	
	}
	

	/*
	 * Get ProxyEncounter from Map based on the key and keep its structure
	 * Parameter : Integer
	 * return ProxyEncounter, or 0 if not found
	 */
	
	public int getProxyEncounterValueFromMap_ForObsFact(int key)
	{
		int iValue = 0;
		if(m_ProxyEncounterHashMap_ForObsFact.containsKey(key))
		{
			// On a miss the current struct is not changed, so getProxyEncounterStruct still
			// returns the earlier one.
			m_ProxyEncounterStruct = m_ProxyEncounterHashMap_ForObsFact.get(key);
			iValue = m_ProxyEncounterStruct.getProxyEncounter();
			
			setProxyEncounterStruct(m_ProxyEncounterStruct);
		}
	
		
		return iValue;
	}
	
	/*
	 * Set the current encounter structure
	 */
	
	public void setProxyEncounterStruct(ProxyEncounterStruct proxymrn)
	{
		m_ProxyEncounterStruct = proxymrn;

	}
	
	public ProxyEncounterStruct getProxyEncounterStruct()
	{
		// Returns the shared object held in the map, so changes to it are visible through the map.
		return m_ProxyEncounterStruct;

	}
	

}
