/*
 * Unpacks data files that were downloaded into the app's files directory. unpackArchive runs a
 * two-stage pipeline: gunzipFile turns NAME.tar.gz into NAME.tar, then untarFile expands that tar
 * into the same directory. unpackStrings uses only the gunzip stage to produce strings.json. Both
 * return false on the failures they catch instead of throwing.
 */
package gov.dalsarex.elecciones2015.util;

import org.apache.commons.compress.archivers.ArchiveException;
import org.apache.commons.compress.archivers.ArchiveStreamFactory;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.utils.IOUtils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.GZIPInputStream;

public class ArchiveUtils {

    public static File gunzipFile(final File archiveFile, final File dest, final String ofilename) throws IOException {
    	String filename = ofilename;
    	// Without an explicit name the output takes the archive name minus its ".gz" suffix
    	if (filename.equals("")) {
	        filename = archiveFile.getName();
	        // Drops the last three characters, so "NAME.tar.gz" becomes "NAME.tar"; this assumes
	        // the name ends in ".gz".
	        filename = filename.substring(0, filename.length() - 3);
    	}
        File currentFile = new File(dest, filename);
        final GZIPInputStream zipIn = new GZIPInputStream(new FileInputStream(archiveFile));
        final FileOutputStream output = new FileOutputStream(currentFile);
        // Streams the whole decompressed content into the output file, and the finally block
        // closes both streams even when the copy fails.
        try {
            IOUtils.copy(zipIn, output);
        } finally {
            zipIn.close();
            output.close();
        }
        return currentFile;
    }

    /**
     * Returns every file and directory it extracted, in archive order, as a raw List of File.
     */
    public static List untarFile(final File archiveFile, final File dest) throws ArchiveException, IOException, CloneNotSupportedException {
        final List unTaredFiles = new LinkedList();
        final FileInputStream input = new FileInputStream(archiveFile);
        final TarArchiveInputStream tarArchiveInputStream = (TarArchiveInputStream) new ArchiveStreamFactory()
                .createArchiveInputStream("tar", input);
        TarArchiveEntry tarEntry = null;
        final String destPath = dest.getCanonicalPath();
        // The trailing separator stops a sibling such as ".../files2" from passing as being inside
        // ".../files".
        final String destPrefix = destPath.endsWith(File.separator) ? destPath : destPath + File.separator;
        while ((tarEntry = (TarArchiveEntry) tarArchiveInputStream.getNextEntry()) != null) {
            final File currentFile = new File(dest, tarEntry.getName());
            final String entryPath = currentFile.getCanonicalPath();
            // Resolves each entry to its canonical path and rejects any that would land outside
            // dest, for example a "../x" entry; this closes the stream and throws IOException.
            if (!entryPath.equals(destPath) && !entryPath.startsWith(destPrefix)) {
                tarArchiveInputStream.close();
                throw new IOException(String.format("Entry %s is outside of the target directory.", tarEntry.getName()));
            }
            if (tarEntry.isDirectory()) {
                // An existing directory is accepted, and a directory that cannot be created throws
                // IllegalStateException.
                if (!currentFile.exists() && !currentFile.mkdirs()) {
                    throw new IllegalStateException(String.format("Couldn't create directory %s.", currentFile.getAbsolutePath()));
                }
            } else {
                // For a file entry the tar stream reads only that entry's bytes, so the copy stops
                // at the entry's end.
                OutputStream outputStream = new FileOutputStream(currentFile);
                try {
                    IOUtils.copy(tarArchiveInputStream, outputStream);
                } finally {
                    outputStream.close();
                }
            }
            unTaredFiles.add(currentFile);
        }
        tarArchiveInputStream.close();
        return unTaredFiles;
    }

	public static boolean unpackArchive(String filename, Context context) throws CloneNotSupportedException {
		
		// Photo bundles first remove the four known image files, so images from an earlier bundle
		// do not remain when the new archive lacks them.
		if (filename.contains("MOARG_FOTOS_")) {
		    new File(context.getFilesDir().getAbsolutePath() + "/" + "fotoI1.png").delete();
		    new File(context.getFilesDir().getAbsolutePath() + "/" + "fotoI2.png").delete();
		    new File(context.getFilesDir().getAbsolutePath() + "/" + "fotoD1.png").delete();
		    new File(context.getFilesDir().getAbsolutePath() + "/" + "fotoD2.png").delete();
		
		}
		
		
		
		// Expects FILENAME.tar.gz in the files directory; gunzipFile writes FILENAME.tar beside
		// it.
		File archiveFile = new File(context.getFilesDir().getAbsolutePath() + "/" + filename + ".tar.gz");
	    File destinationFolder = new File(context.getFilesDir().getAbsolutePath() + "/");

	    try {
	        ArchiveUtils.gunzipFile(archiveFile, destinationFolder, "");
	    } catch (Exception ex) {
	        ex.printStackTrace();
	        Log.i("SPLASHACTIVITY", ex.getMessage());
	        return false;
	    }

	    File tarFile = new File(context.getFilesDir().getAbsolutePath() + "/" + filename + ".tar");

	    // IOException, including an entry outside the directory, and ArchiveException both give
	    // false. IllegalStateException and CloneNotSupportedException reach the caller.
	    try {
	        ArchiveUtils.untarFile(tarFile, destinationFolder);
	    } catch (IOException e) {
	        e.printStackTrace();
	        return false;
	    } catch (ArchiveException e) {
	        e.printStackTrace();
	        return false;
	    }
	    return true;
		
	}

	/**
	 * Expects FILENAME.gz in the files directory and always writes the result to strings.json,
	 * replacing any earlier copy.
	 */
	public static boolean unpackStrings(String filename, Context context) {
		File archiveFile = new File(context.getFilesDir().getAbsolutePath() + "/" + filename + ".gz");
	    File destinationFolder = new File(context.getFilesDir().getAbsolutePath() + "/");

	    try {
	        ArchiveUtils.gunzipFile(archiveFile, destinationFolder, "strings.json");
	    } catch (Exception ex) {
	        ex.printStackTrace();
	        Log.i("SPLASHACTIVITY", ex.getMessage());
	        return false;
	    }
	    return true;
	}
}
