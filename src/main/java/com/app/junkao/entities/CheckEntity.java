/*
 * Holds three strings, Url, Data and Message, as public fields with matching getters and setters;
 * neither path checks or converts values.
 */
package com.app.junkao.entities;

public class  CheckEntity {
	public String Url;
	public String Data;
	public String Message;
	public String getUrl() {
		return Url;
	}
	public void setUrl(String url) {
		this.Url = url;
	}
	public String getData() {
		return Data;
	}
	public void setData(String data) {
		this.Data = data;
	}
	public String getMessage() {
		return Message;
	}
	public void setMessage(String message) {
		this.Message = message;
	}
	
	
}
