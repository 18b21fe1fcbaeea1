/*
 * Tests the getFile, putFile and renameFile actions of BSoxClient against a DeviceFixture. Each
 * test points niagara.station.home at a fresh temp folder whose teltariaTemp subfolder is where
 * put reads staged files and get writes its result. Actions are invoked as a client would: the
 * returned BOrd resolves to a BSoxFileTransferJob that is awaited. Tests cover round trips, one
 * transfer at a time, cancellation, and a lost session followed by reconnect.
 */
package com.zenvalia.sedonanet.comm;

import static org.junit.Assert.*;

import com.zenvalia.sedonanet.DeviceFixture;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BString;
import javax.baja.sys.BajaRuntimeException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import teltaria.offline.OfflineApp;

/** The getFile / putFile jobs between the station's teltariaTemp folder and the device, renameFile. */
public class FileTransferTest
{
  /**
   * A fresh fixture is made before each test and closed after it.
   */
  private DeviceFixture f;
  private BSoxClient client;
  private File temp;
  private String savedHome;

  /**
   * The original station home is saved so stop can put it back; the jobs read and write under that
   * property's teltariaTemp folder.
   */
  @Before public void start() throws Exception
  {
    savedHome = System.getProperty("niagara.station.home");
    File home = Files.createTempDirectory("station").toFile();
    System.setProperty("niagara.station.home", home.getPath());
    temp = new File(home, "teltariaTemp");
    temp.mkdirs();
    f = new DeviceFixture();
    assertTrue(f.connected());
    client = f.device.getSoxClient();
  }

  @After public void stop()
  {
    f.close();
    // A property that was unset before is cleared rather than set to null, since
    // System.setProperty rejects a null value.
    if (savedHome == null) System.clearProperty("niagara.station.home");
    else System.setProperty("niagara.station.home", savedHome);
  }

  /** Invokes the action as the Workbench workers do and waits for the job it returns. */
  private BSoxFileTransferJob run(javax.baja.sys.Action a, String arg) throws Exception
  {
    // The action result is an ord resolved against the client to the job, which is awaited for up
    // to 10 s; the job is returned whatever its state so callers assert it.
    BOrd ord = (BOrd)client.invoke(a, BString.make(arg), null);
    BSoxFileTransferJob job = (BSoxFileTransferJob)ord.get(client);
    DeviceFixture.waitFor(() -> job.getJobState().isComplete(), 10000);
    return job;
  }

  private byte[] stage(String name, int size) throws Exception
  {
    byte[] data = new byte[size];
    // Seeding Random with the size makes the staged bytes the same on every run.
    new Random(size).nextBytes(data);
    Files.write(new File(temp, name).toPath(), data);
    return data;
  }

  @Test public void putGetRename() throws Exception
  {
    byte[] data = stage("big.bin", 1000); // several chunks (about 240 bytes each)
    BSoxFileTransferJob put = run(BSoxClient.putFile, "big.bin");
    assertEquals(BJobState.success, put.getJobState());
    assertArrayEquals(data, Files.readAllBytes(new File(f.files, "big.bin").toPath()));
    // A successful put removes the staged file from teltariaTemp.
    assertFalse(new File(temp, "big.bin").exists());

    BSoxFileTransferJob get = run(BSoxClient.getFile, "big.bin");
    assertEquals(BJobState.success, get.getJobState());
    // A get always writes to temp.bin in teltariaTemp, whatever the remote name.
    assertArrayEquals(data, Files.readAllBytes(new File(temp, "temp.bin").toPath()));

    // app.sab: the device saves its running app first
    f.dev.command("set /control/nw1.fallback 33");
    // Fetching app.sab right after changing fallback to 33 and finding 33.0 in it shows the device
    // saved its running app before sending.
    assertEquals(BJobState.success, run(BSoxClient.getFile, "app.sab").getJobState());
    OfflineApp app = OfflineApp.decodeApp(new File(temp, "temp.bin"));
    assertEquals("33.0", app.lookup("/control/nw1").get("fallback").toString());

    // The argument is "from > to", and a target in a subfolder is allowed; success returns TRUE.
    assertEquals(BBoolean.TRUE, client.invoke(BSoxClient.renameFile, BString.make("big.bin > sub/b.bin"), null));
    assertTrue(new File(f.files, "sub/b.bin").isFile());
    // Renaming a file that is no longer there returns FALSE, while an argument without ">" throws.
    assertEquals(BBoolean.FALSE, client.invoke(BSoxClient.renameFile, BString.make("big.bin > c.bin"), null));
    try { client.invoke(BSoxClient.renameFile, BString.make("big.bin"), null); fail(); }
    catch (BajaRuntimeException expected) {}
  }

  @Test public void failures() throws Exception
  {
    // A missing remote file fails the get, and a missing staged file fails the put.
    assertEquals(BJobState.failed, run(BSoxClient.getFile, "missing.bin").getJobState());
    assertEquals(BJobState.failed, run(BSoxClient.putFile, "missing.bin").getJobState());

    // one transfer at a time
    stage("a.bin", 1000);
    stage("b.bin", 10);
    // The first put is not awaited, so the second invoke arrives while it runs and is refused with
    // a "busy" message.
    BOrd first = (BOrd)client.invoke(BSoxClient.putFile, BString.make("a.bin"), null);
    try { client.invoke(BSoxClient.putFile, BString.make("b.bin"), null); fail(); }
    catch (BajaRuntimeException e) { assertTrue(e.getMessage(), e.getMessage().contains("busy")); }
    BSoxFileTransferJob job = (BSoxFileTransferJob)first.get(client);
    assertTrue(DeviceFixture.waitFor(() -> job.getJobState().isComplete(), 10000));
    // Once the first job completes, a new put is accepted.
    assertEquals(BJobState.success, run(BSoxClient.putFile, "b.bin").getJobState());

    // a canceled put stops sending and ends canceled; the staged file stays
    stage("c.bin", 5000);
    // 5000 bytes span many chunks, which leaves time for cancel to act before the end.
    BSoxFileTransferJob c = (BSoxFileTransferJob)((BOrd)client.invoke(BSoxClient.putFile, BString.make("c.bin"), null)).get(client);
    c.cancel();
    assertTrue(DeviceFixture.waitFor(() -> c.getJobState().isComplete(), 10000));
    assertEquals(BJobState.canceled, c.getJobState());
    // Unlike a successful put, a canceled one keeps its staged file.
    assertTrue(new File(temp, "c.bin").exists());

    // with the session gone the job fails with that cause, and the next one after connect works
    client.disconnect("test");
    // The job started after the disconnect fails with the session-disconnected cause in its log;
    // ping then reconnects.
    BSoxFileTransferJob lost = run(BSoxClient.getFile, "b.bin");
    assertEquals(BJobState.failed, lost.getJobState());
    assertTrue(lost.log().toString(), lost.log().toString().contains("file transfer session disconnected"));
    f.device.ping();
    assertTrue(f.connected());
    assertEquals(BJobState.success, run(BSoxClient.getFile, "b.bin").getJobState());
  }
}
