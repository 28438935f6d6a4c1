/*
 * Robolectric test that drives the whole path once and prints every delegate call. register makes
 * the package manager resolve the service intent to DeviceServiceStandIn and bind it, delegate
 * turns any interface call into a line, and idle lets the main looper run the queued tasks between
 * steps.
 */
package com.landicorp.android.umsapi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Looper;

import com.chinaums.umsswipe.api.UMSSwipeICCDelegate;
import com.ums.api.DeviceServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.Consumer;

/** The example (mvn -B test -Dtest=Example): connect, check a swiped card, print each callback. */
@RunWith(RobolectricTestRunner.class)
public class Example {

    /** The host's part: the stand-in answers the device service's intent. */
    static DeviceServiceStandIn register(Application app) {
        DeviceServiceStandIn service = new DeviceServiceStandIn(app, "FFFF9876543210");
        ComponentName cn = new ComponentName(app, DeviceServiceStandIn.class);
        // Both the component and an intent filter for the action are needed, because
        // DeviceSession.connect resolves the action to a component before binding.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(cn);
        shadowOf(app.getPackageManager()).addIntentFilterForService(cn, new IntentFilter("com.umsapi.native_device_service"));
        shadowOf(app).setComponentNameAndServiceForBindService(cn, service);
        return service;
    }

    static UMSSwipeICCDelegate delegate(Consumer<String> calls) {
        // A dynamic proxy implements every delegate method at once; a call with no arguments
        // prints as onDeviceConnected null, since Arrays.toString of a null array is null, and
        // returning null means callbacks must return void or an object type.
        return (UMSSwipeICCDelegate) Proxy.newProxyInstance(Example.class.getClassLoader(), new Class<?>[] {UMSSwipeICCDelegate.class},
                (proxy, method, args) -> {
                    calls.accept(method.getName() + " " + Arrays.toString(args));
                    return null;
                });
    }

    static void idle() {
        // Runs the main looper's tasks due within one second, covering posted tasks and short
        // delays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        DeviceServiceStandIn service = register(app);
        NativeSwipeICCServiceDriver driver = new NativeSwipeICCServiceDriver(app);
        driver.setUMSSwipeDelegate(delegate(System.out::println));
        driver.startBluetooth("terminal", null);
        idle();
        // With a null PbocOption only the magnetic reader is started, so the swipe below is
        // reported as an MCR result.
        driver.checkCard("order-1", "5f1c", "", null, null, 1000, "20261215093000", "example");
        idle();
        service.swipe("6222021234567890123=49121200000000000");
        idle();
    }
}
