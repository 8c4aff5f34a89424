/*
 * Runs one of eight small coroutine bodies inside a single Kotlin suspend lambda, chosen by
 * taskId. They remove preference keys, compare state versions, send a service command, show a
 * notification, read a picked .cx file, save pending bytes to a chosen file, or start three
 * starters for a common or VPN service. Each instance carries taskId, payload and argument. invoke
 * calls create to build a fresh copy bound to the lambda's receiver, then runs invokeSuspend on it
 * once with Unit. No body suspends, so invokeSuspend returns its result directly.
 */
package app.tasks;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.follow.clash.service.CommonService;
import com.follow.clash.service.VpnService;
import com.follow.clash.service.models.NotificationParams;

import kotlin.io.CloseableKt;
import kotlin.ResultKt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import kotlin.text.StringsKt;
import app.dispatch.DispatchRunnable;
import scope.ConfigHolder;
import kotlinx.coroutines.CoroutineScope;
import coroutines.ServiceCommandHandler;
import kotlin.Unit;
import datastore.Data;
import datastore.State;
import kotlin.coroutines.Continuation;
import datastore.PreferenceEditor;
import datastore.PreferenceKey;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import errors.ErrorReporter;
import kotlin.jvm.functions.Function2;
import filepicker.FilePickerDelegate;
import filepicker.FileUriResolver;
import events.ServiceEventSink;
import starters.ServiceStartList;
import starters.FirstServiceStarter;
import starters.SecondServiceStarter;
import starters.ThirdServiceStarter;

/**
 * Suspend lambda shared by several coroutine tasks; taskId selects which one runs.
 */
