/*
 * Background countdown that updates the dialogue's timer label once a second and then asks the
 * dialogue to retry. Label updates and the retry are both posted to the Swing event thread. The
 * retry is queued once the loop ends, whether the count ran out or the volatile stopNow flag ended
 * it early.
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.Main;

import javax.swing.SwingUtilities;

/**
 * This class counts down from 30 to 0 and then asks the dialogue to do a retry
 */
class NotConnectedTimerThread
  extends Thread

{
 private NotConnectedToInternetDialogue notConnectedToInternetDialogue;
 private volatile boolean stopNow=false;

 public NotConnectedTimerThread(NotConnectedToInternetDialogue _notConnectedToInternetDialogue)
  {
   notConnectedToInternetDialogue=_notConnectedToInternetDialogue;
  }

 public void run()
  {
   for (int i=30;i>0 && !stopNow;i--)
    {
     try
      {
       Thread.sleep(1000);
      }
     catch(Exception e)
      {
       Main.println("Thread sleep error: "+e);
      }

     // Each label update shows i after a one-second sleep, so it reads 30 first and 1 last.
     final int finalSecs=i;

     SwingUtilities.invokeLater(new Runnable()
      {
       public void run()
        {
         notConnectedToInternetDialogue.timer.setText((Main.isMTrawl()?"mTrawl":"LanmeRen")+" will automatically retry in " + finalSecs + " seconds.");
        }
      });

    }
   SwingUtilities.invokeLater(new Runnable()
    {
     public void run()
      {
       notConnectedToInternetDialogue.retry();
      }
    });
  }

 public void stopNow() { stopNow=true; }
}
