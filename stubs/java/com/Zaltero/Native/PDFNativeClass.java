package com.Zaltero.Native;

/**
 * Stands in for the native PDF engine's shared state.
 */
public class PDFNativeClass {
	/** Non-zero while the reader recovers from an error; rendering refuses to run meanwhile. */
	public static int mSomeErrorEffectAllEMBOperator = 0;

	/** The engine's calls back into the reader. */
	public interface FEMBListener {
		String SetFontFile(int charset);

		int Pause(boolean flags);

		int ErrorHandle(int err, String addtionMsg);
	}
}
