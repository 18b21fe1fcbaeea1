/*
 * Builds a small zip in a temp folder and checks that TeltariaInstallUtil.installTeltariaFiles
 * unpacks only entries under teltaria/ into the given home, with the prefix removed. The zip holds
 * a directory entry, a kit, a platform manifest, a doc file, an entry outside teltaria/ and an
 * entry whose path climbs out with "..". The return value counts the files written. With the flag
 * set, only kit files and platform manifests are installed.
 */
package com.zenvalia.sedonanet;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/** A teltaria files zip unpacked into a teltaria folder. */
public class TeltariaInstallUtilTest
{
  /**
   * Each file entry's content is its own name in bytes, which lets the test check where each one
   * landed; names ending in "/" become directory entries with no data.
   */
  static File zip(File dir, String... names) throws Exception
  {
    File z = new File(dir, "files.zip");
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(z)))
    {
      for (String n : names)
      {
        out.putNextEntry(new ZipEntry(n));
        if (!n.endsWith("/")) out.write(n.getBytes());
        out.closeEntry();
      }
    }
    return z;
  }

  @Test public void install() throws Exception
  {
    File dir = Files.createTempDirectory("install").toFile();
    File z = zip(dir, "teltaria/", "teltaria/kits/sys/sys-1.kit", "teltaria/platforms/p/platformManifest.xml",
      "teltaria/doc/readme.txt", "other/x.txt", "teltaria/../../evil.txt");
    File home = new File(dir, "teltaria");

    // The kit, the manifest and the readme are written, giving 3; the directory entry, the other/
    // entry and the ".." entry are neither written nor counted.
    assertEquals(3, TeltariaInstallUtil.installTeltariaFiles(home.getPath(), z, false));
    assertEquals("teltaria/kits/sys/sys-1.kit", new String(Files.readAllBytes(new File(home, "kits/sys/sys-1.kit").toPath())));
    assertTrue(new File(home, "doc/readme.txt").isFile());
    assertFalse(new File(dir, "other").exists());
    assertFalse(new File(dir.getParentFile(), "evil.txt").exists());

    // a station gets only kit files and platform manifests
    File home2 = new File(Files.createTempDirectory("install").toFile(), "teltaria");
    // Only the kit and the manifest count here, giving 2.
    assertEquals(2, TeltariaInstallUtil.installTeltariaFiles(home2.getPath(), z, true));
    assertFalse(new File(home2, "doc").exists());
  }
}
