/*
 * Encodes a pair of finished and total file counts as text such as "3/10", and parses such text
 * back into an int array with one element per slash-separated part.
 */
package com.nd.up91.industry.view.download;

import com.nd.up91.core.util.Ln;

public class ExerciseDownloadInfoParser {
	
	private  static final String FORMAT = "%d/%d";
	
	public static String genExtraInfo(int finishedFileCount, int totalFileCount){
		
		return String.format(FORMAT, finishedFileCount,totalFileCount);
	}
	
	public static int[] parseExtraInfo(String str){
		
		if(str == null){
			return null;
		}
		String[] splits = str.split("/");
		int len = splits.length;
		if(len > 0){
			int[] result = new int[len];
			// Parses from the last part to the first and stops at the first bad number, which
			// leaves earlier elements at 0, so "x/10" yields [0, 10].
			while(--len >= 0){
				try {
					result[len] = Integer.parseInt(splits[len]);
				} catch (NumberFormatException e) {
					Ln.e(e, "parseExtraInfo error");
					break;
				}
			}
			return result;
		} else {
			return null;
		}
		
	}
	

}
