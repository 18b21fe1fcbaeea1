/*
 * Runs a sox file transfer between the station and a device as a Niagara job, where doRun only
 * starts a GetFileThread or PutFileThread and returns. A get opens the remote file and then waits
 * on the shared lock while receiveFileChunk, called from message receive threads, queues chunks
 * and writes each one at chunkNum * chunkSize into a local temp file. Chunks that arrive before
 * the open response stay queued until opened is set and are written then. A put reads a staged
 * local file, sends it chunk by chunk, and then waits until receiveFileCloseMsg sets
 * closeReceived. The lock guards chunkQueue, the counters and the flags, and each text set on
 * currentProgress is echoed to the job log by changed().
 */
package com.zenvalia.sedonanet.comm;

import com.zenvalia.sedonanet.message.rcv.SoxFileChunk;
import com.zenvalia.sedonanet.message.rsp.SoxFileOpenResponse;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;

import javax.baja.job.BJob;
import javax.baja.job.BJobState;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import teltaria.Buf;
import teltaria.Env;
import teltaria.sox.SoxFile;

/**
 * Job transferring a file to or from a Teltaria device over sox.
 */
@NiagaraType
@NiagaraProperty(
  name = "currentProgress",
  type = "String",
  defaultValue = "\"\""
)
public class BSoxFileTransferJob extends BJob
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "currentProgress"
////////////////////////////////////////////////////////////////
  
  public static final Property currentProgress = newProperty(0, "", null);
  
  /**
   * Get the {@code currentProgress} property.
   * @see #currentProgress
   */
  public String getCurrentProgress() { return getString(currentProgress); }
  
  /**
   * Set the {@code currentProgress} property.
   * @see #currentProgress
   */
  public void setCurrentProgress(String v) { setString(currentProgress, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSoxFileTransferJob.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  private BSoxClient client;
  /**
   * The local file that a get writes or a put reads, made anew on each run.
   */
  private SoxFile localSoxFile;
  /**
   * Until this is true, receiveFileChunk only queues chunks, because numChunks and chunkSize are
   * not yet known.
   */
  private boolean opened;
  /**
   * Set by receiveFileCloseMsg; ends the final wait of a put.
   */
  private boolean closeReceived;
  /**
   * Holds the proposed size before the open transaction and the size the device answers with after
   * it.
   */
  private int chunkSize;
  /**
   * The file size divided by chunkSize, rounded up: for example, 1000 bytes at 236 gives 4 full
   * chunks plus 56 bytes, so 5 chunks.
   */
  private int numChunks;
  /**
   * Counts chunks handled so far; it drives the progress percentage and ends the get loop when it
   * reaches numChunks.
   */
  private int transferedChunks;
  /**
   * Env.ticks of the latest chunk; a get fails when the gap since then exceeds the session receive
   * timeout.
   */
  private long lastReceiveTicks;
  /**
   * Set by receiveFileChunk on a write error or an out-of-range chunk; the get thread throws it on
   * its next pass.
   */
  private Exception chunkReceiveError;
  
  public BSoxFileTransferJob() {}
  
  /**
   * method is GET (true) or PUT (false), as chosen by the factory methods below.
   */
  private BSoxFileTransferJob(BSoxClient client, boolean method, String remotePath)
  {
    this.client = client;
    this.method = method;
    this.remotePath = remotePath;
  }
  
  public static BSoxFileTransferJob makePutJob(BSoxClient client, String remotePath)
  {
    return new BSoxFileTransferJob(client, PUT, remotePath);
  }
  
  public static BSoxFileTransferJob makeGetJob(BSoxClient client, String remotePath)
  {
    return new BSoxFileTransferJob(client, GET, remotePath);
  }
  
  public void changed(Property property, Context context)
  {
    if (property == currentProgress)
    {
      log().message(getCurrentProgress());
    }
  }
  
  /**
   * The transfer thread sees the canceling state, stops and marks the job canceled.
   */
  public void doCancel(Context cx)
  { 
    setJobState(BJobState.canceling);
  }

  /**
   * Returns at once; the transfer runs on its own thread, which marks the job succeeded, failed or canceled.
   */
  public void doRun(Context cx) throws Exception 
  { 
    // Checked before any thread starts, so a run without a session fails in doRun itself.
    if (client.getDaspSession() == null)
      throw new Exception("file transfer session disconnected");
    if (method == PUT)
    {
      new PutFileThread(remotePath).start();
    }
    else
    {
      new GetFileThread(remotePath).start();
    }
  }

  class GetFileThread extends Thread
  {
    String remotePath;
    GetFileThread(String remotePath)
    {
      this.remotePath = remotePath;
    }
    
    public void run()
    {
      BSoxFileTransferJob job = BSoxFileTransferJob.this;
     
      job.log().message("Get " + remotePath);
      
      job.setCurrentProgress("Getting " + remotePath);
            
      // For app.sab, executeSaveApp runs before the file is opened.
      if (remotePath.equals("app.sab"))
      {
        job.setCurrentProgress("Save app on device");
        client.executeSaveApp();
      }
      
      try
      {
        // Every get writes to the same teltariaTemp/temp.bin under the station home, replacing the
        // previous download.
        File destFile = new File(Sys.getStationHome(), "teltariaTemp" + File.separatorChar + "temp.bin");
        
        // mkdirs on the file's own path also creates temp.bin as an empty directory, which the
        // exists/delete step below removes before createNewFile runs.
        destFile.mkdirs();
        
        job.setCurrentProgress("Destination: " + destFile.getAbsolutePath());

        if (destFile.exists())
          destFile.delete();

        destFile.createNewFile();
        
        localSoxFile = SoxFile.make(destFile);
        
        localSoxFile.open("w");
      }
      catch(IOException e)
      {
        job.setCurrentProgress("Unable to create local file : " + e.getMessage());
        job.failed(e);
        return;
      }


      job.setCurrentProgress("Execute sox fileOpen transaction");
      
      // Proposes the session's idealMax minus 18 bytes; the device may answer with another chunk
      // size.
      chunkSize = client.getDaspSession().idealMax() - 18;
      
      opened = false;
      // Drops chunks left over from an earlier transfer, so that only chunks arriving during and
      // after this open get counted.
      chunkQueue.clear();
      // 'g' asks to get the file from offset 0.
      SoxFileOpenResponse resp = client.executeFileOpen('g', remotePath, 0, chunkSize);
      
      if (resp == null)
      {
        job.setCurrentProgress("fail to open file " + remotePath + " on Teltaria device");
        job.failed(new Exception(job.getCurrentProgress()));
        localSoxFile.close();
        return;
      }
      
      int fileSize = resp.fileSize;
      chunkSize = resp.chunkSize;
      numChunks = fileSize / chunkSize;
      if (fileSize % chunkSize > 0)
        numChunks++;

      transferedChunks = 0;
      // The timeout clock starts at the open, so a device that sends no chunk fails once
      // receiveTimeout has passed.
      lastReceiveTicks = Env.ticks();
      chunkReceiveError = null;
      opened = true;
      // chunks that arrived before the open response are written now
      receiveFileChunk(null);
      

      job.setCurrentProgress("Wait to receive " + numChunks + " chunks");

      long rxTimeout = client.getDaspSession().receiveTimeout();
      
      // Each pass checks for a lost session, the receive timeout, a write error and a cancel, then
      // waits up to 1 s for receiveFileChunk to notify.
      synchronized(lock)
      {
        while (transferedChunks < numChunks)
        {
          try
          {
            if (client.getDaspSession() == null)
              throw new Exception("file transfer session disconnected");
            if (Env.ticks() - lastReceiveTicks > rxTimeout)
              throw new Exception("file transfer timed out");
            if (chunkReceiveError != null)
              throw chunkReceiveError;
            if (job.getJobState() == BJobState.canceling)
              throw new Exception("file transfer canceled");
          }
          catch(Exception ex)
          {
            job.setCurrentProgress(ex.getMessage());
            // A cancel request ends as canceled; every other error ends as failed.
            if (job.getJobState() == BJobState.canceling) job.canceled();
            else job.failed(ex);
            opened = false;
            localSoxFile.close();
            return;
          }
          
          // wait releases the lock so that receiveFileChunk can write, and the 1 s limit keeps the
          // checks above running even when no chunk comes.
          try { lock.wait(1000); } 
          catch(InterruptedException ie)
          {
            ie.printStackTrace();
          }
        }
      }
      
      job.setCurrentProgress("File received");
      
      job.setCurrentProgress("Execute sox fileClose transaction");
      
      // The job is marked succeeded before fileClose is sent to the device.
      job.success();
      
      client.fileClose();
      
      opened = false;
      if (localSoxFile != null)
        localSoxFile.close();
    }
  }

  /**
   * Called with a message by receivers, and with null after the open to flush the queue. Each
   * message taken from the queue counts toward transferedChunks. A chunk is written at chunkNum *
   * chunkSize: chunk 2 at a chunk size of 236 lands at offset 472.
   */
  public void receiveFileChunk(SoxFileChunk msg)
  {
    // Chunks come in on several receive threads, so the queue is only touched under the lock.
    if (msg != null)
      synchronized(lock) { chunkQueue.add(msg); }

    if (!opened)
      return;

    synchronized(lock)
    {
      while (!chunkQueue.isEmpty())
      {
        msg = chunkQueue.remove(0);
        
        lastReceiveTicks = Env.ticks();
        transferedChunks++;
        // A chunk number at or past numChunks is not written; it becomes chunkReceiveError, so the
        // get fails on its next pass.
        if (msg.chunkNum < numChunks)
        {
          try
          {
            localSoxFile.write(msg.chunkNum * chunkSize, msg.chunk);
          }
          catch (IOException e)
          {
            e.printStackTrace();
            chunkReceiveError = e;
          }
          log().message("Received chunk " + (msg.chunkNum + 1) + " of " + numChunks);
          // Percentage of chunks handled: 3 of 5 gives 60.
          progress(100 * transferedChunks / numChunks);
        }
        else
          chunkReceiveError = new Exception("Received out of range chunk " + msg.chunkNum +  " >= " + numChunks);
      }
      // Wakes the get thread so that it re-checks the count and the error at once instead of after
      // its 1 s wait.
      lock.notifyAll();
    }
  }
  
  private class PutFileThread extends Thread
  {
    private String remotePath;

    PutFileThread(String remotePath)
    {
      this.remotePath = remotePath;
    }
    
    public void run()
    {
      BSoxFileTransferJob job = BSoxFileTransferJob.this;
      
      try
      {
        job.log().message("Put " + remotePath);
        
        // The source must already be staged under teltariaTemp with the remote path as its name; it
        // is deleted after a successful put.
        File srcFile = new File(Sys.getStationHome(), "teltariaTemp" + File.separator + remotePath);
        
        if (!srcFile.exists())
          throw new Exception("File doesn't exist " + srcFile);

        // Opened for reading; its size sets how many chunks are sent.
        localSoxFile = SoxFile.make(srcFile);
        localSoxFile.open("r");
        
        int fileSize = localSoxFile.size();
        
        chunkSize = client.getDaspSession().idealMax() - 18;
        
        job.log().message("Execute sox fileOpen transaction to write" + remotePath);
        
        // 'p' announces a put together with the whole file size.
        SoxFileOpenResponse resp = client.executeFileOpen('p', remotePath, fileSize, chunkSize);
        
        if (resp == null)
          throw new Exception("fail to open file " + remotePath + " for put operation");
        
        opened = true;
        closeReceived = false;
        transferedChunks = 0;
        chunkSize = resp.chunkSize;
        numChunks = fileSize / chunkSize;
        if (fileSize % chunkSize > 0)
          numChunks++;

        // An empty file still sends one chunk of zero bytes.
        if (numChunks == 0)
          numChunks = 1;
        job.log().message("Send " + numChunks + " chunks");
        synchronized(lock)
        {
          for (int chunkNum = 0; chunkNum < numChunks || (chunkNum == 0 && numChunks == 0); chunkNum++)
          {
            if (job.getJobState() == BJobState.canceling)
              throw new Exception("file transfer canceled");
           int thisChunkSize = chunkSize;

            // Only the last chunk is short: for 1000 bytes at 236 it carries the 56 remaining
            // bytes, an exact multiple keeps the full size, and an empty file gives 0.
            if (chunkNum == numChunks - 1)
            {
              if (fileSize % chunkSize > 0)
                thisChunkSize = fileSize % chunkSize;
              else if (fileSize == 0)
                thisChunkSize = 0;
            }
          
            Buf buf = new Buf(thisChunkSize);
            // Reads from the same offset the device writes to, chunkNum * chunkSize.
            localSoxFile.read(chunkNum * chunkSize, buf, thisChunkSize);
            SoxFileChunk chunkMsg = new SoxFileChunk(client.getAddress(), chunkNum, thisChunkSize, buf.bytes);
            client.sendMessage(chunkMsg);
            transferedChunks++;
            
            job.progress(100 * transferedChunks / numChunks);
           
            // Paces the sends with up to 100 ms after each chunk; the wait releases the lock,
            // which lets receiveFileCloseMsg get in.
            try { lock.wait(100); } 
            catch(InterruptedException e)
            {
              e.printStackTrace();
            }
          }
          
          
          job.log().message("Wait for close from device");
          long rxTimeout = client.getDaspSession().receiveTimeout();
          // The wait for the close is limited by the session receive timeout, counted from the end
          // of sending.
          long waitStart = Env.ticks();
          
          while (!closeReceived)
          {
            if (client.getDaspSession() == null)
              throw new Exception("file transfer session disconnected");
            if (Env.ticks() - waitStart > rxTimeout)
              throw new Exception("file transfer timed out waiting for put close");
            try { lock.wait(500); } 
            catch(InterruptedException e)
            {
              e.printStackTrace();
            }
          }
        }
        
        job.log().message("Close msg received");
                
        job.success();
        
        // closed first, as an open file cannot be deleted on every platform
        localSoxFile.close();
        srcFile.delete();
      }
      catch (Exception e)
      {
        job.setCurrentProgress("Failed with exception " + e.getMessage());
        if (job.getJobState() == BJobState.canceling) job.canceled();
        else job.failed(e);
        e.printStackTrace();
      }
      // Runs after both success and failure, so the local file is also closed when an exception
      // skipped the close above.
      if (localSoxFile != null)
        localSoxFile.close();
      opened = false;
    }
  }

  /**
   * Called when the device's close message arrives; it wakes the put thread's wait loop.
   */
  public void receiveFileCloseMsg()
  {
    synchronized(lock)
    {
      closeReceived = true;
      lock.notifyAll();
    }
  }
  
  public String toString(Context cx)
  {
    // method true prints GET, false prints PUT.
    return "File Transfer Job to " + (method ? "GET" : "PUT") + "; remPeth: " + remotePath + "; st=" + getCurrentProgress();
  }
  
  /**
   * Filled by receive threads and drained by receiveFileChunk, always under lock.
   */
  final LinkedList<SoxFileChunk> chunkQueue = new LinkedList<SoxFileChunk>();
  
  /**
   * Guards the chunk queue, the counters and closeReceived; the transfer threads wait on it and
   * the receive callbacks notify it.
   */
  Object lock = new Object();
  
  String remotePath;
  private boolean method;
  public static boolean GET = true;
  public static boolean PUT = false;
  
}
