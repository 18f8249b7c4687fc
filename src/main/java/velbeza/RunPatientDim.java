package velbeza;

/**
 * Every method here has an empty body, so main exits at once.
 */
public class RunPatientDim {
	
	public void getServerProperties()
	{
		
	}
	
	public void getProxyServerProperties()
	{
		
	}
	
	public void getPatientDimJobProperties()
	{
		
	}
	
	public static void main(String s[])
	{

		
	}

}
