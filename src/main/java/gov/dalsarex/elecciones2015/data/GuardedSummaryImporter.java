/*
 * Imports a semicolon-separated summary asset into the totals table through Totals9aDao. It skips
 * the import when the DAO already reports data for that result number. Single totals are read back
 * through the same DAO.
 */
package gov.dalsarex.elecciones2015.data;

import android.content.Context;

import gov.dalsarex.elecciones2015.database.Totals9aDao;
import gov.dalsarex.elecciones2015.entity.PartyResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class GuardedSummaryImporter {
	
	/**
	 * These fields are shared by every call. Each import resets them, fills them with parsed rows
	 * and hands the rows to the DAO.
	 */
	static List rows;
	static BufferedReader reader;
	static String line;	
	
	public static PartyResult fetchSummary(Context context, int distCod, int secCod, int codElec) {
		Totals9aDao dao = new Totals9aDao(context);
		return dao.getTotals(distCod, secCod, codElec);
	}
	
	public static InputStream openSummaryAsset(Context context, String codeResult)
	{
		InputStream input = null;
		try {
			input = context.getAssets().open("MOARG_RESUMEN_" + codeResult  + "_0404.csv");
		} catch (IOException ex) {
			// ignore
		}
		
		return input;
	}
	
	public static void loadSummaryIfAbsent(Context context, int resultNumber){
		Totals9aDao dao = new Totals9aDao(context);		
		
		if (dao.hasData(resultNumber)) {
			return;
		}
		
		// Pads the number to two digits, so 5 becomes "05" and 12 stays "12". A number like 123
		// stays "123".
		String resultNumberStr = String.format("%02d", resultNumber);
		
		InputStream input = openSummaryAsset(context, resultNumberStr);
		
		try {
			try {
				// If the asset is missing, input is null and building the reader throws. The
				// exception is printed and the totals are left as they were.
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
			if (input != null)
				try {
					input.close();
					
				} catch (IOException e) {

				}
		}


	}	
}
