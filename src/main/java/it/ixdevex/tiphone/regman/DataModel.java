/*
 * Maps the labels "TR-098" and "TR-181", plus "NA", to enum constants: toString gives the label
 * back and fromString looks it up.
 */
package it.ixdevex.tiphone.regman;

public enum DataModel {
	NA("NA"),
	TR098("TR-098"),
	TR181("TR-181");

	private final String value;

	DataModel(final String value) {
		this.value = value;
        }

	/**
	 * The match is case-sensitive, so "tr-181", the constant name "TR181" or a null text all
	 * return null.
	 */
	public static DataModel fromString(String text) {
	    for (DataModel b : DataModel.values()) {
	      if (b.value.equals(text)) {
	        return b;
	      }
	    }
	    return null;
	  }

	 @Override
	 public String toString(){
	    return value;
	 }
}
