/*
 * Static helpers that turn raw patient record columns into coded strings. They produce demographic
 * codes prefixed "DEM|" for race, sex, age, marital status, religion and language, concept codes
 * and backslash-separated concept paths built from column names, quoted date ranges for SQL, and
 * 12-digit proxy record numbers. getRace sends its input to getCharRace or getTextRace by its
 * shape, and generateConceptPath runs each name through generatePathFromColumn, parsePath and
 * makeString10Char. The static fields are shared by every caller in the JVM: seq_Hash backs
 * sequence, and the other three back genJavaProxyMRN across calls.
 */
package velbeza;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

public class IDRUtils
{
	/**
	 * Maps a sequence name to the last value that sequence handed out for it.
	 */
	private static final Map<String, Long> seq_Hash = new HashMap<String, Long>();
	/**
	 * Random parts already used in the current block of proxy numbers, so none repeats within a
	 * block; replaced with an empty set when a new block starts.
	 */
	private static HashSet<Long> m_alst_rand = new HashSet<Long>();	
	/**
	 * Block number that forms the leading six digits of each proxy number; 0 until the first call
	 * sets it to 1.
	 */
	private static int m_iSeq = 0;
	/**
	 * Calls to genJavaProxyMRN in the current block, used to decide when to roll over to the next
	 * block.
	 */
	private static int m_iCounter = 0;
	
	public IDRUtils()
	{
		
	}
	
	/**
	 * Chooses the lookup by the input's shape: numeric codes use the switch below, exactly one
	 * ASCII letter goes to getCharRace, and anything else goes to getTextRace, so the result is
	 * never empty for non-null input.
	 */
	public static String getRace(String sCol)
	{
		String sRaceText =""; 
		// matches tests the whole string. Any run of signed integers or decimals takes the numeric
		// path, and codes outside 1 to 9, or that are not a whole int, map to "other".
		if(sCol.matches("((-|\\+)?[0-9]+(\\.[0-9]+)?)+"))
			{
				 System.out.println("Is a number");
				 int iCol;
				 if(sCol == null)
					 iCol = 8;	
				 else if(sCol.equals("")) 
					 iCol = 8;
				 else
				 {
					 try
					 {
						 iCol = Integer.parseInt(sCol);
					 }
					 catch (NumberFormatException e)
					 {
						 iCol = 0;
					 }
				 }
				 // Example: "09" parses to 9 and yields hispanic. Codes 4, 6, 7 and 8 give other
				 // like the default, and 5 gives na.
				 switch(iCol)
				 {
				 case 1: sRaceText = "DEM|RACE:white"; 
					 break;
				 case 2: sRaceText = "DEM|RACE:black";
					 break;
				 case 3: sRaceText = "DEM|RACE:asian";
					 break;
				 case 4: sRaceText = "DEM|RACE:other";
					 break;
				 case 5: sRaceText = "DEM|RACE:na";
					 break;
				 case 6: sRaceText = "DEM|RACE:other";
					 break;
				 case 7: sRaceText = "DEM|RACE:other";
					 break;
				 case 8: sRaceText = "DEM|RACE:other";
					 break;
				 case 9: sRaceText = "DEM|RACE:hispanic";
					 break;
				 default: sRaceText = "DEM|RACE:other";
					 break;
				 }		 
				
			}
		
		else if (sCol.matches("[a-zA-Z]"))
		{
		    // Only a single letter reaches here, so "w" becomes "W" in getCharRace and maps to
		    // white.
		    sRaceText = getCharRace(sCol);
		}
		
		else 
		{
			 // Text labels such as "W - White" land here, and so does the empty string, which
			 // matches neither pattern and ends up as other.
			 sRaceText = getTextRace(sCol);
		}

		return sRaceText;
	}
	
	
	/**
	 * Maps a one-character code; any input whose length is not one returns the empty string
	 * instead of an "other" code. Note that "N" gives asian while "A" gives api.
	 */
	public static String getCharRace(String sCol)
	{
		String sRaceText = "";	
		System.out.println("In getCharRace");
		 if(sCol.length() == 1)
		 {
			 // A single space trims to "" here, matches no letter and so gives other.
			 sCol = sCol.trim().toUpperCase();
			 
			 if (sCol.equals("W"))
				 	sRaceText = "DEM|RACE:white";
			 else if (sCol.equals("B"))				 
				 	sRaceText = "DEM|RACE:black";
			 else if (sCol.equals("N"))				 
				 	sRaceText = "DEM|RACE:asian";				
			 else if (sCol.equals("O"))
				 	sRaceText = "DEM|RACE:other";
			 else if (sCol.equals("I"))
				 	sRaceText = "DEM|RACE:na";
			 else if (sCol.equals("S"))
				 	sRaceText = "DEM|RACE:other";
			 else if (sCol.equals("P"))
				 	sRaceText = "DEM|RACE:other";
			 else if (sCol.equals("R"))
				 	sRaceText = "DEM|RACE:other";
			 else if (sCol.equals("A"))
				 	sRaceText = "DEM|RACE:api";
			 else if (sCol.equals("U"))
				 	sRaceText = "DEM|RACE:other";
			 else
				 	sRaceText = "DEM|RACE:other";
			 
		 }		 
		return sRaceText;
	}

	
	/**
	 * Compares the trimmed, lower-cased input with full labels or "letter - label" forms, so "
	 * BLACK " gives black; unmatched text gives other, so the result is never empty.
	 */
	public static String getTextRace(String sCol)
	{
		String sRaceText = "";
		sCol = sCol.trim().toLowerCase();
		if ((sCol.equals("white")) ||  (sCol.equals("w - white"))) 
				sRaceText= "DEM|RACE:white";
		else if ((sCol.equals("black")) ||  (sCol.equals("b - black"))) 
				sRaceText= "DEM|RACE:black";
		else if ((sCol.equals("asian")) ||  (sCol.equals("a - asian/pacific islander"))) 
		 		sRaceText= "DEM|RACE:asian";
		else if ((sCol.equals("other")) ||  (sCol.equals("o - other"))) 
			 	sRaceText= "DEM|RACE:other";
		else if ((sCol.equals("native american/eskimo/aleutian")) ||  (sCol.equals("i - native amer/eskimo/aleut"))) 	
			 	sRaceText= "DEM|RACE:na";
		else if ((sCol.equals("other israeli")) ||  (sCol.equals("s - other israeli"))) 
			 	sRaceText= "DEM|RACE:other";
		else if ((sCol.equals("native hawaiian/ other pacific islander"))) 
		 		sRaceText= "DEM|RACE:other";
		else if ((sCol.equals("russian immigrant")) ||  (sCol.equals("r - russian immigrant"))) 
		 		sRaceText= "DEM|RACE:other";
		else if ((sCol.equals("asian/pacific islander"))) 
				sRaceText= "DEM|RACE:api";
		else if ((sCol.equals("unknown")) || (sCol.equals("u - unknown"))) 
				sRaceText= "DEM|RACE:other";
		else if ((sCol.equals("n - not assigned"))) 
			 	sRaceText= "DEM|RACE:other";
		else
			 	sRaceText= "DEM|RACE:other";
		
		return sRaceText;
	}
	
