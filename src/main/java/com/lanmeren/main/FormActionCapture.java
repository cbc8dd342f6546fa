package com.lanmeren.main;

import com.lanmeren.persistence.PSM;

import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;

public class FormActionCapture 
{
	private int port;
	private PageWrapper pw;
	private volatile boolean kill = false;
	private String formPageHTML; // with added tags
	private TextUtils tu = new TextUtils();
	private ServerSocket ss;
	private FormParser formParser;
	private FormActionCaptureDialogue formActionCaptureDialogue;
	private boolean invalidRequestProcessed = false;
	private HTMLUtils htmlUtils;
	
	public FormActionCapture(int _port, PageWrapper _pw, FormActionCaptureDialogue _formActionCaptureDialogue)
	{
		port = _port;
		pw = _pw;
		htmlUtils = new HTMLUtils(port);
		formActionCaptureDialogue = _formActionCaptureDialogue;
		formPageHTML = pw.getContent();
		
		transformHTML();
		threadCapture();
	}
	
	public void kill()
	{
		kill = true;
		if (ss != null)
		{
			try{ss.close();} catch (Exception e){}
		}
	}
	
	private void transformHTML()
	{	
		// Fully qualify links
		Qualifier q = new Qualifier();			
		formPageHTML = q.fullyQualifyLinkedFiles(pw.getURL(), formPageHTML);
		
		// Rewrite the form actions to point at the local port
		PageWrapper formParserPW = new PageWrapper();
		formParserPW.setURL(pw.getURL());
		formParserPW.setContent(formPageHTML);
		formParserPW.setParserPrep(new ParserPrep(formPageHTML));
		formParser = new FormParser(formParserPW);
		
		formPageHTML = formParser.replaceFormActions(port);
		
		// Insert some kind of message explaining the purpose of this page
		if (PSM.getIns().getGRoot().getAdvancedSettingsOther().
				isShowDTHeaderOnFormPages())
		{
			String formPageHeader = null;
			if (!formParser.replaceFormActionsDetectedScript())
			{
				formPageHeader = htmlUtils.getLogoHeader("This page was served by LanmeRen to capture a Form Action","Please enter information into the form and submit as normal.");
			}
			else
			{
				formPageHeader = htmlUtils.getLogoHeader("This page was served by LanmeRen to capture a Form Action","Please enter information into the form and submit as normal.<br>WARNING: Script detected in one or more forms; LanmeRen may not capture some form data.");
			}
			
			int bodyPos = tu.findNextStringIgnoreQuotes(formPageHTML, 0, "<body", true);
			int bodyClosePos = -1;
			if (bodyPos != -1)
				bodyClosePos = tu.findNextStringIgnoreQuotes(formPageHTML, bodyPos, ">", true);
			if (bodyClosePos != -1)
			{
				StringBuffer sb = new StringBuffer(formPageHTML);
				sb.insert(bodyClosePos + 1, formPageHeader);
				formPageHTML = sb.toString();
			}
			else formPageHTML = formPageHeader + formPageHTML;
		}
	}

	private void threadCapture()
	{
		Thread t = new Thread(
				new Runnable(){
					public void run(){
						try {captureImpl();}
						catch (IOException e){
							// If kill flagged by user, just terminate
							if (kill) return;
							try{ss.close();}catch (Exception e2){}
							
							// Report exeption if we 
							// aren't manually killing
							if (formActionCaptureDialogue != null)
								formActionCaptureDialogue.reportIOException(e);
						}
					}
				}
		);
		t.start();
		
	}
	
