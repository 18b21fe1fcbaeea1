/*
 * Side bar for the Ox editor that lists the images and fonts the open page needs, shows the
 * device's free flash space, and offers two commands. It listens to the editor's Px events and
 * rebuilds both lists from the "oxpage" canvas: its background images, then each child widget's
 * image files and required fonts. The transfer command sends the selected list items to the device
 * through an OxPutFileWorker. The home-page command links the page's pageId to homePageId on the
 * OxBase service.
 */
package com.zenvalia.ontrolTeltariaOx.editor;

import com.zenvalia.ontrolTeltariaOx.OxPutFileWorker;
import com.zenvalia.ontrolTeltariaOx.util.OntOxFontUtil;
import com.zenvalia.ontrolTeltariaOx.widgets.BOxWidget;
import com.zenvalia.ontrolTeltariaOx.widgets.OxImageInterface;
import com.zenvalia.ontrolTeltariaOx.widgets.OxTextInterface;
import com.zenvalia.sedonanet.LogListener;
import com.zenvalia.sedonanet.virtual.BSoxVirtualComponent;
import com.tridium.px.editor.BPxEditorPane;

import java.io.File;

import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.px.editor.BPxSideBar;
import javax.baja.px.editor.event.PxEvent;
import javax.baja.px.editor.event.PxListener;
import javax.baja.sys.BLink;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BProgressDialog;
import javax.baja.ui.BToolBar;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.list.BList;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BSplitPane;

/**
 * Ox side bar for editor.
 */
@NiagaraType
public class BOxFilesPane extends BPxSideBar implements PxListener
{
	//////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
// @formatter:off

	/**
	 * Return the ModuleClassLoader-loaded type.
	 */
	@Override
	public Type getType() { return TYPE; }
	
	/**
	 * This static Type field may be used to get this Object's Type,
	 *   to create new instances, or to access static fields.
	 */
	public static final Type TYPE = Sys.loadType(BOxFilesPane.class);
	// @formatter:on
	/*- ------------ END BAJA AUTO GENERATED CODE -------------- +*/

//////////////////////////////////////////////////////////////////
// Sidebar
//////////////////////////////////////////////////////////////////

	private BOxEditor editor;
	
  /**
   * Constructor.
   */
  public BOxFilesPane()
  {
    // With a null editor this constructor builds no content and registers no listener, so only the
    // other constructor yields a working pane.
    super(null);
  }

  /**
   * Constructor.
   */
  public BOxFilesPane(BOxEditor e)
  {
    super(e);
    editor = e;
	// Registering here means later editor events reach pxEvent, which refreshes the label and
	// lists built below.
	e.addPxListener(this);

	BToolBar toolsBar = new BToolBar();	
	toolsBar.add(null, newButton(new commandToTransferFiles()));
	toolsBar.add(null, newButton(new commandToSetHomePage()));
	
	BEdgePane topBar = new BEdgePane();
	topBar.setLeft(freeFlashSpaceLabel);
	topBar.setRight(toolsBar);

	BEdgePane mainPane = new BEdgePane();
	mainPane.setTop(topBar);
	// Fonts go in the first half of the split and images in the second.
	BSplitPane filesPane = new BSplitPane(fontslist, imageslist);
	filesPane.setContinuousLayout(false);
	filesPane.setDividerWidth(1);
	mainPane.setCenter(filesPane);
	setContent(mainPane);
  }

  /**
   * Description to use in sidebar button tool tip
   */
  @Override
  public String getSideBarDescription()
  {
    return "Files";
  }

