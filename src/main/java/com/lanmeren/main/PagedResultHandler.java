package com.lanmeren.main;

import com.lanmeren.dialogues.ThreadedResultHandler;
import com.lanmeren.widgets.StyledButton;

import de.schlichtherle.util.zip.ZipEntry;
import de.schlichtherle.util.zip.ZipOutputStream;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

// This class manages the storage of PageWrapper results and also provides the
// functionality for multiple page navigation

public class PagedResultHandler
{

    private PagedResultDisplay display; /* As we need to tell a PagedResultDisplay*/
    /* to add / remove results as other pages      */
    /* & controls come & go                        */

    private int itemsPerPage; /* Number of items per page */

    private int maxItemsInMemory; /* Max number of items to keep in memory      */
    /* (beyond that store pages to disk)          */

    private ResultCountUpdater   resultCountUpdater;

    /**
     * Tracks the page count separately from the combo box, whose item count changes in finished()
     * while entries are replaced.
     */
    private int cmbPageSelector1ItemCount = 1; /* Number of pages listed in cmbPageSelector1 */

    private PRHDiskHandler diskHandler; /* Handles disk storage of pages when too many in*/
    /* memory                                        */

    private boolean removingAllResults = false; /* True if currently clearing all items (used to*/
    /* control cmbPageSelector1 action event response)        */

    private boolean ignoreSelectionEvents = false; /* Used to control cmbPageSelector1 action event*/
    /* response                                */

    // Navigation
    private JPanel  plNav1;
    private JPanel  plNav2;
    private JComboBox cmbPageSelector1;
    private JComboBox cmbPageSelector2;
    private StyledButton btnBack1;
    private StyledButton btnBack2;
    private StyledButton btnForward1;
    private StyledButton btnForward2;

    // Stats
    private volatile int totalItems;       /* Total number of PageWrappers */
    private volatile int totalHTMLItems;   /* Total number of HTMLWrappers */
    private int pageCount;            /* Total number of pages        */

    // Completed pages kept in memory (the rest go to disk)
    private List<List<PageWrapper>> memoryPages;

    // Data integrity
    private List<PageWrapper> currentPage;
    private boolean running; /* True while results are being added */

    public PagedResultHandler(PagedResultDisplay display,
            int itemsPerPage,
            int maxItemsInMemory,
            String diskDir)
    {
        this.display = display;
        this.itemsPerPage = itemsPerPage;
        this.maxItemsInMemory = maxItemsInMemory;
        diskHandler = new PRHDiskHandler(diskDir);

        // State
        totalItems = 0;
        totalHTMLItems = 0;
        pageCount = 0;

        // Data integrity
        memoryPages = new ArrayList<List<PageWrapper>>();
        currentPage = new ArrayList<PageWrapper>();
        running = false;

        // The updater thread runs from construction until killResultCountUpdater stops it.
        resultCountUpdater = new ResultCountUpdater(this);
        resultCountUpdater.start();

        // Page navigator
        // Top one
        cmbPageSelector1 = new JComboBox();
        btnBack1 = new StyledButton("back.png");
        btnForward1 = new StyledButton("forward.png");
        plNav1 = new JPanel();
        setupNavComponents(plNav1,
          cmbPageSelector1,
          btnBack1,
          btnForward1,
          true);
        // Bottom one
        cmbPageSelector2 = new JComboBox();
        btnBack2 = new StyledButton("back.png");
        btnForward2 = new StyledButton("forward.png");
        plNav2 = new JPanel();
        setupNavComponents(plNav2,
          cmbPageSelector2,
          btnBack2,
          btnForward2,
          false);

        diskHandler.makeDir();
    }

