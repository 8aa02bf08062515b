/*
 * Holds one CRONOLOGIA row; DBController copies its id and name between this bean and the database
 * when storing, changing, removing or listing entries.
 */
package com.caldalix.internet.bean;

public class Cronologia {
	private int idCronologia;
	private String nomeCronologia;
	
	public int getIdCronologia(){
		return this.idCronologia;
	}
	
	public void setIdCronologia(int idCronologia){
		this.idCronologia=idCronologia;
	}
	
	public String getNomeCronologia(){
		return this.nomeCronologia;
	}
	
	public void setNomeCronologia(String nomeCronologia){
		this.nomeCronologia=nomeCronologia;
	}
}
