/*
 * Turns rows of a source query into pipe-delimited visit lines, each paired with a proxy encounter
 * line that links the source encounter and patient ids to the proxy numbers written in the visit
 * line. readResultSet drives the run. It numbers written rows from the start proxy encounter
 * through the shared FileUtils, asks createVisitDimRecordLine for each line, drops empty results
 * and moves to a new numbered pair of files whenever the per-file maximum is reached.
 * createVisitDimRecordLine leaves the proxy encounter line and a fake patient flag in fields that
 * readResultSet and then fakePatientDim consume for the same row, so that call order matters.
 * Separate single-file paths write one visit line from the setter fields, or fake visit and proxy
 * encounter lines that carry only proxy numbers.
 */
package velbeza;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class VisitDim {

	/**
	 * Maps target field keys such as Encounter_Num or NoProxy_Start_Date to the column labels read
	 * from each row. A missing key leaves that slot empty or, for the two ids, falls back to proxy
	 * numbers.
	 */
	private Map<String, String> m_HashMapMapping = new HashMap<String, String>();
	private String m_sSelectedTableName = "";
	//Proxy encounter
	private int m_iStartProxyEncounter = 0;
	/**
	 * Next proxy patient number: written for rows whose patient id is missing or not in the proxy
	 * MRN map, and advanced by one for each fake patient.
	 */
	private int m_iProxyMRN = 0;
	/**
	 * Set by createVisitDimRecordLine; readResultSet writes it and clears it before the next row.
	 */
	private String m_sVisitProxyEncounterLine = "";
	/**
	 * Opened by createFakeVisitDimFile and createFakeProxyEncounterFile and null until then, which
	 * the close methods check.
	 */
	private BufferedWriter m_bufWriterFakeVDim = null;
	private BufferedWriter m_bufWriterFakeVDimProxyMRN = null;
	/**
	 * Set by createVisitDimRecordLine when the row has no usable patient id; fakePatientDim reads
	 * it for that same row.
	 */
	private boolean m_bIsFakeProxyMRN = false;
	/**
	 * True while the current split has an open fake patient file, so each split opens at most one,
	 * named with that split's counter.
	 */
	private boolean  m_bIsFakeProxyMRNFileCreated = false;
	private PatientDim m_objPDim = new PatientDim();


	//Vist Dim
	private long Encounter_Num;
	private long Patient_Num;
	private String Active_status_cd = "";
	/**
	 * generateVisitDimFile writes empty slots in place of this and the other date fields, so they
	 * reach callers only through their getters.
	 */
	private Date Start_Date;
	private Date End_Date;
	private String InOut_Cd= "";
	private String Location_Cd= "";
	private String LOCATION_PATH = "";
	private String Visit_Blob= "";
	private Date Update_Date;
	private Date Download_Date;
	private Date Import_Date;
	private String Sourcesystem_cd ;
	/**
	 * Last slot of generateVisitDimFile's line; createVisitDimRecordLine and the fake writer write
	 * 0 there instead.
	 */
	private int UPLOAD_ID = 1;

	public void setEncounterNum(long eN)
	{
		Encounter_Num = eN;
	}

	public long getEncounterNum()
	{
		return Encounter_Num ;
	}

	public void setPatientNum(long pN)
	{
		Patient_Num = pN;
	}

	public long getPatientNum()
	{
		return Patient_Num ;
	}

	public void setActiveStatusCd(String aS)
	{
		Active_status_cd = aS ;
	}

	public String getActiveStatusCd()
	{
		return Active_status_cd ;
	}

	public void setStartDate(Date sd)
	{
		Start_Date = sd;
	}

	public Date getStartDate()
	{
		return Start_Date ;
	}

	public void setEndDate(Date ed)
	{
		End_Date = ed;
	}

	public Date getEndDate()
	{
		return End_Date ;
	}

	public void setInOutCd(String ic)
	{
		InOut_Cd = ic;
	}

	public String getInOutCd()
	{
		return InOut_Cd ;
	}

	public void setLocationCd(String lc)
	{
		Location_Cd = lc;
	}

	public String getLocationCd()
	{
		return Location_Cd ;
	}

	public void setLocationPath(String lp)
	{
		LOCATION_PATH = lp;
	}

	public String getLocationPath()
	{
		return LOCATION_PATH ;
	}

	public void setVisitBlob(String vb)
	{
		Visit_Blob = vb;
	}

	public String getVisitBlob()
	{
		return Visit_Blob;
	}

	public void setUpdateDate(Date d)
	{
		Update_Date = d;
	}

	public Date getUpdateDate()
	{
		return Update_Date ;
	}

	public void setDownloadDate(Date d)
	{
		Download_Date = d;
	}

	public Date getDownloadDate()
	{
		return Download_Date ;
	}

	public void setImportDate(Date d)
	{
		Import_Date = d;
	}

	public Date getImportDate()
	{
		return Import_Date ;
	}

	public void setSourcesystemCd(String ss)
	{
		Sourcesystem_cd = ss;
	}

	public String getSourcesystemCd()
	{
		return Sourcesystem_cd ;
	}

	//------------

	public void setUploadId(int ss)
	{
		UPLOAD_ID = ss;
	}

	public int getUploadId()
	{
		return UPLOAD_ID ;
	}
	//---------------
	private String sDirectoryPath;
	/**
	 * Holds the shared path, names and counters; it must be set before readResultSet,
	 * setVDimFileName or the fake file methods, which all read it.
	 */
	private FileUtils m_oFileUtils;
	/**
	 * Opened by createBufferWriterVisitDim; generateVisitDimFile, flushVisitDimFile and
	 * closeVisitDimFile need it open.
	 */
	private BufferedWriter bufWriterVisitDim;
	private String sVisitDimFileName = "VisitDim";

	public void setDirectoryPath(String sPath) {
		sDirectoryPath = sPath;
	}

	public String getDirectoryPath()
	{
		return sDirectoryPath;
	}

	public void setVisitDimFile(String sTName)
	{
		// This builds on the current value. From the default, directory D and table A give
		// VisitDim_A.txt in the folder D.
		sVisitDimFileName = new File(this.getDirectoryPath(), sVisitDimFileName + "_" + sTName + ".txt").getPath();
		System.out.println("visit dim file="+sVisitDimFileName);
	}

	public String getVisitDimFile()
	{
		return sVisitDimFileName;
	}

	public void createBufferWriterVisitDim()
	{
		try
		{
			// FileWriter truncates an existing file of this name; a failure is only printed and
			// the writer is left unset.
			bufWriterVisitDim = new BufferedWriter(new FileWriter(getVisitDimFile()));
		}
		catch (IOException ex)
		{
			System.out.println("ERROR:VISI DIM FILE GENERATE="+ex.getMessage());
		}
	}

	public void generateVisitDimFile() {
		try {
			// Writes fourteen slots in the same order as createVisitDimRecordLine, leaving both
			// visit dates and the update, download and import dates empty.
			String sLine = getEncounterNum() + "|" + getPatientNum() + "|" + getActiveStatusCd() + "|"
					+ ""  + "|" + ""  + "|" + getInOutCd() + "|";

			sLine = sLine + getLocationCd() + "|" + getLocationPath() + "|" + getVisitBlob()+ "|"
					+ ""  + "|" + ""  + "|" + "" + "|";

			sLine = sLine + getSourcesystemCd() + "|" + getUploadId() ;

			bufWriterVisitDim.write(sLine);
			bufWriterVisitDim.newLine();
			System.out.println("Visit Dim="+sLine);

		} catch (IOException ex) {
			System.out.println("ERROR:VISIT DIM FILE GENERATE="+ex.getMessage());
		}
	}

	public void flushVisitDimFile() {
		try {
			// Flushing sends buffered lines to the file without closing it, so more lines can
			// follow.
			bufWriterVisitDim.flush();
		} catch (IOException ex) {
			System.out.println("ERROR:VISIT DIM FILE GENERATE="+ex.getMessage());
		}
	}

	public void closeVisitDimFile() {
		try {
			bufWriterVisitDim.close();
		} catch (IOException ex) {
			System.out.println("ERROR:VISI DIM FILE GENERATE="+ex.getMessage());
		}
	}

	//----------------------
	public void addToHashMapMapping(String sKey,String sValue)
	{
		// Putting a key again replaces its column label.
		m_HashMapMapping.put(sKey, sValue);
	}

	public void removeFromHashMapMapping(String sKey)
	{
		m_HashMapMapping.remove(sKey);
	}

	///---------------
	public void setFileUtils(FileUtils oFile)
	{
		m_oFileUtils = oFile;
	}

	public FileUtils getFileUtils()
	{
		return m_oFileUtils;
	}
	//---------------
	public void setSelectedTableName(String tabname)
	{
		m_sSelectedTableName = tabname;
	}

	public String getSelectedTableName()
	{
		return m_sSelectedTableName;
	}

	//---------------
	private String m_sSchema ="";
	/**
	 * The schema is written as the source system code of every visit line and, trimmed, into each
	 * proxy encounter line.
	 */
	public void setSchema(String schema)
	{
		m_sSchema = schema;
	}

	public String getSchema()
	{
		return m_sSchema;
	}
	//---------------
	public void setStartProxyEncounter(int proxyencnr)
	{
		m_iStartProxyEncounter = proxyencnr;
	}

	public int getStartProxyEncounter()
	{
		return m_iStartProxyEncounter;
	}
	//---------------
	public void setProxyMRN(int proxymrn)
	{
		m_iProxyMRN = proxymrn;
	}

	public int getProxyMRN()
	{
		return m_iProxyMRN;
	}
	//---------------
	public void setVDimFileName(String sname)
	{
		// Stores the name in the FileUtils slot that readResultSet extends with _<table> to name
		// the visit files.
		m_oFileUtils.setPDimFileName(sname);
	}

	public String getVDimFileName()
	{
		return m_oFileUtils.getPDimFileName();
	}

	//---------
	public void readResultSet(Connection con, String sQuery, IDb dbType, ProxyMRNs proxyMRNs, ProxyEncounter objProxyEncounter)
	{
		// The fake patients get a FileUtils of their own on the same FilePath, so their _Fake
		// names never take the visit files' name slots.
		m_objPDim.setFileUtils(new FileUtils());
		// Path, table name and schema are copied at this point, so setFileUtils,
		// setSelectedTableName and setSchema must already hold their values.
		m_objPDim.getFileUtils().setFilePath(m_oFileUtils.getFilePath());
		m_objPDim.setSelectedTableName(getSelectedTableName());
		m_objPDim.setSchema(getSchema());
		System.out.println("St="+sQuery);
		// The record count is the proxy encounter id of the next written row. It starts at the
		// start proxy encounter and grows only on written rows, so a start of 5000 gives 5000,
		// 5001 and so on, across splits and past dropped duplicates.
		m_oFileUtils.setFileRecordCount(this.getStartProxyEncounter());
		// An empty query opens no files; only the setup and record count above take effect.
		if(!sQuery.isEmpty())
		{
			// Split numbering restarts at 0 on each call.
			m_oFileUtils.setFileNameCounter(0);
			ResultSet rs = dbType.excuteSQLQuery(con, sQuery);
			String sFilePath = getFileUtils().getFilePath();
			// The name slot is replaced by itself plus _<table>, so base VisitDim and table T give
			// VisitDim_T_0.txt, VisitDim_T_1.txt and so on, and a second call on the same
			// FileUtils adds the suffix again.
			String sVisitDimFileName = this.getVDimFileName() +"_"+this.getSelectedTableName();
			// Proxy encounter files use the proxy MRN name slot with the same pattern, for example
			// ProxyEncouner_T_0.txt.
			String sProxyEncounter = "ProxyEncouner" +"_"+this.getSelectedTableName();
			m_oFileUtils.setProxyMRNFileName(sProxyEncounter);
			m_oFileUtils.setFilePath(sFilePath);
			m_oFileUtils.setPDimFileName(sVisitDimFileName);
			File fVisitDimFile = generateVisitDimFileName(m_oFileUtils.getFilePath(), m_oFileUtils.getPDimFileName(),m_oFileUtils.getFileNameCounter());
			File fProxyEncounterFile = generateProxyEncounterFileName(m_oFileUtils.getFilePath(), m_oFileUtils.getProxyMRNFileName(),m_oFileUtils.getFileNameCounter());

			try {

				// Both files of a split open together, and FileWriter truncates any file of the
				// same name.
				BufferedWriter bufWriterVDim = new BufferedWriter(new FileWriter(fVisitDimFile));
				BufferedWriter bufWriterProxyEncounter = new BufferedWriter(new FileWriter(fProxyEncounterFile));
				int icount=0;
				while(rs.next())
				{
					System.out.println("icount=" +icount) ;
					// icount counts the lines written into the current split; dropped duplicates
					// leave it as it is.
					String sVDimLine = createVisitDimRecordLine(rs, m_oFileUtils.getFileRecordCount(), this.getProxyMRN(), proxyMRNs,objProxyEncounter);
				// An empty line marks a duplicate encounter or a row whose ids failed to parse;
				// such rows write nothing and use no proxy encounter id.
				if(!sVDimLine.equals("")) //Ignore Duplicates
				 {
						bufWriterVDim.write(sVDimLine);
						bufWriterVDim.newLine();

						// This is the line createVisitDimRecordLine just set, so it must be
						// written before the next call replaces it.
						bufWriterProxyEncounter.write(this.getVisitProxyEncounterLine());
						bufWriterProxyEncounter.newLine();
						this.resetVisitProxyEncounterLine();
		//start-fake patient dim
						this.fakePatientDim(getProxyMRN());
		//end-fake patient dim
						m_oFileUtils.increamentFileRecordCount();
						icount++;
						int iFRCount = m_oFileUtils.getFileNameCounter();
						// Reaching the maximum closes the current visit, proxy encounter and fake
						// patient files and opens the next pair with the name counter advanced.
						// For example, a maximum of 1000 puts written rows 1 to 1000 in _0 and
						// the following ones in _1.
						if(icount == m_oFileUtils.getMaxFileRecordCount())
						{
							System.out.println("iFRCount are equal");
							System.out.println("iFRCount" + iFRCount);
							bufWriterVDim.flush();
							bufWriterVDim.close();
							bufWriterProxyEncounter.flush();
							bufWriterProxyEncounter.close();
		// start-fake patient dim
							if(this.getIsFakeProxyMRNFileCreated())
							{
								// Closing the fake patient file and clearing the flag lets
								// fakePatientDim open a new one under the next counter when later
								// rows need it.
								m_objPDim.writeRecordLineToFakePatientDimFile_Flush();
								m_objPDim.closeFakePatientDimFile();
								setIsFakeProxyMRNFileCreated(false);
							}
		// end-fake patient dim
							m_oFileUtils.increamentFileNameCounter();

							fVisitDimFile = generateVisitDimFileName(m_oFileUtils.getFilePath(), m_oFileUtils.getPDimFileName(),m_oFileUtils.getFileNameCounter());
							bufWriterVDim = new BufferedWriter(new FileWriter(fVisitDimFile));

							fProxyEncounterFile = generateProxyEncounterFileName(m_oFileUtils.getFilePath(), m_oFileUtils.getProxyMRNFileName(),m_oFileUtils.getFileNameCounter());
					    	bufWriterProxyEncounter = new BufferedWriter(new FileWriter(fProxyEncounterFile));

							icount= 0;
						}
				  }
				}
				rs.close();
				//if count not reached max count while loop ended
				if(!bufWriterVDim.equals(""))
				{
					// Closes the last visit and proxy files and any open fake patient file. When
					// the written count was an exact multiple of the maximum, the visit and proxy
					// files are the empty pair opened at the last split.
					System.out.println("Not reached Max rec count");
							// start-fake patient dim
					if(this.getIsFakeProxyMRNFileCreated())
					{
						m_objPDim.writeRecordLineToFakePatientDimFile_Flush();
						m_objPDim.closeFakePatientDimFile();
						setIsFakeProxyMRNFileCreated(false);
					}
							// end-fake patient dim
					bufWriterVDim.flush();
					bufWriterVDim.close();
					bufWriterProxyEncounter.flush();
					bufWriterProxyEncounter.close();
				}
			}
			catch (IOException e) {
				System.err.println("Got column IO exception! ");
				System.err.println(e.getMessage());
				// IO and other failures both stop the run with an unchecked exception wrapping the
				// cause.
				throw new RuntimeException(e);
			}
			catch (Exception e) {
				System.err.println("Got column exception! ");
				System.err.println(e.getMessage());
				throw new RuntimeException(e);
			}
			System.err.println("Completed!");
		}
	}

	//---------

	public File generateVisitDimFileName(String fPath,String fName, int fnCounter)
	{
		// The file is name + "_" + counter + ".txt" in the folder path. For example, "out",
		// "VisitDim_T1" and 2 give VisitDim_T1_2.txt in the folder out.
		return new File(fPath, fName+"_"+fnCounter+".txt");
	}
	//---------
	public File generateProxyEncounterFileName(String fPath,String fName, int fnCounter)
	{
		// Same name + _counter + .txt pattern as generateVisitDimFileName.
		return new File(fPath, fName+"_"+fnCounter+".txt");
	}
	//-----------
	public void setVisitProxyEncounterLine(String sLine)
	{
		m_sVisitProxyEncounterLine = sLine;
	}
	//-----------
	public String getVisitProxyEncounterLine()
	{
		return m_sVisitProxyEncounterLine;
	}
	//-----------
	public void resetVisitProxyEncounterLine()
	{
		m_sVisitProxyEncounterLine = "";
	}




	//--- FOR PATIENT DIM
	public File generatePatientDimFileName(String fPath,String fName, int fnCounter)
	{
		return new File(fPath, fName+"_"+fnCounter+".txt");
	}

	//-----------
	public File generateProxyMRNsFileName(String fPath,String fName, int fnCounter)
	{
		return new File(fPath, fName+"_"+fnCounter+".txt");
	}
	//--





	//-----
	public String  createVisitDimRecordLine(ResultSet rs, int PorxyEncounterId, int PorxyMRNId, ProxyMRNs oProxyMRNs,ProxyEncounter objProxyEncounter)
	{
		// Stays empty when the encounter is a duplicate or an exception is caught before the line
		// is built, and readResultSet skips such rows.
		String sVisitLine = "";
		String sPatientId = "";
		String sEncounterId = "";
		Date d = new Date();
		DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		Calendar Cal = Calendar.getInstance();
		String sValue = "";
		String sColData = "";
		// Cleared first, so a row that returns early as a duplicate leaves the flag false and gets
		// no fake patient.
		setIsFakeProxyMRN(false);
		try
		{
				String sENCOUNTER_NUM = "";
				String sPATIENT_NUM = "";
				String sACITVE_STATUS_CD = "";
				String sStart_DATE = "";
				String sEnd_DATE = "";
				String sInOut_Cd = "";
				String sLocation_Cd = "";
				String sLocation_Path = "";
				String sVISIT_BLOB = "";
				// The run date, as year/month/day with slashes, fills the update, download and
				// import slots.
				String sUPDATE_DATE = dateFormat.format(d);
				String sDOWNLOAD_DATE =  dateFormat.format(d);
				String sIMPORT_DATE = dateFormat.format(d);
				String sSOURCESYSTEM_CD = getSchema();


				// This local always writes 0 and hides the UPLOAD_ID field, so setUploadId has no
				// effect on these lines.
				String UPLOAD_ID = "0";


				//Encounter Num
				//******* Check null and "" ***********************
				if(m_HashMapMapping.containsKey("Encounter_Num"))
				{
						// With Encounter_Num the written encounter number is always the proxy id,
						// and the column value serves only as the source id. Proxy 5001 and column
						// 42 give ENCOUNTER_NUM 5001 and source 42.
						sValue = m_HashMapMapping.get("Encounter_Num");
						if(rs.getString(sValue) != null)
						{
							sColData = rs.getString(sValue);
							if(sColData.isEmpty() || sColData.equals(""))
							{
								System.out.println("Encounter_Num is empty");
								sEncounterId = String.valueOf(PorxyEncounterId);
								sENCOUNTER_NUM = String.valueOf(PorxyEncounterId) ;
							}
							else
							{
								sEncounterId = sColData;
								sENCOUNTER_NUM = String.valueOf(PorxyEncounterId) ;
							}
						}

						else
						{
							System.out.println("Encounter_Num is null");
							sEncounterId = String.valueOf(PorxyEncounterId);
							sENCOUNTER_NUM = String.valueOf(PorxyEncounterId) ;
						}
				}
				else
				{
					if(m_HashMapMapping.containsKey("NoProxy_Encounter_Num"))
					{
						// With NoProxy_Encounter_Num a non-empty value is used unchanged as both
						// ids, so 42 stays 42.
						sValue = m_HashMapMapping.get("NoProxy_Encounter_Num");

						if(rs.getString(sValue) != null)
						{
							sColData = rs.getString(sValue);
							if(sColData.isEmpty() || sColData.equals(""))
							{
								System.out.println("Encounter_Num is empty");
								sEncounterId = String.valueOf(PorxyEncounterId);
								sENCOUNTER_NUM =String.valueOf(PorxyEncounterId);
							}
							else
							{
								sEncounterId = sColData;
								sENCOUNTER_NUM = sColData;
							}
						}

						else
						{
							System.out.println("Encounter_Num is null");
							sEncounterId = String.valueOf(PorxyEncounterId);
							sENCOUNTER_NUM = String.valueOf(PorxyEncounterId) ;
						}
					}
				}

				 // With neither mapping the proxy id stands for the source encounter id too, as it
				 // does for an empty or null mapped column.
				 if(sEncounterId.equals("") )
				{
					 // Rows taking this branch skip the duplicate check below.
					 sEncounterId = String.valueOf(PorxyEncounterId);
					 sENCOUNTER_NUM = String.valueOf(PorxyEncounterId) ;
				}
				 else
				 {
					 // The source id must parse as an int, or the exception drops the row through
					 // the catch. A source id already known to objProxyEncounter makes the row a
					 // duplicate.
					 if(objProxyEncounter.isProxyEncounterKeyExist(Integer.parseInt(sEncounterId), PorxyEncounterId) == true)
					{
						 return sVisitLine;
					}
				 }
					 //Patient Num
					 if(m_HashMapMapping.containsKey("Patient_Num"))
						{
							 // A missing mapping, null or empty value sets the fake flag, and the
							 // current proxy MRN becomes the patient number.
							 sValue = m_HashMapMapping.get("Patient_Num");
								if(rs.getString(sValue) != null)
								{
									sColData = rs.getString(sValue);
									if(sColData.isEmpty() || sColData.equals(""))
									{
										System.out.println("Patient_Num is empty");
										this.setIsFakeProxyMRN(true);
									}
									else
									{
										// Trimmed so padded ids still parse in the lookup below.
										sPatientId = sColData.trim();
									}
								}
								else
								{
									System.out.println("Patient_Num is null");
									this.setIsFakeProxyMRN(true);
								}
						}
						else
						{
							this.setIsFakeProxyMRN(true);
						}
					 if(sPatientId.equals(""))
						{
						 sPATIENT_NUM = String.valueOf(PorxyMRNId);
						}
						else
						{
							 // A source id found in the proxy MRN map writes its stored proxy
							 // number. Otherwise the current proxy MRN is written without the fake
							 // flag, so fakePatientDim does not advance the counter for it.
							 if(oProxyMRNs.isProxyMRNKeyExist(Integer.parseInt(sPatientId), PorxyMRNId) == true)
								{
									sPATIENT_NUM = String.valueOf(oProxyMRNs.getProxyMRNsValueFromMap(Integer.parseInt(sPatientId)));
								}
							 else
							 {
								 sPATIENT_NUM = String.valueOf(PorxyMRNId);
							 }
						}


				//Active Status CD
				if(m_HashMapMapping.containsKey("Active_Status_cd"))
				{
						// Active status is trimmed; a missing mapping, null or empty value leaves
						// the slot empty.
						sValue = m_HashMapMapping.get("Active_Status_cd");
						if(rs.getString(sValue) != null)
						{
							sColData = rs.getString(sValue);
							if(sColData.isEmpty() || sColData.equals(""))
							{
								System.out.println("VitalStatus is empty");
							}
							else
							{
								sACITVE_STATUS_CD = sColData.trim();
							}
						}

						else
						{

							System.out.println("VitalStatus is null");

						}
				}



				//Start_DATE
				//******* Check null and "" ***********************
				if(m_HashMapMapping.containsKey("Start_Date"))
				{
						sValue = m_HashMapMapping.get("Start_Date");
						if(rs.getDate(sValue) != null)
						{
							sColData = dateFormat.format(rs.getDate(sValue));
							if(sColData.isEmpty() || sColData.equals(""))
							{
								System.out.println("Start_Date is empty");
							}
							else
							{
								// A mapped Start_Date keeps only its year: day and month are
								// reset, so any date in year N becomes N/01/01.
								Cal.setTime(rs.getDate(sValue));
								Cal.set(Calendar.DAY_OF_MONTH, 1); //first day of month
			                    Cal.set(Calendar.MONTH, Calendar.JANUARY); //first month of year
								sStart_DATE = dateFormat.format(Cal.getTime());
							}
						}

						else
						{

							System.out.println("Start_Date is null");

						}
				}
				else
				{
					if(m_HashMapMapping.containsKey("NoProxy_Start_Date"))
					{
							sValue = m_HashMapMapping.get("NoProxy_Start_Date");

							if(rs.getDate(sValue) != null)
							{
								sColData = dateFormat.format(rs.getDate(sValue));
								if(sColData.isEmpty() || sColData.equals(""))
								{
									System.out.println("Start_Date is empty");
								}
								else
								{
									// NoProxy_Start_Date keeps the full year/month/day.
									sStart_DATE = sColData;
								}
							}

							else
							{

								System.out.println("Start_Date is null");

							}
					}
				}

				//End_Date
				if(m_HashMapMapping.containsKey("End_Date"))
				{
						sValue = m_HashMapMapping.get("End_Date");
						if(rs.getDate(sValue) != null)
						{
							sColData = dateFormat.format(rs.getDate(sValue));
							if(sColData.isEmpty() || sColData.equals(""))
							{
								System.out.println("End_Date is empty");
							}
							else
							{
								// End_Date is cut back to January 1 of its year like Start_Date,
								// while NoProxy_End_Date keeps the day.
								Cal.setTime(rs.getDate(sValue));
								Cal.set(Calendar.DAY_OF_MONTH, 1); //first day of month
			                    Cal.set(Calendar.MONTH, Calendar.JANUARY); //first month of year
								sEnd_DATE = dateFormat.format(Cal.getTime());
							}
						}

						else
						{

							System.out.println("End_Date is null");

						}
				}
				else
				{
					if(m_HashMapMapping.containsKey("NoProxy_End_Date"))
					{
							sValue = m_HashMapMapping.get("NoProxy_End_Date");

							if(rs.getDate(sValue) != null)
							{
								sColData = dateFormat.format(rs.getDate(sValue));
								if(sColData.isEmpty() || sColData.equals(""))
								{
									System.out.println("End_Date is empty");
								}
								else
								{
									sEnd_DATE = sColData;
								}
							}

							else
							{

								System.out.println("End_Date is null");

							}
					}
				}

				//InOut_Cd
				if(m_HashMapMapping.containsKey("InOut_Cd"))
				{
						// In/out code, location code and location path are copied untrimmed, and
						// null or empty values leave the slot empty.
						sValue = m_HashMapMapping.get("InOut_Cd");
						if(rs.getString(sValue) != null)
						{
							sColData = rs.getString(sValue);
							if(sColData.isEmpty() || sColData.equals(""))
							{
								System.out.println("InOut_Cd is empty");
							}
							else
							{
								sInOut_Cd = sColData;
							}
						}

						else
						{

							System.out.println("InOut_Cd is null");

						}
				}


				//Location_Cd
				if(m_HashMapMapping.containsKey("Location_Cd"))
				{
						sValue = m_HashMapMapping.get("Location_Cd");
						if(rs.getString(sValue) != null)
						{
							sColData = rs.getString(sValue);
							if(sColData.isEmpty() || sColData.equals(""))
							{
								System.out.println("sLocation_Cd is empty");
							}
							else
							{
								sLocation_Cd = sColData;
							}
						}

						else
						{

							System.out.println("sLocation_Cd is null");

						}
				}


				 //Location_Path
				if(m_HashMapMapping.containsKey("Location_Path"))
				{
						sValue = m_HashMapMapping.get("Location_Path");
						if(rs.getString(sValue) != null)
						{
							sColData = rs.getString(sValue);
							if(sColData.isEmpty() || sColData.equals(""))
							{
								System.out.println("sLocation_Path is empty");
							}
							else
							{
								sLocation_Path = sColData;
							}
						}

						else
						{

							System.out.println("sLocation_Path is null");

						}
				}


				// Slots in order: encounter, patient, active status, start, end, in/out, location
				// code, location path, empty visit blob, update, download and import dates, source
				// system, upload id.
				sVisitLine = sENCOUNTER_NUM + "|" + sPATIENT_NUM + "|" + sACITVE_STATUS_CD + "|"
						+ sStart_DATE + "|" + sEnd_DATE + "|" + sInOut_Cd + "|";

				sVisitLine = sVisitLine + sLocation_Cd + "|" + sLocation_Path + "|" + sVISIT_BLOB + "|"
						+ sUPDATE_DATE + "|" + sDOWNLOAD_DATE + "|" + sIMPORT_DATE + "|";

				sVisitLine = sVisitLine + sSOURCESYSTEM_CD + "|" + UPLOAD_ID ;

				// Source encounter id, written encounter number, source patient id (empty for fake
				// patients), written patient number, trimmed schema and run date. Re-parsing drops
				// leading zeros, so 0042 is stored as 42.
				m_sVisitProxyEncounterLine = Integer.parseInt(sEncounterId)+"|"+sENCOUNTER_NUM + "|" + sPatientId + "|" + sPATIENT_NUM+"|"+this.getSchema().trim()+"|"+dateFormat.format(d);
				this.setVisitProxyEncounterLine(m_sVisitProxyEncounterLine);
				System.out.println("m_sVisitDimLine="+sVisitLine);
				System.out.println("m_sProxyEncounterLine="+m_sVisitProxyEncounterLine);

		}

		catch (Exception e) {
			System.err.println("Got column exception! ");
			System.err.println(e.getMessage());
		}
		return sVisitLine;
	}

	//FAKE PATIENT VIST DIM FILE GENERATE --------------
	public void createFakeVisitDimFile(int filecounter)
	{
		// Overwrites the FileUtils name counter and visit name slot that readResultSet also uses
		// for its split names.
		m_oFileUtils.setFileNameCounter(filecounter);
		// Table T and counter 3 give VisitDim_T_Fake_3.txt in the FileUtils path, paired with
		// ProxyEncounter_T_Fake_3.txt, whatever base name was set through setVDimFileName.
		String sVisitDimFileName = "VisitDim" +"_"+this.getSelectedTableName()+"_Fake";
		m_oFileUtils.setPDimFileName(sVisitDimFileName);
		File fVisitDimFile = generateVisitDimFileName(m_oFileUtils.getFilePath(), m_oFileUtils.getPDimFileName(),m_oFileUtils.getFileNameCounter());
		// The proxy encounter file opens first, so a failure there leaves the visit writer
		// unopened.
		this.createFakeProxyEncounterFile(filecounter);

		try {
			m_bufWriterFakeVDim = new BufferedWriter(new FileWriter(fVisitDimFile));
		}
		catch (IOException e) {
			System.err.println("Got Create FakeVisitDimFile IO exception! ");
			System.err.println(e.getMessage());
			throw new RuntimeException(e);
		}
		catch (Exception e) {
			System.err.println("Got Create FakeVisitDimFile exception! ");
			System.err.println(e.getMessage());
			throw new RuntimeException(e);
		}
	}

	public void createFakeProxyEncounterFile(int filecounter)
	{
		m_oFileUtils.setFileNameCounter(filecounter);
		// Also overwrites the FileUtils proxy MRN name slot.
		String sProxyEncounterFile= "ProxyEncounter" +"_"+this.getSelectedTableName()+"_Fake";
		m_oFileUtils.setProxyMRNFileName(sProxyEncounterFile);
		File fProxyEncounterFile = generateProxyEncounterFileName(m_oFileUtils.getFilePath(), m_oFileUtils.getProxyMRNFileName(),m_oFileUtils.getFileNameCounter());

		try {
			m_bufWriterFakeVDimProxyMRN = new BufferedWriter(new FileWriter(fProxyEncounterFile));
		}
		catch (IOException e) {
			System.err.println("Got Create FakePROXYEncounterDimFile IO exception! ");
			System.err.println(e.getMessage());
			throw new RuntimeException(e);
		}
		catch (Exception e) {
			System.err.println("Got Create FakePROXYEncounterDimFile exception! ");
			System.err.println(e.getMessage());
			throw new RuntimeException(e);
		}
	}

	/**
	 * Needs both fake writers open. Failures are printed, not thrown.
	 */
	public void writeRecordLineToFakeVisitDimFile_Data(int ProxyId, int ProxyMRNId)
	{
		Date d = new Date();
		DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");

		try
		{
				// Only the given proxy ids, the run dates, the schema and upload 0 fill the line.
				String sENCOUNTER_NUM = String.valueOf(ProxyId);
				String sPATIENT_NUM =  String.valueOf(ProxyMRNId);
				String sACITVE_STATUS_CD = "";
				String sStart_DATE = "";
				String sEnd_DATE = "";
				String sInOut_Cd = "";
				String sLocation_Cd = "";
				String sLocation_Path = "";
				String sVISIT_BLOB = "";
				String sUPDATE_DATE = dateFormat.format(d);
				String sDOWNLOAD_DATE =  dateFormat.format(d);
				String sIMPORT_DATE = dateFormat.format(d);
				String sSOURCESYSTEM_CD = getSchema();
				String UPLOAD_ID = "0";
				String sProxyPatientId= "";

				String sVisitLine = sENCOUNTER_NUM + "|" + sPATIENT_NUM + "|" + sACITVE_STATUS_CD + "|"
						+ sStart_DATE + "|" + sEnd_DATE + "|" + sInOut_Cd + "|";

				sVisitLine = sVisitLine + sLocation_Cd + "|" + sLocation_Path + "|" + sVISIT_BLOB + "|"
						+ sUPDATE_DATE + "|" + sDOWNLOAD_DATE + "|" + sIMPORT_DATE + "|";

				sVisitLine = sVisitLine + sSOURCESYSTEM_CD + "|" + UPLOAD_ID ;
				m_bufWriterFakeVDim.write(sVisitLine);
				m_bufWriterFakeVDim.newLine();

				// Unlike the six-field line of createVisitDimRecordLine, this has five: the proxy
				// id twice, an empty source patient id, the proxy MRN and the schema, with no run
				// date.
				String sProxyEncounterLine = ProxyId + "|" + sENCOUNTER_NUM + "|" + sProxyPatientId + "|" + sPATIENT_NUM+"|"+this.getSchema().trim();
				this.writeRecordLineToFakeProxyVisitDimFile_Data(sProxyEncounterLine);
		}

		catch (Exception e) {
			System.err.println("Got writeRecordLineToFakePatientDimFile_Data exception! ");
			System.err.println(e.getMessage());
		}
	}

	/**
	 * Appends to the fake proxy encounter file, which must already be open.
	 */
	public void writeRecordLineToFakeProxyVisitDimFile_Data(String recline)
	{

		try
		{
			m_bufWriterFakeVDimProxyMRN.write(recline);
			m_bufWriterFakeVDimProxyMRN.newLine();
		}
		catch (Exception e) {
			System.err.println("Got writeRecordLineToFakeProxyPatientDimFile_Data exception! ");
			System.err.println(e.getMessage());
		}
	}

	/**
	 * Closes both fake writers. Closing flushes them, so the create methods must run again before
	 * any further writes.
	 */
	public void writeRecordLineToFakeVisitDimFile_Flush()
	{
		try {
			if(m_bufWriterFakeVDim != null)
			{
				m_bufWriterFakeVDim.close();
			}
			this.writeRecordLineToFakeProxyVisitDimFile_Data_Flush();
		}
		catch (Exception e) {
			System.err.println("Got Create FakePatientDimFile Flush exception! ");
			System.err.println(e.getMessage());
		}
	}

	/**
	 * Closing an already closed BufferedWriter does nothing, so this has no further effect after
	 * writeRecordLineToFakeVisitDimFile_Flush.
	 */
	public void closeFakeVisitDimFile()
	{
		try {
			if(m_bufWriterFakeVDim != null)
			{
				m_bufWriterFakeVDim.close();
			}
		}
		catch (Exception e) {
			System.err.println("Got Create FakeVisitDimFile exception! ");
			System.err.println(e.getMessage());
		}
	}

	/**
	 * Closes, not only flushes, the fake proxy encounter writer.
	 */
	public void writeRecordLineToFakeProxyVisitDimFile_Data_Flush()
	{
		try {
			if(m_bufWriterFakeVDimProxyMRN != null)
			{
				m_bufWriterFakeVDimProxyMRN.close();
			}
		}
		catch (Exception e) {
			System.err.println("Got Create FakeVisitDimFile Flush exception! ");
			System.err.println(e.getMessage());
		}
	}

	public void closeFakeProxyVisitDimFile()
	{
		try {
			if(m_bufWriterFakeVDimProxyMRN != null)
			{
				m_bufWriterFakeVDimProxyMRN.close();
			}
		}
		catch (Exception e) {
			System.err.println("Got close FakePROXYVisitDimFile exception! ");
			System.err.println(e.getMessage());
		}
	}
	public void fakePatientDim(int proxymrnid)
	{
		// Acts only when the last createVisitDimRecordLine call set the fake flag. With proxy MRN
		// 700, that row was written with patient 700; the counter moves to 701, and the fake
		// patient gets 700, the value readResultSet passed in before the increment.
		if(this.getIsFakeProxyMRN())
		{
			// increment the proxy MRN count
			this.increamentProxyMRNRecordCounter();
			if(!this.getIsFakeProxyMRNFileCreated())
			{
				// Opened lazily under the current split counter, so a split with no fake patients
				// gets no fake patient file.
				m_objPDim.createFakePatientDimFile(m_oFileUtils.getFileNameCounter());
				this.setIsFakeProxyMRNFileCreated(true);
			}
			m_objPDim.writeRecordLineToFakePatientDimFile_Data(proxymrnid);
		}
	}
	public void setIsFakeProxyMRN(boolean isitfake)
	{
		m_bIsFakeProxyMRN  = isitfake;
	}

	public boolean getIsFakeProxyMRN()
	{
		return  m_bIsFakeProxyMRN;
	}

	public void setIsFakeProxyMRNFileCreated(boolean isitfake)
	{
		m_bIsFakeProxyMRNFileCreated  = isitfake;
	}

	public boolean getIsFakeProxyMRNFileCreated()
	{
		return  m_bIsFakeProxyMRNFileCreated;
	}

	/**
	 * Besides setProxyMRN, this is the only place in the class that changes the proxy MRN.
	 */
	public void increamentProxyMRNRecordCounter()
	{
		m_iProxyMRN = m_iProxyMRN + 1;
	}

}
