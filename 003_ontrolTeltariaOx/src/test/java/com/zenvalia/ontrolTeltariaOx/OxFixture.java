package com.zenvalia.ontrolTeltariaOx;

import static org.junit.Assert.*;

import com.zenvalia.ontrolTeltariaOx.editor.BOxCanvasPane;
import com.zenvalia.ontrolTeltariaOx.editor.BOxEditor;
import com.zenvalia.sedonanet.DeviceFixture;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.baja.naming.BOrd;
import javax.baja.sys.BObject;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.workbench.BWbShell;
import javax.imageio.ImageIO;

/**
 * Test helper: Workbench folders in a temporary niagara home (its ../teltaria/ontrol holds the image
 * and font banks), a dialog responder answering from a queue, and the Ox editor opened on the
 * sample app's page /pages/home through its view agent, in a station with a device stand-in.
 */
public class OxFixture implements AutoCloseable
{
  public static final File TMP;
  /** Answers for the next dialogs (in order); a dialog with none left gets null (cancel). */
  public static final LinkedList<Object> answers = new LinkedList<>();
  /** Every dialog asked, as kind 'title': text. */
  public static final List<String> asked = new ArrayList<>();

  static
  {
    try { TMP = Files.createTempDirectory("ox").toFile(); }
    catch (Exception e) { throw new RuntimeException(e); }
    System.setProperty("niagara.home", new File(TMP, "niagara/home").getPath());
    System.setProperty("niagara.station.home", new File(TMP, "station").getPath());
    BDialog.setResponder(r -> {
      synchronized (asked) { asked.add(r.toString()); }
      Object a = r.kind.equals("progress") || answers.isEmpty() ? null : answers.poll();
      return a instanceof BDialog.Responder ? ((BDialog.Responder)a).respond(r) : a;
    });
  }

  public final DeviceFixture f;
  public final BWbShell shell = new BWbShell();
  public BOxEditor ed;
  public BOxCanvasPane cp;
  public final BObject page;

  public OxFixture(String platformId) throws Exception
  {
    f = new DeviceFixture("--platformId", platformId);
    assertTrue(f.connected());
    page = BOrd.make("station:|slot:/Drivers/net/dev/soxClient/teltariaGateway|virtual:/app/pages/home").get();
  }

  /** Opens the page in the editor, the view the registry def offers for ontrolOx::OxPage. */
  public BOxEditor open()
  {
    assertTrue(Arrays.asList(BWbShell.getViewSpecs(page, null)).contains("ontrolTeltariaOx:OxEditor"));
    ed = (BOxEditor)shell.open(page, "ontrolTeltariaOx:OxEditor");
    cp = (BOxCanvasPane)ed.getWidget().get("oxpage");
    return ed;
  }

  /** Fails on an error or warning dialog asked since the last call. */
  public static void noErrors()
  {
    synchronized (asked)
    {
      String s = asked.toString();
      asked.clear();
      assertFalse(s, s.contains("error '") || s.contains("warning '"));
    }
  }

  public BWidget w(String name) { return (BWidget)cp.get(name); }

  public String dev(String cmd) { return f.dev.command(cmd); }

  /** The device's value of a slot ("/pages/home/title.text"). */
  public String get(String path) { String s = dev("get " + path); return s.substring(s.indexOf(" = ") + 3).trim(); }

  /** A small PNG, w x h, with one half-transparent red pixel at 0,0. */
  public static File png(File dir, String name, int w, int h) throws Exception
  {
    dir.mkdirs();
    BufferedImage i = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    i.setRGB(0, 0, 0x80FF0000);
    File f = new File(dir, name);
    ImageIO.write(i, "png", f);
    return f;
  }

  public void close() { shell.close(); f.close(); }
}
