/*
 * Stand-in for the Wireless Messaging API (WMA, JSR 120), which no registry serves: only the
 * members the application calls.
 */
package javax.wireless.messaging;

public interface Message {
    void setAddress(String address);
}
