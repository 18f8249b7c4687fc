/*
 * Loads the proxy MRN tables into in-memory maps and answers lookups on them. A caller opens a
 * connection with getDBConn, runs one of the two queries and hands the returned result set to the
 * matching load method, which reads every row and then closes the set. That fills the
 * MRN-to-ProxyMRN map, its reverse, and the PATIENT_NUM-to-dimension-row map. Lookups return 0 for
 * a missing key. Connection settings live in one static field shared by every instance.
 */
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

public class ProxyMRNs {
	

	
	/**
	 * Row most recently built by loadProxyMRNPDimInToHashMap; each row gets a fresh object, so
	 * after a load this holds the last row read.
	 */
	private ProxyPatientDimStructure m_oProxyPatientDimStructure = new ProxyPatientDimStructure();
	private Map<Integer,ProxyPatientDimStructure> m_PROXYMRNPatientDimHashMap = new HashMap<Integer,ProxyPatientDimStructure>();
	private Map<Integer,ProxyPatientDimStructure> m_NewPROXYMRNPatientDimHashMap = new HashMap<Integer,ProxyPatientDimStructure>();
	
	/**
	 * MRN to ProxyMRN, filled by loadMRNsToHashMap and read by isProxyMRNKeyExist and
	 * getProxyMRNsValueFromMap.
	 */
	private Map<Integer,Integer> m_ProxyMRNHashMap = new HashMap<Integer,Integer>();
	/**
	 * MRNs passed to isProxyMRNKeyExist that are not in the loaded map, each with the value given
	 * on its first sighting.
	 */
	private Map<Integer,Integer> m_NewProxyMRNHashMap = new HashMap<Integer,Integer>();
	/**
	 * ProxyMRN back to MRN; when two MRNs share a ProxyMRN, the later row read wins.
	 */
	private Map<Integer,Integer> m_ProxyMRNHashMap_ProxyAsKey = new HashMap<Integer,Integer>();
	
	/**
	 * Static, so every instance connects with whatever was set last; RunPatientDim sets it from
	 * the proxy server settings before making instances.
	 */
	private static ServerProperties  m_oServerProperties = new ServerProperties();
	
	

	
	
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
			
			String url = null;
			
			if(oSP.getDatabaseType().equals("Oracle"))
			{
				 url =  oSP.getURL().trim() + ":"+"@"+oSP.getServerIP().trim() + ":" + oSP.getPort()
				+ ":" + oSP.getInstanceName().trim();
			}
			else
			{
				url =  oSP.getURL().trim() + "://"+oSP.getServerIP().trim() + ":" + oSP.getPort()			
			            + ";databaseName="+oSP.getDatabaseName().trim() + ";";
			}
			
