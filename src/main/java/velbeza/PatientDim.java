/*
 * Turns the rows of a SQL query into pipe-delimited patient dimension lines, each paired with a
 * proxy-MRN mapping line, and writes them to numbered text file pairs that roll over at a per-file
 * record limit. The key map filled through addToHashMapMapping names the result-set column to read
 * for each logical field, such as "MRN", "Birthdate" or "Sex". readResultSet calls
 * createPatientDimRecordLine once per row; the row method returns the dimension line and leaves
 * the mapping line in m_sPatientProxyMRNLine for readResultSet to write and then reset.
 * setFileUtils must be called before any method that touches files, because the path, file names,
 * counters and limit are all read from that object. A second path writes "_Fake" file pairs:
 * createFakePatientDimFile opens both writers, writeRecordLineToFakePatientDimFile_Data appends
 * one row per proxy id, and writeRecordLineToFakePatientDimFile_Flush closes both.
 */
package velbeza;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the column mapping, the output writers and the pending mapping line shared between the row
 * builder and the file writers.
 */
public class PatientDim 
{

	/**
	 * Logical field key to result-set column label; a key missing from the map leaves that field
	 * empty in every output line.
	 */
	private Map<String, String> m_HashMapMapping = new HashMap<String, String>();

	/**
	 * readResultSet copies this into the FileUtils record count, so it becomes the proxy id of the
	 * first written row: a start of 1000 gives 1000, then 1001 for the next written row.
	 */
	private int m_iStartProxyMRN=0;


	private String m_sSqlQuery = "";


	private FileUtils m_oFileUtils;

	private String m_sSelectedTableName = "";

	private String m_sSchema = "";	

	/**
	 * Mapping line built by the latest createPatientDimRecordLine call; readResultSet writes it
	 * next to the dimension line and then clears it.
	 */
	public String m_sPatientProxyMRNLine;


	/**
	 * Writer for the fake dimension file; null until createFakePatientDimFile opens it, then kept
	 * open across write calls until closed.
	 */
	private BufferedWriter m_bufWriterFakePDim= null;

	/**
	 * Writer for the fake mapping file; opened by createFakeProxyPatientDimFile and closed by
	 * either proxy close method.
	 */
	private BufferedWriter	m_bufWriterFakePDimProxyMRN= null;



	public void setSchema(String schema)
	{
		m_sSchema =schema;
	}

	public String getSchema()
	{
		return m_sSchema;
	}




	public void setSelectedTableName(String tabname)
	{
		m_sSelectedTableName =tabname;
	}

	public String getSelectedTableName()
	{
		return m_sSelectedTableName;
	}



	public void addToHashMapMapping(String sKey, String sValue)
	{
		m_HashMapMapping.put(sKey, sValue);
	}

	public void removeFromHashMapMapping(String sKey)
	{
		m_HashMapMapping.remove(sKey);
	}

	public void setSqlQuery(String squery)
	{
		m_sSqlQuery=squery;
	}

	public String getSqlQuery()
	{
		return m_sSqlQuery.trim();
	}

	public void setFileUtils(FileUtils oFile)
	{
		m_oFileUtils=oFile;
	}

	public FileUtils getFileUtils()
	{
		return m_oFileUtils;
	}


	public void setPDimFileName(String sname)
	{
		m_oFileUtils.setPDimFileName(sname);
	}

	public String getPDimFileName()
	{
		return m_oFileUtils.getPDimFileName();
	}



