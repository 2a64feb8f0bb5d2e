/*
 * Plain holder of three public string fields with no behavior.
 */
package it.ixdevex.secure_player.metrics_core.export;

public class Subtype
{
    public String id;
    public String value;
    public String enable;
}
