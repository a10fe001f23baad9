/*
 * Adapts the platform's ad-services MeasurementManager to the suspend-style API of the androidx
 * MeasurementManager. getMeasurementApiStatus, registerSource and registerTrigger each wrap the
 * caller's Continuation in a CancellableContinuationImpl. Each hands the platform a
 * MainOrDirectExecutor plus an OutcomeReceiver that resumes that continuation, then returns either
 * the suspension marker or the result. The platform manager is looked up once from the Context in
 * the constructor.
 */
package app.measurement;

import android.adservices.measurement.MeasurementManager;
import android.content.Context;
import android.net.Uri;
import android.os.OutcomeReceiver;
import android.view.InputEvent;

import androidx.core.os.OutcomeReceiverKt;
import androidx.privacysandbox.ads.adservices.measurement.DeletionRequest;
import androidx.privacysandbox.ads.adservices.measurement.WebSourceRegistrationRequest;
import androidx.privacysandbox.ads.adservices.measurement.WebTriggerRegistrationRequest;

import app.concurrent.MainOrDirectExecutor;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CancellableContinuationImpl;

public final class MeasurementManagerImpl extends androidx.privacysandbox.ads.adservices.measurement.MeasurementManager {
   /**
    * Never null after construction, because requireMeasurementManager rejects a null system
    * service.
    */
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
      Intrinsics.checkNotNullParameter(context, "context");
      // getSystemService returns null where the service is unavailable, and the check below turns
      // that into a NullPointerException with a descriptive message.
      MeasurementManager manager = context.getSystemService(MeasurementManager.class);
      Intrinsics.checkNotNullExpressionValue(manager, "context.getSystemService…:class.java\n            )");
      Intrinsics.checkNotNullParameter(manager, "mMeasurementManager");
      return manager;
   }

   @Override
   public Object getMeasurementApiStatus(Continuation continuation) {
      // intercepted routes the resumption through the caller's dispatcher, and initCancellability
      // links the continuation to the caller's Job before the platform gets it, as
      // suspendCancellableCoroutine does.
      CancellableContinuationImpl cancellable = new CancellableContinuationImpl(IntrinsicsKt.intercepted(continuation), 1);
      cancellable.initCancellability();
      MainOrDirectExecutor executor = new MainOrDirectExecutor(5);
      OutcomeReceiver outcome = OutcomeReceiverKt.asOutcomeReceiver(cancellable);
      this.measurementManager.getMeasurementApiStatus(executor, outcome);
      // getResult returns COROUTINE_SUSPENDED if the platform has not answered yet; otherwise it
      // returns the status already delivered through the receiver.
      return cancellable.getResult();
   }

   @Override
   public Object registerSource(Uri uri, InputEvent inputEvent, Continuation continuation) {
      CancellableContinuationImpl cancellable = new CancellableContinuationImpl(IntrinsicsKt.intercepted(continuation), 1);
      cancellable.initCancellability();
      MainOrDirectExecutor executor = new MainOrDirectExecutor(2);
      OutcomeReceiver outcome = OutcomeReceiverKt.asOutcomeReceiver(cancellable);
      this.measurementManager.registerSource(uri, inputEvent, executor, outcome);
      // Registration has no value of its own: an immediate result is replaced by Unit, while the
      // suspension marker is passed up unchanged so that the caller suspends.
      Object result = cancellable.getResult();
      if(result == CoroutineSingletons.COROUTINE_SUSPENDED) {
         return result;
      } else {
         return Unit.INSTANCE;
      }
   }

   @Override
   public Object registerTrigger(Uri uri, Continuation continuation) {
      CancellableContinuationImpl cancellable = new CancellableContinuationImpl(IntrinsicsKt.intercepted(continuation), 1);
      cancellable.initCancellability();
      MainOrDirectExecutor executor = new MainOrDirectExecutor(6);
      OutcomeReceiver outcome = OutcomeReceiverKt.asOutcomeReceiver(cancellable);
      this.measurementManager.registerTrigger(uri, executor, outcome);
      // Same pattern as registerSource: Unit unless the call is still suspended.
      Object result = cancellable.getResult();
      if(result == CoroutineSingletons.COROUTINE_SUSPENDED) {
         return result;
      } else {
         return Unit.INSTANCE;
      }
   }

   public Object deleteRegistrations(DeletionRequest request, Continuation continuation) {
      new CancellableContinuationImpl(IntrinsicsKt.intercepted(continuation), 1).initCancellability();
      throw null;
   }

   public Object registerWebSource(WebSourceRegistrationRequest request, Continuation continuation) {
      new CancellableContinuationImpl(IntrinsicsKt.intercepted(continuation), 1).initCancellability();
      throw null;
   }

   public Object registerWebTrigger(WebTriggerRegistrationRequest request, Continuation continuation) {
      new CancellableContinuationImpl(IntrinsicsKt.intercepted(continuation), 1).initCancellability();
      throw null;
   }
}
