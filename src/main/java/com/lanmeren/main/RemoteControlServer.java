/*
 * Runs a loopback-only listener that lets a local client start a trawl on one URL, poll for new
 * result HTML, or stop the trawl, all through query strings. start binds the socket and spawns a
 * thread that reads each request's headers, takes the text after '?' in the request target and
 * passes it to commandIssued. commandIssued dispatches on the value of the first key/value pair.
 * Trawl callbacks append HTML fragments and markers to resultsHTMLBuffer, and each poll drains
 * that buffer. startTrawl waits until Main is idle, clears the buffer and replaces the
 * RCTimeoutTracker, which is handed this server.
 */
package com.lanmeren.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.StringTokenizer;

public class RemoteControlServer {

	/**
	 * These are matched against the value of the first query pair, as in
	 * "?cmd=<COMMAND_START>&url=..."; the key name of that first pair is never checked.
	 */
	public static final String 	COMMAND_START = "o_hai_4566577",
								REQUEST_GET_NEW_RESUTLS = "meow_561657",
								REQUEST_STOP_TRAWL = "k_thnks_bye_2346557";

	/**
	 * Created lazily; getIns is synchronized so concurrent first calls still produce one instance.
	 */
	private static RemoteControlServer instance = null;

	private ServerSocket ss;
	/**
	 * Set true before binding is attempted and set back to false only when every bind attempt
	 * fails.
	 */
	private boolean 	isRunning = false;
	/**
	 * Shared by trawl callbacks and the request thread; each poll takes the whole content and
	 * empties it.
	 */
	private StringBuffer resultsHTMLBuffer = new StringBuffer();
	/**
	 * Kept so that a new start can kill the previous tracker before replacing it.
	 */
	private RCTimeoutTracker rcTimeoutTracker = null;

	private RemoteControlServer() {
	}

	public static synchronized RemoteControlServer getIns() {
		if (instance != null) return instance;
		instance = new RemoteControlServer();
		return instance;
	}


	// Tries to bind the given port up to 10 times, then serves requests on a background thread
	public void start(int port) {
		isRunning = true;
		IOException lastException = null;
        // Up to ten attempts with no delay between them, bound to the loopback address with a
        // backlog of 50. The first success breaks out with ss set.
        for(int i=0;i<10;i++) {
        	try {
        		ss = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        	}catch(IOException e) {
        		lastException=e;
        		System.out.println("RC: Binding server socket failed, retrying (" + i + ") " + e.toString()+" for port: "+port);
        		continue;
        	}
        	break;
        }
        // On a first call ss is still null only if all ten attempts threw, so lastException is set
        // here.
        if (ss==null) {
        	System.out.println("RC: Binding port failed: " + lastException.toString());
        	isRunning = false;
        	return;
        }
        System.out.println("RC: Listening for RC connections on port "+port);

        Runnable r = new Runnable() {
            public void run() {
                // This loop never exits; an IOException on one connection is logged and the next
                // accept follows.
                while(true) {
                	try {
                		Socket socket = ss.accept();
                    	System.out.println("RC: accept remote connection");
                        BufferedReader br = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                        StringBuffer sb = new StringBuffer(10000);
                        // Seeded non-null so the loop runs at least once. Reading stops at the
                        // blank line that ends the headers, or at end of stream, where readLine
                        // returns null and "null\n" is appended; any body is never read.
                        String line="x";
                        while(line != null && !line.equals("")) {
                        	line = br.readLine();
                            sb.append(line + "\n");
                        }
                        String requestType = null;
                        String resourceString = null;
                        // Splits on whitespace: "GET /x?cmd=a HTTP/1.1" gives requestType "GET"
                        // and resourceString "/x?cmd=a"; the method itself is not checked.
                        StringTokenizer st = new StringTokenizer(sb.toString());
                        if (st.hasMoreTokens()) requestType = st.nextToken().trim();
                        if (st.hasMoreTokens()) resourceString = st.nextToken().trim();
                        if (requestType == null || resourceString == null) {
                        	System.out.println("RC: Disregarding command, null requestType or resourceString");
                        	socket.close();
                        	continue;
                        }
                        // Requires a '?' with at least two characters after it: "/?a" gives 3-1=2
                        // and is rejected, "/?ab" gives 4-1=3 and is accepted.
                        if (resourceString.indexOf("?") < 0 || resourceString.length()-resourceString.indexOf("?") < 3) {
                        	System.out.println("RC: Disregarding command, ? not found");
                        	socket.close();
                        	continue;
                        }
                        String resourceSubstring = resourceString.substring(resourceString.indexOf("?")+1);
                        System.out.println("RC: resourceSubstring: "+resourceSubstring);
                        // Commands that answer have already closed the socket in returnResponse;
                        // this close covers the paths that send nothing back.
                        RemoteControlServer.this.commandIssued(resourceSubstring, socket);
                        socket.close();
                	}catch(IOException e) {
        	    		System.out.println("RC: Command exception: "+e.toString());
        			}
                }
            }
        };

        Thread t = new Thread(r);
        t.start();
	}

