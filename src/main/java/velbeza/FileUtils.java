package velbeza;

/**
 * Holds where a job writes: the folder, the base names of the data and proxy files, the suffix
 * counter of the current split, the running record count and the most lines one file takes.
 */
public class FileUtils {

	private String m_sFilePath = "";
	private String m_sPDimFileName = "";
	private String m_sProxyMRNFileName = "";
	private int m_iFileNameCounter = 0;
	private int m_iFileRecordCount = 0;
	private int m_iMaxFileRecordCount = 0;

	public void setFilePath(String sPath)
	{
		m_sFilePath = sPath;
	}

	public String getFilePath()
	{
		return m_sFilePath;
	}

	public void setPDimFileName(String sName)
	{
		m_sPDimFileName = sName;
	}

	public String getPDimFileName()
	{
		return m_sPDimFileName;
	}

	public void setProxyMRNFileName(String sName)
	{
		m_sProxyMRNFileName = sName;
	}

	public String getProxyMRNFileName()
	{
		return m_sProxyMRNFileName;
	}

	public void setFileNameCounter(int iCounter)
	{
		m_iFileNameCounter = iCounter;
	}

	public int getFileNameCounter()
	{
		return m_iFileNameCounter;
	}

	public void increamentFileNameCounter()
	{
		m_iFileNameCounter++;
	}

	public void setFileRecordCount(int iCount)
	{
		m_iFileRecordCount = iCount;
	}

	public int getFileRecordCount()
	{
		return m_iFileRecordCount;
	}

	public void increamentFileRecordCount()
	{
		m_iFileRecordCount++;
	}

	public void setMaxFileRecordCount(int iMax)
	{
		m_iMaxFileRecordCount = iMax;
	}

	public int getMaxFileRecordCount()
	{
		return m_iMaxFileRecordCount;
	}
}
