/*
 * Runs disk IO work on a fixed pool of four threads from NamedThreadFactory and posts work to the
 * main thread through one Handler, which is created lazily under mLock and then reused. Before API
 * 28 the Handler comes from a hidden constructor that asks for asynchronous messages.
 */
package app.concurrent;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import androidx.arch.core.executor.TaskExecutor;

public final class DefaultTaskExecutor extends TaskExecutor {
   public final Object mLock = new Object();
   public final ExecutorService mDiskIO;
   /**
    * Volatile so that the unlocked null check in postToMainThread sees a Handler fully published
    * by another thread.
    */
   public volatile Handler mMainHandler;

   public final void executeOnDiskIO(Runnable runnable) {
      this.mDiskIO.execute(runnable);
   }

   public DefaultTaskExecutor() {
      NamedThreadFactory threadFactory = new NamedThreadFactory(this);
      this.mDiskIO = Executors.newFixedThreadPool(4, threadFactory);
   }

   public final void postToMainThread(Runnable runnable) {
      if(this.mMainHandler == null) {
         synchronized(this.mLock) {
            if(this.mMainHandler == null) {
               this.mMainHandler = createAsync(Looper.getMainLooper());
            }
         }
      }

      this.mMainHandler.post(runnable);
   }

   public final boolean isMainThread() {
      // True only when called on the thread that runs the main Looper.
      return Looper.getMainLooper().getThread() == Thread.currentThread();
   }

   public static Handler createAsync(Looper looper) {
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
         return Handler.createAsync(looper);
      } else {
         try {
            // Before API 28 there is no public factory, so reflection reaches the three-argument
            // constructor; any failure falls back to an ordinary synchronous Handler.
            Constructor constructor = Handler.class.getDeclaredConstructor(new Class[]{Looper.class, Handler.Callback.class, Boolean.TYPE});
            return (Handler)constructor.newInstance(new Object[]{looper, null, Boolean.valueOf(true)});
         } catch (IllegalAccessException | InstantiationException | NoSuchMethodException e) {
            return new Handler(looper);
         } catch (InvocationTargetException e) {
            return new Handler(looper);
         }
      }
   }
}
