package com.lanmeren.dialogues;

/**
 * The result of a file dialogue: the chosen directory, ending with a file separator, and the file
 * name within it, so getDirectory()+getFile() is the full path.
 */
public class FduTuple {

	private String directory;

	private String file;

	public FduTuple(String directory, String file) {
		this.directory = directory;
		this.file = file;
	}

	public String getDirectory() {
		return directory;
	}

	public String getFile() {
		return file;
	}
}
