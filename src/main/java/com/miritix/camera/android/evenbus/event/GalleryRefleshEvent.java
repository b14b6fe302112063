/*
 * Carries no data; an instance's type alone signals the event.
 */
package com.miritix.camera.android.evenbus.event;

public class GalleryRefleshEvent {
}