	/**
	 * Matching is exact and case-sensitive, so "f" or " F" falls through to "DEM|SEX:@", the same
	 * code used for "O".
	 */
	public static String getGender(String sCol)
	{
		String sGender ="";		
		 if(sCol.equals("F"))
			 sGender = "DEM|SEX:f";
		 else if(sCol.equals("M"))
			 sGender = "DEM|SEX:m";
		 else if (sCol.equals("U"))
			 sGender = "DEM|SEX:u";
		 else if (sCol.equals("O"))
			 sGender = "DEM|SEX:@";
		 else
			 sGender = "DEM|SEX:@";
		 
		 return sGender;
		
	}
	
	/**
	 * Subtracts calendar years only, ignoring month and day, so a birth on the last day of last
	 * year already gives age 1 on the first day of this year. Ages above 90 are reported as 90,
	 * and a future date gives a negative age.
	 */
	public static String getAge(Date dCol)
	{	
		 Calendar currDate = Calendar.getInstance();
		 currDate.setTime(new Date());
		 
		 Calendar dColDate = Calendar.getInstance();
		 dColDate.setTime(dCol);
		 
		 int yearDiff =   currDate.get(Calendar.YEAR) - dColDate.get(Calendar.YEAR);
		 
		 return "DEM|AGE:" + ((yearDiff > 90 ) ? 90:yearDiff);
		}
	
public static int getOnlyAge(Date dd) { 
	
	// The comparison is on the full instant, so a birth date later today also counts as future.
	Date dt = new Date();
	
	int yearDiff=0;
	
	// A date of birth in the future is taken to be a century earlier
	if(dt.compareTo(dd) < 0){
		 Calendar currDate = Calendar.getInstance();
		 currDate.setTime(new Date());
		 
		 Calendar dColDate = Calendar.getInstance();
		 dColDate.setTime(dd);
		 
		 // Example: a birth date one year in the future is read as 99 years ago, and the cap below
		 // turns that into 90.
		 yearDiff =   currDate.get(Calendar.YEAR) - (dColDate.get(Calendar.YEAR)-100);
	}
	else{	
		 Calendar currDate = Calendar.getInstance();
		 currDate.setTime(new Date());
		 
		 Calendar dColDate = Calendar.getInstance();
		 dColDate.setTime(dd);
		 
		 yearDiff =   currDate.get(Calendar.YEAR) - dColDate.get(Calendar.YEAR);
	}
	return ((yearDiff > 90 ) ? 90:yearDiff);
	
	}


