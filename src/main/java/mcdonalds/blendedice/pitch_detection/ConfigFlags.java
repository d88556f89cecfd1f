/*
 * Static, mutable debug switches, all false or zero by default; being public and non-final, any
 * code can change them at runtime.
 */
package mcdonalds.blendedice.pitch_detection;

/**
 * Debug configuration flags.
 */
public class ConfigFlags {
	public static boolean menuKeyCausesAudioDataDump = false;
	
	public static boolean uiControlerInformsWhatItKnowsAboutSound = false;
	
	public static double howOftenLogNotifyRate = 0;
	
	public static boolean shouldLogAnalyzisTooSlow = false;
}
