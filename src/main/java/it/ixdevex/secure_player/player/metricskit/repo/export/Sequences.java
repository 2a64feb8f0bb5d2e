/*
 * Ordered list of key-value Parameters serialized under a fixed sequence type.
 */
package it.ixdevex.secure_player.player.metricskit.repo.export;

import it.ixdevex.secure_player.metrics_core.export.Parameter;

import java.util.ArrayList;

public class Sequences {

	/**
	 * TYPE is a compile-time constant, so this initializer sees its value even though it is
	 * declared below.
	 */
	private String type = TYPE;
	private ArrayList<Parameter> parameters = new ArrayList<Parameter>();
	private static final String TYPE = "AND_DX_1";
	
	public Sequences() {
		
	}
	
	/**
	 * Always appends, so a repeated key yields two entries in output order.
	 */
	public  void add(String key, String val) {
		Parameter p;
		p = new Parameter(key,val);
		parameters.add(p);
	}
	
	public  void add(Parameter p) {
		if (p != null)
		parameters.add(p);
	}
	
	
	
	/**
	 * Returns the live list, so a caller's changes show up in later toXml calls.
	 */
	public ArrayList<Parameter> getParameters() {
		return parameters;
	}
	public String getType() {
		return type;
	}

	public String toXml()  {
		StringBuilder xml;
		xml = new StringBuilder ();
		xml.append("<Sequences type=\"" + getType() + "\" >");
		xml.append("<S>");
		for (Parameter curProperty : getParameters()) {
			xml.append(curProperty.toXML());
			
		}
		xml.append("</S>");
		xml.append("</Sequences>");
		return xml.toString();
	}
	
}
