/*
 * Declares no methods, so implementing it requires no bodies.
 */
package com.adsdk.common;

public interface GxlFullScreenVideoAdInteractionListener {
}
