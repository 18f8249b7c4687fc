package velbeza;

import java.io.File;
import java.io.FileReader;
import java.sql.Connection;
import java.util.Properties;
import java.util.function.BiConsumer;

/**
 * Runs the patient dimension job: reads the settings in conf/, loads PROXY_MRN from the proxy
 * database and hands the source query's rows to PatientDim.
 */
public class RunPatientDim {
	
	ServerProperties m_oServerProperties;
	PatientDim m_oPatientDim;
	
	public void getServerProperties()
	{
		m_oServerProperties = readServerProperties("conf/server.properties");
	}
	
	public void getProxyServerProperties()
	{
		ServerProperties oProxySP = readServerProperties("conf/proxyserver.properties");
		ProxyMRNs.setServerProperties(oProxySP);
		ProxyEncounter.setServerProperties(oProxySP);
	}
	
	public void getPatientDimJobProperties()
	{
		Properties oProp = readProperties("conf/patientdim.properties");
		m_oPatientDim = new PatientDim();
		m_oPatientDim.setFileUtils(readFileUtils(oProp));
		m_oPatientDim.setPDimFileName(oProp.getProperty("PDimFileName"));
		m_oPatientDim.setSchema(oProp.getProperty("Schema"));
		m_oPatientDim.setSelectedTableName(oProp.getProperty("TableName"));
		m_oPatientDim.setSqlQuery(oProp.getProperty("SqlQuery"));
		m_oPatientDim.setStartProxyMRN(Integer.parseInt(oProp.getProperty("StartProxyMRN")));
		addMappings(oProp, m_oPatientDim::addToHashMapMapping);
	}
	
	public static void main(String s[])
	{
		RunPatientDim oRun = new RunPatientDim();
		oRun.getServerProperties();
		oRun.getProxyServerProperties();
		oRun.getPatientDimJobProperties();
		oRun.runPatientDimJob();
	}

	void runPatientDimJob()
	{
		ProxyMRNs oProxyMRNs = loadProxyMRNs(m_oPatientDim.getSchema());
		Connection oCon = oProxyMRNs.getDBConn(m_oServerProperties);
		m_oPatientDim.readResultSet(oCon, m_oPatientDim.getSqlQuery(), new JdbcDb(), oProxyMRNs);
	}

	/**
	 * Connects to the proxy database and loads PROXY_MRN into a new ProxyMRNs.
	 */
	ProxyMRNs loadProxyMRNs(String sSchema)
	{
		ProxyMRNs oProxyMRNs = new ProxyMRNs();
		Connection oProxyCon = oProxyMRNs.getDBConn(oProxyMRNs.getServerProperties());
		oProxyMRNs.loadMRNsToHashMap(oProxyMRNs.excuteProxyMRNQuery(oProxyCon, sSchema));
		return oProxyMRNs;
	}

	/**
	 * Reads a settings file from the working directory. A file that can't be read prints and
	 * gives no settings.
	 */
	static Properties readProperties(String sFile)
	{
		Properties oProp = new Properties();
		try (FileReader oReader = new FileReader(sFile))
		{
			oProp.load(oReader);
		}
		catch (Exception e)
		{
			System.err.println("Got settings exception! " + sFile);
			System.err.println(e.getMessage());
		}
		return oProp;
	}

	static ServerProperties readServerProperties(String sFile)
	{
		Properties oProp = readProperties(sFile);
		ServerProperties oSP = new ServerProperties();
		oSP.setDriverName(oProp.getProperty("DriverName"));
		oSP.setDatabaseType(oProp.getProperty("DatabaseType"));
		oSP.setURL(oProp.getProperty("URL"));
		oSP.setServerIP(oProp.getProperty("ServerIP"));
		oSP.setPort(oProp.getProperty("Port"));
		oSP.setInstanceName(oProp.getProperty("InstanceName"));
		oSP.setDatabaseName(oProp.getProperty("DatabaseName"));
		oSP.setUserName(oProp.getProperty("UserName"));
		oSP.setPassword(oProp.getProperty("Password"));
		return oSP;
	}

	/**
	 * The job's FilePath, made if it is missing, and its MaxFileRecordCount.
	 */
	static FileUtils readFileUtils(Properties oProp)
	{
		FileUtils oFileUtils = new FileUtils();
		oFileUtils.setFilePath(oProp.getProperty("FilePath"));
		new File(oFileUtils.getFilePath()).mkdirs();
		oFileUtils.setMaxFileRecordCount(Integer.parseInt(oProp.getProperty("MaxFileRecordCount")));
		return oFileUtils;
	}

	/**
	 * Hands each Mapping.<key>=<column> line to the job's addToHashMapMapping(key, column).
	 */
	static void addMappings(Properties oProp, BiConsumer<String, String> oAddMapping)
	{
		for (String sName : oProp.stringPropertyNames())
		{
			if (sName.startsWith("Mapping."))
			{
				oAddMapping.accept(sName.substring("Mapping.".length()), oProp.getProperty(sName));
			}
		}
	}

}
