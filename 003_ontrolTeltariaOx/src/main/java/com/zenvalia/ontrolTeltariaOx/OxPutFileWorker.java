package com.zenvalia.ontrolTeltariaOx;

import com.zenvalia.ontrolTeltariaOx.datatypes.ScreenInfo;
import com.zenvalia.ontrolTeltariaOx.util.OntOxImageUtil;
import com.zenvalia.sedonanet.LogListener;
import com.zenvalia.sedonanet.PutFileWorker;
import com.zenvalia.sedonanet.comm.BSoxClient;

import java.io.File;

public class OxPutFileWorker extends PutFileWorker
{
	public OxPutFileWorker(LogListener log, BSoxClient client)
	{ super(log, client); }

	/**
	 * Add an image file.<br>
	 * The image is transmitted as a PutFileInfo to the device. <br>
	 * For images that are not in jpg format, this method will
	 * convert it to the device-specific format.<br>
	 * Jpg files are added to the put queue as is, rotated first for portrait screens.
	 * @param file A file
	 * @param screenInfo The target screen description
	 * @return The image file that was sent to the device (a possible newly
	 * created from a conversion), or null if nothing was queued
	 */
	public File addImageFile(File file, ScreenInfo screenInfo)
	{
		// A missing source file queues nothing and returns null.
		if (!file.exists()) return null;

		// check for file extension jpg
		PutFileInfo task = null;
		String fileName = file.getName();
		if (OntOxImageUtil.isJpg(fileName))
		{
			if(screenInfo.isPortrait()){
				// The file returned by rotateJpg is what gets queued and returned, not the
				// caller's file.
				file = OntOxImageUtil.rotateJpg(file, screenInfo);
			}
			task = new PutFileInfo(file, "images");
		}
		else
		{
			// Non-jpg images are queued only in converted form, and a null conversion result
			// queues nothing.
			File nativeFile = OntOxImageUtil.convertImageToNativeFormat(file, screenInfo, false);
			if (nativeFile != null) task = new PutFileInfo(nativeFile, "images");
		}

		// A task that tasks already holds (by equals) is not queued twice, and the caller gets
		// null as if nothing were sent.
		if (task == null || tasks.contains(task) ) return null;
		else
		{
			tasks.add(task);
			return task.file();
		}
	}
}