	/**
	 * Formats the given age as is, with no cap at 90, unlike getAge.
	 */
	public static String getDEMAge(int age)
	{			
		return "DEM|AGE:" + age ;
	}
	
	/**
	 * Accepts either the letter code or the word after trimming and upper-casing; R, B, E and C
	 * all map to partner, and anything unmatched gives "@".
	 */
	public static String getMaritalStatus(String sCol)
	{
		String sMStatus = "";		
		sCol = sCol.trim().toUpperCase();	
		if (sCol.equals("S") || sCol.equals("SINGLE"))
			sMStatus = "DEM|MARITAL:single";
		else if (sCol.equals("M") || sCol.equals("MARRIED"))
			sMStatus = "DEM|MARITAL:married";
		else if (sCol.equals("D") || sCol.equals("DIVORCED"))
			sMStatus = "DEM|MARITAL:divorced";
		else if (sCol.equals("W") || sCol.equals("WIDOWED") || sCol.equals("WIDOW"))
			sMStatus = "DEM|MARITAL:widow";
		else if (sCol.equals("X") || sCol.equals("LEGALLY SEPARATED"))
			sMStatus = "DEM|MARITAL:sep";
		else if (sCol.equals("R") )
			sMStatus = "DEM|MARITAL:partner";
		else if (sCol.equals("B") )
			sMStatus = "DEM|MARITAL:partner";
		else if (sCol.equals("E") || sCol.equals("REGISTERED DOMESTIC PARTNE"))
			sMStatus = "DEM|MARITAL:partner";
		else if (sCol.equals("C") )
			sMStatus = "DEM|MARITAL:partner";
		else	
			sMStatus = "DEM|MARITAL:@";
		
		return sMStatus;
	}
	
		/**
		 * Same letter codes as getMaritalStatus but with a "D:" prefix, and only single letters
		 * are recognized; words such as "MARRIED" give "D:@".
		 */
		public static String getMaritalStatus_ConceptPath(String sCol)
		{
			String sMStatus = "";		
			sCol = sCol.trim().toUpperCase();	
			if (sCol.equals("S"))
				sMStatus = "D:single";
			else if (sCol.equals("M"))
				sMStatus = "D:married";
			else if (sCol.equals("D"))
				sMStatus = "D:divorced";
			else if (sCol.equals("W"))
				sMStatus = "D:widow";
			else if (sCol.equals("X"))
				sMStatus = "D:sep";
			else if (sCol.equals("R") )
				sMStatus = "D:partner";
			else if (sCol.equals("B") )
				sMStatus = "D:partner";
			else if (sCol.equals("E") )
				sMStatus = "D:partner";
			else if (sCol.equals("C") )
				sMStatus = "D:partner";
			else	
				sMStatus = "D:@";
			
			return sMStatus;
		}
	
