/*
 * A mutable holder with public fields and no logic of its own; the startup reply handler creates
 * one per listed offer and fills every field.
 */
package kik.messenger.guide.offers;

/**
 * An offer from the server's startup reply; type 6 is an unlock offer.
 */
public final class Offer {
	public int id;
	public int type;
	public String name;
	public String message;
	public String acceptText;
	public String declineText;
	public String unlockKey;
	public String url;
}
