/*
 * Message kinds; getValue gives "false" for VOCAL and "true" for ECC.
 */
package it.ixdevex.tiphone.model;

public enum MessageType 
{
	VOCAL("false"),
	ECC("true");
 
    private String value;
   
    private MessageType(String value) {
            this.value = value;
    }
       

    public String getValue() 
    {
            return this.value;
    }
}
