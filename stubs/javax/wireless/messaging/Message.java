/*
 * Stand-in for the WMA (JSR 120) Message interface, which MicroEmulator does not serve: only the
 * type the game passes to MessageConnection.send.
 */
package javax.wireless.messaging;

/**
 * Declares none of WMA's getAddress, setAddress or getTimestamp.
 */
public interface Message {
}
