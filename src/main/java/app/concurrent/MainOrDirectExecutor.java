package app.concurrent;

import java.util.concurrent.Executor;

// Kind 1 posts to the main thread; every other kind runs the task on the calling thread.
public final class MainOrDirectExecutor implements Executor {
   public final int kind;

   public MainOrDirectExecutor(int kind) {
      this.kind = kind;
   }

   @Override
   public final void execute(Runnable runnable) {
      if(this.kind == 1) {
         ArchTaskExecutor.getInstance().postToMainThread(runnable);
      } else {
         runnable.run();
      }
   }
}
