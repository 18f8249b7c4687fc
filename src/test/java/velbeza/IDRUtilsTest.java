/*
 * Pins the expected output of IDRUtils' static helpers: demographic code strings, ages, concept
 * codes and paths, named sequences, proxy MRN blocks, proxy zip and birth date, and SQL date
 * windows. Every date-based expectation is computed from LocalDate.now() in the system time zone,
 * so the checks hold on whatever day the tests run.
 */
package velbeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class IDRUtilsTest {

	/**
	 * Returns midnight, in the default zone, of today shifted by whole years; a negative count
	 * reaches into the past, so -30 gives a birth date exactly thirty years old.
	 */
	private static Date yearsFromToday(int iYears)
	{
		return Date.from(LocalDate.now().plusYears(iYears).atStartOfDay(ZoneId.systemDefault()).toInstant());
	}

	/**
	 * Both numeric codes and text are accepted. A number that matches no code, such as 12, 1.5 or
	 * an 11-digit value, falls to other. Text is trimmed and compared without regard to case; the
	 * full label with the leading "A - " gives asian, while the single letter A and the bare label
	 * give api.
	 */
	@Test
	public void raceFromANumberALetterOrText()
	{
		assertEquals("DEM|RACE:black", IDRUtils.getRace("2"));
		assertEquals("DEM|RACE:hispanic", IDRUtils.getRace("9"));
		assertEquals("DEM|RACE:other", IDRUtils.getRace("12"));
		assertEquals("DEM|RACE:other", IDRUtils.getRace("1.5"));
		assertEquals("DEM|RACE:other", IDRUtils.getRace("99999999999"));
		assertEquals("DEM|RACE:white", IDRUtils.getRace("w"));
		assertEquals("DEM|RACE:api", IDRUtils.getRace("A"));
		assertEquals("DEM|RACE:black", IDRUtils.getRace(" Black "));
		assertEquals("DEM|RACE:asian", IDRUtils.getRace("A - Asian/Pacific Islander"));
		assertEquals("DEM|RACE:api", IDRUtils.getRace("asian/pacific islander"));
		assertEquals("DEM|RACE:other", IDRUtils.getRace("Martian"));
	}

	/**
	 * Gender lookup is case-sensitive, so F maps but f gives the @ marker. Marital, religion and
	 * language lookups trim and ignore case. An unknown marital code gives @, but an unknown
	 * religion or language gives other. The concept-path variant of marital status accepts the
	 * letter m but not the word MARRIED.
	 */
	@Test
	public void demographicCodes()
	{
		assertEquals("DEM|SEX:f", IDRUtils.getGender("F"));
		assertEquals("DEM|SEX:u", IDRUtils.getGender("U"));
		assertEquals("DEM|SEX:@", IDRUtils.getGender("f"));
		assertEquals("DEM|MARITAL:married", IDRUtils.getMaritalStatus(" married "));
		assertEquals("DEM|MARITAL:widow", IDRUtils.getMaritalStatus("w"));
		assertEquals("DEM|MARITAL:partner", IDRUtils.getMaritalStatus("E"));
		assertEquals("DEM|MARITAL:@", IDRUtils.getMaritalStatus("Q"));
		assertEquals("D:married", IDRUtils.getMaritalStatus_ConceptPath("m"));
		assertEquals("D:@", IDRUtils.getMaritalStatus_ConceptPath("MARRIED"));
		assertEquals("DEM|Religion:catholic", IDRUtils.getReligion(" cat"));
		assertEquals("DEM|Religion:other", IDRUtils.getReligion("XYZ"));
		assertEquals("DEM|Language:spanish", IDRUtils.getLanguage(" sp "));
		assertEquals("DEM|Language:other", IDRUtils.getLanguage("ZZ"));
	}

	/**
	 * Ages cap at 90, so births 95 and 120 years back both give 90. A birth date 20 years in the
	 * future is read as a century earlier, giving 100 - 20 = 80.
	 */
	@Test
	public void agesAreCappedAt90AndFutureBirthsTakenACenturyBack()
	{
		assertEquals("DEM|AGE:30", IDRUtils.getAge(yearsFromToday(-30)));
		assertEquals("DEM|AGE:90", IDRUtils.getAge(yearsFromToday(-95)));
		assertEquals(40, IDRUtils.getOnlyAge(yearsFromToday(-40)));
		assertEquals(90, IDRUtils.getOnlyAge(yearsFromToday(-120)));
		assertEquals(80, IDRUtils.getOnlyAge(yearsFromToday(20)));
		assertEquals("DEM|AGE:45", IDRUtils.getDEMAge(45));
	}

	/**
	 * A non-blank first code is prefixed with ICD9:. A blank or null first code falls back to the
	 * second. When both are empty the number comes back as text, e.g. 42. generateConceptCode
	 * appends a short form of the name and then the suffix: "first name" gives fn, "a-b_c" gives
	 * abac, and "Race" alone gives Ra.
	 */
	@Test
	public void conceptCodes()
	{
		assertEquals("ICD9:250.00", IDRUtils.getUCareConceptCode("250.00", null, 7));
		assertEquals("ICD9:401.9", IDRUtils.getUCareConceptCode(" ", "401.9", 7));
		assertEquals("42", IDRUtils.getUCareConceptCode(null, "", 42));
		assertEquals("DEMfn", IDRUtils.generateConceptCode("DEM", "first name", ""));
		assertEquals("DEMabac*", IDRUtils.generateConceptCode("DEM", "a-b_c", "*"));
		assertEquals("Ra", IDRUtils.generateConceptCode("", "Race", ""));
	}

	/**
	 * Each segment is cut or left-padded with zeros to ten characters and wrapped in backslashes.
	 * Demographics becomes Demographi and Race becomes 000000Race. An empty parent drops its
	 * segment, and a backslash in the name splits it into two segments. The suffix follows the
	 * padding, as in 0000Result$. Underscore-separated words shrink to three letters each, so
	 * blopreval is padded to 0blopreval. A dollar sign is removed before the cut, giving
	 * totalamoun.
	 */
	@Test
	public void conceptPathsWithAndWithoutAParent()
	{
		assertEquals("\\Demographi\\000000Race\\", IDRUtils.generateConceptPath("Demographics", "Race", ""));
		assertEquals("\\000000Race\\", IDRUtils.generateConceptPath("", "Race", ""));
		assertEquals("\\0000000Lab\\0000Result$\\", IDRUtils.generateConceptPath("Lab", "Result", "$"));
		assertEquals("\\0000000Lab\\0000Result\\", IDRUtils.generateConceptPath("", "Lab\\Result", ""));
		assertEquals("\\0blopreval\\", IDRUtils.generateConceptPath("", "blood_pressure_value", ""));
		assertEquals("\\totalamoun\\", IDRUtils.generateConceptPath("", "total$amount", ""));
	}

	/**
	 * A name's first call returns the start value, and each later call adds the step while
	 * ignoring any new start. So a gives 10, then 15, then 20 even when 99 is passed. Each name
	 * counts on its own, and the class-prefixed names keep these counters apart from other users
	 * of the same method.
	 */
	@Test
	public void sequenceStartsThenSteps()
	{
		assertEquals(Long.valueOf(10), IDRUtils.sequence("IDRUtilsTest.a", 10, 5));
		assertEquals(Long.valueOf(15), IDRUtils.sequence("IDRUtilsTest.a", 10, 5));
		assertEquals(Long.valueOf(3), IDRUtils.sequence("IDRUtilsTest.b", 3, 1));
		assertEquals(Long.valueOf(20), IDRUtils.sequence("IDRUtilsTest.a", 99, 5));
	}

	/**
	 * The quotient by a million is the block number and the remainder is the draw within the
	 * block; a false from HashSet.add would mean a draw repeated inside block 1.
	 */
	@Test
	public void javaProxyMRNsNeverRepeatWithinABlock()
	{
		// The first block takes 99999 draws; the next call starts the second block.
		Set<Long> oRandoms = new HashSet<Long>();
		for (int i = 0; i < 99999; i++)
		{
			long lProxy = IDRUtils.genJavaProxyMRN(12345678L);
			assertEquals(1, lProxy / 1000000);
			assertTrue(oRandoms.add(lProxy % 1000000));
		}
		assertEquals(2, IDRUtils.genJavaProxyMRN(0L) / 1000000);
	}

	/**
	 * A five-digit zip keeps its first three digits and masks the rest with XX; shorter or null
	 * input gives an empty string. pateintDOB returns null for null, rounds a birth date down to 1
	 * January of its year, and clamps a date 200 years back to a fixed earliest date.
	 */
	@Test
	public void proxyZipAndDateOfBirth()
	{
		assertEquals("021XX", IDRUtils.getProxyZip("02139"));
		assertEquals("", IDRUtils.getProxyZip("021"));
		assertEquals("", IDRUtils.getProxyZip(null));
		assertNull(IDRUtils.pateintDOB(null));
		LocalDate oBirth = LocalDate.now().minusYears(30);
		assertEquals(Date.from(LocalDate.of(oBirth.getYear(), 1, 1).atStartOfDay(ZoneId.systemDefault()).toInstant()),
				IDRUtils.pateintDOB(yearsFromToday(-30)));
		assertEquals(Date.from(LocalDate.of(1920, 1, 1).atStartOfDay(ZoneId.systemDefault()).toInstant()),
				IDRUtils.pateintDOB(yearsFromToday(-200)));
	}

	/**
	 * The windows are quoted dates joined by AND, ready for a SQL BETWEEN. last2years runs from
	 * two years ago to today. sixMonthInterval always spans six months: both (1,1) and (0,0) start
	 * six months and a day before today, while (3,2) starts tomorrow. sixMonthFileName writes the
	 * same window as yyyyMMdd_yyyyMMdd.
	 */
	@Test
	public void sqlDateWindows()
	{
		LocalDate oToday = LocalDate.now();
		assertEquals("'" + oToday.minusYears(2) + "' AND '" + oToday + "'", IDRUtils.last2years());

		LocalDate oStart = oToday.minusMonths(6).minusDays(1);
		String sWindow = "'" + oStart + "' AND '" + oStart.plusMonths(6) + "'";
		assertEquals(sWindow, IDRUtils.sixMonthInterval(1, 1));
		assertEquals(sWindow, IDRUtils.sixMonthInterval(0, 0));
		oStart = oToday.plusDays(1);
		assertEquals("'" + oStart + "' AND '" + oStart.plusMonths(6) + "'", IDRUtils.sixMonthInterval(3, 2));

		DateTimeFormatter oFileDate = DateTimeFormatter.ofPattern("yyyyMMdd");
		assertEquals(oStart.format(oFileDate) + "_" + oStart.plusMonths(6).format(oFileDate), IDRUtils.sixMonthFileName(3, 2));
	}

	/**
	 * A non-null number gives N even when text is also present. Text alone gives T. A null number
	 * with empty text gives null.
	 */
	@Test
	public void textOrNumeric()
	{
		assertEquals("N", IDRUtils.IsTextOrNumeric(5L, null));
		assertEquals("N", IDRUtils.IsTextOrNumeric(Integer.valueOf(3), "x"));
		assertEquals("T", IDRUtils.IsTextOrNumeric((Long) null, "abc"));
		assertNull(IDRUtils.IsTextOrNumeric((Integer) null, ""));
	}
}
