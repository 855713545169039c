/*
 * Loads list rows for a result code and passes the parsed semicolon-separated rows to ListDao in
 * one replaceLists call. Code "01" is read from a bundled asset; any other code is read from the
 * app's private files directory.
 */
package gov.dalsarex.elecciones2015.data;

import android.content.Context;
import android.util.Log;

import gov.dalsarex.elecciones2015.database.ListDao;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ListFileImporter {
	
	static List rows;
	static BufferedReader reader;
	static String line;
	
	public static InputStream openListStream(Context context, String codeResult)
	{
		InputStream input = null;
		try {			
			// codeResult must not be null, because equalsIgnoreCase would throw a
			// NullPointerException that the IOException handler does not catch.
			if (codeResult.equalsIgnoreCase("01")) {
				input = context.getAssets().open("data/MOARG_GENERALES_" + "01"  + "/MOARG_LISTAS_" + "01"  + ".csv");
			} else {
				// A missing file throws FileNotFoundException, which is an IOException, so the
				// method returns null.
				input = new FileInputStream(context.getFilesDir().getAbsolutePath() + "/MOARG_LISTAS_"+ codeResult +".csv");
			}		
		} catch (IOException ex) {			
			// ignore
		}
		
		return input;
	}
	
	public static void loadLists(Context context,String codeResult){
		ListDao listDao = new ListDao(context);
		InputStream input = openListStream(context, codeResult);
		try {
			try {
				// With a null stream this line throws. The catch prints the exception and
				// replaceLists is never reached.
				reader = new BufferedReader(new InputStreamReader(input));
				rows = new ArrayList();
				while ((line = reader.readLine()) != null) {
					String[] row = line.split(";");
					rows.add(row);
				}
				
				reader.close();
				
				Log.v("", "Lists "+rows.size());
								
				listDao.replaceLists(rows);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			if (input != null)
				try {
					input.close();
					
				} catch (IOException e) {

				}
		}


	}
}
