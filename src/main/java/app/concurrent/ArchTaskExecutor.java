/*
 * Provides one lazily created, process-wide TaskExecutor that forwards main-thread posting, disk
 * IO work and main-thread checks to the DefaultTaskExecutor it owns.
 */
package app.concurrent;

import androidx.arch.core.executor.TaskExecutor;

public final class ArchTaskExecutor extends TaskExecutor {
   public static volatile ArchTaskExecutor sInstance;
   public static final MainOrDirectExecutor sMainThreadExecutor = new MainOrDirectExecutor(1);
   public final DefaultTaskExecutor mDefaultTaskExecutor = new DefaultTaskExecutor();

   /**
    * Double-checked locking: the volatile read skips the lock once the instance exists, and the
    * recheck inside the class lock makes concurrent first calls share one instance.
    */
   public static ArchTaskExecutor getInstance() {
      if(sInstance != null) {
         return sInstance;
      }
      synchronized(ArchTaskExecutor.class) {
         if(sInstance == null) {
            sInstance = new ArchTaskExecutor();
         }
      }
      return sInstance;
   }

   public final void postToMainThread(Runnable runnable) {
      this.mDefaultTaskExecutor.postToMainThread(runnable);
   }

   public final void executeOnDiskIO(Runnable runnable) {
      this.mDefaultTaskExecutor.executeOnDiskIO(runnable);
   }

   public final boolean isMainThread() {
      return this.mDefaultTaskExecutor.isMainThread();
   }
}