	/**
	 * Streams the query result into file pairs PDim_n and ProxyMRNs_n, where n starts at 0. A row
	 * is written only when createPatientDimRecordLine returns a non-empty line. IO and other
	 * failures are printed and rethrown as RuntimeException.
	 */
	public void readResultSet(Connection con, String sQuery, IDb dbType, ProxyMRNs proxyMRNs) 
	{
		System.out.println("St="+sQuery);

		// The proxy id counter is reset to the start value on each call, before the empty-query
		// check.
		m_oFileUtils.setFileRecordCount(getStartProxyMRN() );


		// With an empty query nothing is opened or written, and "Completed!" is not printed.
		if (sQuery.isEmpty() == false)
		{


			// Resetting the counter makes every table's output start at file _0.
			m_oFileUtils.setFileNameCounter(0);


			ResultSet rs =dbType.excuteSQLQuery(con, sQuery);


			String sFilePath = getFileUtils().getFilePath();
			// The base name gains the table name here. With a base "PD", table "T1" and path
			// "out", the first file is PD_T1_0.txt in the folder out.
			String sPatientDimFileName = getPDimFileName()+"_"+ getSelectedTableName();
			// With table "T1" the mapping files are ProxyMRNs_T1_0.txt, ProxyMRNs_T1_1.txt and so
			// on.
			String sProxyMRNsFile = "ProxyMRNs_"+ getSelectedTableName();
			
			m_oFileUtils.setProxyMRNFileName(sProxyMRNsFile);
			m_oFileUtils.setFilePath(sFilePath);
			m_oFileUtils.setPDimFileName(sPatientDimFileName);

			File fPatientDimFile = generatePatientDimFileName(m_oFileUtils.getFilePath(),m_oFileUtils.getPDimFileName(),m_oFileUtils.getFileNameCounter());
			File fProxyMRNsFile = generateProxyMRNsFileName(m_oFileUtils.getFilePath(),m_oFileUtils.getProxyMRNFileName(),m_oFileUtils.getFileNameCounter());


			BufferedWriter bufWriterPDim = null;
			BufferedWriter bufWriterProxyMRNs = null;


			try 
			{

				bufWriterPDim = new BufferedWriter(new FileWriter(fPatientDimFile));
				bufWriterProxyMRNs = new BufferedWriter(new FileWriter(fProxyMRNsFile));


				String sPDimLine = "";
				// icount counts the lines written into the current file. It drops back to 0 at
				// each file rollover.
				int icount=0;
				while (rs.next())
				{


					// The current record count is passed in as the proxy id. It advances only
					// after a line is written, so a skipped row does not use up an id.
					sPDimLine=createPatientDimRecordLine(rs, m_oFileUtils.getFileRecordCount(),proxyMRNs);


					// An empty line marks a skipped row: the key check in
					// createPatientDimRecordLine matched, or reading the row failed. Neither file
					// gets a line for it.
					if (sPDimLine.equals("")==false)
					{
						bufWriterPDim.write(sPDimLine);
						bufWriterPDim.newLine();

						// Writing the mapping line in the same step keeps line k of the mapping
						// file matched to line k of the dimension file.
						bufWriterProxyMRNs.write(getPatientProxyMRNLine());
						bufWriterProxyMRNs.newLine();
						// Clearing the line keeps a later row from writing a leftover value.
						resetPatientProxyMRNLine();


						m_oFileUtils.increamentFileRecordCount();
						icount++;

						// The file counter is read here only for the log lines below.
						int iFRCount = m_oFileUtils.getFileNameCounter();

						// Start a new pair of output files once the per-file record limit is reached
						if (icount == m_oFileUtils.getMaxFileRecordCount())
						{
							System.out.println("iFRCount are equal");
							System.out.println("iFRCount"+iFRCount);

							// Both writers roll over together, so PatientDim_n and ProxyMRNs_n
							// always cover the same rows. With a limit of 500, written
							// rows 1 to 500 go to _0 and written row 501 starts _1.
							bufWriterPDim.flush();
							bufWriterPDim.close();

							bufWriterProxyMRNs.flush();
							bufWriterProxyMRNs.close();

							m_oFileUtils.increamentFileNameCounter();
							fPatientDimFile = generatePatientDimFileName(m_oFileUtils.getFilePath(),m_oFileUtils.getPDimFileName(),m_oFileUtils.getFileNameCounter());
							bufWriterPDim = new BufferedWriter(new FileWriter(fPatientDimFile));
							fProxyMRNsFile = generateProxyMRNsFileName(m_oFileUtils.getFilePath(),m_oFileUtils.getProxyMRNFileName(),m_oFileUtils.getFileNameCounter());
							bufWriterProxyMRNs = new BufferedWriter(new FileWriter(fProxyMRNsFile));
							icount=0;
						}

					}

				}
				// Closing the final pair flushes the rows written after the last rollover. If the
				// written row count is an exact multiple of the limit, the pair opened at the last
				// rollover is closed empty.
				rs.close();
				if (bufWriterPDim.equals("")==false)
				{
					System.out.println("Not reached Max rec count");
					bufWriterPDim.flush();
					bufWriterPDim.close();	

					bufWriterProxyMRNs.flush();
					bufWriterProxyMRNs.close();
				}

			}

			catch (IOException e) 
			{
				System.err.println("Got column IO exception! ");
				System.err.println(e.getMessage());
				throw new RuntimeException(e);
			} 
			catch (Exception e) 
			{
				System.err.println("Got column exception! ");
				System.err.println(e.getMessage());
				throw new RuntimeException(e);
			}


			System.err.println("Completed!");		    
		}
	}	// end readResultSet




