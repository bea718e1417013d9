/*
 * Plain holder for one call-log entry; times and In_Phone start at 1.
 */
package com.pelnevo;

public class CallLogData {
	public String name;
	public String number;
	public String type;
	public String date;
	public int duration;
	public int times = 1;
	public int In_Phone = 1;
}
