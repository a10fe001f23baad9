package app.measurement;

import A4.CancellableContinuation;

import K.ContinuationOutcomeReceiver;

import P2.NullChecksKt;

import android.adservices.measurement.MeasurementManager;
import android.content.Context;
import android.net.Uri;
import android.view.InputEvent;

import i4.Unit;

import app.coroutines.Continuation;

import m2.IntrinsicsKt;

import m4.CoroutineSingletons;

import app.concurrent.OutcomeCallback;

import o2.MeasurementManagerBase;

/**
 * Bridges the platform MeasurementManager callbacks into suspending calls. Each call waits on a
 * cancellable continuation until the outcome receiver resumes it.
 */
public final class MeasurementManagerImpl extends MeasurementManagerBase {
   public final MeasurementManager measurementManager;

   public MeasurementManagerImpl(Context context) {
      this(requireMeasurementManager(context));
   }

   private MeasurementManagerImpl(MeasurementManager measurementManager) {
      super();
      this.measurementManager = measurementManager;
   }

   // Runs the checks before the superclass constructor
   private static MeasurementManager requireMeasurementManager(Context context) {
      // A null context or a null system service fails here with a named message instead of failing
      // later at first use.
      NullChecksKt.checkNotNullParameter(context, "context");
      Object systemService = context.getSystemService(MeasurementManager.class);
      NullChecksKt.checkNotNullExpressionValue(systemService, "context.getSystemService…:class.java\n            )");
      MeasurementManager manager = (MeasurementManager) systemService;
      NullChecksKt.checkNotNullParameter(manager, "mMeasurementManager");
      return manager;
   }

   @Override
   public Object getMeasurementApiStatus(Continuation continuation) {
      // The cancellable continuation wraps the caller's intercepted continuation and is resumed
      // through the outcome receiver. initCancellability must run before getResult.
      CancellableContinuation cancellable = new CancellableContinuation(1, IntrinsicsKt.intercepted(continuation));
      cancellable.initCancellability();
      // Passed where the platform expects the executor that delivers the result.
      OutcomeCallback callback = new OutcomeCallback(5);
      ContinuationOutcomeReceiver outcome = new ContinuationOutcomeReceiver(cancellable);
      this.measurementManager.getMeasurementApiStatus(callback, outcome);
      // Returns either the suspension marker or the value already delivered.
      return cancellable.getResult();
   }

   @Override
   public Object registerSource(Uri uri, InputEvent inputEvent, Continuation continuation) {
      CancellableContinuation cancellable = new CancellableContinuation(1, IntrinsicsKt.intercepted(continuation));
      cancellable.initCancellability();
      OutcomeCallback callback = new OutcomeCallback(2);
      ContinuationOutcomeReceiver outcome = new ContinuationOutcomeReceiver(cancellable);
      this.measurementManager.registerSource(uri, inputEvent, callback, outcome);
      // The caller gets either the suspension marker or Unit, never the platform's result value.
      Object result = cancellable.getResult();
      if(result == CoroutineSingletons.COROUTINE_SUSPENDED) {
         return result;
      } else {
         return Unit.INSTANCE;
      }
   }

   @Override
   public Object registerTrigger(Uri uri, Continuation continuation) {
      CancellableContinuation cancellable = new CancellableContinuation(1, IntrinsicsKt.intercepted(continuation));
      cancellable.initCancellability();
      OutcomeCallback callback = new OutcomeCallback(6);
      ContinuationOutcomeReceiver outcome = new ContinuationOutcomeReceiver(cancellable);
      this.measurementManager.registerTrigger(uri, callback, outcome);
      // Same shape as registerSource: a suspension marker or Unit.
      Object result = cancellable.getResult();
      if(result == CoroutineSingletons.COROUTINE_SUSPENDED) {
         return result;
      } else {
         return Unit.INSTANCE;
      }
   }

   public Object deleteRegistrations(DeletionRequest request, Continuation continuation) {
      new CancellableContinuation(1, IntrinsicsKt.intercepted(continuation)).initCancellability();
      MeasurementRequests.deleteRegistrations();
      throw null;
   }

   public Object insertSources(InsertSourcesRequest request, Continuation continuation) {
      new CancellableContinuation(1, IntrinsicsKt.intercepted(continuation)).initCancellability();
      MeasurementRequests.insertSources();
      throw null;
   }

   public Object insertTriggers(InsertTriggersRequest request, Continuation continuation) {
      new CancellableContinuation(1, IntrinsicsKt.intercepted(continuation)).initCancellability();
      MeasurementRequests.insertTriggers();
      throw null;
   }
}
