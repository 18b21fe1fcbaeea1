package com.zenvalia.sedonanet.ui.tools;

import com.zenvalia.sedonanet.LogListener;
import com.zenvalia.sedonanet.OntrolFileUtil;
import com.zenvalia.sedonanet.PutFileWorker;
import com.zenvalia.sedonanet.comm.BSoxClient;
import com.zenvalia.sedonanet.ui.BTextOutputPane;

import java.io.File;
import java.util.HashMap;

import javax.baja.sys.BString;
import javax.baja.ui.BProgressDialog;

import teltaria.Buf;
import teltaria.KitPart;
import teltaria.offline.OfflineApp;
import teltaria.platform.PlatformDb;
import teltaria.platform.PlatformManifest;
import teltaria.util.TextUtil;
import teltaria.xml.XElem;
import teltaria.xml.XParser;
import teltaria.xml.XWriter;

import sedonac.ir.IrKit;
import sedonac.ir.IrMethod;
import sedonac.ir.IrOp;
import sedonac.ir.IrSlot;
import sedonac.namespace.NativeId;

/**
 * Builds kits.scode and app.sab and puts them to the device.
 */
public class PutApp implements LogListener
{
  /**
   * the constructor
   *
   * @param    tool          Teltaria Tool
   * @param    client        Sox Client
   */
  PutApp(BTeltariaTool tool, BSoxClient client, OfflineApp app, String  platformId,  KitPart[] kitParts, boolean rebuildKits)
  {
    this.tool = tool;
    this.textPane = tool.textPane;
    this.client = client;
    this.app = app;
    this.platformId = platformId;
    this.kitParts = kitParts;
    this.rebuildKits = rebuildKits;
  }

