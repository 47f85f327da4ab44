/*
 * Holds the server's startup settings; upgradeEnabled stays false until something sets it.
 */
package kik.messenger.guide;

/**
 * The server's settings from the startup reply (wikiApplication.config).
 */
public final class AppConfig {
	public boolean upgradeEnabled;
}