	private void captureImpl() throws IOException
	{
		ss = new ServerSocket(port);
		threadedBrowserLaunch();
		
		// Listen for HTTP requests
		while (!kill)
		{			
			Socket socket = ss.accept();
			
			BufferedReader br = new BufferedReader(new InputStreamReader(socket.getInputStream()));	
			StringBuffer sb = new StringBuffer(10000);
			String line = "x";
			while ((line != null) && (!line.equals("")))
			{
				line = br.readLine();
				if (line != null) sb.append(line + "\n");
			}
			
			if (sb.toString().trim().length() == 0) continue;
			
			String requestType = null;
			String resourceString = null;
			
			StringTokenizer st = new StringTokenizer(sb.toString());
			if (st.hasMoreTokens())
			{
				requestType = st.nextToken().trim();
			}
			if (st.hasMoreTokens())
			{
				resourceString = st.nextToken().trim();
			}
			
			if ((requestType==null) || (resourceString == null))
			{
				// if not already processed, send message explaining can't handle request
				if (!invalidRequestProcessed)
					invalidRequest(socket); 
				continue;
			}
			
			{
				Main.println("Request type: " + requestType + " resource string: " + resourceString);
				
				if (resourceString.indexOf("logoHeader60.png") != -1)
				{
					sendImage(socket, "logoHeader60.png");
					continue;
				}
				else if (resourceString.indexOf("success.png") != -1)
				{
					sendImage(socket, "success.png");
					continue;
				}
				else if (resourceString.indexOf("failure.png") != -1)
				{
					sendImage(socket, "failure.png");
					continue;
				}
				
				// If request is for hidden file expected to be there with added page content, return the page content
				else if (resourceString.indexOf("dtInitial") != -1)
				{
					PrintStream writer = new PrintStream(socket.getOutputStream(), true, pw.getEncoding());
					writer.println("HTTP/1.0 200 OK");
					writer.println("Content-Type: text/html");
					writer.println("");
					writer.println(formPageHTML);
					writer.println();
					writer.flush();
					writer.close();
					socket.close();
					continue;
				}
				
				// for all other requests without a UID, reply that the request can't be fulfilled
				else if (resourceString.indexOf("BeginDTUID") == -1)
				{
					PrintWriter writer = new PrintWriter(socket.getOutputStream());
					writer.println("LanmeRen cannot fulfill this request");
					writer.println();
					writer.flush();
					writer.close();
					socket.close();
					continue;
				}
				
				// Pull out request fields
				st = new StringTokenizer(sb.toString(), "\n\r");
				Map<String, String> requestElements = new HashMap<String, String>();
				while (st.hasMoreTokens())
				{
					line = st.nextToken();
					StringTokenizer st2 = new StringTokenizer(line, ":");
					String key = null;
					String value = null;
					if (st2.hasMoreTokens()) key = st2.nextToken().trim();
					if (st2.hasMoreTokens()) value = st2.nextToken().trim();
					
					if ((key != null) && (value != null)) requestElements.put(key, value);
				}
				
				// If post, read in specified length of data
				boolean isPOST = requestType.equalsIgnoreCase("POST");
				StringBuffer postData = new StringBuffer();
				
				if (isPOST)
				{
					int contentLength = -1;
					try {
						contentLength = new Integer(requestElements.get("Content-Length")).intValue();						
					}
					catch (Exception e){}
					
					if (contentLength < 0)
					{
						// Can't process the post data, send message and continue
						PrintWriter writer = new PrintWriter(socket.getOutputStream());
						writer.println("LanmeRen cannot read the post data, the Content-Length field was missing or incorrect");
						writer.println();
						writer.flush();
						writer.close();
						socket.close();
						continue;
					}
					else
					{
						for (int i = 0; i < contentLength; i++)
						{
							int c = br.read();
							if (c == -1) break;
							postData.append((char) c);
						}
					}
				}
				
				handleSubmit(socket, isPOST, resourceString, requestElements, postData.toString());
			}
		} // end iterate over requests
	} // end capture
	
	private void handleSubmit(Socket socket, boolean isPOST, String resourceString, Map<String, String> requestElements, String postData) throws IOException
	{
		// Get UID
		Map<Long, String> uidHash = formParser.getFormUIDMap();
		// Extract tagged UID string, send warning page and break if found tag is poorly formed / UID not in map
		int openTagPos = resourceString.indexOf("BeginDTUID");
		int closeTagPos = resourceString.indexOf("EndDTUID");
		if ((openTagPos == -1) ||
			(closeTagPos == -1) ||
			(openTagPos > closeTagPos))
		{
			invalidUID(socket);
			return;
		}
		String uidString = resourceString.substring(openTagPos + 10, closeTagPos);
		Long uidLong = new Long(uidString);
		if (!uidHash.containsKey(uidLong)){
			invalidUID(socket);
			return;
		}
		
		// strip out old parameters from resource string
		String endResourceString = resourceString.substring(closeTagPos + 8);
		String correctedResourceString = uidHash.get(uidLong) + endResourceString;
		
		// Send 'success' message to user
		PrintWriter writer = new PrintWriter(socket.getOutputStream());
		writer.println("HTTP/1.0 200 OK");
		writer.println("Content-Type: text/html");
		writer.println("");
		writer.println(htmlUtils.getSuccessResultPage("Thank You", "", "", "Thank You", new String []{
		"Your Form Action Capture was successful;",
		"You can now close this browser tab or window and return to LanmeRen"}));
		
		writer.flush();
		writer.close();
		
		socket.close();				
		
		if (formActionCaptureDialogue != null)
			reportSuccess(isPOST, correctedResourceString, requestElements, postData);
	}
	
