// Plain stand-in for the Niagara host (Workbench): a progress dialog. open() runs the worker's
// doRun() on its own thread and waits for it. If a responder is set it is asked (kind "progress")
// while the worker runs; answering CANCEL calls the worker's doCancel(). A failure of doRun() is
// shown with BDialog.error.
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BProgressDialog extends BDialog
{
  public static final Type TYPE = Sys.loadType(BProgressDialog.class);
  public Type getType() { return TYPE; }

  /** The work a progress dialog runs. */
  public static abstract class Worker
  {
    public abstract void doRun() throws Exception;
    public void doCancel() throws Exception {}

    public BProgressDialog getDialog() { return dialog; }

    public void updateProgress(int percent) { if (dialog != null) dialog.progress = percent; }
    public void updateProgress(int percent, String status)
    {
      if (dialog == null) return;
      dialog.progress = percent;
      dialog.status = status;
    }

    BProgressDialog dialog;
  }

  public BProgressDialog() {}

  public BProgressDialog(Object owner, String title, Worker worker)
  {
    super(owner, title, true, new BLabel(title));
    this.worker = worker;
    worker.dialog = this;
  }

  public int getProgress() { return progress; }
  public String getStatus() { return status; }
  public Worker getWorker() { return worker; }
  public boolean isWorking() { return thread != null && thread.isAlive(); }

  /** Runs the worker and returns when it has finished. */
  public static BProgressDialog open(Object owner, String title, Worker worker)
  {
    BProgressDialog d = new BProgressDialog(owner, title, worker);
    d.run();
    return d;
  }

  /** Cancels the worker (as the dialog's Cancel button does). */
  public void cancel()
  {
    try { worker.doCancel(); }
    catch (Throwable t) { t.printStackTrace(); }
  }

  private void run()
  {
    final Throwable[] failure = new Throwable[1];
    thread = new Thread(() ->
    {
      try { worker.doRun(); }
      catch (Throwable t) { failure[0] = t; }
    }, "ProgressDialog:" + getTitle());
    thread.setDaemon(true);
    thread.start();
    if (getResponder() != null)
    {
      Object a = ask(new Request("progress", getOwner(), getTitle(), this, CANCEL, getTitle(), null, this));
      if (a instanceof Number && ((Number)a).intValue() == CANCEL) cancel();
    }
    try { thread.join(); }
    catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    if (failure[0] != null)
    {
      failure[0].printStackTrace();
      error(getOwner(), getTitle(), String.valueOf(failure[0].getMessage()), failure[0]);
    }
  }

  private Worker worker;
  private Thread thread;
  private volatile int progress;
  private volatile String status;
}
