/*
 * Packs three coroutine bodies into one suspend lambda, chosen by taskId. They store a string
 * preference, register or clear a service callback on an event sink, or bind an Android service.
 * The fields context, intent and connection hold different types in each task. create copies them
 * into a fresh instance, which invoke then runs once with Unit.
 */
package app.tasks;

import android.content.Context;
import android.content.Intent;

import kotlin.ResultKt;

import java.util.HashMap;

import coroutines.ServiceCallbackRegistration;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import datastore.PreferenceEditor;
import datastore.PreferenceKey;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import errors.ErrorReporter;
import functions.CallbackTarget;
import kotlin.jvm.functions.Function2;
import appstate.ServiceConnectionHolder;
import events.ServiceEventSink;

public final class ServiceBindTask extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * Fixed by the constructor used: 0 writes the preference, 1 registers the callback, 2 binds
     * the service.
     */
    public final int taskId;
    /**
     * In task 0, the PreferenceEditor set by create. In task 1, the event sink. In task 2, the
     * Context that performs the bind.
     */
    public Object context;
    /**
     * In task 0, the PreferenceKey. In task 1, the CallbackTarget, which may be null. In task 2,
     * the Intent.
     */
    public final Object intent;
    /**
     * In task 0, the String value to store. In task 1, the HashMap handed to the registration. In
     * task 2, the ServiceConnectionHolder.
     */
    public final Object connection;

    public ServiceBindTask(Context context, Intent intent, ServiceConnectionHolder serviceConnectionHolder, Continuation continuation) {
        super(2, continuation);
        this.taskId = 2;
        this.context = context;
        this.intent = intent;
        this.connection = serviceConnectionHolder;
    }

    public ServiceBindTask(Object serviceEventSink, Continuation continuation, CallbackTarget callbackTarget, HashMap hashMap) {
        super(2, continuation);
        this.taskId = 1;
        this.context = serviceEventSink;
        this.intent = callbackTarget;
        this.connection = hashMap;
    }

    /**
     * context stays null until create stores the editor there.
     */
    public ServiceBindTask(PreferenceKey preferenceKey, String str, Continuation continuation) {
        super(2, continuation);
        this.taskId = 0;
        this.intent = preferenceKey;
        this.connection = str;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Only task 0 uses create's value. Tasks 1 and 2 copy their captured fields unchanged.
        switch (this.taskId) {
            case 0:
                ServiceBindTask serviceBindTask = new ServiceBindTask((PreferenceKey) this.intent, (String) this.connection, continuation);
                serviceBindTask.context = value;
                return serviceBindTask;
            case 1:
                return new ServiceBindTask(this.context, continuation, (CallbackTarget) this.intent, (HashMap) this.connection);
            default:
                return new ServiceBindTask((Context) this.context, (Intent) this.intent, (ServiceConnectionHolder) this.connection, continuation);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Only task 2 returns its result, which says whether binding succeeded. Tasks 0 and 1
        // return Unit.
        switch (this.taskId) {
            case 0:
                ServiceBindTask serviceBindTask = (ServiceBindTask) create((PreferenceEditor) obj, (Continuation) obj2);
                Unit success = Unit.INSTANCE;
                serviceBindTask.invokeSuspend(success);
                return success;
            case 1:
                ServiceBindTask serviceBindTask2 = (ServiceBindTask) create((CoroutineScope) obj, (Continuation) obj2);
                Unit success2 = Unit.INSTANCE;
                serviceBindTask2.invokeSuspend(success2);
                return success2;
            default:
                return ((ServiceBindTask) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ServiceCallbackRegistration serviceCallbackRegistration;
        int taskId = this.taskId;
        Unit success = Unit.INSTANCE;
        switch (taskId) {
            case 0:
                PreferenceEditor preferences = (PreferenceEditor) this.context;
                ResultKt.throwOnFailure(obj);
                preferences.put((PreferenceKey) this.intent, (String) this.connection);
                return success;
            case 1:
                ResultKt.throwOnFailure(obj);
                ServiceEventSink serviceEventSink = (ServiceEventSink) this.context;
                CallbackTarget callbackTarget = (CallbackTarget) this.intent;
                int state;
                // A non-null target leads to a new ServiceCallbackRegistration over the map. A
                // null target registers null on the sink.
                if (callbackTarget != null) {
                    state = 1;
                } else {
                    state = 0;
                }
                if (state == 1) {
                    serviceCallbackRegistration = new ServiceCallbackRegistration((HashMap) this.connection, callbackTarget);
                } else {
                    if (state != 0) {
                        ErrorReporter.report();
                        return null;
                    }
                    serviceCallbackRegistration = null;
                }
                serviceEventSink.register(serviceCallbackRegistration);
                return success;
            default:
                ResultKt.throwOnFailure(obj);
                // Flag 1 is Context.BIND_AUTO_CREATE. The Boolean from bindService is returned,
                // and it is false when the bind cannot be made.
                return Boolean.valueOf(((Context) this.context).bindService((Intent) this.intent, (ServiceConnectionHolder) this.connection, 1));
        }
    }
}
