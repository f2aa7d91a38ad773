/*
 * Declares a constructor that takes the shared MasterModel and keeps nothing from it.
 */
package org.zalrenor.apps.radio;

public class ConnectionSettings {
    public ConnectionSettings(MasterModel model) {
    }
}
