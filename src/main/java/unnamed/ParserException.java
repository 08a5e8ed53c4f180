/*
 * Builds its message from whichever of message, parser position and cause are present, and keeps
 * the cause for printStackTrace. For example, the message "bad" alone yields "bad ".
 */
package unnamed;

public final class ParserException extends Exception {
   public Throwable cause;

   public ParserException(String message, HelpParser parser, Throwable cause) {
      super((message == null ? "" : message + " ") + (parser == null ? "" : "(position:" + parser.getPosition() + ") ") + (cause == null ? "" : "caused by: " + cause));
      this.cause = cause;
   }

   public final void printStackTrace() {
      if (this.cause == null) {
         super.printStackTrace();
      } else {
         // Locking System.err keeps the message line and the cause's trace together.
         synchronized(System.err) {
            System.err.println(super.getMessage() + "; nested exception is:");
            this.cause.printStackTrace();
         }
      }

   }
}
