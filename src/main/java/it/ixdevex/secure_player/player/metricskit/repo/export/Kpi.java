/*
 * Immutable set of three KPI values that renders itself as a small XML fragment.
 */
package it.ixdevex.secure_player.player.metricskit.repo.export;

public class Kpi {
	private float asqos;
	private float bitrateRatio;
	private int setupTime;
	
	public Kpi (float asqos, float bitrateRatio, int setupTime) {
		this.asqos = asqos;
		this.bitrateRatio = bitrateRatio;
		this.setupTime = setupTime;
	}
	
	public float getAsqos() {
		return asqos;
	}
	public float getBitrateRatio() {
		return bitrateRatio;
	}
	
	public int getSetupTime() {
		return setupTime;
	}
	/**
	 * asqos goes in as an attribute of KPI and the other two as child elements, as in <KPI
	 * asqos="0.5" ><BitrateRatio>0.8</BitrateRatio><SetupTime>1200</SetupTime></KPI>; floats print
	 * in Java's default float format.
	 */
	public String toXml() {
		StringBuilder xml = new StringBuilder();
		String sAsqos        = "asqos=\"" + getAsqos() + "\" >";
		String sBitrateRatio = "<BitrateRatio>" + getBitrateRatio() + "</BitrateRatio>";
		String sSetupTime    = "<SetupTime>" + getSetupTime() + "</SetupTime>";  
		
		xml.append("<KPI ");
		xml.append(sAsqos);
		xml.append(sBitrateRatio);
		xml.append(sSetupTime);
		xml.append("</KPI>");
		
		return xml.toString();
		
	}
	
	}
