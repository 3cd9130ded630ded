/*
 * Looks up one labelled kB figure in /proc/meminfo and converts it to bytes, with any failure
 * reported as 0.
 */
package com.evrotia.goscreenlock.util.crashreport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Total and free memory of the device in bytes, read from /proc/meminfo (0 when unreadable).
 */
public final class MemoryInfo {

	public static long getTotalMemory() {
		// The file counts in kB: 2048000 kB becomes 2048000 * 1024 = 2097152000 bytes.
		return readKb("MemTotal:") * 1024L;
	}

	public static long getFreeMemory() {
		return readKb("MemFree:") * 1024L;
	}

	private static long readKb(String key) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/meminfo"), 1024);
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith(key)) {
					// "MemTotal:        2048000 kB"
					String[] parts = line.substring(key.length()).trim().split("\\s+");
					// The first token after the label is the number; the first matching line wins
					// and ends the read.
					return Long.parseLong(parts[0]);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached when the label is absent or reading or parsing failed.
		return 0;
	}
}