	/**
	 * Codes are three letters except "NONE"; input is trimmed and upper-cased first, and unmatched
	 * codes give other, the same result as "OTH".
	 */
	public static String getReligion(String sCol)
	{
		String sReligion = "";		
		 sCol = sCol.trim().toUpperCase();
		 if (sCol.equals("APS"))
			 sReligion = "DEM|Religion:apostolic";
		 else if (sCol.equals("ASB"))
			 sReligion = "DEM|Religion:assemblies of God";
		 else if (sCol.equals("BAH"))
			 sReligion = "DEM|Religion:bahai'i";	
		 else if (sCol.equals("BAP"))
			 sReligion = "DEM|Religion:baptist";
		 else if (sCol.equals("BLM"))
			 sReligion = "DEM|Religion:black muslim";
		 else if (sCol.equals("BUD"))
			 sReligion = "DEM|Religion:buddhist";
		 else if (sCol.equals("CAT"))
			 sReligion = "DEM|Religion:catholic";
		 else if (sCol.equals("CAT"))
			 sReligion = "DEM|Religion:catholic";	
		 else if (sCol.equals("CHC"))
			 sReligion = "DEM|Religion:church of christ";
		 else if (sCol.equals("CHG"))
			 sReligion = "DEM|Religion:church of god";
		 else if (sCol.equals("CHR"))
			 sReligion = "DEM|Religion:christian";	
		 else if (sCol.equals("CHS"))
			 sReligion = "DEM|Religion:christian scientist";
		 else if (sCol.equals("CON"))
			 sReligion = "DEM|Religion:congregational";
		 else if (sCol.equals("EPS"))
			 sReligion = "DEM|Religion:episcopalian";	
		 else if (sCol.equals("EVG"))
			 sReligion = "DEM|Religion:evangelical";			
		 else if (sCol.equals("GRK"))
			 sReligion = "DEM|Religion:greek orthodox";
		 else if (sCol.equals("HIN"))
			 sReligion = "DEM|Religion:hindu";	
		 else if (sCol.equals("ISL"))
			 sReligion = "DEM|Religion:islam";		
		 else if (sCol.equals("JEH"))
			 sReligion = "DEM|Religion:jehovah's witness";		
		 else if (sCol.equals("JWS"))
			 sReligion = "DEM|Religion:jewish";
		 else if (sCol.equals("LUT"))
			 sReligion = "DEM|Religion:lutheran";
		 else if (sCol.equals("MEN"))
			 sReligion = "DEM|Religion:mennite";
		 else if (sCol.equals("MET"))
			 sReligion = "DEM|Religion:methodist";
		 else if (sCol.equals("MOR"))
			 sReligion = "DEM|Religion:mormon";
		 else if (sCol.equals("MUS"))
			 sReligion = "DEM|Religion:muslim";
		 else if (sCol.equals("NAN"))
			 sReligion = "DEM|Religion:not available";
		 else if (sCol.equals("NAZ"))
			 sReligion = "DEM|Religion:nazarene";
		 else if (sCol.equals("NONE"))
			 sReligion = "DEM|Religion:no religion";
		 else if (sCol.equals("NOR"))
			 sReligion = "DEM|Religion:no religion/declined";
		 else if (sCol.equals("OTH"))
			 sReligion = "DEM|Religion:other";
		 else if (sCol.equals("PEN"))
			 sReligion = "DEM|Religion:pentacostal";
		 else if (sCol.equals("PRO"))
			 sReligion = "DEM|Religion:protestant";
		 else if (sCol.equals("PRS"))
			 sReligion = "DEM|Religion:presbytarian";
		 else if (sCol.equals("RUS"))
			 sReligion = "DEM|Religion:russian orthodox";
		 else if (sCol.equals("SEV"))
			 sReligion = "DEM|Religion:seventh day adventist";
		 else	
			 sReligion = "DEM|Religion:other";
		 	
		 return sReligion;
		 
	}

