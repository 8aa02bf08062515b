/*
 * Holds one PREFERITI row; DBController copies its id and link between this bean and the database
 * when storing, changing, removing or listing links.
 */
package com.caldalix.internet.bean;

public class Preferito {
	private int idPreferito;
	private String linkPreferito;
	
	public int getIdPreferito(){
		return this.idPreferito;
	}
	
	public void setIdPreferito(int idPreferito){
		this.idPreferito=idPreferito;
	}
	
	public String getLinkPreferito(){
		return this.linkPreferito;
	}
	
	public void setLinkPreferito(String linkPreferito){
		this.linkPreferito=linkPreferito;
	}
}