	/**
	 * Builds one 18-field line for the current row: patient number, vital status, birth and death
	 * dates, sex, age, language, race, marital status, religion, zip, city, blob, three dates set
	 * to today, the trimmed schema and upload id "1". It returns "" for a row to skip.
	 */
	public String createPatientDimRecordLine(ResultSet rs, int PorxyId, ProxyMRNs oProxyMRNs)
	{
		String sPatientLine = "";
		String sPatientId ="";


		try 		
		{
			String sPATIENT_NUM = "";
			String sVITAL_STATUS_CD ="";
			String sBIRTH_DATE= "";
			String sSEX_CD= "";
			String sRACE_CD= "";
			long lPATIENT_NUM =PorxyId;

			String sDEATH_DATE= "";
			String sAGE_IN_YEARS_NUM= "";
			String sLANGUAGE_CD= "";
			String sMARITAL_STATUS_CD= "";
			String sRELIGION_CD= "";
			String sZIP_CD= ""; ;
			String sSTATECITYZIP_PATH= "";
			String sPATIENT_BLOB= "";
			String sUPDATE_DATE= "";
			String sDOWNLOAD_DATE= "";
			String sIMPORT_DATE= "";
			String sSOURCESYSTEM_CD= getSchema();
			String sUPLOAD_ID= "";
			String sCity = "";



			Date d = new Date();
			// Every date in the output uses this year/month/day pattern, for example 2024/03/05.
			DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");

			// A single Calendar is reused for the birth, death and age fields; each branch sets
			// its time again before using it.
			Calendar  dColDate = Calendar.getInstance();

			String sValue="";
			String sColData="";

			

			//Proxy MRN
			if (m_HashMapMapping.containsKey("MRN"))
			{
				sValue=m_HashMapMapping.get("MRN");
				// A SQL NULL here gives a null string, so isEmpty throws and the catch below
				// returns an empty line for the row.
				sColData = rs.getString(sValue) ;

				if (!sColData.isEmpty() && !sColData.equals("") && !rs.wasNull())
				{
					sPatientId = sColData;	
					// In proxy mode the output patient number is the proxy id passed in, while
					// sPatientId keeps the real MRN for the mapping line.
					sPATIENT_NUM = String.valueOf(PorxyId);
				}
				else
				{
					System.out.println("Proxy is empty");	
				}
			}

			//No Proxy pt num
			if (m_HashMapMapping.containsKey("NoProxy_MRN"))
			{
				// This block runs after the "MRN" block, so when both keys are mapped the trimmed
				// MRN itself becomes the patient number.
				sValue=m_HashMapMapping.get("NoProxy_MRN");
				sColData = rs.getString(sValue) ;

				if (!sColData.isEmpty() && !sColData.equals("") && !rs.wasNull())
				{
					sPatientId = sColData.trim();	
					sPATIENT_NUM=sColData.trim();
				}
				else
				{
					System.out.println("Proxy is empty");	
				}
			}


			// The MRN must parse as an int. A non-numeric MRN, or no MRN key mapped at all
			// (sPatientId stays ""), throws, and the catch returns an empty line. When the proxy
			// store reports the key as already present, the row is skipped.
			if (oProxyMRNs.isProxyMRNKeyExist(Integer.parseInt(sPatientId),PorxyId))
			{
				return sPatientLine;
			}


			//Patient_DIM.VITAL_STATUS_CD
			//Vitalstatus
			if (m_HashMapMapping.containsKey("VitalStatus"))
			{
				sValue = m_HashMapMapping.get("VitalStatus");
				// The null check comes first because calling isEmpty on a null string would throw.
				if (rs.getString(sValue)!=null)
				{
					sColData = rs.getString(sValue);

					if (sColData.isEmpty() || sColData.equals("") || rs.wasNull())
					{
						System.out.println("VitalStatus is empty");
					}
					else sVITAL_STATUS_CD=sColData.trim();
				}
				else
				{
					System.out.println("VitalStatus is null");
				}
			}



			//Patient_DIM.BIRTH_DATE 
			//Birthdate
			if (m_HashMapMapping.containsKey("Birthdate"))
			{

				sValue = m_HashMapMapping.get("Birthdate");
				if (rs.getDate(sValue)!=null)
				{
					sColData = dateFormat.format(rs.getDate(sValue)); 

					if (sColData.isEmpty() || sColData.equals("") || rs.wasNull())
					{
						System.out.println("Birth Date is empty");
					}
					else 
					{

						// Only the year is kept in proxy mode: a birth date of 1985-07-14 is
						// written as 1985/01/01.
						dColDate.setTime(rs.getDate(sValue));
						dColDate.set(Calendar.DATE, 1);
						dColDate.set(Calendar.MONTH,Calendar.JANUARY);
						sBIRTH_DATE=(dateFormat.format(dColDate.getTime()));


					}
				}
				else
				{
					System.out.println("Birth Date is null");
				}
			}


			//No Proxy Birth Date
			if (m_HashMapMapping.containsKey("NoProxy_Birthdate"))
			{

				sValue = m_HashMapMapping.get("NoProxy_Birthdate");
				if (rs.getDate(sValue)!=null)
				{
					sColData = dateFormat.format(rs.getDate(sValue)); 

					if (sColData.isEmpty() || sColData.equals("") || rs.wasNull())
					{
						System.out.println("Birth Date is empty");
					}
					else 
					{

						// The no-proxy birth date keeps the full day, for example 1985/07/14. It
						// runs after the proxy branch, so it wins when both keys are mapped.
						sBIRTH_DATE=sColData;

					}
				}
				else
				{
					System.out.println("Birth Date is null");
				}
			}





			//Patient_DIM.Death_DATE 
			//Deathdate
			if (m_HashMapMapping.containsKey("Deathdate"))
			{

				sValue = m_HashMapMapping.get("Deathdate");
				if (rs.getDate(sValue)!=null)
				{

					sColData = dateFormat.format(rs.getDate(sValue)); 

					if (sColData.isEmpty() || sColData.equals("") || rs.wasNull())
					{
						System.out.println("Death Date is empty");
					}
					else 
					{

						// As with the birth date, only the year survives: 2019-11-30 becomes
						// 2019/01/01.
						dColDate.setTime(rs.getDate(sValue));
						dColDate.set(Calendar.DATE, 1);
						dColDate.set(Calendar.MONTH,Calendar.JANUARY);
						sDEATH_DATE=(dateFormat.format(dColDate.getTime()));


					}
				}
				else
				{
					System.out.println("Death Date is null");
				}
			}




			//Patient_DIM.Death_DATE 
			//No Proxy Deathdate
			if (m_HashMapMapping.containsKey("NoProxy_Deathdate"))
			{

				sValue = m_HashMapMapping.get("NoProxy_Deathdate");
				if (rs.getDate(sValue)!=null)
				{

					sColData = dateFormat.format(rs.getDate(sValue)); 

					if (sColData.isEmpty() || sColData.equals("") || rs.wasNull())
					{
						System.out.println("Death Date is empty");
					}
					else 
					{

						// The full death date is kept, and it overrides the year-only value when
						// both keys are mapped.
						sDEATH_DATE=sColData;


					}
				}
				else
				{
					System.out.println("Death Date is null");
				}
			}



			//Patient_DIM.SEX_CD
			//Sex
			if (m_HashMapMapping.containsKey("Sex"))
			{
				sValue = m_HashMapMapping.get("Sex");
				if (rs.getString(sValue)!=null)
				{
					sColData = rs.getString(sValue);


					if (sColData.isEmpty() || sColData.equals("") || rs.wasNull())
					{
						System.out.println("Data is empty");
					}
					else sSEX_CD=sColData;
				}
				else
				{
					System.out.println("Sex is null");
				}
			}



			//Patient_DIM.AGE_IN_YEARS_NUM
			//Age
			if (m_HashMapMapping.containsKey("Age"))
			{

				// The "Age" key maps to a date column, not to a number column.
				sValue = m_HashMapMapping.get("Age");
				if (rs.getDate(sValue)!=null)
				{
					sColData = dateFormat.format(rs.getDate(sValue)); 

					if (sColData.isEmpty() || sColData.equals("") || rs.wasNull())
					{
						System.out.println("Birth Date is empty");
					}
					else 
					{

						dColDate.setTime(rs.getDate(sValue));
						dColDate.set(Calendar.DATE, 1);
						dColDate.set(Calendar.MONTH,Calendar.JANUARY);

						// The age comes from the unmodified column date through
						// IDRUtils.getOnlyAge; it is not taken from the January-1 calendar value
						// set just above.
						int itemp=IDRUtils.getOnlyAge(rs.getDate(sValue));
						sAGE_IN_YEARS_NUM=String.valueOf(itemp);

					}
				}
				else
				{
					System.out.println("Age is null");
				}
			}


			//Patient_DIM.LANGUAGE_CD
			//Language
			if (m_HashMapMapping.containsKey("Language"))
			{
				sValue = m_HashMapMapping.get("Language");
				// Unlike the other fields, a null language is skipped without any log line.
				if (rs.getString(sValue)!=null)
				{
					sColData = rs.getString(sValue);


					if (sColData.isEmpty() || sColData.equals("") || rs.wasNull())
					{
						System.out.println("Data is empty");
					}
					else sLANGUAGE_CD=sColData;
				}
			}



			//Patient_DIM.RACE_CD
			//Race
			if (m_HashMapMapping.containsKey("Race"))
			{
				sValue = m_HashMapMapping.get("Race");
				if (rs.getString(sValue)!=null)
				{
					sColData = rs.getString(sValue);


					if (sColData.isEmpty() || sColData.equals("") || rs.wasNull())
					{
						System.out.println("Data is empty");
					}
					else sRACE_CD=sColData;
				}
				else
				{
					System.out.println("Race is null");
				}
			}




			//Patient_DIM.MARITAL_STATUS_CD
			//MaritalStatus
			if (m_HashMapMapping.containsKey("MaritalStatus"))
			{
				sValue = m_HashMapMapping.get("MaritalStatus");
				if (rs.getString(sValue)!=null)
				{
					sColData = rs.getString(sValue);

					if (sColData.isEmpty() || sColData.equals("") || rs.wasNull())
					{
						System.out.println("MaritalStatus is empty");
					}
					else sMARITAL_STATUS_CD=sColData;
				}
				else
				{
					System.out.println("MaritalStatus is null");
				}
			}





			//Patient_DIM.RELIGION_CD
			//Religion
			if (m_HashMapMapping.containsKey("Religion"))
			{
				sValue = m_HashMapMapping.get("Religion");
				if (rs.getString(sValue)!=null)
				{
					sColData = rs.getString(sValue);

					if (sColData.isEmpty() || sColData.equals("") || rs.wasNull())
					{
						System.out.println("Data is empty");
					}
					else sRELIGION_CD=sColData;
				}
				else
				{
					System.out.println("Religion is null");
				}
			}



			//Patient_DIM.ZIP_Code
			//Zip
			if (m_HashMapMapping.containsKey("Zip"))
			{
				sValue = m_HashMapMapping.get("Zip");
				if (rs.getString(sValue)!=null)
				{
					sColData = rs.getString(sValue);

					if (sColData.isEmpty() || sColData.equals("") || rs.wasNull())
					{
						System.out.println("Data is empty");
					}
					else sZIP_CD=sColData;
				}
				else
				{
					System.out.println("Zip is null");
				}
			}


			//City
			if (m_HashMapMapping.containsKey("City"))
			{
				sValue = m_HashMapMapping.get("City");
				if (rs.getString(sValue)!=null)
				{
					sColData = rs.getString(sValue);

					if (sColData.isEmpty() || sColData.equals("") || rs.wasNull())
					{
						System.out.println("Data is empty");
					}
					else sCity=sColData;
				}
				else
				{
					System.out.println("City is null");
				}
			}
			//PATIENT_NUM |VITAL_STATUS_CD |	BIRTH_DATE |	DEATH_DATE |	SEX_CD |	AGE_IN_YEARS_NUM |	LANGUAGE_CD |	RACE_CD |	MARITAL_STATUS_CD |	RELIGION_CD |	ZIP_CD |
			//CITY |	PATIENT_BLOB |	UPDATE_DATE |	DOWNLOAD_DATE |	IMPORT_DATE |	SOURCESYSTEM_CD |	UPLOAD_ID
			sPatientLine = sPATIENT_NUM +"|"+sVITAL_STATUS_CD +"|"+	sBIRTH_DATE+"|" + sDEATH_DATE +"|"+ sSEX_CD+"|" + sAGE_IN_YEARS_NUM +"|" + sLANGUAGE_CD +"|"+ sRACE_CD+"|" + sMARITAL_STATUS_CD +"|" + sRELIGION_CD+"|"
					+ sZIP_CD +"|"+ sCity +"|"+ sPATIENT_BLOB	+"|"+dateFormat.format(d) +"|"+ dateFormat.format(d)+"|"+dateFormat.format(d)	+"|"+getSchema().trim()	+"|1";

			// The MRN is parsed to an int before it is written, so "00123" appears as 123. Line
			// format: MRN|patient number|schema|today's date.
			m_sPatientProxyMRNLine=Integer.parseInt(sPatientId) +"|"+ sPATIENT_NUM+"|"+getSchema().trim()+"|"+dateFormat.format(d);	
			setPatientProxyMRNLine(m_sPatientProxyMRNLine);

			System.out.println("m_sMRNLineUW="+sPatientLine);
			System.out.println("m_sProxyMRNLineUW="+m_sPatientProxyMRNLine);

		} 

		catch (SQLException e) {
			// Errors are printed and not rethrown. Any error before the line is assembled leaves
			// sPatientLine empty, so the caller skips the row.
			System.err.println("Got SQL exception! ");
			System.err.println(e.getMessage());
		}	

		catch (Exception e) 
		{
			System.err.println("Got column exception! ");
			System.err.println(e.getMessage());
		}




		return sPatientLine;
	}// end createPatientDimRecordLine