	private void sendImage(Socket socket, String imageName) throws IOException
	{
		ImageIcon ii = IO.getImageIcon(imageName);
		Image image = ii.getImage();
		
        GraphicsEnvironment gEnviron = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice gDevice = gEnviron.getDefaultScreenDevice();
        GraphicsConfiguration gConfig = gDevice.getDefaultConfiguration(); 
        BufferedImage bi = gConfig.createCompatibleImage(ii.getIconWidth(), ii.getIconHeight(), BufferedImage.TYPE_INT_RGB);  
         
		Graphics g = bi.createGraphics();
		g.drawImage(image,0,0,null);
		g.dispose();
		
		OutputStream os = socket.getOutputStream();
		
		PrintWriter writer = new PrintWriter(os);
		writer.println("HTTP/1.0 200 OK");
		writer.println("Content-Type: image/png");
		writer.println("");
		writer.flush();
	
		javax.imageio.ImageIO.write(bi, "png", os);
		
		os.close();
		socket.close();		
	}
	
	
	private void reportSuccess(final boolean isPOST, final String correctedResourceString, 
			final Map<String, String> requestElements, final String postData)
	{
		Thread t = new Thread(
				new Runnable(){
					public void run(){
						formActionCaptureDialogue.reportSuccess(isPOST, correctedResourceString, 
								requestElements, postData);
					}
				});
		t.start();
		
		this.threadedUnbind();
	}
	
	private void invalidUID(Socket socket) throws IOException
	{
		PrintWriter writer = new PrintWriter(socket.getOutputStream());
		writer.println("HTTP/1.0 200 OK");
		writer.println("Content-Type: text/html");
		writer.println("");
		writer.println(htmlUtils.getFailureResultPage("Form Action Capture Error", "", "", "Form Action Capture Error", "Your request did not contain a valid unique identifier.<br>You will need to close this browser tab or window and try again.<br>Possible reasons for this failure are...", new String []{
		"You submitted a form in a browser tab or window opened for a previous LanmeRen Form Action capture;",
		"LanmeRen couldn't understand the html which makes up this form;",
		"You're default web browser is not supported (Internet Explorer, Firefox & Safari are all supported);",
		"Your firewall stopped this form being submitted propperly."}));
		
		writer.flush();
		writer.close();
		
		socket.close();				
		
		Thread t = new Thread(
				new Runnable(){
					public void run(){
						Main.println("Reporting failure due to invalid UID");
						if (formActionCaptureDialogue != null)
							formActionCaptureDialogue.reportFailure();
					}
				}
		);
		t.start();
		
		this.threadedUnbind();
	}
	
	private void invalidRequest(Socket socket) throws IOException
	{
		PrintWriter writer = new PrintWriter(socket.getOutputStream());
		writer.println("HTTP/1.0 200 OK");
		writer.println("Content-Type: text/html");
		writer.println("");
		writer.println(htmlUtils.getFailureResultPage("Form Action Capture Error", "", "", "Form Action Capture Error", "LanmeRen did not understand this request, you should...", new String []{
		"Check your firewall isn't blocking page requests to LanmeRen,",
		"Make sure you're using either Internet Explorer, Firefox or Safari as your default browser,",
		"... Then close this browser tab or window and try creating the form action again"}));
		
		writer.flush();
		writer.close();
		
		Thread t = new Thread(
				new Runnable(){
					public void run(){
						Main.println("Reporting failure to to invalid request");
						if (formActionCaptureDialogue != null)
							formActionCaptureDialogue.reportFailure();
					}
				}
		);
		t.start();
		
		this.threadedUnbind();
		
		invalidRequestProcessed = true;
	}
	
	
	private void threadedBrowserLaunch()
	{
		Thread t = new Thread(
				new Runnable(){
					public void run(){
						try {Thread.sleep(3000);}
						catch (Exception e){Main.println("Thread sleep error: " + e);}
						Utils.launchBrowser("http://localhost:" + port + "/dtInitial/uid" + Math.random());
						formActionCaptureDialogue.reportBroserLaunched();
					}
				}
		);
		t.start();
		
	}
	
	private void threadedUnbind()
	{
		Thread t = new Thread(
				new Runnable(){
					public void run(){
						try {Thread.sleep(5000);} 
						catch (Exception e){Main.println("Thread sleep error: " + e);}
						kill();
						formActionCaptureDialogue.reportEnded();
					}
				}
		);
		t.start();
	}
	
	public static void main(String [] args) throws IOException
	{
		PageWrapper pw = new PageWrapper();
		pw.setContent(IO.httpPageDownload("http://www.site.example/contact.htm").getContent());
		pw.setURL("http://www.site.example/contact.htm");
		pw.setParserPrep(new ParserPrep(pw.getContent()));
		new FormActionCapture(8080, pw, null);
	}
}
