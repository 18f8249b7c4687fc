package velbeza;

import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.util.List;

import org.h2.tools.RunScript;
import org.h2.tools.Server;

/**
 * Starts the stand-in for the tests, once for the whole run, as stubs/start does: an H2 TCP server
 * at the Port of conf/proxyserver.properties, with the proxy schema and the sample data loaded.
 */
class StandIn {

	private static Server m_oServer;

	static synchronized ServerProperties start() throws Exception
	{
		ServerProperties oSP = RunPatientDim.readServerProperties("conf/proxyserver.properties");
		if (m_oServer == null)
		{
			m_oServer = Server.createTcpServer("-tcpPort", oSP.getPort(), "-ifNotExists").start();
			try (Connection con = new ProxyMRNs().getDBConn(oSP))
			{
				RunScript.execute(con, new FileReader("conf/proxy_tables.sql"));
				RunScript.execute(con, new FileReader("stubs/sample_data.sql"));
			}
		}
		return oSP;
	}

	static List<String> lines(String sFile) throws IOException
	{
		return Files.readAllLines(Paths.get(sFile));
	}
}
