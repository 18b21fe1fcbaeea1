/*
 * Packs files into zip archives: one method builds a new temporary archive from a list of relative
 * paths, the other appends a single file as a named entry to a stream the caller already holds and
 * must close.
 */
package com.zenvalia.sedonanet.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class OntZipUtil
{
	public static Path createZipAndAddFiles(Path sourceFolder, List<Path> files) throws IOException {
        Path tempZip = Files.createTempFile("missing_files", ".zip");

        try (ZipOutputStream zos = new ZipOutputStream(Files.newOutputStream(tempZip))) {
            for (Path relativePath : files) {
                
               // relative paths are resolved against the parent of the source folder
               Path absolutePath = sourceFolder.getParent().resolve(relativePath);
        	
                    // For example, source folder /a/b with path b/c.txt reads /a/b/c.txt and
                    // stores entry b/c.txt, so entry names keep the folder's own name.
                    try (InputStream is = Files.newInputStream(absolutePath)) {
                        ZipEntry entry = new ZipEntry(relativePath.toString());
                        zos.putNextEntry(entry);

                        byte[] buffer = new byte[1024];
                        int length;
                        while ((length = is.read(buffer)) > 0) {
                            zos.write(buffer, 0, length);
                        }

                        zos.closeEntry();
                    }
               }
            }
       
        // The temporary file outlives this call; deleting it is left to the caller.
        return tempZip;
    }
	
	/**
	 * Returns false instead of throwing, so callers check the result for each file.
	 */
	public static boolean addToZipFile(File sourceFile, String dest, ZipOutputStream out) {

		try {
			
				ZipEntry zipEntry = new ZipEntry(dest);
				out.putNextEntry(zipEntry);
			
				try (FileInputStream fis = new FileInputStream(sourceFile)) {
				byte[] bytes = new byte[1024];
				int length;
				while((length = fis.read(bytes)) >= 0) {
					out.write(bytes, 0, length);
				}
				}

				out.closeEntry();
				return true;

		}catch(Exception ex) {

			ex.printStackTrace();
		}
		return false;
	}
	
}
