/*
 * Declares a handler contract that receives one event per call.
 */
package unnamed;

public interface CallbackHandler extends Handler2 {
   void handle(Event event);
}