	/**
	 * Two-letter codes after trimming and upper-casing; "OT" gives "other language" while any
	 * unmatched code gives "other".
	 */
	public static String getLanguage(String sCol)
	{
		String sLanguage = ""; 
		sCol = sCol.trim().toUpperCase();
		 if (sCol.equals("AM"))
			 sLanguage = "DEM|Language:amharic";
		 else if (sCol.equals("AR"))
			 sLanguage = "DEM|Language:armenian or arabic";
		 else if (sCol.equals("AS"))
			 sLanguage = "DEM|Language:american sign language";	
		 else if (sCol.equals("BE"))
			 sLanguage = "DEM|Language:belarusian";
		 else if (sCol.equals("BU"))
			 sLanguage = "DEM|Language:bulgarian";
		 else if (sCol.equals("CA"))
			 sLanguage = "DEM|Language:cantonese";
		 else if (sCol.equals("CH"))
			 sLanguage = "DEM|Language:chinese";
		 else if (sCol.equals("CR"))
			 sLanguage = "DEM|Language:creole";
		 else if(sCol.equals("DU"))
			 sLanguage = "DEM|Language:dutch";
		 else if(sCol.equals("EN"))
			 sLanguage = "DEM|Language:english";
		 else if(sCol.equals("FA"))
			 sLanguage = "DEM|Language:farsi";
		 else if(sCol.equals("FR"))
			 sLanguage = "DEM|Language:french";
		 else if(sCol.equals("GE"))
			 sLanguage = "DEM|Language:german";
		 else if(sCol.equals("GR"))
			 sLanguage = "DEM|Language:greek";
		 else if(sCol.equals("GU"))
			 sLanguage = "DEM|Language:gujarati";
		 else if(sCol.equals("HE"))
			 sLanguage = "DEM|Language:hebrew";
		 else if(sCol.equals("HI"))
			 sLanguage = "DEM|Language:hindi";
		 else if(sCol.equals("HM"))
			 sLanguage = "DEM|Language:hmong";
		 else if(sCol.equals("HU"))
			 sLanguage = "DEM|Language:hungarian";
		 else if(sCol.equals("IT"))
			 sLanguage = "DEM|Language:italian";
		 else if(sCol.equals("JP"))
			 sLanguage = "DEM|Language:japanese";
		 else if(sCol.equals("KO"))
			 sLanguage = "DEM|Language:korean";
		 else if(sCol.equals("LA"))
			 sLanguage = "DEM|Language:laotian";
		 else if(sCol.equals("MA"))
			 sLanguage = "DEM|Language:malay";
		 else if(sCol.equals("MI"))
			 sLanguage = "DEM|Language:mien";
		 else if(sCol.equals("OT"))
			 sLanguage = "DEM|Language:other language";
		 else if(sCol.equals("PE"))
			 sLanguage = "DEM|Language:persian";
		 else if(sCol.equals("PO"))
			 sLanguage = "DEM|Language:portugese";
		 else if(sCol.equals("PU"))
			 sLanguage = "DEM|Language:pushto";
		 else if(sCol.equals("RU"))
			 sLanguage = "DEM|Language:russian";
		 else if(sCol.equals("SP"))
			 sLanguage = "DEM|Language:spanish";
		 else if(sCol.equals("TA"))
			 sLanguage = "DEM|Language:tagalog";
		 else if(sCol.equals("TH"))
			 sLanguage = "DEM|Language:thai";
		 else if(sCol.equals("TI"))
			 sLanguage = "DEM|Language:tigrinya";		
		 else if(sCol.equals("TU"))
			 sLanguage = "DEM|Language:turkish";
		 else if(sCol.equals("UN"))
			 sLanguage = "DEM|Language:unknown";
		 else if(sCol.equals("UR"))
			 sLanguage = "DEM|Language:urdu";
		 else if(sCol.equals("VI"))
			 sLanguage = "DEM|Language:vietnamese";
		 else if(sCol.equals("YI"))
			 sLanguage = "DEM|Language:yiddish";
		 
		 else
			 sLanguage = "DEM|Language:other";
		 
		 return sLanguage;
	}
    
	public static String isNotNULLandEmpty(String sCol)
	{
	    if ((sCol != null) && (!sCol.trim().equals("")))
	        return sCol;
	    
	    return sCol;
	}
	
	/**
	 * Prefers icd1, then icd2, each used only if non-null and not blank after trimming; the value
	 * goes into the code untrimmed. Example: icd1 "  " and icd2 "250.00" give "ICD9:250.00". If
	 * neither is usable the concept number is returned as a decimal string.
	 */
	public static String getUCareConceptCode(String icd1, String icd2, int Concept_NUM)
	{
	    if ((icd1 != null) && (!icd1.trim().equals("")))
	        return "ICD9:" + icd1;
	    
	    if ((icd2 != null) && (!icd2.trim().equals("")))
            return "ICD9:"+ icd2;

	    return String.valueOf(Concept_NUM);
    }
    
	/**
	 * The first call for a name stores and returns startValue; later calls ignore startValue and
	 * add step. Example: sequence("a", 100, 5) returns 100, then 105, then 110. A negative step
	 * counts down. Values live only in memory for the life of the JVM.
	 */
	public static Long sequence(String seqName, long startValue, int step) 
	{	
	    if (seq_Hash.containsKey(seqName))
	    {
	        seq_Hash.put(seqName, seq_Hash.get(seqName)+step);
	        return seq_Hash.get(seqName);
	    }
	    else
	    {
	        seq_Hash.put(seqName, startValue);
	        return startValue;
	    }
    }

