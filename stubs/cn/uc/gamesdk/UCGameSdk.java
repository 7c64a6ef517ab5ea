/*
 * Stand-in for the UC game SDK (a channel's sign-in and billing service, not rebuilt). It keeps
 * what the game hands it and answers through events: each is delivered later, on the main thread,
 * to the receivers registered by then, through their @Subscribe methods. init gives 1, login 4
 * with a new session id, logout 13, exit 15, pay 7 then 8: the pay screen is closed unpaid. Calls
 * before init throw AliNotInitException. A test may raise any event itself with dispatch.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class UCGameSdk {
    private static final UCGameSdk INSTANCE = new UCGameSdk();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<SDKEventReceiver> receivers = new CopyOnWriteArrayList<>();
    private volatile boolean initialised;

    /** What the game last handed to initSdk, pay and submitRoleData. */
    public volatile SDKParams initParams;
    public volatile SDKParams payParams;
    public volatile SDKParams roleData;

    public static UCGameSdk defaultSdk() {
        return INSTANCE;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.add(receiver);
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException("initSdk needs an activity");
        }
        initParams = params;
        initialised = true;
        dispatch(1);
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        dispatch(4, "uc-sid-" + UUID.randomUUID());
    }

    public void logout(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        check(activity);
        dispatch(13);
    }

    public void exit(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        check(activity);
        dispatch(15, "exit");
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        check(activity);
        roleData = params;
    }

    /**
     * The order id of the UC order is the CP order id it was given.
     */
    public void pay(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        check(activity);
        for (String key : new String[]{"cpOrderId", "amount", "accountId", "sign"}) {
            if (String.valueOf(params.get(key)).isEmpty()) {
                throw new IllegalArgumentException(key + " is empty");
            }
        }
        payParams = params;
        OrderInfo order = new OrderInfo((String) params.get("cpOrderId"),
                Float.parseFloat((String) params.get("amount")), 101, "standin");
        // No payment screen is shown: both events are posted at once, unlike the real SDK, which
        // answers only after the player acts on its own pay screen.
        dispatch(7, order);
        dispatch(8, order);
    }

    /** Delivers the event later on the main thread to the receivers registered by then. */
    public void dispatch(final int event, final Object... args) {
        main.post(new Runnable() {
            @Override
            public void run() {
                for (SDKEventReceiver receiver : receivers) {
                    deliver(receiver, event, args);
                }
            }
        });
    }

    private static void deliver(SDKEventReceiver receiver, int event, Object[] args) {
        for (Method method : receiver.getClass().getDeclaredMethods()) {
            Subscribe subscribe = method.getAnnotation(Subscribe.class);
            if (subscribe == null) {
                continue;
            }
            for (int id : subscribe.event()) {
                if (id == event) {
                    try {
                        method.setAccessible(true);
                        method.invoke(receiver, method.getParameterCount() == 0 ? new Object[0] : args);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e.getCause());
                    }
                }
            }
        }
    }

    private void check(Activity activity) throws AliNotInitException, AliLackActivityException {
        if (!initialised) {
            throw new AliNotInitException("UC SDK is not initialised");
        }
        if (activity == null) {
            throw new AliLackActivityException("an activity is needed");
        }
    }
}
