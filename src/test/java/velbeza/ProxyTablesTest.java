/*
 * Exercises ProxyMRNs and ProxyEncounter against the proxy tables loaded by StandIn.start. It
 * covers connecting through getDBConn in both URL forms, loading query results into maps keyed by
 * source number or by proxy number, and lookups that answer 0 on a miss. The KeyExist checks
 * record an unknown key as a side effect, so the order of calls within a test matters.
 */
package velbeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.Before;
import org.junit.Test;

public class ProxyTablesTest {

	private ServerProperties m_oSP;

	@Before
	public void setUp() throws Exception
	{
		m_oSP = StandIn.start();
	}

	/**
	 * Counts the rows of PROXY_MRN to show that a connection reaches the loaded data; the sample
	 * holds two.
	 */
	private static int countProxyMRNs(Connection con) throws Exception
	{
		ResultSet rs = con.createStatement().executeQuery("SELECT COUNT(*) FROM PROXY_MRN");
		rs.next();
		return rs.getInt(1);
	}

	/**
	 * Switching DatabaseType to Oracle and the URL to the thin prefix makes getDBConn use the
	 * Oracle URL form, which must reach the same two rows as the SQL Server form.
	 */
	@Test
	public void getDBConnReachesTheDataByBothURLForms() throws Exception
	{
		ServerProperties oOracle = RunPatientDim.readServerProperties("conf/proxyserver.properties");
		oOracle.setDatabaseType("Oracle");
		oOracle.setURL("jdbc:oracle:thin");

		assertEquals(2, countProxyMRNs(new ProxyMRNs().getDBConn(m_oSP)));
		assertEquals(2, countProxyMRNs(new ProxyMRNs().getDBConn(oOracle)));
		assertEquals(2, countProxyMRNs(new ProxyEncounter().getDBConn(m_oSP)));
	}

	/**
	 * Binding to port 0 takes a free port, and closing the socket when the try ends leaves that
	 * port with no listener, so getDBConn must return null there rather than throw.
	 */
	@Test
	public void getDBConnGivesNullWhereNothingListens() throws Exception
	{
		ServerProperties oSP = RunPatientDim.readServerProperties("conf/proxyserver.properties");
		try (ServerSocket oSocket = new ServerSocket(0))
		{
			oSP.setPort(String.valueOf(oSocket.getLocalPort()));
		}
		assertNull(new ProxyMRNs().getDBConn(oSP));
		assertNull(new ProxyEncounter().getDBConn(oSP));
	}

	/**
	 * A loaded MRN gives its proxy number, and an MRN that was never loaded gives 0.
	 */
	@Test
	public void loadedProxyMRNsAnswerKnownAndRecordNewMRNs() throws Exception
	{
		ProxyMRNs oProxyMRNs = new ProxyMRNs();
		oProxyMRNs.loadMRNsToHashMap(oProxyMRNs.excuteProxyMRNQuery(oProxyMRNs.getDBConn(m_oSP), "EHR"));

		assertEquals(500001, oProxyMRNs.getProxyMRNsValueFromMap(1001));
		assertEquals(0, oProxyMRNs.getProxyMRNsValueFromMap(1003));
		assertTrue(oProxyMRNs.isProxyMRNKeyExist(1001, 7));
		// An unknown MRN is new the first time and recorded, so it is known the second time.
		assertFalse(oProxyMRNs.isProxyMRNKeyExist(1003, 7));
		assertTrue(oProxyMRNs.isProxyMRNKeyExist(1003, 8));
	}

	/**
	 * The ProxyAsKey maps invert the lookup: proxy 500002 gives MRN 1002, while an MRN used as the
	 * key gives 0.
	 */
	@Test
	public void proxyAsKeyLookupsGiveTheMRNOfAProxyMRN() throws Exception
	{
		ProxyMRNs oProxyMRNs = new ProxyMRNs();
		oProxyMRNs.loadMRNsToHashMap_ProxyAsKey(oProxyMRNs.excuteProxyMRNQuery(oProxyMRNs.getDBConn(m_oSP), "EHR"));
		assertEquals(1002, oProxyMRNs.getProxyMRNsValueFromMap_ProxyAsKey(500002));
		assertEquals(0, oProxyMRNs.getProxyMRNsValueFromMap_ProxyAsKey(1002));

		ProxyEncounter oProxyEncounter = new ProxyEncounter();
		oProxyEncounter.loadMRNsToHashMap_ProxyAsKey(oProxyEncounter.excuteProxyEncounterQuery(oProxyEncounter.getDBConn(m_oSP), "EHR"));
		assertEquals(1001, oProxyEncounter.getProxyEncounterValueFromMap_ProxyAsKey(500001));
	}

