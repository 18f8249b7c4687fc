/*
 * Nothing passes between the jobs except the proxy server settings held statically in ProxyMRNs
 * and ProxyEncounter. Each job rereads its own conf file and opens its own connections, and an
 * uncaught exception in one stops the ones after it.
 */
package velbeza;

import java.util.Properties;

/**
 * Runs the jobs in turn: the patient dimension, the visit dimension and the load of the proxy
 * encounters that the observation facts use.
 */
public class UETLRun {
	public static void main(String s[]) {
		RunPatientDim();
		RunVisitDim();
		RunObsfact();
}
	public static void RunVisitDim()
	{
		Properties oProp = RunPatientDim.readProperties("conf/visitdim.properties");
		runVisitDimJob(getVisitDimJobProperties(oProp), oProp.getProperty("SqlQuery"));
	}
	public static void RunPatientDim()
	{
		// Reads conf/server.properties, conf/proxyserver.properties and
		// conf/patientdim.properties, then runs that job.
		RunPatientDim.main(new String[0]);
	}
	public static void RunObsfact()
	{
		// Only stores the proxy settings statically; ProxyEncounter.getServerProperties must see
		// them before getDBConn runs.
		new RunPatientDim().getProxyServerProperties();
		ProxyEncounter oProxyEncounter = new ProxyEncounter();
		// True keys the map by Encounter; a failed connection or query makes the load throw a
		// RuntimeException.
		oProxyEncounter.loadEncounterToHashMapForObsFact(oProxyEncounter.excuteProxyEncounterQuery(oProxyEncounter.getDBConn(oProxyEncounter.getServerProperties()), ""), true);
		System.out.println("ObsFact proxy encounters loaded=" + oProxyEncounter.getProxyEncounterHashMapForObsFact().size());
	}

	static VisitDim getVisitDimJobProperties(Properties oProp)
	{
		VisitDim oVisitDim = new VisitDim();
		oVisitDim.setFileUtils(RunPatientDim.readFileUtils(oProp));
		oVisitDim.setVDimFileName(oProp.getProperty("VDimFileName"));
		oVisitDim.setSchema(oProp.getProperty("Schema"));
		oVisitDim.setSelectedTableName(oProp.getProperty("TableName"));
		// A missing number setting makes parseInt throw, ending the run before any connection
		// opens.
		oVisitDim.setStartProxyEncounter(Integer.parseInt(oProp.getProperty("StartProxyEncounter")));
		oVisitDim.setProxyMRN(Integer.parseInt(oProp.getProperty("ProxyMRN")));
		RunPatientDim.addMappings(oProp, oVisitDim::addToHashMapMapping);
		return oVisitDim;
	}

	/**
	 * Loads PROXY_MRN and PROXY_ENCOUNTER from the proxy database and hands the source query's
	 * rows to the VisitDim.
	 */
	static void runVisitDimJob(VisitDim oVisitDim, String sQuery)
	{
		RunPatientDim oRun = new RunPatientDim();
		oRun.getServerProperties();
		oRun.getProxyServerProperties();
		// Relies on the proxy settings stored just above.
		ProxyMRNs oProxyMRNs = oRun.loadProxyMRNs(oVisitDim.getSchema());
		ProxyEncounter oProxyEncounter = new ProxyEncounter();
		oProxyEncounter.loadEncounterToHashMap(oProxyEncounter.excuteProxyEncounterQuery(oProxyEncounter.getDBConn(oProxyEncounter.getServerProperties()), oVisitDim.getSchema()));
		oVisitDim.readResultSet(oProxyMRNs.getDBConn(oRun.m_oServerProperties), sQuery, new JdbcDb(), oProxyMRNs, oProxyEncounter);
	}
}