	public String getBindingMessage() {
		// Empty until a socket is bound; otherwise reports the port actually bound.
		return ss == null ? "" : " :: RC bound to port " + ss.getLocalPort();
	}

	public boolean isRunning() {
		return isRunning;
	}

	/**
	 * The marker lets the polling client detect that the first page failed; it is delivered with
	 * the next poll.
	 */
	public void signalFirstPageError() {
		resultsHTMLBuffer.append("<!--dt-demo-results-error-end-->");
	}

	public void signalTrawlFinished() {
		//Add hidden warning to end of page
		synchronized(resultsHTMLBuffer) {
			resultsHTMLBuffer.append("<!--dt-demo-results-end-->");
			TrialHiddenWarningSmall trialHiddenWarning = Main.getTrialHiddenWarning();
			if (trialHiddenWarning != null) {
				String text = trialHiddenWarning.getText();
				// The document wrapper tags are stripped so the text can sit inside the client's
				// own page.
				text = text.replace("<html>", "");
				text = text.replace("</html>", "");
				text = text.replace("<head>", "");
				text = text.replace("</head>", "");
				text = text.replace("<body>", "");
				text = text.replace("</body>", "");
				resultsHTMLBuffer.append("<!--HIDDEN_WARNING_START"+text+"HIDDEN_WARNING_END-->");
			}
		}
	}

	public void addToResultsHTMLBuffer(String string) {
		string = string.replace("<html>", "");
		string = string.replace("</html>", "");
		string = string.replace("<head>", "");
		string = string.replace("</head>", "");
		string = string.replace("<body>", "");
		string = string.replace("</body>", "");
		// Each fragment is followed by a results marker and spacing breaks, which the client
		// receives in order on its next poll.
		resultsHTMLBuffer.append(string+"<!--results--><br /><br /><br />");
	}



		/**
		 * Synchronized on the server, so request commands and stopEarly run one at a time;
		 * startTrawl can hold this lock while waiting for Main. Example:
		 * "cmd=X&url=http%3A%2F%2Fa.b" gives the pairs ["cmd","X"] and ["url","http%3A%2F%2Fa.b"].
		 * An unrecognised command value writes no response.
		 */
		private synchronized void commandIssued(String resourceSubstring, Socket socket) {
			//Split into key / value pairs on &, the first pair holds the command
			StringTokenizer keyValuePairs = new StringTokenizer(resourceSubstring, "&");
			if (!keyValuePairs.hasMoreTokens()) {
            	System.out.println("RC: Disregarding command, command type not found");
            	return;
			}
			String commandKeyValuePairString = keyValuePairs.nextToken();
			String[] commandKeyValuePair = getKeyValuePair(commandKeyValuePairString);
			if (commandKeyValuePair == null) return; //errors already shown
			if (commandKeyValuePair[1].equals(COMMAND_START)) {
				//Get the next pair, this contains url=urlxyz
				if (!keyValuePairs.hasMoreTokens()) {
	            	System.out.println("RC: Disregarding start command, url key / value pair not found");
	            	return;
				}
				// A URL value containing a raw '&' is cut at that character, and a raw '=' yields
				// three tokens and is rejected, so both must arrive percent-encoded.
				String[] urlKeyValuePair = getKeyValuePair(keyValuePairs.nextToken());
				if (urlKeyValuePair == null) return; //errors already shown
				if (!urlKeyValuePair[0].equals("url")) {
	            	System.out.println("RC: Disregarding start command, url key incorrect");
	            	return;
				}
				//Do the start here, seed list is a single url
				String url;
				try {
					// A bad escape such as "%zz" makes decode throw IllegalArgumentException,
					// which is caught below.
					url = java.net.URLDecoder.decode(urlKeyValuePair[1], "UTF-8");
					startTrawl(url, socket);
				} catch (UnsupportedEncodingException e) {
	            	System.out.println("RC: Disregarding start command, unsupported encoding exception for url");
	            	return;
				} catch (IllegalArgumentException e) {
	            	System.out.println("RC: Disregarding start command, malformed url encoding");
	            	return;
				}

			}else if (commandKeyValuePair[1].equals(REQUEST_GET_NEW_RESUTLS)) {
				updateResults(socket);
			}else if (commandKeyValuePair[1].equals(REQUEST_STOP_TRAWL)) {
				stopTrawl(socket);
			}
		}