public final class MultiTaskContinuation extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * Selects the body in create, invoke and invokeSuspend. Values 0 to 6 each have their own
     * case; any other value runs the VpnService case.
     */
    public final int taskId;
    /**
     * For tasks 0, 1, 6 and 7 this is the lambda's receiver, assigned by create from invoke's
     * first argument. For tasks 2 to 5 it is set at construction and carried over by create.
     */
    public Object payload;
    /**
     * Captured at construction. By task, it is a key list, a State, a ConfigHolder,
     * NotificationParams, a Uri, a CommonService or a VpnService.
     */
    public final Object argument;

    /**
     * Used for tasks 2 and 3, where both payload and argument are captured up front.
     */
    public MultiTaskContinuation(int taskId, Object payload, Object argument, Continuation continuation) {
        super(2, continuation);
        this.taskId = taskId;
        this.payload = payload;
        this.argument = argument;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Tasks 0, 1, 6 and 7 take value as the new copy's payload. Tasks 2 to 5 ignore value and
        // reuse this.payload. The default branch always builds taskId 7.
        switch (this.taskId) {
            case 0:
                MultiTaskContinuation continuation2 = new MultiTaskContinuation((List) this.argument, continuation, 0);
                continuation2.payload = value;
                return continuation2;
            case 1:
                MultiTaskContinuation multiTaskContinuation = new MultiTaskContinuation((State) this.argument, continuation, 1);
                multiTaskContinuation.payload = value;
                return multiTaskContinuation;
            case 2:
                return new MultiTaskContinuation(2, this.payload, (ConfigHolder) this.argument, continuation);
            case 3:
                return new MultiTaskContinuation(3, this.payload, (NotificationParams) this.argument, continuation);
            case 4:
                return new MultiTaskContinuation((Activity) this.payload, (Uri) this.argument, continuation, 4);
            case 5:
                return new MultiTaskContinuation((FilePickerDelegate) this.payload, (Uri) this.argument, continuation, 5);
            case 6:
                MultiTaskContinuation multiTaskContinuation2 = new MultiTaskContinuation((CommonService) this.argument, continuation, 6);
                multiTaskContinuation2.payload = value;
                return multiTaskContinuation2;
            default:
                MultiTaskContinuation multiTaskContinuation3 = new MultiTaskContinuation((VpnService) this.argument, continuation, 7);
                multiTaskContinuation3.payload = value;
                return multiTaskContinuation3;
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Only tasks 1 and 4 return what invokeSuspend computed: a Boolean, or the file bytes or
        // null. All other tasks return Unit.
        switch (this.taskId) {
            case 0:
                // Each call runs a fresh copy made by create, so this instance's own payload is
                // never overwritten.
                MultiTaskContinuation continuation = (MultiTaskContinuation) create((PreferenceEditor) obj, (Continuation) obj2);
                Unit success = Unit.INSTANCE;
                continuation.invokeSuspend(success);
                return success;
            case 1:
                return ((MultiTaskContinuation) create((State) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 2:
                MultiTaskContinuation continuation2 = (MultiTaskContinuation) create((CoroutineScope) obj, (Continuation) obj2);
                Unit success2 = Unit.INSTANCE;
                continuation2.invokeSuspend(success2);
                return success2;
            case 3:
                MultiTaskContinuation continuation3 = (MultiTaskContinuation) create((CoroutineScope) obj, (Continuation) obj2);
                Unit success3 = Unit.INSTANCE;
                continuation3.invokeSuspend(success3);
                return success3;
            case 4:
                return ((MultiTaskContinuation) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 5:
                MultiTaskContinuation continuation4 = (MultiTaskContinuation) create((CoroutineScope) obj, (Continuation) obj2);
                Unit success4 = Unit.INSTANCE;
                continuation4.invokeSuspend(success4);
                return success4;
            case 6:
                MultiTaskContinuation continuation5 = (MultiTaskContinuation) create((ServiceStartList) obj, (Continuation) obj2);
                Unit success5 = Unit.INSTANCE;
                continuation5.invokeSuspend(success5);
                return success5;
            default:
                MultiTaskContinuation continuation6 = (MultiTaskContinuation) create((ServiceStartList) obj, (Continuation) obj2);
                Unit success6 = Unit.INSTANCE;
                continuation6.invokeSuspend(success6);
                return success6;
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // The whole body sits in one try. Any throwable, including checked IOExceptions from the
        // stream calls, therefore leaves through rethrow unchanged.
        try {
            int taskId = this.taskId;
            Unit success = Unit.INSTANCE;
            Object argument = this.argument;
            switch (taskId) {
                case 0:
                    PreferenceEditor preferences = (PreferenceEditor) this.payload;
                    // throwOnFailure throws if obj is a failed Result; with the Unit that invoke
                    // passes, it does nothing.
                    ResultKt.throwOnFailure(obj);
                    List<String> list = (List<String>) argument;
                    // A null list clears every stored preference. Otherwise, only the keys named
                    // in the list are removed, one by one.
                    if (list != null) {
                        for (String name : list) {
                            // getClass() turns a null entry into a NullPointerException before a
                            // key is built from it.
                            name.getClass();
                            PreferenceKey key = new PreferenceKey(name);
                            // checkMutable is called before every change to values, including the
                            // clear in the null branch.
                            preferences.checkMutable();
                            preferences.values.remove(key);
                        }
                    } else {
                        preferences.checkMutable();
                        preferences.values.clear();
                    }
                    return success;
                case 1:
                    ResultKt.throwOnFailure(obj);
                    // For example, a Data payload at version 4 against an argument at version 4
                    // gives true; at version 5 it gives false.
                    State state = (State) this.payload;
                    // True only when the payload is a Data state whose version is at most
                    // the argument's. Equal versions count as true.
                    return state instanceof Data && state.version <= ((State) argument).version;
                case 2:
                    ResultKt.throwOnFailure(obj);
                    ServiceEventSink sink = (ServiceEventSink) this.payload;
                    // Wraps the captured ConfigHolder in a ServiceCommandHandler built with code 1
                    // and sends it through the sink held as payload.
                    sink.send(new ServiceCommandHandler((ConfigHolder) argument, 1));
                    return success;
                case 3:
                    ResultKt.throwOnFailure(obj);
                    ((ServiceEventSink) this.payload).showNotification((NotificationParams) argument);
                    return success;
                case 4:
                    ResultKt.throwOnFailure(obj);
                    Activity activity = (Activity) this.payload;
                    ContentResolver contentResolver = activity.getContentResolver();
                    Uri uri = (Uri) argument;
                    // Requests only the display-name column. A null cursor or an empty result
                    // leaves the name null, which leads to the reject branch below.
                    Cursor query = contentResolver.query(uri, new String[]{"_display_name"}, null, null, null);
                    byte[] bArr = null;
                    String string;
                    if (query != null) {
                        try {
                            if (query.moveToFirst()) {
                                string = query.getString(0);
                            } else {
                                string = null;
                            }
                        } catch (Throwable e) {
                            // closeFinally closes the cursor while keeping the original exception
                            // as the one that propagates.
                            CloseableKt.closeFinally(query, e);
                            throw e;
                        }
                        query.close();
                    } else {
                        string = null;
                    }
                    // Reads a .cx file of at most 8388664 bytes whose header starts with "CXCF".
                    if (string != null && StringsKt.endsWith(string, ".cx", true)) {
                        // getClass() turns a null stream into an immediate NullPointerException
                        // rather than a failure inside the read loop.
                        InputStream openInputStream = contentResolver.openInputStream(uri);
                        openInputStream.getClass();
                        try {
                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                            // Copies the file into memory in chunks of up to 8192 bytes.
                            byte[] bArr2 = new byte[8192];
                            while (true) {
                                int read = openInputStream.read(bArr2);
                                if (read < 0) {
                                    break;
                                }
                                // The size check runs before each write, so a file is rejected as
                                // soon as a chunk would pass the limit. With 8388600 bytes
                                // buffered, a 100-byte read makes 8388700 and throws; a file of
                                // exactly the limit is accepted.
                                if (byteArrayOutputStream.size() + read <= 8388664) {
                                    byteArrayOutputStream.write(bArr2, 0, read);
                                } else {
                                    throw new IllegalArgumentException("Failed requirement.");
                                }
                            }
                            bArr = byteArrayOutputStream.toByteArray();
                            // Checked only after the whole file is read. A file under 56 bytes
                            // fails here along with one whose first four bytes differ. The throw
                            // closes the stream through closeFinally and propagates.
                            if (bArr.length < 56 || bArr[0] != 67 || bArr[1] != 88 || bArr[2] != 67 || bArr[3] != 70) {
                                throw new IllegalArgumentException("Failed requirement.");
                            }
                        } catch (Throwable e) {
                            CloseableKt.closeFinally(openInputStream, e);
                            throw e;
                        }
                        openInputStream.close();
                    } else {
                        // Reached when the name is null or does not end in .cx. The suffix match
                        // ignores case, so a name ending in .CX also passes. Nothing is opened and
                        // the task returns null.
                        ErrorReporter.logError("Failed requirement.");
                    }
                    // The bytes that passed both checks, or null when the name check failed.
                    return bArr;
                case 5:
                    FilePickerDelegate delegate = (FilePickerDelegate) this.payload;
                    Context context = delegate.context;
                    ResultKt.throwOnFailure(obj);
                    try {
                        Uri uri2 = (Uri) argument;
                        byte[] bArr3 = delegate.pendingData;
                        // A null context fails here with NullPointerException. That is not an
                        // IOException, so it escapes the inner catch and reaches the outer
                        // rethrow.
                        context.getClass();
                        OutputStream openOutputStream = context.getContentResolver().openOutputStream(uri2);
                        // A null output stream skips writing. A null pendingData opens and closes
                        // the stream without writing. In both cases the saved Uri is still
                        // resolved and posted.
                        if (openOutputStream != null) {
                            if (bArr3 != null) {
                                try {
                                    openOutputStream.write(bArr3);
                                } catch (Throwable e) {
                                    CloseableKt.closeFinally(openOutputStream, e);
                                    throw e;
                                }
                            }
                            openOutputStream.close();
                        }
                        // Builds the Uri that is handed to the main-thread callback, using the
                        // delegate's directory and fileName.
                        Uri savedUri = FileUriResolver.resolveSavedUri(context, uri2, delegate.directory, delegate.fileName);
                        Looper mainLooper = Looper.getMainLooper();
                        // The delegate is notified on the main looper. Code 27 carries the saved
                        // Uri; code 28 in the catch below carries the IOException instead.
                        new Handler(mainLooper).post(new DispatchRunnable(delegate, savedUri, 27));
                    } catch (IOException e) {
                        Log.e("FilePickerDelegate", "Error while saving file", e);
                        Looper mainLooper2 = Looper.getMainLooper();
                        new Handler(mainLooper2).post(new DispatchRunnable(delegate, e, 28));
                    }
                    return success;
                case 6:
                    ServiceStartList serviceStartList = (ServiceStartList) this.payload;
                    ResultKt.throwOnFailure(obj);
                    CommonService commonService = (CommonService) argument;
                    // Each starter is added to the shared starters list before its start is
                    // called, in the order first, second, third. If a start throws, the later
                    // starters are neither added nor started.
                    FirstServiceStarter firstStarter = new FirstServiceStarter(commonService);
                    serviceStartList.starters.add(firstStarter);
                    firstStarter.start();
                    SecondServiceStarter secondStarter = new SecondServiceStarter(commonService);
                    List<Object> list2 = serviceStartList.starters;
                    list2.add(secondStarter);
                    secondStarter.start();
                    ThirdServiceStarter thirdStarter = new ThirdServiceStarter(commonService);
                    list2.add(thirdStarter);
                    thirdStarter.start();
                    return success;
                default:
                    // Same sequence as task 6, but with the VpnService as each starter's argument.
                    // Reached for taskId 7 and any other value above 6.
                    ServiceStartList serviceStartList2 = (ServiceStartList) this.payload;
                    ResultKt.throwOnFailure(obj);
                    VpnService vpnService = (VpnService) argument;
                    FirstServiceStarter firstStarter2 = new FirstServiceStarter(vpnService);
                    serviceStartList2.starters.add(firstStarter2);
                    firstStarter2.start();
                    SecondServiceStarter secondStarter2 = new SecondServiceStarter(vpnService);
                    List<Object> list3 = serviceStartList2.starters;
                    list3.add(secondStarter2);
                    secondStarter2.start();
                    ThirdServiceStarter thirdStarter2 = new ThirdServiceStarter(vpnService);
                    list3.add(thirdStarter2);
                    thirdStarter2.start();
                    return success;
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Used for tasks 4 and 5, where the Activity or FilePickerDelegate payload and the Uri are
     * captured up front.
     */
    public MultiTaskContinuation(Object payload, Uri uri, Continuation continuation, int taskId) {
        super(2, continuation);
        this.taskId = taskId;
        this.payload = payload;
        this.argument = uri;
    }

    /**
     * Used for tasks 0, 1, 6 and 7. payload stays null until create assigns the lambda's receiver.
     */
    public MultiTaskContinuation(Object argument, Continuation continuation, int taskId) {
        super(2, continuation);
        this.taskId = taskId;
        this.argument = argument;
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the type parameter is erased, so the compiler accepts a checked throwable
        // while at run time the same object is thrown.
        throw (T) thrown;
    }
}
