/*
 * Runs inside a progress dialog to fetch one device file. It invokes the client's getFile action
 * with the remote path, resolves the transfer job that comes back, and polls the job's state and
 * progress every 100 ms until the job completes or cancel is set. On success it pulls the
 * station's staged temp file to the local machine into receivedFile, which the caller reads after
 * the dialog returns. After a cancel or any other end state that field stays null.
 */
package com.zenvalia.sedonanet;

import com.zenvalia.sedonanet.comm.BSoxClient;
import com.zenvalia.sedonanet.comm.BSoxFileTransferJob;

import java.io.File;

import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Subscriber;
import javax.baja.ui.BProgressDialog;

public class GetFileWorker extends BProgressDialog.Worker
{
  BSoxClient client;
  
  public GetFileWorker(BSoxClient client, String remotePath)
  {
    this.client=client;
    this.remotePath=remotePath;
  }

  @Override
  public void doCancel() throws Exception
  {
    cancel=true;
    if (job != null) job.cancel();
  }

  @Override
  public void doRun() throws Exception
  {
    subscriber = new Subscriber()
    {
      @Override
      public void event(BComponentEvent event)
      {
      }
    };

    BOrd jobOrd = (BOrd)client.invoke(BSoxClient.getFile, BString.make(remotePath));
    // Syncing first lets the job the action just created be resolved locally through its ord.
    client.getComponentSpace().sync();
    
    job = (BSoxFileTransferJob) jobOrd.get(client);
    // Events are ignored here; the subscription only keeps the job's properties current for the
    // polling below.
    subscriber.subscribe(job);
    
    Property currentProgressProp = job.getProperty("currentProgress");

    synchronized (this.lock)
    {
      while (!job.getJobState().isComplete() && !this.cancel)
      {
        if (job.getJobState() == BJobState.canceled)
        {
          subscriber.unsubscribeAll();
          throw new Exception("Job failed");
        }

        String currentProgress = job.get(currentProgressProp).toString();
        // Text is passed on only when it is non-empty and has changed; otherwise only the
        // percentage is updated.
        if ((currentProgress.length() > 0) && (!currentProgress.equals(this.lastProgress)))
        {
          this.lastProgress = currentProgress;
          
          updateProgress(job.getProgress(), currentProgress);
        }
        else
        {
          updateProgress(job.getProgress());
        }

        try
        {
          // This wait acts as the poll interval; an interrupt ends the run with the exception
          // wrapped.
          this.lock.wait(100);
        }
        catch (Exception e)
        {
          subscriber.unsubscribeAll();
          throw new Exception(e);
        }
      }
    }
    client.getComponentSpace().sync();
    subscriber.unsubscribeAll();

    if (this.cancel)
      return;

    // job finished -- did we get a file or not?
    if (job.getJobState() == BJobState.success)
    {
      receivedFile = OntrolFileUtil.pipeTempFileFromStation(client.getSession());
    }
    else
    {
      receivedFile=null;
    }
  }

  private Object lock = new Object();
  private String lastProgress;
  private String remotePath;
  private BSoxFileTransferJob job;
  private Subscriber subscriber;
  private boolean cancel;

  public File receivedFile;

}
