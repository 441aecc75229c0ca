/*
 * Spreads up to ten strings from an array into named fields. Entries past the tenth are ignored,
 * and fields without a matching entry keep "".
 */
package com.telnelia.vsofopay;

class SplitParts {
	String part1 = "";
	String part2 = "";
	String part3 = "";
	String part4 = "";
	String part5 = "";
	String part6 = "";
	String part7 = "";
	String part8 = "";
	String part9 = "";
	String part10 = "";
	SplitParts(String[] str){
		// Index 0 is read unconditionally, so the array must be non-null with at least one
		// element.
		part1 = str[0];
		if(str.length>=2){
			part2 = str[1];
		}
		if(str.length>=3){
			part3 = str[2];
		}
		if(str.length>=4){
			part4 = str[3];
		}
		if(str.length>=5){
			part5 = str[4];
		}
		if(str.length>=6){
			part6 = str[5];
		}
		if(str.length>=7){
			part7 = str[6];
		}
		if(str.length>=8){
			part8 = str[7];
		}
		if(str.length>=9){
			part9 = str[8];
		}
		if(str.length>=10){
			part10 = str[9];
		}
	}
}
