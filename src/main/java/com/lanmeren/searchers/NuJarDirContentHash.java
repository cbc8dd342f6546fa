/*
 * Lists the files in a fixed directory and prints their sorted names as comment-style lines. It
 * also prints the date, the file count and an MD5 of the names joined together. The result
 * fingerprints which files are present, not what they contain.
 */
package com.lanmeren.searchers;

import com.ibm.icu.text.SimpleDateFormat;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.codec.digest.DigestUtils;

public class NuJarDirContentHash {
	public static void main(String[] args) throws Exception {
		File dir = new File("x:/workspace/lanmeren/lib/vnu/");
		File[] files = dir.listFiles();
		List<String> sortedFilenames = new ArrayList<String>();
		for (int i = 0; i < files.length; i++) {
			sortedFilenames.add(files[i].getName());
		}
		// Sorting makes the hash independent of the order listFiles returns.
		Collections.sort(sortedFilenames);
		System.out
				.println(" *        NuJarDirContentHash ouput, date: "
						+ new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		System.out.println(" *        Files:");
		System.out.println(" *        --");
		StringBuffer sb = new StringBuffer();
		for (String filename : sortedFilenames) {
			System.out.println(" *        " + filename);
			// The names are joined with no separator before hashing.
			sb.append(filename);
		}
		System.out.println(" *        --");
		System.out.println(" *        Count: " + files.length);
		System.out.println(" *        Name MD5: *"
				+ DigestUtils.md5Hex(sb.toString()) + "*");
	}
}
