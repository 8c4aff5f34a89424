/*
 * Serves as one multi-role callback object whose int type, fixed at construction, picks the branch
 * each interface method runs. Its key-management methods convert AES-SIV parameters and keys
 * between Tink objects and protobuf serializations under one type URL, and build primitives from
 * keys. The other methods pick media extractors, map player or holder objects to immutable lists,
 * and route audio sink events to the renderer's dispatcher, wakeup listener or track selector. The
 * instance itself holds no state but type, so its methods can be called in any order.
 */
package app.crypto;

import app.transport.DispatchAdapter;

import app.dispatch.PlayerImpl;

import com.google.crypto.tink.Parameters;
import com.google.crypto.tink.DeterministicAead;
import primitives.Errors;

import android.os.Handler;
import android.os.SystemClock;
import android.view.View;

import payload.PayloadReaderFactory;

import extractor.Extractor;
import extractor.ExtractorsFactory;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.ByteString;

import renderer.BaseRenderer;
import renderer.WakeupListener;

import audio.AudioEventDispatcher;
import audio.AudioRenderer;
import audio.AudioTrackWrapper;
import audio.BufferSpec;
import audio.DefaultAudioSink;
import audio.EventRunnable;
import audio.SinkEventHandler;
import audio.StreamEventHandler;
import audio.TrackEvent;

import parsing.ParserFactory;

import amr.AmrExtractor;

import flac.FlacExtractor;

import com.google.crypto.tink.Key;

import aessiv.AesSivChecks;
import aessiv.AesSivKey;
import com.google.crypto.tink.daead.AesSivParameters;

import views.ViewPredicate;

import legacy.PrefixedPrimitive;
import legacy.VariantConverter;

import ts.Ac3Extractor;
import ts.Ac4Extractor;
import ts.AdtsExtractor;
import ts.PsExtractor;
import ts.TsExtractor;

import serialization.KeyParsingFunction;
import serialization.KeySerializationFunction;
import serialization.LegacyKey;
import serialization.OutputPrefix;
import com.google.crypto.tink.internal.ProtoParametersSerialization;
import serialization.ParametersParsingFunction;
import serialization.ParametersSerializationFunction;
import serialization.PrimitiveConstructionFunction;
import serialization.PrimitiveRegistry;
import serialization.ProtoKeySerialization;
import serialization.Serialization;

import java.io.FileNotFoundException;
import java.security.GeneralSecurityException;

import secrets.SecretBytes;

import proto.AesSivKeyProto;
import com.google.crypto.tink.proto.KeyData.KeyMaterialType;
import com.google.crypto.tink.proto.KeyTemplate;
import com.google.crypto.tink.proto.OutputPrefixType;
import proto.AesSivKeyFormat;
import proto.MessageBuilder;

import subtle.AesSiv;

import com.google.crypto.tink.util.Bytes;

import reporting.ErrorReporter;

import holders.ValueHolder;

import java.util.function.Function;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import selection.TrackSelector;

import subtitle.SubtitleParserFactory;

import checks.Checks;

import util.ListenerEvent;
import util.RtspUtils;
import util.TimestampAdjuster;

