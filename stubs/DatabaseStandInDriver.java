/*
 * Stand-in for the SQL Server and Oracle databases, which can't be had here. This JDBC driver takes
 * the two URL forms that getDBConn builds,
 *   jdbc:sqlserver://HOST:PORT;databaseName=DB;   and   jdbc:oracle:thin:@HOST:PORT:SID
 * and hands the connection on to the H2 TCP server at HOST:PORT, in-memory database DB (or SID),
 * kept while that server runs, in H2's MSSQLServer (or Oracle) mode, with the given user and
 * password. Loading the class registers it with DriverManager, so a settings file's DriverName is
 * DatabaseStandInDriver. stubs/start starts such a server.
 */

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DatabaseStandInDriver implements Driver {

	private static final Pattern SQLSERVER = Pattern.compile("jdbc:sqlserver://([^:;/]+):(\\d+);databaseName=([^;]+);?");
	private static final Pattern ORACLE = Pattern.compile("jdbc:oracle:thin:@([^:/]+):(\\d+):([^:;/]+)");

	static
	{
		try
		{
			DriverManager.registerDriver(new DatabaseStandInDriver());
		}
		catch (SQLException e)
		{
			throw new ExceptionInInitializerError(e);
		}
	}

	/**
	 * The H2 URL for a URL of either form, or null for any other URL.
	 */
	private static String toH2URL(String sURL)
	{
		String sMode = "MSSQLServer";
		Matcher m = SQLSERVER.matcher(sURL);
		if (!m.matches())
		{
			sMode = "Oracle";
			m = ORACLE.matcher(sURL);
			if (!m.matches())
			{
				return null;
			}
		}
		return "jdbc:h2:tcp://" + m.group(1) + ":" + m.group(2) + "/mem:" + m.group(3) + ";DB_CLOSE_DELAY=-1;MODE=" + sMode;
	}

	public Connection connect(String sURL, Properties info) throws SQLException
	{
		String sH2URL = toH2URL(sURL);
		return sH2URL == null ? null : new org.h2.Driver().connect(sH2URL, info);
	}

	public boolean acceptsURL(String sURL)
	{
		return toH2URL(sURL) != null;
	}

	public DriverPropertyInfo[] getPropertyInfo(String sURL, Properties info)
	{
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion()
	{
		return 1;
	}

	public int getMinorVersion()
	{
		return 0;
	}

	public boolean jdbcCompliant()
	{
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException();
	}
}
