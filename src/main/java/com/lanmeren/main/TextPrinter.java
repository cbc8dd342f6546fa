/*
 * Prints a block of plain text through the Java print API, and does it all from the constructor.
 * The constructor splits the text at newlines, makes sure a page format exists through
 * formatDialogue, shows the print dialog and starts the job; the print system then calls print for
 * each page index. print measures the imageable area into realX and realY, which lineFitsX needs.
 * It then wraps every line by character through breakIntoPrintableLines, caching the result, and
 * draws that page's slice of lines plus a footer.
 */
package com.lanmeren.main;

import com.lanmeren.dialogues.InfoDialogue;
import com.lanmeren.widgets.StyledDialogue2;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.List;

public class TextPrinter implements Printable
{	
	/**
	 * Size code that print compares with SMALL, MEDIUM and LARGE to pick an 8, 12 or 16 point
	 * monospaced font.
	 */
	private int size;
	/**
	 * Colour code that print compares with the four colour constants; any other value leaves the
	 * graphics colour as it was.
	 */
	private int color;
	
	public static int SMALL = 0;
	public static int MEDIUM = 1;
	public static int LARGE = 2;
	
	public static int BLACK = 0;
	public static int RED = 1;
	public static int GREEN = 2;
	public static int BLUE = 3;
	
	public static double DEFAULT_LINE_SPACING = 1.0;
	public static int DEFAULT_HORIZONTAL_ALLOWANCE = 30;
	public static int DEFAULT_VERTICAL_ALLOWANCE = 30;
	
	private String text;
	private String name;
	/**
	 * Source text split at newline characters, one entry per line, filled by tokenizeLines before
	 * the job starts.
	 */
	private List<String> tokenizedLines;
	private double lineSpacing;
	private int horizontalAllowance;
	private int verticalAllowance;
	/**
	 * Imageable width and height, set at the start of each print call and read by lineFitsX, so
	 * wrapping only works once print has set them.
	 */
	private double realX;
	private double realY;
	/**
	 * Wrapped lines for the whole text, built on the first print call and reused for every later
	 * page, so each page slices the same list.
	 */
	private List<String> classLevelPrintableLines = null;
	
	private boolean autoIndent;
	private char autoIndentStartChar;
	/**
	 * autoIndentWidth spaces, built only when autoIndent is true and put before every line of a
	 * paragraph that starts with autoIndentStartChar.
	 */
	private String indentString;
	
	/**
	 * autoIndentInnerWidth more spaces, added after indentString on the continuation lines of such
	 * a paragraph.
	 */
	private String innerIndentString;
		
	public TextPrinter (int _size,
						int _color,
						double _lineSpacing,
						int _horizontalAllowance,
						int _verticalAllowance,
						String _text,
						String _name,
						boolean _autoIndent,
						char _autoIndentStartChar,
						int autoIndentWidth,
						int autoIndentInnerWidth)
	{
		PrinterJob job = PrinterJob.getPrinterJob ();
		size = _size;
		color = _color;
		lineSpacing = _lineSpacing;
		horizontalAllowance = _horizontalAllowance;
		verticalAllowance = _verticalAllowance;
		text = _text;
		name = _name;
		autoIndent = _autoIndent;
		autoIndentStartChar = _autoIndentStartChar;
		if (autoIndent)
		{
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < autoIndentWidth; i++)
				sb.append (' ');
			indentString = sb.toString();
			
			sb = new StringBuffer();
			for (int i = 0; i < autoIndentInnerWidth; i++)
				sb.append (' ');
			innerIndentString = sb.toString();
		}
		
		// Splitting happens before the job starts because print wraps tokenizedLines on its first
		// call.
		tokenizeLines ();
		
		// The page-setup dialog appears only when no format is stored yet; if there is still none
		// afterwards, the job uses its default page below.
		if (Main.printPageFormat == null)
			formatDialogue ();
		
		if (Main.printPageFormat != null)
			job.setPrintable (this, Main.printPageFormat);
		else job.setPrintable (this);
			