		private void updateResults(Socket socket) {
			String updateContent = null;
            synchronized(resultsHTMLBuffer) {
            	// Read and clear happen under one lock, so each fragment goes to exactly one poll;
            	// the response is empty when nothing new has arrived.
            	updateContent = resultsHTMLBuffer.toString().trim();
            	resultsHTMLBuffer.delete(0, resultsHTMLBuffer.length());
            }
            returnResponse(socket, updateContent);
		}

		private void startTrawl(String siteURL, Socket socket) {
			//See if we are still running
			while(Main.isBusy()) {
            	try {
            		Thread.sleep(500);
            	}catch(Exception e) {

            	}
            }


			System.out.println("RC: Starting trawl for url: "+siteURL);
			synchronized(resultsHTMLBuffer) {
				// Clearing before launch means the first poll returns only this trawl's output.
				resultsHTMLBuffer.delete(0, resultsHTMLBuffer.length());
			}
			// The previous tracker is killed before a new one is created, so only one tracks the
			// current trawl.
			if (rcTimeoutTracker != null) rcTimeoutTracker.kill();
			rcTimeoutTracker = new RCTimeoutTracker(this);
			rcTimeoutTracker.setPriority(Thread.MIN_PRIORITY);
			rcTimeoutTracker.start();
			Utils.clearPersistantProblemHiding();
			//launch trawl
			Main.rcStartTrawl(siteURL);
			returnResponse(socket, "ok");
		}

		/**
		 * Does nothing once the trawl has ended; otherwise it stops the trawl and appends a marker
		 * so the client sees that the trawl was cut short.
		 */
		protected synchronized void stopEarly() {
			if (!Main.isBusy()) return;
            System.out.println("RC: Stopping early, max trawl time reached");
			Main.rcStopTrawl();
			resultsHTMLBuffer.append("<!--dt-demo-results-premature-end-->");
		}

		private void stopTrawl(Socket socket) {
            System.out.println("RC: Stopping trawl");
			Main.rcStopTrawl();
			synchronized(resultsHTMLBuffer) {
				// Discards results not yet polled, so a later poll does not return output from the
				// stopped trawl.
				resultsHTMLBuffer.delete(0, resultsHTMLBuffer.length());
			}
			returnResponse(socket, "ok");
		}

		private void returnResponse(Socket socket, String response) {
			try {
				//Send content to output stream of socket
	    		PrintWriter writer = new PrintWriter(socket.getOutputStream());
	    		// A minimal HTTP reply with a status, a content type, a blank line and the body;
	    		// there is no Content-Length, so the client reads until the socket closes.
	    		writer.println("HTTP/1.1 200 OK");
	    		writer.println("Content-Type: text/html");
	    		writer.println();
	    		writer.println(response);
	    		writer.println();
	    		writer.flush();
	    		writer.close();
	    		socket.close();
			} catch (IOException e) {
        		System.out.println("RC: Unable to send response, becuase: " + e);
			}
		}

		//Returns pair, lhs is [0] and rhs is [1], or null after reporting an incorrect pair
		private String[] getKeyValuePair(String string) {
			// Examples: "url=a" gives ["url","a"]; "url=" gives one token and returns null;
			// "a=b=c" gives three tokens and returns null.
			StringTokenizer keyValuePairs = new StringTokenizer(string, "=");
			if (keyValuePairs.countTokens() != 2) {
		    	System.out.println("RC: Disregarding command, incorrect key / value pair: "+string);
		    	return null;
			}
			return new String[] {keyValuePairs.nextToken(), keyValuePairs.nextToken()};
		}


}
