/*
 * A status strip shown while a trawl runs. Its top line holds an activity icon, a caller-supplied
 * status component, progress and error counts, and a link plus an icon that expand a detail area
 * with cache size, elapsed time and a per-thread table. setRunning(true) shows the strip and
 * starts a ColapsibleMonitorUpdateThread, which queues updateOnEDT on the Swing event thread about
 * every 333 ms; setRunning(false) stops it and blanks the texts. The expanded state is kept in
 * fullOpen and stored through PSM on every toggle, and it sets both the preferred height and
 * whether updateOnEDT refreshes the detail fields.
 */
package com.lanmeren.main;

import com.lanmeren.dialogues.TableSorter;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.CssStyledLinkButton;
import com.lanmeren.widgets.ErrorCountLabel;
import com.lanmeren.widgets.GBH;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Monitor which can be "streched" to show full details.
 */
public class ColapsibleMonitor extends JPanel {
	
	/**
	 * Animated icon while running; setPaused swaps it for the paused image.
	 */
	private ImageIcon imageIconWorking = IO.getImageIcon("working.gif");
	private ImageIcon imageIconWorkingPaused = IO.getImageIcon("workingPaused.png");
	private JLabel lblMeter = new JLabel(imageIconWorking);
	private JLabel lblProgressText = new JLabel();
	private ErrorCountLabel lblErrorCount = new ErrorCountLabel();
	private JLabel lblErrorCount2 = new JLabel();
	private ImageIcon imageIconMonitorOpen = IO.getImageIcon("monitorOpen.png");
	private ImageIcon imageIconMonitorClose = IO.getImageIcon("monitorClose.png");
	/**
	 * The link and the icon both toggle fullOpen, and updateOpenClose keeps their text and image
	 * in step with it.
	 */
	private CssStyledLinkButton btnOpenCloseLink = new CssStyledLinkButton("Show Details", 13, true, "4faeff");
	private JLabel btnOpenCloseIcon = new JLabel(imageIconMonitorOpen);
	private JLabel txtChacheSize = new JLabel();
	private JLabel txtElapsedTime = new JLabel();
	private ThreadMonitorTableModel threadsTableModel;
	private JMTable table;
	/**
	 * Set by setRunning(true) and cleared by setRunning(false).
	 */
	private ColapsibleMonitorUpdateThread updateThread = null;

