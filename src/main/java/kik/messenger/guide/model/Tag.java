/*
 * Simple holder pairing a label and a value with an order position.
 */
package kik.messenger.guide.model;

public final class Tag
{
	public String value;
	public String label;
	public int order;

	public Tag(int order, String label, String value)
	{
		this.order=order;
		this.label=label;
		this.value=value;
	}
}
