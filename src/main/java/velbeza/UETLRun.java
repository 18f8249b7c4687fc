package velbeza;

/**
 * main and the Run methods have empty bodies and return immediately.
 */
public class UETLRun {
	public static void main(String s[]) {
		
}
	public static void RunVisitDim()
	{
		
	}
	public static void RunPatientDim()
	{
		
	}
	public static void RunObsfact()
	{
		
	}
}
