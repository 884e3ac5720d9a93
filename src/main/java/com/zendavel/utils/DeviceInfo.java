package com.zendavel.utils;

import java.io.BufferedReader;
import java.io.FileReader;

public class DeviceInfo {

	/**
	 * cpu0's maximum frequency in kHz, or -1 when it can't be read.
	 */
	public static int getProcMaxFreq() {
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
			try {
				return Integer.parseInt(reader.readLine().trim());
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			return -1;
		}
	}
}
