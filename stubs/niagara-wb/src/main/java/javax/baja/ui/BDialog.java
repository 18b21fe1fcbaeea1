// Plain stand-in for the Niagara host (Workbench): a dialog. Nothing is shown: every dialog asks the
// responder that a run or a test sets with BDialog.setResponder(r). While the responder is asked,
// the dialog's content is running, so the responder can work its widgets (type into fields, press
// buttons) before it answers. With no responder the answer is that of a user who cancels.
//
// Responder answers by request kind:
//   "open", "confirm", "dialog", "option": an Integer button (OK, CANCEL, YES, NO); null = cancel
//   "prompt": the String typed; null = cancel
//   "fileOpen", "fileSave", "directory": a BOrd or a java.io.File; null = cancel
//   "progress" (asked while the worker runs): CANCEL cancels the worker; anything else waits
//   "message", "warning", "error": the answer is ignored
package javax.baja.ui;

import javax.baja.naming.BOrd;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.ui.BOptionDialog;

public class BDialog extends BWidget implements BWidgetShell
{
  public static final int OK = 1;
  public static final int CANCEL = 2;
  public static final int OK_CANCEL = OK | CANCEL;
  public static final int YES = 4;
  public static final int NO = 8;
  public static final int YES_NO = YES | NO;
  public static final int YES_NO_CANCEL = YES | NO | CANCEL;

  public static final Property title = newProperty(0, "", null);

  public static final Type TYPE = Sys.loadType(BDialog.class);
  public Type getType() { return TYPE; }

////////////////////////////////////////////////////////////////
// Responder
////////////////////////////////////////////////////////////////

  /** Answers dialogs in place of a user. */
  public interface Responder
  {
    Object respond(Request request);
  }

  /** What a dialog asks. */
  public static final class Request
  {
    public Request(String kind, Object owner, String title, Object content, int buttons, String text, BOrd directory, BDialog dialog)
    {
      this.kind = kind; this.owner = owner; this.title = title; this.content = content;
      this.buttons = buttons; this.text = text; this.directory = directory; this.dialog = dialog;
    }

    /** open, confirm, dialog, option, prompt, message, warning, error, progress, fileOpen, fileSave, directory. */
    public final String kind;
    public final Object owner;
    public final String title;
    /** The content widget, or the message (String, BWidget or Throwable). */
    public final Object content;
    /** The buttons offered (OK, CANCEL, YES, NO bits). */
    public final int buttons;
    /** The message text, or the default text of a prompt. */
    public final String text;
    /** The current directory of a file chooser. */
    public final BOrd directory;
    /** The dialog widget (running while asked), or null. */
    public final BDialog dialog;

    public String toString() { return kind + " '" + title + "': " + text; }
  }

  public static synchronized void setResponder(Responder r) { responder = r; }
  public static synchronized Responder getResponder() { return responder; }

  /** Asks the responder; null when there is none. */
  public static Object ask(Request request)
  {
    Responder r = getResponder();
    if (r == null) return null;
    return r.respond(request);
  }

  private static int buttonAnswer(Object answer, int buttons)
  {
    if (answer instanceof Number) return ((Number)answer).intValue();
    if ((buttons & CANCEL) != 0) return CANCEL;
    if ((buttons & NO) != 0) return NO;
    return OK;
  }

////////////////////////////////////////////////////////////////
// Instance
////////////////////////////////////////////////////////////////

  public BDialog() {}

  public BDialog(Object owner, String title, boolean modal, BWidget content)
  {
    this.owner = owner;
    this.modal = modal;
    setTitle(title);
    setContent(content);
  }

  public BDialog(Object owner, String title, BWidget content) { this(owner, title, true, content); }

  public String getTitle() { return getString(title); }
  public void setTitle(String v) { setString(title, v == null ? "" : v, null); }
  public Object getOwner() { return owner; }
  public boolean isModal() { return modal; }

  public BWidget getContent() { BValue v = get("content"); return v instanceof BWidget ? (BWidget)v : null; }
  public void setContent(BWidget w) { setChild("content", w); }

  public void setBoundsCenteredOnOwner() {}

  /** Shows the dialog: asks the responder (kind "dialog") with the content running. */
  public int open() { return openAs("dialog", OK_CANCEL); }

  protected int openAs(String kind, int buttons)
  {
    Object answer;
    start();
    try { answer = ask(new Request(kind, owner, getTitle(), getContent(), buttons, text(getContent()), null, this)); }
    finally { stop(); }
    result = buttonAnswer(answer, buttons);
    return result;
  }

  /** The button that closed the dialog. */
  public int getResult() { return result; }

  public void close() {}

////////////////////////////////////////////////////////////////
// Static dialogs
////////////////////////////////////////////////////////////////

  /** A dialog of the content (a widget or a message) with the given buttons; returns the button. */
  public static int open(Object owner, String title, Object content, int buttons)
  {
    BWidget w = content instanceof BWidget ? (BWidget)content : new BLabel(String.valueOf(content));
    BOptionDialog d = new BOptionDialog(owner, title, w, buttons);
    try { return ((BDialog)d).openAs("open", buttons); }
    finally { d.setContent(null); }
  }

  public static int open(Object owner, String title, Object content) { return open(owner, title, content, OK); }

  public static int confirm(Object owner, String title, Object message) { return ask("confirm", owner, title, message, YES_NO); }
  public static int confirm(Object owner, Object message) { return confirm(owner, "Confirm", message); }
  public static int confirm(Object owner, String title, Object message, int buttons) { return ask("confirm", owner, title, message, buttons); }

  /** Asks for a line of text; null when cancelled. */
  public static String prompt(Object owner, String title, String defaultText, int columns)
  {
    Object a = ask(new Request("prompt", owner, title, null, OK_CANCEL, defaultText, null, null));
    return a == null ? null : a.toString();
  }

  public static void message(Object owner, Object message) { message(owner, "Message", message); }
  public static void message(Object owner, String title, Object message) { notice("message", owner, title, message); }
  public static void warning(Object owner, Object message) { warning(owner, "Warning", message); }
  public static void warning(Object owner, String title, Object message) { notice("warning", owner, title, message); }
  public static void error(Object owner, Object message) { error(owner, "Error", message); }
  public static void error(Object owner, String title, Object message) { notice("error", owner, title, message); }
  public static void error(Object owner, String title, Object message, Throwable cause)
  {
    ask(new Request("error", owner, title, cause == null ? message : cause, OK, text(message), null, null));
    if (getResponder() == null) System.err.println("[dialog error] " + title + ": " + text(message) + (cause == null ? "" : " (" + cause + ")"));
  }

  private static int ask(String kind, Object owner, String title, Object message, int buttons)
  {
    return buttonAnswer(ask(new Request(kind, owner, title, message, buttons, text(message), null, null)), buttons);
  }

  private static void notice(String kind, Object owner, String title, Object message)
  {
    ask(new Request(kind, owner, title, message, OK, text(message), null, null));
    if (getResponder() == null) System.err.println("[dialog " + kind + "] " + title + ": " + text(message));
  }

  static String text(Object message)
  {
    if (message == null) return null;
    if (message instanceof BLabel) return ((BLabel)message).getText();
    if (message instanceof Throwable) return String.valueOf(((Throwable)message).getMessage());
    if (message instanceof BWidget) return null;
    return message.toString();
  }

  private static Responder responder;
  private Object owner;
  private boolean modal = true;
  private int result = CANCEL;
}