			conn =  DriverManager.getConnection(url, oSP.getUserName().trim(), oSP.getPassword());
			
			
		}catch(Exception e){ 
			e.printStackTrace();
			System.err.println("Got Driver for proxy load exception! ");
			System.err.println(e.getMessage());
			conn=null;
		}
		
		return conn;
	}

	
	/* 	
	 * 	Use connection object and generate resultset 
	 * 	Parameters: 
	 *		Connection
	 */
	public  ResultSet excuteProxyMRNQuery(Connection con,  String sourcesystem)
	{
		ResultSet rs = null;
		// The source system is only printed; the query reads the whole table.
		System.out.println("sourcesystem"+sourcesystem);
		try{
			Statement st = con.createStatement();
			st.closeOnCompletion();
			
			String sSql =  "SELECT * FROM PROXY_MRN";
			// The Statement closes when the returned ResultSet is closed.
			rs = st.executeQuery(sSql);
			System.out.println("Proxy_MRNs query Sucessfull");
		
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
		return rs;
	}
	

	/*
	 * Use connection object and generate resultset
	 * Parameter :
	 * Connection
	 */
	public  ResultSet excuteProxyMRNPatientDimQuery(Connection con)
	{
		ResultSet rs = null;
		
		try{
			Statement st = con.createStatement();
			st.closeOnCompletion();
			
			// Joins each PROXY_MRN row to its patient row on MRN and renames the proxy column
			// ProxyMRNs, the name loadProxyMRNPDimInToHashMap reads.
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
	public void populateProxyMRNHashMap(  ResultSet rs) 
	{
		int ikeyMRN = 0;
		int ivalueProxyMRN = 0;

		if (m_ProxyMRNHashMap.containsKey(ikeyMRN) == false) {
			m_ProxyMRNHashMap.put(ikeyMRN, ivalueProxyMRN);		
		}
		
		
	}
	
	

	/*
	 * Load MRN/ProxyMRN pairs to Hashmap
	 * Parameter : Resultset
	 * Key - MRN & value - ProxyMRN
	 */
	public void loadMRNsToHashMap(ResultSet rs)
	{	
		try{
			
			int iKey = 0;
			int iValue = 0;		

			// A null result set from a failed query throws here and leaves as a RuntimeException.
			while(rs.next())
			{
				// getInt turns a SQL NULL into 0, so such rows land under key 0; a repeated MRN
				// keeps the last ProxyMRN read.
				iKey = rs.getInt("MRN");
				iValue = rs.getInt("ProxyMRNs");
				m_ProxyMRNHashMap.put(iKey,iValue);
				 System.out.println("PROXY MRN iKey,iValue!"+iKey +" & " +iValue);
				
			}
					    
			
			// Closing here also frees the statement; the connection stays open for the caller.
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
	public Map getProxyMRNsHashMap()
	{		
		// The live map, not a copy, so changes made by callers show up in later lookups.
		return m_ProxyMRNHashMap;
	
	}
	
	public String getProxyDate(Date d)
	{
		// Keeps the year and the time of day but moves the date to the first of January, so any
		// day in year Y formats as Y/01/01 in the default time zone.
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
				// Same rows as loadMRNsToHashMap, with key and value swapped.
				iValue = rs.getInt("MRN");
				iKey = rs.getInt("ProxyMRNs");
				m_ProxyMRNHashMap_ProxyAsKey.put(iKey,iValue);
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
	 * Return Hashmap 
	 */
	public Map getProxyMRNsHashMap_ProxyAsKey()
	{		
		return m_ProxyMRNHashMap_ProxyAsKey;
	
	}

	/*
	 * Return the MRN of a ProxyMRN from the map with ProxyMRN as key, otherwise 0
	 * Parameter : Integer
	 */
	
	public int getProxyMRNsValueFromMap_ProxyAsKey(int key)
	{int iValue = 0;
		if(m_ProxyMRNHashMap_ProxyAsKey.containsKey(key))
		{
			// A stored 0 and a missing key both give 0.
			iValue = m_ProxyMRNHashMap_ProxyAsKey.get(key);
		}
		return iValue;
	}
	
	/*
	 * Load and populate PROXY_MRN_PatientDim rows, key as PATIENT_NUM
	 * Parameter - Resultset
	 */
	public void loadProxyMRNPDimInToHashMap(ResultSet rs)
	{	
		try{
			
			int iKey = 0;

			while(rs.next())
			{   
				// A fresh object per row, so map entries never share one.
				m_oProxyPatientDimStructure =  new ProxyPatientDimStructure();
				// A repeated PATIENT_NUM, possible when PROXY_MRN lists an MRN twice, keeps only
				// the last joined row.
				iKey = rs.getInt("PATIENT_NUM");
				m_oProxyPatientDimStructure.iProxyPatientNum = rs.getInt("ProxyMRNs");
				m_oProxyPatientDimStructure.iPatientNum =  rs.getInt("PATIENT_NUM");
				m_oProxyPatientDimStructure.sVitalStatusCD =rs.getString("VITAL_STATUS_CD");
				m_oProxyPatientDimStructure.dBirthDate = rs.getDate("BIRTH_DATE");
				m_oProxyPatientDimStructure.dDeathDate = rs.getDate("DEATH_DATE");
				m_oProxyPatientDimStructure.sSex = rs.getString("SEX_CD");
				m_oProxyPatientDimStructure.iAge = rs.getInt("AGE_IN_YEARS");
				m_oProxyPatientDimStructure.sLanguage = rs.getString("LANGUAGE_CD");
				// A null or blank race code leaves the field at its default empty string; the
				// other text columns are copied as returned, nulls included.
				if((rs.getString("RACE_CD") != null) && !(rs.getString("RACE_CD").trim().equals("")))
				{
					m_oProxyPatientDimStructure.sRaceCD =  rs.getString("RACE_CD");
				}
				
				m_oProxyPatientDimStructure.sMaritalStatus =  rs.getString("MARITAL_STATUS_CD");
				m_oProxyPatientDimStructure.sReligionCD = rs.getString("RELIGION_CD");
				m_oProxyPatientDimStructure.sZipCD =  rs.getString("ZIP_CD");
				m_oProxyPatientDimStructure.sCity =  rs.getString("City");
				m_oProxyPatientDimStructure.sSourceSystemCD = rs.getString("SOURCESYSTEM_CD");
				m_oProxyPatientDimStructure.iUploadID = rs.getInt("UPLOAD_ID");
				
				
				putPROXYMRNPatientDimHashMap(iKey,m_oProxyPatientDimStructure);
			}
					    
			
			if( rs != null) rs.close();
			System.out.println("m_PROXYMRNPatientDimHashMap size =" + m_PROXYMRNPatientDimHashMap.size());
			System.out.println("m_PROXYMRNPatientDimHashMap Completed!");
		
			
		}
		catch(Exception e ){
			System.err.println("Got Load PDimMRNS to HashMap exception! ");
			System.err.println(e.getMessage());
			rs = null ;
			throw new RuntimeException(e);
		}		
	}
	
	public void putPROXYMRNPatientDimHashMap(int ikey,ProxyPatientDimStructure oproxydim)
	{
		// Replaces any row already stored under the key.
		m_PROXYMRNPatientDimHashMap.put(ikey,oproxydim);
	}	
	
	
	/*
	 * Return Hashmap for PROXY_MRN_PatientDim
	 */
	public Map getProxyMRNsPatientDimHashMap()
	{		
		return m_PROXYMRNPatientDimHashMap;
	
	}

	
	
	/*
	 * Always returns an empty MRN
	 */	
	 public String checkForProxyMRN(String sColName,String sMRN,long UniquePatientID,String SourceSystem) 
	 {
		   String sFinalMRN = "";		  
		   return sFinalMRN;
	  
	 }
	

	/*
	 * Check key exists in the map of MRNs;
	 * if not, record it as a new MRN
	 */
	public boolean isProxyMRNKeyExist( int ikey,int ivalue)
	{
		if (m_ProxyMRNHashMap.containsKey(ikey))
		{
			return true;
		}
		else 
		{
			// Example: for key 5, missing from the loaded map, the first call records 5 with its
			// value and returns false; every later call returns true, and the value given then is
			// not stored.
			if (putNewProxyMRN(ikey, ivalue))
			{
				return true;
			}
			return false;
		}

	}
	
	
	public boolean putNewProxyMRN(int ikey,int ivalue)
	{
		if (m_NewProxyMRNHashMap.containsKey(ikey) == false)
		{
			m_NewProxyMRNHashMap.put(ikey,ivalue);
			return false;
		}
		return true;
	}
	
	/*
	 * Get Value from Map based on the key
	 * Parameter : Integer
	 * return value, or 0 if not found
	 */
	
	public int getProxyMRNsValueFromMap(int key)
	{int iValue = 0;
		if(m_ProxyMRNHashMap.containsKey(key))
		{
			// Unboxes the stored Integer; a result of 0 can also mean not found.
			iValue = m_ProxyMRNHashMap.get(key);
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
		  
		   
	      String sVal = "sVal";
	     
	      if (Id.length() <8)
	      {
	    	  
	      }
	      
	      // Pads with leading zeros to 8 characters, so "123" becomes "00000123"; a longer Id is
	      // left as is because diff is then negative.
	      int diff = 8 - (Id.length());
	      for (int i =0; i < diff;i++)
	      {
	    	  Id = "0" + Id;
	      }
	      // Throws NumberFormatException for non-digit or out-of-range input; a null Id fails
	      // earlier with a NullPointerException.
	      int iVal = Integer.parseInt(Id);
	      
	      return sVal;
	      
		  
	  }
	
	

	
	

	
	
	

}
