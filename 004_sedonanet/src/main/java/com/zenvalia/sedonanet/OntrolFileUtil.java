package com.zenvalia.sedonanet;

import com.zenvalia.sedonanet.comm.BSoxClient;
import com.zenvalia.sedonanet.ui.tools.ConsoleStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.baja.file.BFileSpace;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.BajaFileUtil;
import javax.baja.file.FilePath;
import javax.baja.fox.BFoxProxySession;
import javax.baja.naming.BISession;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.SystemFiles;
import javax.baja.ui.BProgressDialog;
import javax.baja.ui.BWidget;

public class OntrolFileUtil
{
  /**
   * Returns the station's file space, or null when the session is not a fox session or cannot be
   * engaged. The session stays engaged on return.
   */
  private static BFileSpace resolveRemoteFileSpace(BISession session)
  {

    if (!(session instanceof BFoxProxySession))
      return null;

    BFoxProxySession remoteSession = (BFoxProxySession) session;

    // engage the session with name "ontrolTeltaria"
    try
    {
      remoteSession.engageNoRetry(interest);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return null;
    }

    BOrd fileOrd = BOrd.make("file:");

    // resolve file space over connection
    BFileSpace remoteFileSpace = (BFileSpace) fileOrd.get(remoteSession);

    System.out.println("---- " + remoteFileSpace.getType());

    return remoteFileSpace;
  }

  /**
   * Lists .kit files under kits and .xml files under platforms in sourceFolder that have no
   * counterpart under targetFolder. Paths are relative to sourceFolder's parent, so they start
   * with the source folder's own name. Example: source /a/teltaria, target /b/teltaria, file
   * /a/teltaria/kits/x/x.kit gives teltaria/kits/x/x.kit and checks /b/teltaria/kits/x/x.kit.
   */
  public static List<Path> getMissingFiles(BISession session, Path sourceFolder, Path targetFolder) throws Exception
  {
    List<Path> missingFiles = new ArrayList<Path>();

    try (Stream<Path> walk = Files.walk(sourceFolder)) {
    walk.filter(Files::isRegularFile).filter(path -> {
      String s = sourceFolder.relativize(path).toString();

      if ((s.startsWith("kits") && s.endsWith(".kit")) || (s.startsWith("platforms") && s.endsWith(".xml")))
        return true;

      return false;
    }).forEach(path -> {
      Path rel = sourceFolder.getParent().relativize(path);

      // corresponding path under the target folder
      Path target = targetFolder.getParent().resolve(rel);

      // record the file if it doesn't exist there
      if (!Files.exists(target))
      {
        missingFiles.add(rel);
      }
    });
    }

    return missingFiles;
  }

  /**
   * Copies sourceFile to teltariaTemp/<name> on the station and returns false on failure. The
   * session must be a fox proxy session.
   */
  public static boolean pipeFileToStation(BISession session, File sourceFile)
  {
    // need a unique name here!!
    FilePath remotePath = new FilePath("teltariaTemp/" + sourceFile.getName());

    BFoxProxySession remoteSession = (BFoxProxySession) session;

    BFileSpace remoteFileSpace = null;
    try
    {
      // engage the session with name "ontrolTeltaria"
      remoteSession.engageNoRetry(interest);

      BOrd fileOrd = BOrd.make("file:");

      // resolve file space over connection
      remoteFileSpace = (BFileSpace) fileOrd.get(remoteSession);

      // resolve local source file
      FilePath localPath = BFileSystem.INSTANCE.localFileToPath(sourceFile);
      BIFile localFile = BFileSystem.INSTANCE.findFile(localPath);

      // resolve remote target file
      BIFile remoteFile = remoteFileSpace.makeFile(remotePath);

      // pipe file contents over fox session
      BajaFileUtil.pipe(localFile, remoteFile);

      // disengage the session with name "ontrolTeltaria"
      remoteSession.disengage(interest);
      return true;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // Removes a partly written remote file; remoteFileSpace is null only if the failure came
      // before it resolved.
      if (remoteFileSpace != null)
      {
        try
        {
          remoteFileSpace.delete(remotePath);
        }
        catch (IOException ioe)
        {
          ioe.printStackTrace();
        }
      }

      // disengage the session with name "ontrolTeltaria"
      remoteSession.disengage(interest);
      return false;
    }
  }

  /**
   * Copies sourceFile to teltariaTemp/remoteFilename and returns that station path. Failures are
   * rethrown with the source file named.
   */
  public static String pipeFileToStation(BISession session, File sourceFile, String remoteFilename) throws Exception
  {
    String destination = "teltariaTemp/" + remoteFilename;
    BFoxProxySession remoteSession = (BFoxProxySession) session;

    try
    {
      // engage the session with name "ontrolTeltaria"
      remoteSession.engageNoRetry(interest);

      BOrd fileOrd = BOrd.make("file:");

      // resolve file space over connection
      BFileSpace remoteFileSpace = (BFileSpace) fileOrd.get(remoteSession);

      // resolve local source file
      FilePath localPath = BFileSystem.INSTANCE.localFileToPath(sourceFile);
      BIFile localFile = BFileSystem.INSTANCE.findFile(localPath);

      // resolve remote target file
      FilePath remotePath = new FilePath(destination);
      BIFile remoteFile = remoteFileSpace.makeFile(remotePath);

      // pipe file contents over fox session
      BajaFileUtil.pipe(localFile, remoteFile);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      remoteSession.disengage(interest);
      throw new Exception("Error piping file to remote station " + sourceFile);
    }
    finally
    {
      // disengage the session with name "ontrolTeltaria"
      remoteSession.disengage(interest);
    }

    return destination;
  }

