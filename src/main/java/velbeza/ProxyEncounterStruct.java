/*
 * Holds one proxy encounter row: the encounter and its proxy, and the MRN and its proxy. Each is
 * an int that starts at 0 and is set through plain setters by the loader that builds the row.
 */
package velbeza;

class ProxyEncounterStruct {
		
		private int iEncounter = 0;
		private int iProxyEncounter = 0;
		private int iMRN = 0;
		private int iProxyMRN = 0;
	
		public void setEncounter(int encntr)
		{
			iEncounter = encntr;
		}
		public int getEncounter()
		{
			return iEncounter;
		}

		public void setProxyEncounter(int proxyencntr)
		{
			iProxyEncounter = proxyencntr;
		}
		public int getProxyEncounter()
		{
			return iProxyEncounter;
		}

		public void setMRN(int mrn)
		{
			iMRN = mrn;
		}
		public int getMRN()
		{
			return iMRN;
		}

		public void setProxyMRN(int proxymrn)
		{
			iProxyMRN = proxymrn;
		}
		public int getProxyMRN()
		{
			return iProxyMRN;
		}

}