	public String getProxyMRNsLineUW()
	{



		return "";
	}


	public long getPatientNumFromProxyHash(String sMRN, long uniqueId)
	{
		long patientNum=0;
		return  patientNum;
	}


	public void setStartProxyMRN(int proxymrn)
	{
		// Takes effect on the next readResultSet call, which copies the value into the FileUtils
		// record count.
		m_iStartProxyMRN = proxymrn;
	}

	public int getStartProxyMRN()
	{
		return m_iStartProxyMRN;
	}




	/**
	 * Joins the parts as a path: path "out", name "PD_T1" and counter 2 give the file PD_T1_2.txt
	 * in the folder out.
	 */
	public File generatePatientDimFileName(String fPath, String fName, int fnCounter)
	{
		return new File(fPath, fName+"_"+fnCounter +".txt");
	}

	public File generateProxyMRNsFileName(String fPath, String fName, int fnCounter)
	{
		// Same pattern as the dimension file: path "out", name "ProxyMRNs_T1" and counter 0 give
		// ProxyMRNs_T1_0.txt in the folder out.
		return new File(fPath, fName+"_"+fnCounter +".txt");
	}



	public void setPatientProxyMRNLine(String sLine)
	{
		m_sPatientProxyMRNLine=sLine;
	}

	public String  getPatientProxyMRNLine()
	{
		return 	m_sPatientProxyMRNLine;
	}


