/*
 * Checks file movement between the device, the local disk, the station and zips. home() points
 * niagara.station.home at a fresh temp folder once for the class, so station-side copies land in
 * teltariaTemp below it. The first test needs a connected device fixture for receiving into files
 * and zips, for queued sending with PutFileWorker, and for cancelling. The second needs no device:
 * it pipes through the local station and zips the kit and platform files that a second home lacks.
 */
package com.zenvalia.sedonanet;

import static org.junit.Assert.*;

import com.zenvalia.sedonanet.comm.BSoxClient;
import com.zenvalia.sedonanet.util.OntZipUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.baja.fox.BFoxProxySession;
import javax.baja.ui.BDialog;
import javax.baja.ui.BProgressDialog;

import org.junit.BeforeClass;
import org.junit.Test;

/** Device files to local files and zips, local files to the device, station pipes, zips. */
public class OntrolFileUtilTest
{
  /**
   * Set once in home(); temp is where station pipes put files.
   */
  static File tmp, temp;

  @BeforeClass public static void home() throws Exception
  {
    tmp = Files.createTempDirectory("wbfiles").toFile();
    // Must be set before OntrolFileUtil touches the station, so all pipes stay inside tmp.
    System.setProperty("niagara.station.home", tmp.getPath());
    temp = new File(tmp, "teltariaTemp");
  }

  static byte[] read(File f) throws Exception { return Files.readAllBytes(f.toPath()); }

  @Test public void deviceFilesInAndOut() throws Exception
  {
    try (DeviceFixture f = new DeviceFixture())
    {
      assertTrue(f.connected());
      BSoxClient client = f.device.getSoxClient();
      byte[] data = new byte[700];
      // Seed 7 makes the 700 bytes the same on every run; the file is placed directly in the
      // device's file folder.
      new Random(7).nextBytes(data);
      Files.write(new File(f.files, "logo.bin").toPath(), data);

      assertArrayEquals(data, read(OntrolFileUtil.receiveFile(null, client, "logo.bin")));
      // A file the device lacks gives null in this form.
      assertNull(OntrolFileUtil.receiveFile(null, client, "none.bin"));
      // 003's form: the file is kept under the ontrol folder
      File img = OntrolFileUtil.receiveFile(null, client, "logo.bin", "images\\logo.bin");
      assertEquals(new File(OntrolFileUtil.MASTER_TELTARIA_HOME, "ontrol/images/logo.bin"), img);
      assertArrayEquals(data, read(img));
      // In this form a missing device file gives a File that does not exist, not null.
      assertFalse(OntrolFileUtil.receiveFile(null, client, "none.bin", "images\\logo.bin").exists());

      ByteArrayOutputStream zip = new ByteArrayOutputStream();
      try (ZipOutputStream out = new ZipOutputStream(zip))
      {
        // With false, true the entry is written and the received file is returned.
        assertArrayEquals(data, read(OntrolFileUtil.receiveFileIntoZip(null, client, "logo.bin", out, "device/logo.bin", false, true, null)));
        assertNull(OntrolFileUtil.receiveFileIntoZip(null, client, "none.bin", out, "device/none.bin", true, false, null));
        // With true, true a missing file throws, where true, false returned null.
        try { OntrolFileUtil.receiveFileIntoZip(null, client, "none.bin", out, "device/none.bin", true, true, null); fail(); }
        catch (Exception expected) {}
      }
      ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip.toByteArray()));
      // Only one entry exists: the failed calls added nothing to the zip.
      assertEquals("device/logo.bin", in.getNextEntry().getName());
      assertArrayEquals(data, in.readAllBytes());
      assertNull(in.getNextEntry());

      // each queued file is sent once, into the device folder
      File a = new File(tmp, "a.bin");
      Files.write(a.toPath(), data);
      List<String> log = new ArrayList<>();
      PutFileWorker put = new PutFileWorker(log::add, client);
      put.addTransfer(a, "sub");
      // The duplicate is queued once, which the single pipe and send pair in the log shows.
      put.addTransfer(a, "sub");
      // The progress dialog runs the worker; the calls after it check its results.
      BProgressDialog.open(null, "Put files", put);
      assertTrue(put.allSent());
      assertArrayEquals(data, read(new File(f.files, "sub/a.bin")));
      // Each file is first piped to the station, then sent to the device; log lines start with
      // four spaces.
      assertEquals("[    Pipe a.bin to station,     Send a.bin to device]", log.toString());
      PutFileWorker bad = new PutFileWorker(log::add, client);
      bad.addTransfer(new File(tmp, "none.bin"), "");
      BProgressDialog.open(null, "Put files", bad);
      // A missing local file leaves allSent false.
      assertFalse(bad.allSent());
      // cancelled: nothing received
      BDialog.setResponder(r -> r.kind.equals("progress") ? BDialog.CANCEL : null);
      try { assertNull(OntrolFileUtil.receiveFile(null, client, "logo.bin")); }
      finally { BDialog.setResponder(null); }
    }
  }

  @Test public void stationPipesAndMissingFilesZip() throws Exception
  {
    File src = new File(tmp, "x.txt");
    Files.write(src.toPath(), "abc".getBytes());
    // The copy lands in teltariaTemp under the station home.
    assertTrue(OntrolFileUtil.pipeFileToStation(BFoxProxySession.STATION, src));
    assertEquals("abc", new String(read(new File(temp, "x.txt"))));
    Files.write(new File(temp, "temp.bin").toPath(), new byte[0]);
    // An empty temp.bin gives null and is deleted.
    assertNull(OntrolFileUtil.pipeTempFileFromStation(BFoxProxySession.STATION));
    assertFalse(new File(temp, "temp.bin").exists());

    // kit and platform files the target home lacks, zipped under the home folder's name
    Path from = tmp.toPath().resolve("a/teltaria"), to = tmp.toPath().resolve("b/teltaria");
    for (String p : new String[] { "kits/x/x.kit", "kits/y/y.kit", "platforms/p.xml", "readme.txt" })
    {
      Files.createDirectories(from.resolve(p).getParent());
      Files.write(from.resolve(p), p.getBytes());
    }
    Files.createDirectories(to.resolve("kits/y"));
    Files.write(to.resolve("kits/y/y.kit"), new byte[0]);
    // Only kits and platforms files count: readme.txt is skipped, and y.kit exists in the target;
    // paths start at the home folder's name.
    List<Path> missing = OntrolFileUtil.getMissingFiles(null, from, to);
    // Natural order, so the assertion does not depend on the walk order.
    missing.sort(null);
    assertEquals("[teltaria/kits/x/x.kit, teltaria/platforms/p.xml]", missing.toString());
    try (ZipFile z = new ZipFile(OntZipUtil.createZipAndAddFiles(from, missing).toFile()))
    {
      assertEquals("kits/x/x.kit", new String(z.getInputStream(z.getEntry("teltaria/kits/x/x.kit")).readAllBytes()));
      // Only the two missing files are zipped, each holding its own path as text.
      assertEquals(2, z.size());
    }
  }
}