	/**
	 * The join yields one row, for MRN 1001, carrying its proxy number together with the patient
	 * dimension columns.
	 */
	@Test
	public void proxyMRNPatientDimJoinGivesTheJoinedRows() throws Exception
	{
		ProxyMRNs oProxyMRNs = new ProxyMRNs();
		oProxyMRNs.loadProxyMRNPDimInToHashMap(oProxyMRNs.excuteProxyMRNPatientDimQuery(oProxyMRNs.getDBConn(m_oSP)));

		assertEquals(1, oProxyMRNs.getProxyMRNsPatientDimHashMap().size());
		ProxyPatientDimStructure oRow = (ProxyPatientDimStructure) oProxyMRNs.getProxyMRNsPatientDimHashMap().get(1001);
		assertEquals(500001, oRow.iProxyPatientNum);
		assertEquals("1950-01-01", oRow.dBirthDate.toString());
		assertEquals(74, oRow.iAge);
		assertEquals("W", oRow.sRaceCD);
		assertEquals("Cambridge", oRow.sCity);
	}

	/**
	 * Encounters follow the same rule as MRNs: a loaded 7001 maps to proxy 900001, while 7002 is
	 * new on the first check and known on the second.
	 */
	@Test
	public void loadedProxyEncountersAnswerKnownAndRecordNewEncounters() throws Exception
	{
		ProxyEncounter oProxyEncounter = new ProxyEncounter();
		oProxyEncounter.loadEncounterToHashMap(oProxyEncounter.excuteProxyEncounterQuery(oProxyEncounter.getDBConn(m_oSP), "EHR"));

		assertEquals(900001, oProxyEncounter.getProxyEncounterValueFromMap(7001));
		assertTrue(oProxyEncounter.isProxyEncounterKeyExist(7001, 5));
		assertFalse(oProxyEncounter.isProxyEncounterKeyExist(7002, 5));
		assertTrue(oProxyEncounter.isProxyEncounterKeyExist(7002, 6));
	}

	/**
	 * The boolean picks the key: true keys by encounter number and false by MRN. So 7001 hits only
	 * in the first map and 1001 only in the second. Each hit also sets the struct that
	 * getProxyEncounterStruct returns.
	 */
	@Test
	public void obsFactEncountersKeepTheirStructByEncounterOrMRN() throws Exception
	{
		ProxyEncounter oByEncounter = new ProxyEncounter();
		oByEncounter.loadEncounterToHashMapForObsFact(oByEncounter.excuteProxyEncounterQuery(oByEncounter.getDBConn(m_oSP), "EHR"), true);

		assertEquals(900001, oByEncounter.getProxyEncounterValueFromMap_ForObsFact(7001));
		ProxyEncounterStruct oStruct = oByEncounter.getProxyEncounterStruct();
		assertEquals(7001, oStruct.getEncounter());
		assertEquals(1001, oStruct.getMRN());
		assertEquals(500001, oStruct.getProxyMRN());
		// A miss gives 0 and keeps the struct of the last hit.
		assertEquals(0, oByEncounter.getProxyEncounterValueFromMap_ForObsFact(1001));
		assertEquals(oStruct, oByEncounter.getProxyEncounterStruct());

		ProxyEncounter oByMRN = new ProxyEncounter();
		oByMRN.loadEncounterToHashMapForObsFact(oByMRN.excuteProxyEncounterQuery(oByMRN.getDBConn(m_oSP), "EHR"), false);
		assertEquals(900001, oByMRN.getProxyEncounterValueFromMap_ForObsFact(1001));
		assertEquals(0, oByMRN.getProxyEncounterValueFromMap_ForObsFact(7001));
	}
}
