/*
 * Holds the database connection settings as String fields, read and written only through getter
 * and setter pairs. RunPatientDim.readServerProperties fills one from a settings file, and
 * getDBConn turns it into a connection.
 */
package velbeza;

/**
 * The settings that getDBConn turns into a JDBC URL and a login.
 */
public class ServerProperties {

	/**
	 * Every field starts as the empty string, so a value that was never set reads back as ""
	 * rather than null.
	 */
	private String m_sDriverName = "";
	private String m_sDatabaseType = "";
	private String m_sURL = "";
	private String m_sServerIP = "";
	/**
	 * The port is kept as text: StandIn passes it straight to H2's -tcpPort option, and the tests
	 * set it with String.valueOf.
	 */
	private String m_sPort = "";
	private String m_sInstanceName = "";
	private String m_sDatabaseName = "";
	private String m_sUserName = "";
	private String m_sPassword = "";

	public void setDriverName(String sName)
	{
		m_sDriverName = sName;
	}

	public String getDriverName()
	{
		return m_sDriverName;
	}

	public void setDatabaseType(String sType)
	{
		m_sDatabaseType = sType;
	}

	public String getDatabaseType()
	{
		return m_sDatabaseType;
	}

	public void setURL(String sURL)
	{
		m_sURL = sURL;
	}

	public String getURL()
	{
		return m_sURL;
	}

	public void setServerIP(String sIP)
	{
		m_sServerIP = sIP;
	}

	public String getServerIP()
	{
		return m_sServerIP;
	}

	public void setPort(String sPort)
	{
		m_sPort = sPort;
	}

	public String getPort()
	{
		return m_sPort;
	}

	public void setInstanceName(String sName)
	{
		m_sInstanceName = sName;
	}

	public String getInstanceName()
	{
		return m_sInstanceName;
	}

	public void setDatabaseName(String sName)
	{
		m_sDatabaseName = sName;
	}

	public String getDatabaseName()
	{
		return m_sDatabaseName;
	}

	public void setUserName(String sName)
	{
		m_sUserName = sName;
	}

	public String getUserName()
	{
		return m_sUserName;
	}

	public void setPassword(String sPassword)
	{
		m_sPassword = sPassword;
	}

	public String getPassword()
	{
		return m_sPassword;
	}
}
