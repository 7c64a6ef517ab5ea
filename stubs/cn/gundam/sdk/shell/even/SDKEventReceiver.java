/*
 * Part of the stand-in for the UC game SDK (see cn.uc.gamesdk.UCGameSdk).
 */
package cn.gundam.sdk.shell.even;

/**
 * A receiver of UC events: its methods marked with @Subscribe get the events they name.
 */
public abstract class SDKEventReceiver {
}
