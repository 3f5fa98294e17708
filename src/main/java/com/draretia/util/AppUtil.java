/*
 * Looks up ten drawable resource ids for one of five room categories, chosen by an integer type
 * code. Each category helper builds the names from a fixed prefix and an index that starts at 1.
 */
package com.draretia.util;

import android.content.Context;

public class AppUtil {
	
	
	/**
	 * Types 0 to 4 map to kitchen, bedroom, living, toilet and office. Any other value matches no
	 * case and returns null, so callers must check for it.
	 */
	public static int[] getImages(Context context, int type){
		int[] images = null;
		
		switch(type){
		case 0:
			images = getAllKitchen(context);
			break;
		case 1:
			images = getAllBedroom(context);
			break;
		case 2:
			images = getAllLiving(context);
			break;
		case 3:
			images = getAllToilet(context);
			break;
		case 4:	
			images = getAllOffice(context);
			break;
		}
		
		return images;
	}
	
	private static int[] getAllKitchen(Context context){
		int[] images = new int[10];
		for (int i = 0; i < 10; i++) {
	        // Builds "kitchen1" through "kitchen10". getIdentifier returns 0 for a name with no
	        // matching drawable, so a missing image leaves a 0 in the array instead of failing.
	        images[i] = context.getResources().getIdentifier("kitchen" + (i+1), "drawable", 
	                context.getPackageName());
	    }
		return images;
	}
	
	private static int[] getAllBedroom(Context context){
		int[] images = new int[10];
		for (int i = 0; i < 10; i++) {
	        // The bedroom names use the prefix "bed", giving "bed1" to "bed10".
	        images[i] = context.getResources().getIdentifier("bed" + (i+1), "drawable", 
	                context.getPackageName());
	    }
		return images;
	}
	
	private static int[] getAllLiving(Context context){
		int[] images = new int[10];
		for (int i = 0; i < 10; i++) {
	        images[i] = context.getResources().getIdentifier("living" + (i+1), "drawable", 
	                context.getPackageName());
	    }
		return images;
	}
	
	private static int[] getAllOffice(Context context){
		int[] images = new int[10];
		for (int i = 0; i < 10; i++) {
	        images[i] = context.getResources().getIdentifier("office" + (i+1), "drawable", 
	                context.getPackageName());
	    }
		return images;
	}
	
	private static int[] getAllToilet(Context context){
		int[] images = new int[10];
		for (int i = 0; i < 10; i++) {
	        images[i] = context.getResources().getIdentifier("toilet" + (i+1), "drawable", 
	                context.getPackageName());
	    }
		return images;
	}

}
