/*
 * Checks a path before it is written: rejects an over-long absolute path with a dialog, can create
 * the parent folders, and asks before an existing file is overwritten, remembering a yes-to-all
 * choice.
 */
package com.lanmeren.main;

import java.io.File;

public class FileNameChecker
{
	String badChars = "\"*:|/?<>";

	private int maxFileNameLength = 256;

	private boolean yesToAllAllowed = false;
	private boolean yesToAll = false;

	public void setYesToAllAllowed(boolean _yesToAllAllowed)
	{
		yesToAllAllowed = _yesToAllAllowed;
	}

	public boolean check(String name, boolean checkNameLength,
						 boolean checkExists, boolean autoCreateDir)
	{
		// The limit is applied to the full absolute path, not to the name as passed in.
		name = new File(name).getAbsolutePath();

		if (checkNameLength && name.length() > maxFileNameLength)
		{
			new NameTooLongDialog(name, maxFileNameLength);
			return false;
		}

		// Folders are created before the overwrite prompt, so they remain even if the user
		// declines.
		if (autoCreateDir)
		{
			File parent = new File(name).getParentFile();
			if (parent != null)
				parent.mkdirs();
		}

		// Once yes-to-all has been chosen, later existing files pass without asking.
		if (checkExists && !yesToAll && new File(name).exists())
		{
			ExistsDialog ed = new ExistsDialog(name, yesToAllAllowed);
			yesToAll = ed.wasYesToAll();
			return ed.wasOk();
		}
		else
			return true;
	}

	public void setMaxFileNameLength(int _maxFileNameLength)
	{
		maxFileNameLength = _maxFileNameLength;
	}
}
