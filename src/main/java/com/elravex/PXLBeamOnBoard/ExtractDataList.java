/*
 * A singly linked list of int-key and String-value pairs, where this object is itself the first
 * node and new entries are appended at the tail. Lookups start from this node, so its own key, 0
 * by default, is searched like any other.
 */
package com.elravex.PXLBeamOnBoard;

import java.io.Serializable;

public class ExtractDataList implements Serializable {
	
	private boolean hasData =false;
	private int key;
	private String value;
	
	private ExtractDataList next;
	
	public ExtractDataList(){
		this.key = 0;
		this.value = "";
		next = null;
	}
	
	public ExtractDataList(int key, String value){
		this.key = key;
		this.value = value;
		next = null;
	}
	
	public boolean getHasData(){
		return hasData;
	}
	
	public void setHasData(){
		hasData = true;
	}
	
	/**
	 * Counts every node including this one, then subtracts one when there are two or more: a lone
	 * node gives 1, this node plus one entry gives 1, this node plus three gives 3.
	 */
	public int getCount(){
		int counter = 1;
		ExtractDataList tmp = this;
		
		while((tmp = tmp.next) != null){
			counter++;
		}
		
		if(counter == 1)
			return counter;
		else 
			return counter-1;
	}

	
	public void addExtractData(int key, String value){
		ExtractDataList tmp = this;
		
		while (tmp.next != null) {
            tmp = tmp.next;
        }
		
		tmp.next = new ExtractDataList(key,value);
	}
	
	/**
	 * Index 0 is this node; an index equal to the node count returns null, and larger ones throw
	 * NullPointerException.
	 */
	public ExtractDataList getExtractData(int index){
		ExtractDataList tmp = this;
		
		for(int i = 0; i < index; i++){
			tmp = tmp.next;
		}
		return tmp;
	}
	
	/**
	 * Returns the first matching node's value, so with duplicate keys later ones are hidden;
	 * returns null when none matches.
	 */
	public String getValue(int wantedKey){
		ExtractDataList tmp = this;
		
		while(tmp.key != wantedKey){
			if(tmp.next != null)
				tmp = tmp.next;
			else
				break;
		}
		
		if(tmp.key == wantedKey)
			return tmp.value;
		else
			return null;
	}
	
	/**
	 * Changes only the first node with that key and adds nothing when the key is absent.
	 */
	public void setValue(String value, int wantedKey){
		ExtractDataList tmp = this;
		
		while(tmp.key != wantedKey){
			if(tmp.next != null)
				tmp = tmp.next;
			else
				break;
		}
		
		if(tmp.key == wantedKey)
			tmp.value = value;
	}
	
	public int getKey(int index){
		ExtractDataList tmp = this;
		
		for(int i = 0; i < index; i++){
			tmp = tmp.next;
		}
		
		return tmp.key;
	}
}
