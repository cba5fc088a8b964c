/*
 * Stand-in for the WMA (JSR 120) TextMessage interface, which MicroEmulator does not serve: only
 * the member the game calls.
 */
package javax.wireless.messaging;

/**
 * No getPayloadText, unlike WMA.
 */
public interface TextMessage extends Message {
    void setPayloadText(String data);
}
