package com.Zaltero.Native;

/**
 * Stands in for the native PDF engine's out-parameter: an
 * int that a call fills in.
 */
public class Reciever {
	public int mRecieveValue;
}
