/*
 * Runs one of two coroutine bodies, chosen by taskId. Task 0 stores a long under a preference key.
 * Task 1 answers a Flutter method call with a map reporting battery exemption, whether
 * notifications are allowed, and the flags value. Each constructor fixes its own taskId. invoke
 * makes a fresh copy through create, runs it once with Unit and always returns Unit.
 */
package app.tasks;

import android.app.NotificationChannel;
import android.app.NotificationManager;

import com.follow.clash.Application;

import kotlin.ResultKt;

import app.milefen.integrity.BatteryExemptionChecker;
import kotlinx.coroutines.CoroutineScope;
import io.flutter.plugin.common.MethodChannel;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import datastore.PreferenceEditor;
import datastore.PreferenceKey;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import notifications.NotificationManagerWrapper;
import kotlin.jvm.functions.Function2;
import appstate.AppGlobals;

public final class NotificationStatusTask extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * Set by the constructor used: 0 writes the preference, 1 sends the status reply.
     */
    public final int taskId;
    public final Object key;
    /**
     * Task 0 stores this value as a Long; task 1 reports it as vpnFlags.
     */
    public final long flags;
    /**
     * In task 0, the PreferenceEditor receiver assigned by create. In task 1, the
     * MethodChannel.Result that receives the reply.
     */
    public Object owner;

    public NotificationStatusTask(MethodChannel.Result resultCallback, BatteryExemptionChecker checker, long j, Continuation continuation) {
        super(2, continuation);
        this.taskId = 1;
        this.owner = resultCallback;
        this.key = checker;
        this.flags = j;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        switch (this.taskId) {
            case 0:
                // Task 0 takes create's value as its editor. The default branch ignores the value
                // and copies the captured callback, checker and flags.
                NotificationStatusTask notificationStatusTask = new NotificationStatusTask((PreferenceKey) this.key, this.flags, continuation);
                notificationStatusTask.owner = obj;
                return notificationStatusTask;
            default:
                return new NotificationStatusTask((MethodChannel.Result) this.owner, (BatteryExemptionChecker) this.key, this.flags, continuation);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.taskId) {
            case 0:
                NotificationStatusTask notificationStatusTask = (NotificationStatusTask) create((PreferenceEditor) obj, (Continuation) obj2);
                Unit success = Unit.INSTANCE;
                notificationStatusTask.invokeSuspend(success);
                return success;
            default:
                NotificationStatusTask notificationStatusTask2 = (NotificationStatusTask) create((CoroutineScope) obj, (Continuation) obj2);
                Unit success2 = Unit.INSTANCE;
                notificationStatusTask2.invokeSuspend(success2);
                return success2;
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (this.taskId) {
            case 0:
                PreferenceEditor preferenceEditor = (PreferenceEditor) this.owner;
                ResultKt.throwOnFailure(obj);
                // Boxing to Long keeps all 64 bits of the stored value.
                preferenceEditor.put((PreferenceKey) this.key, Long.valueOf(this.flags));
                return Unit.INSTANCE;
            default:
                ResultKt.throwOnFailure(obj);
                MethodChannel.Result resultCallback = (MethodChannel.Result) this.owner;
                Boolean isExempt = BatteryExemptionChecker.isExempt();
                Pair keyValue = new Pair("batteryExempt", isExempt);
                AppGlobals appGlobals = AppGlobals.INSTANCE;
                appGlobals.getClass();
                // getClass() throws NullPointerException if the global Application has not been
                // set.
                Application application = AppGlobals.application;
                application.getClass();
                NotificationManager manager = new NotificationManagerWrapper(application).manager;
                boolean notificationsAllowed;
                // Notifications count as allowed only when the app-wide switch is on and the
                // channel named CoreX is either missing or not turned off.
                if (manager.areNotificationsEnabled()) {
                    NotificationChannel notificationChannel = manager.getNotificationChannel("CoreX");
                    // Importance 0 means the channel has been turned off.
                    if (notificationChannel == null || notificationChannel.getImportance() != 0) {
                        notificationsAllowed = true;
                    } else {
                        notificationsAllowed = false;
                    }
                } else {
                    notificationsAllowed = false;
                }
                Pair[] pairs = new Pair[3];
                pairs[0] = keyValue;
                Pair keyValue2 = new Pair("notificationsAllowed", Boolean.valueOf(notificationsAllowed));
                pairs[1] = keyValue2;
                // The (int) cast keeps only the low 32 bits. A flags value of 4294967297 (2^32 +
                // 1) is reported as 1.
                Pair keyValue3 = new Pair("vpnFlags", Integer.valueOf((int) this.flags));
                pairs[2] = keyValue3;
                // Sends a three-entry map through success: batteryExempt, notificationsAllowed and
                // vpnFlags.
                resultCallback.success(MapsKt.mapOf(pairs));
                return Unit.INSTANCE;
        }
    }

    /**
     * Used for task 0. owner stays null until create sets the editor.
     */
    public NotificationStatusTask(PreferenceKey preferenceKey, long j, Continuation continuation) {
        super(2, continuation);
        this.taskId = 0;
        this.key = preferenceKey;
        this.flags = j;
    }
}