  /**
   * Copies the station's teltariaTemp/temp.bin into a new local temp file. Returns null when the
   * remote file is missing or empty; an empty one is deleted on the station.
   */
  public static File pipeTempFileFromStation(BISession session) throws Exception
  {
    File destFile = null;
    BFoxProxySession remoteSession = (BFoxProxySession) session;

    try
    {
      // engage the session with name "ontrolTeltaria"
      remoteSession.engageNoRetry(interest);

      BOrd fileOrd = BOrd.make("file:");

      // resolve file space over connection
      BFileSpace remoteFileSpace = (BFileSpace) fileOrd.get(remoteSession);

      // resolve remote temp file
      BIFile remoteFile = remoteFileSpace.findFile(new FilePath("teltariaTemp/temp.bin"));
      if (remoteFile == null)
      {
        remoteSession.disengage(interest);
        return null;
      }

      if(remoteFile.getSize()==0)
      {
        remoteFile.delete(); // empty file, don't send it to the client
        remoteSession.disengage(interest);
        return null;
      }
      
      // createTempFile needs the folder to exist.
      TELTARIA_TEMP_FOLDER.mkdirs();

      // destination temp file
      destFile = File.createTempFile("temp", ".bin", TELTARIA_TEMP_FOLDER);
      // The local copy is removed when the JVM exits unless a caller deletes it sooner.
      destFile.deleteOnExit();
      FilePath localPath = BFileSystem.INSTANCE.localFileToPath(destFile);

      // resolve local target file
      BIFile localFile = BFileSystem.INSTANCE.makeFile(localPath);

      // pipe file contents over fox session
      BajaFileUtil.pipe(remoteFile, localFile);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      remoteSession.disengage(interest);
      throw new Exception("Error piping temp file from remote station to: " + destFile + " --- " + e.getMessage());
    }

    // disengage the session with name "ontrolTeltaria"
    remoteSession.disengage(interest);

    return destFile;
  }

  /**
   * Reads the worker's result as soon as open returns; null means nothing arrived.
   */
  public static File receiveFile(BWidget owner, BSoxClient client, String devicePath)
  {
    GetFileWorker worker = new GetFileWorker(client, devicePath);
    BProgressDialog.open(owner, "Get " + devicePath, worker);
    return worker.receivedFile;
  }

  /**
   * Like receiveFile, then moves the received file to localPath ('\' or '/' separated) under the
   * ontrol folder of the teltaria folder (the one holding the image and font banks). Returns that
   * file, which exists only when the device file arrived.
   */
  public static File receiveFile(BWidget owner, BSoxClient client, String devicePath, String localPath)
  {
    File destFile = new File(MASTER_TELTARIA_HOME, "ontrol/" + localPath.replace('\\', '/'));
    File receivedFile = receiveFile(owner, client, devicePath);
    destFile.getParentFile().mkdirs();
    destFile.delete();
    if (receivedFile != null)
      receivedFile.renameTo(destFile);
    return destFile;
  }

  /**
   * Receives devicePath and writes it as entry zipPath into out, which stays open for more
   * entries. Returns null when nothing arrived, unless exceptionOnFileNotFound, or when
   * deleteTempFile removed the local copy. console may be null.
   */
  public static File receiveFileIntoZip(BWidget owner, BSoxClient client, String devicePath, ZipOutputStream out, String zipPath, boolean deleteTempFile, boolean exceptionOnFileNotFound, ConsoleStream console) throws Exception
  {
    if (console != null)
      console.println("Receive " + devicePath + " from device");

    // this pulls it from server through to the local computer
    File rcvdFile = receiveFile(owner, client, devicePath);

    if (rcvdFile == null)
    {
      if (console != null)
      {
        console.println("File '" + devicePath + "' not received from device.");
      }

      if (exceptionOnFileNotFound)
      {
        throw new Exception("File '" + devicePath + "' not received from device.");
      }

      return null;
    }

    // save the received file into a zip
    ZipEntry zipEntry = new ZipEntry(zipPath);
    out.putNextEntry(zipEntry);

    try (FileInputStream fis = new FileInputStream(rcvdFile))
    {
    byte[] bytes = new byte[1024];
    int length;
    // read returns -1 only at end of stream, which ends the copy.
    while ((length = fis.read(bytes)) >= 0)
    {
      out.write(bytes, 0, length);
    }
    }
    out.closeEntry();

    if (console != null)
      console.println("Saved " + zipPath + " in archive");

    if (deleteTempFile)
    {
      rcvdFile.delete();
      return null;
    }

    return rcvdFile;
  }
  
  /**
   * Errors are printed, not thrown.
   */
  public static void addToZipFile(File sourceFile, String dest, ZipOutputStream out)
  {
    try
    {
      ZipEntry zipEntry = new ZipEntry(dest);
      out.putNextEntry(zipEntry);

      try (FileInputStream fis = new FileInputStream(sourceFile))
      {
      byte[] bytes = new byte[1024];
      int length;
      while ((length = fis.read(bytes)) >= 0)
      {
        out.write(bytes, 0, length);
      }
      }
      out.closeEntry();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Every engage and disengage here uses this one name so they pair on the session.
   */
  private static String interest = "ontrolTeltaria";
  
  /**
   * The teltaria folder sits beside the Niagara home directory, in its parent.
   */
  public static File MASTER_TELTARIA_HOME = new File(SystemFiles.getNiagaraHomeDirectory().getParentFile(), "teltaria");
  public static File TELTARIA_TEMP_FOLDER = new File(MASTER_TELTARIA_HOME, "temp");
  
}