  /**
   * Build kits.scode (if rebuilding kits) and app.sab, check the scode against the target
   * platform SVM, then put the .writing files to the device and rename them for staging.
   */
  public boolean run()
  {
    sedonac.Compiler compiler = new sedonac.Compiler();

    // The temp folder must exist before kits.xml, kits.scode or app.sab.writing are written into
    // it.
    tempDir.mkdirs();

    try
    {
      File scodeFile = null;
      // Without a rebuild, scodeFile stays null and only app.sab is put. The device keeps its
      // current kits.
      if(rebuildKits)
      {
        PlatformManifest platManifest = loadPlatformManifest();

        // Build the kits.xml file, compile it with Sedonac and rename it to scode.
        File xmlFile = makeKitsXml(platManifest);

        scodeFile = buildKitsScode(compiler, xmlFile);

        // Check the target platform SVM is natively compatible with the newly built scode.
        checkNativeCompatibility(platManifest, compiler);
      }

      // Encode the app xml using the app model, compile it into a sab file
      XElem appXml = encodeAppXml(compiler);
      File sabFile = decodeAppXml(appXml);

      // Copy and rename the encoded .scode and .sab files to target device.
      copyAndRenameFiles(scodeFile, sabFile);

      return true;
    }
    catch (Exception e)
    {
      // Any failure ends the run with false. Temp files written so far are not deleted here.
      textPane.println("Failed with exception : " + e.getMessage());
      textPane.append(e);
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Loads the PlatformManifest of the target platform
   *
   * @return    the platform manifest
   */
  private PlatformManifest loadPlatformManifest() throws Exception
  {
    textPane.println("Load target platform manifest");
    textPane.println("Target platform is : " + platformId);

    // load the platform manifest
    PlatformManifest platManifest = PlatformDb.db().load(platformId);
    if (platManifest == null) throw new Exception("unable to load platform manifest for " + platformId );

    textPane.println("Target platform manifest loaded \n");

    return platManifest;
  }

  /**
   * Create the kits.xml file
   *
   * @param  platManifest    compiler target platform settings
   * @return                 the kits.xml file
   */
  private File makeKitsXml(PlatformManifest platManifest) throws Exception
  {
    textPane.println("Prepare kits.xml file");

    // delete kits.xml if exists, and create a new one
    File xmlFile = new File(tempDir, "kits.xml");
    // Deleting first makes sure no content from an earlier run is left in the file.
    if (xmlFile.exists())  xmlFile.delete();
    xmlFile.createNewFile();

    // create an XWriter using the new xml file
    XWriter writer = new XWriter(xmlFile);

    // teltariaCode element
    writer.w("<teltariaCode").nl();

    // target device platform settings used by the compiler
    String endian = platManifest.endian;
    textPane.println("  endian    = " + endian);
    writer.attr("endian", endian).nl();

    Integer blockSize = platManifest.blockSize;
    textPane.println("  blockSize = " + blockSize);
    writer.attr("blockSize", blockSize.intValue()).nl();

    Integer refSize = platManifest.refSize;
    textPane.println("  refSize   = " + refSize);
    writer.attr("refSize", refSize.intValue()).nl();

    Boolean debug = platManifest.debug;
    textPane.println("  debug     = " + debug);
    writer.attr("debug", debug.booleanValue()).nl();

    Boolean test = platManifest.test;
    textPane.println("  test      = " + test);
    writer.attr("test", test.booleanValue()).nl();

    Boolean armDouble = platManifest.armDouble;
    textPane.println("  armDouble = " + armDouble);
    writer.attr("armDouble", armDouble.booleanValue()).nl();

    // Sys.main is the entry point the compiled scode will start from.
    writer.attr("main", "sys::Sys.main").nl();
    writer.w(">").nl().nl();

    // all of the depends for the kits we want in this scode.
    textPane.println("  Dependencies:");

    for(KitPart kp : kitParts)
    {
      textPane.println("    " + kp.name + " " + kp.version + "(" + TextUtil.intToHexString(kp.checksum) + ")");
        // pin each kit to its selected version
        writer.w("<depend ").attr("on", kp.name + " " + kp.version + '=').w(" />").nl();
    }

    writer.w("</teltariaCode>");
    writer.close();

    return xmlFile;
  }

  /**
   * Use the sedonac Compiler program to compile xml file into scode
   *
   * @param    compiler        Compiler to use
   * @param    xmlFile         kits.xml file describing the scode to compile
   */
  private File buildKitsScode(sedonac.Compiler compiler, File xmlFile) throws Exception
  {
    textPane.println("\nBuild kits.scode");
    // run xml through a compiler to produce scode
    compiler.compile(xmlFile);

    // delete xml once the scode is built
    xmlFile.delete();

    // verify kits.scode is ok
    File file = new File(tempDir, "kits.scode");
    // The compiler writes its output as kits.scode next to the xml, so a missing file means the
    // build produced nothing.
    if (!file.exists()) throw new Exception("unable to build scode file");

    // now rename the file to its .writing name
    File writingFile = new File(tempDir, "kits.scode.writing");
    // File.renameTo may fail when the target exists, so any leftover .writing file is removed
    // first.
    if(writingFile.exists()) writingFile.delete();

    if(!file.renameTo(writingFile)) throw new Exception("rename file failed for kits.scode");

    return writingFile;
  }

  /**
   * Verify that the native methods required by the new scode are implemented in the target SVM and
   * have the same names (qnames). If not, the new scode cannot run on the SVM and we must not
   * allow the new kits.scode file to be put to the device.
   *
   * @param platformManifest target platform manifest
   * @param compiler         compiler having compiled the new scode
   */
  private void checkNativeCompatibility(PlatformManifest platformManifest, sedonac.Compiler compiler) throws Exception
  {
    textPane.println("\nChecking scode compatibility with target platform SVM");

    // native id -> qname of the methods implemented by the target SVM
    HashMap<String, String> svmMethods = new HashMap<String, String>(platformManifest.nativeMethods.length);

    for(int i=0; i<platformManifest.nativeMethods.length; i++)
    {
      svmMethods.put(platformManifest.nativeMethods[i].nativeId, platformManifest.nativeMethods[i].qname);
    }

    // iterate through all native calls in the compiled code and check
    // if they match the ones for the SVM
    int problems = 0;
    StringBuffer report = new StringBuffer();

    for(int i = 0; i < compiler.kits.length; i++)
    {
      IrKit irKit = compiler.kits[i];

      // iterate types
      for(int j = 0; j < irKit.types.length; j++)
      {
        IrSlot[] slots = irKit.types[j].declared;

        for(int k = 0; k < slots.length; k++)
        {
          IrSlot slot = slots[k];

          if(!slot.isMethod()) continue;

          // Methods with no code have no ops to check.
          if(((IrMethod)slot).code == null) continue;

          IrOp[] ops = ((IrMethod)slot).code;

          // iterate ops
          for(int m = 0; m < ops.length; ++m)
          {
            IrOp op = ops[m];

            switch(op.opcode)
            {
            case 223:  // native call opcodes
            case 224:
            case 225:
                // 'op.arg' is the qname of the called method
                NativeId nativeId = op.argToMethod().nativeId;
                String arg = op.arg;

                // check implementation
                String qname = svmMethods.get(nativeId.toString());

                if (qname != null)
                {
                  if(!qname.equals(arg))
                  {
                    problems += 1;
                    report.append("[scode <> svm]: ")
                          .append(arg)
                          .append(" ")
                          .append(nativeId)
                          .append(" <> ")
                          .append(qname)
                          .append(" ")
                          .append(nativeId)
                          .append("\n");
                  }
                }
                else
                {
                  problems += 1;
                  report.append(arg)
                        .append(" ")
                        .append(nativeId)
                        .append(" not implemented in the SVM")
                        .append("\n");
                }
              break;
            }
          }
        }
      }
    }

    if(problems > 0)
    {
      StringBuffer message =
        new StringBuffer()
          .append("Platform SVM is not natively compatible with generated scode.")
          .append("\n")
          .append(problems)
          .append(" scode native compatibilty problem(s) identified:")
          .append("\n")
          .append(report.toString())
          .append('\n');

      textPane.println(message.toString());
      // Throwing here makes run return false before any file is put.
      throw new Exception(message.toString());
    }
  }

  /**
   * Encode the app model to xml and parse it back, replacing the schema
   * element with the selected kits and their checksums.
   *
   * @param    compiler   Compiler to use
   */
  private XElem encodeAppXml(sedonac.Compiler compiler) throws Exception
  {
    textPane.println("\nEncode app xml");

    // encode the app model as xml into a buffer
    Buf buf = new Buf();
    app.encodeAppXml(buf.getOutputStream());

    // rewind the buffer before it is read
    buf.seek(0);

    textPane.println("Revise schema element in app xml");

    // reparse the xml and replace the schema kits with the selected kits
    XElem appXml = XParser.make("working", buf.getInputStream()).parse();
    XElem elem  = appXml.elem("schema");
    // The original kit entries are dropped so the schema lists exactly the kitParts that were
    // built into the scode.
    elem.clearContent();

    for(KitPart kp : kitParts)
    {
      // The checksum goes into the schema as hex text, the same form that is printed.
      String checksumHex = TextUtil.intToHexString(kp.checksum);
      textPane.println("    " +kp.name+" "+ kp.version + "("+ checksumHex + ")" );
      elem.addContent(new XElem("kit").addAttr("name", kp.name).addAttr("checksum", checksumHex));
    }

    return appXml;
  }

  /**
   * Decode the app xml and encode it as the binary app.sab.writing file.
   *
   * @param    appXml    the app xml
   */
  private File decodeAppXml(XElem appXml) throws Exception
  {
    textPane.println("\nBuild app.sab");

    // compile into a temp file
    File file = new File(tempDir, "app.sab.writing");

    // decode the xml to build the application
    textPane.println("  Compiling app.sab");
    // Decoding the revised xml makes app.sab refer to the selected kits and their checksums.
    OfflineApp offlineApp  = OfflineApp.decodeAppXml(appXml);

    // encode in a binary format
    offlineApp.encodeAppBinary(file);

    textPane.println("  +----------------------------------");
    textPane.println("  |  RAM:   " + TextUtil.kb(offlineApp.ramSize()));
    textPane.println("  |  FLASH: " + TextUtil.kb(offlineApp.flashSize()));
    textPane.println("  +----------------------------------");

    return file;
  }


  /**
   * Put the built files to the device and rename them to their staging names.
   *
   * @param    scodeFile      the kits.scode.writing file, or null
   * @param    sabFile        the app.sab.writing file
   */
  private void copyAndRenameFiles(File scodeFile, File sabFile) throws Exception
  {
    // copy files to the device
    textPane.println("\nCommit staged files");

    // Transfer files
    PutFileWorker putWorker = new PutFileWorker(this, client);

    // Both transfers use an empty destination string.
    if(rebuildKits && scodeFile != null) putWorker.addTransfer(scodeFile, "");

    putWorker.addTransfer(sabFile, "");
    BProgressDialog.open(tool, "Put files", putWorker);
    // A failed or cancelled transfer stages nothing: run returns false.
    if (!putWorker.allSent()) throw new Exception("Put files failed or was cancelled");

    // Files are put under .writing names and renamed on the device only after every transfer has
    // succeeded. A partial upload is therefore never left under a .stage name.
    textPane.println("  Renaming *.writing files to *.stage on device");

    // rename files on device
    if(rebuildKits && scodeFile != null)
    {
      textPane.println("    Rename kits.scode.writing -> kits.scode.stage on device");
      // The rename argument has the form "oldName>newName".
      client.invoke(BSoxClient.renameFile, BString.make("kits.scode.writing" + ">" + "kits.scode.stage"));
      // remove temp file
      scodeFile.delete();
    }

    textPane.println("    Rename app.sab.writing -> app.sab.stage on device\n");
    client.invoke(BSoxClient.renameFile, BString.make("app.sab.writing" + ">" + "app.sab.stage"));

    // remove temp file
    sabFile.delete();
  }

  /**
   * PutFileWorker reports through this listener, so its messages appear in the text pane.
   */
  @Override
  public void info(String s)
  {
    textPane.println(s);
  }

  // File
  File tempDir = OntrolFileUtil.TELTARIA_TEMP_FOLDER;

  // View
  BTextOutputPane textPane;

  // Model
  BTeltariaTool tool;
  BSoxClient client;
  OfflineApp app;

  String platformId;
  KitPart[] kitParts;
  /**
   * When true, kits.scode is rebuilt, checked against the SVM and put along with app.sab.
   */
  boolean rebuildKits;
}