  /**
   * Icon to use in side bar button
   */
  @Override
  public BImage getSideBarIcon()
  {
    return BImage.make("module://icons/x16/folder.png");
  }

private void setFreeFlashSpaceLabel()
{
	// The value is read from the editor's field at event time and shown in KB.
	freeFlashSpaceLabel.setText(" Free flash space = " + editor.freeFlashSpace + " KB");
}

public void pxEvent(PxEvent event)
  {
    switch (event.getEventType())
    {
      // Types 0 and 7 have no break, so they update the label and then fall through to rebuild the
      // lists as type 3 does.
      case 0:
      case 7:
      	setFreeFlashSpaceLabel();
	  case 3:
			formListWidget();
		  break;
    }
  }

private void formListWidget()
{
	fontslist.removeAllItems();
	imageslist.removeAllItems();
	// The editor's content must be a BPxEditorPane whose root holds the canvas under "oxpage", the
	// name BOxEditor.loadPx adds it with.
	BPxEditorPane editorPane = (BPxEditorPane)editor.getContent();
	BOxCanvasPane canvasPane = (BOxCanvasPane) editorPane.getRootContainer().getRoot().get("oxpage");
	
	// The array itself may be null, and single entries are checked for null below.
	File backgroundImageFiles[] = canvasPane.getImageFiles();
	if (backgroundImageFiles != null)
	{
		for (int j=0; j<backgroundImageFiles.length; j++)
		{
			File f = backgroundImageFiles[j];
			iFile item = new iFile(f);
			// indexOfItem uses iFile.equals, so a file already listed, from the background or
			// another widget, is added only once.
			if (( f!=null ) && (imageslist.indexOfItem(item) < 0))
			{
				imageslist.addItem(imageicon, item);
			}
		}
	}
	BWidget pxWidgets[] = canvasPane.getChildWidgets();
	for (int i=0; i<pxWidgets.length; i++)
    {
    	// Every child is cast to BOxWidget, and a widget may implement both interfaces and add to
    	// both lists.
    	BOxWidget widget = (BOxWidget)pxWidgets[i];

    	if ((widget instanceof OxImageInterface))
    	{
    		File imagefiles[] = ((OxImageInterface)widget).getImageFiles();
			for (int j=0; j<imagefiles.length; j++)
			{
				File f = imagefiles[j];
				iFile item = new iFile(f);
				if (( f!=null ) && (imageslist.indexOfItem(item) < 0))
				{
					imageslist.addItem(imageicon, item);
				}
			}
    	}
    	if (widget instanceof OxTextInterface)
    	{
    		BFont fonts[] = ((OxTextInterface)widget).getRequiredFonts();
			for (int j=0; j<fonts.length; j++)
			{
				// Fonts are deduplicated by BFont equality.
				if (fontslist.indexOfItem(fonts[j]) < 0)
				{
					fontslist.addItem(fonticon, fonts[j]);
				}
			}
    	}
    }
	// Both models are refreshed once after all items are added, not per item.
	imageslist.getModel().updateList();
	fontslist.getModel().updateList();
}

private class  commandToTransferFiles extends Command implements LogListener
{
	public commandToTransferFiles()
	  {
	      super(BOxFilesPane.this, "send files to device", sendicon, null, "Transfer files to device");
	  }
	public CommandArtifact doInvoke() throws Exception
	{
		// Only the selected items are sent: images to "images" (in the screen's format, see
		// OxPutFileWorker.addImageFile) and fonts to "fonts". Any item with no native file is
		// skipped silently.
		Object[] images= imageslist.getSelectedItems();
		Object[] fonts = fontslist.getSelectedItems();
		// The command itself is the worker's LogListener, so worker messages end up in info.
		OxPutFileWorker putWorker = new OxPutFileWorker(this, editor.getSoxClient());
		for (Object o : images)
		{
			iFile item = (iFile)o;
			putWorker.addImageFile(item.f, editor.screenInfo);
		}
		for (Object o : fonts)
		{
			BFont font = (BFont)o;
			File nativeFile = OntOxFontUtil.nativeFileForFont(font, editor.screenInfo);
			if (nativeFile != null)
				putWorker.addTransfer(nativeFile, "fonts");
		}
		// The worker runs under a progress dialog; returning null leaves nothing to undo.
		BProgressDialog.open(BOxFilesPane.this, "Put files", putWorker);
		return null;
	}
	/**
	 * Log messages only go to standard output, prefixed with dots.
	 */
	public void info(String s)
	{
		System.out.println("...." + s);
		return;
	}
}

private class  commandToSetHomePage  extends Command
{
	public commandToSetHomePage()
	  {
	      super(BOxFilesPane.this, "set as home page", homeicon, null, "Set as home page");
	  }
	public CommandArtifact doInvoke() throws Exception
	{
		// Nothing changes unless the user answers yes.
		if (BDialog.YES == BDialog.confirm(editor, "Are you sure you want to set this as the device's home page?"))
		{
			BSoxVirtualComponent oxBase = editor.oxBase;
			BSoxVirtualComponent oxPage = editor.rootComp;
			String toSlotName = "homePageId";
			String fromSlotName = "pageId";
			// Existing links into OxBase's homePageId decide whether an old home page must be
			// unlinked first.
			BLink[] links = oxBase.getLinks(oxBase.getSlot(toSlotName));
			if (links.length > 0) //remove the old one
			{
				// If homePageId already equals this page's pageId, the existing link is kept and
				// nothing is added; otherwise only the first link is removed.
				if (oxBase.get(toSlotName).equals(oxPage.get(fromSlotName)))
					return null ; //it's already done
				oxBase.remove(links[0].getPropertyInParent());
			}
			// The link runs from the page's pageId to homePageId and is created enabled.
			BLink l = new BLink(oxPage.getSlotPathOrd(), fromSlotName, toSlotName, true);
			// A null name lets the component choose the link's slot name.
			oxBase.add(null, l);
		}
		return null;
	}
}

  //////////////////////////////////////////////////////////////////
  // iFile list item wrapping a file
  //////////////////////////////////////////////////////////////////


	class iFile
	{
	  File f;

	  public iFile(File f)
	  {
	    this.f = f;
	  }

	  public String toString()
	  {
	  	// The list shows each item by its file name.
	  	return f.getName();
	  }

	  // items wrapping the same file are equal, so the list keeps no duplicates
	  public boolean equals(Object o)
	  {
	  	if (!(o instanceof iFile)) return false;
	  	File other = ((iFile)o).f;
	  	// Two items with null files are equal, and a null file never equals a real one.
	  	return f == null ? other == null : f.equals(other);
	  }

	  public int hashCode()
	  {
	  	// Matches equals, so equal items share a hash code.
	  	return f == null ? 0 : f.hashCode();
	  }

	}


  //////////////////////////////////////////////////////////////////
  // Attributes
  //////////////////////////////////////////////////////////////////

  private BList fontslist = new BList();
  private BList imageslist = new BList();
  private BLabel freeFlashSpaceLabel = new BLabel();

  static final BImage imageicon = BImage.make("module://icons/x16/widgets/image.png");
  static final BImage fonticon = BImage.make("module://icons/x16/widgets/label.png");
  static final BImage homeicon = BImage.make("module://icons/x16/home.png");
  static final BImage sendicon = BImage.make("module://ontrolTeltariaOx/rc/sendFiles.png");
}
