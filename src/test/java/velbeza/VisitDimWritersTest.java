/*
 * Covers VisitDim's two writers. The single-line writer builds VisitDim_<name>.txt inside the
 * directory and writes the fields set on it. The fake-visit writer takes its folder from FileUtils
 * and writes a visit line and a ProxyEncounter line for each call.
 */
package velbeza;

import static org.junit.Assert.assertEquals;
import static velbeza.StandIn.lines;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VisitDimWritersTest {

	@Rule
	public TemporaryFolder m_oFolder = new TemporaryFolder();

	/**
	 * The writer is created first, then the fields are set, and generate writes the line. The
	 * flush makes that line readable by lines before close is called.
	 */
	@Test
	public void singleLineWriterWritesInsideTheDirectory() throws Exception
	{
		VisitDim oVisitDim = new VisitDim();
		oVisitDim.setDirectoryPath(m_oFolder.getRoot().getPath());
		oVisitDim.setVisitDimFile("T1");
		oVisitDim.createBufferWriterVisitDim();
		oVisitDim.setEncounterNum(5);
		oVisitDim.setPatientNum(6);
		oVisitDim.setActiveStatusCd("A");
		oVisitDim.setStartDate(new Date());
		oVisitDim.setInOutCd("I");
		oVisitDim.setLocationCd("L1");
		oVisitDim.setLocationPath("\\P\\");
		oVisitDim.setVisitBlob("b");
		oVisitDim.setSourcesystemCd("EHR");
		oVisitDim.setUploadId(3);
		oVisitDim.generateVisitDimFile();
		oVisitDim.flushVisitDimFile();

		String sFile = new File(m_oFolder.getRoot(), "VisitDim_T1.txt").getPath();
		assertEquals(sFile, oVisitDim.getVisitDimFile());
		// The dates are left empty.
		assertEquals(Arrays.asList("5|6|A|||I|L1|\\P\\|b||||EHR|3"), lines(sFile));
		oVisitDim.closeVisitDimFile();
	}

	/**
	 * The counter 2 goes into both names, VisitDim_T1_Fake_2 and ProxyEncounter_T1_Fake_2. Each
	 * visit line holds the encounter and patient numbers, seven blanks, today three times, the
	 * schema and upload id 0. Each proxy line repeats the encounter, leaves the MRN column empty
	 * and ends with the patient and the schema.
	 */
	@Test
	public void fakeVisitFilesHoldOnlyTheProxyNumbers() throws Exception
	{
		FileUtils oFileUtils = new FileUtils();
		oFileUtils.setFilePath(m_oFolder.getRoot().getPath());
		VisitDim oVisitDim = new VisitDim();
		oVisitDim.setFileUtils(oFileUtils);
		oVisitDim.setSelectedTableName("T1");
		oVisitDim.setSchema("EHR");
		oVisitDim.createFakeVisitDimFile(2);
		oVisitDim.writeRecordLineToFakeVisitDimFile_Data(900, 800);
		oVisitDim.writeRecordLineToFakeVisitDimFile_Data(901, 801);
		oVisitDim.writeRecordLineToFakeVisitDimFile_Flush();

		String sToday = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
		String sPath = m_oFolder.getRoot().getPath();
		assertEquals(Arrays.asList(
				String.join("|", "900", "800", "", "", "", "", "", "", "", sToday, sToday, sToday, "EHR", "0"),
				String.join("|", "901", "801", "", "", "", "", "", "", "", sToday, sToday, sToday, "EHR", "0")),
				lines(sPath + "/VisitDim_T1_Fake_2.txt"));
		assertEquals(Arrays.asList("900|900||800|EHR", "901|901||801|EHR"), lines(sPath + "/ProxyEncounter_T1_Fake_2.txt"));
	}
}
