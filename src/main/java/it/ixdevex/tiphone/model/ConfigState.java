/*
 * Two mailbox configuration states, each tagged with a privately kept code string.
 */
package it.ixdevex.tiphone.model;

public enum ConfigState
{
	AVAILABLE ("11"),
	CONFIGURED ("01");
	
	private String code;
	
	private ConfigState (String code)
	{
		this.code = code;
	}
}