    private synchronized void setupNavComponents(JPanel plNav,
            JComboBox cmbPageSelector,
            StyledButton btnBack,
            StyledButton btnForward,
            boolean isTop)
    {
        cmbPageSelector.setOpaque(false);
        cmbPageSelector.setFont(new Font("arial", Font.PLAIN, 11));
        // totalItems is 0 at setup, so this placeholder reads "1-itemsPerPage" until pages roll
        // over or finished() relabels it.
        cmbPageSelector.addItem((totalItems + 1) + "-" + (totalItems + itemsPerPage));
        cmbPageSelector.setEnabled(false);
        cmbPageSelector.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                // Controlled access to (and changes to) cmbPageSelector so that its
                // actionPerformed method can work properly (especially when removing
                // all items)
                if (ignoreSelectionEvents) {
                    return;
                }
                if (removingAllResults) {
                    return;
                }
                // Nothing to show. This also ignores the events fired while the initial
                // placeholder entry is being set up.
                if (totalItems < 1) {
                    return;
                }

                Main.setWaitCursor(true);

                // Incoming results are held back while the display is emptied and refilled, so
                // none are lost or mixed into the wrong page.
                display.pauseIncomingItems(true);

                List<PageWrapper> desiredItems = null;

                // While running, the last entry is the live page, which is not yet in memoryPages
                // or on disk.
                if (running &&
                  cmbPageSelector.getSelectedIndex() == cmbPageSelector.getItemCount() - 1) {
                    desiredItems = currentPage;
                }
                else if ((memoryPages.size() - 1) >= cmbPageSelector.getSelectedIndex()) {
                    desiredItems = memoryPages.get(cmbPageSelector.getSelectedIndex());
                }
                else { // Page stored on disk
                    desiredItems = diskHandler.getPage(cmbPageSelector.getSelectedIndex());
                }

                display.removeAllResults();
                display.addResults(desiredItems);
                display.pauseIncomingItems(false);

                // Update other combo box (irrelevant of who got clicked)
                ignoreSelectionEvents = true; // To avoid recursion

                if (e.getSource() == cmbPageSelector1) {
                    cmbPageSelector2.setSelectedIndex(cmbPageSelector1.getSelectedIndex());
                }
                else {
                    cmbPageSelector1.setSelectedIndex(cmbPageSelector2.getSelectedIndex());
                }

                ignoreSelectionEvents = false;

                enableDisableNavComponents();
                Main.updateInterface();
                Main.setWaitCursor(false);
            }
        });

        btnBack.setToolTipText("Back page");
        btnBack.setOpaque(false);
        btnBack.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae)
            {
                previousPage();
            }
        });
        btnBack.setEnabled(false);

        btnForward.setToolTipText("Forward page");
        btnForward.setOpaque(false);
        btnForward.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae)
            {
                nextPage();
            }
        });
        btnForward.setEnabled(false);

        plNav.setLayout(new BorderLayout());
        plNav.setOpaque(false);

        JPanel innerPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
        innerPanel.setOpaque(false);
        innerPanel.add(btnBack);
        innerPanel.add(Box.createHorizontalStrut(5));
        innerPanel.add(cmbPageSelector);
        innerPanel.add(Box.createHorizontalStrut(5));
        innerPanel.add(btnForward);
        plNav.add(innerPanel, BorderLayout.CENTER);

        // Create space between display and navigation
        plNav.add(Box.createVerticalStrut(10), isTop ? BorderLayout.NORTH : BorderLayout.SOUTH);
    }

    public synchronized void previousPage()
    {
        if (cmbPageSelector1.getSelectedIndex() - 1 >= 0) {
            cmbPageSelector1.setSelectedIndex(cmbPageSelector1.getSelectedIndex() - 1);
        }

        enableDisableNavComponents();
        Main.updateInterface();
    }

    public synchronized void nextPage()
    {
        // Selecting a new index fires the listener, which loads the page and syncs the bottom
        // selector.
        if (cmbPageSelector1.getSelectedIndex() + 1 <= cmbPageSelector1.getItemCount() - 1) {
            cmbPageSelector1.setSelectedIndex(cmbPageSelector1.getSelectedIndex() + 1);
        }

        enableDisableNavComponents();
        Main.updateInterface();
    }

    public synchronized void addResult(PageWrapper result)
    {
        running = true;
        totalItems++;

        if (result.isHTML()) {
            totalHTMLItems++;
        }

        // A page fills to itemsPerPage. The roll-over happens on the (itemsPerPage + 1)th item,
        // which starts the next page.
        if (currentPage.size() < itemsPerPage) {
            currentPage.add(result);

            // If at bottom of list then update current display
            if (cmbPageSelector1.getSelectedIndex() == cmbPageSelector1.getItemCount() - 1) {
                List<PageWrapper> resultsForDisplay = new ArrayList<PageWrapper>();
                resultsForDisplay.add(result);
                display.addResults(resultsForDisplay);
            }
        }

        else {
            // Put current page elsewhere and begin a new one, creating new list in
            // process to avoid corrupting data in older pages
            if (memoryPages.size() * itemsPerPage < maxItemsInMemory) {
                memoryPages.add(currentPage);
            }
            else {
                // Disk pages are keyed by pageCount, which equals their selector index. getPage
                // relies on this to fetch them back.
                diskHandler.storePage(pageCount, currentPage);
            }
            pageCount++;

            // A fresh list is needed because the old one is now owned by memoryPages or has been
            // stored. Reusing it would alter the earlier page.
            currentPage = new ArrayList<PageWrapper>();
            currentPage.add(result);
            // totalItems already counts this result, so it is the first number on the new page.
            // With 100 per page, item 101 adds "101-200".
            cmbPageSelector1.addItem(totalItems + "-"
              + (totalItems + itemsPerPage - 1));
            cmbPageSelector2.addItem(totalItems + "-"
              + (totalItems + itemsPerPage - 1));
            cmbPageSelector1ItemCount++;
        }

        enableDisableNavComponents();

        // Update interface if
        // a) first item added to the page after the selected one
        // b) first item added overall
        if (totalItems == ((cmbPageSelector1.getSelectedIndex() + 1) *
          itemsPerPage) + 1
          || totalItems == 1) {
            Main.updateInterface();
        }
    }

    private synchronized void enableDisableNavComponents()
    {
        // Setup nav buttons accordingly
        // plNav1
        btnBack1.setEnabled(cmbPageSelector1.getSelectedIndex() - 1>= 0);
        btnForward1.setEnabled(cmbPageSelector1.getSelectedIndex() + 1
          <= cmbPageSelector1.getItemCount() - 1);
        // plNav2
        btnBack2.setEnabled(cmbPageSelector2.getSelectedIndex() - 1 >= 0);
        btnForward2.setEnabled(cmbPageSelector2.getSelectedIndex() + 1
          <= cmbPageSelector2.getItemCount() - 1);

        // Combo boxes only enabled when there is more than one page
        cmbPageSelector1.setEnabled(btnBack1.isEnabled() || btnForward1.isEnabled());
        // Both selectors use the top buttons' state because the listener keeps both on the same
        // index.
        cmbPageSelector2.setEnabled(btnBack1.isEnabled() || btnForward1.isEnabled());
    }

    public synchronized boolean isForwardEnabled()
    {
        return btnForward1.isEnabled();
    }

    public synchronized boolean isBackEnabled()
    {
        return btnBack1.isEnabled();
    }

    public synchronized void removeAllResults()
    {
        // removeAllItems and addItem fire selection events. The listener must not try to load a
        // page from half-cleared state.
        removingAllResults = true; // Suppresses combo box action handling while clearing

        diskHandler.deletePages(memoryPages.size(), pageCount + 1);

        totalItems = 0;
        totalHTMLItems = 0;
        pageCount = 0;
        memoryPages = new ArrayList<List<PageWrapper>>();
        currentPage = new ArrayList<PageWrapper>();
        running = false;

        cmbPageSelector1.removeAllItems();
        cmbPageSelector1.addItem((totalItems + 1) + "-" + (totalItems + itemsPerPage));
        cmbPageSelector1ItemCount = 1;

        cmbPageSelector2.removeAllItems();
        cmbPageSelector2.addItem((totalItems + 1) + "-" + (totalItems + itemsPerPage));

        display.removeAllResults();

        // Reset navigation buttons
        btnBack1.setEnabled(false);
        btnForward1.setEnabled(false);
        btnBack2.setEnabled(false);
        btnForward2.setEnabled(false);

        removingAllResults = false;
        Main.updateInterface();
    }

    public synchronized void finished()
    {
        running = false;

        // The last page is placed by the same memory cap as in addResult, so getPage finds it once
        // running is false.
        if (memoryPages.size() * itemsPerPage < maxItemsInMemory) {
            memoryPages.add(currentPage);
        }
        else {
            diskHandler.storePage(pageCount, currentPage);
        }

        // Update last page item in nav box with accurate range
        if (totalItems > 0) { // Only if some successful results
            // Removing and re-adding the last entry can change the selection and fire the
            // listeners. The flag stops that from reloading a page, and the saved index is put
            // back afterwards.
            ignoreSelectionEvents = true;

            int index = cmbPageSelector1.getSelectedIndex();
            cmbPageSelector1.removeItemAt(cmbPageSelector1.getItemCount() - 1);
            // The final page's label is trimmed to the real last item. With 100 per page and 250
            // items, pageCount is 2, giving "201-250".
            cmbPageSelector1.addItem((pageCount * itemsPerPage) + 1 + "-" + totalItems);
            cmbPageSelector1.setSelectedIndex(index);

            index = cmbPageSelector2.getSelectedIndex();
            cmbPageSelector2.removeItemAt(cmbPageSelector2.getItemCount() - 1);
            cmbPageSelector2.addItem((pageCount * itemsPerPage) + 1 + "-" + totalItems);
            cmbPageSelector2.setSelectedIndex(index);

            ignoreSelectionEvents = false;
        }
    }

    public synchronized JPanel getNavigation()
    {
        return plNav1;
    }

    public synchronized JPanel getNavigation2()
    {
        return plNav2;
    }

    public void updateTitleText()
    {
        display.updateResultsCount(totalItems);
    }

    public synchronized void killResultCountUpdater()
    {
        resultCountUpdater.stopNow();
    }

    public synchronized void saveXMLPagesToZipFile(final ZipOutputStream out,
            String persistedTabName,
            ThreadedResultHandler trh,
            boolean filterIgnoredProblems)
    throws Exception
    {
        // With no results, no zip entry is created at all.
        if (getTotalItems() == 0) {
            return;
        }

        // Build a matcher / checker object
        IgnoreResultChecker irc = new IgnoreResultChecker();

        // Create entry for toolbar tab data
        out.putNextEntry(new ZipEntry(persistedTabName));

        // Write out the data as XML
        int pagesOfPageWrappersCount = getPageCount();
        for (int i = 0; i < pagesOfPageWrappersCount; i++) {
            List<PageWrapper> pageWrappers = getPage(i);
            for (PageWrapper pw : pageWrappers) {
                if (filterIgnoredProblems) {
                    pw = pw.getContentFreeClone();
                    // The clone is checked, so a page with no problems, or only ignored ones, is
                    // left out of the filtered save.
                    if (irc.check(pw) || pw.getProblems().size() == 0) {
                        // No problems / only problems were ignored in GUI
                        // so must be ignored for filtered copy
                        continue;
                    }
                }

                // Write to DOM and then attempt to transform to XML and write string
                DocumentBuilderFactory dbfac = DocumentBuilderFactory.newInstance();
                DocumentBuilder        docBuilder = dbfac.newDocumentBuilder();
                Document               doc = docBuilder.newDocument();
                pw.getPS().writeToDOM(doc, null);

                // Write DOM to String
                StringWriter sw = new StringWriter();
                StreamResult result = new StreamResult(sw);
                DOMSource source = new DOMSource(doc);
                TransformerFactory       transformer = TransformerFactory.newInstance();

                Transformer trans = transformer.newTransformer();
                trans.setOutputProperty(OutputKeys.INDENT, "yes");
                trans.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
                trans.transform(source, result);

                String xmlString = sw.toString();

                // Write data to stream
                byte[] bytes = xmlString.getBytes("UTF-8");
                out.write(bytes, 0, bytes.length);
                out.flush();

                // Just check if scan should abort
                trh.checkExit();
                // Returning here skips closeEntry, so the current entry is left open.
                if (trh.isExitEarly()) {
                    return;
                }
            }
        }
        out.closeEntry();
    }

    public int getTotalItems()
    {
        return totalItems;
    }

    public int getTotalHTMLItems()
    {
        return totalHTMLItems;
    }

    public synchronized int getPageCount()
    {
        return cmbPageSelector1.getItemCount();
    }

    public synchronized List<PageWrapper> getPage(int page)
    {
        // Compares with its own counter instead of the combo's item count. While results are still
        // arriving, the last index is the live currentPage, which is in neither memoryPages nor
        // the disk store.
        if (running && page == cmbPageSelector1ItemCount - 1) {
            return currentPage;
        }
        else if ((memoryPages.size() - 1) >= page) {
            return memoryPages.get(page);
        }
        else { // Page stored on disk
            return diskHandler.getPage(page);
        }
    }

    // This method gets a PageWrapper irrespective of the page its on
    // This avoids GUI having to do this to get a PageWrapper from a table
    // Provide an overall result no (0 based)
    public synchronized PageWrapper getPageWrapper(int resultNoToGet)
    {
        int pageNo = 0;
        int matchPageNo = -1;
        int pageFirstItemResultNo = -1;
        // Finds the page as resultNoToGet / itemsPerPage. With 100 per page, result 250 is on page
        // 2 at offset 50. It needs resultNoToGet >= 0 and itemsPerPage > 0, or the loop never
        // ends.
        while (matchPageNo == -1) {
            pageFirstItemResultNo = pageNo * itemsPerPage;
            int pageLastItemResultNo = pageFirstItemResultNo + itemsPerPage;
            if (resultNoToGet >= pageFirstItemResultNo &&
              resultNoToGet < pageLastItemResultNo) {
                matchPageNo = pageNo;
            }
            pageNo++;
        }

        // Get the items for page which should have some or zero
        List<PageWrapper> pageItems = getPage(matchPageNo);

        // With items we can get the result as they will ALL be present (even if
        // page is current unfinished one)
        return pageItems.get(resultNoToGet - pageFirstItemResultNo);
    }
}
