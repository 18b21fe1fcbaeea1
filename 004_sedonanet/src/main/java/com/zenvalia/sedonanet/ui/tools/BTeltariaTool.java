/*
 * Base for the device tool tabs: each subclass supplies the header texts, a content widget and the
 * commit behaviour, and this class lays them out as header, content and a dark footer holding the
 * commit button. init must be called first, since it sets the client and creates the text pane and
 * console that subclasses write to. makeContent then builds the layout once, and pressing the
 * button runs doCommit. The device app is read lazily through getApp and cached per tool.
 */
package com.zenvalia.sedonanet.ui.tools;

import com.zenvalia.sedonanet.OntrolFileUtil;
import com.zenvalia.sedonanet.comm.BSoxClient;
import com.zenvalia.sedonanet.ui.BTextOutputPane;

import java.io.File;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BImage;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BWidget;
import javax.baja.ui.CommandEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.wizard.BWizardHeader;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

import teltaria.offline.OfflineApp;

@NiagaraType
public abstract class BTeltariaTool extends BEdgePane
{

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTeltariaTool.class); 


  /**
   * Detaches w from its current parent, if it has one, so it can be placed elsewhere.
   */
  void unParent(BWidget w)
  {
    BWidget p = w.getParentWidget();
    if (p != null)
      p.remove(w.getPropertyInParent());
  }
  
  void makeContent()
  {
    // Without this guard, repeated tab selections would call getContent again and rebuild the
    // widgets.
    if(contentMade)
      return;
    
    BWizardHeader header = new BWizardHeader(getHeaderImage(), getHeaderTitle(), getHeaderDescription());

    footer.setRight(commitButton);
    // The button starts disabled; subclasses turn it on through commitEnable.
    commitButton.setEnabled(false);
    commitButton.setText(getCommitButtonLabel());
    BBorderPane footerPane = new BBorderPane(footer); 
    footerPane.setFill(BBrush.makeSolid(BColor.darkGray));
    
    setTop(header);
    setCenter(getContent());
    setBottom(footerPane);
 
    contentMade = true;
  }

  public BSoxClient getSoxClient()
  {
    return client;
  }
  
  public void commitEnable(boolean enable)
  {
    commitButton.setEnabled(enable);
  }

  public void init(BSoxClient client)
  {
    this.client = client;
    
    // Each call makes a fresh text pane and a console bound to it.
    textPane = new BTextOutputPane();
    console = new ConsoleStream(textPane);
  }

  /**
   * The device app is fetched once and cached. The received app.sab is deleted after decoding, also
   * when decoding fails.
   */
  public OfflineApp getApp() throws Exception
  {
    if(app == null)
    {
      File sabFile = OntrolFileUtil.receiveFile(this, client, "app.sab");
      try
      {
        app = OfflineApp.decodeApp(sabFile);
      }
      finally
      {
        if (sabFile != null) sabFile.delete();
      }
    }
    return app;
  }

  public abstract BWidget getContent();
  
  public abstract void selected() throws Exception;

  public void info(String s)
  {
    console.println(s);
  }

  public abstract void doCommit() throws Exception;

  class CommitButton extends BButton
  {
    CommitButton()
    {
      super("Commit");
    }

    public void doInvokeAction(CommandEvent event)
    {
      // An exception from doCommit is printed and leaves the button disabled.
      super.doInvokeAction(event);
      try
      {
        BTeltariaTool.this.doCommit();
      }
      catch(Exception x)
      {
        x.printStackTrace();
        BTeltariaTool.this.commitEnable(false);
      }
    }
  }
  
  public void restartMessage()
  {
    textPane.println("\nFinished.\n");
    textPane.println("        !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
    textPane.println("        ! Restart the device to complete provisioning !");
    textPane.println("        !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
  }
  
  public BImage getHeaderImage()
  {
    return wizardIcon;    
  }
  
  public static boolean doesBackupHaveChecksums(File saxFile) throws Exception
  {
    // Only the first kit element under schema decides the result; when there are no kit elements,
    // the index access throws.
    XElem appXml = XParser.make(saxFile).parse();
    XElem[] schemaElems = appXml.elem("schema").elems("kit");
    return schemaElems[0].get("checksum", null) != null;
  }

  public abstract String getHeaderTitle();
  public abstract String getHeaderDescription();
  public abstract String getCommitButtonLabel();
  
  private CommitButton commitButton = new CommitButton();
  protected BEdgePane footer = new BEdgePane();
  private static BImage wizardIcon = BImage.make("module://icons/x32/wizard.png");
  /**
   * Set by makeContent once the layout has been built.
   */
  private boolean contentMade;
  protected BTextOutputPane textPane;
  protected ConsoleStream console;
  protected BSoxClient client;
  /**
   * Cache filled by the first successful getApp call.
   */
  private OfflineApp app;
  
  
}
