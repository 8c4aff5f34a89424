/*
 * Answers device-integrity and device-key requests that the Flutter side sends over the
 * "app.milefen/security" method channel. onMethodCall does the routing: the two inspection calls
 * are launched as coroutines on AppGlobals.scope and reply later, the VPN-settings call replies at
 * once, and the key and probe calls run in place and turn any throwable into one error code. Keys
 * live in AndroidKeyStore under fixed aliases: a long-lived P-256 request key, an attestation key
 * that exists only during one attest call, and a config key managed together with ConfigKeyStore
 * under that object's lock. The integrity checks read the filesystem, /proc, build properties,
 * installed packages, proxy settings and VPN state, and return a sorted list of violation codes.
 * onAttachedToEngine must run before any other method, because it sets the context and channel
 * that everything else uses.
 */
package app.milefen.integrity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.ProxyInfo;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProperties;
import android.security.keystore.StrongBoxUnavailableException;
import android.util.Base64;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.ProviderException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Triple;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import coroutines.VpnServiceState;
import coroutines.VpnStatus;

import v5.AppGlobals;
import v5.ConfigKey;
import v5.ConfigKeyStore;

public final class DeviceSecurityPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    /**
     * Alias of the long-lived signing key: ensureDeviceIdentity creates it when absent,
     * signWithRequestKey signs with it, deleteDeviceKeys removes it, and its name is returned to
     * callers as signingKeyAlias.
     */
    private static final String RequestKeyAlias = "corex.device.request.v1";
    /**
     * createAttestation clears this alias before it generates a key and again in a finally block
     * after signing, so each attest call works with a key made for its own challenge.
     */
    private static final String AttestationKeyAlias = "corex.device.attestation.transient.v1";
    private static final String VpnSettings = "android.settings.VPN_SETTINGS";
    /**
     * Expected SHA-256 of the signing certificate, as hex. verifyAppSignature trims and lowercases
     * it and requires exactly 64 hex digits; anything else gives an empty, invalid result without
     * looking at the installed package.
     */
    private static final String SigningCertificateSha256 = "a00ae07f86680147fe2252aa95ad93469ea4e4298cf631317ac5f6d4ad6749d8";
    /**
     * probeBinary accepts chunk sizes from 65,536 to 1,048,576 bytes inclusive and at most
     * ChunkCountMax distinct chunk indices per request.
     */
    private static final int ChunkMin = 65_536;
    private static final int ChunkMax = 1_048_576;
    private static final int ChunkCountMax = 8;
    /**
     * Package names tried one by one through findInstalledPackage; the first one the package
     * manager resolves adds ROOT_ARTIFACT_DETECTED.
     */
    public static final Set<String> RootManagerPackages = SetsKt.setOf(new String[]{
        "com.topjohnwu.magisk",
        "com.resukisu.resukisu",
        "eu.chainfire.supersu",
        "com.koushikdutta.superuser",
        "com.noshufou.android.su"
    });
    /**
     * A resolvable package from this set adds HOOKING_FRAMEWORK_DETECTED, as does a marker hit in
     * the process memory map.
     */
    public static final Set<String> HookingFrameworkPackages = SetsKt.setOf(new String[]{
        "de.robv.android.xposed.installer",
        "org.lsposed.manager",
        "org.meowcat.edxposed.manager",
        "com.saurik.substrate"
    });
    /**
     * Package names of traffic-capture apps, kept in the same Set form as the other lists so they
     * can be passed to findInstalledPackage.
     */
    public static final Set<String> CaptureToolPackages = SetsKt.setOf(new String[]{
        "com.guoshi.httpcanary",
        "com.guoshi.httpcanary.premium",
        "com.reqable.android",
        "com.minhui.networkcapture",
        "com.minhui.networkcapture.pro",
        "app.greyshirts.sslcapture",
        "com.xk72.charles",
        "com.emanuelef.remote_capture"
    });
    /**
     * Existence of any one of these paths adds ROOT_ARTIFACT_DETECTED; the loop stops at the first
     * path that exists.
     */
    public static final Set<String> RootBinaryPaths = SetsKt.setOf(new String[]{
        "/system/bin/su",
        "/system/xbin/su",
        "/sbin/su",
        "/su/bin/su",
        "/data/adb/magisk",
        "/sbin/.magisk",
        "/debug_ramdisk/.magisk"
    });
    /**
     * Handler on the main looper; onDetachedFromEngine removes any pending clearKeysTask from it,
     * so keys are not deleted after the plugin has detached.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable instance is kept because removeCallbacks matches by object identity; a fresh
     * method reference created at removal time would not match a posted one.
     */
    public final Runnable clearKeysTask = this::deleteDeviceKeys;
    /**
     * Set in onAttachedToEngine to the application context; every key, package and connectivity
     * lookup reads it, so calls before attachment fail on null.
     */
    public Context context;
    public MethodChannel channel;
    /**
     * Both stay null unless registerDefaultNetworkCallback succeeded; onDetachedFromEngine uses
     * them to unregister and then clears them.
     */
    public ConnectivityManager connectivityManager;
    public ConnectivityManager.NetworkCallback networkCallback;
    // Source key, file length and hex digest of the last hashed APK
    public volatile Triple<String, Long, String> cachedApkDigest;

    /**
     * Hashes the installed APK at ApplicationInfo.sourceDir with SHA-256 and returns 64 lowercase
     * hex characters. The result is cached with a key made from path, length and last-modified
     * time, so repeated calls on an unchanged file skip the full read. Any failure, including I/O
     * errors, is rethrown unchecked through rethrow.
     */
    public static final String computeApkDigest(DeviceSecurityPlugin plugin) {
        try {
            String sourceDir = plugin.context.getApplicationInfo().sourceDir;
            File apkFile = new File(sourceDir);
            // Key has the form path, colon, length, colon, modified time; when an update replaces
            // the APK, the length or the time changes and the cached digest is not reused.
            String cacheKey = apkFile.getAbsolutePath() + ":" + apkFile.length() + ":" + apkFile.lastModified();
            Triple<String, Long, String> localCache = plugin.cachedApkDigest;
            // A hit needs both the same key string and the same stored length; otherwise the file
            // is read again and the cache is replaced.
            if (localCache != null && Intrinsics.areEqual(localCache.getFirst(), cacheKey)
                    && localCache.getSecond().longValue() == apkFile.length()) {
                return localCache.getThird();
            }
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            FileInputStream input = new FileInputStream(apkFile);
            try {
                // The file is read in 1 MiB blocks, so memory use does not grow with APK size;
                // read returns -1 at end of file, and a zero-length read is skipped.
                byte[] buffer = new byte[1048576];
                while (true) {
                    int read = input.read(buffer);
                    if (read < 0) {
                        break;
                    }
                    if (read > 0) {
                        messageDigest.update(buffer, 0, read);
                    }
                }
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    // On a failure the stream is closed while the original throwable keeps
                    // propagating; on success it is closed after the loop instead.
                    CloseableKt.closeFinally(input, th);
                }
            }
            input.close();
            byte[] digestBytes = messageDigest.digest();
            // %02x on a Byte always yields two hex digits and treats negative bytes as unsigned,
            // so -1 becomes "ff" and 10 becomes "0a".
            String hexDigest = ArraysKt.joinToString(digestBytes, "", "", "", -1, "...", b -> String.format("%02x", b));
            Long fileLength = apkFile.length();
            // Key, length and digest go out together in one immutable Triple through a single
            // volatile write, so a reader never sees a mix of old and new parts; two concurrent
            // calls may both hash, and the last write wins.
            plugin.cachedApkDigest = new Triple<>(cacheKey, fileLength, hexDigest);
            return hexDigest;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Checks the app's signing certificate in two ways: it hashes every APK content signer and
     * compares each digest with the expected one, and it asks PackageManager.hasSigningCertificate
     * with the decoded expected bytes. Passing either check makes the result valid. A valid result
     * carries the expected digest; an invalid one carries the first distinct observed signer
     * digest, or an empty string when there is none.
     */
    public static final SignatureCheckResult verifyAppSignature(DeviceSecurityPlugin plugin) {
        try {
            String expected = StringsKt.trim(SigningCertificateSha256).toString().toLowerCase(Locale.ROOT);
            // Anchored pattern, so surrounding text or a 63- or 65-digit value fails the check and
            // yields ("", false).
            Pattern pattern = Pattern.compile("^[0-9a-f]{64}$");
            if (!pattern.matcher(expected).matches()) {
                return new SignatureCheckResult("", false);
            }
            PackageManager packageManager = plugin.context.getPackageManager();
            // Without GET_SIGNING_CERTIFICATES signingInfo is not filled in.
            SigningInfo signingInfo = packageManager.getPackageInfo(plugin.context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES).signingInfo;
            if (signingInfo == null) {
                r1.a_2.e("Application signing info unavailable");
                return null;
            }
            Signature[] signers = signingInfo.getApkContentsSigners();
            // A null signer array is treated as empty, which produces no digests and a mismatch
            // unless the platform check below succeeds.
            Iterable signerList = ArraysKt.asIterable(signers == null ? new Signature[0] : signers);
            ArrayList digests = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(signerList, 10));
            for (Object signer : signerList) {
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(((Signature) signer).toByteArray());
                digests.add(ArraysKt.joinToString(digest, "", "", "", -1, "...", b -> String.format("%02x", b)));
            }
            // distinct keeps first-seen order, so element 0, used for the mismatch report, is the
            // first signer's digest.
            List signerDigests = CollectionsKt.distinct(digests);
            boolean matchesDigest = false;
            for (Object candidate : signerDigests) {
                Charset charset = Charsets.UTF_8;
                // MessageDigest.isEqual compares the whole arrays instead of stopping at the first
                // differing byte.
                if (MessageDigest.isEqual(((String) candidate).getBytes(charset), expected.getBytes(charset))) {
                    matchesDigest = true;
                    break;
                }
            }
            Boolean hasCertificate;
            try {
                PackageManager certificateManager = plugin.context.getPackageManager();
                String packageName = plugin.context.getPackageName();
                // Turns each pair of hex digits into one byte: 64 digits give 32 bytes, and a pair
                // such as "ff" parses to 255 and is cast to byte -1.
                int length = expected.length() / 2;
                byte[] certificateDigest = new byte[length];
                for (int index = 0; index < length; index++) {
                    int offset = index * 2;
                    certificateDigest[index] = (byte) Integer.parseInt(expected.substring(offset, offset + 2), 16);
                }
                // Any failure leaves the answer null, which does not
                // count as a match.
                hasCertificate = certificateManager.hasSigningCertificate(packageName, certificateDigest, PackageManager.CERT_INPUT_SHA256);
            } catch (Throwable throwable) {
                hasCertificate = null;
            }
            // Only an explicit TRUE from the platform counts; null, produced by any exception
            // above, counts the same as false.
            boolean valid = matchesDigest || Intrinsics.areEqual(hasCertificate, Boolean.TRUE);
            String digest = expected;
            if (!valid) {
                // Example: with signer digests [d1, d2] and no match, the result is (d1, false);
                // with no signers it is ("", false).
                digest = !signerDigests.isEmpty() ? (String) signerDigests.get(0) : null;
                if (digest == null) {
                    digest = "";
                }
            }
            return new SignatureCheckResult(digest, valid);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Runs all device checks in a fixed order and collects violation codes in a TreeSet, so the
     * result has no duplicates and is sorted alphabetically no matter which check fired first.
     * signatureValid comes from the caller and only decides APP_SIGNATURE_MISMATCH;
     * ownVpnStateKnown is passed on to detectForeignVpn. The checks block on file reads and on up
     * to two loopback connects of 80 ms each.
     */
    public static final List collectIntegrityViolations(
        DeviceSecurityPlugin plugin,
        boolean signatureValid,
        boolean ownVpnStateKnown
    ) {
        TreeSet violations = new TreeSet<>();
        // FLAG_DEBUGGABLE reflects the debuggable attribute of the installed build, not whether a
        // debugger is present.
        if ((plugin.context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            violations.add("APP_DEBUGGABLE");
        }
        // A process that is paused waiting for a debugger also counts as attached.
        if (Debug.isDebuggerConnected() || Debug.waitingForDebugger()) {
            violations.add("DEBUGGER_ATTACHED");
        }
        String tags = Build.TAGS;
        // Case-sensitive match on Build.TAGS; null tags are skipped rather than treated as a
        // violation.
        if (tags != null && StringsKt.contains(tags, "test-keys", false)) {
            violations.add("BOOT_TEST_KEYS");
        }
        boolean rootArtifact = false;
        for (Object path : RootBinaryPaths) {
            if (new File((String) path).exists()) {
                rootArtifact = true;
                break;
            }
        }
        if (rootArtifact || plugin.findInstalledPackage(RootManagerPackages) != null) {
            violations.add("ROOT_ARTIFACT_DETECTED");
        }
        // The memory-map scan also feeds the instrumentation checks below, so one marker hit can
        // add both this code and DYNAMIC_INSTRUMENTATION_DETECTED.
        if (plugin.findInstalledPackage(HookingFrameworkPackages) != null || scanProcMapsForHooks()) {
            violations.add("HOOKING_FRAMEWORK_DETECTED");
        }

        // The instrumentation checks form a chain: each later probe runs only while the earlier
        // ones found nothing. The order is memory map, thread names, tracer PID, known files and
        // then loopback ports, so the slow network probe runs last.
        boolean instrumented = scanProcMapsForHooks();
        if (!instrumented) {
            // Thread names used by Frida agents
            Set threadNames = SetsKt.setOf(new String[]{"gum-js-loop", "pool-frida", "frida-agent", "frida-gadget"});
            // Each entry under /proc/self/task is one thread whose comm file holds its name;
            // listFiles returns null when the directory cannot be listed, and a thread whose comm
            // cannot be read is skipped.
            File[] threads = new File("/proc/self/task").listFiles();
            if (threads != null) {
                for (File thread : threads) {
                    String name;
                    try {
                        name = StringsKt.trim(FilesKt.readText(new File(thread, "comm"), Charsets.UTF_8)).toString().toLowerCase(Locale.ROOT);
                    } catch (Throwable throwable) {
                        name = null;
                    }
                    // A thread matches when its trimmed, lowercased name is in the set, starts
                    // with the set's common prefix, or contains the other listed substring.
                    if (name != null && (threadNames.contains(name) || name.startsWith("frida") || StringsKt.contains(name, "linjector", false))) {
                        instrumented = true;
                        break;
                    }
                }
            }
        }
        if (!instrumented) {
            boolean traced;
            try {
                // A nonzero TracerPid in /proc/self/status means another process is
                // ptrace-attached. A missing line, an unparsable value or any read error counts as
                // not traced.
                BufferedReader reader = new BufferedReader(
                    new InputStreamReader(new FileInputStream(new File("/proc/self/status")), Charsets.UTF_8), 8192);
                try {
                    Iterator lines = TextStreamsKt.lineSequence(reader).iterator();
                    String tracerLine = null;
                    while (lines.hasNext()) {
                        String line = (String) lines.next();
                        if (StringsKt.startsWith(line, "TracerPid:", false)) {
                            tracerLine = line;
                            break;
                        }
                    }
                    Number tracerPid;
                    // Example: "TracerPid:\t1234" gives "\t1234" after the colon, trims to 1234,
                    // and 1234 > 0 marks the process traced; "TracerPid:\t0" does not.
                    traced = tracerLine != null
                            && (tracerPid = StringsKt.toIntOrNull(StringsKt.trim(StringsKt.substringAfter(tracerLine, ':', tracerLine)).toString())) != null
                            && tracerPid.intValue() > 0;
                } catch (Throwable th) {
                    try {
                        throw th;
                    } finally {
                        CloseableKt.closeFinally(reader, th);
                    }
                }
                reader.close();
            } catch (Throwable throwable) {
                traced = false;
            }
            instrumented = traced;
        }
        if (!instrumented) {
            // The check only tests existence; the first path found sets the flag and ends the
            // loop.
            List fridaPaths = CollectionsKt.listOf(new String[]{
                "/data/local/tmp/frida-server",
                "/data/local/tmp/frida-server-32",
                "/data/local/tmp/frida-server-64",
                "/data/local/tmp/re.frida.server",
                "/data/local/tmp/gadget.so",
                "/data/local/tmp/frida-agent.so",
                "/data/local/tmp/frida-gadget.so",
                "/data/local/tmp/libfrida-gadget.so",
                "/data/local/tmp/linjector",
                "/data/adb/modules/zygisk_lsposed",
                "/data/adb/modules/riru_lsposed",
                "/data/adb/modules/zygisk_frida",
                "/data/adb/modules/frida"
            });
            for (Object path : fridaPaths) {
                if (new File((String) path).exists()) {
                    instrumented = true;
                    break;
                }
            }
        }
        if (!instrumented) {
            // Default Frida server ports on loopback
            List ports = CollectionsKt.listOf(new Integer[]{27042, 27043});
            for (Object port : ports) {
                boolean open;
                try {
                    Socket socket = new Socket();
                    try {
                        // A listener on the port lets connect succeed within the 80 ms timeout; a
                        // refusal or a timeout throws and counts as closed. The socket is closed
                        // either way.
                        socket.connect(new InetSocketAddress("127.0.0.1", ((Number) port).intValue()), 80);
                    } catch (Throwable th) {
                        try {
                            throw th;
                        } finally {
                            CloseableKt.closeFinally(socket, th);
                        }
                    }
                    socket.close();
                    open = true;
                } catch (Throwable throwable) {
                    open = false;
                }
                if (open) {
                    instrumented = true;
                    break;
                }
            }
        }
        if (instrumented) {
            violations.add("DYNAMIC_INSTRUMENTATION_DETECTED");
        }

        Locale locale = Locale.ROOT;
        // Null build fields become empty strings, and lowercasing with Locale.ROOT keeps
        // device-locale case rules, such as Turkish dotless i, from changing the matches.
        String fingerprint = (Build.FINGERPRINT == null ? "" : Build.FINGERPRINT).toLowerCase(locale);
        String model = (Build.MODEL == null ? "" : Build.MODEL).toLowerCase(locale);
        String manufacturer = (Build.MANUFACTURER == null ? "" : Build.MANUFACTURER).toLowerCase(locale);
        String product = (Build.PRODUCT == null ? "" : Build.PRODUCT).toLowerCase(locale);
        String hardware = (Build.HARDWARE == null ? "" : Build.HARDWARE).toLowerCase(locale);
        // One substring hit in any field is enough; only the fingerprint's "generic" test is
        // anchored at the start.
        if (fingerprint.startsWith("generic") || StringsKt.contains(fingerprint, "vbox", false) || StringsKt.contains(fingerprint, "test-keys", false)
                || StringsKt.contains(model, "google_sdk", false) || StringsKt.contains(model, "emulator", false)
                || StringsKt.contains(model, "android sdk built for", false) || StringsKt.contains(model, "subsystem for android", false)
                || StringsKt.contains(manufacturer, "genymotion", false) || StringsKt.contains(manufacturer, "microsoft corporation", false)
                || StringsKt.contains(product, "sdk", false) || StringsKt.contains(product, "emulator", false)
                || StringsKt.contains(hardware, "goldfish", false) || StringsKt.contains(hardware, "ranchu", false) || StringsKt.contains(hardware, "vbox", false)) {
            violations.add("EMULATOR_DETECTED");
        }

        File enforceFile = new File("/sys/fs/selinux/enforce");
        // Three states: only the exact content "0" adds SELINUX_DISABLED; a missing file, other
        // content or a read error leaves null and adds nothing.
        Boolean enforcing = null;
        if (enforceFile.exists()) {
            try {
                String value = StringsKt.trim(FilesKt.readText(enforceFile, Charsets.UTF_8)).toString();
                if (Intrinsics.areEqual(value, "1")) {
                    enforcing = Boolean.TRUE;
                } else if (Intrinsics.areEqual(value, "0")) {
                    enforcing = Boolean.FALSE;
                }
            } catch (Throwable throwable) {
                enforcing = null;
            }
        }
        if (Intrinsics.areEqual(enforcing, Boolean.FALSE)) {
            violations.add("SELINUX_DISABLED");
        }
        if (!signatureValid) {
            violations.add("APP_SIGNATURE_MISMATCH");
        }

        // Each /proc/mounts line is split on spaces into device, mount point, type and options.
        // Example: "/dev/block/dm-0 /system ext4 rw,seclabel 0 0" has mount point /system and an
        // "rw" option, so it marks the system writable; "ro,seclabel" would not. A read failure
        // counts as not writable.
        boolean systemWritable;
        try {
            BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(new File("/proc/mounts")), Charsets.UTF_8), 8192);
            try {
                systemWritable = false;
                Iterator lines = TextStreamsKt.lineSequence(reader).iterator();
                while (lines.hasNext()) {
                    List fields = StringsKt.split((String) lines.next(), new char[]{' '}, false, 0);
                    if (fields.size() >= 4
                            && SetsKt.setOf(new String[]{"/system", "/vendor", "/product"}).contains(fields.get(1))
                            && StringsKt.split((CharSequence) fields.get(3), new char[]{','}, false, 0).contains("rw")) {
                        systemWritable = true;
                        break;
                    }
                }
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    CloseableKt.closeFinally(reader, th);
                }
            }
            reader.close();
        } catch (Exception exception) {
            systemWritable = false;
        }
        if (systemWritable) {
            violations.add("SYSTEM_PARTITION_WRITABLE");
        }

        // Proxy hosts come from the JVM proxy properties and from the active network's HTTP proxy;
        // each is trimmed and lowercased, and null or blank values are dropped.
        Object connectivityService = plugin.context.getSystemService("connectivity");
        ConnectivityManager manager = connectivityService instanceof ConnectivityManager
                ? (ConnectivityManager) connectivityService : null;
        String systemProxyHost = null;
        if (manager != null) {
            Network activeNetwork = manager.getActiveNetwork();
            LinkProperties linkProperties = activeNetwork != null ? manager.getLinkProperties(activeNetwork) : null;
            ProxyInfo httpProxy = linkProperties != null ? linkProperties.getHttpProxy() : null;
            if (httpProxy != null) {
                systemProxyHost = httpProxy.getHost();
            }
        }
        Iterable proxyHosts = CollectionsKt.listOf(new String[]{System.getProperty("http.proxyHost"),
                System.getProperty("https.proxyHost"), System.getProperty("socksProxyHost"), systemProxyHost});
        ArrayList hosts = new ArrayList<>();
        for (Object candidate : proxyHosts) {
            String normalized = null;
            if (candidate != null) {
                normalized = StringsKt.trim((String) candidate).toString().toLowerCase(Locale.ROOT);
                if (normalized.length() <= 0) {
                    normalized = null;
                }
            }
            if (normalized != null) {
                hosts.add(normalized);
            }
        }
        boolean unexpectedProxy = false;
        for (Object host : hosts) {
            if (!Intrinsics.areEqual(host, "localhost") && !Intrinsics.areEqual(host, "127.0.0.1") && !Intrinsics.areEqual(host, "::1")) {
                unexpectedProxy = true;
                break;
            }
        }
        if (unexpectedProxy) {
            violations.add("UNEXPECTED_PROXY");
        }
        // Adds at most one VPN code, either FOREIGN_VPN_ACTIVE or VPN_STATE_UNAVAILABLE.
        String vpnViolation = plugin.detectForeignVpn(ownVpnStateKnown);
        if (vpnViolation != null) {
            violations.add(vpnViolation);
        }
        // The TreeSet's order carries over, e.g. APP_DEBUGGABLE comes before EMULATOR_DETECTED.
        return CollectionsKt.toList(violations);
    }

    // Converts a DER-encoded ECDSA signature into the 64-byte r||s form
    public static byte[] ecdsaToRawSignature(byte[] derEncoded) {
        // Reads SEQUENCE, length, then two INTEGERs r and s through a shared cursor. Example: 30
        // 45 02 21 00 <32 bytes> 02 20 <32 bytes> gives a 33-byte r, which is trimmed to 32, and a
        // 32-byte s, for 64 output bytes. The sequence length is read only to move past it, and
        // bytes after s are not read.
        Ref.IntRef index = new Ref.IntRef();
        // 48 is the DER tag for SEQUENCE (0x30).
        if (readDerByte(index, derEncoded) != 48) {
            r1.a_2.n("Invalid ECDSA sequence");
            return null;
        }
        readDerLength(index, derEncoded);
        byte[] r = padTo32Bytes(readDerInteger(index, derEncoded));
        byte[] s = padTo32Bytes(readDerInteger(index, derEncoded));
        // copyOf returns r followed by 32 zero bytes, and s then overwrites the upper half.
        byte[] rawSignature = Arrays.copyOf(r, 64);
        System.arraycopy(s, 0, rawSignature, 32, 32);
        return rawSignature;
    }

    /**
     * A DER INTEGER is big-endian two's complement, so a 32-byte value whose top bit is set gets a
     * 0x00 prefix and becomes 33 bytes. That one prefix byte is dropped, shorter values are
     * left-padded with zeros, and a value still longer than 32 bytes is rejected. Example: a
     * 31-byte value is copied to offsets 1 to 31, and byte 0 stays zero.
     */
    public static final byte[] padTo32Bytes(byte[] value) {
        int offset = value.length == 33 && value[0] == 0 ? 1 : 0;
        int length = value.length - offset;
        if (length > 32) {
            r1.a_2.n("Failed requirement.");
            return null;
        }
        byte[] padded = new byte[32];
        System.arraycopy(value, offset, padded, 32 - length, value.length - offset);
        return padded;
    }

    public static final int readDerByte(Ref.IntRef index, byte[] derEncoded) {
        // Masks the byte to 0..255 and moves the shared cursor, so every reader continues where
        // the previous one stopped; reading past the array end throws
        // ArrayIndexOutOfBoundsException.
        return derEncoded[index.element++] & 255;
    }

    public static final byte[] readDerInteger(Ref.IntRef index, byte[] derEncoded) {
        if (readDerByte(index, derEncoded) != 2) {
            r1.a_2.n("Invalid ECDSA integer");
            return null;
        }
        int length = readDerLength(index, derEncoded);
        // INTEGER lengths from 1 to 33 are accepted, and the value must end inside the array; the
        // cursor advances only when the value is read.
        if (1 <= length && length < 34) {
            int start = index.element;
            int end = start + length;
            if (end <= derEncoded.length) {
                byte[] value = Arrays.copyOfRange(derEncoded, start, end);
                index.element += length;
                return value;
            }
        }
        r1.a_2.n("Failed requirement.");
        return null;
    }

    /**
     * The short form is a single byte below 128. The long form uses the low 7 bits as a count of 1
     * or 2 following length bytes; example: 0x81 0x48 gives 72.
     */
    public static final int readDerLength(Ref.IntRef index, byte[] derEncoded) {
        int n = readDerByte(index, derEncoded);
        if (n < 128) {
            return n;
        }
        n &= 127;
        if (!(1 <= n && n < 3)) {
            r1.a_2.n("Invalid ECDSA length");
            return 0;
        }
        int length = 0;
        for (int i = 0; i < n; ++i) {
            length = length << 8 | readDerByte(index, derEncoded);
        }
        return length;
    }

    /**
     * The key signs and verifies. The challenge goes into the key's attestation
     * certificate, so every new challenge needs a new key under the same alias.
     */
    public static void generateAttestationKey(
        byte[] challenge,
        boolean useStrongBox
    ) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
        KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(AttestationKeyAlias, KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY).setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1")).setDigests("SHA-256").setAttestationChallenge(challenge).setUserAuthenticationRequired(false).setIsStrongBoxBacked(useStrongBox);
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("EC", "AndroidKeyStore");
        keyPairGenerator.initialize(builder.build());
        keyPairGenerator.generateKeyPair();
    }

    public static void generateRequestKey(
        boolean useStrongBox
    ) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
        // Same curve, digest and purposes as the attestation key, but without an attestation
        // challenge. With useStrongBox true, generation can throw StrongBoxUnavailableException,
        // which callers catch before retrying without StrongBox.
        KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(RequestKeyAlias, KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY).setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1")).setUserAuthenticationRequired(false).setIsStrongBoxBacked(useStrongBox).setDigests("SHA-256");
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("EC", "AndroidKeyStore");
        keyPairGenerator.initialize(builder.build());
        keyPairGenerator.generateKeyPair();
    }

    public static KeyStore loadAndroidKeyStore() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // AndroidKeyStore must be loaded before use; it takes a null parameter because there is no
        // stream or password.
        keyStore.load(null);
        return keyStore;
    }

    /**
     * Ranks security levels, lower meaning weaker: "tee" is 1, "strongbox" is 2, and anything
     * else, "software" included, is 0. Each hash match is confirmed with equals, so an unrelated
     * string with a colliding hash still ranks 0.
     */
    public static int securityLevelRank(String value) {
        switch (value.hashCode()) {
            case 114708: {
                if (!value.equals("tee")) break;
                return 1;
            }
            case -17503276: {
                if (!value.equals("strongbox")) break;
                return 2;
            }
        }
        return 0;
    }

    /**
     * Reads the whole /proc/self/maps listing of mapped files, lowercases it and returns true on
     * the first listed marker found as a substring. collectIntegrityViolations calls it for both
     * the hooking check and the instrumentation check.
     */
    public static boolean scanProcMapsForHooks() {
        try {
            String maps = FilesKt.readText(new File("/proc/self/maps"), Charsets.UTF_8).toLowerCase(Locale.ROOT);
            List markers = CollectionsKt.listOf(new String[]{"frida", "gum-js-loop", "linjector", "xposed", "lsposed", "edxp",
                    "substrate", "zygisk", "riru", "dobby"});
            for (Object marker : markers) {
                if (StringsKt.contains(maps, (CharSequence) marker, false)) {
                    return true;
                }
            }
        } catch (Exception exception) {
            // An unreadable maps file counts as no evidence
        }
        return false;
    }

    /**
     * Builds a JWK map for a P-256 public key. BigInteger.toByteArray can return 33 bytes, because
     * of a sign byte, or fewer than 32; only the last 32 bytes are kept and shorter values are
     * left-padded. Each 32-byte coordinate encodes as 43 unpadded base64url characters.
     */
    public static Map encodeEcJwk(ECPublicKey publicKey) {
        byte[] xBytes = publicKey.getW().getAffineX().toByteArray();
        int xOffset = xBytes.length > 32 ? xBytes.length - 32 : 0;
        int xLength = xBytes.length - xOffset;
        byte[] xPadded = new byte[32];
        System.arraycopy(xBytes, xOffset, xPadded, 32 - xLength, xBytes.length - xOffset);
        String x = Base64.encodeToString(xPadded, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        byte[] yBytes = publicKey.getW().getAffineY().toByteArray();
        int yOffset = yBytes.length > 32 ? yBytes.length - 32 : 0;
        int yLength = yBytes.length - yOffset;
        byte[] yPadded = new byte[32];
        System.arraycopy(yBytes, yOffset, yPadded, 32 - yLength, yBytes.length - yOffset);
        String y = Base64.encodeToString(yPadded, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        return MapsKt.mapOf(new Pair[]{
            new Pair("kty", "EC"),
            new Pair("crv", "P-256"),
            new Pair("x", x),
            new Pair("y", y),
            new Pair("ext", Boolean.TRUE)
        });
    }

    /**
     * Signs data with the request key using SHA256withECDSA, converts the DER signature to raw
     * r||s, and returns 86 unpadded base64url characters for the 64 bytes. A missing key stops
     * here; other failures are rethrown unchecked.
     */
    public static String signWithRequestKey(byte[] data) {
        try {
            KeyStore keyStore = loadAndroidKeyStore();
            Key key = keyStore.getKey(RequestKeyAlias, null);
            PrivateKey privateKey = key instanceof PrivateKey ? (PrivateKey) key : null;
            if (privateKey == null) {
                r1.a_2.e("Signing key unavailable");
                return null;
            }
            java.security.Signature signature = java.security.Signature.getInstance("SHA256withECDSA");
            signature.initSign(privateKey);
            signature.update(data);
            byte[] derSignature = signature.sign();
            return Base64.encodeToString(ecdsaToRawSignature(derSignature), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Checks the arguments, creates a fresh attestation key bound to the 32-byte challenge, signs
     * the proof with it, and returns the certificate chain and the raw proof signature with status
     * "hardware". StrongBox is tried first when the device declares it, then the default keystore.
     * A runtime failure in that fallback, or a chain shorter than two certificates, gives status
     * "unsupported" instead of an error.
     */
    public final Map createAttestation(Object object) {
        try {
            Map arguments = object instanceof Map ? (Map) object : null;
            if (arguments == null) {
                r1.a_2.n("Attestation arguments are required");
                return null;
            }
            Object challengeValue = arguments.get("challenge");
            byte[] challenge = challengeValue instanceof byte[] ? (byte[]) challengeValue : null;
            if (challenge == null) {
                r1.a_2.n("Attestation challenge is required");
                return null;
            }
            Object proofValue = arguments.get("proof");
            byte[] proof = proofValue instanceof byte[] ? (byte[]) proofValue : null;
            if (proof == null) {
                r1.a_2.n("Attestation proof is required");
                return null;
            }
            if (challenge.length != 32) {
                r1.a_2.n("Attestation challenge must be 32 bytes");
                return null;
            }
            // The proof must be between 1 and 4096 bytes.
            if (proof.length == 0 || proof.length > 4096) {
                r1.a_2.n("Attestation proof is invalid");
                return null;
            }
            KeyStore keyStore = loadAndroidKeyStore();
            // Removes any entry left by an earlier call, so the new challenge always gets a newly
            // generated key.
            keyStore.deleteEntry(AttestationKeyAlias);
            boolean generated = false;
            if (context.getPackageManager().hasSystemFeature("android.hardware.strongbox_keystore")) {
                try {
                    generateAttestationKey(challenge, true);
                    generated = true;
                } catch (StrongBoxUnavailableException strongBoxUnavailableException) {
                    // Each StrongBox failure clears any partial entry and leaves generated false,
                    // so the default keystore is tried next.
                    keyStore.deleteEntry(AttestationKeyAlias);
                } catch (ProviderException providerException) {
                    keyStore.deleteEntry(AttestationKeyAlias);
                } catch (RuntimeException runtimeException) {
                    keyStore.deleteEntry(AttestationKeyAlias);
                }
            }
            if (!generated) {
                try {
                    generateAttestationKey(challenge, false);
                } catch (ProviderException providerException) {
                    keyStore.deleteEntry(AttestationKeyAlias);
                    // Runtime and provider failures here mean the device cannot produce the key,
                    // which is reported as a status rather than an error; checked exceptions still
                    // reach onMethodCall as COREX_KEYSTORE_ERROR.
                    return Collections.singletonMap("status", "unsupported");
                } catch (RuntimeException runtimeException) {
                    keyStore.deleteEntry(AttestationKeyAlias);
                    return Collections.singletonMap("status", "unsupported");
                }
            }
            Map result;
            try {
                PrivateKey privateKey = (PrivateKey) keyStore.getKey(AttestationKeyAlias, null);
                java.security.Signature signature = java.security.Signature.getInstance("SHA256withECDSA");
                signature.initSign(privateKey);
                signature.update(proof);
                byte[] proofSignature = signature.sign();
                Certificate[] certificateChain = keyStore.getCertificateChain(AttestationKeyAlias);
                List certificates;
                if (certificateChain != null) {
                    ArrayList encoded = new ArrayList<>(certificateChain.length);
                    for (Certificate certificate : certificateChain) {
                        // NO_WRAP: standard Base64 alphabet with padding and no line
                        // breaks.
                        encoded.add(Base64.encodeToString(((X509Certificate) certificate).getEncoded(), Base64.NO_WRAP));
                    }
                    certificates = encoded;
                } else {
                    certificates = CollectionsKt.emptyList();
                }
                // One or zero certificates mean there is no chain above the key to report, so the
                // result is "unsupported".
                if (certificates.size() < 2) {
                    result = Collections.singletonMap("status", "unsupported");
                } else {
                    result = MapsKt.mapOf(new Pair[]{
                        new Pair("status", "hardware"),
                        new Pair("certificateChain", certificates),
                        new Pair("proofSignature", Base64.encodeToString(ecdsaToRawSignature(proofSignature), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING))
                    });
                }
            } finally {
                // Deletes the transient key even when signing or encoding throws, so the key never
                // outlives the call.
                keyStore.deleteEntry(AttestationKeyAlias);
            }
            return result;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Removes the request key first. Then, under the ConfigKeyStore.INSTANCE lock that
     * ensureDeviceIdentity also takes, it clears the cached config key, deletes both config
     * aliases and empties the config key preferences, so creation and deletion cannot interleave.
     */
    public final void deleteDeviceKeys() {
        try {
            KeyStore keyStore = loadAndroidKeyStore();
            if (keyStore.containsAlias(RequestKeyAlias)) {
                keyStore.deleteEntry(RequestKeyAlias);
            }
            ConfigKeyStore configKeys = ConfigKeyStore.INSTANCE;
            Context context = this.context;
            synchronized (configKeys) {
                ConfigKeyStore.setCachedKey(context, null);
                KeyStore androidKeyStore = KeyStore.getInstance("AndroidKeyStore");
                androidKeyStore.load(null);
                if (androidKeyStore.containsAlias("corex.device.config.v1")) {
                    androidKeyStore.deleteEntry("corex.device.config.v1");
                }
                if (androidKeyStore.containsAlias("corex.device.config.wrap.v1")) {
                    androidKeyStore.deleteEntry("corex.device.config.wrap.v1");
                }
                // commit writes the cleared preferences synchronously, so the preference file is
                // empty before the lock is released.
                context.getSharedPreferences("corex.config.key.v1", Context.MODE_PRIVATE).edit().clear().commit();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Makes sure a request key and a config key exist, then reports both public keys as JWKs, the
     * weaker of their two security levels, and a device anchor. From API 31 the config key is a
     * keystore key under the config alias; below 31 it comes from
     * ConfigKeyStore.createSoftwareKey, and any stale keystore alias is deleted. A config key
     * already returned by ConfigKeyStore.loadKey is kept as it is.
     */
    public final Map ensureDeviceIdentity() {
        try {
            if (!loadAndroidKeyStore().containsAlias(RequestKeyAlias)) {
                boolean generated = false;
                if (context.getPackageManager().hasSystemFeature("android.hardware.strongbox_keystore")) {
                    try {
                        generateRequestKey(true);
                        generated = true;
                    } catch (StrongBoxUnavailableException strongBoxUnavailableException) {
                        // A failed StrongBox attempt clears any partial entry before the plain
                        // fallback runs; that fallback throws if it also fails.
                        loadAndroidKeyStore().deleteEntry(RequestKeyAlias);
                    } catch (RuntimeException runtimeException) {
                        loadAndroidKeyStore().deleteEntry(RequestKeyAlias);
                    }
                }
                if (!generated) {
                    generateRequestKey(false);
                }
            }
            ConfigKeyStore configKeys = ConfigKeyStore.INSTANCE;
            Context context = this.context;
            ConfigKey configKey;
            synchronized (configKeys) {
                KeyStore androidKeyStore = KeyStore.getInstance("AndroidKeyStore");
                androidKeyStore.load(null);
                configKey = ConfigKeyStore.loadKey(context);
                if (configKey != null) {
                    // A config key already exists, and below API 31 a keystore entry under the
                    // config alias is removed.
                    if (Build.VERSION.SDK_INT < 31 && androidKeyStore.containsAlias("corex.device.config.v1")) {
                        androidKeyStore.deleteEntry("corex.device.config.v1");
                    }
                } else if (Build.VERSION.SDK_INT >= 31) {
                    if (!androidKeyStore.containsAlias("corex.device.config.v1")) {
                        boolean generated = false;
                        if (context.getPackageManager().hasSystemFeature("android.hardware.strongbox_keystore")) {
                            try {
                                ConfigKeyStore.generateKey(true);
                                generated = true;
                            } catch (StrongBoxUnavailableException strongBoxUnavailableException) {
                                androidKeyStore.deleteEntry("corex.device.config.v1");
                            } catch (RuntimeException runtimeException) {
                                androidKeyStore.deleteEntry("corex.device.config.v1");
                            }
                        }
                        if (!generated) {
                            ConfigKeyStore.generateKey(false);
                        }
                    }
                    PrivateKey privateKey = (PrivateKey) androidKeyStore.getKey("corex.device.config.v1", null);
                    ECPublicKey configPublicKey = (ECPublicKey) androidKeyStore.getCertificate("corex.device.config.v1").getPublicKey();
                    // KeyInfo.getSecurityLevel exists only from API 31, which is why this branch
                    // is guarded by the SDK check.
                    int level = KeyFactory.getInstance(privateKey.getAlgorithm(), "AndroidKeyStore")
                            .getKeySpec(privateKey, KeyInfo.class).getSecurityLevel();
                    // Software, unknown and
                    // unknown-secure levels all map to "software".
                    String securityLevel = level != KeyProperties.SECURITY_LEVEL_TRUSTED_ENVIRONMENT ? (level != KeyProperties.SECURITY_LEVEL_STRONGBOX ? "software" : "strongbox") : "tee";
                    configKey = new ConfigKey(configPublicKey, securityLevel);
                } else {
                    if (androidKeyStore.containsAlias("corex.device.config.v1")) {
                        androidKeyStore.deleteEntry("corex.device.config.v1");
                    }
                    configKey = ConfigKeyStore.createSoftwareKey(context);
                }
            }
            KeyStore keyStore = loadAndroidKeyStore();
            ECPublicKey requestPublicKey = (ECPublicKey) keyStore.getCertificate(RequestKeyAlias).getPublicKey();
            PrivateKey requestPrivateKey = (PrivateKey) keyStore.getKey(RequestKeyAlias, null);
            String requestLevel = "software";
            KeyInfo keyInfo = KeyFactory.getInstance(requestPrivateKey.getAlgorithm(), "AndroidKeyStore")
                    .getKeySpec(requestPrivateKey, KeyInfo.class);
            // Before API 31 only isInsideSecureHardware is available, so the request key reports
            // "tee" or "software" there, never "strongbox".
            if (Build.VERSION.SDK_INT < 31) {
                if (keyInfo.isInsideSecureHardware()) {
                    requestLevel = "tee";
                }
            } else {
                int level = keyInfo.getSecurityLevel();
                if (level == KeyProperties.SECURITY_LEVEL_TRUSTED_ENVIRONMENT) {
                    requestLevel = "tee";
                } else if (level == KeyProperties.SECURITY_LEVEL_STRONGBOX) {
                    requestLevel = "strongbox";
                }
            }
            // The reported level is the weaker of the two keys
            Iterator levels = CollectionsKt.listOf(new String[]{requestLevel, configKey.securityLevel}).iterator();
            if (!levels.hasNext()) {
                throw new NoSuchElementException();
            }
            // Keeps the element with the lowest rank, and the first one on a tie. Example: request
            // "strongbox" (2) and config "tee" (1) give "tee"; any "software" key makes the result
            // "software".
            Object weakest = levels.next();
            if (levels.hasNext()) {
                int weakestRank = securityLevelRank((String) weakest);
                do {
                    Object candidate = levels.next();
                    int rank = securityLevelRank((String) candidate);
                    if (weakestRank > rank) {
                        weakest = candidate;
                        weakestRank = rank;
                    }
                } while (levels.hasNext());
            }
            String keySecurityLevel = (String) weakest;
            // ANDROID_ID is read from Settings.Secure; a null value stops identity creation here.
            String androidId = Settings.Secure.getString(this.context.getContentResolver(), "android_id");
            if (androidId == null) {
                r1.a_2.e("ANDROID_ID unavailable");
                return null;
            }
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            // The anchor is SHA-256 of ANDROID_ID, NUL, "app.milefen", NUL, "android", encoded
            // as 43-character unpadded base64url. The NUL separators keep the joined fields
            // unambiguous.
            byte[] anchor = messageDigest.digest(androidId.concat("\0app.milefen\0android").getBytes(Charsets.UTF_8));
            String deviceAnchor = Base64.encodeToString(anchor, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            Map requestJwk = encodeEcJwk(requestPublicKey);
            Map configJwk = encodeEcJwk(configKey.publicKey);
            // Keys are returned as JWK maps and both aliases as plain strings; platform is always
            // "android".
            return MapsKt.mapOf(new Pair[]{
                new Pair("deviceAnchor", deviceAnchor),
                new Pair("requestPublicKey", requestJwk),
                new Pair("configPublicKey", configJwk),
                new Pair("keySecurityLevel", keySecurityLevel),
                new Pair("platform", "android"),
                new Pair("signingKeyAlias", RequestKeyAlias),
                new Pair("configKeyAlias", "corex.device.config.v1")
            });
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Returns the first name in the set's iteration order that the package manager resolves, or
     * null. NameNotFoundException and SecurityException both count as not installed; package
     * visibility rules from API 30 can hide packages that are present.
     */
    public final String findInstalledPackage(Set packages) {
        for (Object candidate : packages) {
            try {
                context.getPackageManager().getPackageInfo((String) candidate, 0);
                return (String) candidate;
            } catch (PackageManager.NameNotFoundException | SecurityException e) {
                // Not installed or not visible; try the next one
            }
        }
        return null;
    }

    @Override
    public final void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // The application context is kept so the plugin does not hold an activity, and the channel
        // name must match the one the Dart side uses.
        this.context = binding.getApplicationContext();
        this.channel = new MethodChannel(binding.getBinaryMessenger(), "app.milefen/security");
        this.channel.setMethodCallHandler(this);
        Object systemService = this.context.getSystemService("connectivity");
        ConnectivityManager manager = systemService instanceof ConnectivityManager
                ? (ConnectivityManager) systemService : null;
        if (manager != null) {
            // A plain NetworkCallback with no overridden methods; it is stored only when
            // registration succeeds, so detach unregisters only what was registered.
            ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback();
            try {
                manager.registerDefaultNetworkCallback(callback);
                this.connectivityManager = manager;
                this.networkCallback = callback;
            } catch (Throwable throwable) {
                // Network monitoring stays off when registration fails
            }
        }
    }

    @Override
    public final void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // Unregisters the callback if one is stored, ignores errors, and clears both fields. It
        // then removes any pending clearKeysTask and detaches the handler, which needs the channel
        // set in onAttachedToEngine.
        ConnectivityManager.NetworkCallback callback = networkCallback;
        if (callback != null) {
            try {
                ConnectivityManager manager = connectivityManager;
                if (manager != null) {
                    manager.unregisterNetworkCallback(callback);
                }
            } catch (Throwable throwable) {
                // Already unregistered
            }
        }
        networkCallback = null;
        connectivityManager = null;
        mainHandler.removeCallbacks(clearKeysTask);
        channel.setMethodCallHandler(null);
    }

    /**
     * Hashes chosen chunks of the installed APK so the caller can spot-check it against a known
     * file. Example: fileSize 2,500,000 and chunkSize 1,048,576 give 3 chunks; index 2 starts at
     * 2,097,152 and hashes the last 402,848 bytes. Every failed check stops the call before the
     * file is opened.
     */
    public final Map probeBinary(Object object) {
        try {
            Map arguments = object instanceof Map ? (Map) object : null;
            if (arguments == null) {
                r1.a_2.n("Binary probe challenge is required");
                return null;
            }
            if (!Intrinsics.areEqual(arguments.get("algorithm"), "sha256-chunk-v1")) {
                r1.a_2.n("Unsupported binary probe algorithm");
                return null;
            }
            Object chunkSizeValue = arguments.get("chunkSize");
            Number chunkSizeNumber = chunkSizeValue instanceof Number ? (Number) chunkSizeValue : null;
            if (chunkSizeNumber == null) {
                r1.a_2.n("Binary probe chunk size is required");
                return null;
            }
            // intValue truncates, so 65536.7 becomes 65536, and a value outside int range wraps
            // before the range check.
            int chunkSize = chunkSizeNumber.intValue();
            Object fileSizeValue = arguments.get("fileSize");
            Number fileSizeNumber = fileSizeValue instanceof Number ? (Number) fileSizeValue : null;
            if (fileSizeNumber == null) {
                r1.a_2.n("Binary probe file size is required");
                return null;
            }
            long fileSize = fileSizeNumber.longValue();
            Object indicesValue = arguments.get("indices");
            List indexValues = indicesValue instanceof List ? (List) indicesValue : null;
            if (indexValues == null) {
                r1.a_2.n("Binary probe indices are required");
                return null;
            }
            ArrayList indices = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(indexValues, 10));
            for (Object value : indexValues) {
                // Entries that are not numbers become -1 and then fail the index range check
                // below.
                indices.add(Integer.valueOf(value instanceof Number ? ((Number) value).intValue() : -1));
            }
            if (!(ChunkMin <= chunkSize && chunkSize <= ChunkMax)) {
                r1.a_2.n("Failed requirement.");
                return null;
            }
            if (fileSize <= 0L) {
                r1.a_2.n("Failed requirement.");
                return null;
            }
            // Comparing the set size with the list size rejects duplicates: [0, 3, 3] has set size
            // 2, not 3.
            if (indices.isEmpty() || indices.size() > ChunkCountMax || CollectionsKt.toSet(indices).size() != indices.size()) {
                r1.a_2.n("Failed requirement.");
                return null;
            }
            File apkFile = new File(context.getApplicationInfo().sourceDir);
            // The requested size must equal the installed APK's length exactly, which also keeps
            // the chunk count tied to the real file.
            if (apkFile.length() != fileSize) {
                r1.a_2.n("Installed APK size mismatch");
                return null;
            }
            long chunkLength = chunkSize;
            // Ceiling division, so a final partial chunk counts: 2,500,000 bytes in 1,048,576-byte
            // chunks gives 3.
            long chunkCount = (fileSize + chunkLength - 1L) / chunkLength;
            for (Object index : indices) {
                int chunkIndex = ((Number) index).intValue();
                if (chunkIndex < 0 || chunkIndex >= chunkCount) {
                    r1.a_2.n("Failed requirement.");
                    return null;
                }
            }
            RandomAccessFile file = new RandomAccessFile(apkFile, "r");
            ArrayList chunks;
            try {
                chunks = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(indices, 10));
                for (Object index : indices) {
                    int chunkIndex = ((Number) index).intValue();
                    // chunkLength is a long, so the offset is computed in long arithmetic and does
                    // not overflow for large indices.
                    long offset = chunkIndex * chunkLength;
                    byte[] buffer = new byte[(int) Math.min(chunkLength, fileSize - offset)];
                    file.seek(offset);
                    // readFully throws EOFException if the file became shorter after the size
                    // check.
                    file.readFully(buffer);
                    byte[] digest = MessageDigest.getInstance("SHA-256").digest(buffer);
                    chunks.add(MapsKt.mapOf(new Pair[]{
                        new Pair("index", chunkIndex),
                        new Pair("sha256", ArraysKt.joinToString(digest, "", "", "", -1, "...", b -> String.format("%02x", b)))
                    }));
                }
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    CloseableKt.closeFinally(file, th);
                }
            }
            file.close();
            // The chunks list keeps the request's index order, and algorithm and fileSize are
            // echoed back.
            return MapsKt.mapOf(new Pair[]{
                new Pair("algorithm", "sha256-chunk-v1"),
                new Pair("fileSize", fileSize),
                new Pair("chunks", chunks)
            });
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Object arguments = call.arguments;
        String method = call.method;
        if (method.equals("inspectIntegrity")) {
            // The launched SecurityCheckBlock receives the result and replies later; this method
            // returns without touching result. The two inspection calls differ only in the last
            // constructor argument, 0 here and 1 below.
            BuildersKt.launch(AppGlobals.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SecurityCheckBlock(result, this, null, 0));
            return;
        }
        if (method.equals("inspectRuntimeTools")) {
            BuildersKt.launch(AppGlobals.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SecurityCheckBlock(result, this, null, 1));
            return;
        }
        if (method.equals("openVpnSettings")) {
            // Opens the system VPN settings screen and replies success with null once the activity
            // has been started.
            Intent intent = new Intent(VpnSettings);
            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context that
            // is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            result.success(null);
            return;
        }
        Object response;
        try {
            switch (method) {
                case "attest":
                    response = createAttestation(arguments);
                    break;
                case "deleteDeviceKeys":
                    deleteDeviceKeys();
                    response = null;
                    break;
                case "sign":
                    // The argument must arrive as a raw byte array; any other type throws
                    // ClassCastException, which the catch reports as COREX_KEYSTORE_ERROR.
                    response = signWithRequestKey((byte[]) arguments);
                    break;
                case "probeBinary":
                    response = probeBinary(arguments);
                    break;
                case "ensureIdentity":
                    response = ensureDeviceIdentity();
                    break;
                default:
                    result.notImplemented();
                    return;
            }
        } catch (Throwable throwable) {
            // Every throwable from the handlers, including argument checks, is wrapped in a
            // Result.Failure so that one reply path handles it.
            response = ResultKt.createFailure(throwable);
        }
        // Exactly one reply goes out per call: success with the handler's value, which may be
        // null, or error.
        if (!(response instanceof Result.Failure)) {
            result.success(response);
        }
        Throwable error = response instanceof Result.Failure ? ((Result.Failure) response).exception : null;
        if (error != null) {
            // All failures share one error code; only the exception message tells them apart.
            result.error("COREX_KEYSTORE_ERROR", error.getMessage(), null);
        }
    }

    /**
     * Returns null when there is no active network, no VPN transport, or the VPN belongs to this
     * app. It returns "FOREIGN_VPN_ACTIVE" for another owner and "VPN_STATE_UNAVAILABLE" when
     * connectivity data or this app's own VPN state cannot be read.
     */
    public final String detectForeignVpn(boolean ownVpnStateKnown) {
        Object systemService = context.getSystemService("connectivity");
        ConnectivityManager manager = systemService instanceof ConnectivityManager
                ? (ConnectivityManager) systemService : null;
        if (manager == null) {
            return "VPN_STATE_UNAVAILABLE";
        }
        Network activeNetwork = manager.getActiveNetwork();
        if (activeNetwork == null) {
            return null;
        }
        NetworkCapabilities networkCapabilities = manager.getNetworkCapabilities(activeNetwork);
        if (networkCapabilities == null) {
            return "VPN_STATE_UNAVAILABLE";
        }
        // A network without TRANSPORT_VPN has no VPN to report.
        if (!networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= 30) {
            // getOwnerUid exists from API 30; a value below zero means the owner is not visible,
            // so the check falls through to this app's own service state.
            int ownerUid = networkCapabilities.getOwnerUid();
            if (ownerUid == android.os.Process.myUid()) {
                return null;
            }
            if (ownerUid >= 0) {
                return "FOREIGN_VPN_ACTIVE";
            }
        }
        if (!ownVpnStateKnown) {
            // Without knowing whether this app's own VPN service is running, an unowned VPN cannot
            // be attributed to it.
            return "VPN_STATE_UNAVAILABLE";
        }
        // Owner unknown: the VPN is ours only if our own service is running
        if (VpnServiceState.state.a() == VpnStatus.START && VpnServiceState.startedAt > 0L) {
            // Only a START state together with a positive startedAt counts as this app's service
            // running.
            return null;
        }
        return "FOREIGN_VPN_ACTIVE";
    }

    // Propagates checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased, so the original throwable is thrown unchanged, checked or not,
        // without wrapping; the RuntimeException return type lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
