/*
 * A File made from a parent and child name, carrying a public long that starts at -1.
 */
package app.io;

import java.io.File;

public final class TimestampedFile extends File {
   
   public TimestampedFile (File parent, String child) {
      super (parent, child);
   }
   
   public long lastModifiedCache = -1L;
}
