/*
 * Stand-in for the Wireless Messaging API (JSR 120), which no package registry serves: only the
 * members the program calls.
 */
package javax.wireless.messaging;

/** A message to send through a MessageConnection. */
public interface Message {
}
