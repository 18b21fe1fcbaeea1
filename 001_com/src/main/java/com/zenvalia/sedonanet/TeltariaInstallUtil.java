/*
 * Installs teltaria content from a zip archive: each entry whose name starts with teltaria is
 * written under the parent of the given destination folder, after a canonical-path check keeps it
 * inside that parent. When the station flag is set, a path filter further limits the entries
 * written. Directories are created as they are met, and the returned count covers written files
 * only.
 */
package com.zenvalia.sedonanet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class TeltariaInstallUtil {
  /**
   * Extracts the teltaria entries of a zip file next to the destination folder.
   * @return the number of files written
   */
  public static int installTeltariaFiles(String destFolder, File sourceZipFile, boolean isStation)
    throws IOException
  {
    int fileCount = 0;

    try (ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(sourceZipFile.toString())))
    {
      ZipEntry entry = null;

      while ((entry = zipInputStream.getNextEntry()) != null)
      {
        File dest = new File (destFolder);
        File destParent = dest.getParentFile();
        String entryName = entry.getName();
        File targetFile = new File(destParent, entryName);

        if (!entryName.startsWith("teltaria")) continue; // only entries under the teltaria folder are installed

        // skip entries that would resolve outside the extraction folder
        String baseCanon = (destParent != null ? destParent : new File("")).getCanonicalPath();
        String targetCanon = targetFile.getCanonicalPath();
        // Requiring the separator after the base stops a sibling such as /opt/appx from passing as
        // inside /opt/app; the equality test admits the base folder itself.
        if (!targetCanon.equals(baseCanon) && !targetCanon.startsWith(baseCanon + File.separator)) continue;

        // stations only get kit files and platform manifests
        Path relPath = dest.toPath().relativize(targetFile.toPath());
        if (isStation && !isForStation(relPath.toString())) continue;

        if (entry.isDirectory()) targetFile.mkdirs();
        else
        {
          File parentDir = targetFile.getParentFile();
          if (!parentDir.exists()) parentDir.mkdirs();
          try (FileOutputStream fos = new FileOutputStream(targetFile))
          {
            final int bufferSize = 4096;
            byte[] buffer = new byte[bufferSize];
            int bytesRead;
            while ((bytesRead = zipInputStream.read(buffer)) != -1) fos.write(buffer, 0, bytesRead);
            fileCount++;
          }
        }
        zipInputStream.closeEntry();
      }
    }
    return fileCount;
  }

  private static boolean isForStation(String relativePath)
  {
    // Both checks are plain string tests: kits/a.kit passes, and so does
    // platforms/x/platformManifest.xml.
    if (relativePath.startsWith("kits") && relativePath.endsWith(".kit")) return true;
    if (relativePath.startsWith("platforms") && relativePath.endsWith("platformManifest.xml")) return true;
    return false;
  }
}
