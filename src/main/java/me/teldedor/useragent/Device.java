/*
 * Mutable device type, manufacturer and model that UserAgent's parsers fill in.
 */
package me.teldedor.useragent;

class Device {
    String type;
    String manufacturer;
    String model;

    final UserAgent agent;

    Device(UserAgent agent) {
        this.agent = agent;
    }
}