public final class AesSivKeyManager
implements ListenerEvent,
Function,
ExtractorsFactory,
ParametersParsingFunction,
ViewPredicate,
KeyParsingFunction,
KeySerializationFunction,
ParametersSerializationFunction,
PrimitiveConstructionFunction {
    /**
     * Each method switches on this value on its own, so one value can take different branches in
     * different methods: 27 builds a PsExtractor in getFactories, but it takes the PlayerImpl
     * branch of apply and the default branch of handleEvent and createPrimitive.
     */
    public final int type;

    public AesSivKeyManager(int type) {
        this.type = type;
    }

    /**
     * Never returns normally: the message is the prefix string followed by the object's string
     * form, thrown as an IllegalStateException.
     */
    public static void throwState(Object object, String string) {
        String message = new StringBuilder(string).append(object).toString();
        throw new IllegalStateException(message);
    }

    /**
     * Appends the three objects after the prefix in argument order with no separators, then
     * throws.
     */
    public static void throwArgument(String string, Object object, Object object2, Object object3) {
        throw new IllegalArgumentException(new StringBuilder(string).append(object).append(object2).append(object3).toString());
    }

    /**
     * Declared with the checked FileNotFoundException, so callers must handle it even though the
     * call only ends by throwing it.
     */
    public static void throwFileNotFound(Object object, String string) throws FileNotFoundException {
        throw new FileNotFoundException(new StringBuilder(string).append(object).toString());
    }

    @Override
    public Parameters parseParameters(ProtoParametersSerialization serialization) throws GeneralSecurityException {
        KeyTemplate template = serialization.getKeyTemplate();
        // Only serializations under the AES-SIV key type URL are handled; for any other URL
        // Checks.fail is called and, if that returns, the result is null.
        if (!template.getTypeUrl().equals("type.googleapis.com/google.crypto.tink.AesSivKey")) {
            Checks.fail(template.getTypeUrl(), "Wrong type URL in call to AesSivParameters.parseParameters: ");
            return null;
        }
        AesSivKeyFormat keyFormat;
        try {
            // The template value is parsed with an empty extension registry, so no extension
            // fields are recognized; a malformed value surfaces as InvalidProtocolBufferException
            // and is rewrapped below.
            keyFormat = AesSivKeyFormat.parseFrom(template.getValue(), ExtensionRegistryLite.getEmptyRegistry());
            // The version check throws GeneralSecurityException directly, which the catch below
            // does not intercept, so it reaches the caller unwrapped.
            if (keyFormat.getVersion() != 0) throw new GeneralSecurityException("Only version 0 keys are accepted");
        }
        catch (InvalidProtocolBufferException exception) {
            throw new GeneralSecurityException("Parsing AesSivParameters failed: ", exception);
        }
        AesSivParameters.Builder builder = AesSivParameters.builder();
        // Key size comes from the format message and the variant from the template's output prefix
        // type.
        builder.setKeySizeBytes(keyFormat.getKeySize());
        builder.setVariant(VariantConverter.toVariant(template.getOutputPrefixType()));
        return builder.build();
    }

    @Override
    public Object apply(Object object) {
        // Type 14 falls out of the switch to the single-element list below; every other value
        // takes the PlayerImpl branch.
        switch (this.type) {
            default: {
                PlayerImpl player = (PlayerImpl)object;
                // The thread check runs before player.state.entries is read; ErrorReporter(7) is
                // applied to each entry through a lazy view that is copied into an immutable list
                // at once, so later changes to entries do not alter the returned list.
                player.checkThread();
                return ImmutableList.copyOf(Lists.transform(player.state.entries, new ErrorReporter(7)));
            }
            case 14: 
        }
        return ImmutableList.of(((ValueHolder)object).value);
    }

    @Override
    public void handleEvent(Object object) {
        // Types 0 to 5 only cast to Stats and reject null through getClass; 6 to 9 handle stream
        // events of the DefaultAudioSink; any other value treats the object as a SinkEventHandler.
        switch (this.type) {
            case 0: 
            case 1: 
            case 2: 
            case 3: 
            case 4: 
            case 5: {
                ((Stats)object).getClass();
                return;
            }
            case 6: {
                StreamEventHandler streamHandler = (StreamEventHandler)object;
                streamHandler.getClass();
                // The static pending counter is decremented before the listener check, so it drops
                // even when no listener is attached.
                DefaultAudioSink.pendingCount.getAndDecrement();
                DispatchAdapter listener = streamHandler.sink.listener;
                if (listener == null) return;
                int id = streamHandler.session.id;
                TrackEvent event = new TrackEvent();
                AudioEventDispatcher dispatcher = ((AudioRenderer)listener.target).eventDispatcher;
                Handler handler = dispatcher.handler;
                // Events are posted to the dispatcher's Handler rather than delivered inline; with
                // no handler the event is dropped.
                if (handler == null) return;
                handler.post(new EventRunnable(dispatcher, event, 0));
                return;
            }
            case 7: {
                StreamEventHandler streamHandler = (StreamEventHandler)object;
                DefaultAudioSink sink = streamHandler.sink;
                // Events from a handler other than the sink's active one are ignored, as is
                // everything when the sink has no listener.
                if (!streamHandler.equals(sink.activeHandler) || sink.listener == null) return;
                DefaultAudioSink.Configuration configuration = sink.configuration;
                int frameSize = configuration.frameSize;
                long bufferDurationUs;
                // Buffer duration is derived from whole frames: a 17640-byte buffer with a 4-byte
                // frame size gives 4410 frames, which are converted to microseconds at the track's
                // sample rate. A frame size of -1 instead yields the fixed sentinel value.
                if (frameSize != -1) {
                    long frames = ((BufferSpec)configuration.bufferSpec).bufferSize / frameSize;
                    AudioTrackWrapper trackWrapper = sink.trackWrapper;
                    trackWrapper.getClass();
                    bufferDurationUs = RtspUtils.sampleCountToDurationUs(frames, trackWrapper.audioTrack.getSampleRate());
                } else {
                    bufferDurationUs = -9223372036854775807L;
                }
                // Elapsed time is measured against the sink's last timestamp on the
                // elapsedRealtime clock, so that timestamp must come from the same clock.
                long elapsedMs = SystemClock.elapsedRealtime() - sink.lastTimestampMs;
                DispatchAdapter listener = sink.listener;
                int bufferSize = ((BufferSpec)sink.configuration.bufferSpec).bufferSize;
                long bufferDurationMs = RtspUtils.usToMs(bufferDurationUs);
                AudioEventDispatcher dispatcher = ((AudioRenderer)listener.target).eventDispatcher;
                Handler handler = dispatcher.handler;
                if (handler == null) return;
                handler.post(new EventRunnable(dispatcher, bufferSize, bufferDurationMs, elapsedMs));
                return;
            }
            case 8: {
                StreamEventHandler streamHandler = (StreamEventHandler)object;
                DefaultAudioSink sink = streamHandler.sink;
                if (!streamHandler.equals(sink.activeHandler)) return;
                DispatchAdapter listener = sink.listener;
                // The wakeup is only forwarded when the sink has notifications enabled and the
                // renderer has a wakeup listener set.
                if (listener == null || !sink.notifyEnabled) return;
                WakeupListener wakeupListener = ((AudioRenderer)listener.target).wakeupListener;
                if (wakeupListener == null) return;
                wakeupListener.onWakeup();
                return;
            }
            case 9: {
                StreamEventHandler streamHandler = (StreamEventHandler)object;
                DefaultAudioSink sink = streamHandler.sink;
                if (streamHandler.equals(sink.activeHandler)) {
                    // Only the active handler can set this flag, and nothing here clears it.
                    sink.eventReceived = true;
                }
                return;
            }
            default: {
                DispatchAdapter listener = ((SinkEventHandler)object).sink.listener;
                if (listener == null) return;
                BaseRenderer renderer = (AudioRenderer)listener.target;
                TrackSelector selector;
                // The selector is read under the renderer's lock, and that lock is released before
                // the selector's lock is taken, so the two are never held together here.
                synchronized (renderer.lock) {
                    selector = renderer.capabilitiesListener;
                }
                if (selector == null) return;
                Object lock = selector.lock;
                synchronized (lock) {
                    selector.parameters.getClass();
                }
                return;
            }
        }
    }

    @Override
    public Key parseKey(Serialization serialization) throws GeneralSecurityException {
        ProtoKeySerialization keySerialization = (ProtoKeySerialization)serialization;
        // A mismatched type URL is reported and null is returned instead of a key.
        if (!keySerialization.typeUrl.equals("type.googleapis.com/google.crypto.tink.AesSivKey")) {
            ErrorReporter.report("Wrong type URL in call to AesSivParameters.parseParameters");
            return null;
        }
        try {
            AesSivKeyProto keyProto = AesSivKeyProto.parseFrom(keySerialization.value, ExtensionRegistryLite.getEmptyRegistry());
            // Version is checked before any key fields are read; this exception propagates as is,
            // since only InvalidProtocolBufferException is caught.
            if (keyProto.getVersion() != 0) throw new GeneralSecurityException("Only version 0 keys are accepted");
            AesSivParameters.Builder builder = AesSivParameters.builder();
            // Key size is taken from the length of the stored key bytes, so the parameters match
            // the actual material: 64 stored bytes give 64-byte AesSivParameters.
            builder.setKeySizeBytes(keyProto.getKeyValue().size());
            builder.setVariant(VariantConverter.toVariant(keySerialization.outputPrefixType));
            AesSivParameters parameters = builder.build();
            AesSivKey.Builder keyBuilder = new AesSivKey.Builder();
            keyBuilder.keyBytes = null;
            keyBuilder.idRequirement = null;
            keyBuilder.parameters = parameters;
            // The key bytes are copied out of the proto and wrapped as secret bytes; the ID
            // requirement is taken unchanged from the serialization.
            byte[] keyValue = keyProto.getKeyValue().toByteArray();
            keyBuilder.keyBytes = new SecretBytes(Bytes.copyFrom(keyValue), 13);
            keyBuilder.idRequirement = keySerialization.idRequirement;
            return keyBuilder.build();
        }
        catch (InvalidProtocolBufferException exception) {
            // A parse failure is passed to Errors.fail; if that returns, null is returned.
            Errors.fail("Parsing AesSivKey failed");
        }
        return null;
    }

    @Override
    public ProtoKeySerialization serializeKey(Key key) throws GeneralSecurityException {
        AesSivKey aesSivKey = (AesSivKey)key;
        MessageBuilder protoBuilder = AesSivKeyProto.newBuilder();
        // Raw key bytes are copied into a fresh ByteString; only the key value is set, so the
        // proto's version keeps its default.
        byte[] keyValue = ((Bytes)aesSivKey.keyBytes.data).toByteArray();
        ByteString keyValueString = ByteString.copyFrom(keyValue, 0, keyValue.length);
        // copyOnWrite runs before the static setter touches the builder's instance, so the write
        // lands on the builder's own message.
        protoBuilder.copyOnWrite();
        AesSivKeyProto.setKeyValue((AesSivKeyProto)protoBuilder.instance, keyValueString);
        // Output prefix type is derived from the key's variant, the same field parseKey turns back
        // into a variant.
        return ProtoKeySerialization.create("type.googleapis.com/google.crypto.tink.AesSivKey", ((AesSivKeyProto)protoBuilder.build()).toByteString(), KeyMaterialType.SYMMETRIC, VariantConverter.toOutputPrefixType(aesSivKey.parameters.getVariant()), aesSivKey.idRequirement);
    }

    @Override
    public ProtoParametersSerialization serializeParameters(Parameters parameters) throws GeneralSecurityException {
        AesSivParameters aesSivParameters = (AesSivParameters)parameters;
        // Mirrors parseParameters: same type URL, key size stored in an AesSivKeyFormat, and
        // variant mapped to an output prefix type.
        KeyTemplate.Builder templateBuilder = KeyTemplate.newBuilder();
        templateBuilder.setTypeUrl("type.googleapis.com/google.crypto.tink.AesSivKey");
        MessageBuilder formatBuilder = AesSivKeyFormat.newBuilder();
        int keySizeBytes = aesSivParameters.getKeySizeBytes();
        formatBuilder.copyOnWrite();
        AesSivKeyFormat.setKeySize((AesSivKeyFormat)formatBuilder.instance, keySizeBytes);
        templateBuilder.setValue(((AesSivKeyFormat)formatBuilder.build()).toByteString());
        templateBuilder.setOutputPrefixType(VariantConverter.toOutputPrefixType(aesSivParameters.getVariant()));
        return ProtoParametersSerialization.create(templateBuilder.build());
    }

    @Override
    public boolean isViewFocused(View view) {
        return view.hasFocus();
    }

    @Override
    public Extractor[] getFactories() {
        // Each case returns a fresh one-element array: 27 PS, 26 ADTS, 25 AC-4, 24 AC-3, 19 FLAC,
        // 15 AMR via fall-through, and any other value a TS extractor.
        switch (this.type) {
            default: {
                // The TS extractor gets a new timestamp adjuster starting at 0 and a payload
                // reader factory with an empty list, so extractors from separate calls share no
                // state.
                TimestampAdjuster timestampAdjuster = new TimestampAdjuster(0L);
                ImmutableList emptyList = ImmutableList.of();
                PayloadReaderFactory payloadReaderFactory = new PayloadReaderFactory(0, emptyList);
                ParserFactory parserFactory = SubtitleParserFactory.DEFAULT;
                Extractor[] extractors = new Extractor[]{new TsExtractor(1, 1, parserFactory, timestampAdjuster, payloadReaderFactory)};
                return extractors;
            }
            case 27: {
                Extractor[] extractors = new Extractor[]{new PsExtractor()};
                return extractors;
            }
            case 26: {
                Extractor[] extractors = new Extractor[]{new AdtsExtractor(0)};
                return extractors;
            }
            case 25: {
                Extractor[] extractors = new Extractor[]{new Ac4Extractor()};
                return extractors;
            }
            case 24: {
                Extractor[] extractors = new Extractor[]{new Ac3Extractor()};
                return extractors;
            }
            case 19: {
                Extractor[] extractors = new Extractor[]{new FlacExtractor()};
                return extractors;
            }
            case 15: 
        }
        Extractor[] extractors = new Extractor[]{new AmrExtractor()};
        return extractors;
    }

    @Override
    public Object createPrimitive(Key key) throws GeneralSecurityException {
        // Type 16 falls out of the switch to build an AesSiv directly from an AesSivKey; any other
        // type treats the key as a legacy serialized key.
        switch (this.type) {
            default: {
                ProtoKeySerialization serialization = ((LegacyKey)key).serialization;
                LegacyKey.validate(serialization);
                Integer idRequirement = serialization.idRequirement;
                // The primitive comes from the key manager registered for DeterministicAead under
                // the serialization's type URL, built from the serialized key value.
                DeterministicAead primitive = (DeterministicAead)PrimitiveRegistry.INSTANCE.getKeyManager(DeterministicAead.class, serialization.typeUrl).getPrimitive(serialization.value);
                OutputPrefixType outputPrefixType = serialization.outputPrefixType;
                byte[] prefix;
                // RAW gets the empty prefix, LEGACY and CRUNCHY share the legacy prefix, and TINK
                // gets the Tink prefix, both built from the ID requirement; any other type is
                // rejected with its enum number.
                switch (outputPrefixType) {
                    case RAW: {
                        prefix = OutputPrefix.EMPTY.toByteArray();
                        break;
                    }
                    case LEGACY: 
                    case CRUNCHY: {
                        prefix = OutputPrefix.legacyPrefix(idRequirement).toByteArray();
                        break;
                    }
                    case TINK: {
                        prefix = OutputPrefix.tinkPrefix(idRequirement).toByteArray();
                        break;
                    }
                    default: {
                        throw new GeneralSecurityException("unknown output prefix type " + outputPrefixType.getNumber());
                    }
                }
                return new PrefixedPrimitive(primitive, outputPrefixType, prefix);
            }
            case 16: 
        }
        AesSivKey aesSivKey = (AesSivKey)key;
        // Parameters are validated before the key bytes are copied, so an invalid key fails before
        // any primitive exists.
        AesSivChecks.validate(aesSivKey.parameters);
        return new AesSiv(((Bytes)aesSivKey.keyBytes.data).toByteArray(), aesSivKey.outputPrefix);
    }
}