	/**
	 * True when the detail area is expanded; updateOnEDT skips the detail fields and the thread
	 * table while it is false.
	 */
	private boolean fullOpen = false;

	
	/**
	 * textStatus sits in the top line between the meter and the progress text; the panel starts
	 * hidden until setRunning(true).
	 */
	public ColapsibleMonitor(JComponent textStatus) {
		setOpaque(false);
		setVisible(false);
		setLayout(new BorderLayout());
		setBorder(new EmptyBorder(new Insets(10,20,5,10)));
		
		JPanel pnlTopLine = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
		pnlTopLine.setOpaque(false);
		pnlTopLine.add(Box.createHorizontalStrut(3));
		pnlTopLine.add(lblMeter);
		pnlTopLine.add(Box.createHorizontalStrut(15));
		pnlTopLine.add(textStatus);
		pnlTopLine.add(lblProgressText);
		setHeaderStyle(lblProgressText);
		pnlTopLine.add(lblErrorCount);
		setHeaderStyle(lblErrorCount);
		pnlTopLine.add(lblErrorCount2);
		setHeaderStyle(lblErrorCount2);
		pnlTopLine.add(btnOpenCloseLink);
		pnlTopLine.add(Box.createHorizontalStrut(3));
		pnlTopLine.add(btnOpenCloseIcon);
		pnlTopLine.setPreferredSize(new Dimension(3500, 30));
		add(pnlTopLine, BorderLayout.NORTH);
		
		// Build the detail view
		JPanel pnlDetailOuter = new JPanel(new BorderLayout());
		pnlDetailOuter.setOpaque(false);
		// The right inset is 7 on Mac and 14 elsewhere, which spaces the detail fields from the
		// table.
		pnlDetailOuter.setBorder(new EmptyBorder(new Insets(18,0,0,Utils.isMac()?7:14)));
		add(pnlDetailOuter, BorderLayout.WEST);
		JPanel pnlDetail = new JPanel(new GridBagLayout());
		pnlDetail.setOpaque(false);
		pnlDetailOuter.add(pnlDetail, BorderLayout.NORTH);
		JLabel lblChacheSize = new JLabel("Cache Size:");
		lblChacheSize.setOpaque(false);
		pnlDetail.add(lblChacheSize, GBH.gbc(0,0));
		setHeaderStyle(lblChacheSize);
		pnlDetail.add(txtChacheSize, GBH.gbc(1,0));
		setHeaderStyle(txtChacheSize);
		JLabel lblElapsedTime = new JLabel("Elapsed Time:");
		lblElapsedTime.setOpaque(false);
		pnlDetail.add(lblElapsedTime, GBH.gbc(0,1));
		setHeaderStyle(lblElapsedTime);
		pnlDetail.add(txtElapsedTime, GBH.gbc(1,1));
		setHeaderStyle(txtElapsedTime);
		// A strut in the value column holds it at a width of at least 116, so it does not collapse
		// when setRunning(false) blanks the values.
		pnlDetail.add(Box.createHorizontalStrut(116), GBH.gbc(1,2));
		
		JScrollPane tableScroller;
		threadsTableModel= new ThreadMonitorTableModel();
		// Rows written to threadsTableModel reach the table through the TableSorter wrapper, not
		// directly.
		TableSorter tableSorter = new TableSorter(threadsTableModel);
		table = new JMTable(tableSorter);
		table.setOpaque(false);
		table.setBorder(new LineBorder(new Color(0x9e, 0x9f, 0xa0)));
		tableSorter.setTableHeader(table.getTableHeader());
		table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		table.setRowSelectionAllowed(false);
		table.setColumnSelectionAllowed(false);
		table.setCellSelectionEnabled(false);
		table.setSelectionForeground(table.getSelectionBackground());
		table.setDefaultRenderer(String.class, new CMCellRenderer());
		table.setShowGrid(false);
		table.setIntercellSpacing(new Dimension(0, 0));
		tableScroller = new JScrollPane(table);
		tableScroller.setOpaque(false);
		tableScroller.getViewport().setOpaque(false);
		tableScroller.setBorder(new EmptyBorder(new Insets(25,0,0,0)));
		// The widths match the five columns that updateMainTabThreads fills: index, activity,
		// total bytes, recent bytes and URL. Only the URL column is left to grow under
		// AUTO_RESIZE_LAST_COLUMN.
		table.getColumnModel().getColumn(0).setMaxWidth(55);
		table.getColumnModel().getColumn(1).setPreferredWidth(190);
		table.getColumnModel().getColumn(1).setMaxWidth(190);
		table.getColumnModel().getColumn(2).setMaxWidth(80);
		table.getColumnModel().getColumn(3).setMaxWidth(80);
		table.invalidate();
		table.validate();
		add(tableScroller, BorderLayout.CENTER);
		
		// Link activation and icon release run the same steps as toggleOpenClose: flip the state,
		// store it, then resize.
		btnOpenCloseLink.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					fullOpen = !fullOpen;
					PSM.getIns().getGRoot().setMonitorShowsOnTrawlStart(fullOpen);
					updateOpenClose();
				}
		    }
		});
				
		btnOpenCloseIcon.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				fullOpen = !fullOpen;
				PSM.getIns().getGRoot().setMonitorShowsOnTrawlStart(fullOpen);
				updateOpenClose();
			}
		});
		
		// Restores the stored expanded state once the listeners exist; updateOpenClose then sets
		// the matching text, icon and height.
		fullOpen = PSM.getIns().getGRoot().isMonitorShowsOnTrawlStart();
		updateOpenClose();
	}
	
	public void toggleOpenClose() {
		fullOpen = !fullOpen;
		PSM.getIns().getGRoot().setMonitorShowsOnTrawlStart(fullOpen);
		updateOpenClose();
	}
	
	/**
	 * Reads fullOpen only, so callers must flip it before calling.
	 */
	private void updateOpenClose() {
		btnOpenCloseLink.setText(fullOpen?"Hide Details":"Show Details");
		btnOpenCloseIcon.setIcon(fullOpen ? imageIconMonitorClose : imageIconMonitorOpen);
		// Only the height differs: 40 when collapsed, and when expanded 150 if Main.isMTrawl() is
		// true and 300 otherwise.
		if (Main.isMTrawl())
			setPreferredSize(new Dimension(3500, fullOpen ? 150 : 40));
		else
			setPreferredSize(new Dimension(3500, fullOpen ? 300 : 40));
	}
				     

	private void setHeaderStyle(JComponent component) {
		component.setFont(new Font("arial", Font.BOLD, 17));
		component.setForeground(Color.white);			
	}
	
	/**
	 * Fills a vertical grey gradient, then a 7 px dark band at the top that fades to transparent.
	 */
	public void paint(Graphics g) {
		int width = getWidth();
		int height = getHeight();
		Graphics2D g2d = (Graphics2D)g;
		g2d.setPaint(new GradientPaint(width/2.0f, 0.0f, new Color(0x72, 0x77, 0x7d), width/2.0f, height, new Color(0x79, 0x7e, 0x84)));
		g2d.fillRect(0,0,width,height);
		int shadowHeight = 7; 
		g2d.setPaint(new GradientPaint(width/2.0f, 0.0f, new Color(70,70,70), width/2.0f, shadowHeight, new Color(70,70,70, 0)));
		g2d.fillRect(0,0,width,shadowHeight);
		// Children are painted last so that the non-opaque panels show over the gradient.
		super.paint(g);
	}
	
	/**
	 * Groups digits, e.g. 1234567 becomes 1,234,567 in a locale that uses commas.
	 */
	private static final DecimalFormat COUNT_FORMATTER = new DecimalFormat("###,###,###,###,###");
	
	/**
	 * Runs on the Swing event thread, queued by the update thread. The top-line counts refresh on
	 * every call, while the detail fields and the thread table refresh only while expanded.
	 */
	protected void updateOnEDT() {
		int inAllPages = DtChromeTabs.getInstance().getAllPagesView().getPagedResultHandler().getTotalItems();
		int stackSize = Spider.getQueueStackManager().getCount(); 
		// The known-file total is the files already in the all-pages view plus those still queued,
		// e.g. 1200 done and 300 queued shows "1,200 of 1,500".
		lblProgressText.setText("  ::  Progress - "+COUNT_FORMATTER.format(inAllPages)+" of "+COUNT_FORMATTER.format(inAllPages+stackSize)+" known files  ::  ");
		int errorCount = DtChromeTabs.getInstance().getDefaultErrorsView().getProblemCount();
		lblErrorCount.setBackgroundType(errorCount>0 ? ErrorCountLabel.BACKGROUND_ERROR : ErrorCountLabel.BACKGROUND_OK);
		String formattedErrorCount = COUNT_FORMATTER.format(errorCount);
		lblErrorCount.setText(""+formattedErrorCount);
		// A count of exactly 1 gives "Error"; 0 or 2 gives "Errors".
		lblErrorCount2.setText(" Error"+(errorCount!=1 ? "s" : "")+" found total  ::  ");
		if (!fullOpen)
			return;
		txtChacheSize.setText(COUNT_FORMATTER.format(SpiderIO.getCacheSize() + ImageIO.getCacheSize()));
		// Compute values
		int time;
		// A Main.stopTime of -1 means the trawl has not stopped, so the current time is used;
		// pause time is subtracted in both cases.
		if (Main.stopTime != -1L)
			time = (int)(Main.stopTime - Main.startTime - Main.totalPauseTime);
		else
			time = (int)(System.currentTimeMillis() - Main.startTime - Main.totalPauseTime);
		// Converts to h/m/s, e.g. 3,725,000 ms gives 3725 s, which is 1h with 125 s left, then 2m
		// with 5 s left, so "1h 2m 5s".
		time = time/1000;
		int hrs = time / 3600;
		time -= hrs*3600;
		int mins = time / 60;
		time -= mins*60;
		int secs = time;					
		txtElapsedTime.setText(hrs+"h "+mins+"m "+secs+"s");

		updateMainTabThreads();
	}
	
	/**
	 * Rewrites one row per spider thread, choosing one of three activity states, or "Not active"
	 * when the slot is null or its running flag is false. Byte counters are reset after being
	 * read, so each refresh shows the bytes since the previous one.
	 */
	private void updateMainTabThreads() {
		SpiderThread thr[] = Spider.getThreads();
		boolean threadRunning[] = Spider.getThreadsRunning();
		// threadRunning is indexed alongside thr, so it needs at least thr.length entries.
		if (thr == null)	// No threads to show
			return;
		// Sizes the model to the thread count before any rows are written by index.
		threadsTableModel.setThreadCount(thr.length);
		for (int i=0; i<thr.length; i++) {
			if (thr[i] != null && threadRunning[i]) {
				SpiderIO sio = thr[i].getSpiderIO();
				threadsTableModel.setValueAt(new Integer(i).toString(), i, 0);
				// A working searcher downloader takes precedence over plain processing, and its
				// own byte counters are shown instead of the SpiderIO ones.
				if (thr[i].isProcessing() && thr[i].getSearcherDownloader() != null && thr[i].getSearcherDownloader().isWorking()) {
					Downloader d = thr[i].getSearcherDownloader();
					threadsTableModel.setValueAt(d.getMonitorActivityName(), i, 1);
					threadsTableModel.setValueAt(new Integer(d.getBytesTotal()).toString(), i, 2);
					// Bytes since the last reset times 3; with a refresh about every 333 ms, this
					// is roughly bytes per second.
					threadsTableModel.setValueAt(new Integer(d.getBytesSinceReset()*3).toString(), i, 3);
					threadsTableModel.setValueAt(sio.getURL(), i, 4);
					d.resetBytesSinceReset();
				} else if (thr[i].isProcessing()) {
					threadsTableModel.setValueAt("Processing", i, 1);
					threadsTableModel.setValueAt(new Integer(sio.getBytesTotal()).toString(), i, 2);
					threadsTableModel.setValueAt("-", i, 3);
					// Show current processing file
					threadsTableModel.setValueAt(sio.getURL(), i, 4);
				} else {
					// Neither processing nor using the downloader, so the SpiderIO download is
					// shown, with the retry number when it is non-zero, e.g. "Downloading (retry
					// 2)".
					if (sio.getRetryNo()==0)
						threadsTableModel.setValueAt("Downloading", i, 1);
					else
						threadsTableModel.setValueAt("Downloading (retry "+sio.getRetryNo()+")", i, 1);
					threadsTableModel.setValueAt(new Integer(sio.getBytesTotal()).toString(), i, 2);
					threadsTableModel.setValueAt(new Integer(sio.getBytesSinceReset()*3).toString(), i, 3);
					threadsTableModel.setValueAt(sio.getURL(), i, 4);
					sio.resetBytesSinceReset();
				}
			} else {
				threadsTableModel.setValueAt(new Integer(i).toString(), i, 0);
				threadsTableModel.setValueAt("Not active", i, 1);
				threadsTableModel.setValueAt("-", i, 2);
				threadsTableModel.setValueAt("-", i, 3);
				threadsTableModel.setValueAt("-", i, 4);
			}
			threadsTableModel.fireTableDataChanged();
		}
	}

	/**
	 * Only the meter icon changes; the update thread keeps running.
	 */
	public void setPaused(boolean paused) {
		lblMeter.setIcon(paused ? imageIconWorkingPaused : imageIconWorking);
	}
	
	public void setRunning(boolean running) {
		setVisible(running);
		if (running) {
			// The thread's constructor starts it, so no separate start call is needed.
			updateThread = new ColapsibleMonitorUpdateThread(this);
		} else {
			if (updateThread != null) {
				updateThread.kill();
				updateThread = null;
			}
			// Blank / zeroize values
			lblProgressText.setText("");
			lblErrorCount.setText("");
			// BACKGROUND_NONE clears the error or OK colouring that updateOnEDT sets.
			lblErrorCount.setBackgroundType(ErrorCountLabel.BACKGROUND_NONE);
			lblErrorCount.repaint();
			lblErrorCount2.setText("");
			txtChacheSize.setText("");
			txtElapsedTime.setText("");
		}
	}
	
}
