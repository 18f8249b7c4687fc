/*
 * Holds one patient dimension row and its proxy patient number as package-level fields that
 * loaders set directly; strings default to empty and dates to null.
 */
package velbeza;

import java.util.Date;

class ProxyPatientDimStructure {	

	int iProxyPatientNum = 0;
	int iPatientNum  = 0;	
	String sVitalStatusCD = "";
	Date dBirthDate = null;
	Date dDeathDate = null;
	String sSex = "";
	int iAge = 0;
	String sLanguage = "";
	String sRaceCD = "";
	String sMaritalStatus = "";
	String sReligionCD = "";
	String sZipCD ="";
	String sCity = "";
	String sPatientBlob = "";
	Date dUpdateDate  = null;
	Date dDownloadDate = null;
	Date dImportDate = null;
	String sSourceSystemCD = "";	
	int iUploadID = 0;
	
	
}
