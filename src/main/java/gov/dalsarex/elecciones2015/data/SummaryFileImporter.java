/*
 * Imports a totals CSV from the app's private files directory into TotalsDao. The file name is
 * built from a result number and a state string. Totals are read back either one at a time or for
 * a whole district. Parsing shares static fields, and errors are printed rather than thrown to the
 * caller.
 */
package gov.dalsarex.elecciones2015.data;

import android.content.Context;

import gov.dalsarex.elecciones2015.database.TotalsDao;
import gov.dalsarex.elecciones2015.entity.PartyResult;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class SummaryFileImporter {
	
	static List rows;
	static BufferedReader reader;
	static String line;	
	
	public static PartyResult fetchSummary(Context context, int distCod, int secCod, int codElec) {
		TotalsDao dao = new TotalsDao(context);
		return dao.getTotals(distCod, secCod, codElec);
	}
	
	public static InputStream openSummaryFile(Context context, String codeResult, String stateNumber)
	{
		InputStream input = null;
		try {
			// For resultNumber 7 and stateNumber "12", the path ends in /MOARG_RESUMEN_07_12.csv.
			// A missing file raises FileNotFoundException, and the method returns null.
			input = new FileInputStream(context.getFilesDir().getAbsolutePath() + "/MOARG_RESUMEN_" + codeResult  + "_" + stateNumber  + ".csv");
		} catch (IOException ex) {
			// ignore
		}
		
		return input;
	}
	
	public static void loadSummaryFile(Context context, int resultNumber, String stateNumber){
		TotalsDao dao = new TotalsDao(context);
		
		String resultNumberStr = String.format("%02d", resultNumber);
		
		InputStream input = openSummaryFile(context, resultNumberStr, stateNumber);
		
		try {
			try {
				reader = new BufferedReader(new InputStreamReader(input));
				rows = new ArrayList();
				while ((line = reader.readLine()) != null) {
					String[] row = line.split(";");
					rows.add(row);
				}
				
				reader.close();
				
				dao.replaceTotals(rows,resultNumber);
				
				rows.clear();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			// This runs whether or not reading failed, so the stream is released. A null input
			// skips the close.
			if (input != null)
				try {
					input.close();
					
				} catch (IOException e) {

				}
		}


	}

	public static PartyResult[] fetchSummaries(Context context, int id) {
		TotalsDao dao = new TotalsDao(context);
		return dao.getDistrictTotals(id);
	}
}
