/*
 * Imports the summary asset for a result number into Totals25ODao and reads single totals back
 * through it. loadSummaryAsset reads and hands over the rows without first checking what the DAO
 * already holds.
 */
package gov.dalsarex.elecciones2015.data;

import android.content.Context;

import gov.dalsarex.elecciones2015.database.Totals25ODao;
import gov.dalsarex.elecciones2015.entity.PartyResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class SummaryAssetImporter {
	
	static List rows;
	static BufferedReader reader;
	static String line;	
	
	public static PartyResult fetchSummary(Context context, int distCod, int secCod, int codElec) {
		Totals25ODao dao = new Totals25ODao(context);
		return dao.getTotals(distCod, secCod, codElec);
	}
	
	public static InputStream openSummaryAsset(Context context, String codeResult)
	{
		InputStream input = null;
		try {
			// The name joins the two-digit code with a fixed suffix, so "03" gives
			// MOARG_RESUMEN_03_0220.csv. A missing asset yields null.
			input = context.getAssets().open("MOARG_RESUMEN_" + codeResult  + "_0220.csv");
		} catch (IOException ex) {
			// ignore
		}
		
		return input;
	}
	
	public static void loadSummaryAsset(Context context, int resultNumber){
		Totals25ODao dao = new Totals25ODao(context);		
		
		String resultNumberStr = String.format("%02d", resultNumber);
		
		InputStream input = openSummaryAsset(context, resultNumberStr);
		
		try {
			try {
				reader = new BufferedReader(new InputStreamReader(input));
				rows = new ArrayList();
				while ((line = reader.readLine()) != null) {
					// Each line becomes one String[], and the DAO receives the whole list at once,
					// so the entire file is held in memory.
					String[] row = line.split(";");
					rows.add(row);
				}
				
				reader.close();
				
				dao.replaceTotals(rows,resultNumber);
				
				// The list is emptied after the DAO call, so the parsed rows stop being reachable
				// through the static field.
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
