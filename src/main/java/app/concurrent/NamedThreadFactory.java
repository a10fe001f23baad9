/*
 * Creates threads in one of three naming schemes, picked by the constructor that was used. Each
 * scheme numbers its threads with an atomic counter, so concurrent calls get distinct numbers. The
 * fields are shared across schemes, so their types depend on variant, and newThread casts them to
 * match.
 */
package app.concurrent;

import java.io.Serializable;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

// Variant 0: disk IO threads, 1: named worker threads, 2: prefixed threads from the default factory
public final class NamedThreadFactory implements ThreadFactory {
   public final int variant;
   public final Object source;
   public final Serializable state;

   public NamedThreadFactory(String name) {
      this.variant = 1;
      this.source = name;
      this.state = new AtomicInteger(1);
   }

   @Override
   public final Thread newThread(Runnable runnable) {
      switch (variant) {
         case 0: {
            Thread thread = new Thread(runnable);
            // Numbers start at 0: arch_disk_io_0, then arch_disk_io_1, and so on.
            thread.setName("arch_disk_io_" + ((AtomicInteger) state).getAndIncrement());
            return thread;
         }
         case 1: {
            // This counter starts at 1, so for the name "x" the first thread is named AdWorker(x)
            // #1.
            int number = ((AtomicInteger) state).getAndIncrement();
            String threadName = "AdWorker(" + source + ") #" + number;
            return new Thread(runnable, threadName);
         }
         default: {
            Thread thread = Executors.defaultThreadFactory().newThread(runnable);
            // Here state holds the prefix and source the caller's AtomicLong, so factories that
            // share one counter number their threads in a single sequence.
            thread.setName((String) state + ((AtomicLong) source).getAndIncrement());
            return thread;
         }
      }
   }

   public NamedThreadFactory(DefaultTaskExecutor executor) {
      this.variant = 0;
      this.source = executor;
      this.state = new AtomicInteger(0);
   }

   public NamedThreadFactory(String prefix, AtomicLong counter) {
      this.variant = 2;
      this.state = prefix;
      this.source = counter;
   }
}