    //Create random 12 digit number
    public static Long genJavaProxyMRN(Long proxyMax)
    {
        // The counter goes up before the rollover check, so the rollover happens on the call that
        // brings it to 100000, and that call then counts as 1 in the new block.
        m_iCounter++;
    
        if (proxyMax != 0)
        {
         String sProxyMax = proxyMax.toString();
         if(sProxyMax.length() > 6)
         {
             sProxyMax = sProxyMax.substring(0,6);
         }
         
         proxyMax = Long.parseLong(sProxyMax);
        }
        // Lazily starts numbering at block 1, so the first numbers begin with 000001.
        if(m_iSeq == 0)
            m_iSeq = 1;
            
        // Each block issues at most 99999 numbers, far fewer than the pool of random values, so
        // the retry loop below always finds an unused value. Clearing the set is possible because
        // numbers in a new block already differ in their leading digits.
        if(m_iCounter == 100000)
        {
            m_alst_rand = new HashSet<Long>();
            m_iSeq++;
            m_iCounter = 1;
        }
        
        Random randomGenerator = new Random();
        // nextInt(999999) yields 0 to 999998, so the random part has at most six digits.
        long randNum = randomGenerator.nextInt(999999);

       // Draws again until the value is unused in this block; uniqueness holds only within one
       // run, since the state is in memory.
       while (m_alst_rand.contains(randNum))
        {
            randNum = randomGenerator.nextInt(999999);
        }
        m_alst_rand.add(randNum);
        String sSeq = String.valueOf(m_iSeq);

        String sRand = String.valueOf(randNum);
        
        String sPad = "";
        String sFinalProxy = "";
        
        // Left-pads the block number to six digits; once the block number passes 999999 it stays
        // longer than six digits.
        if(sSeq.length() < 6)
        {
            //Left pad the sequence with zeroes to 6 digits
            int ilen = sSeq.length();
            for(int j=0; j<(6-ilen); j++)
            {
                sSeq = "0"+sSeq;
            }
                
        }
        
        //Pad with zeroes between sequence and random part up to 12 digits
        int iTotlen = sRand.length() + sSeq.length();
        // Example: block 1 and random 4521 give "000001" + "00" + "4521" = "000001004521".
        if(iTotlen < 12)
        {
            for(int i=0; i< (12-iTotlen); i++)
            {
                sPad = "0"+sPad;
            }
        }
    
        sFinalProxy = sSeq + sPad + sRand;
        
        // Parsing to Long drops the leading zeros, so the example above is returned as 1004521.
        return Long.parseLong(sFinalProxy);
    }
	
	/**
	 * Returns "'yyyy-MM-dd' AND 'yyyy-MM-dd'" running from two years before now to now, ready to
	 * follow BETWEEN in SQL.
	 */
	public  static String last2years() {
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		Calendar current = GregorianCalendar.getInstance(); // creates a new calendar instance
	    Calendar lastTwo = GregorianCalendar.getInstance();
	 
	    // Calendar.add clamps the day, so a leap day moves to the 28th of February two years back.
	    lastTwo.add(Calendar.YEAR, -2);
	  
	
	   
	    return new StringBuilder().append("'").append(sdf.format(lastTwo.getTime())).append("'").append(" AND ")
	    		.append("'").append(sdf.format(current.getTime())).append("'").toString(); 
		
		
	}
	