	public void  resetPatientProxyMRNLine()
	{
		 // Called after each written row so the next row starts with an empty mapping line.
		 m_sPatientProxyMRNLine = "";
	}




	/**
	 * Opens the fake pair for the given counter. The proxy mapping file is opened first, then the
	 * dimension file. The stored dimension name is replaced with a fixed "PatientDim_" prefix, so
	 * table "T1" and counter 3 give PatientDim_T1_Fake_3.txt.
	 */
	public void createFakePatientDimFile(int filecounter)
	{
		m_oFileUtils.setFileNameCounter(filecounter);
		String sPatientDimFileName = "PatientDim_"+ getSelectedTableName()+"_Fake";
		m_oFileUtils.setPDimFileName(sPatientDimFileName);

		File fPatientDimFile = generatePatientDimFileName(m_oFileUtils.getFilePath(),m_oFileUtils.getPDimFileName(),m_oFileUtils.getFileNameCounter());


		//PROXY MAPPING FILE
		createFakeProxyPatientDimFile(filecounter);




		try 
		{
			// If this open fails, the failure is printed and thrown on.
			m_bufWriterFakePDim = new BufferedWriter(new FileWriter(fPatientDimFile));
		}
		catch (IOException e) 
		{
			System.err.println("Got Create FakePatientDimFile IO exception! ");
			System.err.println(e.getMessage());
			throw new RuntimeException(e);
		} 
		catch (Exception e) 
		{
			System.err.println("Got Create FakePatientDimFile exception! ");
			System.err.println(e.getMessage());
			throw new RuntimeException(e);
		}

	}



