/*
 * Output holding contact data, two groups of three boolean flags (ertesites and push) and a list
 * of Record_PPKATEGORIA entries. The list can be grown one item at a time with addKategoria or
 * replaced as a whole with setKategoriaList.
 */
package hu.galneto.otpdirekt.communication.output.partnerprogram;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;

import java.util.ArrayList;

public class Output_PPUGYFELADATLEKERDEZES extends OutputAncestor {	
	
	private String telefonszam;
	private String emailcim;
	
	/**
	 * All six flags are false until they are set.
	 */
	private boolean ertesitesUjanalat;
	private boolean ertesitesLejaro;
	private boolean ertesitesTranzakcio;
	
	private boolean pushUjanalat;
	private boolean pushLejaro;
	private boolean pushTranzakcio;
	
	/**
	 * Set up at declaration so addKategoria works on a fresh object without calling
	 * setKategoriaList first.
	 */
	private ArrayList<Record_PPKATEGORIA> kategoriaList = new ArrayList<Record_PPKATEGORIA>();

	public String getTelefonszam() {
		return telefonszam;
	}

	public void setTelefonszam(String telefonszam) {
		this.telefonszam = telefonszam;
	}

	public String getEmailcim() {
		return emailcim;
	}

	public void setEmailcim(String emailcim) {
		this.emailcim = emailcim;
	}

	public boolean isErtesitesUjanalat() {
		return ertesitesUjanalat;
	}

	public void setErtesitesUjanalat(boolean ertesitesUjanalat) {
		this.ertesitesUjanalat = ertesitesUjanalat;
	}

	public boolean isErtesitesLejaro() {
		return ertesitesLejaro;
	}

	public void setErtesitesLejaro(boolean ertesitesLejaro) {
		this.ertesitesLejaro = ertesitesLejaro;
	}

	public boolean isErtesitesTranzakcio() {
		return ertesitesTranzakcio;
	}

	public void setErtesitesTranzakcio(boolean ertesitesTranzakcio) {
		this.ertesitesTranzakcio = ertesitesTranzakcio;
	}

	public boolean isPushUjanalat() {
		return pushUjanalat;
	}

	public void setPushUjanalat(boolean pushUjanalat) {
		this.pushUjanalat = pushUjanalat;
	}

	public boolean isPushLejaro() {
		return pushLejaro;
	}

	public void setPushLejaro(boolean pushLejaro) {
		this.pushLejaro = pushLejaro;
	}

	public boolean isPushTranzakcio() {
		return pushTranzakcio;
	}

	public void setPushTranzakcio(boolean pushTranzakcio) {
		this.pushTranzakcio = pushTranzakcio;
	}

	public ArrayList<Record_PPKATEGORIA> getKategoriaList() {
		return kategoriaList;
	}

	/**
	 * Stores the caller's list itself, so later changes by either side are seen by both. Passing
	 * null makes a later addKategoria throw NullPointerException.
	 */
	public void setKategoriaList(ArrayList<Record_PPKATEGORIA> kategoriaList) {
		this.kategoriaList = kategoriaList;
	}
	
	/**
	 * Appends to whatever list is current, keeping insertion order and allowing duplicates.
	 */
	public void addKategoria(Record_PPKATEGORIA ppkategoria) {
		kategoriaList.add(ppkategoria);
	}
	
	
	

}
