/*
 * Owns the single SKU instance the rest of the library talks to. createSku builds it lazily by
 * reflection from a fixed class and keeps it until resetSku drops it, both under one lock. Every
 * other method fetches the instance through requireSku, which throws if it is absent, and forwards
 * the call. The SKU name is a fixed string used only by the type checks and getSkuName.
 */
package com.ixnotec.nci;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;

// Contains the means to instantiate the appropriate SKU object.
final class SKUManager {
    private static BaseSKU sku;
    final static private Object lock = new Object();
    private static final Class<?> skuClass = CallInterceptor.class; // the default SKU
    /**
     * With the value set below, isClientOnlySku, isClientOnlyTrialSku, isConnectedSku and
     * isConnectedTrialSku all return false.
     */
    private static final String skuName;

    static {
        skuName = "ClientOnlyCombinedSKU";
    }

    static boolean isClientOnlySku() {
        return "ClientOnlySKU".equals(skuName);
    }

    static boolean isClientOnlyTrialSku() {
        return "ClientOnlyTrialSKU".equals(skuName);
    }

    static boolean isConnectedSku() {
        return "ConnectedSKU".equals(skuName);
    }

    static boolean isConnectedTrialSku() {
        return "ConnectedTrialSKU".equals(skuName);
    }

    static String getSkuName() {
        return skuName;
    }

    private SKUManager() {
    }

    static BaseSKU createSku() throws NCIException {
        synchronized (lock) {
            // Later calls return the existing instance until resetSku clears it.
            if (null == sku) {
                Class<?> ret = skuClass;
                try {
                    // A null parameter-type array selects the declared no-argument constructor.
                    Constructor<?> co = ret.getDeclaredConstructor((Class<?>[])null);
                    sku = (BaseSKU)co.newInstance((Object[])null);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    // An NCIException thrown by the constructor, such as the permission and config
                    // failures BaseSKU raises, reaches the caller unwrapped. Any other cause is
                    // only logged and leaves sku null, so null is returned.
                    if (cause instanceof NCIException) {
                        throw (NCIException)cause;
                    } else {
                        Log.e("NCI", "Unexpected InvocationTargetException caught creating instance of SKU class -- original exception: " + cause.toString());
                        cause.printStackTrace();
                    }
                } catch (Exception e) {
                    // Reflection failures, such as a missing constructor or a failed cast, end
                    // here and also leave sku null.
                    Log.e("NCI", "Exception caught creating instance of SKU class: " + e.toString());
                }
            }

            return sku;
        }
    }

    /**
     * Only drops the reference; the next createSku, run from Core.initialize, builds a fresh
     * instance that reads its config again.
     */
    static void resetSku() {
        synchronized (lock) {
            sku = null;
        }
    }

    // Throws if the sku is not correctly initialized
    private static BaseSKU requireSku() {
        synchronized (lock) {
            // The instance is read under the lock, but the forwarded call runs after the lock is
            // released, so a concurrent resetSku does not interrupt a call already in progress.
            if (null != sku) {
                return sku;
            }

            throw new IllegalStateException("SKU is not initialized");
        }
    }

    static String[] getAllowedHnis() {
        // Returns the SKU's allowed operator codes, not the permissions its constructor checked.
        return requireSku().getAllowedHnis();
    }

    static String[] getDownloadedAudioFiles() {
        return requireSku().getDownloadedAudioFiles();
    }

    static boolean isRegistered() {
        return requireSku().isRegistered();
    }

    static void onStart() {
        requireSku().onStart();
    }

    static void onStop() {
        requireSku().onStop();
    }

    static boolean isSupported() {
        return requireSku().isSupported();
    }

    static boolean overrideInterceptAudio(String path, long duration) {
        return requireSku().overrideInterceptAudio(path, duration);
    }

    static boolean playInterceptAudio(String applicationCode) {
        return requireSku().playInterceptAudio(applicationCode);
    }

    static void stopInterceptAudio() {
        requireSku().stopInterceptAudio();
    }

    static int getRegistrationState(String launchString) {
        return requireSku().getRegistrationState(launchString);
    }

    static void register(String clientId, String skuToken) throws NCIRegistrationException {
        requireSku().register(clientId, skuToken);
    }

    static void unregister(String applicationCode, String launchString) throws NCIRegistrationException {
        requireSku().unregister(applicationCode, launchString);
    }

    // To be called with the result of a permissions request
    static void onPermissionsResult(int requestCode, String[] permissions) {
        requireSku().onPermissionsResult(requestCode, permissions);
    }

    static String getDebugInfo() {
        return requireSku().getDebugInfo();
    }

    // To be called when new activities are created
    static void onActivityCreated(Activity a) {
        requireSku().onActivityCreated(a);
    }

    static boolean logContainment(Intent intent, String sessionId, String containment, Hashtable<String, String> metricsTable) {
        return requireSku().logContainment(intent, sessionId, containment, metricsTable);
    }
}