	/**
	 * Table "T1" and counter 3 give ProxyMRNs_T1_Fake_3.txt. The stored proxy file name and
	 * counter in FileUtils are overwritten.
	 */
	public void createFakeProxyPatientDimFile(int filecounter)
	{


		m_oFileUtils.setFileNameCounter(filecounter);
		String sProxyMRNsFile = "ProxyMRNs_"+ getSelectedTableName()+"_Fake";
		m_oFileUtils.setProxyMRNFileName(sProxyMRNsFile);
		File fProxyMRNsFile = generateProxyMRNsFileName(m_oFileUtils.getFilePath(),m_oFileUtils.getProxyMRNFileName(),m_oFileUtils.getFileNameCounter());


		try 
		{
			m_bufWriterFakePDimProxyMRN = new BufferedWriter(new FileWriter(fProxyMRNsFile));
		}
		catch (IOException e) 
		{
			System.err.println("Got Create FakePROXYPatientDimFile IO exception! ");
			System.err.println(e.getMessage());
			throw new RuntimeException(e);
		} 
		catch (Exception e) 
		{
			System.err.println("Got Create FakePROXYPatientDimFile exception! ");
			System.err.println(e.getMessage());
			throw new RuntimeException(e);
		}

	}






	/**
	 * Writes one row with the proxy id as the patient number. The only other values are today's
	 * date three times, the schema and upload id "1". The fake files must already be open;
	 * otherwise the null writer throws, and the error is printed and ignored.
	 */
	public void writeRecordLineToFakePatientDimFile_Data(int ProxyId)
	{
		String sPatientLine = "";
		//Make fake proxy
		String sPATIENT_NUM = String.valueOf(ProxyId);

		String sVITAL_STATUS_CD ="";
		String sBIRTH_DATE= "";
		String sSEX_CD= "";
		String sRACE_CD= "";

		String sDEATH_DATE= "";
		String sAGE_IN_YEARS_NUM= "";
		String sLANGUAGE_CD= "";
		String sMARITAL_STATUS_CD= "";
		String sRELIGION_CD= "";
		String sZIP_CD= ""; ;
		String sSTATECITYZIP_PATH= "";
		String sPATIENT_BLOB= "";
		String sUPDATE_DATE= "";
		String sDOWNLOAD_DATE= "";
		String sIMPORT_DATE= "";
		String sSOURCESYSTEM_CD= getSchema();

		String sUPLOAD_ID= "";
		String sCity = "";



		Date d = new Date();
		DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");


		sPatientLine = sPATIENT_NUM +"|"+sVITAL_STATUS_CD +"|"+	sBIRTH_DATE+"|" + sDEATH_DATE +"|"+ sSEX_CD+"|" + sAGE_IN_YEARS_NUM +"|" + sLANGUAGE_CD +"|"+ sRACE_CD+"|" + sMARITAL_STATUS_CD +"|" + sRELIGION_CD+"|"
				+ sZIP_CD +"|"+ sCity +"|"+ sPATIENT_BLOB	+"|"+dateFormat.format(d) +"|"+ dateFormat.format(d)+"|"+dateFormat.format(d)	+"|"+getSchema().trim()	+"|1";





		try 
		{
			m_bufWriterFakePDim.write(sPatientLine);
			m_bufWriterFakePDim.newLine();



			//PROXY MAPPING FILE
			String sProxyMRNLine = ProxyId +"|"+ sPATIENT_NUM+"|"+getSchema().trim();

			writeRecordLineToFakeProxyPatientDimFile_Data(sProxyMRNLine);

			System.out.println("m_sMRNLineUW="+sPatientLine);
			System.out.println("m_sProxyMRNLineUW="+m_sPatientProxyMRNLine);

		}
		catch (Exception e) 
		{
			System.err.println("Got writeRecordLineToFakePatientDimFile_Data exception! ");
			System.err.println(e.getMessage());
		}

	}




