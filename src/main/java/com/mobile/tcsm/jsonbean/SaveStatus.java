/*
 * Holds only a result code, read through its one getter.
 */
package com.mobile.tcsm.jsonbean;

public class SaveStatus {
	public String result;

	public String getResult() {
		return result;
	}
}