		try
		{
			// Nothing is printed when the user cancels the print dialog; job.print drives the
			// calls to print for each page.
			if (job.printDialog ())
				job.print ();
		}
		catch (Exception e)
		{
			// Any printing failure is shown to the user as a warning dialog instead of leaving the
			// constructor as an exception.
			new InfoDialogue ("Printing failed: " + e.getMessage(), StyledDialogue2.WARNING);
		}
	}
	
	/**
	 * Format (orientation, margins etc ...) printing dialogue 
	 */
	public static void formatDialogue ()
	{
		// Opens page setup seeded with the stored format, or with the printer's default page on
		// first use, and stores the validated result in Main.printPageFormat so later jobs reuse
		// it.
		PrinterJob job = PrinterJob.getPrinterJob ();
		PageFormat newFormat = null;
		if (Main.printPageFormat != null)
			newFormat = job.pageDialog (Main.printPageFormat);
		else newFormat = job.pageDialog (job.defaultPage ());
		if (newFormat != null)
		{
			newFormat = job.validatePage (newFormat);
			Main.printPageFormat = newFormat;
		}
	}
	
	private void tokenizeLines ()
	{
		// Splits at each '\n'. An empty line becomes a single space so it still takes a printed
		// line and breakIntoPrintableLines can read its first char. A last line without a newline
		// is kept too, and other chars such as '\r' stay in the line. Example: "a\n\nb" gives "a",
		// " ", "b".
		tokenizedLines = new ArrayList<String>();
		StringBuffer currentLine = new StringBuffer ();
		for (int i = 0; i < text.length(); i++)
		{
			if (text.charAt(i) == '\n' &&
				currentLine.length() == 0)
				tokenizedLines.add (" ");
			
			else if (text.charAt(i) == '\n' &&
					 currentLine.length() != 0)
			{
				tokenizedLines.add (currentLine.toString());
				currentLine = new StringBuffer();
			}
		
			else currentLine.append (text.charAt(i));
		}
		if (currentLine.length() > 0)
			tokenizedLines.add (currentLine.toString());
	}
	
	private boolean lineFitsX (String line, Graphics2D g, PageFormat format)
	{
		// Measures with the current font, so the font must be set before wrapping. The limit is
		// the imageable width minus horizontalAllowance: a 468 point wide area with an allowance
		// of 30 fits lines up to 438 points.
		FontMetrics fm = g.getFontMetrics (g.getFont());
		int stringWidth = fm.stringWidth (line);
		
		return (stringWidth <= (realX-horizontalAllowance));
	}
	
	private List<String> breakIntoPrintableLines (String _line, Graphics2D g, PageFormat format)
	{
		// Breaks by character, not by word. For each output line the prefix grows while indent
		// plus prefix still fits and text remains, then steps back one if the last step overshot.
		// Example: if 10 chars fit and 11 do not, the loop stops at 11 and the check brings it
		// back to 10. A single char that doesn't fit is still taken, since the step back needs
		// lineLength above 1.
		StringBuffer line = new StringBuffer(_line);
		List<String> lines = new ArrayList<String>();
		
		/* Paragraphs starting with the indent start char are indented; their
		 * continuation lines get the inner indent added as well.
		 */
		if (autoIndent && line.charAt(0) == autoIndentStartChar)
		{
			// The start char stays in the printed text. Only the first wrapped line gets
			// indentString alone; every later one also gets innerIndentString. With widths 4 and 2
			// as in main, first lines start with 4 spaces and continuation lines with 6.
			boolean firstLine = true;
			while (line.length() > 0)
			{
				int lineLength = 0;
				if (firstLine)
				{
					while (lineFitsX (indentString + line.substring(0, lineLength), g, format) &&
						   lineLength < line.length())
						lineLength++;
					if (lineLength > 1 && !lineFitsX (indentString + line.substring(0, lineLength), g, format))
						lineLength--;
					lines.add (indentString + line.substring(0, lineLength));
					firstLine = false;			
				}
				else
				{
					while (lineFitsX (indentString + innerIndentString + line.substring(0, lineLength), g, format) &&
					   lineLength < line.length())
						lineLength++;
					if (lineLength > 1 && !lineFitsX (indentString + innerIndentString + line.substring(0, lineLength), g, format))
						lineLength--;
					lines.add (indentString + innerIndentString + line.substring(0, lineLength));
				}
				// Removing the emitted prefix makes the next pass begin at the first unprinted
				// char.
				line.delete (0, lineLength);
			}
		}
		else
		{
			while (line.length() > 0)
			{
				int lineLength = 0;
				while (lineFitsX (line.substring(0, lineLength), g, format) &&
					   lineLength < line.length())
					lineLength++;
				if (lineLength > 1 && !lineFitsX (line.substring(0, lineLength), g, format))
					lineLength--;
				lines.add (line.substring(0, lineLength));
				line.delete (0, lineLength);
			}
		}
		
		return lines;
	}
	
	private List<String> getAllPrintableLines (Graphics2D g, PageFormat format)
	{
		// Appends the wrapped pieces of each source line in order, so every source line starts a
		// new printed line.
		List<String> allLines = new ArrayList<String>();
		
		for (int lineNo = 0; lineNo < tokenizedLines.size(); lineNo++)
		{
			String line = tokenizedLines.get (lineNo);
			List<String> printableLines = breakIntoPrintableLines (line, g, format);
			for (int i = 0; i < printableLines.size(); i++)
				allLines.add (printableLines.get (i));
		}
		
		return allLines;
	}
	
	private int lineHeight (Graphics2D g)
	{
		FontMetrics fm = g.getFontMetrics (g.getFont());
		return fm.getHeight();
	}
	
	@Override
	public int print (Graphics graphics, PageFormat format, int pageIndex)
	{
		// The print system calls this for page indexes 0, 1, 2 and so on until NO_SUCH_PAGE comes
		// back, and may call it more than once for the same page.
		Graphics2D g2d = (Graphics2D)graphics;

		realX = format.getImageableWidth();
		realY = format.getImageableHeight();
		
		Main.println ("format.getPaper().getImageableX (): " + format.getPaper().getImageableX ());
		Main.println ("format.getPaper().getImageableY (): " + format.getPaper().getImageableY ());
		// Moves the origin to the imageable corner, so all later coordinates, including the border
		// drawn just inside the area, are relative to it.
		g2d.translate (format.getImageableX(), format.getImageableY());
		g2d.drawRect (1, 1, (int)(realX-3), (int)(realY-3));
		
		// The font must be set before getAllPrintableLines, because wrap widths and lineHeight are
		// measured with it.
		if (size == SMALL)
			g2d.setFont (new Font ("Monospaced", Font.PLAIN, 8));
		else if (size == MEDIUM)
			g2d.setFont (new Font ("Monospaced", Font.PLAIN, 12));
		else if (size == LARGE)
			g2d.setFont (new Font ("Monospaced", Font.PLAIN, 16));
		
		if (color == BLACK)
			g2d.setColor (Color.black);
		else if (color == RED)
			g2d.setColor (Color.red);
		else if (color == BLUE)
			g2d.setColor (Color.blue);
		else if (color == GREEN)
			g2d.setColor (Color.green);
		
		// Wrapping runs once, with the first call's graphics and format; later calls reuse the
		// list.
		if (classLevelPrintableLines == null)
			classLevelPrintableLines = getAllPrintableLines (g2d, format);
		
		int lineHeight = lineHeight (g2d);
		int linesPerPage = 0;
		// Usable height divided by the spaced line height, rounded down: with height 648,
		// allowance 30, lineHeight 15 and spacing 1.0, (648-30)/15 = 41.2 gives 41 lines.
		linesPerPage = (int)((realY-verticalAllowance) / (lineHeight * lineSpacing));	
		
		int startLine = pageIndex * linesPerPage;
		if (startLine > (classLevelPrintableLines.size() - 1))
			return NO_SUCH_PAGE;
		
		int pageLineCount = 0;
		for (int i = startLine; i < (startLine + linesPerPage) && i < classLevelPrintableLines.size(); i++)
		{
			// The first baseline sits one lineHeight below the top so its ascenders stay inside
			// the area; each later line moves down lineSpacing times lineHeight.
			g2d.drawString (classLevelPrintableLines.get (i), 0, (int)(lineHeight+pageLineCount*lineSpacing*lineHeight));
			pageLineCount++;
		}
	
		// Print page number at bottom
		String pageNumberString = "LanmeRen page " + (pageIndex+1) + " of " + name;
		// The footer uses a fixed 6 point black font, centred by half its measured width and
		// placed 3 points above the bottom of the area.
		g2d.setFont (new Font ("Monospaced", Font.PLAIN, 6));
		g2d.setColor (Color.black);
		FontMetrics fm = g2d.getFontMetrics (g2d.getFont());
		int stringWidth = fm.stringWidth (pageNumberString);
		g2d.drawString (pageNumberString, (int)(realX/2.0 - stringWidth/2), (int)(realY-3));
		
		return PAGE_EXISTS;
	}
	
	public static void main (String[] arg)
	{
		// Standalone run: asks for page setup, prints the page downloaded from the URL in arg[0]
		// with that URL as the footer name, then saves settings; arg[0] must be given.
		formatDialogue ();
		new TextPrinter (SMALL,
						 BLUE,
						 1.0,
						 30,
						 30,
						 IO.httpPageDownload (arg[0]).getContent(),
						 arg[0],
						 true,
						 '>',
						 4,
						 2);
		IO.saveSettings();
	}
}
