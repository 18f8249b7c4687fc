/*
 * Runs the two jobs, RunPatientDim and UETLRun, end to end against the H2 server that
 * StandIn.start brings up with sample data. Each run reads its settings, queries the source,
 * checks MRNs and encounters against the proxy tables, and writes pipe-separated data and proxy
 * files. Expected lines are built from today's date because each row carries its update, download
 * and import dates. Runs through main write to the out folder, which setUp empties first; tests
 * that change settings write under a TemporaryFolder instead.
 */
package velbeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static velbeza.StandIn.lines;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JobsTest {

	@Rule
	public TemporaryFolder m_oFolder = new TemporaryFolder();

	private String m_sToday;
	// The update, download and import dates, the schema and the field before UPLOAD_ID
	private String m_sDates;

	/**
	 * Dates use yyyy/MM/dd to match the job output. The out folder is emptied so that files left
	 * from an earlier run can't satisfy a lines check, and the loop guard allows for listFiles
	 * returning null when out does not exist.
	 */
	@Before
	public void setUp() throws Exception
	{
		StandIn.start();
		m_sToday = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
		m_sDates = "|" + m_sToday + "|" + m_sToday + "|" + m_sToday + "|EHR|";
		File[] aFiles = new File("out").listFiles();
		for (int i = 0; aFiles != null && i < aFiles.length; i++)
		{
			aFiles[i].delete();
		}
	}

	/**
	 * Each patient line ends in 1, and its age column is this year minus the birth year, capped at
	 * 90. The proxy file pairs each new source MRN with a proxy number counting up from 100000;
	 * MRN 1001, already in the proxy table, gets no line.
	 */
	@Test
	public void runPatientDimWritesTheNewPatientsNumberedFromStartProxyMRN() throws Exception
	{
		RunPatientDim.main(new String[0]);

		int iYear = Calendar.getInstance().get(Calendar.YEAR);
		assertEquals(Arrays.asList(
				"100000|N|1980/01/01||M|" + (iYear - 1980) + "|SP|B|S|BAP|02118|Boston|" + m_sDates + "1",
				"100001|Y|1931/01/01|2019/01/01|F|" + Math.min(90, iYear - 1931) + "|EN|A|W|JWS|01060|Northampton|" + m_sDates + "1",
				"100002|N|2001/01/01||M|" + (iYear - 2001) + "|FR|O|S|OTH|02108|Boston|" + m_sDates + "1"),
				lines("out/PatientDim_PATIENT_0.txt"));
		assertEquals(Arrays.asList("1003|100000|EHR|" + m_sToday, "1004|100001|EHR|" + m_sToday, "1005|100002|EHR|" + m_sToday),
				lines("out/ProxyMRNs_PATIENT_0.txt"));
	}

	/**
	 * UETLRun.main also writes the three patient lines. Visit numbers count up from 900100 and
	 * visit rows end in 0. Encounter 7002 belongs to a known patient and maps to proxy 500001.
	 * Each visit with a blank MRN gets a fake patient number counting up from 800000, written as
	 * an all-blank patient line ending in 1 and as a Fake proxy line that maps the number to
	 * itself.
	 */
	@Test
	public void uetlRunWritesTheNewVisitsAndAFakePatientForEachBlankPatient() throws Exception
	{
		UETLRun.main(new String[0]);

		assertEquals(3, lines("out/PatientDim_PATIENT_0.txt").size());
		assertEquals(Arrays.asList(
				"900100|500001|A|2025/01/01|2025/01/01|O|CLINIC2|\\Hospital\\Clinic2\\|" + m_sDates + "0",
				"900101|800000|A|2025/01/01|2025/01/01|I|WARD4|\\Hospital\\Ward4\\|" + m_sDates + "0",
				"900102|800001|A|2026/01/01||E|ER|\\Hospital\\ER\\|" + m_sDates + "0"),
				lines("out/VisitDim_VISIT_0.txt"));
		assertEquals(Arrays.asList("7002|900100|1001|500001|EHR|" + m_sToday, "7003|900101||800000|EHR|" + m_sToday, "7004|900102||800001|EHR|" + m_sToday),
				lines("out/ProxyEncouner_VISIT_0.txt"));
		assertEquals(Arrays.asList("800000||||||||||||" + m_sDates + "1", "800001||||||||||||" + m_sDates + "1"),
				lines("out/PatientDim_VISIT_Fake_0.txt"));
		assertEquals(Arrays.asList("800000|800000|EHR", "800001|800001|EHR"), lines("out/ProxyMRNs_VISIT_Fake_0.txt"));
	}

	/**
	 * The three calls before runPatientDimJob load the settings the job reads, and FilePath then
	 * moves the output into the temporary folder. With at most two records per file, the three new
	 * patients split 2 + 1 across suffixes 0 and 1, and no suffix 2 file is created.
	 */
	@Test
	public void aSkippedRowOnTheLimitLeavesTheSplitsWholeInsideFilePath() throws Exception
	{
		RunPatientDim oRun = new RunPatientDim();
		oRun.getServerProperties();
		oRun.getProxyServerProperties();
		oRun.getPatientDimJobProperties();
		String sPath = m_oFolder.getRoot().getPath();
		oRun.m_oPatientDim.getFileUtils().setFilePath(sPath);
		oRun.m_oPatientDim.getFileUtils().setMaxFileRecordCount(2);
		// The known MRN 1001 comes first and is skipped, so it takes no place in the first split.
		oRun.runPatientDimJob();

		assertEquals(Arrays.asList("1003|100000|EHR|" + m_sToday, "1004|100001|EHR|" + m_sToday), lines(sPath + "/ProxyMRNs_PATIENT_0.txt"));
		assertEquals(Arrays.asList("1005|100002|EHR|" + m_sToday), lines(sPath + "/ProxyMRNs_PATIENT_1.txt"));
		assertEquals(2, lines(sPath + "/PatientDim_PATIENT_0.txt").size());
		assertEquals(1, lines(sPath + "/PatientDim_PATIENT_1.txt").size());
		assertFalse(new File(sPath, "PatientDim_PATIENT_2.txt").exists());
	}

	/**
	 * Without Mapping.Encounter_Num, the proxy encounter number also fills the encounter column,
	 * so every line starts with the same number twice; four rows are written here.
	 */
	@Test
	public void visitsWithNoEncounterMappingRecordTheirProxyAsTheEncounter() throws Exception
	{
		Properties oProp = RunPatientDim.readProperties("conf/visitdim.properties");
		String sPath = m_oFolder.getRoot().getPath();
		oProp.setProperty("FilePath", sPath);
		oProp.remove("Mapping.Encounter_Num");
		UETLRun.runVisitDimJob(UETLRun.getVisitDimJobProperties(oProp), oProp.getProperty("SqlQuery"));

		assertEquals(Arrays.asList("900100|900100|1001|500001|EHR|" + m_sToday, "900101|900101|1001|500001|EHR|" + m_sToday,
				"900102|900102||800000|EHR|" + m_sToday, "900103|900103||800001|EHR|" + m_sToday),
				lines(sPath + "/ProxyEncouner_VISIT_0.txt"));
	}

	/**
	 * A query on a missing table must surface from either job as a RuntimeException: the empty
	 * catch blocks accept it, and fail marks a run that returns normally.
	 */
	@Test
	public void aFailingQueryStopsBothJobsInsteadOfCompleting() throws Exception
	{
		RunPatientDim oRun = new RunPatientDim();
		oRun.getServerProperties();
		oRun.getProxyServerProperties();
		oRun.getPatientDimJobProperties();
		oRun.m_oPatientDim.getFileUtils().setFilePath(m_oFolder.getRoot().getPath());
		oRun.m_oPatientDim.setSqlQuery("SELECT MRN FROM NO_SUCH_TABLE");
		try
		{
			oRun.runPatientDimJob();
			fail("the patient job completed");
		}
		catch (RuntimeException e)
		{
		}

		Properties oProp = RunPatientDim.readProperties("conf/visitdim.properties");
		oProp.setProperty("FilePath", m_oFolder.getRoot().getPath());
		try
		{
			UETLRun.runVisitDimJob(UETLRun.getVisitDimJobProperties(oProp), "SELECT ENCOUNTER_ID FROM NO_SUCH_TABLE");
			fail("the visit job completed");
		}
		catch (RuntimeException e)
		{
		}
	}

	/**
	 * With MaxFileRecordCount at 2, the three visits split 2 + 1, and each fake patient lands in
	 * the split of the visit that made it. 800000 stays in suffix 0, while 800001 goes to suffix 1
	 * along with its Fake proxy line.
	 */
	@Test
	public void visitSplitsKeepTheirFilesAndTheFakePatientsApart() throws Exception
	{
		Properties oProp = RunPatientDim.readProperties("conf/visitdim.properties");
		String sPath = m_oFolder.getRoot().getPath();
		oProp.setProperty("FilePath", sPath);
		oProp.setProperty("MaxFileRecordCount", "2");
		UETLRun.runVisitDimJob(UETLRun.getVisitDimJobProperties(oProp), oProp.getProperty("SqlQuery"));

		assertEquals(Arrays.asList("7002|900100|1001|500001|EHR|" + m_sToday, "7003|900101||800000|EHR|" + m_sToday),
				lines(sPath + "/ProxyEncouner_VISIT_0.txt"));
		assertEquals(Arrays.asList("7004|900102||800001|EHR|" + m_sToday), lines(sPath + "/ProxyEncouner_VISIT_1.txt"));
		assertEquals(2, lines(sPath + "/VisitDim_VISIT_0.txt").size());
		assertEquals(Arrays.asList("900102|800001|A|2026/01/01||E|ER|\\Hospital\\ER\\|" + m_sDates + "0"), lines(sPath + "/VisitDim_VISIT_1.txt"));
		assertEquals(Arrays.asList("800000||||||||||||" + m_sDates + "1"), lines(sPath + "/PatientDim_VISIT_Fake_0.txt"));
		assertEquals(Arrays.asList("800001||||||||||||" + m_sDates + "1"), lines(sPath + "/PatientDim_VISIT_Fake_1.txt"));
		assertEquals(Arrays.asList("800001|800001|EHR"), lines(sPath + "/ProxyMRNs_VISIT_Fake_1.txt"));
	}
}
