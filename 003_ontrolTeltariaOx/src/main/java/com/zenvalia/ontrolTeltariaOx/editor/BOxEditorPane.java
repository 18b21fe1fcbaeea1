package com.zenvalia.ontrolTeltariaOx.editor;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BImage;
import javax.baja.gx.BSize;
import javax.baja.gx.Graphics;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BLayout;
import javax.baja.ui.pane.BCanvasPane;

/**
 * Canvas that shows the device picture behind the Ox page. It refuses removal.
 */
@NiagaraType
public class BOxEditorPane extends BCanvasPane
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
	public static final Type TYPE = Sys.loadType(BOxEditorPane.class);
	// @formatter:on
	/*- ------------ END BAJA AUTO GENERATED CODE -------------- +*/
	
	// default constructor
	public BOxEditorPane()
	{
		
	}
	
	/**
	 * establishes a background rion.png image
	 * @param isOrion differentiate orions from rions
	 */
 public BOxEditorPane(boolean isOrion)
  {
   	// The view is 1150x900 on Orion and 480x420 otherwise, larger than the screen sizes the editor
   	// reports.
   	int width = isOrion? 1150 : 480; //Orion default size width =1150
	int height= isOrion? 900 : 420;  //Orion default size height = 900
	setViewSize(BSize.make(width, height));
	BBrush.Stop stops[] = new BBrush.Stop[2];
	stops[0] = BBrush.stop(0, BColor.make(58,129,199));
	stops[1] = BBrush.stop(100, BColor.make(57,84,112));
	setBackground(BBrush.makeLinearGradient(stops, 1, 90));
	BLabel deviceImage = new BLabel(isOrion ? orionImage : rionImage); 
	deviceImage.setLayout(BLayout.make(-19, 0, 17, 0, 100, 1, 100, 1));
	// The image label is added before the flag loop, so it gets the same flags.
	add(null, deviceImage, Flags.READONLY);
	SlotCursor<Slot> c = getSlots();
	// Covers every slot present at this point and adds bits 1 and 4 to the flags already set.
	while (c.next())
		setFlags(c.slot(), getFlags(c.slot()) | Flags.READONLY | Flags.HIDDEN);
  }

  /**
   * Prevent deleting the canvas.
   */
  @Override
  public void checkRemove(Property property, Context context)
  {
    super.checkRemove(property, context);
    // Even when the base check passes, removing the canvas is always refused.
    throw new LocalizableRuntimeException("ontrolTeltariaUtil", "oxEditor.noDeleteCanvasPane");
  }


  /**
   * Paint the background.
   */
  @Override
  public void paint(Graphics g)
  {
    BBrush brush = getBackground();
    if (!brush.isNull())
    {
      g.setBrush(brush);
      g.fillRect(0, 0, getWidth(), getHeight());
    }
        
    g.push();
    try
    {
      // The background fills the whole widget unscaled; the children are scaled and clipped to the
      // view size plus one pixel.
      g.transform(getScaleTransform());
      g.clip(0.0, 0.0, getViewSize().width+1, getViewSize().height+1);
      paintKids(g, false);
    }
    finally
    {
      // Popping in finally restores the graphics state even if a child throws while painting.
      g.pop();
    }
  }


  static BImage rionImage = BImage.make("module://ontrolTeltariaOx/rc/rion.png");
  static BImage orionImage = BImage.make("module://ontrolTeltariaOx/rc/orionH.png");

}
