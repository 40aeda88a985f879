/*
 * Carries no state or behaviour; instances differ only by their type.
 */
package com.jalrolor.app.event;

public class LocationMarker {
}
