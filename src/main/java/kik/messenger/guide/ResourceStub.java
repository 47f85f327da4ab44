/*
 * Empty final class with no members; it only supplies a type name.
 */
package kik.messenger.guide;

public final class ResourceStub {
}