	public void writeRecordLineToFakeProxyPatientDimFile_Data(String recline)
	{
		try 
		{
			// Failures are printed and not rethrown, so a missing writer drops the line without
			// stopping the caller.
			m_bufWriterFakePDimProxyMRN.write(recline);
			m_bufWriterFakePDimProxyMRN.newLine();

		}catch (Exception e) 
		{
			System.err.println("Got writeRecordLineToFakeProxyPatientDimFile_Data exception! ");
			System.err.println(e.getMessage());
		}


	}







	/**
	 * Closes both fake writers; BufferedWriter.close flushes buffered rows before closing the
	 * file.
	 */
	public void  writeRecordLineToFakePatientDimFile_Flush() 
	{

		try 
		{

			if (m_bufWriterFakePDim != null) 
			{
				// The field is not set back to null, but closing an already closed BufferedWriter
				// again does nothing, so a second close here is harmless.
				m_bufWriterFakePDim.close();
			}

			writeRecordLineToFakeProxyPatientDimFile_Data_Flush();


		} catch (Exception e) 
		{
			System.err.println("Got Create FakePatientDimFile Flush exception! ");
			System.err.println(e.getMessage());
		}

	}


	/**
	 * Closes only the dimension writer; the mapping writer stays open until one of the proxy close
	 * methods runs.
	 */
	public void closeFakePatientDimFile() 
	{
		try 
		{
			if (m_bufWriterFakePDim != null) 
			{
				m_bufWriterFakePDim.close();
			}




		} catch (Exception e) 
		{
			System.err.println("Got Create FakePatientDimFile exception! ");
			System.err.println(e.getMessage());
		}



	}







	/**
	 * Closes only the mapping writer; the close flushes any buffered lines first.
	 */
	public void  writeRecordLineToFakeProxyPatientDimFile_Data_Flush() 
	{

		try 
		{
			if (m_bufWriterFakePDimProxyMRN != null) 
			{
				m_bufWriterFakePDimProxyMRN.close();
			}


		} catch (Exception e) 
		{
			System.err.println("Got Create FakePatientDimFile Flush exception! ");
			System.err.println(e.getMessage());
		}

	}





	/**
	 * Does the same close as writeRecordLineToFakeProxyPatientDimFile_Data_Flush, but with its own
	 * error message.
	 */
	public void closeFakeProxyPatientDimFile() 
	{

		try 
		{

			if (m_bufWriterFakePDimProxyMRN != null) 
			{
				m_bufWriterFakePDimProxyMRN.close();
			}



		} catch (Exception e) 
		{
			System.err.println("Got close FakePROXYPatientDimFile exception! ");
			System.err.println(e.getMessage());
		}



	}









}//end class
