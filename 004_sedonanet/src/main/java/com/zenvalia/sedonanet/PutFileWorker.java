/*
 * Uploads a queue of local files to a station and has the station send each one on to the device,
 * inside a progress dialog. Callers queue files with addTransfer before the dialog runs. For each
 * file, doRun pipes it to the station's teltariaTemp folder, invokes putFile with the same
 * relative destination, and polls the returned job every 100 ms. A cancel stops the run between or
 * during files, and a failed upload throws and ends it. Jobs ending in anything but success only
 * stay out of the count that allSent checks.
 */
package com.zenvalia.sedonanet;

import com.zenvalia.sedonanet.comm.BSoxClient;
import com.zenvalia.sedonanet.comm.BSoxFileTransferJob;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Subscriber;
import javax.baja.ui.BProgressDialog;

/**
 * Worker that, for each queued file, uploads it to the station's teltariaTemp folder. It then
 * invokes putFile so the station sends it on to the device, polling each transfer job.
 */
public class PutFileWorker extends BProgressDialog.Worker
{
  private BSoxClient client;
  LogListener log;

  public PutFileWorker(LogListener log, BSoxClient client)
  {
    this.log = log;
    this.client = client;

    // One subscriber is reused for every task; it ignores events and only keeps each job's
    // properties current while polling.
    subscriber = new Subscriber()
    {
      @Override
      public void event(BComponentEvent event)
      {
      }
    };
  }
  
  public void addTransfer(File file, String targetFolder)
  {
    // Entries that PutFileInfo.equals finds equal, meaning the same file and targetFolder, are
    // dropped, so queuing a file twice sends it once.
    PutFileInfo fi = new PutFileInfo(file, targetFolder);
    if(!tasks.contains(fi))
      tasks.add(fi);
  }

  @Override
  public void doCancel() throws Exception
  {
    // The flag is checked before each upload, after it, inside the poll loop and after the loop;
    // cancelling the job also ends its polling.
    cancel = true;
    if (job != null) job.cancel();
  }

  @Override
  public void doRun() throws Exception
  {
    // iterate through outbound files

    if(tasks.size()>1)
      log.info("  Transferring " + tasks.size() + " files:");
    
    for (PutFileInfo task : tasks)
    {
      if (cancel)
      {
        break;
      }

      File sourceFile = task.sourceFile;
      // Example: logo.bmp with targetFolder img gives img/logo.bmp, which is uploaded to
      // teltariaTemp/img/logo.bmp.
      String destination = task.getDestination();

      getDialog().setTitle("Pipe " + sourceFile.getName() + " to station");
      log.info("    " + getDialog().getTitle());

      // The upload lands under teltariaTemp/, but putFile below is given destination without that
      // prefix.
      OntrolFileUtil.pipeFileToStation(client.getSession(), sourceFile, destination);

      if (cancel)
        break;

      // now send it over sox
      getDialog().setTitle("Send " + sourceFile.getName() + " to device");
      log.info("    "+getDialog().getTitle());


      BOrd jobOrd = (BOrd) client.invoke(BSoxClient.putFile, BString.make(destination));
      // Syncing first lets the job created by the action be resolved locally through its ord.
      client.getComponentSpace().sync();

      job = (BSoxFileTransferJob) jobOrd.get(client);
      subscriber.subscribe(job);

      Property currentProgressProp = job.getProperty("currentProgress");

      synchronized (this.lock)
      {
        while (!job.getJobState().isComplete() && !this.cancel)
        {
          if (job.getJobState() == BJobState.canceled)
          {
            subscriber.unsubscribeAll();
            throw new Exception("Job cancelled by user");
          }

          String currentProgress = job.get(currentProgressProp).toString();
          // lastProgress carries over between files, so a new job whose first text equals the
          // previous job's last text shows only the percentage.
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
            this.lock.wait(100);
          }
          catch (Exception e)
          {
            subscriber.unsubscribeAll();
            throw new Exception(e);
          }
        }
      }
      
      // This break skips the per-task unsubscribe; the unsubscribeAll after the loop covers it.
      if (cancel)
        break;
      
      // Other end states raise nothing; the loop moves on to the next file and allSent later
      // reports false.
      if (job.getJobState() == BJobState.success)
        sentCount++;
      subscriber.unsubscribeAll();
    }

    client.getComponentSpace().sync();

    subscriber.unsubscribeAll();

  }

  private Object lock = new Object();
  private String lastProgress;
  private BSoxFileTransferJob job;
  private Subscriber subscriber;
  private boolean cancel;
  // Transfers whose device job ended in success.
  private int sentCount;
  
  /**
   * True when every queued file reached the device; false after a failure or a cancel.
   */
  public boolean allSent()
  {
    return sentCount == tasks.size();
  }
  
  protected ArrayList<PutFileInfo> tasks = new ArrayList<PutFileInfo>();

  public class PutFileInfo
  {
    File sourceFile;
    String targetFolder;

    public PutFileInfo(File sourceFile, String targetFolder)
    {
      this.sourceFile = sourceFile;
      this.targetFolder = targetFolder;
    }
    
    /**
     * A null or empty targetFolder gives just the file name; otherwise the result is folder/name.
     */
    public String getDestination()
    {
      if(targetFolder==null || targetFolder.length()==0)
        return sourceFile.getName();
      
      return targetFolder + "/" + sourceFile.getName();
    }
    
    /**
     * Two entries match when their targetFolder values are equal (null matches null) and their
     * sourceFile paths are equal.
     */
    @Override
    public boolean equals(Object obj)
    {
      if(!(obj instanceof PutFileInfo))
        return false;
      
      PutFileInfo other = (PutFileInfo)obj;
      
      if(!Objects.equals(targetFolder, other.targetFolder))
        return false;
      
      if(!sourceFile.equals(other.sourceFile))
        return false;
      
      return true;
    }
    
    public File file()
    {
      return sourceFile;
    }
  }

}
