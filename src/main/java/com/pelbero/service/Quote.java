/*
 * Holds one quote's numeric id, text and author as plain mutable fields, which the XML parser
 * fills through the setters.
 */
package com.pelbero.service;

public class Quote {

	private int Id;
	private String Quote;
	private String Author;
	
	public void setId(int id){
		Id = id;
	}
	public int getId(){
		return Id;
	}
	public void setQuote(String quote){
		Quote = quote;
	}
	public String getQuote(){
		return Quote;
	}
	public void setAuthor(String author){
		Author = author;
	}
	public String getAuthor(){
		return Author;
	}
	
	
}
