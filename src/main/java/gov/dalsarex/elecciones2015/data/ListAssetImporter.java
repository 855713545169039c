/*
 * Reads the bundled list CSV, splits each line on semicolons and hands all rows to List25oDao in
 * one call. Any failure is printed and swallowed, and the method returns normally.
 */
package gov.dalsarex.elecciones2015.data;

import android.content.Context;
import android.util.Log;

import gov.dalsarex.elecciones2015.database.List25oDao;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ListAssetImporter {
	
	static List rows;
	static BufferedReader reader;
	static String line;
	
	public static InputStream openAssetListStream(Context context)
	{
		InputStream input = null;
		try {
			// With the code fixed at "05", the stream opened is the root asset
			// MOARG_LISTAS_05.csv. If that asset is missing, the method returns null.
			String resultNumber = "05";
			if (resultNumber.equalsIgnoreCase("01")) {
				input = context.getAssets().open("data/MOARG_GENERALES_" + resultNumber  + "/MOARG_LISTAS_" + resultNumber  + ".csv");
			} else {
				input = context.getAssets().open("MOARG_LISTAS_" + resultNumber + ".csv");
			}		
		} catch (IOException ex) {			
			// ignore
		}
		
		return input;
	}
	
	public static void loadLists(Context context){
		List25oDao listDao = new List25oDao(context);
		InputStream input = openAssetListStream(context);
		try {
			try {
				reader = new BufferedReader(new InputStreamReader(input));
				rows = new ArrayList();
				while ((line = reader.readLine()) != null) {
					// split drops trailing empty fields, so "1;A;;" yields two elements, not four.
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
			// The stream is closed here as well, so it is released even when reading or
			// replaceLists throws. Errors from close are ignored.
			if (input != null)
				try {
					input.close();
					
				} catch (IOException e) {

				}
		}


	}
}
