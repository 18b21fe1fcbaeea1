/*
 * Builds a three-column row of caption label, read-only text field and toolbar browse button that
 * lets the user pick one or several files through a Swing JFileChooser. The button's Browse
 * command opens the dialog in the default folder and applies the filter and multi-select mode set
 * beforehand through setFilter and setMultiSelect. On approval the chosen files are stored, shown
 * in the field, and the fileSelected topic fires with a null event so listeners can read them
 * through getSelectedFile or getSelectedFiles. Before any approval both getters return null.
 */
package com.zenvalia.sedonanet.ui.fieldEditors;

import java.io.File;

import javax.baja.gx.BImage;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.pane.BGridPane;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

@NiagaraType
@NiagaraTopic(name = "fileSelected")
public class BFileChooser extends BGridPane
{
  public static final Topic fileSelected = newTopic(0, null);
  public void fireFileSelected(BValue event) { fire(fileSelected, event, null); }
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFileChooser.class);
  public BFileChooser(String sourceFile, File defaultFolder)
  {
    super();
    this.defaultFolder = defaultFolder;
    // Not editable, so the text changes only through the browse dialog or setText.
    field = new BTextField("", 60);  field.setEditable(false);
    button = new BButton(new Browse(this)); button.setButtonStyle(BButtonStyle.toolBar);
    
    this.setColumnCount(3);
    
    this.add(null, new BLabel(sourceFile));
    this.add(null,field);
    this.add(null,button);
    
  }
  
  /**
   * Enables or disables the pane together with its field and button, so a disabled chooser cannot
   * open the dialog.
   */
  public void setEnabled(boolean b) {super.setEnabled(b);field.setEnabled(b);button.setEnabled(b);}
 
  public void setFilter(FileFilter f) {filter = f;}
  public void setMultiSelect(boolean b) {multiSelect = b;}
  public void setText(String text) {field.setText(text);}
  /**
   * Returns the first chosen file, or null when nothing has been approved yet or the stored array
   * is empty.
   */
  public File getSelectedFile() {if(files==null || files.length==0) return null; else return files[0];}
  public File[] getSelectedFiles() {return files;}

  ///////////////////////////////////////////////////////////////////////////  
  // Browse
  ///////////////////////////////////////////////////////////////////////////
  
  class Browse extends Command
  {
    public Browse(BWidget w) {super(w, "");}
    public BImage getIcon() {return browseIcon;}
    public CommandArtifact doInvoke() throws Exception 
    {
      File defaultDir = BFileChooser.this.defaultFolder;
      
      // Missing folders are created before the dialog opens so it can start inside them.
      if(!defaultDir.exists()) defaultDir.mkdirs();
      JFileChooser fc = new JFileChooser(defaultDir); 
      fc.setFileFilter(filter);
      fc.setMultiSelectionEnabled(multiSelect);
      int returnVal = fc.showOpenDialog(null);
      
      if(returnVal == JFileChooser.APPROVE_OPTION)
      {
        if(multiSelect)
        {
          String names = "";
          files = fc.getSelectedFiles();
          // An empty selection returns early, leaving the field unchanged and firing nothing.
          if(files.length<=0) return null;
          for(File f : files)
          {
            names += f.getName()+"; ";
          }
          // Drops the trailing "; ", so a.txt and b.txt show as "a.txt; b.txt"; multi-select shows
          // names only, single select the absolute path.
          names = names.substring(0,names.length()-2);
          field.setText(names);
        }
        else
        {
          File f = fc.getSelectedFile();
          files = new File[1];
          files[0] = f;
          
          field.setText(f.getAbsolutePath());
        }

        
        // Fires after files and the field are updated, so listeners see the new selection; a
        // cancelled dialog fires nothing.
        fireFileSelected(null);
      }
      return null;
    }
  }
  
  ///////////////////////////////////////////////////////////////////////////
  // Attributes
  ///////////////////////////////////////////////////////////////////////////

  static BImage browseIcon = BImage.make("module://icons/x16/open.png");                                    

  public BTextField           field;
  BButton           button;
  


  FileFilter filter;
  boolean multiSelect = false;
  /**
   * Null until the first approved selection; each approval replaces the whole array.
   */
  private File[] files;
  
  private File defaultFolder = null;
}