	/****
	 * 
	 * @param current. Current snapshot number
	 * @return the six month date range, quoted as 'start' AND 'end', for the SQL WHERE clause */
	public static String sixMonthInterval(Integer current, int intervals) { 
		
		
		// An interval count below 1 is treated as 1.
		if(intervals <= 0 ) {
			
			
			intervals = 1;
			
		}
		
		// A snapshot of 0 is treated as 1; a null snapshot fails when it is unboxed for this
		// comparison.
		if(current == 0) {
			current = 1;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar lastSix = GregorianCalendar.getInstance();
		Calendar plusSix = GregorianCalendar.getInstance();
		 
		// The start is moved num*6 months from today, then current-2 days. Example: current 1,
		// intervals 4 gives num -4, so the start is 24 months back and one day earlier; current 5,
		// intervals 4 gives num 0, so the start is three days ahead. Each later snapshot moves the
		// window by six months and one day.
		int num = current - (intervals+1); 
		

            lastSix.add(Calendar.MONTH, num*6);
            lastSix.add(Calendar.DATE, (current - 2));
            
            // The end is derived from the start rather than from today, so every range spans
            // exactly six calendar months.
            plusSix.setTime(lastSix.getTime());
            plusSix.add(Calendar.MONTH, 6);

		
		
		 return new StringBuilder().append("'").append(sdf.format(lastSix.getTime())).append("'").append(" AND ")
		    		.append("'").append(sdf.format(plusSix.getTime())).append("'").toString(); 
		 
	}
	
	/**
	 * Computes the same start and end as sixMonthInterval for the same arguments, but formats them
	 * as yyyyMMdd joined by "_" for a file name; the two date calculations must be kept in step.
	 */
	public static String sixMonthFileName(Integer current, int intervals) { 
		
		
		if(intervals <= 0 ) {
			
			
			intervals = 1;
			
		}
		
		if(current == 0) {
			current = 1;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Calendar lastSix = GregorianCalendar.getInstance();
		Calendar plusSix = GregorianCalendar.getInstance();
		 
		int num = current - (intervals+1); 
      
            lastSix.add(Calendar.MONTH, num*6);
            lastSix.add(Calendar.DATE, (current - 2));
            plusSix.setTime(lastSix.getTime());
            plusSix.add(Calendar.MONTH, 6);
            
          
		 return  sdf.format(lastSix.getTime()) + "_" + sdf.format(plusSix.getTime()); 
		
				
	}
	
	/**** This function is to identify whether the data is Text or Numeric
	* returns N for Numeric types 
	* returns T for Text types
	* returns null otherwise
	* */
	
    public static String IsTextOrNumeric(Long _Val , String _Txt) {
		
		// A numeric value wins even when text is also present; null for both, or null with empty
		// text, returns null.
		if (  (_Val != null) ) { 
			
			  
            return  "N";
     
		
		}
		else  if ((_Txt != null) && (!_Txt.equalsIgnoreCase("")))
		{
           
			 
			  return "T";
		} 
		
		return null; 
	}
	
	
    /**
     * Same rule as the Long overload, for Integer values.
     */
    public static String IsTextOrNumeric(Integer _Val , String _Txt) {
		
		if (  (_Val != null) ) { 
			
			  
            return  "N";
     
		
		}
		else  if ((_Txt != null) && (!_Txt.equalsIgnoreCase("")))
		{
           
			 
			  return "T";
		} 
		
		return null; 
	}

	/**
	 * Keeps only the year of the birth date and sets it to January 1 at midnight local time; null
	 * passes through as null.
	 */
	public static Date pateintDOB(Date d)
	{
		  if(d == null)
			  return null; 
		  
		  // getYear counts from 1900, and the Date constructors below take the same offset, so the
		  // year is carried over unchanged.
		  int year = d.getYear();
		  
		  Date DOB ;
		
		  
		  // Every year at or below offset 20 collapses onto one fixed date, so the oldest patients
		  // share one birth date.
		  if(year <= 20)
		  {				  
			  //Replace with January 1st, 1920
			  DOB = new Date(20,0,1);
		  }
		  else
		  {	
			  //replace with January 1st of that year
			  DOB = new Date(year, 0, 1); 
		  }			  
			  
		  return DOB;
	
	}
	  
	  //Generate Concept Code for column name: first letters of the words split on space, dash or underscore,
	  //otherwise the first 2 characters of the column name
	  public static String generateCodeFromColumn(String _colname)
	  {
	     // Each delimiter is tested separately, and every one present adds the initials of all
	     // pieces split on it. Example: "first name_x" gives "fn" from the space pass and "fx"
	     // from the underscore pass, so "fnfx".
	     String saDelimeters[] = {" ", "-", "_"};
	     int idxCount = 0;	     
	     String sCode = "";
	     
	     
	     for(int i=0; i<saDelimeters.length; i++)
	     {
	         int idx = _colname.indexOf(saDelimeters[i]);
	         // A delimiter only at position 0 is not counted.
	         if(idx > 0)
	         {
	             idxCount++;
	             String saSplit[] = _colname.split(saDelimeters[i]);                
	             for(int j=0; j<saSplit.length; j++)
	             {
	                 sCode = sCode + saSplit[j].substring(0,1);
	             }                
	             idxCount++; 
	         }                
	     }
	     
	     if(idxCount == 0)
	     {
	         // With no delimiter found, the code is the first two characters, e.g. "age" gives
	         // "ag"; a one-character name throws StringIndexOutOfBoundsException.
	         sCode = _colname.substring(0,2);
	     }	     
	     return sCode;	     
	  }

	  /**
	   * Appends the column's code and then the special character to the parent code. Example:
	   * ("AB", "blood pressure", "#") gives "ABbp#".
	   */
	  public static String generateConceptCode(String _parentcode, String _colname, String _spclChar)
	  {
	      if(_spclChar != "")
	      {
	          _parentcode = (_parentcode + generateCodeFromColumn(_colname) + _spclChar);
	      }
	      else
	      {
	          _parentcode = (_parentcode + generateCodeFromColumn(_colname));
	      }         
	      
	      return _parentcode;        
	  }
	  
	  /**
	   * Splits on backslashes, shortens or pads each segment to 10 characters through parsePath,
	   * and joins them again with backslashes. Example: "Lab\Glucose" gives
	   * "0000000Lab\000Glucose".
	   */
	  public static String generatePathFromColumn(String _colname)
	  {
	      String sPath = "";
	      String sFinalPath = "";
	      String sTempPath = "";
	      
	         int idxSlash = _colname.indexOf("\\");
	         
	         // A backslash only at position 0 is ignored, so the whole string is then treated as
	         // one segment.
	         if(idxSlash > 0)
	         {
	             // The regex "\\\\" matches one literal backslash.
	             String saSplitSlash[] = _colname.split("\\\\");
	             
	             for(int j=0; j<saSplitSlash.length; j++)
	             {
	              sPath = saSplitSlash[j];
	              sTempPath = parsePath(sPath);
	              
	              sFinalPath += sTempPath;
	              if(j<saSplitSlash.length-1)
	              {
	                  sFinalPath += "\\";
	              }
	              
	             }
	         }
	         
	         else         
	         {
	              sPath = _colname;
	              sFinalPath = parsePath(sPath);
	          }
	         
	      return sFinalPath;
	  }

	  public static String parsePath(String _path)
	  {
	      String sPath = "";
	      String sFinalPath = "";
	      int idxCount = 0;        
	      sPath = _path;
	      
	      // Segments of 10 characters or fewer skip abbreviation and only get padded.
	      if(sPath.length() > 10)
	      {
	       String saDelimeters[] = {" ", "-", "_", "$", ":"};
	       for(int i=0; i<saDelimeters.length; i++)
	       {
	         // Only the first delimiter in list order that appears after position 0 is used; the
	         // break below stops the search.
	         int idx = sPath.indexOf(saDelimeters[i]);
	         if(idx > 0)
	         {
	             idxCount++;
	             // The delimiter is split on as plain text, "$" included.
	             String saSplit[] = sPath.split(Pattern.quote(saDelimeters[i]));                
	             int splitSize = saSplit.length;                
	             
	             for(int iLoop=0; iLoop<saSplit.length;iLoop++)
	             {
	                 // Each piece keeps 10 / pieces characters with integer division. Example:
	                 // "blood_pressure_reading" splits on "_" into 3 pieces of 3 characters each,
	                 // "bloprerea", which makeString10Char pads to "0bloprerea".
	                 int sSubStrSize = 10/splitSize;
	                 
	                 if(saSplit[iLoop].length() > sSubStrSize)
	                 {
	                  sFinalPath += saSplit[iLoop].substring(0,sSubStrSize);
	                 }
	                 else
	                 {
	                     sFinalPath += saSplit[iLoop];
	                 }
	             }
	             break;
	         }                
	     }
	     // A long segment with no usable delimiter is kept whole here and then cut to its first 10
	     // characters.
	     if(idxCount <= 0)
	         sFinalPath = sPath;
	      }
	      else
	          sFinalPath = sPath;
	      
	      sFinalPath = makeString10Char(sFinalPath);
	      return sFinalPath;
	  }
	  
	  /**
	   * Left-pads with zeros or keeps the first 10 characters, so the result is always exactly 10
	   * characters.
	   */
	  public static String makeString10Char(String _path)
	  {
	       String sPath = "";
	      if(_path.length() < 10)
	      {
	      int lenDiff = 10 - _path.length();
	      for(int k=0; k<lenDiff; k++)
	       _path = "0"+_path;
	      sPath = _path;
	      }
	      
	      else if(_path.length() > 10)
	       {
	           sPath = _path.substring(0,10);
	       }
	      else
	          sPath = _path;
	      
	      return sPath;
	  }
	  
	  /**
	   * Builds "\parent\column\" from the shortened names, with the special character placed right
	   * after the column segment. Example: ("Labs", "Glucose", "") gives
	   * "\000000Labs\000Glucose\".
	   */
	  public static String generateConceptPath(String _parentcode, String _colname, String _spclChar)
	  {
		  System.out.println("in gen path");
		  String sParent = "";
		  String sColumn = "";
		  
		  // An empty parent leaves sParent as "", which leads to the column-only form below.
		  if(_parentcode.length() > 0)
		  {
		   sParent = generatePathFromColumn(_parentcode);
		  }		  
		  if(_colname.length() > 0)
		  {
		   sColumn = generatePathFromColumn(_colname);
		  }
		  
	      if(_spclChar != "")
	      {
	          _parentcode = "\\"+sParent+"\\"+sColumn+_spclChar+"\\";
	      }
	      else if(sParent != "")
	      {
	          _parentcode = "\\"+sParent+"\\"+sColumn+"\\";
	      }
	      else
	      {
	    	  // With no parent the path has a single segment, e.g. "\000Glucose\".
	    	  _parentcode = "\\"+sColumn+"\\";
	      }
	  
	      return _parentcode;        
	  }
	  
	  /**
	   * Keeps the first three characters and appends "XX", so "12345" gives "123XX"; null, empty,
	   * or three characters or fewer give "".
	   */
	  public static String getProxyZip(String _zip)
	  {
		  
		  String sZip = "";
		  if ((_zip != null) && (!_zip.isEmpty()) && (!_zip.equals("")) && (_zip.length() > 3))
		  {
			  sZip = _zip.substring(0,3)+"XX";
		  }
			  
		  return sZip;
		  
	  }

}
